/*
 * Binds each picture path in the list to a grid cell, keeping a ViewHolder in the cell's tag so
 * recycled cells skip the inflate and lookup. The address is rebuilt on every bind by plain string
 * joining, with no separator added: a stored prefix "P" and an item "x.jpg" give "Px.jpg".
 */
package com.gardarel.communitybbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * The pictures of a topic or reply as square cells. Paths are relative: each is loaded from the
 * "imageServer" setting followed by the path.
 */
public class CommunityBbsGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPicUrlList;

	public CommunityBbsGridAdapter(Context context, List<String> picUrlList) {
		mContext = context;
		mPicUrlList = picUrlList;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem is never reached on it.
		return mPicUrlList == null ? 0 : mPicUrlList.size();
	}

	@Override
	public String getItem(int position) {
		return mPicUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_bbs_grid_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.community_bbs_grid_adapter_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same default picture is shown while loading and on failure, so a broken path looks
		// like a picture still loading. The prefix is read again for each cell, so a changed
		// setting applies from the next bind.
		Glide.with(mContext)
				.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + getItem(position))
				.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
				.error(R.drawable.img_llhz_goodsdetail_pic_default)
				.centerCrop()
				.into(holder.photo);
		return convertView;
	}

	class ViewHolder {
		private ImageView photo;
	}

}
