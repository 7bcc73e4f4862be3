/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.response;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The bus's wrapper of an HTTP response.
 */
public class WsHttpServletResponse extends HttpServletResponseWrapper {
	public WsHttpServletResponse(HttpServletResponse response) {
		super(response);
	}
}
