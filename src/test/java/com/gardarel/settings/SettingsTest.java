package com.gardarel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.LoginRecordActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.SendYiJianActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.model.LoginData;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings screen (Me → 设置) and the screens it opens. */
public class SettingsTest extends SettingsTestBase {

	private static SendYiJianActivity sendFeedback(SettingActivity settings, String text) {
		settings.findViewById(R.id.rl_4_2).performClick();
		SendYiJianActivity send = next(settings, SendYiJianActivity.class);
		((EditText) send.findViewById(R.id.et_phone)).setText(text);
		send.findViewById(R.id.tv_right).performClick();
		settle();
		return send;
	}

	@Test
	public void feedbackIsStored() {
		loginNew("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SendYiJianActivity send = sendFeedback(settings, "电梯按钮不灵敏，请尽快维修");
		assertTrue(send.isFinishing());
		List<JsonObject> feedbacks = StandIn.store().list("feedbacks");
		assertEquals(1, feedbacks.size());
		assertEquals("电梯按钮不灵敏，请尽快维修", feedbacks.get(0).get("feedback").getAsString());
		assertEquals("user-0001", feedbacks.get(0).get("userUuid").getAsString());
	}

	/** From the old Me tab without a new-generation login the server refuses: the text stays, nothing is kept. */
	@Test
	public void feedbackWithoutNewLoginIsRefused() {
		loginOld("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent().putExtra("state", "3")).setup().get();
		SendYiJianActivity send = sendFeedback(settings, "希望增加快递柜");
		assertFalse(send.isFinishing());
		assertEquals("请重新登录", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(StandIn.store().list("feedbacks").isEmpty());
	}

	@Test
	public void messageToggleIsStoredAndShownAgain() {
		ActivityController<MainActivity> hub = mineTab(loginNew("13800000001", "123456"));
		hub.get().findViewById(R.id.iv_left4mine).performClick();
		SettingActivity settings = next(hub.get(), SettingActivity.class);
		settings.findViewById(R.id.iv_on).performClick();
		settle();
		JsonObject user = StandIn.store().find("users", "phone", "13800000001");
		assertEquals(0, user.get("recFmMsg").getAsInt());

		// back on the Me tab the profile is loaded again; Settings opens with the toggle off, so a click turns it on
		settings.finish();
		hub.pause().resume();
		settle();
		hub.get().findViewById(R.id.iv_left4mine).performClick();
		next(hub.get(), SettingActivity.class).findViewById(R.id.iv_on).performClick();
		settle();
		assertEquals(1, user.get("recFmMsg").getAsInt());
	}

	@Test
	public void loginRecordsListTheLogins() {
		loginNew("13800000001", "123456");
		loginNew("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_watchloginrecord).performClick();
		LoginRecordActivity records = next(settings, LoginRecordActivity.class);
		ListAdapter list = ((PullToRefreshListView) records.findViewById(R.id.loginrecord_list)).getRefreshableView()
				.getAdapter();
		assertEquals(2, list.getCount() - ((android.widget.HeaderViewListAdapter) list).getHeadersCount()
				- ((android.widget.HeaderViewListAdapter) list).getFootersCount());
		assertEquals(Build.BRAND + Build.MODEL,
				((LoginData) ((android.widget.HeaderViewListAdapter) list).getWrappedAdapter().getItem(0)).getDeviceName());
	}
}
