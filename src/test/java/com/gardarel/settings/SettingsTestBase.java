package com.gardarel.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.user.LoginFirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logins through the app's own login screens, for the settings and profile tests. */
abstract class SettingsTestBase extends StandInTestBase {

	/** The old generation's login (LoginFirstActivity → user/login_pwd.do); it then opens the old hub. */
	static void loginOld(String phone, String pwd) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.login).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(com.gardarel.activity.main.MainActivity.class.getName(), next[0].getComponent().getClassName());
		settle();
	}

	/** The new generation's login (activity.LoginActivity → fm/login); returns the intent of its hub. */
	static Intent loginNew(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		settle();
		return next[0];
	}

	/** The new hub on its 我的 tab (MineFragment), its profile loaded. */
	static ActivityController<MainActivity> mineTab(Intent hubIntent) {
		ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class, hubIntent).setup();
		settle();
		hub.get().findViewById(R.id.main_tab_mine).performClick();
		settle();
		return hub;
	}

	/** The screen that the activity started last, of the expected class, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}
}
