/*
 * Binds a repair's process steps to timeline rows, each showing the step name and time. A row's
 * look depends only on its position. Position 0 counts as the newest step, with a red dot, dark
 * name and no line above it. The last position has no line below it, so the lines join
 * neighbouring dots only.
 */
package com.gardarel.repairrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.repairrecord.activity.RepairRecordDetailActivity.RepairRecordProcess;

import java.util.List;

/**
 * The progress of a repair as a timeline, newest step first: the first step has a red dot and
 * dark text, earlier ones grey; the line joins the dots.
 */
public class RepairRecordDetailAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * setData keeps the caller's list itself, so the caller must call setData again (or notify)
	 * after changing it.
	 */
	private List<RepairRecordProcess> mDataList;

	public RepairRecordDetailAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<RepairRecordProcess> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set the count is 0, so getItem is never called on the null list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public RepairRecordProcess getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its ViewHolder, which saves repeating the findViewById lookups for
		// every row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.repair_record_detail_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.topLine = convertView.findViewById(R.id.repair_record_detail_adapter_topline);
			holder.dot = convertView.findViewById(R.id.repair_record_detail_adapter_dot);
			holder.bottomLine = convertView.findViewById(R.id.repair_record_detail_adapter_bottomline);
			holder.nameTv = (TextView) convertView.findViewById(R.id.repair_record_detail_adapter_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.repair_record_detail_adapter_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepairRecordProcess process = getItem(position);
		holder.nameTv.setText(process.getProcessName());
		holder.timeTv.setText(process.getProcessTime());
		// Every style below is set in both branches, because a recycled row still carries the look
		// of the position it last showed.
		boolean latest = position == 0;
		holder.dot.setBackgroundColor(latest ? Color.parseColor("#E84316") : Color.parseColor("#CCCCCC"));
		holder.nameTv.setTextColor(latest ? Color.parseColor("#454545") : Color.parseColor("#999999"));
		// With three steps, row 0 hides its top line, row 2 hides its bottom line, and row 1 shows
		// both. With a single step, row 0 hides both lines.
		holder.topLine.setVisibility(latest ? View.INVISIBLE : View.VISIBLE);
		holder.bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		private View topLine, dot, bottomLine;
		private TextView nameTv, timeTv;
	}

}
