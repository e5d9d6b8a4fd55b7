package com.gardarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.communitynotice.fragment.CommunityNoticeFragment;
import com.gardarel.homepage.fragment.HomePageFragment;
import com.gardarel.model.HlcCommunitynews;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The new generation's login lands on its hub, and a life-grid item (a fragmenttype broadcast)
 * shows its screen in the hub.
 */
public class NewHubTest extends StandInTestBase {

	@Test
	public void loginOpensHubWhoseGridShowsNotices() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.rl_login_btn).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		settle();

		MainActivity hub = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		settle();
		assertTrue(fragment(hub, HomePageFragment.class).isVisible());
		assertTrue(((TextView) hub.findViewById(R.id.homepage_current_community_txt)).getText().toString()
				.contains("翠苑花园"));

		// 生活 → 社区公告 (grid position 3 sends fragmenttype 0)
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		settle();

		assertTrue(fragment(hub, CommunityNoticeFragment.class).isVisible());
		assertFalse(fragment(hub, HomePageFragment.class).isVisible());
		assertEquals(View.GONE, hub.findViewById(R.id.main_bottombar).getVisibility());
		ListAdapter notices = ((HeaderViewListAdapter) ((PullToRefreshListView) hub
				.findViewById(R.id.communitynotice_listview)).getRefreshableView().getAdapter()).getWrappedAdapter();
		// the community's news (flag 1); its property notices (flag 0) are not listed here
		assertEquals(1, notices.getCount());
		assertEquals("翠苑花园端午包粽子活动", ((HlcCommunitynews) notices.getItem(0)).getNotice_title());
	}

	private static <T extends Fragment> T fragment(MainActivity hub, Class<T> type) {
		for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		assertNotNull(type.getSimpleName() + " not in the hub", null);
		return null;
	}
}
