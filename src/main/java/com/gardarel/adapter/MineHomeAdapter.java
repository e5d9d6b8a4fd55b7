/*
 * Binds HouseOwnersInfo rows with three parts: a title from OwnerPageAdapter.process over the
 * members, an address line and a radio mark. Row views are reused through a ViewHolder in each
 * view's tag. The mark is read from the hosting list's checked state on every bind rather than
 * stored here.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.property.adapter.OwnerPageAdapter;

import java.util.List;

/**
 * Rows of the house switcher: the owners' names (masked) over the house's address, with a mark on
 * the row the list has checked.
 */
public class MineHomeAdapter extends BaseAdapter {

	private Context context;
	private List<HouseOwnersInfo> dataList;

	public MineHomeAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<HouseOwnersInfo> dataList) {
		// Keeps the caller's list by reference and redraws; a null list shows no rows.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public HouseOwnersInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_home_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.mine_home_adapter_title);
			holder.descTv = (TextView) convertView.findViewById(R.id.mine_home_adapter_desc);
			holder.check = (RadioButton) convertView.findViewById(R.id.mine_home_adapter_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseOwnersInfo info = getItem(position);
		holder.titleTv.setText(OwnerPageAdapter.process(info.getMembers()));
		// The parts are joined with no separator, so community "A", segment "1", building "2",
		// unit "3" and room "101" read "A123101".
		holder.descTv.setText(info.getCommunityName() + info.getSegmentName() + info.getBuildingName()
				+ info.getUnitName() + info.getRoomName());
		// The list's single choice decides the mark; a check change rebinds the rows.
		holder.check.setChecked(parent instanceof AbsListView
				&& ((AbsListView) parent).isItemChecked(position));
		// The mark stays off whenever the parent is not an AbsListView, since only AbsListView
		// tracks checked items.
		return convertView;
	}

	class ViewHolder {
		private TextView titleTv, descTv;
		private RadioButton check;
	}

}
