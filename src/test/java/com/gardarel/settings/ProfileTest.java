package com.gardarel.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MineEditActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Editing one's profile in both generations: the edit is stored and shown again. */
public class ProfileTest extends SettingsTestBase {

	private static JsonObject user(String phone) {
		return StandIn.store().find("users", "phone", phone);
	}

	@Test
	public void oldProfileEditIsSavedAndShownAgain() {
		loginOld("13800000001", "123456");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		EditText nickname = (EditText) info.findViewById(R.id.userinfo_nike);
		waitUntil(() -> "王小明".equals(nickname.getText().toString()));

		nickname.setText("小明同学");
		info.findViewById(R.id.send_r).performClick();
		waitUntil(info::isFinishing);
		assertEquals("小明同学", user("13800000001").get("nickname").getAsString());

		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		EditText shown = (EditText) again.findViewById(R.id.userinfo_nike);
		waitUntil(() -> "小明同学".equals(shown.getText().toString()));
	}

	@Test
	public void newProfileEditIsSavedAndShownOnMeTab() {
		ActivityController<MainActivity> hub = mineTab(loginNew("13800000001", "123456"));
		TextView name = (TextView) hub.get().findViewById(R.id.tv_name);
		assertEquals("王小明", name.getText().toString());

		hub.get().findViewById(R.id.iv_edit).performClick();
		MineEditActivity edit = next(hub.get(), MineEditActivity.class);
		EditText nickname = (EditText) edit.findViewById(R.id.tv_name2);
		assertEquals("王小明", nickname.getText().toString());
		nickname.setText("明明");
		((EditText) edit.findViewById(R.id.et_mark2)).setText("周末打羽毛球");
		edit.findViewById(R.id.rl_submit).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("明明", user("13800000001").get("nickname").getAsString());
		assertEquals("周末打羽毛球", user("13800000001").get("signature").getAsString());
		assertEquals(1, user("13800000001").get("sex").getAsInt());

		hub.pause().resume();
		settle();
		assertEquals("明明", name.getText().toString());
	}
}
