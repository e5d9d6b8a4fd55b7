package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA statistics SDK's settings. The values are only kept here; the
 * stand-in StatService records events locally and sends nothing.
 */
public class StatConfig {

	private static boolean sEnableStatService = true;
	private static int sSessionTimoutMillis = 30000;
	private static int sMaxDaySessionNumbers = 20;
	private static int sMaxSendRetryCount = 3;
	private static StatReportStrategy sStatSendStrategy = null;
	private static boolean sDebugEnable = false;

	public static void setEnableStatService(boolean enable) {
		sEnableStatService = enable;
	}

	public static boolean isEnableStatService() {
		return sEnableStatService;
	}

	public static void setSessionTimoutMillis(int millis) {
		sSessionTimoutMillis = millis;
	}

	public static void setMaxDaySessionNumbers(int number) {
		sMaxDaySessionNumbers = number;
	}

	public static void setMaxSendRetryCount(int count) {
		sMaxSendRetryCount = count;
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		sStatSendStrategy = strategy;
	}

	public static void setDebugEnable(boolean debug) {
		sDebugEnable = debug;
	}

	public static boolean isDebugEnable() {
		return sDebugEnable;
	}
}
