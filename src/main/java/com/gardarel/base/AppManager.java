package com.gardarel.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the old generation's open activities: BaseActivity and BaseFragmentActivity add each one
 * on creation and drop it on destruction. The newest is on top of the stack, and "the current
 * activity" is that one.
 *
 * Besides the stack it keeps a separate list for the login and registration screens
 * (addActTolist), which finishAllAct closes together once the user is in.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private final List<Activity> actList = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes the current (newest) activity, if there is one.
	 */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * Drops the activity from the stack and finishes it unless it is already finishing.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			actList.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		finishAll(activityStack);
	}

	/**
	 * Whether an activity of this class is open.
	 */
	public boolean findActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity != null && activity.getClass().equals(cls) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a login or registration screen to the list finishAllAct closes.
	 */
	public void addActTolist(Activity activity) {
		if (activity != null && !actList.contains(activity)) {
			actList.add(activity);
		}
	}

	/**
	 * Finishes every screen added with addActTolist and empties the list.
	 */
	public void finishAllAct() {
		finishAll(actList);
	}

	/**
	 * Empties the list and finishes each of its activities that is not already finishing.
	 */
	private static void finishAll(List<Activity> list) {
		List<Activity> all = new ArrayList<Activity>(list);
		list.clear();
		for (Activity activity : all) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Leaves the app: every open activity is finished.
	 */
	public void AppExit(Context context) {
		finishAllAct();
		finishAllActivity();
	}
}
