/*
 * String helpers: blank and number checks, null-to-empty conversion, random digit strings drawn
 * from one shared Random, and reading a whole stream as UTF-8 text.
 */
package com.evmetix.kop.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {
	private static final String RAND_CHARS = "0123456789";
	private static final Random random = new Random();

	/**
	 * 为null或去空格后为空串时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为数字(整数或小数,可带负号)
	 */
	public static boolean regNum(String str) {
		// The pattern needs digits on both sides of a dot, so 12 and -3.5 match, but .5, 5., +1
		// and 1e3 do not.
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * null 转为空串
	 */
	public static String valueOf(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 生成指定长度的随机数字串
	 */
	public static String getRandStr(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each position picks one of the ten digits; a length of zero or less gives an empty
			// string.
			sb.append(RAND_CHARS.charAt(random.nextInt(RAND_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 按UTF-8读出流中的全部内容
	 */
	public static String inputStream2String(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// Reads in chunks of up to 4096 bytes until read returns -1. The stream is not closed
			// here, so the caller keeps ownership of it.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			// Decoding only after all bytes are collected keeps intact a multi-byte character that
			// is split across two chunks.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
