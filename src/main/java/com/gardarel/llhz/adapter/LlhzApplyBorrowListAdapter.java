/*
 * An adapter for borrow applications that shows each applicant, the formatted apply time, the
 * requested item and a status driven by getEnd(): 0 shows "agreed" text, 1 shows an action button,
 * and 2 shows "refused" text. The button starts LlhzMemoEditActivity for a result with the entity
 * and its row position, so the context must be an Activity, which then receives the result with
 * request code 0.
 */
package com.gardarel.llhz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzMemoEditActivity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;
import com.gardarel.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LlhzApplyBorrowListAdapter extends BaseAdapter {
	
	private ArrayList<NeighbourApplyEntity> mDataList = new ArrayList<NeighbourApplyEntity>();
	private Context ctx;
	
	public LlhzApplyBorrowListAdapter(Context context){
		
		ctx =context;
	}
	/**
	 * Replaces the list reference without calling notifyDataSetChanged.
	 */
	public void setdata(ArrayList<NeighbourApplyEntity> list) {
		
		mDataList= list;
	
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
		return position
				;
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.llhz_applyborrowlist_item,null);
			viewholder=new ViewHolder();
			viewholder.llhzBorrowNameTxt=(TextView)convertView.findViewById(R.id.llhz_applyborrow_borrower_txt);
			viewholder.llhzBorrowDateTxt=(TextView)convertView.findViewById(R.id.llhz_applyborrow_borrowdate_txt);
			viewholder.llhzBorrowStatusBtn=(Button)convertView.findViewById(R.id.llhz_applyborrow_borrowstatus_btn);
			viewholder.llhzBorrowStatusTxt= (TextView)convertView.findViewById(R.id.llhz_applyborrow_borrowstatus_txt);
			viewholder.llhzBorrowDesTxt= (TextView)convertView.findViewById(R.id.llhz_applyborrow_borrowdes_txt);
		
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		
		viewholder.llhzBorrowNameTxt.setText(mDataList.get(position).getApplyMemberName());
		// getApplyTime is passed through Long.valueOf before CommonUtils.getDateStr formats it.
		viewholder.llhzBorrowDateTxt.setText(CommonUtils.getDateStr(Long.valueOf(mDataList.get(position).getApplyTime())));
		// The description is a fixed "request to borrow" prefix followed by the item name.
		viewholder.llhzBorrowDesTxt.setText("请求借用"+mDataList.get(position).getName());
		
		if (mDataList.get(position).getEnd() ==0) {
			viewholder.llhzBorrowStatusBtn.setVisibility(View.GONE);
			viewholder.llhzBorrowStatusTxt.setVisibility(View.VISIBLE);
			viewholder.llhzBorrowStatusTxt.setText("已同意");
		}else if (mDataList.get(position).getEnd() ==1){
			viewholder.llhzBorrowStatusBtn.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so it always carries the current row's
			// entity and position.
			viewholder.llhzBorrowStatusBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        Intent intent=new Intent();
		        Bundle bd=new Bundle();
		        // The entity is cast to Serializable and the position is boxed as an Integer, so
		        // the editor gets both through the Bundle.
		        bd.putSerializable("data", (Serializable) mDataList.get(position));
		        bd.putSerializable("position", position);
		        intent.setClass(ctx, LlhzMemoEditActivity.class);
				intent.putExtras(bd);
				((Activity) ctx).startActivityForResult(intent, 0);
				}

			});

			// A pending row shows only the button, with the status text hidden.
			viewholder.llhzBorrowStatusTxt.setVisibility(View.GONE);
		}else if (mDataList.get(position).getEnd() ==2) {
			viewholder.llhzBorrowStatusBtn.setVisibility(View.GONE);
			viewholder.llhzBorrowStatusTxt.setVisibility(View.VISIBLE);
			viewholder.llhzBorrowStatusTxt.setText("已拒绝");
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		TextView llhzBorrowNameTxt;
		TextView llhzBorrowDateTxt;
		TextView llhzBorrowDesTxt;
		TextView llhzBorrowStatusTxt;
		Button llhzBorrowStatusBtn;
		
		
	}

}
