package com.gardarel.settings;

import android.content.Intent;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.MainActivity;

import org.robolectric.android.controller.ActivityController;

/** The way the settings and profile tests reach the new hub's 我的 tab. */
abstract class SettingsTestBase extends StandInTestBase {

	/** The new hub on its 我的 tab (MineFragment), its profile loaded. */
	static ActivityController<MainActivity> mineTab(Intent hubIntent) {
		ActivityController<MainActivity> hub = start(MainActivity.class, hubIntent);
		settle();
		mineTab(hub.get());
		return hub;
	}
}
