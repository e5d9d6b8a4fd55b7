/*
 * Renders a list of Pay records as rows. Only the first row shows a top header image. Each row
 * shows the product name decoded by OtherHelper.unicodeToString, the record's picture loaded by
 * Glide with a default drawable, a used marker when isUsed equals 1, and the date part of
 * createDate followed by a fixed suffix. Data arrives through setData, which replaces the list
 * reference, and getCount reads that list's size directly.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.Pay;
import com.gardarel.utils.OtherHelper;

import java.util.LinkedList;

/**
 * listview适配器
 * 
 */
public class MyWifiListViewPageAdapter extends BaseAdapter {
	private LinkedList<Pay> collectList = new LinkedList<>();
	private Context context;

	public MyWifiListViewPageAdapter(Context context) {
		this.context = context;
	}

	public void setData(LinkedList<Pay> collectList) {
		this.collectList = collectList;
	}

	public int getCount() {
		return collectList.size();
	}

	/**
	 * Returns null for every position, so code that needs a record must read it from the list it
	 * passed to setData.
	 */
	public String getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mywifi_list_item, null);
			holder.topIv = (ImageView) convertView
					.findViewById(R.id.iv_top_title);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_collection_item);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_collection_item_name);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.tv_collection_item_date);
			holder.ysyIv = (ImageView) convertView.findViewById(R.id.iv_ysy);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header is tied to position 0 and hidden elsewhere, because a recycled first row
		// would otherwise carry its header into later positions.
		if (position == 0) {
			holder.topIv.setVisibility(View.VISIBLE);
		} else {
			holder.topIv.setVisibility(View.GONE);
		}

		holder.nameTv.setText(OtherHelper.unicodeToString(collectList
				.get(position).getProductName()));
		// Both branches load the same picture the same way; only the used marker's visibility
		// depends on isUsed.
		if (1 == collectList.get(position).getIsUsed()) {
			holder.ysyIv.setVisibility(View.VISIBLE);
			Glide.with(context).load(collectList.get(position).getPic())
					.placeholder(R.drawable.img_sqlk_def)
					.error(R.drawable.img_sqlk_def).fitCenter().into(holder.iv);
		} else {
			holder.ysyIv.setVisibility(View.GONE);
			Glide.with(context).load(collectList.get(position).getPic())
					.placeholder(R.drawable.img_sqlk_def)
					.error(R.drawable.img_sqlk_def).fitCenter().into(holder.iv);
		}

		// split(" ")[0] keeps the text before the first space, so a value of a date, a space and a
		// time shows only the date before the suffix.
		holder.dateTv.setText(OtherHelper.unicodeToString(collectList
				.get(position).getCreateDate().split(" ")[0]) + "开门礼");

		return convertView;
	}

	class ViewHolder {
		public ImageView topIv;
		public ImageView iv;
		public TextView nameTv;
		public TextView dateTv;
		public ImageView ysyIv;
	}
}
