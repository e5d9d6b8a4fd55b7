/*
 * Debounces taps by comparing the current time with one static lastClickTime that is shared by
 * both isFastDoubleClick overloads and by isFastDoubleClickForAlbum. An accepted tap through any
 * of them resets the window for all of them. A rejected tap leaves the timestamp unchanged, so the
 * interval is always measured from the last accepted tap.
 */
package com.gardarel.utils;

public class ClickTimeSpanUtil {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// For example, with the last tap at 1000 ms and now at 1500 ms, the difference is 500,
		// which is under 700, so the tap is fast. A zero or negative difference counts as not
		// fast.
		if (0 < timeD && timeD < 700) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastDoubleClick(long intervalTime) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < intervalTime) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The caller supplies both timestamps and no shared state is read or written, so this can be
	 * called any number of times without affecting the other checks.
	 */
	public static boolean isFastWakeClick(long resumeTime, long currentTime, long intervalTime) {
		long timeD = currentTime - resumeTime;
		if (0 < timeD && timeD < intervalTime) {
			return true;
		}
		return false;
	}

	public static boolean isFastDoubleClickForAlbum(long intervalTime) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < intervalTime) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
