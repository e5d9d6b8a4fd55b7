/*
 * Renders one text line per entry. mType decides how each entry is read: for "goodstype" each
 * entry is a NeighbourCategoryEntity shown by its name, and for "goodsquality" or "goodsmaxtime"
 * each entry is a String. Any other type leaves the text view unchanged, so a recycled row keeps
 * its old text.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.llhz.entity.NeighbourCategoryEntity;

import java.util.ArrayList;

public class LlhzGoodStatusAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds entries of mixed types. The caller must supply entries that match mType, or the cast
	 * in getView throws ClassCastException.
	 */
	private ArrayList<Object> mDataList=new ArrayList<Object>();
	private String mType;
	public LlhzGoodStatusAdapter(Context ctx,ArrayList<Object> datalist,String type){
		mContext=ctx;
		mDataList=datalist;
		mType=type;
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.llhz_goodsstatus_listview_item, null);
			viewholder=new ViewHolder();
			viewholder.textview=(TextView) convertView.findViewById(R.id.llhz_goodsstatus_txt);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// The literal is on the left, so a null mType matches no branch instead of throwing.
		if("goodstype".equals(mType)){
			viewholder.textview.setText(((NeighbourCategoryEntity)mDataList.get(pos)).getName());
		}else if("goodsquality".equals(mType)||"goodsmaxtime".equals(mType)){
			viewholder.textview.setText((String)mDataList.get(pos));
		}
		return convertView;
	}
	
	public class ViewHolder{
		TextView textview;
	}
}
