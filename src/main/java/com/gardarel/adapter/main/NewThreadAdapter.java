/*
 * Lists follow-up comments on a community post. Each row shows the commenter's name, the comment
 * text, a formatted timestamp and an avatar. The index given to the constructor picks a footer
 * mode. Mode 1 reads the static CommunityDetailsActivity.comment_num to decide dividers and a
 * view-more link. Mode 2 always shows dividers and a load-more link on the last row. Tapping a
 * link sends a broadcast with a fixed action string, and whichever receiver registers for that
 * action does the reloading.
 */
package com.gardarel.adapter.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.CommunityDetailsActivity;
import com.gardarel.bean.Comments;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class NewThreadAdapter extends BaseAdapter {
	private Context cext;
	private ArrayList<Comments> rlist;
	private static final String TAG = "NearAsyncAdapter";

	// Footer modes compared against index in getView. No other value has a branch, so with any
	// other value the link and divider keep their current visibility.
	private static final int NewTag = 1;
	private static final int MoreTag = 2;
	private LayoutInflater mInflater;
	private int index;
	
	public NewThreadAdapter(Context cext, ArrayList<Comments> rlist, int index) {
		this.cext = cext;
		this.index = index;
		this.rlist = rlist;
		mInflater = LayoutInflater.from(cext);

	}
 
	@Override
	public int getCount() {
		return rlist.size();
	}

	@Override
	public Object getItem(int position) {
		return rlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_thread_news, null);
			
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.new_line = (TextView) convertView.findViewById(R.id.new_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = rlist.get(position).getUser_nickname();
		String phone = rlist.get(position).getPhone();
		// The nickname is used first, then the phone number. Null, empty and the literal text null
		// all count as missing. If both are missing, the text is cleared so a recycled row shows
		// no old name.
		if(!("".equals(name)|| "null".equals(name) || name==null)){
			holder.name.setText(name);
		}else if(!("".equals(phone)|| "null".equals(phone) || phone==null)){
			holder.name.setText(phone);
		}else{
			holder.name.setText("");
		}
		
		holder.desc.setText(rlist.get(position).getComment());
		// The stored comment time is converted to a full date-and-time string with this pattern.
		String time = FormatOrTimeChageUtil.timeStamp2Date(rlist.get(position)
				.getComment_dt(), "yyyy-MM-dd HH:mm:ss");
		holder.time.setText(time);
		
		String header = rlist.get(position).getAvatar_url();
		// A missing avatar url falls back to a bundled drawable, which also replaces a recycled
		// row's image.
		if(!"".equals(header)&&!"null".equals(header)&&header!=null){
		   ImageLoader.getInstance().displayImage(
				header, holder.image); 
		}else{
			holder.image.setImageResource(R.drawable.share_smal);
		}

		switch (index) {
		case NewTag:
			// With comment_num 5 and three rows, every row shows its divider and only row 2 shows
			// the link. With comment_num 2 and two rows, row 0 shows its divider and row 1 shows
			// neither.
			if (CommunityDetailsActivity.comment_num> 2) {
				holder.new_line.setVisibility(View.VISIBLE);
			}else{
				if (position == rlist.size() - 1) {
					holder.new_line.setVisibility(View.GONE);
				}else{
				   holder.new_line.setVisibility(View.VISIBLE);
				}
			}
			
			if (CommunityDetailsActivity.comment_num> 2 && position == rlist.size() - 1) {
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setText("查看更多跟帖");
			}else{
				holder.more.setVisibility(View.GONE);
			}
			// The listener is set on every row, but the link is visible only on the last row, so
			// only that click is reachable.
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.gardarel.action.clikrefresh");
					cext.sendBroadcast(intent);
				}
			});

			break;
		// In this mode every row shows its divider, and the last row's link is relabelled and
		// shown.
		case MoreTag:
			holder.new_line.setVisibility(View.VISIBLE);
			if (position == rlist.size() - 1) {
				holder.more.setText("加载更多");
				holder.more.setVisibility(View.VISIBLE);
			}else{
				holder.more.setVisibility(View.GONE);
			}

			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.gardarel.action.morerefresh");
					cext.sendBroadcast(intent);
				}
			});

		}

		return convertView;
	}

	// The holder caches a row's child views so they are looked up only once, when the row is
	// inflated.
	public static class ViewHolder {
		private CircleImageView image;
		private TextView name;
		private TextView desc;
		private TextView time;
		private TextView more;
		private TextView new_line;
		private RelativeLayout more_stick;
	}

}
