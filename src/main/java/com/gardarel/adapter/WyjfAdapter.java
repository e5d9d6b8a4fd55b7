package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.RoomPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Property fee records of a room: whether each is a payment or a top-up, its time and its total.
 * The screen creates it without records, so it starts empty.
 */
public class WyjfAdapter extends BaseAdapter {

	private Context context;
	private List<RoomPayment> dataList = new ArrayList<RoomPayment>();

	public WyjfAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public RoomPayment getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.wyjf_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.typeTv = (TextView) convertView.findViewById(R.id.wyjf_adapter_type);
			holder.dateTv = (TextView) convertView.findViewById(R.id.wyjf_adapter_date);
			holder.totalTv = (TextView) convertView.findViewById(R.id.wyjf_adapter_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RoomPayment payment = getItem(position);
		// Identification 1 is a top-up, 0 a payment.
		holder.typeTv.setText(payment.getIdentification() == 1 ? "充值" : "缴费");
		holder.dateTv.setText(payment.getDate());
		holder.totalTv.setText(payment.getTotal() + "元");
		return convertView;
	}

	class ViewHolder {
		private TextView typeTv, dateTv, totalTv;
	}

}
