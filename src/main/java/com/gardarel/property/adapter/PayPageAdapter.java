/*
 * Supplies rows for a list of PaymentInfo records: each row shows the account, the pay status and
 * three amounts suffixed with 元, and the unpaid amount has its final 元 drawn in black. The list is
 * held by reference and can be replaced with setData or extended with addAll, and both trigger a
 * redraw. getView then reads entries by position and fills a recycled row through its ViewHolder.
 */
package com.gardarel.property.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.property.entity.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

public class PayPageAdapter extends BaseAdapter {
	private Context context;
	private List<PaymentInfo> mList;

	/**
	 * With this constructor the list stays null until setData or addAll supplies one, and getCount
	 * reports 0 until then.
	 */
	public PayPageAdapter(Context context) {
		super();
		this.context = context;
	}

	public PayPageAdapter(Context context, List<PaymentInfo> mList) {
		super();
		this.context = context;
		this.mList = mList;
	}

	public void setData(List<PaymentInfo> mList) {
		this.mList = mList;
		this.notifyDataSetChanged();
	}

	/**
	 * @Description:这里用于扩展传进来的集合
	 * @param mList
	 *            void
	 */
	public void addAll(List<PaymentInfo> mList) {
		// A null argument is ignored; otherwise the held list is created on first use and the
		// items are appended to it, which also changes whatever list the caller passed earlier,
		// since that list is kept by reference.
		if (mList != null) {
			if (this.mList == null) {
				this.mList = new ArrayList<PaymentInfo>();
			}
			this.mList.addAll(mList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the five view lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_pay_item, parent, false);
			holder.monthTv = (TextView) convertView.findViewById(R.id.tv_month);
			holder.statesTv = (TextView) convertView.findViewById(R.id.tv_states);
			holder.shouldpayTv = (TextView) convertView.findViewById(R.id.tv_shouldpay);
			holder.actualpaymentTv = (TextView) convertView.findViewById(R.id.tv_actualpayment);
			holder.arrearsTv = (TextView) convertView.findViewById(R.id.tv_arrears);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PaymentInfo paymentInfo = mList.get(position);
		if (paymentInfo != null) {
			holder.monthTv.setText(paymentInfo.getAccount());
			holder.statesTv.setText(paymentInfo.getPaystatus());
			holder.shouldpayTv.setText(paymentInfo.getAmountreceive() + "元");
			holder.actualpaymentTv.setText(paymentInfo.getAmountreceived() + "元");
			// Only this amount goes through setTextSize, so only the unpaid column shows a black
			// suffix.
			holder.arrearsTv.setText(setTextSize(paymentInfo.getAmountunpay() + "元"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView monthTv, statesTv, shouldpayTv, actualpaymentTv, arrearsTv;
	}

	/**
	 * Colours the last character black, which for the caller here is the appended 元; for example
	 * "12.5元" gets the span from index 4 to 5.
	 */
	public SpannableStringBuilder setTextSize(String string) {
		// 创建一个 SpannableStringBuilder对象
		SpannableStringBuilder sb = new SpannableStringBuilder(string);
		// 设置字体颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
		sb.setSpan(colorSpan, string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

}
