/*
 * Shows a photo grid for editing an item, with server paths from mNetList first and local paths
 * from mLocalList after them. The entry "-1" is an add slot that shows no close button. Tapping
 * close removes that path from whichever list holds it. If fewer than nine entries remain and no
 * "-1" is present, a "-1" is appended to the local list and the grid refreshes. Both lists are the
 * caller's own objects, so the caller sees these removals and additions.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LlhzGoodUpdateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mNetList=new ArrayList<>();
	private ArrayList<String> mLocalList=new ArrayList<>();
	/**
	 * A scratch list that getFinalPath rebuilds on every call. A reference to it goes stale as
	 * soon as getFinalPath runs again.
	 */
	private ArrayList<String> mTotalList=new ArrayList<>();
	private String imgServerPath;
	public LlhzGoodUpdateAdapter(Context context,ArrayList<String> localresult,ArrayList<String> netresult){
		mContext=context;
		mLocalList=localresult;
		mNetList=netresult;
		imgServerPath=SharedPreferencesUtils.getSharedPreferences("imageServer",mContext);
	}

	@Override
	public int getCount() {
		return getFinalPath().size();
	}

	@Override
	public Object getItem(int position) {
		return getFinalPath().get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.llhz_publish_image_item,
					null);
			holder.photo = (ImageView) convertView.findViewById(R.id.item_img);
			holder.closeimg = (ImageView) convertView
					.findViewById(R.id.item_close);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "-1" add slot gets no close button. Every other entry gets a listener bound to its
		// path.
		if ("-1".equals(getFinalPath().get(position))) {
			holder.closeimg.setVisibility(View.GONE);
		} else {
			holder.closeimg.setVisibility(View.VISIBLE);
			holder.closeimg.setOnClickListener(new CloseClickListener(getFinalPath().get(position)));
		}
		// Membership decides the load source: local entries load as given, and server entries get
		// the image server prefix. A path that is in both lists is treated as local.
		if(mLocalList.contains(getFinalPath().get(position))){
		Glide.with(mContext)
		.load(getFinalPath().get(position))
		.centerCrop()
		.error(R.drawable.img_llhz_lyzr_publishgood)
		.into(holder.photo);
		}else if(mNetList.contains(getFinalPath().get(position))){
			Glide.with(mContext)
			.load(imgServerPath+getFinalPath().get(position))
			.centerCrop()
			.error(R.drawable.img_sqlk_def)
			.into(holder.photo);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView photo,closeimg;
	}
	
	/**
	 * Concatenates the server paths, then the local paths. For example, net [a,b] and local
	 * [c,"-1"] give [a,b,c,"-1"], so position 3 is the add slot.
	 */
	private ArrayList<String> getFinalPath(){
		mTotalList.clear();
		mTotalList.addAll(mNetList);
		mTotalList.addAll(mLocalList);
		return mTotalList;
	}
	
	public class CloseClickListener implements View.OnClickListener{
		/**
		 * The listener holds the path, not the position, so it still removes the right entry after
		 * positions shift. remove(Object) removes only the first equal entry.
		 */
		String closePos="";
	    public CloseClickListener(String pos){
	    	closePos=pos;
	    }
		@Override
		public void onClick(View v) {
			if(mLocalList.contains(closePos)){
				mLocalList.remove(closePos);
			}else if(mNetList.contains(closePos)){
				mNetList.remove(closePos);
			}
			// Restores the add slot once the grid drops below nine entries. For example, with nine
			// photos, closing one leaves eight and no "-1", so "-1" is appended and the grid holds
			// nine again.
			if(getFinalPath().size()<9&&!getFinalPath().contains("-1")){
				mLocalList.add("-1");
			}
			notifyDataSetChanged();
		}
	}
}
