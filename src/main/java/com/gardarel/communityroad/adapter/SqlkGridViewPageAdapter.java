/*
 * Feeds a grid with one cell per list item. The owner supplies the list through setData and then
 * calls notifyDataSetChanged, getCount reports the list's size, and getView binds each item's
 * time, name and picture into a cell. Cells are recycled through a ViewHolder kept in the view's
 * tag, and pictures load through Glide with a placeholder and no memory or disk caching.
 */
package com.gardarel.communityroad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardarel.R;
import com.gardarel.communityroad.entity.SqlkListItem;

import java.util.ArrayList;

public class SqlkGridViewPageAdapter extends BaseAdapter {

    private ArrayList<SqlkListItem> sqlkList;


    private Context context;
    private RequestManager requestManager;
    private Glide glide;
	/**
	 * Starts with an empty list, so getCount returns 0 until setData is called.
	 */
	public SqlkGridViewPageAdapter(Context context){
		this.sqlkList=new ArrayList<SqlkListItem>();
        this.context=context;
        glide = Glide.get(context);
    }
	
	/**
	 * Stores the caller's list reference as is; the caller must call notifyDataSetChanged
	 * afterwards for the grid to redraw.
	 */
	public void setData(ArrayList<SqlkListItem> sqlkList){
		this.sqlkList=sqlkList;
	}

    @Override
    public int getCount() {
    	// A null list and an empty list both yield 0 cells.
    	if(sqlkList!=null&&sqlkList.size()>0){
            return sqlkList.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when no recycled view is offered, and caching the child lookups in the
        // tag, avoids repeated findViewById calls while scrolling.
        if(convertView==null){
        	holder = new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.mysqlk_gridview_item, null);
            holder.picIv = (ImageView) convertView.findViewById(R.id.iv_sqlk_pic);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);

        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        SqlkListItem sqllkListItem = sqlkList.get(position);
        
        if(sqllkListItem != null){
            holder.dateTv.setText(sqllkListItem.getTime());
            holder.addressTv.setText(sqllkListItem.getName());
            
        }
        // The placeholder is shown until the load finishes, including when a recycled cell is
        // rebound to a new item; centerCrop fills the cell and trims any overflow.
        glide.with(context).load(sqllkListItem.getPic_url()).centerCrop().placeholder(R.drawable.img_sqlk_def).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.picIv);
        
        return convertView;
    }
    
    
    class ViewHolder{
        public ImageView picIv;
        public TextView addressTv;
        public TextView dateTv;
    }
}
