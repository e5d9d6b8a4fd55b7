package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.CommunityItem;

import java.util.List;

/**
 * Rows of the segment, building/unit or door plate picker: each shows the item's name. The list
 * given to setData is kept by reference, so the caller refills it and notifies.
 */
public class CommunityItemAdapter extends BaseAdapter {

	private Context context;
	private List<CommunityItem> dataList;

	public CommunityItemAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CommunityItem> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public CommunityItem getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.community_item_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.community_item_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTv;
	}

}
