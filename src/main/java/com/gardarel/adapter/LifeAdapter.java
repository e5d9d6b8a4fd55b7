/*
 * Fills a grid of cells built from LifeItemModel entries, each with an icon, a name and an
 * optional notice marker. setData and setHideItem both call notifyDataSetChanged, so the grid
 * redraws at once. mHidePosition names one cell that is drawn invisible while still taking its
 * space; its initial -1 matches no position, so every cell shows.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.LifeItemModel;

import java.util.ArrayList;
import java.util.List;

public class LifeAdapter extends BaseAdapter {

	private List<LifeItemModel> mDataList = new ArrayList<LifeItemModel>();
	private Context mContext;
	private int mHidePosition = -1;
	
	public LifeAdapter(Context context) {
		mContext=context;
	}
	public void setData(List<LifeItemModel> datalist) {
		mDataList = datalist;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.life_gridview_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.notice=(ImageView) convertView.findViewById(R.id.iv_notice);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches are needed because a recycled view that was hidden at one position could
		// otherwise stay hidden at another.
		if (position == mHidePosition)  
        {  
            convertView.setVisibility(View.INVISIBLE);  
        }  
		else
		{
			convertView.setVisibility(View.VISIBLE);
		}

		// A drawable id of 0 means no icon. The cell then gets a fixed background but stays
		// INVISIBLE, so it keeps its space in the grid.
		if (0 != mDataList.get(position).getLifeitemdrawableId()) {
			holder.photo.setBackgroundResource(mDataList.get(position)
					.getLifeitemdrawableId());
			holder.photo.setVisibility(View.VISIBLE);
		} else {
			holder.photo.setBackgroundResource(R.drawable.img_lifefragment_fwdj);
			holder.photo.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(mDataList.get(position).getLifeitemnameStr())) {
			holder.name.setText(mDataList.get(position).getLifeitemnameStr());
		} else {
			// Clears the text so a recycled cell does not keep the previous entry's name.
			holder.name.setText("");
		}

		if (mDataList.get(position).isLifeitemhasExtra()) {
			holder.notice.setVisibility(View.VISIBLE);
		} else {
			holder.notice.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView photo,notice;
		private TextView name;
	}
	
	/**
	 * Passing -1 shows every cell again, and any index outside the data has the same effect.
	 */
	public void setHideItem(int hidePosition)   
    {  
        this.mHidePosition = hidePosition;  
        notifyDataSetChanged();  
    } 
}
