/*
 * Shows interaction records in a list whose first row is a date header and whose remaining rows
 * are payment entries. getItemViewType splits the positions into the two kinds. getViewTypeCount
 * tells the ListView there are two kinds, so a recycled view is only handed back to rows of the
 * same kind. getView then inflates or reuses the matching holder before filling it. The row count
 * equals the record count, so position 0 shows today's date and weekday in place of the first
 * record.
 */
package com.gardarel.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.OrderInfo;
import com.gardarel.utils.FormatOrTimeChageUtil;

import java.util.List;

/**
 * 交互记录的适配器
 */
public class MyInteractionAdapter extends BaseAdapter {

	/**上下文*/
	private Context mcontext;
	/**交互记录的list*/
	private List<OrderInfo>order_list;
	/**设置数据项的类型的常量*/
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * Must stay equal to the number of distinct values getItemViewType can return, here two, and
	 * every value it returns has to be below this count.
	 */
	private final int VIEW_TYPE = 2;
	/**手机的width*/
	private int phonex;
	
	public MyInteractionAdapter(Context context,List<OrderInfo>order_list){
		mcontext=context;
		this.order_list=order_list;
		// Reads the display width in pixels once, at construction.
		WindowManager wmm=(WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
		phonex=wmm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * ListView中会调用此方法来获得当前所需要的view样式
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override 
	public int getItemViewType(int position) {
		return (position==0)? TYPE_1:TYPE_2;
	}

	@Override public int getCount() {
		return order_list.size();
	}

	@Override public Object getItem(int position) {
		// Returns the position itself rather than the record; getItemId likewise gives 0 for every
		// row.
		return position;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		int type=getItemViewType(position);
		ViewHolder holder=new ViewHolder();
		ViewHolder1 holder1=new ViewHolder1();
		// Only the holder for this row's type is filled from a fresh view; the holder for the
		// other type stays empty and unused in that call.
		if (contentview==null) {
			if(type==TYPE_1){
				contentview=LayoutInflater.from(mcontext).inflate(R.layout.layout_dates, null);
				holder1.layout_dates_bg=(LinearLayout)contentview.findViewById(R.id.layout_dates_bg);
				holder1.dates=(TextView)contentview.findViewById(R.id.dates);
				holder1.weaks=(TextView)contentview.findViewById(R.id.weaks);
				contentview.setTag(holder1);
			}else if(type==TYPE_2){
				contentview=LayoutInflater.from(mcontext).inflate(R.layout.item_interaction, null);
				holder.interaction_price=(TextView)contentview.findViewById(R.id.interaction_price);
				holder.interaction_status=(TextView)contentview.findViewById(R.id.interaction_status);
				holder.interaction_address=(TextView)contentview.findViewById(R.id.interaction_address);
				holder.interaction_time=(TextView)contentview.findViewById(R.id.interaction_time);
				holder.interaction_infos=(TextView)contentview.findViewById(R.id.interaction_infos);
				holder.interaction_no=(TextView)contentview.findViewById(R.id.interaction_no);
				holder.interaction_pay=(TextView)contentview.findViewById(R.id.interaction_pay);
				contentview.setTag(holder);
			}
		}else{
			// The cast matches the tag only because recycling is split by view type, so a view
			// reused at position 0 always carries a ViewHolder1.
			if(type==TYPE_1){
				holder1=(ViewHolder1) contentview.getTag();
			}else{
				holder=(ViewHolder) contentview.getTag();
			}
		}
		if(type==TYPE_1){
			holder1.dates.setText(FormatOrTimeChageUtil.getInstance().NowDatas());
			holder1.weaks.setText(FormatOrTimeChageUtil.getInstance().NowWeaks());
		}else if(type==TYPE_2){
			// Amount, date, address, status, bill number and duration are all read from the record
			// at the same position, and the pay button is hidden on every payment row.
			holder.interaction_price.setText("已交物管费："+order_list.get(position).getMoney()+"元");
			holder.interaction_time.setText("缴费日期："+order_list.get(position).getDate());
			holder.interaction_address.setText(order_list.get(position).getAddress());
			holder.interaction_status.setText(order_list.get(position).getAudit_status());
			holder.interaction_no.setText("付款单编号："+order_list.get(position).getBill_id());
			holder.interaction_infos.setText(order_list.get(position).getWhen_long());
			holder.interaction_pay.setVisibility(View.GONE);/** 是否隐藏支付*/
			holder.interaction_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return contentview;
	}
	
	class ViewHolder{
		/**交易价格*/
		private TextView interaction_price;
		/**进入交易情况*/
		private TextView interaction_status;
		/**交易地址*/
		private TextView interaction_address;
		/**交易日期*/
		private TextView interaction_time;
		/**交易时点*/
		private TextView interaction_infos;
		/**交易编号*/
		private TextView interaction_no;
		/**交易付款*/
		private TextView interaction_pay;
	}
	
	class ViewHolder1{
		/**日期布局*/
		private LinearLayout layout_dates_bg;
		/**日期*/
		private TextView dates;
		/**周*/
		private TextView weaks;
	}
	
}
