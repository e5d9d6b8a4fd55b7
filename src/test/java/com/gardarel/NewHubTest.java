package com.gardarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.gardarel.activity.MainActivity;
import com.gardarel.activity.PlanViewActivity;
import com.gardarel.communitynotice.fragment.CommunityNoticeFragment;
import com.gardarel.homepage.fragment.HomePageFragment;
import com.gardarel.model.HlcCommunitynews;

import org.junit.Test;

/**
 * The new generation's login lands on its hub, and a life-grid item (a fragmenttype broadcast)
 * shows its screen in the hub, or opens the community's page.
 */
public class NewHubTest extends StandInTestBase {

	@Test
	public void loginOpensHubWhoseGridShowsNotices() {
		MainActivity hub = newHub("13800000001");
		assertTrue(fragment(hub, HomePageFragment.class).isVisible());
		assertTrue(text(hub, R.id.homepage_current_community_txt).contains("翠苑花园"));

		// 生活 → 社区公告 (grid position 3 sends fragmenttype 0)
		lifeGrid(hub, 3);

		assertTrue(fragment(hub, CommunityNoticeFragment.class).isVisible());
		assertFalse(fragment(hub, HomePageFragment.class).isVisible());
		assertEquals(View.GONE, hub.findViewById(R.id.main_bottombar).getVisibility());
		ListAdapter notices = rows(hub.findViewById(R.id.communitynotice_listview));
		// the community's news (flag 1); its property notices (flag 0) are not listed here
		assertEquals(1, notices.getCount());
		assertEquals("翠苑花园端午包粽子活动", ((HlcCommunitynews) notices.getItem(0)).getNotice_title());
	}

	@Test
	public void gridOpensTheCommunitysPlanViewAndPanorama() {
		MainActivity hub = newHub("13800000001");
		// 生活 → 小区平面图 (grid position 10 sends fragmenttype 13)
		lifeGrid(hub, 10);
		String plan = shownPage(openNext(PlanViewActivity.class));
		assertTrue(plan.contains("<h1>翠苑花园平面图</h1>"));
		assertTrue(plan.contains("<li>2幢: 1单元</li>"));

		// 小区全景 (position 9 sends fragmenttype 12)
		lifeGrid(hub, 9);
		String panorama = shownPage(openNext(PlanViewActivity.class));
		assertTrue(panorama.contains("<h1>翠苑花园全景</h1>"));
		assertTrue(panorama.contains("img/upload/panorama-0001.png"));
	}

	/** What the stand-in serves at the address that the plan-view screen's web view loads. */
	private static String shownPage(PlanViewActivity screen) {
		return served(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
