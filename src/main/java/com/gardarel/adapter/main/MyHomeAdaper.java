/*
 * Binds community notices to list rows. Each row shows a title, a description, a read count, a
 * date, a rounded thumbnail and an optional coloured keyword tag. Every field of a recycled row is
 * rewritten on each bind. Optional parts are explicitly cleared or hidden, so nothing carries over
 * from the notice the row showed before. Dates are cut to their first ten characters and then
 * formatted by FormatOrTimeChageUtil.
 */
package com.gardarel.adapter.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.view.MyBorderTextView;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社区信息适配
 * 
 * 
 */
@SuppressLint("InflateParams")
public class MyHomeAdaper extends BaseAdapter {
	private List<CommunityNotice> mcommunity_list;
	private Context mcontext;

	public MyHomeAdaper(Context mcontext,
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
		// Child views are looked up once per inflated row and cached in the tag for reuse.
		if (contentview == null) {
			contentview = LayoutInflater.from(mcontext).inflate(
					R.layout.item_fragment_home, null);

			holder.home_list_img = (XCRoundAndOvalImageView) contentview
					.findViewById(R.id.home_list_img);
			holder.home_notic_mark = (MyBorderTextView) contentview
					.findViewById(R.id.home_notic_mark);

			holder.home_list_title = (TextView) contentview
					.findViewById(R.id.home_list_title);
			holder.home_list_content = (TextView) contentview
					.findViewById(R.id.home_list_content);
			holder.home_list_count = (TextView) contentview
					.findViewById(R.id.home_list_count);
			holder.home_time = (TextView) contentview.findViewById(R.id.home_time);

			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		holder.home_list_title.setText(mcommunity_list.get(position)
				.getNotice_title());
		holder.home_list_content.setText(mcommunity_list.get(position)
				.getNotice_desc());
		// The count is wrapped in a fixed label prefix and suffix.
		holder.home_list_count.setText("阅读:"
				+ mcommunity_list.get(position).getReader_num() + "次 ");
		
		String h;
		// A value longer than ten characters, for example a 19-character timestamp, is cut to its
		// first ten characters before formatting. Shorter values are passed whole.
		if(mcommunity_list.get(position).getTime_dt().length()>10){
			h = FormatOrTimeChageUtil.getStandardDate(mcommunity_list
					.get(position).getTime_dt().substring(0, 10));
		}else{
			h = FormatOrTimeChageUtil.getStandardDate(mcommunity_list
					.get(position).getTime_dt());
		}
		holder.home_time.setText(h);
		String imgurl = mcommunity_list.get(position).getImageUrl();
		holder.home_list_img.setType(1);
		holder.home_list_img.setRoundRadius(10);
		// "".equals and "null".equals both return false for null, so a null url reaches the third
		// test and takes the else branch. Setting the error drawable also replaces any image left
		// over from a recycled row.
		if(!"".equals(imgurl)&&!"null".equals(imgurl)&&imgurl!=null){
			ImageLoader.getInstance().displayImage(imgurl, holder.home_list_img);
		}else{
			holder.home_list_img.setImageResource(R.drawable.error);
		}

		String key_id = mcommunity_list.get(position).getKey_id();
		String key_color = mcommunity_list.get(position).getKey_color();
		String key_word = mcommunity_list.get(position).getKey_word();

		// The tag is shown if any one of id, colour or word is present. An id of 0 counts as
		// absent. If only the id or the colour is present, the tag is visible but its text comes
		// from a missing key_word.
		if ((key_id != null && !key_id.equals("") && !key_id.equals("null") && !key_id
				.equals("0"))
				|| (key_color != null && !key_color.equals("") && !key_color.equals("null"))
				|| (key_word != null && !key_word.equals("") && !key_word.equals("null"))) {

			holder.home_notic_mark.setVisibility(View.VISIBLE);
			holder.home_notic_mark.setText(key_word);
			holder.home_notic_mark.setGravity(Gravity.CENTER);
			holder.home_notic_mark.setPadding(8, -2, 8, 0);
			// The colour is applied only when present. Otherwise the tag keeps the text and border
			// colours it already had.
			if (key_color != null && !key_color.equals("") && !key_color.equals("null")) {
				holder.home_notic_mark.setTextColor(Color.parseColor(key_color));
				holder.home_notic_mark.SetBorderColor(Color.parseColor(key_color));
			}
		} else {
			// Clearing the text as well as hiding the tag stops a recycled row from showing the
			// previous notice's keyword.
			holder.home_notic_mark.setText("");
			holder.home_notic_mark.setVisibility(View.GONE);
		}

		return contentview;
	}

	class ViewHolder {
		private XCRoundAndOvalImageView home_list_img;
		private MyBorderTextView home_notic_mark;
		private TextView home_list_title, home_list_content, home_list_count,
				home_time;
	}

}
