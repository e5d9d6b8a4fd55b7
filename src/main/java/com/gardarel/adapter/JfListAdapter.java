/*
 * Lists score change records, each row showing the record's description, its creation date and the
 * signed score change with part of it coloured. setdata replaces the list by reference without
 * calling notifyDataSetChanged, so the caller must do that. The initial empty list keeps getCount
 * at 0 until setdata runs.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.Jfdetail;

import java.util.ArrayList;

public class JfListAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<Jfdetail> dataList = new ArrayList<Jfdetail>();

	public JfListAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}
    public void setdata(ArrayList<Jfdetail> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the parent's layout
			// parameters without adding the row to it; the adapter view adds the returned row
			// itself.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.jfmsg_item,parent,false);
			viewholder = new ViewHolder();
			// 交易类型
			viewholder.jftypeTxt = (TextView) convertView.findViewById(R.id.jftype_name);
			viewholder.jfchangeTxt = (TextView) convertView.findViewById(R.id.jf_change);
			viewholder.timeTxt = (TextView) convertView.findViewById(R.id.jf_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		viewholder.jftypeTxt.setText(dataList.get(position).getInfo());
		viewholder.timeTxt.setText(dataList.get(position).getCreateDate());
		// Negative scores already carry their "-", so only positive ones get a "+" in the label.
		// For example, "-5" shows "积分-5" with "分-5" coloured, while "10" shows "积分+10" with "+10"
		// coloured.
		if (dataList.get(position).getScore().startsWith("-")) {
			viewholder.jfchangeTxt.setText(getColorSpan("积分", dataList.get(position).getScore()));
			}else{
				viewholder.jfchangeTxt.setText(getColorSpan("积分+", dataList.get(position).getScore()));
			}

		return convertView;
	}

	/**
	 * Colors score together with the last character of label. With "积分+" and "10": start = 2 and end
	 * = 2 + 2 + 1 = 5, so "+10" is colored. An empty or null score returns label unstyled.
	 */
	private static CharSequence getColorSpan(String label, String score) {
		CharSequence styledText=label;
		if(!TextUtils.isEmpty(score)){
			int start= label.length()-1;
			int end=score.length()+start+1;
			SpannableStringBuilder builder;
			builder = new SpannableStringBuilder(label);
			builder.append(score);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#508DEA"));
			builder.setSpan(span, start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText = builder;
		}
		return styledText;
	}

	/**
	 * Holds the three text views found when a row is first inflated, so later binds skip
	 * findViewById.
	 */
	public class ViewHolder {
		TextView jftypeTxt;
		TextView timeTxt;
		TextView jfchangeTxt;

	}
}
