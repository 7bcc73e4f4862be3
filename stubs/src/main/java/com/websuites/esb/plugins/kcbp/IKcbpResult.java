/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.esb.plugins.kcbp;

/**
 * Answer of a kesb call: error code 0 is success.
 */
public interface IKcbpResult {
	boolean isSuccessful();

	void setErrorCode(int errorCode);

	String getErrorMessage();

	void setErrorMessage(String errorMessage);

	void setReturnCode(String returnCode);

	Object getResult();

	void setResult(Object result);
}
