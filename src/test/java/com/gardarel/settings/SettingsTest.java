package com.gardarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.AddDoorAliasActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.LoginRecordActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.SendYiJianActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.activity.main.fragment.MoreFragment;
import com.gardarel.application.ZMKMApplication;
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
		SendYiJianActivity send = sendFeedback(settings(newHub("13800000001")), "电梯按钮不灵敏，请尽快维修");
		assertTrue(send.isFinishing());
		List<JsonObject> feedbacks = StandIn.store().list("feedbacks");
		assertEquals(1, feedbacks.size());
		assertEquals("电梯按钮不灵敏，请尽快维修", feedbacks.get(0).get("feedback").getAsString());
		assertEquals("user-0001", feedbacks.get(0).get("userUuid").getAsString());
	}

	/** The old Me tab's 设置 without a new-generation login: the new login first; the intent of the hub it opens. */
	private static Intent oldSettingsLogin(com.gardarel.activity.main.MainActivity old) {
		oldSettings(old);
		assertTrue(openNext(SettingActivity.class).isFinishing());
		typeLogin(openNext(LoginActivity.class), "13800000001", PASSWORD);
		return next(MainActivity.class);
	}

	/** Taps 设置 on the old main screen's 我的 tab. */
	private static void oldSettings(com.gardarel.activity.main.MainActivity old) {
		tab(old, 4);
		fragment(old, MoreFragment.class).getView().findViewById(R.id.pub_top_nav_right_img).performClick();
	}

	/** 设置 from the old Me tab without a new-generation login: the new login first, whose hub's 我的 → 设置 work. */
	@Test
	public void settingsFromOldMeTabAskForNewLoginFirst() {
		Intent hub = oldSettingsLogin(oldMain("13800000001"));
		settle();
		SendYiJianActivity send = sendFeedback(settings(open(MainActivity.class, hub)), "希望增加快递柜");
		assertTrue(send.isFinishing());
		assertEquals(1, StandIn.store().list("feedbacks").size());
	}

	/** 退出登录: back in the hub, the login page opens in its place. */
	@Test
	public void logOutOpensLoginInPlaceOfHub() {
		ActivityController<MainActivity> hub = mineTab(newLogin("13800000001"));
		SettingActivity settings = settings(hub.get());
		click(settings, R.id.rl_submit);
		assertTrue(settings.isFinishing());
		hub.pause().resume();
		next(LoginActivity.class);
		assertTrue(hub.get().isFinishing());
		assertNull(ZMKMApplication.getInstance().flag);

		// From settings that the old Me tab opened there is no hub to reset the flag; the next login's hub stays.
		com.gardarel.activity.main.MainActivity old = oldMain("13800000001");
		open(MainActivity.class, oldSettingsLogin(old));
		oldSettings(old);
		click(openNext(SettingActivity.class), R.id.rl_submit);
		ActivityController<MainActivity> again = start(MainActivity.class, oldSettingsLogin(old));
		settle();
		again.pause().resume();
		assertFalse(again.get().isFinishing());
	}

	/** 设置门牌别名: the server keeps the alias; the settings rows show it, also after a new login. */
	@Test
	public void doorAliasIsShownAlsoAfterNewLogin() {
		SettingActivity settings = settings(newHub("13800000001"));
		click(settings, R.id.tv_dooralias);
		Intent request = next(AddDoorAliasActivity.class);
		AddDoorAliasActivity alias = open(AddDoorAliasActivity.class, request);
		((TextView) row(alias.findViewById(R.id.dooralias_listview), 0).findViewById(R.id.dooralias_alias_edt)).setText("我家");
		click(alias, R.id.tv_right);
		settle();
		handBack(settings, request, alias);
		assertEquals("我家", communityRow(settings));

		assertEquals("我家", communityRow(settings(newHub("13800000001"))));
	}

	/** The community text of the first row of the settings' community list. */
	private static String communityRow(SettingActivity settings) {
		return text(((ViewGroup) settings.findViewById(R.id.community_list_view)).getChildAt(0), R.id.tv_community);
	}

	@Test
	public void messageToggleIsStoredAndShownAgain() {
		ActivityController<MainActivity> hub = mineTab(newLogin("13800000001"));
		SettingActivity settings = settings(hub.get());
		click(settings, R.id.iv_on);
		settle();
		JsonObject user = StandIn.store().find("users", "phone", "13800000001");
		assertEquals(0, user.get("recFmMsg").getAsInt());

		// back on the Me tab the profile is loaded again; Settings opens with the toggle off, so a click turns it on
		settings.finish();
		hub.pause().resume();
		settle();
		click(settings(hub.get()), R.id.iv_on);
		settle();
		assertEquals(1, user.get("recFmMsg").getAsInt());
	}

	@Test
	public void loginRecordsListTheLogins() {
		newLogin("13800000001");
		click(settings(newHub("13800000001")), R.id.rl_watchloginrecord);
		LoginRecordActivity records = openNext(LoginRecordActivity.class);
		ListAdapter list = rows(records.findViewById(R.id.loginrecord_list));
		assertEquals(2, list.getCount());
		assertEquals(Build.BRAND + Build.MODEL, ((LoginData) list.getItem(0)).getDeviceName());
	}
}
