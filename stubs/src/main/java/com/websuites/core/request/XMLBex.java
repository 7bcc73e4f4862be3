/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A bus request: the function id and its parameters.
 */
public class XMLBex {
	private String bexId;
	private final HashMap<Object, Object> params = new HashMap<Object, Object>();

	public void putBex(String bexId) {
		this.bexId = bexId;
	}

	@SuppressWarnings("unchecked")
	public void addMap(HashMap map) {
		params.putAll(map);
	}

	public String getBexId() {
		return bexId;
	}

	public HashMap<Object, Object> getParams() {
		return params;
	}

	public String toXML() {
		StringBuilder xml = new StringBuilder("<bex id=\"").append(bexId).append("\">");
		for (Map.Entry<Object, Object> e : params.entrySet()) {
			xml.append("<param name=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</param>");
		}
		return xml.append("</bex>").toString();
	}
}
