package com.gardarel.door;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.user.LoginFirstActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Logins through each generation's own login screen, and the ways to the door screens. */
abstract class DoorTestBase extends StandInTestBase {

	/** The door screens play the key sound (res/raw/anniu): under Robolectric any media is a silent one. */
	@Before
	public void keySound() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Runs the main looper, its clock too, until the screen starts another one; that one's intent. */
	static Intent next(Activity screen) {
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return screen;
	}

	/** Logs in on the old generation's LoginFirstActivity; its main screen on the 开门 tab. */
	static com.gardarel.activity.main.MainActivity oldDoorTab(String phone) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login).performClick();
		com.gardarel.activity.main.MainActivity main = open(com.gardarel.activity.main.MainActivity.class, next(login));
		((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(2).performClick();
		settle();
		return main;
	}

	/** Logs in on the new generation's LoginActivity; the intent of the hub it opens. */
	static Intent newLogin(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent hub = next(login);
		settle();
		return hub;
	}

	/** The text of the latest toast (the app's toasts are custom views holding a TextView), or "". */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		String text = t == null ? null : ShadowToast.getTextOfLatestToast();
		return t == null ? "" : text != null && !text.isEmpty() ? text : text(t.getView());
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = text(((ViewGroup) v).getChildAt(i));
			if (!s.isEmpty()) {
				return s;
			}
		}
		return "";
	}
}
