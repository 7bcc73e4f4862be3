/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core;

import com.websuites.core.exception.WsException;
import com.websuites.core.request.WsHttpServletRequest;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;
import com.websuites.core.response.Result;
import com.websuites.core.response.WsHttpServletResponse;

/**
 * The bean "core": answers each XMLBex from the {@link BusStore}.
 */
public class BexEntry implements IEntry {

	@Override
	public IResult doBex(WsHttpServletRequest request, WsHttpServletResponse response, XMLBex bex) {
		Result result = new Result();
		try {
			result.setResultSets(BusStore.getInstance().call(bex.getBexId(), bex.getParams()));
		} catch (WsException e) {
			result.setErrorCode("0");
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
}
