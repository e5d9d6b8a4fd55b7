package com.gardarel.llhz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardarel.R;

import java.util.ArrayList;

/**
 * The local pictures chosen for an item to publish. The entry "-1" is the add tile, without a
 * close button. A close button removes its picture from the caller's list (kept by reference) and
 * brings the add tile back while fewer than 9 entries remain.
 */
public class LlhzGoodPublishAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mPathList;

	public LlhzGoodPublishAdapter(Context context, ArrayList<String> pathList) {
		mContext = context;
		mPathList = pathList;
	}

	@Override
	public int getCount() {
		return mPathList == null ? 0 : mPathList.size();
	}

	@Override
	public Object getItem(int position) {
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.llhz_publish_image_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.item_img);
			holder.closeimg = (ImageView) convertView.findViewById(R.id.item_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mPathList.get(position);
		if ("-1".equals(path)) {
			holder.closeimg.setVisibility(View.GONE);
			holder.closeimg.setOnClickListener(null);
			Glide.clear(holder.photo);
			holder.photo.setImageResource(R.drawable.img_llhz_lyzr_publishgood);
		} else {
			holder.closeimg.setVisibility(View.VISIBLE);
			holder.closeimg.setOnClickListener(new CloseClickListener(path));
			Glide.with(mContext)
					.load(path)
					.centerCrop()
					.error(R.drawable.img_llhz_lyzr_publishgood)
					.into(holder.photo);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView photo, closeimg;
	}

	/**
	 * Removes the first entry equal to its path.
	 */
	public class CloseClickListener implements View.OnClickListener {
		private String closePath;

		public CloseClickListener(String path) {
			closePath = path;
		}

		@Override
		public void onClick(View v) {
			mPathList.remove(closePath);
			if (mPathList.size() < 9 && !mPathList.contains("-1")) {
				mPathList.add("-1");
			}
			notifyDataSetChanged();
		}
	}

}
