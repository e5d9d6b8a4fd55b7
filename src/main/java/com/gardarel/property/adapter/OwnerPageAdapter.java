package com.gardarel.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's houses for paying property fees: the owners' names, masked by process, over the
 * house's address.
 */
public class OwnerPageAdapter extends BaseAdapter {

	private Context context;
	private List<HouseOwnersInfo> dataList = new ArrayList<HouseOwnersInfo>();

	public OwnerPageAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the houses shown; a null list shows none. */
	public void setData(List<HouseOwnersInfo> list) {
		dataList = list == null ? new ArrayList<HouseOwnersInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_order1, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.order_user_name);
			holder.descTv = (TextView) convertView.findViewById(R.id.order_home_desc);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.order_money);
			// This list shows no amount.
			holder.moneyTv.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseOwnersInfo info = getItem(position);
		holder.nameTv.setText(process(info.getMembers()));
		holder.descTv.setText(info.getCommunityName() + info.getSegmentName() + info.getBuildingName()
				+ info.getUnitName() + info.getRoomName());
		return convertView;
	}

	/**
	 * 业主姓名脱敏显示，多个成员以逗号分隔: one character stays, two become the first plus "*",
	 * three keep the first and last around "*", four or more become first + "**" + last. No members
	 * give "".
	 */
	public static String process(ArrayList<Member> members) {
		StringBuffer sb = new StringBuffer();
		if (members == null) {
			return "";
		}
		for (int i = 0; i < members.size(); i++) {
			String name = members.get(i).getName();
			if (name == null) {
				name = "";
			}
			if (name.length() == 2) {
				name = name.substring(0, 1) + "*";
			} else if (name.length() == 3) {
				name = name.substring(0, 1) + "*" + name.substring(2, 3);
			} else if (name.length() >= 4) {
				name = name.substring(0, 1) + "**" + name.substring(name.length() - 1);
			}
			sb.append(name);
			if (i < members.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	class ViewHolder {
		private TextView nameTv, descTv, moneyTv;
	}

}
