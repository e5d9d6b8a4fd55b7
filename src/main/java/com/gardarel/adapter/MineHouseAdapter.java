package com.gardarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.Address;

import java.util.List;

/**
 * Rows of the community switcher, one per address of the user: the community over the door plate,
 * or only the alias when aliases are shown (showAlias 1) and the address has one. The row the list
 * has checked is marked.
 */
public class MineHouseAdapter extends BaseAdapter {

	private Context context;
	private List<Address> dataList;
	private int showAlias;

	public MineHouseAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Address> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setShowAlias(int showAlias) {
		this.showAlias = showAlias;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Address getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_house_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.mine_house_adapter_title);
			holder.descTv = (TextView) convertView.findViewById(R.id.mine_house_adapter_desc);
			holder.check = (RadioButton) convertView.findViewById(R.id.mine_house_adapter_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address addr = getItem(position);
		if (showAlias == 1 && !TextUtils.isEmpty(addr.getAlias())) {
			holder.titleTv.setText(addr.getAlias());
			holder.descTv.setVisibility(View.GONE);
		} else {
			holder.titleTv.setText(addr.getCommunityName());
			holder.descTv.setVisibility(View.VISIBLE);
			holder.descTv.setText(addr.getSegmentName() + addr.getBuildingName() + addr.getUnitName()
					+ addr.getRoomName());
		}
		// The list's single choice decides the mark; a check change rebinds the rows.
		holder.check.setChecked(parent instanceof AbsListView
				&& ((AbsListView) parent).isItemChecked(position));
		return convertView;
	}

	class ViewHolder {
		private TextView titleTv, descTv;
		private RadioButton check;
	}

}
