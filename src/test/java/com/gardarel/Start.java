package com.gardarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.base.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The start (README): runs the app under Robolectric from the manifest's launcher, the activity that
 * the MAIN/LAUNCHER intent resolves to, against the stand-in server (StandInTestBase points the app's
 * stored addresses at it), and prints the texts of each screen it reaches.
 *
 *   mvn -q test -Dtest=Start                               first run: the guide, then the login screen
 *   mvn -q test -Dtest=Start -Dlogin=13800000001:123456    then a login on that screen: the five-tab main
 *                                                          screen; then a second start, with the stored
 *                                                          login: the main screen again
 */
public class Start extends StandInTestBase {

	@Test
	public void start() {
		Activity screen = launch();
		print(screen);
		screen = nextScreen();
		print(screen);
		if (screen instanceof com.gardarel.activity.GuideActivity) {
			screen = throughGuide(screen);
			print(screen);
		}
		String login = System.getProperty("login", "");
		if (login.isEmpty() || !(screen instanceof com.gardarel.activity.user.LoginFirstActivity)) {
			return;
		}
		String[] account = login.split(":", 2);
		screen = login(screen, account[0], account.length > 1 ? account[1] : "");
		print(screen);

		System.out.println("== 再次启动（已登录） ==");
		screen = launch();
		print(screen);
		screen = nextScreen();
		print(screen);
	}

	/**
	 * Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to, with no screen of an
	 * earlier start or test open (AppManager's list of screens is static); started services keep running.
	 */
	static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		AppManager.getInstance().AppExit(app);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		if (info == null) {
			throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
		}
		Activity screen = open(main.setClassName(app, info.activityInfo.name));
		startServices();
		return screen;
	}

	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static Context servicesOf;

	/** Runs the services that the app started (Robolectric only records a startService), one instance each. */
	static void startServices() {
		if (servicesOf != RuntimeEnvironment.getApplication()) {
			services.clear();
			servicesOf = RuntimeEnvironment.getApplication();
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			try {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
							.create().get());
				}
				services.get(name).onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The screen of the intent's class, started (StandInTestBase.start). */
	static Activity open(Intent intent) {
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper's clock run until the app starts another screen, and opens that screen. */
	static Activity nextScreen() {
		Intent next = next();
		settle();
		Activity screen = open(next);
		startServices();
		settle();
		return screen;
	}

	/** Swipes the guide to its last page and taps 立即体验; returns the screen it opens. */
	static Activity throughGuide(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		guide.findViewById(R.id.guide_start).performClick();
		return nextScreen();
	}

	/** Fills phone and password on LoginFirstActivity and taps 登录; returns the screen it opens. */
	static Activity login(Activity screen, String phone, String password) {
		typeLogin(screen, phone, password);
		try {
			return nextScreen();
		} catch (AssertionError e) {
			System.out.println("  （提示）" + ShadowToast.getTextOfLatestToast());
			throw e;
		}
	}

	/** Prints the screen's name, then every text on it that is on screen (an empty field's hint). */
	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName() + " ==");
		print(screen.getWindow().getDecorView());
		System.out.flush();
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (!text.isEmpty()) {
				System.out.println("  " + text.replace("\n", " / "));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
