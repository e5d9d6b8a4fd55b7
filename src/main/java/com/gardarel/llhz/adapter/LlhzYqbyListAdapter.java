/*
 * Shows a list of NeighbourEntity posts, one row per post, with the avatar, poster name, wanted
 * item, reason, maximum use time and publish time. getView reuses rows through a ViewHolder kept
 * in the view's tag. It loads the avatar with Glide from an image-server prefix read from shared
 * preferences. It then attaches click handlers that open a chat or a profile page for that row's
 * poster. setIsMine hides the chat icon, but only for rows bound after the call, so the list must
 * be redrawn for the change to show.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.gardarel.R;
import com.gardarel.activity.ChatActivity;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LlhzYqbyListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads the
	 * same list object the caller holds.
	 */
	private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();
	private Context mContext;
	/**
	 * False by default, so the chat icon shows unless setIsMine(true) is called.
	 */
	private boolean mFromMine = false;// 判断是否是从我的界面传过来的。

	public LlhzYqbyListAdapter(Context context, ArrayList<NeighbourEntity> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	public void setIsMine(boolean flag) {
		mFromMine = flag;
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
		// The id is just the position, so it changes whenever rows are inserted or removed above.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled view is passed in;
		// recycled rows take their holder from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.yqbylistview_item, null);
			holder = new ViewHolder();
			holder.userHeaderImg = (ImageView) convertView
					.findViewById(R.id.yqbylistview_item_headicon);
			holder.ihaveImg = (ImageView) convertView
					.findViewById(R.id.yqbylistview_item_ihave_img);
			holder.userNameTxt = (TextView) convertView
					.findViewById(R.id.yqbylistview_item_username_txt);
			holder.publishTimeTxt = (TextView) convertView
					.findViewById(R.id.yqbylistview_item_publishtime_txt);
			holder.wantedNameTxt = (TextView) convertView
					.findViewById(R.id.yqbylistview_item_wanted_txt);
			holder.wantedReasonTxt = (TextView) convertView
					.findViewById(R.id.yqbylistview_item_reason_txt);
			holder.useTimeTxt = (TextView) convertView.findViewById(R.id.yqbylistview_item_usetime_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 载入头像
		Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer",mContext)+mDataList.get(position).getHeadShot()).placeholder(R.drawable.img_head_default).error(R.drawable.img_head_default).fitCenter().transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.userHeaderImg);
		holder.userNameTxt.setText(mDataList.get(position).getFmName());
		// The string resource is used as a format pattern with the item name, and the result is
		// parsed as HTML, so any markup in the resource shows as styled text.
		holder.wantedNameTxt.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.llhz_yqby_list_wanted_goods_name), mDataList.get(position).getName())));
		holder.wantedReasonTxt.setText(mDataList.get(position).getContent());
		// The use time is put into a second format resource in the same way, but as plain text.
		holder.useTimeTxt.setText(String.format(mContext.getString(R.string.llhz_crediteval_borrow_maxtime), mDataList.get(position).getUseTime()));
		holder.publishTimeTxt.setText(mDataList.get(position).getTime());

		// 显示ihaveImg
		if(mFromMine){
			// In the "mine" view the chat icon is hidden and keeps whatever listener it had from
			// an earlier bind.
			holder.ihaveImg.setVisibility(View.GONE);
		}else{
			holder.ihaveImg.setVisibility(View.VISIBLE);
			// The listener is set again on every bind and reads the final position, so a recycled
			// row opens the chat for the post it shows now, not the one it showed before.
			holder.ihaveImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(mContext, ChatActivity.class);
						intent.putExtra("tuuid", mDataList.get(position).getFmUuid());
						intent.putExtra("nickname", mDataList.get(position).getFmName());
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		// 设置头像点击事件
		holder.userHeaderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					//个人信息页跳转
					Intent intent = new Intent();
					intent.setClass(mContext, PersonInfoActivity.class);
					// The profile page gets the fixed flag "pm" and the poster's uuid; this
					// listener is set whatever mFromMine is.
					intent.putExtra("flag","pm");
					intent.putExtra("uuid", mDataList.get(position).getFmUuid());
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the seven child views found once per inflated row, so rebinding a recycled row needs
	 * no further findViewById calls.
	 */
	private class ViewHolder {
		ImageView userHeaderImg;
		ImageView ihaveImg;
		TextView userNameTxt;
		TextView publishTimeTxt;
		TextView wantedNameTxt;
		TextView wantedReasonTxt;
		TextView useTimeTxt;
	}
}
