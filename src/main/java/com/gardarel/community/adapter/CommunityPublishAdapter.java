/*
 * Binds each path in the list to a grid cell and keeps a ViewHolder in the cell's tag, so a
 * recycled cell skips the inflate and lookup. Ordinary paths go to Glide, centre-cropped, with a
 * fallback picture on error; the marker entry shows a fixed drawable instead.
 */
package com.gardarel.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardarel.R;

import java.util.List;

/**
 * The pictures chosen for a post, as square cells. The entry "-1" is the add-picture tile. The
 * list is kept by reference, so the caller changes it and notifies.
 */
public class CommunityPublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPathList;

	public CommunityPublishAdapter(Context context, List<String> pathList) {
		mContext = context;
		mPathList = pathList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid never asks getItem for a position.
		return mPathList == null ? 0 : mPathList.size();
	}

	@Override
	public String getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_publish_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.community_publish_adapter_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = getItem(position);
		if ("-1".equals(path)) {
			// Cancels any Glide load still bound to this recycled cell; otherwise a late picture
			// from its earlier path could replace the add tile.
			Glide.clear(holder.photo);
			holder.photo.setImageResource(R.drawable.add_mage);
		} else {
			Glide.with(mContext).load(path).centerCrop().error(R.drawable.img_sqlk_def).into(holder.photo);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView photo;
	}

}
