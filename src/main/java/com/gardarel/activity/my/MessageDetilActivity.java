/*
 * Lists the messages of one type passed in by MessageActivity and opens the full notice for a
 * tapped row. initWidget reads the type and title extras, binds the ListView to an adapter over
 * the shared static list, and starts getServiceThread, which fetches the rows and posts them to
 * mhandler. A row tap saves that row's notice id and image URL and, if a network is available,
 * starts ThreadPushInfo to fetch the notice. Its result reaches mhandler1, which opens a
 * registration or a details screen depending on the notice type.
 */
package com.gardarel.activity.my;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.CommunityDetailsActivity;
import com.gardarel.activity.main.RegistrationActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.bean.MessageInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetilActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private String uid = "", session_id = "", cilent_ver = "", notice_id = "",
			imageUrl = "", type = "";
	private MyMessageOrderAdapter adapter;
	private ListView list_my_serviceorder;
	private LinearLayout ll_loading;
	/**
	 * Static and shared with the adapter, which holds this same list object, so changes that
	 * mhandler makes show up after notifyDataSetChanged.
	 */
	public static List<MessageInfo> list = new ArrayList<MessageInfo>();

	/**
	 * Receives the CommunityNotice relayed from ThreadPushInfo. Both branches pass tag "2", an
	 * empty title and the same notice fields; only the details branch adds "func".
	 */
	Handler mhandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommunityNotice notic = (CommunityNotice) msg.obj;
				int notice_type = notic.getNotice_type();
				int func = notic.getIs_func();
				System.out.println("func:" + func + ",notice_type:"
						+ notice_type);
				// notice_type 2 opens RegistrationActivity; any other value, such as 1 or 3, opens
				// CommunityDetailsActivity.
				if (notice_type == 2) {
					ActUtil.getInstance().MoveToNewAct(
							MessageDetilActivity.this,
							RegistrationActivity.class,
							new String[] { "tag", "url", "title", "notice_id",
									"key_id", "reader_num", "notic_title",
									"notic_content", "img_url" },
							new String[] { "2", notic.getNotice_url(), "",
									notic.getNotice_id() + "", notic.getKey_id(),
									notic.getReader_num(),
									notic.getNotice_title(),
									notic.getNotice_desc(),
									imageUrlOf(notic.getNotice_id() + "") });
				} else {
					ActUtil.getInstance().MoveToNewAct(
							MessageDetilActivity.this,
							CommunityDetailsActivity.class,
							new String[] { "tag", "url", "title", "notice_id",
									"key_id", "reader_num", "notic_title",
									"notic_content", "img_url", "func" },
							new String[] { "2", notic.getNotice_url(), "",
									notic.getNotice_id() + "", notic.getKey_id(),
									notic.getReader_num(),
									notic.getNotice_title(),
									notic.getNotice_desc(),
									imageUrlOf(notic.getNotice_id() + ""),
									notic.getIs_func() + "" });
				}
				break;
			}
		}
	};

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list_my_serviceorder.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				list.clear();
				list.addAll((List<MessageInfo>) msg.obj);
				// On the first load, an empty result still hides the loader and shows the list.
				adapter.notifyDataSetChanged();
				break;
			// Case 1 replaces the rows and case 2 appends to them. Neither changes the visibility
			// of the loader or the list, so both leave them as case 0 set them.
			case 1:
				list.clear();
				list.addAll((List<MessageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				list.addAll((List<MessageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the image URL of the list entry whose notice id matches, falling back to the URL of
	 * the last tapped row. For example, with rows for notices "7" and "9", id "9" returns the URL
	 * of row 9, and an id that no row has returns imageUrl.
	 */
	private String imageUrlOf(String id) {
		for (MessageInfo m : list) {
			if (id.equals(m.getNotice_id())) {
				return m.getImageUrl();
			}
		}
		return imageUrl;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_message_detil);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		back.setOnClickListener(this);
		// Both values come from the extras set by MessageActivity.GoNextActivity.
		type = getIntent().getExtras().getString("type");
		title.setText(getIntent().getExtras().getString("title"));
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(MessageDetilActivity.this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		list_my_serviceorder = (ListView) findViewById(R.id.list_message_detil);
		// The adapter keeps a reference to the static list rather than a copy, which is what lets
		// mhandler refresh the rows by changing list.
		adapter = new MyMessageOrderAdapter(list);
		list_my_serviceorder.setAdapter(adapter);
		ll_loading.setVisibility(View.VISIBLE);
		list_my_serviceorder.setVisibility(View.GONE);

		// Tag 0 makes mhandler reveal the list and hide the loader when the result arrives.
		Thread getsThread = new Thread(new getServiceThread(0));
		getsThread.start();

		list_my_serviceorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// notice_id and imageUrl record the last tapped row. ThreadPushInfo copies notice_id
				// when it is created, and mhandler1 looks the image URL up by notice id.
				notice_id = list.get(position).getNotice_id();
				imageUrl = list.get(position).getImageUrl();
				// Without a network the tap only shows a toast; notice_id and imageUrl have
				// already been updated.
				if (ClassUtils.getInstance().checkNetwork(
						MessageDetilActivity.this)) {
					Thread somment = new Thread(new ThreadPushInfo());
					somment.start();
				} else {
					// 网络不通
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(
							MessageDetilActivity.this,
							getResources().getString(R.string.NET_ERROR));
				}
			}
		});
	}

	/**
	 * Caches a row's three TextViews on its view tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView item_message_detil_desc, item_message_detil_time,
				item_message_detil_title;
	}

	class MyMessageOrderAdapter extends BaseAdapter {
		private List<MessageInfo> lists;

		public MyMessageOrderAdapter(List<MessageInfo> list) {
			this.lists = list;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the MessageInfo; the click listener reads the row
			// from list by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a fresh row is inflated and tagged; a recycled convertView already carries its
			// holder from an earlier call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageDetilActivity.this)
						.inflate(R.layout.item_message_detil, null);
				holder.item_message_detil_desc = (TextView) convertView
						.findViewById(R.id.item_message_detil_desc);
				holder.item_message_detil_time = (TextView) convertView
						.findViewById(R.id.item_message_detil_time);
				holder.item_message_detil_title = (TextView) convertView
						.findViewById(R.id.item_message_detil_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_message_detil_desc.setText(lists.get(position)
					.getSms_content());
			holder.item_message_detil_time
					.setText(lists.get(position).getSms_dt());
			holder.item_message_detil_title.setText(lists.get(position)
					.getSms_title());
			return convertView;
		}
	}

	private class getServiceThread implements Runnable {
		int tag;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				// Compared with the summary request, this one also sends the message type taken
				// from the intent.
				oj.put("op_id", 100028);
				oj.put("uid", uid);
				oj.put("type", type);
				oj.put("units_id", MyPreferences.getInstance().getUnit_ids());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			String resJson = AHClient.getGetBody(url);
			List<MessageInfo> slist = new ArrayList<MessageInfo>();
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						if (JsonUtil.getInstance()
								.getJSONString(MessageDetilActivity.this,
										resJson, "result")
								.equals("1")) {
							JSONObject objJaon = new JSONObject(resJson);
							JSONArray l = objJaon.getJSONArray("list");
							for (int i = 0; i < l.length(); i++) {
								JSONObject o = l.getJSONObject(i);
								MessageInfo c = new MessageInfo();
								c.setNotice_id(o.optString("notice_id"));
								c.setSms_content(o.optString("sms_content"));
								c.setSms_dt(o.optString("sms_dt"));
								c.setSms_id(o.optString("sms_id"));
								c.setSms_title(o.optString("sms_title"));
								c.setSms_type(o.optString("sms_type"));
								c.setUnits_id(o.optString("units_id"));
								// imageUrl is stored for imageUrlOf and the row tap; the summary
								// screen does not parse it.
								c.setImageUrl(o.optString("imageUrl"));
								slist.add(c);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error discards the rows parsed so far and posts an empty list, which
					// still ends the loading state in case 0.
					slist.clear();
				}
			}
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * 查询详情
	 */
	private class ThreadPushInfo implements Runnable {
		/**
		 * Copied when the runnable is built on the UI thread, so a second tap before this thread
		 * runs does not change which notice this request asks for.
		 */
		private final String noticeId = notice_id;

		@Override
		public void run() {
			// Looks up one notice (op_id 100020) by the notice_id saved on tap. The result reaches
			// mhandler1 through SLDataUtils.UrlPushInfo, whose relay ends the loop once it is handed
			// on. This request sends no units_id or cilent_ver.
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100020);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("auth_key", MyPreferences.getInstance().getSession_id());
				oj.put("notice_id", noticeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String gturl = oj.toString();
			SLDataUtils.UrlPushInfo(MessageDetilActivity.this,
					UrlUtils.GetPhp(gturl), OtherHelper.relayThenQuit(mhandler1)); // 推送详情

			Looper.loop();
		}
	}
}
