/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core;

import com.websuites.core.request.WsHttpServletRequest;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;
import com.websuites.core.response.WsHttpServletResponse;

/**
 * Entry of the bus: runs the function that an XMLBex names.
 */
public interface IEntry {
	IResult doBex(WsHttpServletRequest request, WsHttpServletResponse response, XMLBex bex);
}
