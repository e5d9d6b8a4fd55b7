package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** What the services tests share: the hub's lists of services, their paged screens, and a call the server records. */
abstract class ServicesTestBase extends StandInTestBase {

	/**
	 * Logs in on the new generation and opens the item at position of the hub's life grid; once its
	 * list (lv_friend_list) shows rows rows, taps row i.
	 */
	static void tapHubList(int position, int rows, int i) {
		com.gardarel.activity.MainActivity hub = newHub("13800000001");
		lifeGrid(hub, position);
		View list = hub.findViewById(R.id.lv_friend_list);
		waitUntil(() -> count(list) == rows);
		tapRow(list, i);
	}

	/** Opens the next screen, of this type, once its pager shows its one page with the view. */
	static <T extends Activity> T openPaged(Class<T> type, int pagerId, int viewId) {
		T screen = openNext(type);
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		waitUntil(() -> pager.getAdapter().getCount() == 1 && screen.findViewById(viewId) != null);
		return screen;
	}

	/** Starts the next screen, of this type, and re-creates it as a rotation does; the new screen. */
	static <T extends Activity> T rotatedNext(Class<T> type) {
		ActivityController<T> screen = start(type, next(type));
		settle();
		screen.recreate();
		settle();
		return screen.get();
	}

	/** Checks that the app calls tel next, and waits until the server keeps one call among records; that one. */
	static JsonObject called(String tel, String records) {
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		List<JsonObject> dials = StandIn.store().list(records);
		waitUntil(() -> dials.size() == 1);
		return dials.get(0);
	}
}
