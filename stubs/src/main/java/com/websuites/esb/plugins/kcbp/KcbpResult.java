/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.esb.plugins.kcbp;

/**
 * Answer of a kesb call; not successful until a call fills it.
 */
public class KcbpResult implements IKcbpResult {
	private int errorCode = -1;
	private String errorMessage = "";
	private String returnCode = "";
	private Object result;

	@Override
	public boolean isSuccessful() {
		return errorCode == 0;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void setResult(Object result) {
		this.result = result;
	}
}
