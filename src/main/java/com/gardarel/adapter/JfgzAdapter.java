/*
 * Lists score rules, each row showing the rule description and the score it awards. setdata swaps
 * in the list without notifying, so the caller calls notifyDataSetChanged. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.Jfgz;

import java.util.ArrayList;

public class JfgzAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Starts empty so getCount returns 0 before setdata is called.
	 */
	private ArrayList<Jfgz> dataList = new ArrayList<Jfgz>();

	public JfgzAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}
    public void setdata(ArrayList<Jfgz> dataList) {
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.jfgzlist_item,null);
			viewholder = new ViewHolder();
			viewholder.jfgznameTxt = (TextView) convertView.findViewById(R.id.jfgz_name);
			viewholder.jfgzvalueTxt = (TextView) convertView.findViewById(R.id.jfgz_value);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		viewholder.jfgznameTxt.setText(dataList.get(position).getInfo());
		// The "+" is added without checking the sign, unlike the records in JfListAdapter; a score
		// of 5 shows as "积分+5".
		viewholder.jfgzvalueTxt.setText("积分+"+dataList.get(position).getScore());

		return convertView;
	}

	public class ViewHolder {
		TextView jfgznameTxt;
		TextView jfgzvalueTxt;

	}
}
