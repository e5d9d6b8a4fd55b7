package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA statistics SDK's settings. The stand-in StatService sends nothing,
 * so only the two switches it reads are kept: the service on or off, and the debug log.
 */
public class StatConfig {

	private static boolean sEnableStatService = true;
	private static boolean sDebugEnable = false;

	public static void setEnableStatService(boolean enable) {
		sEnableStatService = enable;
	}

	public static boolean isEnableStatService() {
		return sEnableStatService;
	}

	public static void setSessionTimoutMillis(int millis) {
	}

	public static void setMaxDaySessionNumbers(int number) {
	}

	public static void setMaxSendRetryCount(int count) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}

	public static void setDebugEnable(boolean debug) {
		sDebugEnable = debug;
	}

	public static boolean isDebugEnable() {
		return sDebugEnable;
	}
}
