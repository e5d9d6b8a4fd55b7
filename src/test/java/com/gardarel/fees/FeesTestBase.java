package com.gardarel.fees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.user.LoginFirstActivity;

import org.robolectric.Robolectric;

/**
 * The two ways to the fees: the new generation's login and its hub's 物业缴费 (life grid position 0),
 * and the old generation's login and its 管家 tab.
 */
abstract class FeesTestBase extends StandInTestBase {

	/** Waits until the screen starts another one and returns that intent. */
	static Intent next(Activity screen) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		settle();
		return next[0];
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}

	/** Logs in on activity.LoginActivity and opens the hub's 物业缴费; returns the hub. */
	static MainActivity newHubAtFees(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		MainActivity hub = open(MainActivity.class, next(login));
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		settle();
		return hub;
	}

	static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	/** Logs in on the old generation's LoginFirstActivity and opens its 管家 tab; returns the main screen. */
	static com.gardarel.activity.main.MainActivity oldMainAtButler(String phone) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login).performClick();
		com.gardarel.activity.main.MainActivity main = open(com.gardarel.activity.main.MainActivity.class, next(login));
		((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(1).performClick();
		settle();
		return main;
	}
}
