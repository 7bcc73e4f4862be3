/*
 * Extends KesbBex so that a WsException while loading procedure parameters is logged and printed
 * instead of thrown. The doKesbBex and doKesbJavaBex overrides only delegate to the parent, so
 * they still throw WsException. handleWsException builds a failure KcbpResult with a fixed code
 * and message and logs the call parameters.
 */
package com.evmetix.kop.framework.kesb;

import com.websuites.core.exception.WsException;
import com.websuites.esb.plugins.kcbp.IKcbpResult;
import com.websuites.esb.plugins.kcbp.KcbpResult;
import com.websuites.esb.plugins.kesb.KesbBex;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KesbBexMonitor extends KesbBex {

	/**
	 * Logger for this class
	 */
	private final Logger logger = LoggerFactory.getLogger(KesbBexMonitor.class);
	/**
	 * Error code written into the failure result that handleWsException builds.
	 */
	private final int errorCodeKesbService = 987;

	@Override
	public void loadProcParam() {

		try {
			super.loadProcParam();
		} catch (WsException wse) {
			// Logged at debug level only, so the failure shows only as the printed stack trace
			// unless debug logging is on; loadProcParam then returns normally.
			logger.debug(super.getLoginInfo());
			wse.printStackTrace();
		}

	}

	public void doKesbBex(HashMap params, IKcbpResult result) throws WsException {

		super.doKesbBex(params, result);
	}

	public void doKesbJavaBex(HashMap params, IKcbpResult result) throws WsException {

		super.doKesbJavaBex(params, result);
	}

	private void handleWsException(WsException wse, HashMap params,
			IKcbpResult result) {
		IKcbpResult kesbRs = new KcbpResult();
		kesbRs.setErrorCode(errorCodeKesbService);
		kesbRs.setErrorMessage("Call Kesb Service Failed :" + wse.getMessage());
		kesbRs.setResult(null);
		kesbRs.setReturnCode("callKesbServiceFailed");
		result = kesbRs;
		logger.debug("Call Kesb Service Failed :");
		logger.debug(params.toString());

		wse.printStackTrace();

	}
}
