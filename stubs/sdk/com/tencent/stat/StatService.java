package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Tencent MTA statistics SDK. Each tracked event is recorded in memory (and
 * logged when StatConfig's debug flag is on); nothing is sent anywhere. While the stat service is
 * disabled in StatConfig, events are dropped.
 */
public class StatService {

	private static final String TAG = "StatService";

	private static final List<String> EVENTS = new ArrayList<String>();

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		record(eventId, args == null || args.length == 0 ? "" : join(args));
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		record(eventId, properties == null ? "" : properties.toString());
	}

	/**
	 * The events recorded so far, each as "id" or "id|values".
	 */
	public static List<String> getRecordedEvents() {
		synchronized (EVENTS) {
			return Collections.unmodifiableList(new ArrayList<String>(EVENTS));
		}
	}

	private static void record(String eventId, String values) {
		if (!StatConfig.isEnableStatService() || eventId == null) {
			return;
		}
		String entry = values.length() == 0 ? eventId : eventId + "|" + values;
		synchronized (EVENTS) {
			EVENTS.add(entry);
		}
		if (StatConfig.isDebugEnable()) {
			Log.d(TAG, entry);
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
