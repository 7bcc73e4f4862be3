/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.esb.plugins.kesb;

import com.websuites.core.exception.WsException;

import java.util.Map;
import java.util.Properties;

/**
 * Connections to the kesb nodes; a node can be used once it is configured and the factory is
 * initialised.
 */
public class ConnectionFactory {
	private String defaultNode;
	private Map<String, Properties> kcbpNode;
	private boolean initialised;

	public void initFactory() throws WsException {
		if (kcbpNode == null || !kcbpNode.containsKey(defaultNode)) {
			throw new WsException("kesb node [" + defaultNode + "] is not configured");
		}
		initialised = true;
	}

	public void destroyFactory() {
		initialised = false;
	}

	/** Whether calls may go to the current default node. */
	public boolean isConnected() {
		return initialised && kcbpNode.containsKey(defaultNode);
	}

	public String getDefaultNode() {
		return defaultNode;
	}

	public void setDefaultNode(String defaultNode) {
		this.defaultNode = defaultNode;
	}

	public void setKcbpNode(Map<String, Properties> kcbpNode) {
		this.kcbpNode = kcbpNode;
	}
}
