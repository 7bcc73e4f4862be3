/*
 * Builds JSON strings with json-lib: fixed result/message objects for success (1) and failure (0),
 * and direct serialization of a map or a list.
 */
package com.evmetix.kop.framework.utils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * json消息工具类:result 为 1 表示成功,0 表示失败
 * 
 */
public class JsonMessageUtil {

	public static String getSuccessJson(String message) {
		return getMessageJson(1, message);
	}

	public static String getErrorJson(String message) {
		return getMessageJson(0, message);
	}

	private static String getMessageJson(int result, String message) {
		JSONObject json = new JSONObject();
		json.put("result", result);
		// A null message becomes an empty string, so the message key is always present in the
		// output.
		json.put("message", message == null ? "" : message);
		return json.toString();
	}

	public static String getOnlyObjectJson(Map object) {
		return JSONObject.fromObject(object).toString();
	}

	public static String getListJson(List list) {
		return JSONArray.fromObject(list).toString();
	}
}
