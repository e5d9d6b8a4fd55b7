/*
 * Binds a list of NeighbourEvaluateUserResponse records to list rows that show the owner name,
 * item name, borrow and return dates, a star value and the first attached image. The image URL is
 * the "imageServer" preference value, read once in the constructor, followed by the attachment
 * path. getView clears the recyclable fields before filling them, and any exception while filling
 * is swallowed. As a result, a bad record shows blanks and the default picture rather than another
 * row's leftovers.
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
import com.gardarel.llhz.entity.NeighbourEvaluateUserResponse;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LlhzCreditEvalAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor and setData replace this list. setData does not call notifyDataSetChanged,
	 * so the caller must.
	 */
	private ArrayList<NeighbourEvaluateUserResponse> mDataList=new ArrayList<NeighbourEvaluateUserResponse>();
	private String mImageServer;
	public LlhzCreditEvalAdapter(Context ctx,ArrayList<NeighbourEvaluateUserResponse> dataList){
		mContext=ctx;
		mDataList=dataList;
		// The image server prefix is read only here, so a later change to that preference does not
		// reach an adapter that already exists.
		mImageServer=SharedPreferencesUtils.getSharedPreferences("imageServer", mContext);
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	public void setData(ArrayList<NeighbourEvaluateUserResponse> dataList){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_llhz_credit_evalute_item, null);
			viewholder=new ViewHolder();
			viewholder.ownernameTxt=(TextView) convertView.findViewById(R.id.llhz_credit_eval_owner_name_txt);
			viewholder.goodsnameTxt=(TextView) convertView.findViewById(R.id.llhz_credit_eval_goods_name_txt);
			viewholder.borrowdateTxt=(TextView) convertView.findViewById(R.id.llhz_credit_eval_borrow_date_txt);
			viewholder.returndateTxt=(TextView) convertView.findViewById(R.id.llhz_credit_eval_return_date_txt);
			viewholder.creditvalueTxt=(TextView) convertView.findViewById(R.id.llhz_credit_eval_item_value_txt);
			viewholder.goodsImg=(ImageView) convertView.findViewById(R.id.llhz_credit_eval_goods_img);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// A recycled row still holds the previous item's values. Clearing the dates and value,
		// cancelling any pending Glide request into the view, and setting the default picture
		// keeps stale data off screen if binding stops partway.
		viewholder.borrowdateTxt.setText("");
		viewholder.returndateTxt.setText("");
		viewholder.creditvalueTxt.setText("");
		Glide.clear(viewholder.goodsImg);
		viewholder.goodsImg.setImageResource(R.drawable.img_banner_def);
		try{
			viewholder.ownernameTxt.setText(String.format(mContext.getString(R.string.llhz_credit_evalute_owner_name),mDataList.get(position).getFmName()));
			viewholder.goodsnameTxt.setText(mDataList.get(position).getName());
			// If Long.valueOf or date formatting throws, control jumps to the outer catch. The
			// remaining fields keep the blanks set above.
			viewholder.borrowdateTxt.setText(String.format(mContext.getString(R.string.llhz_credit_evalute_borrow_date),CommonUtils.getDateStr(Long.valueOf(mDataList.get(position).getApplyTime()))));
			viewholder.returndateTxt.setText(String.format(mContext.getString(R.string.llhz_credit_evalute_return_date),CommonUtils.getDateStr(Long.valueOf(mDataList.get(position).getReturnTime()))));
			String rateStr=mDataList.get(position).getTotalStar();
			try{
				// A star value that does not parse, or is null, is shown as "0.0". For example,
				// "4.50" parses and is shown as "4.5".
				float rateFloat=Float.parseFloat(rateStr);
				viewholder.creditvalueTxt.setText(String.valueOf(rateFloat));
			}catch(Exception e){
				viewholder.creditvalueTxt.setText(String.valueOf(0.0f));
			}
			// Only the first attachment is shown. An empty or null attachment list throws here,
			// and the outer catch leaves the default picture in place.
			String goodsImagePath=mDataList.get(position).getAttach().get(0).getAttachUrl();
			Glide.with(mContext)
			.load(mImageServer+goodsImagePath)
			.placeholder(R.drawable.img_banner_def)
			.error(R.drawable.img_banner_def)
			.fitCenter()
			.into(viewholder.goodsImg);
			
		}catch(Exception e){
			
		}
		return convertView;
	}
	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder{
		ImageView goodsImg;
		TextView ownernameTxt,
		goodsnameTxt,
		borrowdateTxt,
		returndateTxt,
		creditvalueTxt;
	}
}
