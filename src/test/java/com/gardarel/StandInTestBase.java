package com.gardarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gardarel.activity.LoadingActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.base.AppManager;
import com.gardarel.standin.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the tests that talk to the stand-in server (stubs/server): starts it once per JVM, resets
 * its store to the seed before each test, and points the app's stored addresses (EffectiveIP) at it.
 * HTTP threads post their results to the main looper: let them arrive with waitUntil(…) or settle().
 * A verification code "sent" to a phone is StandIn.smsCode(phone).
 * Below: the steps the tests share, once: both generations' logins on their own screens, the screens
 * the app opens, and finding, reading and tapping what a screen shows.
 */
@RunWith(StandInTestBase.Runner.class)
public abstract class StandInTestBase {

	/** Robolectric, with the stand-in (and the Gson it shares records in) loaded once for the whole JVM. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.gardarel.standin.").doNotAcquirePackage("com.google.gson.").build();
		}
	}

	@Before
	public void standInSetUp() {
		StandIn.start();
		StandIn.reset();
		String base = StandIn.base();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE).edit().putString("name", "standin")
				.putString("ip_java", base + "java/").putString("ip_php", base + "php/")
				.putString("ip_file", base + "img/").putString("path", base + "ip/").commit();
		// WelcomeActivity clears the stored addresses on a first start (en_state unset).
		app.getSharedPreferences("ENVIRON_STATE", Context.MODE_PRIVATE).edit().putString("en_state", "0").commit();
		// As in a new process: no screen of an earlier test is open (AppManager's list is static, and
		// the old logins finish instead of opening the main screen when one is listed).
		AppManager.getInstance().AppExit(app);
	}

	/** Lets the calls a test's screens still have on the way land in that test, not in the next one. */
	@After
	public void standInSettle() {
		settle();
	}

