/*
 * Lists community photo shares: each row from item_photo shows the description, the formatted
 * share time and a horizontal row of thumbnails built by hand in getView. For every image of the
 * share, an ImageView is created, sized, given a placeholder background and handed to ImageLoader.
 * Tapping any thumbnail opens PhotoShowActivity with the share's full image list. The index and
 * ImgsInfo_list fields are overwritten on each getView call and serve as its loop state.
 */
package com.gardarel.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardarel.R;
import com.gardarel.activity.PhotoShowActivity;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.bean.my.PhotoShareInfo;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MyPhotoAdapter extends BaseAdapter {
	private Context mcontext;
	private List<PhotoShareInfo> mShareList_list;
	private mygridadpter  mygrid;
	private int index;
	private int Pagerindex;
	private List<PhotoShareImageInfo> ImgsInfo_list;
	
	public MyPhotoAdapter(Context context, List<PhotoShareInfo> communityShareList_list) {
		mcontext=context;
		this.mShareList_list=communityShareList_list;
	}

	@Override public int getCount() {
		// Unlike getItem, which returns the position, this reads the list directly, so the list
		// must not be null.
		return mShareList_list.size();
	}

	@Override public Object getItem(int position) {
		return position;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
		   convertView=LayoutInflater.from(mcontext).inflate(R.layout.item_photo, null);
		   holder.photo_content=(TextView)convertView.findViewById(R.id.photo_content);
           holder.photo_grid=(LinearLayout)convertView.findViewById(R.id.photo_grid);
           holder.photo_time=(TextView)convertView.findViewById(R.id.photo_time);
		   convertView.setTag(holder);
		}else{
		   holder=(ViewHolder) convertView.getTag();
		}
	    holder.photo_content.setText(mShareList_list.get(position).getShare_desc());
	    String h=FormatOrTimeChageUtil.getStandardDate(mShareList_list.get(position).getShare_dt());
        holder.photo_time.setText(h);
	    // Each thumbnail in the row gets its own LayoutParams of 250 by 250 pixels, not dp.
	    android.widget.LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(250, 250);
	    ImgsInfo_list=mShareList_list.get(position).getImageList();
	    
	    int length=ImgsInfo_list.size();
	    // A recycled row still holds the previous share's thumbnails, so they are removed before
	    // the new ones are added.
	    holder.photo_grid.removeAllViews();
	    for (index=0;index<length;index++){
	    	ImageView img=new ImageView(mcontext);
	    	params=new LinearLayout.LayoutParams(250, 250);
	    	// Every thumbnail except the last gets a 20 pixel right margin; with three images,
	    	// indices 0 and 1 get the gap and index 2 does not.
	    	if(index<length-1){
	    		params.setMargins(0, 0, 20, 0);
	    	}
	    	img.setBackgroundResource(R.drawable.error);
	    	img.setLayoutParams(params);
	    	String imgurl=ImgsInfo_list.get(index).getShare_attach();
	    	// The load is skipped for an empty, "null" or null URL, which leaves the error
	    	// drawable background as the visible image.
	    	if(!"".equals(imgurl)&&!"null".equals(imgurl)&&imgurl!=null){
	    		ImageLoader.getInstance().displayImage(imgurl, img);
	    	}
	    	img.setScaleType(ImageView.ScaleType.FIT_XY);
	    	img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mcontext,PhotoShowActivity.class);
					Bundle bundle=new Bundle();
					// Passes the whole image list rather than the tapped thumbnail's index, cast
					// to Serializable; the cast relies on the list's runtime type being
					// serializable.
					bundle.putSerializable("photos",(Serializable)mShareList_list.get(position).getImageList());
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
				}
			});
	    	holder.photo_grid.addView(img);
	    }
		return convertView;
	}
	
	class ViewHolder{
		private LinearLayout  photo_grid;
		private TextView  photo_content;
		private TextView  photo_time;
	}
	
	/**
	 * Grid adapter that always reports five cells, each a NetworkImageView given the error
	 * drawable as both its default and error image, with no URL set.
	 */
	class mygridadpter extends BaseAdapter{

		@Override public int getCount() {
			return 5;
		}
		@Override public Object getItem(int position) {
			return position;
		}
		@Override public long getItemId(int position) {
			return 0;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewGridHolder holder=new ViewGridHolder();
			if(convertView==null){
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.item_netimg, null);
				holder.img=(NetworkImageView)convertView.findViewById(R.id.img_net);
				convertView.setTag(holder);
			}else{
				holder=(ViewGridHolder) convertView.getTag();
			}
			holder.img.setDefaultImageResId(R.drawable.error);
			holder.img.setErrorImageResId(R.drawable.error);
			return convertView;
		}
		
	}
	
	class ViewGridHolder{
		private NetworkImageView img;
	}
}
