/*
 * Binds each MemberInfo's name and phone to a two-text row, reusing row views through a ViewHolder
 * kept in each view's tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.MemberInfo;

import java.util.List;

/**
 * Rows of the family member list: the member's name and phone. The list passed in is kept by
 * reference, so the caller refills it and notifies.
 */
public class MeminfoListAdapter extends BaseAdapter {

	private Context context;
	private List<MemberInfo> dataList;

	public MeminfoListAdapter(Context context, List<MemberInfo> dataList) {
		this.context = context;
		// There is no setter, so this list stays the one shown for the adapter's whole lifetime.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of an error.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public MemberInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.meminfo_list_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.meminfo_list_adapter_name);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.meminfo_list_adapter_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo info = getItem(position);
		holder.nameTv.setText(info.getName());
		// Both texts are set on every bind, so a recycled row never shows the previous member's
		// phone.
		holder.phoneTv.setText(info.getPhone());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTv, phoneTv;
	}

}
