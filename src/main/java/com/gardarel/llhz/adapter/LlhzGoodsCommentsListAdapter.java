/*
 * Binds comment records to rows with the commenter's name, the content, the time text as received,
 * and a circular avatar. The avatar loads from the "imageServer" prefix plus the head-shot path.
 * Fields are not cleared before binding. If an exception interrupts binding, a recycled row can
 * keep some of the previous comment's text.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.llhz.entity.LlhzGoodsCommentsEntity;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LlhzGoodsCommentsListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LlhzGoodsCommentsEntity> mDataList=new ArrayList<LlhzGoodsCommentsEntity>();
	private String mImageServer;
	public LlhzGoodsCommentsListAdapter(Context ctx,ArrayList<LlhzGoodsCommentsEntity> dataList){
		mContext=ctx;
		mDataList=dataList;
		// Read once, so a later change to the preference does not reach this adapter.
		mImageServer=SharedPreferencesUtils.getSharedPreferences("imageServer",mContext);
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	/**
	 * Swaps the list without notifyDataSetChanged. The caller must trigger the refresh.
	 */
	public void setData(ArrayList<LlhzGoodsCommentsEntity> dataList){
		mDataList=dataList;
	}
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_llhz_goods_comments_list_item, null);
			viewholder=new ViewHolder();
			viewholder.nameTxt=(TextView) convertView.findViewById(R.id.llhz_goods_comments_list_item_username_txt);
			viewholder.timeTxt=(TextView) convertView.findViewById(R.id.llhz_goods_comments_list_item_time_txt);
			viewholder.headImg=(ImageView) convertView.findViewById(R.id.llhz_goods_comments_list_item_header_img);
			viewholder.contentTxt=(TextView) convertView.findViewById(R.id.llhz_goods_comments_list_item_content_txt);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		try{
			viewholder.nameTxt.setText(mDataList.get(position).getFmName());
			viewholder.contentTxt.setText(mDataList.get(position).getContent());
			viewholder.timeTxt.setText(mDataList.get(position).getTime());
			// String concatenation turns a null head-shot path into the text "null" at the end of
			// the URL. The placeholder and error drawables cover a load that fails.
			Glide.with(mContext)
			.load(mImageServer+mDataList.get(position).getHeadShot())
			.placeholder(R.drawable.img_head_default)
			.error(R.drawable.img_head_default)
			.fitCenter()
			.transform(new GlideCircleTransform(mContext))
			.into(viewholder.headImg);
			
		}catch(Exception e){
			
		}
		return convertView;
	}
	public class ViewHolder{
		TextView nameTxt,timeTxt,contentTxt;
		ImageView headImg;
	}
}
