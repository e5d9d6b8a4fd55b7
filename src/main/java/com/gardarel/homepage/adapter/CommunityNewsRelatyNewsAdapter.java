package com.gardarel.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.HlcCommunitynews;

import java.util.List;

/**
 * The notices related to the one shown: title, time and read count of each. The list given to
 * setData is kept by reference, so appended notices show after a notify.
 */
public class CommunityNewsRelatyNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<HlcCommunitynews> mList;

	public CommunityNewsRelatyNewsAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<HlcCommunitynews> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HlcCommunitynews getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_propertynotice_item, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_noticetitle);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_noticetime);
			holder.readTv = (TextView) convertView.findViewById(R.id.tv_readcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HlcCommunitynews news = getItem(position);
		holder.titleTv.setText(news.getNotice_title());
		holder.timeTv.setText(news.getTime());
		holder.readTv.setText("阅读 " + news.getReader_num() + "次");
		return convertView;
	}

	class ViewHolder {
		private TextView titleTv, timeTv, readTv;
	}

}