	/**
	 * Runs the main looper, and its clock 100 ms at a time (delayed posts, layout passes), until cond
	 * holds; fails after 10 s.
	 */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; last toast: " + toast());
			}
			sleep(10);
		}
	}

	/** Runs the main looper until the stand-in has served nothing for 300 ms. */
	protected static void settle() {
		long start = System.currentTimeMillis();
		do {
			ShadowLooper.idleMainLooper();
			sleep(20);
		} while (!StandIn.quiet(start, 300) && System.currentTimeMillis() < start + 10000);
		ShadowLooper.idleMainLooper();
	}

	/** Whether a request thread of the screens in this package (a run() of theirs) still runs. */
	protected static boolean requestThreadRunning(String screens) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(screens) && "run".equals(frame.getMethodName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** What the stand-in serves at this address (a page the app shows in a web view), as text. */
	protected static String served(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError("nothing served at " + url, e);
		}
	}

	/** The seeded users' password (stubs/server/seed.json). */
	protected static final String PASSWORD = "123456";

	/**
	 * Types phone and password on a login screen of either generation (LoginFirstActivity,
	 * activity.LoginActivity) and taps 登录.
	 */
	protected static void typeLogin(Activity login, String phone, String password) {
		boolean old = login instanceof LoginFirstActivity;
		type(login, old ? R.id.login_name : R.id.et_phone, phone);
		type(login, old ? R.id.login_pwd : R.id.et_password, password);
		click(login, old ? R.id.login : R.id.rl_login_btn);
	}

	/** Logs in on the login screen of a generation; the intent of the main screen that it opens. */
	private static Intent login(Class<? extends Activity> screen, Class<? extends Activity> main, String phone) {
		typeLogin(start(screen, null).get(), phone, PASSWORD);
		Intent intent = next(main);
		settle();
		return intent;
	}

	/**
	 * Logs in on the old generation's LoginFirstActivity (user/login_pwd.do; it keeps the uid, session
	 * and houses); the intent of the main screen that it opens.
	 */
	protected static Intent oldLogin(String phone) {
		return login(LoginFirstActivity.class, com.gardarel.activity.main.MainActivity.class, phone);
	}

	/** Logs in on the old generation and opens its main screen. */
	protected static com.gardarel.activity.main.MainActivity oldMain(String phone) {
		return open(com.gardarel.activity.main.MainActivity.class, oldLogin(phone));
	}

	/** Taps tab i of the old main screen: 0 首页, 1 管家, 2 开门, 3 社区, 4 我的. */
	protected static void tab(com.gardarel.activity.main.MainActivity main, int i) {
		((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildAt(i).performClick();
		settle();
	}

	/**
	 * Logs in on the new generation's activity.LoginActivity (fm/login; it keeps the authToken, image
	 * server and user); the intent of the hub that it opens.
	 */
	protected static Intent newLogin(String phone) {
		return login(LoginActivity.class, com.gardarel.activity.MainActivity.class, phone);
	}

	/** Logs in on the new generation and opens its hub. */
	protected static com.gardarel.activity.MainActivity newHub(String phone) {
		return open(com.gardarel.activity.MainActivity.class, newLogin(phone));
	}

	/**
	 * Taps a push notification whose extra JSON is extra: JPush's NOTIFICATION_OPENED broadcast to the
	 * app's receiver (the manifest's JpushReceiver); opens the LoadingActivity that it starts, past the
	 * guide that it shows on its first start.
	 */
	protected static LoadingActivity tapPush(String extra) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		LoadingActivity loading = openNext(LoadingActivity.class);
		ViewPager guide = (ViewPager) loading.findViewById(R.id.viewpager);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		click(loading, R.id.loading_guide_into_iv);
		settle();
		return loading;
	}

	/** Taps the hub's 我的 tab (MineFragment) and lets its profile load. */
	protected static void mineTab(com.gardarel.activity.MainActivity hub) {
		click(hub, R.id.main_tab_mine);
		settle();
	}

	/** The hub's 我的 → its settings icon: the settings screen. */
	protected static SettingActivity settings(com.gardarel.activity.MainActivity hub) {
		mineTab(hub);
		click(hub, R.id.iv_left4mine);
		return openNext(SettingActivity.class);
	}

	/** Taps the item at position of the hub's 生活 grid (which sends the hub a fragmenttype). */
	protected static void lifeGrid(com.gardarel.activity.MainActivity hub, int position) {
		click(hub, R.id.main_tab_life);
		settle();
		tapRow(hub.findViewById(R.id.life_gridview), position);
		settle();
	}

	/**
	 * The next screen that the app starts (from any of its screens), waited for; its intent. Robolectric
	 * hands out the last one started first: one started already is taken before the looper runs on.
	 */
	protected static Intent next() {
		Intent[] next = new Intent[1];
		BooleanSupplier started = () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null;
		if (!started.getAsBoolean()) {
			waitUntil(started);
		}
		return next[0];
	}

	/** The next screen that the app starts, checked to be of this type; its intent. */
	protected static Intent next(Class<? extends Activity> type) {
		Intent intent = next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Builds the screen with the intent (null: the screen's own) and takes it through its start as
	 * Android does: a screen that finishes in onCreate is not started or resumed.
	 */
	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
		if (!screen.get().isFinishing()) {
			screen.start().postCreate(null).resume().visible();
		}
		return screen;
	}

	/** Starts the screen with the intent (null: the screen's own) and lets its first calls finish. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = start(type, intent).get();
		settle();
		return screen;
	}

	/** Opens the next screen that the app starts, checked to be of this type. */
	protected static <T extends Activity> T openNext(Class<T> type) {
		return open(type, next(type));
	}

	/** Hands the result of answered, which request started, back to from. */
	protected static void handBack(Activity from, Intent request, Activity answered) {
		shadowOf(from).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	/** A small picture written under the external storage root, where the camera and the album keep theirs. */
	protected static File picture(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** The first text view in root (root included) that shows this text, or null. */
	protected static TextView withText(View root, String text) {
		return find(root, v -> text.equals(v.getText().toString()));
	}

	/** Clicks the text view in root that shows this text. */
	protected static void clickText(View root, String text) {
		TextView view = withText(root, text);
		assertNotNull("nothing shows " + text, view);
		view.performClick();
	}

	/** Clicks a view of the dialog shown last. */
	protected static void clickDialog(int id) {
		View view = ShadowDialog.getLatestDialog().findViewById(id);
		assertNotNull("the last dialog has no such view", view);
		view.performClick();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types text into the comment box that the old generation pops up (infor), and sends it. */
	protected static void comment(String text) {
		View box = popup();
		((TextView) box.findViewById(R.id.infor)).setText(text);
		box.findViewById(R.id.send).performClick();
	}

	/** The text of the latest toast (the app's own toasts show it in a text view of theirs), or "". */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		String text = t == null ? "" : ShadowToast.getTextOfLatestToast();
		if (t == null || text != null && !text.isEmpty()) {
			return text;
		}
		TextView shown = find(t.getView(), v -> v.getText().length() > 0);
		return shown == null ? "" : text(shown);
	}

	private static TextView find(View view, Predicate<TextView> match) {
		if (view instanceof TextView && match.test((TextView) view)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The fragment of this type that the screen holds. */
	protected static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	/** The list or grid view of a pull-to-refresh list or grid (its refreshable view), or the view itself. */
	protected static AbsListView list(View view) {
		return view instanceof PullToRefreshAdapterViewBase
				? ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView() : (AbsListView) view;
	}

	/** The rows of a list, grid or pull-to-refresh list: its own adapter, without header and footer rows. */
	protected static ListAdapter rows(View list) {
		ListAdapter adapter = list(list).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/** The view of row i of a list, grid or pull-to-refresh list (counted without header rows). */
	protected static View row(View list, int i) {
		return rows(list).getView(i, null, list(list));
	}

	/** How many rows a list shows (without header and footer rows); 0 while it has no adapter. */
	protected static int count(View list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Taps row i of a list, grid or pull-to-refresh list, counted without header rows. */
	protected static void tapRow(View list, int i) {
		AbsListView view = list(list);
		int position = (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0) + i;
		ListAdapter adapter = view.getAdapter();
		view.performItemClick(adapter.getView(position, null, view), position, adapter.getItemId(position));
	}

	/** Taps the row of a list, grid or pull-to-refresh list that shows this text. */
	protected static void tapRow(View list, String text) {
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (withText(row(list, i), text) != null) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
