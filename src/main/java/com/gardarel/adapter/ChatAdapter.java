/*
 * Binds a list of chat records to ListView rows. A record goes on the right when its source uuid
 * matches the stored "fmUuid" preference, and on the left otherwise. getView reuses rows through
 * ViewHolder and picks text or picture content. It loads pictures and avatars with Glide under the
 * "imageServer" preference prefix and fills a time label measured against the current clock. The
 * caller owns the list through setData and getData, and mHandler, given by setHandler, is the
 * outward channel the delete handler notifies.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class ChatAdapter extends BaseAdapter {
	private LinkedList<ChatRecordMessage> chatMessageList = new LinkedList<ChatRecordMessage>();
	private Context mContext;
	private Handler mHandler;
	private String id;
	private String uuid;
	private String msg;

	/************* 删除单条消息监听器 *************/
	private Handler mHandlerForDelMSG = new Handler() {
		// what 0 sends a fresh what-0 message to mHandler and shows a deletion-success toast, what
		// 1 shows a failure toast, and what 2 does nothing. setHandler must run before a what 0
		// arrives, since obtainMessage is called on mHandler.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);
				Toast.makeText(mContext, "删除消息成功", Toast.LENGTH_SHORT).show();
			} else if (1 == msg.what) {
				Toast.makeText(mContext, "删除消息失败", Toast.LENGTH_SHORT).show();
			} else if (2 == msg.what) {
			}
		};
	};

	public ChatAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged, so the
	 * caller refreshes the view after changing it.
	 */
	public void setData(LinkedList<ChatRecordMessage> data) {
		this.chatMessageList = data;
	}

	public LinkedList<ChatRecordMessage> getData() {
		return chatMessageList;
	}

	@Override
	public int getCount() {
		return chatMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated and its nine child views are looked up once, then stored as the
		// tag; a recycled row gets them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item, null);
			holder.itemLeft = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_left);
			holder.iconLeft = (ImageView) convertView.findViewById(R.id.iv_chat_item_left);
			holder.messageLeft = (TextView) convertView.findViewById(R.id.tv_chat_item_left_msg);
			holder.picLeft = (ImageView) convertView.findViewById(R.id.iv_chat_item_left_msg);
			holder.itemRight = (RelativeLayout) convertView.findViewById(R.id.rl_chat_item_right);
			holder.iconRight = (ImageView) convertView.findViewById(R.id.iv_chat_item_right);
			holder.messageRight = (TextView) convertView.findViewById(R.id.tv_chat_item_right_msg);
			holder.picRight = (ImageView) convertView.findViewById(R.id.iv_chat_item_right_msg);
			holder.time = (TextView) convertView.findViewById(R.id.tv_chat_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (chatMessageList.get(position) != null) {
			// A record counts as the user's own when its source uuid equals the "fmUuid"
			// preference; those rows use the right block.
			if (SharedPreferencesUtils.getSharedPreferences("fmUuid", mContext)
					.equals(chatMessageList.get(position).getSourceUuid())) {// 用户消息
				// Both sides' visibilities are set on every bind because a recycled row may still
				// show the other side from its earlier record.
				holder.itemLeft.setVisibility(View.GONE);
				holder.itemRight.setVisibility(View.VISIBLE);
				// An empty or null picUrl means a text message; otherwise the picture view
				// replaces the text view.
				if (TextUtils.isEmpty(chatMessageList.get(position).getPicUrl())) {
					holder.picRight.setVisibility(View.GONE);
					holder.messageRight.setVisibility(View.VISIBLE);
					// Content is parsed as HTML only when it contains both "<font" and "</font>";
					// anything else, including other tags, is set as literal text.
					if (chatMessageList.get(position).getContent().contains("<font") && chatMessageList.get(position).getContent().contains("</font>")) {// 有可点击样式标签html
						holder.messageRight.setText(Html.fromHtml(chatMessageList.get(position).getContent()));
					} else {
						holder.messageRight.setText(chatMessageList.get(position).getContent());
					}
				} else {// 图片消息
					holder.picRight.setVisibility(View.VISIBLE);
					holder.messageRight.setVisibility(View.GONE);
					// The picture URL is the "imageServer" preference with the record's relative
					// picUrl appended, and the bubble drawable shows while loading and on error.
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + chatMessageList.get(position).getPicUrl()).placeholder(R.drawable.bg_message_right).error(R.drawable.bg_message_right).fitCenter().into(holder.picRight);
					holder.picRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}

				// 显示头像
				Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + chatMessageList.get(position).getHeadShot()).placeholder(R.drawable.img_head_default).error(R.drawable.img_head_default).fitCenter().transform(new GlideCircleTransform(mContext)).into(holder.iconRight);

			} else {
				holder.itemRight.setVisibility(View.GONE);
				holder.itemLeft.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(chatMessageList.get(position).getPicUrl())) {
					holder.picLeft.setVisibility(View.GONE);
					holder.messageLeft.setVisibility(View.VISIBLE);
					if (chatMessageList.get(position).getContent().contains("<font") && chatMessageList.get(position).getContent().contains("</font>")) {// 有可点击样式标签html
						holder.messageLeft.setText(Html.fromHtml(chatMessageList.get(position).getContent()));
					} else {
						holder.messageLeft.setText(chatMessageList.get(position).getContent());
					}
				} else {
					holder.picLeft.setVisibility(View.VISIBLE);
					holder.messageLeft.setVisibility(View.GONE);
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + chatMessageList.get(position).getPicUrl()).placeholder(R.drawable.bg_message_left).error(R.drawable.bg_message_left).fitCenter().into(holder.picLeft);
					holder.picLeft.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}

				// 显示头像
				if (!TextUtils.isEmpty(chatMessageList.get(position).getHeadShot())) {
					// On the left, an empty headShot loads the default drawable directly instead
					// of a URL built from the prefix alone, which also replaces any avatar left in
					// a recycled row.
					Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + chatMessageList.get(position).getHeadShot()).placeholder(R.drawable.img_head_default).error(R.drawable.img_head_default).centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.iconLeft);
				} else {
					Glide.with(mContext).load(R.drawable.img_head_default).into(holder.iconLeft);
				}
			}
			// 显示时间
			String latestMsgDate = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime())).split("日")[0];
			// Both the created time and the current time are cut at "日": the part before is the
			// date and, on the same day, the part after holds the hour before "時". A formatted
			// string without "日" makes the index-1 splits below throw.
			String currentDate = OtherHelper.getNowTime("").split("日")[0];
			if (latestMsgDate.equals(currentDate)) {// 同一天
				String latestMsgTime = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime())).split("日")[1];
				String currentTime = OtherHelper.getNowTime("").split("日")[1];

				String latestMsgHour = latestMsgTime.split("时")[0];
				String currentHour = currentTime.split("时")[0];

				// Only hour fields are compared, so a message at 9时 read at 14时 shows "5小时前",
				// while the same hour, or a later hour than now, shows "刚刚".
				if (Integer.parseInt(currentHour) - Integer.parseInt(latestMsgHour) > 0) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText((Integer.parseInt(currentHour) - Integer.parseInt(latestMsgHour)) + "小时前");
				} else {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText("刚刚");
				}
			} else {// 不同天
				// On an earlier day the first row always shows its date, and later rows show it
				// only when the previous record's date differs, so each run of same-day messages
				// gets one date label.
				if (position == 0) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime())).split("日")[0] + "日");
				} else {
					String latestMsgDate2 = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position - 1).getCreatedTime())).split("日")[0];
					String currentDate2 = OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime())).split("日")[0];
					if (latestMsgDate2.equals(currentDate2)) {
						holder.time.setVisibility(View.GONE);
					} else {
						holder.time.setVisibility(View.VISIBLE);
						holder.time.setText(OtherHelper.getStrTime(String.valueOf(chatMessageList.get(position).getCreatedTime())).split("日")[0] + "日");
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views found at inflation so recycled rows are rebound without further
	 * findViewById calls.
	 */
	class ViewHolder {
		private RelativeLayout itemLeft;
		private ImageView iconLeft;
		private TextView messageLeft;
		private ImageView picLeft;
		private RelativeLayout itemRight;
		private ImageView iconRight;
		private TextView messageRight;
		private ImageView picRight;
		private TextView time;
	}
}
