/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.kingdom.CommonOperation;

import com.alibaba.fastjson.JSONObject;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;
import com.websuites.core.BusStore;
import com.websuites.core.exception.WsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the developer platform's APIs. An API "name,version" is answered by the bus store's
 * function of that name, with the comma-separated "key=value" pairs as its map, as
 * {"kdjson":{"flag":"1","msg":"","items":[rows of the first result set]}}; a failure has flag
 * "0" and the message. A token is given only for an app key and secret that the store's
 * koauth_token holds, or for a member's name and password (koauth_user_token); tokens themselves
 * are random.
 */
public class CommonAction {
	private static final CommonAction instance = new CommonAction();

	public static CommonAction getInstance() {
		return instance;
	}

	public static KOAuthToken getKOAuthToken() {
		return new KOAuthToken();
	}

	public static KOAuthToken getKOAuthToken(String clientId, String redirectUrl, String clientSecret) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		BusStore.getInstance().call("koauth_token", params);
		return new KOAuthToken();
	}

	public static KOAuthToken getAccessTokenByUserForJava(String userInputParams) {
		try {
			BusStore.getInstance().call("koauth_user_token", toMap(userInputParams));
		} catch (WsException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return new KOAuthToken();
	}

	public JSONObject commonCopeMethodForJava(String userInputParams, String apinameAndVersion) {
		JSONObject kdjson = new JSONObject(true);
		try {
			List<List<Map<String, Object>>> sets = BusStore.getInstance().call(apinameAndVersion.split(",")[0], toMap(userInputParams));
			kdjson.put("flag", "1");
			kdjson.put("msg", "");
			kdjson.put("items", sets.isEmpty() ? new Object[0] : sets.get(0));
		} catch (WsException e) {
			kdjson.put("flag", "0");
			kdjson.put("msg", e.getMessage());
		}
		JSONObject json = new JSONObject(true);
		json.put("kdjson", kdjson);
		return json;
	}

	public JSONObject commonCopeMethodForJava(String userInputParams, String apinameAndVersion, KOAuthToken token) {
		return commonCopeMethodForJava(userInputParams, apinameAndVersion);
	}

	public String commonCopeMethodForGetRequestCodeAndResult(String userInputParams, String apinameAndVersion,
			String clientId, String redirectUrl, String clientSecret) throws Exception {
		return commonCopeMethodForJava(userInputParams, apinameAndVersion, getKOAuthToken(clientId, redirectUrl, clientSecret)).toJSONString();
	}

	/** "a=1,b=2" to a map; a pair without "=" is left out. */
	private static HashMap<String, String> toMap(String userInputParams) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (userInputParams != null) {
			for (String pair : userInputParams.split(",")) {
				int pos = pair.indexOf('=');
				if (pos > 0) {
					map.put(pair.substring(0, pos).trim(), pair.substring(pos + 1));
				}
			}
		}
		return map;
	}
}
