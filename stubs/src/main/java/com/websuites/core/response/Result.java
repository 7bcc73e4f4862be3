/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a bus call.
 */
public class Result implements IResult {
	public static final int TYPE_LIST = 4;

	private String errorCode = "1";
	private String errorMessage = "";
	private String returnCode = "";
	private int resType = TYPE_LIST;
	private List<List<Map<String, Object>>> resultSets = new ArrayList<List<Map<String, Object>>>();

	public void setResultSets(List<List<Map<String, Object>>> resultSets) {
		this.resultSets = resultSets;
	}

	public List<List<Map<String, Object>>> getResultSets() {
		return resultSets;
	}

	@Override
	public boolean isSuccessful() {
		return "1".equals(errorCode);
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {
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
	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public int getResType() {
		return resType;
	}

	@Override
	public Object getResult() {
		return getResult(0);
	}

	@Override
	public List getResult(int i) {
		return i < resultSets.size() ? resultSets.get(i) : new ArrayList<Map<String, Object>>();
	}

	@Override
	public int getListLen() {
		return getResult(0).size();
	}

	@Override
	public String getListJson() {
		return JSON.toJSONString(getResult(0));
	}

	@Override
	public Object toJson() {
		JSONObject json = new JSONObject(true);
		json.put("errorCode", errorCode);
		json.put("errorMessage", errorMessage);
		json.put("result", resultSets);
		return json;
	}
}
