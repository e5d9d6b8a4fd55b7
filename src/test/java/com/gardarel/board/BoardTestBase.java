package com.gardarel.board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.base.AppManager;
import com.gardarel.service.NeighborService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logins for the board tests, done on the app's own login screens, and the gestures they need.
 */
abstract class BoardTestBase extends StandInTestBase {

	/**
	 * Old generation: logs in on LoginFirstActivity, with NeighborService running as WelcomeActivity
	 * starts it (it keeps the property staff list that the community board reads); returns the main
	 * screen that the login opens.
	 */
	static Intent oldLogin(String phone) {
		// as in a new process: no screen of an earlier test is open (AppManager's list is static)
		AppManager.getInstance().AppExit(RuntimeEnvironment.getApplication());
		Robolectric.buildService(NeighborService.class).create();
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(com.gardarel.activity.main.MainActivity.class.getName(), next[0].getComponent().getClassName());
		settle();
		return next[0];
	}

	/** New generation: logs in on activity.LoginActivity, which keeps the token, image server and user. */
	static void newLogin(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		settle();
	}

	/** The screen that activity started last, or fails. */
	static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	/** A finger pulling the view down from its top by most of the screen, then letting go. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1200; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
	}

	static String text(View view) {
		return ((android.widget.TextView) view).getText().toString();
	}
}
