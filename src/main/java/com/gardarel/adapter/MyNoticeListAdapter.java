/*
 * Binds a list of community news items to list rows. Each row shows an image, a title, an end date
 * formatted as year-month-day, and a mark image that appears only when the item's end flag is
 * nonzero. Glide loads the image from the "imageServer" shared-preference value joined to the
 * item's attachment path. getView reuses recycled rows through a ViewHolder kept in the view tag,
 * so the findViewById lookups run only when a row is first inflated. setData only swaps the list
 * reference, so rows change only after notifyDataSetChanged is called.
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
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyNoticeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<>();
	/**
	 * One formatter is shared by every row, and all use it on the calling thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public MyNoticeListAdapter(Context context,List<HlcCommunitynews> data) {
		this.mCommunityNewsList=data;
		this.mContext=context;
	}

	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a position.
		if(mCommunityNewsList!=null && mCommunityNewsList.size()>0){
			return mCommunityNewsList.size();
		} else { 
			return 0;
		}
	}
	
	public void setData(List<HlcCommunitynews> dataList) {
		this.mCommunityNewsList=dataList;
	}

	public Object getItem(int position) {
		return mCommunityNewsList.get(position);
	}

	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mynotice_main_list_item, null);
			holder.mainIv = (ImageView) convertView
					.findViewById(R.id.item_img_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_time);
			holder.markIv = (ImageView) convertView
					.findViewById(R.id.end_img_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything below must be set on every call, because a recycled row still shows the
		// previous item's values.
		HlcCommunitynews info = mCommunityNewsList.get(position);

		Glide.with(mContext)
				.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+info.getNotice_attach())
				.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
				.error(R.drawable.img_llhz_goodsdetail_pic_default)
				.centerCrop().into(holder.mainIv);
		holder.titleTv.setText(info.getNotice_title());
		// The end time is taken as epoch milliseconds and reduced to its date part.
		String time = sdf.format(new Date(info.getAct_end_time()));
		holder.timeTv.setText(time);
		// Both branches set visibility, so a recycled row that showed the mark for an ended item
		// is hidden again for a running one.
		if (info.getIsEnd() == 0) {
			holder.markIv.setVisibility(View.GONE);
		} else {
			holder.markIv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView mainIv;
		private TextView titleTv;
		private TextView timeTv;
		private ImageView markIv;
	}
}
