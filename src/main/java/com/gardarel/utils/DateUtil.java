package com.gardarel.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the road-condition page: the update time stamped on each item, the day shown in the
 * title, and the day of the week that picks the plate-number restriction.
 */
public class DateUtil {

	/**
	 * The time now as "yyyy-MM-dd HH:mm".
	 */
	public static String getFormatStringNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * The date as "yyyy年MM月dd日".
	 */
	public static String dateToStr1(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
	}

	/**
	 * The day of the week as a Calendar constant, Calendar.SUNDAY to Calendar.SATURDAY.
	 */
	public static int getDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
