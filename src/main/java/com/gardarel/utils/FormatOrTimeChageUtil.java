/*
 * Static helpers that turn epoch timestamps into display strings in fixed or caller-given
 * SimpleDateFormat patterns, parse date text back into second-based timestamps, and build weekday,
 * day-of-week and relative-time labels. Timestamps come in two units: the long-taking formatters
 * expect milliseconds, while the string-taking methods mostly expect whole seconds and append
 * three zeros to reach milliseconds. A new SimpleDateFormat is built on each call, so no formatter
 * is shared between threads. The getInstance singleton holds no state; all behavior is in static
 * methods.
 */
package com.gardarel.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class FormatOrTimeChageUtil {

	@SuppressWarnings("unused")
	private static final String TAG = FormatOrTimeChageUtil.class
			.getSimpleName();

	/**
	 * Holder idiom: INSTENCE is created the first time getInstance touches this nested class, and
	 * JVM class initialization makes that thread-safe.
	 */
	private static final class FormatOrTimeChageUtilHolder {
		private static final FormatOrTimeChageUtil INSTENCE = new FormatOrTimeChageUtil();
	}

	public static final FormatOrTimeChageUtil getInstance() {
		return FormatOrTimeChageUtilHolder.INSTENCE;
	}

	/**
	 * The kk field is hour 1 to 24, so midnight prints as 24 rather than 00; the same holds in
	 * FormatToDateTimeAll1, FormatToDateTime and FormatToTime, unlike the HH patterns elsewhere.
	 */
	public static String FormatToDateTimeAll(long millis) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd kk:mm:ss");
		return millisToDate(sDateFormat, millis);
	}

	public static String FormatToDateTimeAll1(long millis) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日  kk:mm:ss");
		return millisToDate(sDateFormat, millis);
	}

	public static String FormatToDateTime(long millis) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		return millisToDate(sDateFormat, millis);
	}

	public static String FormatToDate(long millis) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return millisToDate(sDateFormat, millis);
	}

	public static String FormatToTime(long millis) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sDateFormat = new SimpleDateFormat("kk:mm");
		return millisToDate(sDateFormat, millis);
	}

	public static String formatDateTime(long millis) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"MM.dd  HH:mm:ss");
		return millisToDate(sDateFormat, millis);
	}

	/**
	 * Formats in the formatter's time zone, which is the device default for every formatter built
	 * in this class.
	 */
	public static String millisToDate(SimpleDateFormat sDateFormat, long millis) {
		Date date = new Date(millis);
		return sDateFormat.format(date);
	}

	public static String dealDateTime(long date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String sd = null;
		// A value whose decimal form has exactly 10 digits is taken as seconds: 1500000000 becomes
		// 1500000000000 ms. Any other length, such as a 13-digit millisecond value, is used
		// unchanged.
		if (String.valueOf(date).length() == 10) {
			sd = sdf.format(new Date(1000 * date));
		} else {
			sd = sdf.format(new Date(date));
		}
		return sd;
	}

	/**
	 * Appending 000 multiplies the seconds by 1000 as text, so "1500000000" becomes 1500000000000
	 * ms; non-numeric or fractional text makes Long.valueOf throw NumberFormatException. Null,
	 * empty or the literal "null" yield an empty string.
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	/**
	 * Same guards and default pattern as timeStamp2Date, but the string is already milliseconds.
	 */
	public static String ts2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds)));
	}

	/**
	 * Returns whole seconds, truncated by division. Any failure, including null arguments or text
	 * that does not match format, prints the stack trace and returns an empty string.
	 */
	public static String date2TimeStamp(String date_str, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String timeStamp() {
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		return t;
	}

	/**
	 * Today as yyyy-MM-dd, prefixed with a space.
	 */
	public static String NowDatas() {
		Date dt = new Date();

		SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
		return " " + matter1.format(dt);
	}


	public static String NowDatas1() {
		// Uses a fixed GMT+8 zone, not the device zone; month and day are not zero-padded, and
		// only the date part is returned.
		Time time = new Time("GMT+8");
		time.setToNow();

		int year = time.year;
		// Time.month is zero-based
		int month = time.month + 1;
		int day = time.monthDay;
		int minute = time.minute;
		int hour = time.hour;
		int second = time.second;
		return " " + year + "-" + month + "-" + day;
	}

	public static String getWeek(long timeStamp) {

		String week = null;

		Calendar cd = Calendar.getInstance();

		cd.setTime(new Date(timeStamp));

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int mydate = cd.get(Calendar.DAY_OF_WEEK);

		if (mydate == 1) {
			week = " 星期天";
		} else if (mydate == 2) {
			week = " 星期一";
		} else if (mydate == 3) {
			week = " 星期二";
		} else if (mydate == 4) {
			week = " 星期三";
		} else if (mydate == 5) {
			week = " 星期四";
		} else if (mydate == 6) {
			week = " 星期五";
		} else if (mydate == 7) {
			week = " 星期六";
		}
		return week;
	}

	/**
	 * Same DAY_OF_WEEK mapping as getWeek: Sunday and Saturday share one label, and Monday through
	 * Friday each get a digit pair whose digits differ by 5.
	 */
	public static String getLimitNum(long timeStamp) {

		String limitnum = null;

		Calendar cd = Calendar.getInstance();

		cd.setTime(new Date(timeStamp));

		int mydate = cd.get(Calendar.DAY_OF_WEEK);

		if (mydate == 1) {
			limitnum = "不限号";
		} else if (mydate == 2) {
			limitnum = "1/6";
		} else if (mydate == 3) {
			limitnum = "2/7";
		} else if (mydate == 4) {
			limitnum = "3/8";
		} else if (mydate == 5) {
			limitnum = "4/9";
		} else if (mydate == 6) {
			limitnum = "5/0";
		} else if (mydate == 7) {
			limitnum = "不限号";
		}
		return limitnum;
	}

	public static String NowWeaks() {

		Calendar calendar = Calendar.getInstance();

		// Shifting down by one makes Sunday 0 and Saturday 6.
		int sum = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String Weak = "";
		switch (sum) {

		case 0:
			Weak = "Sunday 星期日";
			break;
		case 1:
			Weak = "Monday 星期一";
			break;
		case 2:
			Weak = "Tuesday 星期二";
			break;
		case 3:
			Weak = "Wednesday 星期三";
			break;
		case 4:
			Weak = "Thursday 星期四";
			break;
		case 5:
			Weak = "Friday 星期五";
			break;
		case 6:
			Weak = "Saturday 星期六";
			break;

		}
		return Weak;
	}

	/**
	 * True only when now lies strictly between start and end, both second-based strings. Each
	 * value is formatted and reparsed to whole seconds, so equality at either bound gives false. A
	 * ParseException is ignored, and the failing Calendar and any after it keep their creation
	 * time.
	 */
	public static boolean comTime(String start, String end) {
		boolean tag = false;
		String s = timeStamp2Date(start, "yyyy-MM-dd HH:mm:ss");
		String en = FormatOrTimeChageUtil.timeStamp2Date(end,
				"yyyy-MM-dd HH:mm:ss");
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar st = Calendar.getInstance();
		Calendar ed = Calendar.getInstance();
		Calendar no = Calendar.getInstance();
		Date date = new Date();
		String now = df.format(date);

		try {
			st.setTime(df.parse(s));
			ed.setTime(df.parse(en));
			no.setTime(df.parse(now));
		} catch (ParseException e) {
		}
		int result = no.compareTo(st);
		int endtime = no.compareTo(ed);

		if (result > 0 && endtime < 0) {

			tag = true;
		}
		return tag;
	}

	public static String getDateFormat(Date date) {
		String dateStr = null;

		// A null date falls back to the current time; both branches use the compact yyyyMMdd
		// pattern.
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			dateStr = sdf.format(date);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			dateStr = sdf.format(new Date());
		}

		return dateStr;
	}

	public static String getYestoryDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls across month and year boundaries, so the first of a month yields the
		// last day of the prior month; getTommroyDate works the same way forward.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yestoday = sdf.format(calendar.getTime());
		return yestoday;
	}

	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		return date;
	}

	public static String getTommroyDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yestoday = sdf.format(calendar.getTime());
		return yestoday;
	}

	/**
	 * timeStr is whole seconds. Elapsed time is turned into minutes rounded up: 30 seconds ago
	 * gives 1, 90 minutes ago gives 90. Below 30 minutes, or a future time, gives the first label;
	 * 30 to 59 gives the second; 60 to 119 gives the third; 120 or more defers to
	 * getDateFormat(String).
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		long mill = (long) Math.ceil(time / 60 / 1000.0f);
		String s;
		if (mill < 30) {
			sb.append("刚刚");
			s = sb.toString();
		} else if (mill < 60) {
			sb.append("半小时前");
			s = sb.toString();
		} else if (mill < 120) {
			sb.append("1小时前");
			s = sb.toString();
		} else {
			s = getDateFormat(timeStr);
		}

		return s;
	}

	/**
	 * Matches the timestamp's yyyyMMdd day against today and yesterday in the default zone. Either
	 * match gives a day prefix plus unpadded hour and zero-padded minute, so 9 and 5 print as
	 * 9:05. Any other day gives yyyy-MM-dd.
	 */
	public static String getDateFormat(String date) {

		String dateStr = null;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String yesTime = sdf.format(cal.getTime());
		String today = sdf.format(Calendar.getInstance().getTime());

		String time = timeStamp2Date(date, "yyyyMMdd");

		// getHours and getMinutes are deprecated Date accessors that read the default time zone;
		// the hour is 0 to 23.
		int h = new Date(Long.valueOf(date + "000")).getHours();
		int m = new Date(Long.valueOf(date + "000")).getMinutes();
		if (today.equals(time)) {
			if (m < 10) {

				dateStr = "今天" + h + ":0" + m;
			} else {
				dateStr = "今天" + h + ":" + m;
			}
		} else if (yesTime.equals(time)) {

			if (m < 10) {

				dateStr = "昨天" + h + ":0" + m;
			} else {
				dateStr = "昨天" + h + ":" + m;
			}
		} else {
			dateStr = timeStamp2Date(date, "yyyy-MM-dd");
		}

		return dateStr;
	}
}
