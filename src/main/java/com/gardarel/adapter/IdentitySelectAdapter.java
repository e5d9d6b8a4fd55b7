/*
 * Binds Identity names to one-text rows, reusing row views through a ViewHolder kept in each
 * view's tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.Identity;

import java.util.List;

/**
 * Rows of the identity picker: each shows the identity's name. The list given to setData is kept
 * by reference.
 */
public class IdentitySelectAdapter extends BaseAdapter {

	private Context context;
	private List<Identity> dataList;

	public IdentitySelectAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Identity> dataList) {
		// Does not call notifyDataSetChanged, so the caller must do so after setting or changing
		// the list, or the rows stay stale.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Before setData the count is 0, so the list never asks getItem for a row.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Identity getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.identity_select_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.identity_select_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind so a recycled row never shows the previous identity.
		holder.nameTv.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView nameTv;
	}

}
