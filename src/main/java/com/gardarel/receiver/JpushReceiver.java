/*
 * Handles JPush broadcasts, acting only on notification-received and notification-opened. When a
 * notification arrives, it may log a custom statistics event. If the extras JSON carries a "d"
 * key, it adds a Reminders entry for the stored phone to the shared application list and writes
 * that list out, skipping duplicates. When a notification is tapped while the app is not in the
 * foreground, it starts LoadingActivity in a new task. The extras passed depend on which of the
 * keys "a", "b", "c" or "d" is found first.
 */
package com.gardarel.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.gardarel.activity.LoadingActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Reminders;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.tencent.stat.StatService;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fetched lazily on the first broadcast this receiver instance handles and reused after
		// that.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();

		// 25--获取Registration Id广播

		//26--收到推送消息广播
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// nothing to do

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// nothing to do

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			//27--收到通知后进行的操作
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			//28--点击通知后进行的操作
			openNotification(context, bundle);
		} 

	}

	private void receivingNotification(Context context, Bundle bundle) {
		bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

		bundle.getString(JPushInterface.EXTRA_ALERT);

		// The extras default to an empty string, so contains() is never called on null. "OPEN" is
		// tested before "LOGIN", so extras containing both only log the member-add event, and only
		// while Constants.XTA_STATUS is on.
		String str = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
		if(str.contains("OPEN")){
			//every member joined by pushing a message
			if (Constants.XTA_STATUS) {
				StatService.trackCustomEvent(context, MTA.MTAEvent_NOTICATION_MemberAdd, "");
			}
		}else if(str.contains("LOGIN")){
			//emergency login
			if (Constants.XTA_STATUS) {
				StatService.trackCustomEvent(context, MTA.MTAEvent_NOTICATION_AgreeMember, "");
			}
		}
		String phone=SharedPreferencesUtils.getSharedPreferences("phone", context);
		String extra=bundle.getString(JPushInterface.EXTRA_EXTRA, "");
		JSONObject jobjj=null;
		// Extras that are not valid JSON, including the empty default, print the exception and
		// leave jobjj null, so no reminder is stored.
		try {
			jobjj = new JSONObject(extra);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(jobjj != null && jobjj.has("d")){
			String uuid=jobjj.optString("d");
			String alert=bundle.getString(JPushInterface.EXTRA_ALERT);
			try {
				// An entry counts as already present only when both uuid and phone match; the same
				// uuid under a different phone is added as a new entry.
				boolean found = false;
				for (Reminders rd : ZMKMApplication.getInstance().remindersList) {
					if(rd.getUuid().equals(uuid) && rd.getPhone().equals(phone)){
						found=true;
						break;
					}
				}
				if (!found) {
					Reminders rd=new Reminders();
					rd.setPhone(phone);
					rd.setUuid(uuid);
					rd.setAlert(alert);
					ZMKMApplication.getInstance().remindersList.add(rd);
					// The whole list is written after each addition so the saved copy matches
					// memory; any exception during the scan or the write is printed and swallowed.
					OtherHelper.writeReminders(ZMKMApplication.getInstance().remindersList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void openNotification(Context context, Bundle bundle) {
		// Taps are acted on only while the app is in the background; in the foreground nothing is
		// launched.
		if (!CommonUtils.isAppOnForeground(context)) {
			String extra=bundle.getString(JPushInterface.EXTRA_EXTRA, "");
			try {
				JSONObject jobj = new JSONObject(extra);
				// Keys are checked in the order a, b, c, d and only the first match acts, e.g.
				// extras {"b":1,"d":"x"} launch with type "b".
				if(jobj.has("a")){
					Intent mIntent = new Intent(context,LoadingActivity.class);
					mIntent.putExtra("fromnotice", true);//opened from a notification
					mIntent.putExtra("type", "a");
					// A new-task flag is needed because the activity is started from a receiver
					// context rather than from an activity.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}else if(jobj.has("b")){
					Intent mIntent = new Intent(context,LoadingActivity.class);
					mIntent.putExtra("fromnotice", true);
					mIntent.putExtra("type", "b");
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}else if (jobj.has("c")) {
					// The "c" value is itself a JSON string; if it does not parse, the
					// JSONException skips the launch. The start happens only when both c2 and c3
					// are non-empty, e.g. {"c":"{\"c2\":\"s1\",\"c3\":\"n9\"}"} launches with
					// segmentuuid s1 and noticeid n9.
					String cStr = jobj.optString("c");
					JSONObject resultObj = new JSONObject(cStr);
					String segmentUuid = resultObj.optString("c2");
					String noticeId = resultObj.optString("c3");
					Intent mIntent = new Intent(context,LoadingActivity.class);
					mIntent.putExtra("type", "c");
					mIntent.putExtra("fromnotice", true);
					mIntent.putExtra("noticeid", noticeId);
					mIntent.putExtra("segmentuuid", segmentUuid);
					if(!TextUtils.isEmpty(segmentUuid)&&!TextUtils.isEmpty(noticeId)){
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
					}
				}
				else if (jobj.has("d")) {
					// This branch adds no extras, so LoadingActivity gets neither fromnotice nor
					// type.
					Intent mIntent = new Intent(context,LoadingActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
}
