/*
 * Converts between epoch-millisecond timestamps and text: locale, digit-only, date and date-time
 * strings, and a Chinese hour/minute/second duration. It also parses a twelve-digit yyMMddHHmmss
 * string back to millis in the default time zone. Every method is static and independent, and each
 * formatting call builds its own SimpleDateFormat.
 */
package com.android.xlw.singledata.sdk.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * time date format util
 * 
 */
public class TimeFormatter {
	/**
	 * locale date-time string
	 * 
	 * @param date
	 * @return
	 */
	public static String formatLocale(long date) {
		Date dates = new Date(date);
		return dates.toLocaleString();
	}

	/**
	 * yy小时mm分ss秒
	 * 
	 * @return
	 */
	public static String formatDuration(long date) {
		// Integer division drops the leftover milliseconds. For 3,725,000 ms this gives 3725 s,
		// then minu 62, hour 1, minute 2 and second 5, which produces "1小时,2分,5秒".
		date /= 1000;// 转成s
		long minu = date / 60;
		int hour = (int) (minu / 60);
		int minute = (int) (minu % 60);
		int second = (int) (date % 60);
		StringBuffer sb = new StringBuffer();
		// Zero parts are skipped. Anything under one second yields an empty string, and 3,600,000
		// ms yields "1小时," with its trailing comma.
		if (hour != 0) {
			sb.append(hour).append("小时,");
		}
		if (minute != 0) {
			sb.append(minute).append("分,");
		}
		if (second != 0) {
			sb.append(second).append("秒");
		}
		return sb.toString();
	}

	/**
	 * yyyymmddhhmmss
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDigits(long date) {
		Date dates = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(dates);
	}

	/**
	 * yyMMddHHmmss --> Timestamp
	 * 
	 * @param str
	 * @return
	 */
	public static long parseShortDigits(String str) {
		Calendar c = Calendar.getInstance();
		// The two-digit year maps to 2000-2099. A string shorter than twelve characters throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		c.set(Calendar.YEAR, 2000 + Integer.parseInt(str.substring(0, 2)));
		c.set(Calendar.MONTH, Integer.parseInt(str.substring(2, 4)) - 1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(4, 6)));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(6, 8)));
		c.set(Calendar.MINUTE, Integer.parseInt(str.substring(8, 10)));
		c.set(Calendar.SECOND, Integer.parseInt(str.substring(10, 12)));
		// Without this line, the milliseconds of the current time taken by Calendar.getInstance
		// would remain in the result.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long date) {
		Date dates = new Date(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(dates);
	}

	public static String formatDateTime(long date) {
		Date dates = new Date(date);
		// HH is the 24-hour field, as in formatDigits.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(dates);
	}
}
