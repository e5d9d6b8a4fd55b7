package com.gardarel.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts the old generation sends with its requests: whether a network is up, the app's
 * version name and the device id.
 */
public class ClassUtils {

	private static ClassUtils instance;

	private ClassUtils() {
	}

	public static synchronized ClassUtils getInstance() {
		if (instance == null) {
			instance = new ClassUtils();
		}
		return instance;
	}

	/**
	 * Whether a network is connected.
	 */
	public boolean checkNetwork(Context context) {
		return OtherHelper.IsHaveInternet(context);
	}

	/**
	 * The installed versionName, or "" when it cannot be read.
	 */
	public String getVerName(Context context) {
		return OtherHelper.getVersionName(context);
	}

	/**
	 * The device id sent as "cilent_device": the system's ANDROID_ID, or "" when there is none.
	 */
	public String ReadDevId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
