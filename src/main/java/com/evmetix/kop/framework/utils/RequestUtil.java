/*
 * Reads a servlet request into a path-plus-query string and into a flat map of its parameters.
 */
package com.evmetix.kop.framework.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * request工具类
 * 
 */
public class RequestUtil {

	/**
	 * 请求的路径(不含上下文路径)加查询串,如 /a/projectdetail_p123.html?x=1
	 */
	public static String getRequestUrl(HttpServletRequest request) {
		// The servlet path plus the path info make up the request path without the context path.
		// The path info and the query string are each added only when the request has them.
		String url = request.getServletPath();
		if (request.getPathInfo() != null) {
			url += request.getPathInfo();
		}
		if (request.getQueryString() != null) {
			url += "?" + request.getQueryString();
		}
		return url;
	}

	/**
	 * 请求参数转为Map,同名参数取第一个
	 */
	public static Map<String, String> paramToMap(HttpServletRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// getParameter returns only the first value of a repeated parameter, so later values
			// of the same name are dropped.
			params.put(name, request.getParameter(name));
		}
		return params;
	}
}
