/*
 * Supplies the rows of a payment-state history list built from PaymentStatesInfo entries, each row
 * showing a state text and a time string. The first row is styled apart from the rest: its top
 * line is hidden, and it uses the cl_0fa551 colour and the plain circle image. Later rows show the
 * line and use the cl_88 colour with the gray circle.
 */
package com.gardarel.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.property.entity.PaymentStatesInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentDetailAdapter extends BaseAdapter {

	private List<PaymentStatesInfo> mDataList = new ArrayList<PaymentStatesInfo>();
	private Context mContext;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public PaymentDetailAdapter(Context context, List<PaymentStatesInfo> list) {
		this.mDataList = list;
		this.mContext = context;
	}

	/**
	 * Only swaps the list; the list view redraws when notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setData(List<PaymentStatesInfo> datalist) {
		this.mDataList = datalist;
	}

	@Override
	public int getCount() {
		return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.paymentdetail_list_item, null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.topVv = convertView.findViewById(R.id.top_line);
			holder.circleImg = (ImageView) convertView.findViewById(R.id.payment_detail_circle_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the line visibility, the circle image and both text colours, so a
		// recycled view that last showed row 0 is fully restyled when it is reused for a later
		// row.
		if (position == 0) {
			holder.topVv.setVisibility(View.INVISIBLE);
			holder.circleImg.setImageResource(R.drawable.img_payment_detail_circle);
			holder.timeTv.setTextColor(mContext.getResources().getColor(R.color.cl_0fa551));
			holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.cl_0fa551));
		} else {
			holder.topVv.setVisibility(View.VISIBLE);
			holder.circleImg.setImageResource(R.drawable.img_payment_detail_circle_gray);
			holder.timeTv.setTextColor(mContext.getResources().getColor(R.color.cl_88));
			holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.cl_88));
		}
		PaymentStatesInfo paymentStatesInfo = mDataList.get(position);
		// A null entry keeps whatever text the recycled view last showed.
		if (paymentStatesInfo != null) {
			holder.contentTv.setText(paymentStatesInfo.getDoc_state());
			holder.timeTv.setText(paymentStatesInfo.getDt());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView timeTv, contentTv;
		private View topVv;
		private ImageView circleImg;
	}

}
