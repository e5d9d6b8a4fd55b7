package com.gardarel.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.user.LoginFirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The logins the home tests start from, through each generation's own login screen (which stores the
 * user as the app keeps it), and small readers of what a screen shows.
 */
final class Logins {
	private Logins() {
	}

	/** Logs in on the old generation's LoginFirstActivity; returns the screen it opens (its main screen). */
	static Intent oldLogin(String phone) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login).performClick();
		return next(login);
	}

	/** Logs in on the old generation and opens the main screen it leads to, with its home tab loaded. */
	static com.gardarel.activity.main.MainActivity oldHome(String phone) {
		com.gardarel.activity.main.MainActivity main = Robolectric
				.buildActivity(com.gardarel.activity.main.MainActivity.class, oldLogin(phone)).setup().get();
		until(() -> main.findViewById(R.id.scorll_home).getVisibility() == View.VISIBLE
				&& ((android.widget.ListView) main.findViewById(R.id.home_list)).getAdapter() != null);
		return main;
	}

	/** Logs in on the new generation's LoginActivity; returns the screen it opens (its hub). */
	static Intent newLogin(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		return next(login);
	}

	/** Runs the main looper (its clock too) until the screen starts another one; that one's intent. */
	static Intent next(Activity screen) {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the main looper, 100 ms of its clock at a time, until cond holds; fails after 10 s. */
	static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + toast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the latest toast (the app's toasts are custom views with a TextView), or "". */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null && !text.isEmpty() ? text : text(t.getView());
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = text(((ViewGroup) v).getChildAt(i));
				if (!s.isEmpty()) {
					return s;
				}
			}
		}
		return "";
	}
}
