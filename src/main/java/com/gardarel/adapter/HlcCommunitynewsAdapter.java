/*
 * Binds a list of community notices to row views, recycling each row through a ViewHolder kept in
 * the view's tag. getView reads the notice at the given position and fills its image, title,
 * description, time, read count and an optional keyword label. The list passed to the constructor
 * is held by reference, so later edits to it appear only after the host calls
 * notifyDataSetChanged.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class HlcCommunitynewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();

	public HlcCommunitynewsAdapter(Context mContext, List<HlcCommunitynews> mCommunityNewsList) {
		super();
		this.mContext = mContext;
		this.mCommunityNewsList = mCommunityNewsList;
	}
	@Override
	public HlcCommunitynews getItem(int position) {
		return mCommunityNewsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row inflates the layout and caches its child views in the holder once; a recycled
		// row takes that holder back from its tag, so findViewById is not repeated on each bind.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.fragment_sqgg_item, null);
			holder.mainIv=(ImageView) convertView.findViewById(R.id.fragment_sqgg_item_img);
			holder.titleTv=(TextView) convertView.findViewById(R.id.fragment_sqgg_item_title_txt);
			holder.desTv=(TextView) convertView.findViewById(R.id.fragment_sqgg_item_des_txt);
			holder.typeTv=(TextView) convertView.findViewById(R.id.fragment_sqgg_item_type_txt);
			holder.timeTv=(TextView) convertView.findViewById(R.id.fragment_sqgg_item_time_txt);
			holder.readTv=(TextView) convertView.findViewById(R.id.fragment_sqgg_item_read_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		// The image URL is the stored "imageServer" preference followed by the notice's attachment
		// path; the default banner shows while loading and when loading fails.
		Glide.with(mContext)
				.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)
						+ mCommunityNewsList.get(position).getNotice_attach())
				.placeholder(R.drawable.img_banner_def)
				.error(R.drawable.img_banner_def)
				.fitCenter()
				.into(holder.mainIv);
		holder.titleTv.setText(mCommunityNewsList.get(position).getNotice_title());
		holder.desTv.setText(mCommunityNewsList.get(position).getNotice_desc());
		holder.timeTv.setText(mCommunityNewsList.get(position).getTime());

		String readnum=mContext.getResources().getString(R.string.sqggfragment_readnum);
		// The read-count string resource is a format pattern that receives the notice's reader
		// number as its argument.
		String readnum_txt=String.format(readnum, Integer.valueOf(mCommunityNewsList.get(position).getReader_num()));
		holder.readTv.setText(readnum_txt);
		// Both branches set visibility because a recycled row may still hold another notice's
		// state, and GONE also frees the label's space. Color.parseColor throws
		// IllegalArgumentException for a colour string it cannot parse.
		if(TextUtils.isEmpty(mCommunityNewsList.get(position).getKey_word())){
			holder.typeTv.setVisibility(View.GONE);
		}else{
			holder.typeTv.setVisibility(View.VISIBLE);
			holder.typeTv.setText(mCommunityNewsList.get(position).getKey_word());
			holder.typeTv.setBackgroundColor(Color.parseColor(mCommunityNewsList.get(position).getKey_color()));
		}
		return convertView;
	}

	class ViewHolder{
		private ImageView mainIv;
		private TextView titleTv,desTv,typeTv,timeTv,readTv;
	}
	@Override
	public int getCount() {
		return mCommunityNewsList.size();
	}

}
