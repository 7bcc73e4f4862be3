/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.kingdom.api.sdk.utils;

/**
 * String helpers.
 */
public class StringUtil {
	/** True for null or an empty string. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
