/*
 * Inflates a list row on the first call for each position, then reuses it, finding the row's
 * TextView through a ViewHolder kept in its tag. Each call writes the category name and picks the
 * colours from the entity's select flag.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.llhz.entity.NeighbourCategoryEntity;

import java.util.ArrayList;

/**
 * The item categories to search in, one cell each; the selected one is shown in red on white, the
 * others in grey. The list is kept by reference, so the caller changes it and notifies.
 */
public class LlhzSeachTypeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount treats a null list as empty, so the adapter shows nothing until a non-null list is
	 * passed in.
	 */
	private ArrayList<NeighbourCategoryEntity> mDataList;

	public LlhzSeachTypeAdapter(Context context, ArrayList<NeighbourCategoryEntity> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public NeighbourCategoryEntity getItem(int pos) {
		return mDataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so an id follows the slot rather than the category when
		// the list is reordered.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated with attachToRoot false because the list view attaches it itself.
		// A recycled row takes the holder stored in its tag, which saves a lookup on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.llhz_seach_type_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.llhz_seach_type_adapter_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NeighbourCategoryEntity entity = getItem(pos);
		holder.nameTv.setText(entity.getName());
		// Each branch sets both text and background colour because a recycled row may still carry
		// the other state's colours.
		if (entity.isSelect()) {
			holder.nameTv.setTextColor(Color.parseColor("#E84316"));
			holder.nameTv.setBackgroundColor(Color.WHITE);
		} else {
			holder.nameTv.setTextColor(Color.parseColor("#454545"));
			holder.nameTv.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}
		return convertView;
	}

	/**
	 * Caches the one name TextView found in a row, so it is looked up only when the row is
	 * inflated.
	 */
	class ViewHolder {
		private TextView nameTv;
	}

}
