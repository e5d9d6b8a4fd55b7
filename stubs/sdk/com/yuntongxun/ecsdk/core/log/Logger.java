package com.yuntongxun.ecsdk.core.log;

import android.util.Log;

/**
 * Stand-in for the Yuntongxun VoIP SDK's logger: formats the message with String.format and
 * forwards it to android.util.Log.
 */
public class Logger {

	public static String getLogTag(Class<?> clazz) {
		return "ECSDK." + clazz.getSimpleName();
	}

	public static void verbose(String tag, String format, Object... args) {
		Log.v(tag, format(format, args));
	}

	public static void debug(String tag, String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public static void error(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	public static void printErrStackTrace(String tag, Throwable throwable, String message) {
		Log.e(tag, message, throwable);
	}

	private static String format(String format, Object[] args) {
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (RuntimeException e) {
			return format;
		}
	}
}
