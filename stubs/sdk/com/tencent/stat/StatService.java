package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the Tencent MTA statistics SDK. Each tracked event is logged when StatConfig's
 * debug flag is on; nothing is sent anywhere. While the stat service is disabled in StatConfig,
 * events are dropped.
 */
public class StatService {

	private static final String TAG = "StatService";

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		record(eventId, args == null || args.length == 0 ? "" : join(args));
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		record(eventId, properties == null ? "" : properties.toString());
	}

	private static void record(String eventId, String values) {
		if (!StatConfig.isEnableStatService() || eventId == null) {
			return;
		}
		if (StatConfig.isDebugEnable()) {
			Log.d(TAG, values.length() == 0 ? eventId : eventId + "|" + values);
		}
	}

	private static String join(String[] args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(args[i]);
		}
		return sb.toString();
	}
}
