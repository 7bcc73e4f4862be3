/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.request;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The bus's wrapper of an HTTP request.
 */
public class WsHttpServletRequest extends HttpServletRequestWrapper {
	public WsHttpServletRequest(HttpServletRequest request) {
		super(request);
	}
}
