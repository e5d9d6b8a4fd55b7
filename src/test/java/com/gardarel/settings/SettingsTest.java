package com.gardarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.activity.LoginRecordActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.SendYiJianActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.model.LoginData;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The settings screen (Me → 设置) and the screens it opens. */
public class SettingsTest extends SettingsTestBase {

	private static SendYiJianActivity sendFeedback(SettingActivity settings, String text) {
		click(settings, R.id.rl_4_2);
		SendYiJianActivity send = openNext(SendYiJianActivity.class);
		type(send, R.id.et_phone, text);
		click(send, R.id.tv_right);
		settle();
		return send;
	}

	@Test
	public void feedbackIsStored() {
		newLogin("13800000001");
		SendYiJianActivity send = sendFeedback(open(SettingActivity.class, null), "电梯按钮不灵敏，请尽快维修");
		assertTrue(send.isFinishing());
		List<JsonObject> feedbacks = StandIn.store().list("feedbacks");
		assertEquals(1, feedbacks.size());
		assertEquals("电梯按钮不灵敏，请尽快维修", feedbacks.get(0).get("feedback").getAsString());
		assertEquals("user-0001", feedbacks.get(0).get("userUuid").getAsString());
	}

	/** From the old Me tab without a new-generation login the server refuses: the text stays, nothing is kept. */
	@Test
	public void feedbackWithoutNewLoginIsRefused() {
		oldLogin("13800000001");
		SettingActivity settings = open(SettingActivity.class, new Intent().putExtra("state", "3"));
		SendYiJianActivity send = sendFeedback(settings, "希望增加快递柜");
		assertFalse(send.isFinishing());
		assertEquals("请重新登录", toast());
		assertTrue(StandIn.store().list("feedbacks").isEmpty());
	}

	@Test
	public void messageToggleIsStoredAndShownAgain() {
		ActivityController<MainActivity> hub = mineTab(newLogin("13800000001"));
		click(hub.get(), R.id.iv_left4mine);
		SettingActivity settings = openNext(SettingActivity.class);
		click(settings, R.id.iv_on);
		settle();
		JsonObject user = StandIn.store().find("users", "phone", "13800000001");
		assertEquals(0, user.get("recFmMsg").getAsInt());

		// back on the Me tab the profile is loaded again; Settings opens with the toggle off, so a click turns it on
		settings.finish();
		hub.pause().resume();
		settle();
		click(hub.get(), R.id.iv_left4mine);
		click(openNext(SettingActivity.class), R.id.iv_on);
		settle();
		assertEquals(1, user.get("recFmMsg").getAsInt());
	}

	@Test
	public void loginRecordsListTheLogins() {
		newLogin("13800000001");
		newLogin("13800000001");
		click(open(SettingActivity.class, null), R.id.rl_watchloginrecord);
		LoginRecordActivity records = openNext(LoginRecordActivity.class);
		ListAdapter list = rows(records.findViewById(R.id.loginrecord_list));
		assertEquals(2, list.getCount());
		assertEquals(Build.BRAND + Build.MODEL, ((LoginData) list.getItem(0)).getDeviceName());
	}
}
