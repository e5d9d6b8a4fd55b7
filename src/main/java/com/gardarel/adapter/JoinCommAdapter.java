/*
 * Shows a list of communities in which single-character entries that CommonUtils.isZiMu accepts
 * appear in a letter view and every other entry appears as a community row. setData takes two
 * arrays indexed alike: userList gives each row's text, and csList gives the CommunityInfo whose
 * name is shown for entries longer than one character. setData does not notify, and getCount stays
 * 0 until userList is set.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.CommunityInfo;
import com.gardarel.utils.CommonUtils;

public class JoinCommAdapter extends BaseAdapter {

	private Context context;
	private String[] userList;
	private CommunityInfo[] csList;

	public JoinCommAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(String[] userList, CommunityInfo[] csList) {
		this.userList = userList;
		this.csList = csList;
	}

	@Override
	public int getCount() {
		if (userList != null) {
			return userList.length;
		}
		return 0;
	}

	/**
	 * Returns null for every position, so this adapter exposes no item object and row data comes
	 * straight from the arrays.
	 */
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.joincommlist_item, null);
			holder.zimuTv = (TextView) convertView
					.findViewById(R.id.tv_joincommlist_item_zimu);
			holder.communityRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_joincommlist_item);
			holder.nameTv = (TextView) holder.communityRl
					.findViewById(R.id.tv_joincommlist_name);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// A one-character entry that fails isZiMu is shown as the community name itself. Any
		// longer entry takes its name from csList at the same index.
		if (1 == userList[position].length()) {

			if (CommonUtils.isZiMu(userList[position])) {
				holder.zimuTv.setVisibility(View.VISIBLE);
				holder.communityRl.setVisibility(View.GONE);
				holder.zimuTv.setText(userList[position]);
			} else {
				holder.zimuTv.setVisibility(View.GONE);
				holder.nameTv.setText(userList[position]);
				holder.communityRl.setVisibility(View.VISIBLE);
			}
		} else {
			holder.zimuTv.setVisibility(View.GONE);
			holder.nameTv.setText(csList[position].getName());
			holder.communityRl.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView zimuTv, nameTv;
		private RelativeLayout communityRl;

	}

}
