package com.gardarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens screens with string extras given as two parallel arrays: keys[i] gets values[i]. From a
 * context that is not an activity (the application context) the screen opens in a new task.
 */
public class ActUtil {

	private static ActUtil instance;

	private ActUtil() {
	}

	public static synchronized ActUtil getInstance() {
		if (instance == null) {
			instance = new ActUtil();
		}
		return instance;
	}

	public void MoveToNewAct(Context context, Class<?> cls) {
		MoveToNewAct(context, cls, null, null);
	}

	public void MoveToNewAct(Context context, Class<?> cls, String[] keys, String[] values) {
		context.startActivity(buildIntent(context, cls, keys, values));
	}

	/**
	 * From an activity the screen is opened for a result with requestCode; from any other
	 * context it is only opened.
	 */
	public void MoveToNewActForReSult(Context context, Class<?> cls, String[] keys, String[] values,
			int requestCode) {
		Intent intent = buildIntent(context, cls, keys, values);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Only the pairs both arrays hold are put; extra keys or values are left out.
	 */
	private Intent buildIntent(Context context, Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(context, cls);
		if (keys != null && values != null) {
			int n = Math.min(keys.length, values.length);
			for (int i = 0; i < n; i++) {
				intent.putExtra(keys[i], values[i]);
			}
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
