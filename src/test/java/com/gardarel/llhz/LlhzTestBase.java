package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsStatusActivity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Neighbour lending tests: log in on the new generation's login screen, follow the screens the app
 * opens, and hand a picker's answer back to the screen that asked for it.
 */
abstract class LlhzTestBase extends StandInTestBase {

	/**
	 * Logs in as the seeded user with this phone; the login screen stores authToken, imageServer and
	 * fmUuid, and starts the hub (the intent returned).
	 */
	static Intent login(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent hub = started(login, MainActivity.class);
		settle();
		return hub;
	}

	/** The intent of the screen that from started last, checked to be of this type. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the screen that from started last, and lets its first requests finish. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		T screen = Robolectric.buildActivity(type, started(from, type)).setup().get();
		settle();
		return screen;
	}

	/** Clicks opener, picks the row with this text in the picker (LlhzGoodsStatusActivity) and hands its answer to from. */
	static void pick(Activity from, View opener, String label) {
		opener.performClick();
		Intent request = started(from, LlhzGoodsStatusActivity.class);
		LlhzGoodsStatusActivity picker = Robolectric.buildActivity(LlhzGoodsStatusActivity.class, request).setup()
				.get();
		settle();
		ListView list = (ListView) picker.findViewById(R.id.llhz_goodsstatus_listview);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) v.findViewById(R.id.llhz_goodsstatus_txt)).getText().toString())) {
				row = i;
				list.performItemClick(v, i, i);
			}
		}
		assertTrue(label + " not offered", row >= 0);
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The rows of a pull-to-refresh list (without its header). */
	static ListAdapter rows(View pullToRefreshList) {
		return ((HeaderViewListAdapter) ((PullToRefreshListView) pullToRefreshList).getRefreshableView().getAdapter())
				.getWrappedAdapter();
	}

	/** Taps row i of a pull-to-refresh list (the header is position 0). */
	static void tap(View pullToRefreshList, int i) {
		ListView list = ((PullToRefreshListView) pullToRefreshList).getRefreshableView();
		list.performItemClick(rows(pullToRefreshList).getView(i, null, list), i + 1, i + 1);
	}

	/** The index of the goods with this name in a goods list. */
	static int row(ListAdapter goods, String name) {
		for (int i = 0; i < goods.getCount(); i++) {
			if (name.equals(((NeighbourEntity) goods.getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps an item of the lists screen's menu (its 更多 popup). */
	static void menu(LlhzDetailActivity lists, int item) {
		lists.findViewById(R.id.llhz_detail_title_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
