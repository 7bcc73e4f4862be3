/*
 * Stand-in for the developer platform's HTTP API (com.szkingdom), which cannot be had.
 * Written for this project from its callers (DeveloperAction); see README, "Stand-ins".
 */
package com.szkingdom.kingdom.api.server;

import com.alibaba.fastjson.JSONObject;
import com.websuites.core.BusStore;
import com.websuites.core.exception.WsException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

/**
 * The developer platform's API at the url of ws.koauth2.properties: "appkey.json" and
 * "appkey/reset.json" run the bus store's functions koauth_appkey and koauth_appkey_reset with
 * the request's parameters (client_name comes Base64-coded, '+' as '.' and '/' as '_'), and
 * answer {"kdjson":{"flag":"1", columns of the first row of the last result set}}; a failure
 * answers flag "0" and the message.
 */
public class KOAuthPlatformServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			params.put(name, request.getParameter(name));
		}
		if (params.get("client_name") != null) {
			params.put("client_name", new String(Base64.decodeBase64(
					params.get("client_name").replace('.', '+').replace('_', '/')), "UTF-8"));
		}
		String path = request.getPathInfo() == null ? "" : request.getPathInfo();
		String function = "koauth" + path.replaceAll("\\.json$", "").replace('/', '_');
		JSONObject kdjson = new JSONObject(true);
		try {
			List<List<Map<String, Object>>> sets = BusStore.getInstance().call(function, params);
			kdjson.put("flag", "1");
			List<Map<String, Object>> rows = sets.isEmpty() ? null : sets.get(sets.size() - 1);
			if (rows != null && !rows.isEmpty()) {
				kdjson.putAll(rows.get(0));
			}
		} catch (WsException e) {
			kdjson.put("flag", "0");
			kdjson.put("msg", e.getMessage());
		}
		JSONObject json = new JSONObject(true);
		json.put("kdjson", kdjson);
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toJSONString());
	}
}
