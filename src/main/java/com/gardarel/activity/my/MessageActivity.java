/*
 * Shows a message-center screen with two summary panels, a notice panel for messages of sms_type
 * "1" and an activity panel for sms_type "2". initWidget binds the views, reads the user id,
 * session key and version name, then starts a getServiceThread that fetches the message list off
 * the UI thread. The worker posts its parsed list to mhandler, which swaps it into the shared
 * static list and fills each panel from the matching entries. Tapping a panel opens
 * MessageDetilActivity with that panel's type and a title.
 */
package com.gardarel.activity.my;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.MessageInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	/**
	 * Filled in initWidget before the worker starts, because the worker reads these fields to
	 * build its request.
	 */
	private String uid = "", session_id = "", cilent_ver = "";
	private LinearLayout layout_content, ll_loading, layout_message_notice,
			layout_message_active;
	private ImageView back, message_notice_logo, message_active_logo;
	private TextView title, txt_notice_title, txt_notice_desc, txt_notice_time,
			txt_active_title, txt_active_desc, txt_active_time;
	/**
	 * Static, so every instance of this activity shares it and it outlives the screen; mhandler
	 * replaces its contents on each load.
	 */
	public static List<MessageInfo> list = new ArrayList<MessageInfo>();

	/**
	 * Created with no Looper argument while the activity is being constructed on the main thread,
	 * so handleMessage runs there and may touch views.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				layout_content.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				// Clearing before addAll makes each load replace the earlier results instead of
				// adding to them.
				list.clear();
				list.addAll((List<MessageInfo>) msg.obj);
				if (list.size() > 0) {
					// Each matching entry overwrites its panel's text, so with two type "1"
					// messages the later one in the list is what shows. Entries of any other type
					// are ignored, and a panel with no match stays hidden as initWidget left it.
					for (MessageInfo msginfo : list) {
						String type = msginfo.getSms_type();
						if (type.equals("1")) {
							layout_message_notice.setVisibility(View.VISIBLE);
							txt_notice_title.setText("友邻通知");
							message_notice_logo
									.setImageResource(R.drawable.message_notic);
							txt_notice_desc.setText(msginfo.getSms_content());
							txt_notice_time.setText(msginfo.getSms_dt());
						}
						if (type.equals("2")) {
							layout_message_active.setVisibility(View.VISIBLE);
							txt_active_title.setText("友邻活动");
							message_active_logo
									.setImageResource(R.drawable.message_active);
							txt_active_desc.setText(msginfo.getSms_content());
							txt_active_time.setText(msginfo.getSms_dt());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.layout_message_content:
			GoNextActivity("1");
			break;
		case R.id.layout_message_content1:
			GoNextActivity("2");
			break;
		}
	}

	/**
	 * Any type other than "1" gets the activity title. The keys "type" and "title" are the extras
	 * MessageDetilActivity reads in its initWidget.
	 */
	void GoNextActivity(String type) {
		String title;
		if (type.equals("1")) {
			title = "友邻通知";
		} else
			title = "友邻活动";
		ActUtil.getInstance().MoveToNewAct(this, MessageDetilActivity.class,
				new String[] { "type", "title" },
				new String[] { type, title });
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_message);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		back.setOnClickListener(this);
		title.setText("消息中心");
		// These must be set before the thread starts, since getServiceThread reads the fields when
		// it builds its JSON.
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		layout_message_notice = (LinearLayout) findViewById(R.id.layout_message_content);
		layout_message_active = (LinearLayout) findViewById(R.id.layout_message_content1);
		message_notice_logo = (ImageView) findViewById(R.id.message_logo);
		message_active_logo = (ImageView) findViewById(R.id.message_logo1);
		txt_notice_title = (TextView) findViewById(R.id.message_title);
		txt_active_title = (TextView) findViewById(R.id.message_title1);
		txt_notice_desc = (TextView) findViewById(R.id.message_desc);
		txt_active_desc = (TextView) findViewById(R.id.message_desc1);
		txt_notice_time = (TextView) findViewById(R.id.message_time);
		txt_active_time = (TextView) findViewById(R.id.message_time1);
		// Both panels start hidden, and only mhandler reveals one, when a message of its type
		// arrives.
		layout_message_notice.setVisibility(View.GONE);
		layout_message_active.setVisibility(View.GONE);
		layout_message_notice.setOnClickListener(this);
		layout_message_active.setOnClickListener(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);

		// 网络环境
		ll_loading.setVisibility(View.VISIBLE);
		layout_content.setVisibility(View.GONE);
		// Without a network no request is made, and both the loader and the content stay hidden
		// after the toast.
		if (ClassUtils.getInstance().checkNetwork(this)) {
			Thread getsThread = new Thread(new getServiceThread(0));
			getsThread.start();
		}else {
			// 网络不通
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			ll_loading.setVisibility(View.GONE);
			layout_content.setVisibility(View.GONE);
		}
	}

	private class getServiceThread implements Runnable {
		int tag;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// Looper.prepare gives this worker a Looper, which is quit once the result is posted,
			// so the thread ends after it posts.
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				// The request is this JSON object itself, turned into a URL by UrlUtils.GetPhp; if
				// a put throws, the fields added so far are still sent.
				oj.put("op_id", 100029);
				oj.put("uid", uid);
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

			// A null body, an empty body, the text "null", or any result other than "1" all fall
			// through to post an empty list, so the loader is still hidden.
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						if (JsonUtil.getInstance()
								.getJSONString(MessageActivity.this, resJson,
										"result").equals("1")) {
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
								// optString yields "" rather than null for a missing key.
								c.setSms_type(o.optString("sms_type"));
								c.setUnits_id(o.optString("units_id"));
								slist.add(c);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error partway through drops the rows already parsed, so the panels
					// show nothing rather than part of the list. This path posts and quits the
					// same way as the normal path below.
					slist.clear();
					Message msg = mhandler.obtainMessage();
					// Tag 0 selects case 0 in mhandler.
					msg.what = tag;
					msg.obj = slist;
					mhandler.sendMessage(msg);
					Looper.myLooper().quit();
					return;
				}
			}
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
		}
	}
}
