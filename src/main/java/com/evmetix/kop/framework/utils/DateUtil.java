/*
 * Converts between dates and strings with SimpleDateFormat, building a new formatter on each call,
 * and also gives day differences and a one-month range. getLastMonth formats both ends of its
 * range with the default yyyy-MM-dd pattern through toString.
 */
package com.evmetix.kop.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 * 
 */
public class DateUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	/**
	 * 按格式把字符串转为日期,格式不符时返回null
	 */
	public static Date toDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 把 yyyy-MM-dd 格式的字符串转为日期
	 */
	public static Date toDate(String date) {
		return toDate(date, DEFAULT_PATTERN);
	}

	public static String toString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 两个 yyyyMMdd 日期之间相差的天数(end - start)
	 */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
		// Dividing by a day's milliseconds as a double and rounding means a day that is not
		// exactly 24 hours long, as across a daylight-saving change, does not cut the count by
		// one. For example, 20240101 to 20240103 gives 2, and a later start gives a negative
		// count.
		return (int) Math.round(diff / (24 * 3600 * 1000.0));
	}

	/**
	 * 最近一个月:[一个月前的今天, 今天],格式 yyyy-MM-dd
	 */
	public static String[] getLastMonth() {
		Calendar cal = Calendar.getInstance();
		String today = toString(cal.getTime(), DEFAULT_PATTERN);
		// Calendar clamps the day to the shorter month, so from 31 March the start of the range is
		// the last day of February.
		cal.add(Calendar.MONTH, -1);
		return new String[] { toString(cal.getTime(), DEFAULT_PATTERN), today };
	}
}
