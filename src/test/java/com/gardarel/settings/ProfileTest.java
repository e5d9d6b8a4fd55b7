/*
 * Edits the profile from each generation's screen, checks that the user record in StandIn.store()
 * changed, and checks that reopening the old screen or resuming the new hub shows the new name.
 */
package com.gardarel.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MineEditActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Editing one's profile in both generations: the edit is stored and shown again. */
public class ProfileTest extends SettingsTestBase {

	/**
	 * The stored user record whose phone field matches; each test reads it again after its save.
	 */
	private static JsonObject user(String phone) {
		return StandIn.store().find("users", "phone", phone);
	}

	@Test
	public void oldProfileEditIsSavedAndShownAgain() {
		com.gardarel.activity.main.MainActivity old = oldMain("13800000001");
		tab(old, 4); // 我的
		click(old, R.id.person);
		UserInfoActivity info = openNext(UserInfoActivity.class);
		waitUntil(() -> "王小明".equals(text(info, R.id.userinfo_nike)));

		type(info, R.id.userinfo_nike, "小明同学");
		click(info, R.id.send_r);
		// The save counts as done once the screen finishes, so the store is read only after that.
		waitUntil(info::isFinishing);
		assertEquals("小明同学", user("13800000001").get("nickname").getAsString());

		click(old, R.id.person);
		UserInfoActivity again = openNext(UserInfoActivity.class);
		waitUntil(() -> "小明同学".equals(text(again, R.id.userinfo_nike)));
	}

	@Test
	public void newProfileEditIsSavedAndShownOnMeTab() {
		ActivityController<MainActivity> hub = mineTab(newLogin("13800000001"));
		TextView name = (TextView) hub.get().findViewById(R.id.tv_name);
		assertEquals("王小明", name.getText().toString());

		click(hub.get(), R.id.iv_edit);
		MineEditActivity edit = openNext(MineEditActivity.class);
		assertEquals("王小明", text(edit, R.id.tv_name2));
		type(edit, R.id.tv_name2, "明明");
		type(edit, R.id.et_mark2, "周末打羽毛球");
		click(edit, R.id.rl_submit);
		waitUntil(edit::isFinishing);
		assertEquals("明明", user("13800000001").get("nickname").getAsString());
		assertEquals("周末打羽毛球", user("13800000001").get("signature").getAsString());
		// sex is not typed in, yet the record holds 1 after the save.
		assertEquals(1, user("13800000001").get("sex").getAsInt());

		// Pausing and resuming the hub loads its 我的 tab again, so the name TextView found before
		// the edit now shows 明明.
		hub.pause().resume();
		settle();
		assertEquals("明明", name.getText().toString());
	}
}
