package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.user.LoginFirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the services tests share: the logins they start from, each through its generation's own
 * login screen; the screen that a tap opens next; lists, pagers and toasts as the user sees them.
 */
abstract class ServicesTestBase extends StandInTestBase {

	/** Logs in on the old generation's LoginFirstActivity, which stores the uid and session. */
	static void oldLogin(String phone, String password) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login).performClick();
		next(login);
		settle();
	}

	/** Logs in on the new generation's LoginActivity; returns the intent of the hub it opens. */
	static Intent newLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent hub = next(login);
		settle();
		return hub;
	}

	/** The next screen that the activity starts (waiting for it). */
	static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Forgets the screens started so far, so that next(…) gives what the following tap starts. */
	static void drainStarted() {
		settle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** Waits for cond as waitUntil does, letting the main looper's clock run (for layout passes). */
	static void waitShown(BooleanSupplier cond) {
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return cond.getAsBoolean();
		});
	}

	/** The text of the latest toast (the app's toasts show a TextView of their own). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast != null && toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** The rows of a list without its header and footer rows. */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter == null ? 0 : adapter.getCount();
	}

	/** Taps row index of a list (counted without the header rows). */
	static void tapRow(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the screen of an intent. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent.getComponent() != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
