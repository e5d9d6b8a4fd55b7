package com.gardarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.activity.GuideActivity;
import com.gardarel.activity.WelcomeActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start from the manifest's launcher: a first run passes the guide to the login screen, and a login
 * there against the stand-in opens the five-tab main screen with the community's news.
 */
public class StartTest extends StandInTestBase {

	@Test
	public void firstRunShowsGuideThenLogin() {
		assertTrue(Start.launch() instanceof WelcomeActivity);
		Activity guide = Start.nextScreen();
		assertTrue(guide instanceof GuideActivity);
		assertTrue(Start.throughGuide(guide) instanceof LoginFirstActivity);
	}

	/** A start that knows only where the server list is: the group found there is kept whole, and the start's requests end. */
	@Test
	public void startKeepsTheServerGroupThatItFinds() {
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE);
		stored.edit().putString("ip_java", "").putString("ip_php", "").putString("ip_file", "").commit();
		Start.launch();
		waitUntil(() -> (StandIn.base() + "java/").equals(stored.getString("ip_java", "")));
		assertEquals(StandIn.base() + "img/", stored.getString("ip_file", ""));
		waitUntil(() -> !requestThreadRunning("com.gardarel.service.NeighborService"));
	}

	@Test
	public void loginOpensFiveTabMain() {
		Start.launch();
		Activity main = Start.login(Start.throughGuide(Start.nextScreen()), "13800000001", PASSWORD);
		assertTrue(main instanceof MainActivity);

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		String[] labels = { "首页", "管家", "开门", "社区", "我的" };
		assertEquals(labels.length, tabs.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
		}
		// the home tab lists news and events (notice_type 1, 2) that the stand-in keeps
		ListView news = (ListView) main.findViewById(R.id.home_list);
		assertTrue(news.getAdapter().getCount() > 0);
		for (int i = 0; i < news.getAdapter().getCount(); i++) {
			String title = ((TextView) news.getAdapter().getView(i, null, news).findViewById(R.id.home_list_title))
					.getText().toString();
			JsonObject stored = StandIn.store().find("noticeShare", "notice_title", title);
			assertTrue(title, stored != null && stored.get("notice_type").getAsInt() != 0);
		}
	}
}
