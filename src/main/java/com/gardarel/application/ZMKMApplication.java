package com.gardarel.application;

import android.app.Activity;
import android.app.Application;

import com.gardarel.db.MyPreferences;
import com.gardarel.model.Pay;
import com.gardarel.model.Portal;
import com.gardarel.model.Reminders;
import com.gardarel.utils.OtherHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's Application, shared by both generations of screens. It holds the state that screens
 * hand to each other through the application object, and sets up the image loader and the
 * preference store that screens use without setting them up themselves.
 */
public class ZMKMApplication extends Application {

	private static ZMKMApplication instance;

	/** The new generation's open activities; BaseActivity adds and removes itself. */
	public List<Activity> activityList = new ArrayList<Activity>();

	/** List mode handed to LLHZActivity ("mine", "mine2"), or "exit" after logging out. */
	public String flag;

	/** Push reminders received, kept in storage by OtherHelper.writeReminders. */
	public List<Reminders> remindersList = new ArrayList<Reminders>();

	/** The shop's wifiId when a shop or gift screen is opened. */
	public String wifiId;

	/** The sex chosen in SexActivity: 0 male, 1 female, -1 not chosen. */
	public int sex = -1;

	/** Set when a full-screen picture is opened from the topic list, cleared by FullImageActivity. */
	public boolean isFull = false;

	/** The uuid of the lending item being replied to. */
	public String uuid;

	/** The bought products the gift list showed, for the order pages. */
	public LinkedList<Pay> payList = new LinkedList<Pay>();

	/** Ad ids already counted in ProductInfoActivity. */
	public List<String> adIdList = new ArrayList<String>();

	/** Ad ids already counted in ShopDetailFragmentActivity. */
	public List<String> adIdshopList = new ArrayList<String>();

	/** How many ads the current ad page holds, and how many of them were counted. */
	public int adIdForRedNum = 0;
	public int adIdForRedNumCount = 0;

	/** The ads a detail pager shows when opened at a given page (extra "currentSel"). */
	public LinkedList<Portal> portalList = new LinkedList<Portal>();

	public static ZMKMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MyPreferences.getInstance().init(this);
		remindersList.addAll(OtherHelper.readReminders(this));
	}
}
