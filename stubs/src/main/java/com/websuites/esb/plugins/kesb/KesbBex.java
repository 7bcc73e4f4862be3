/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.esb.plugins.kesb;

import com.websuites.core.BusStore;
import com.websuites.core.exception.WsException;
import com.websuites.esb.plugins.kcbp.IKcbpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Calls functions on a kesb node through its factory, answered by the {@link BusStore}. The
 * "bexproperty" map of the parameters names the function: "lbm" for a kesb-bex call, "id" for
 * a kesb-java-bex call. The node that a call goes to is the parameter "kesbnode": the node
 * "kesb" of the "bexproperty" map when it names one, else the factory's default node.
 */
public class KesbBex {
	private ConnectionFactory factory;
	private String loginInfo;
	private Map<String, Properties> publicParam;

	/** Checks that the bus store is up. */
	public void loadProcParam() throws WsException {
		try {
			BusStore.getInstance();
		} catch (IllegalStateException e) {
			throw new WsException(e.getMessage(), e);
		}
	}

	/** Runs the function "lbm"; the result is the list of its result sets. */
	public void doKesbBex(HashMap params, IKcbpResult result) throws WsException {
		Map prop = (Map) params.get("bexproperty");
		answer(result, call((String) prop.get("lbm"), params));
	}

	/** Runs the function "id"; the result is its first result set. */
	public void doKesbJavaBex(HashMap params, IKcbpResult result) throws WsException {
		Map prop = (Map) params.get("bexproperty");
		List<List<Map<String, Object>>> sets = call((String) prop.get("id"), params);
		answer(result, sets.isEmpty() ? null : sets.get(0));
	}

	private List<List<Map<String, Object>>> call(String id, HashMap params) throws WsException {
		if (factory == null || !factory.isConnected()) {
			throw new WsException("kesb node [" + (factory == null ? null : factory.getDefaultNode())
					+ "] is not connected");
		}
		HashMap call = new HashMap(params);
		Object node = ((Map) params.get("bexproperty")).get("kesb");
		call.put("kesbnode", node != null ? node : factory.getDefaultNode());
		return BusStore.getInstance().call(id, call);
	}

	private void answer(IKcbpResult result, Object data) {
		result.setErrorCode(0);
		result.setErrorMessage("");
		result.setResult(data);
	}

	public void setFactory(ConnectionFactory factory) {
		this.factory = factory;
	}

	public String getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(String loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setPublicParam(Map<String, Properties> publicParam) {
		this.publicParam = publicParam;
	}
}
