/*
 * Binds MineCoupon.Dis coupons to three-text rows, reusing row views through a ViewHolder kept in
 * each view's tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.MineCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons: the amount, the name and the date until which each is valid.
 */
public class MyCouponAdapter extends BaseAdapter {

	private Context context;
	private List<MineCoupon.Dis> dataList = new ArrayList<MineCoupon.Dis>();

	public MyCouponAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the coupons shown; a null list shows none. */
	public void setData(List<MineCoupon.Dis> list) {
		// A non-null list is kept by reference, not copied, so the caller's later edits show after
		// a notify.
		dataList = list == null ? new ArrayList<MineCoupon.Dis>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MineCoupon.Dis getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) convertView.findViewById(R.id.my_coupon_adapter_money);
			holder.nameTv = (TextView) convertView.findViewById(R.id.my_coupon_adapter_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.my_coupon_adapter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineCoupon.Dis coupon = getItem(position);
		// The amount gets a yen sign with no formatting, so money "10" shows "¥10".
		holder.moneyTv.setText("¥" + coupon.getMoney());
		holder.nameTv.setText(coupon.getName());
		// An empty end time clears the text so a recycled row does not keep an older coupon's
		// date. Otherwise the date is shown after the "有效期至 " prefix.
		if (TextUtils.isEmpty(coupon.getEndTime())) {
			holder.timeTv.setText("");
		} else {
			holder.timeTv.setText("有效期至 " + coupon.getEndTime());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView moneyTv, nameTv, timeTv;
	}

}
