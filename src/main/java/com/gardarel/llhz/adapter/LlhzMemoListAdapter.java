/*
 * Binds borrow-request records to rows with the borrower's name and apply date. Each value is
 * filled into a format string resource, and the date is produced by CommonUtils.getDateStr.
 * setData swaps the list without refreshing, so the caller must call notifyDataSetChanged.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.llhz.entity.LlhzMemoEntity;
import com.gardarel.utils.CommonUtils;

import java.util.ArrayList;

public class LlhzMemoListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor and setData replace this list, so the initial empty list is used only if
	 * neither assigns one.
	 */
	private ArrayList<LlhzMemoEntity> mDataList=new ArrayList<LlhzMemoEntity>(); 
	public LlhzMemoListAdapter(Context ctx,ArrayList<LlhzMemoEntity> dataList){
		mContext=ctx;
		mDataList=dataList;
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	public void setData(ArrayList<LlhzMemoEntity> dataList){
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
		// Inflates and caches the two text views only for new rows. Recycled rows reuse the holder
		// stored in the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_llhzmemolist_item, null);
			viewholder=new ViewHolder();
			viewholder.nameTxt=(TextView) convertView.findViewById(R.id.llhz_memolist_borrower_name_txt);
			viewholder.timeTxt=(TextView) convertView.findViewById(R.id.llhz_memolist_borrower_time_txt);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.nameTxt.setText(String.format(mContext.getString(R.string.llhz_memo_list_borrower_name), mDataList.get(position).getApplyMemberName()));
		// The apply time goes through Long.valueOf with no try block here. If that conversion
		// throws, the exception leaves getView, unlike in the credit evaluation adapter, where a
		// catch absorbs it.
		viewholder.timeTxt.setText(String.format(mContext.getString(R.string.llhz_memo_list_borrow_date),CommonUtils.getDateStr(Long.valueOf(mDataList.get(position).getApplyTime()))));
		return convertView;
	}
	
	public class ViewHolder{
		TextView nameTxt,timeTxt;
	}
}
