package com.evmetix.kdmall.mall.controller.widget.myproject;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 前台常用函数
 * 
 */
public class KifpUtil {
	/**
	 * 转换为Base64编码
	 * 
	 * @param srcStr
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String toBase64(String srcStr)
			throws UnsupportedEncodingException {
		// Any CR or LF in the encoder output becomes a space and the ends are trimmed, so the
		// result is always a single line.
		return Base64.encodeBase64String(srcStr.getBytes("UTF-8"))
				.replace('\r', ' ').replace('\n', ' ').trim();
	}

	/**
	 * 转换来自Base64的编码
	 * 
	 * @param base64Str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String fromBase64(String base64Str)
			throws UnsupportedEncodingException {
		return new String(Base64.decodeBase64(base64Str), "UTF-8");
	}

	/**
	 * 检查对象是否为空
	 * 
	 * @param o
	 * @param msg
	 * @throws Exception
	 */
	public static void assertObjectNull(Object o, String msg) throws Exception {
		// Throws when the object is null and does nothing otherwise.
		if (null == o)
			throw new Exception(msg);
	}

	/**
	 * 检查字符串是否空
	 * 
	 * @param s
	 * @param msg
	 * @throws Exception
	 */
	public static void assertStringEmpty(String s, String msg) throws Exception {
		// A whitespace-only string counts as empty and throws too.
		if (null == s || s.trim().equals(""))
			throw new Exception(msg);
	}

	/**
	 * 列表是否为空
	 * 
	 * @param l
	 * @return
	 */
	public static boolean assertList(List l) {
		// Returns true only for a non-null list with at least one element.
		if (null == l || l.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getDay() {
		return getDay("yyyyMMdd");
	}

	/**
	 * 获取当前日期之后N天
	 * 
	 * @param nDay
	 * @return
	 */
	public static String getDayAfterNDay(int nDay) {
		return getDayAfterNDay("yyyyMMdd", nDay);
	}

	/**
	 * 获取date格式的当前日期
	 * 
	 * @param pattern
	 * @return
	 */
	public static String getDay(String pattern) {
		Date d = new Date();
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
		// uses the JVM default time zone.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(d);
	}

	/**
	 * 获取当前日期之后N天date格式
	 * 
	 * @param pattern
	 * @param nDay
	 * @return
	 */
	public static String getDayAfterNDay(String pattern, int nDay) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// A negative nDay goes back in time. Calendar handles month and year rollover.
		calendar.add(Calendar.DATE, nDay);
		return sdf.format(calendar.getTime());
	}
}
