package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardarel.StandInTestBase;
import com.gardarel.utils.SharedPreferencesUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: follow the app to its next screen, fill a field, click. */
abstract class AccountTestBase extends StandInTestBase {

	/** Lets the calls a screen still has on the way (after a login: its follow-ups) land in this test. */
	@After
	public void settleCalls() {
		settle();
	}

	/** Waits for the next screen the app starts (from any of its contexts) and checks its class. */
	static Intent next(Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the next screen the app opens, with the app's intent. */
	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, next(type)).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The text of the last toast (ToastWidget shows its text in a TextView). */
	static String lastToast() {
		View view = ShadowToast.getLatestToast().getView();
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The new generation's stored setting (SharedPreferencesUtils, file zmkm_config). */
	static String setting(String key) {
		return SharedPreferencesUtils.getSharedPreferences(key, RuntimeEnvironment.getApplication());
	}

	/** Clicks a view of the dialog shown last. */
	static void clickDialog(int id) {
		View view = ShadowDialog.getLatestDialog().findViewById(id);
		if (view == null) {
			fail("the last dialog has no such view");
		}
		view.performClick();
	}
}
