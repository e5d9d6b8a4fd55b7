package com.gardarel.repair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.repairrecord.activity.RepairRecordMainActivity;
import com.gardarel.repairrecord.fragment.RepairRecordListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Logs in on the new generation's login screen, opens the hub's 报事报修 (life grid position 1), and
 * taps a button of the first address there; the repair screens start from the intent it sends.
 */
abstract class RepairTestBase extends StandInTestBase {

	/** The intent that the first address's button (item_repair_btn, item_watch_btn) of 报事报修 starts, or null. */
	static Intent fromRepairHub(String phone, int buttonId) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		settle();
		MainActivity hub = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		settle();
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		settle();

		ListView addresses = null;
		for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (f instanceof RepairRecordListFragment) {
				addresses = (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		assertEquals(1, addresses.getAdapter().getCount());
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		addresses.getAdapter().getView(0, null, addresses).findViewById(buttonId).performClick();
		settle();
		return shadowOf(hub).getNextStartedActivity();
	}

	/** Runs the main looper's clock on, so that views are laid out (a ViewPager makes its pages then). */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	/** The list of one page of RepairRecordMainActivity (0 waiting, 1 in hand, 2 finished), after tapping its tab. */
	static ListView page(RepairRecordMainActivity main, int tabId, int position) {
		main.findViewById(tabId).performClick();
		frame();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		pager.getAdapter().finishUpdate(pager);
		frame();
		return ((PullToRefreshListView) page.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	/** The list's own adapter (inside the pull-to-refresh header wrapper). */
	static ListAdapter items(ListView list) {
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps row i of a pull-to-refresh list (its header is row 0). */
	static void tapRow(ListView list, int i) {
		list.performItemClick(items(list).getView(i, null, list), i + 1, i);
	}
}
