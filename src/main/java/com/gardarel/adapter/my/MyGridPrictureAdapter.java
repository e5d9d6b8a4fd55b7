/*
 * Fills a grid with the pictures of one reply. getItem chooses the url for each cell, and getView
 * loads that url through the shared ImageLoader into a rounded image view kept in a holder on the
 * cell's tag. Recycled cells reuse the holder and only get a new image or the placeholder.
 */
package com.gardarel.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardarel.R;
import com.gardarel.bean.ReplyPicture;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures attached to one reply, with rounded corners: the small copy when there is one,
 * else the full picture; none shows the share_big placeholder.
 */
public class MyGridPrictureAdapter extends BaseAdapter {

	private List<ReplyPicture> imageList;
	private LayoutInflater mLayoutInflater;

	public MyGridPrictureAdapter(List<ReplyPicture> imageList, Context mContext) {
		this.imageList = imageList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no cells are shown.
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public String getItem(int position) {
		ReplyPicture picture = imageList.get(position);
		String small = picture.getSmall_scmt_attach();
		// The literal text "null" counts as missing, like null or "". For example, a small copy of
		// "null" with a full picture "a.jpg" returns "a.jpg".
		if (!TextUtils.isEmpty(small) && !"null".equals(small)) {
			return small;
		}
		// The full picture may itself be null, empty or "null"; getView checks the url again and
		// shows the placeholder in that case.
		return picture.getScmt_attach();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			viewHolder.imageView = (XCRoundAndOvalImageView) convertView.findViewById(R.id.album_image);
			// The shape and radius are set only when the cell is created, because a recycled cell
			// keeps them.
			viewHolder.imageView.setType(XCRoundAndOvalImageView.TYPE_ROUND);
			viewHolder.imageView.setRoundRadius(10);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
		} else {
			// Stops any load still pending from the cell's earlier picture, so that load cannot
			// replace the placeholder later.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.share_big);
		}
		return convertView;
	}

	private static class ViewHolder {
		XCRoundAndOvalImageView imageView;
	}

}
