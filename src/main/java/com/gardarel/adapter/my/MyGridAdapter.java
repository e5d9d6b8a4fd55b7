/*
 * Fills a grid with the pictures of one share. Each cell inflates gridview_item once and keeps its
 * image view in a holder stored on the view's tag, so recycled cells skip the lookup. On every
 * bind the cell either starts a load of the picture's url through the shared ImageLoader or shows
 * a placeholder. The list passed in is held as is, so changes to it show once the grid redraws.
 */
package com.gardarel.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardarel.R;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 随手拍图片适配器
 */
public class MyGridAdapter extends BaseAdapter {
	/**
	 * Image grid for one share. A url that is null, "" or the literal "null" shows the
	 * share_big placeholder instead.
	 */
	private List<PhotoShareImageInfo> imageList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MyGridAdapter(List<PhotoShareImageInfo> imageList,
			Context mContext) {
		this.imageList = imageList;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the picture's url, not the record, and getView uses it directly as the image to
		// load.
		return imageList.get(position).getShare_attach();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.gridview_item,
					parent, false);
			viewHolder.imageView = (XCRoundAndOvalImageView) convertView
					.findViewById(R.id.album_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		if (!"".equals(url) && !"null".equals(url) && url != null) {
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView);
		} else {
			// A recycled cell may still have a load pending for the url it showed before;
			// cancelling it keeps that load from covering the placeholder when it finishes.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.share_big);
		}
		// The shape and corner radius are set on every bind, whether the cell is new or recycled.
		viewHolder.imageView.setType(1);
		viewHolder.imageView.setRoundRadius(10);
		return convertView;
	}

	private class MyGridViewHolder {
		XCRoundAndOvalImageView imageView;
	}
}
