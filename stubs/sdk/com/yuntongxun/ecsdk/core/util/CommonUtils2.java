package com.yuntongxun.ecsdk.core.util;

/**
 * Stand-in for the Yuntongxun VoIP SDK's small helpers.
 */
public class CommonUtils2 {

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	public static int parseInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean nullAsFalse(Boolean value) {
		return value != null && value.booleanValue();
	}

	public static String nullAsEmpty(String value) {
		return value == null ? "" : value;
	}
}
