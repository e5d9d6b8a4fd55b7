/*
 * Binds community notices to simple list rows showing only the title, a read count and a formatted
 * date. A row's views are looked up once at inflation and cached in its tag. Each bind then
 * overwrites all three fields. The date is cut to its first ten characters before formatting,
 * following the same rule as the home list.
 */
package com.gardarel.adapter.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.utils.FormatOrTimeChageUtil;

import java.util.List;

/**
 * 社区信息适配
 * 
 * 
 */
@SuppressLint("InflateParams")
public class MyNoticAdaper extends BaseAdapter {
	private List<CommunityNotice> mcommunity_list;
	private Context mcontext;

	public MyNoticAdaper(Context mcontext,
			List<CommunityNotice> mcommunity_list) {
		this.mcontext = mcontext;
		this.mcommunity_list = mcommunity_list;

	}

	@Override
	public int getCount() {
		return mcommunity_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflation happens only without a recycled view. Otherwise the cached holder from the tag
		// is used.
		if (contentview == null) {
			contentview = LayoutInflater.from(mcontext).inflate(
					R.layout.item_fragment_notice, null);
			holder.home_list_title = (TextView) contentview
					.findViewById(R.id.home_list_title);
			holder.home_list_count = (TextView) contentview
					.findViewById(R.id.home_list_count);
			holder.home_time = (TextView) contentview.findViewById(R.id.home_time);

			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		holder.home_list_title.setText(mcommunity_list.get(position)
				.getNotice_title());
		// The reader number is placed between a fixed label prefix and suffix.
		holder.home_list_count.setText("阅读:"
				+ mcommunity_list.get(position).getReader_num() + "次 ");
		String h;
		// A timestamp longer than ten characters, such as one with a time part, keeps only its
		// first ten characters. Shorter strings are formatted unchanged.
		if(mcommunity_list.get(position).getTime_dt().length()>10){
			h = FormatOrTimeChageUtil.getStandardDate(mcommunity_list
					.get(position).getTime_dt().substring(0, 10));
		}else{
			h = FormatOrTimeChageUtil.getStandardDate(mcommunity_list
					.get(position).getTime_dt());
		}
		holder.home_time.setText(h);

		return contentview;
	}

	class ViewHolder {
		private TextView home_list_title, home_list_count, home_time;
	}

}
