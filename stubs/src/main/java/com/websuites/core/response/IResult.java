/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.response;

import java.util.List;

/**
 * Answer of a bus call: error code "1" is success, "0" failure; result type 4 holds one list
 * of row maps per result set.
 */
public interface IResult {
	boolean isSuccessful();

	String getErrorCode();

	void setErrorCode(String errorCode);

	String getErrorMessage();

	void setErrorMessage(String errorMessage);

	String getReturnCode();

	int getResType();

	/** The first result set, or the string answer of type 2. */
	Object getResult();

	/** The i-th result set. */
	List getResult(int i);

	int getListLen();

	String getListJson();

	Object toJson();
}
