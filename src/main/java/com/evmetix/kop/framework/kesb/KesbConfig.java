/*
 * Holds the configured KESB nodes, their public parameters and login info, and hands out one
 * KesbBex per node. connectTest must run first: it fills kesbList from the keys of kcbpNode and
 * tries each node once, caching those that connect. getKesbBex serves a node from that cache,
 * retries a listed node that has not yet connected, and returns null for unknown nodes or failed
 * retries. Each KesbBex gets its own KesbFactoryMonitor limited to one node.
 */
package com.evmetix.kop.framework.kesb;

import com.websuites.esb.plugins.kesb.ConnectionFactory;
import com.websuites.esb.plugins.kesb.KesbBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KesbConfig {

	/**
	 * Logger for this class
	 */
	private final Logger logger = LoggerFactory.getLogger(KesbConfig.class);

	private String defaultNode;

	/**
	 * Maps node id to connection properties; its keys define kesbList, and each entry configures
	 * one single-node factory in singleKesbConnectTest.
	 */
	private Map<String, Properties> kcbpNode;

	private ConnectionFactory factory;

	private String loginInfo;

	private Map<String, Properties> publicParam;

	// 存放所有配置的KesbId list
	private List<String> kesbList;

	// 存放所有conection成功的KesbBex的map
	private Map<String, KesbBex> connectedKesbBex = new HashMap<String, KesbBex>();

	/**
	 * Requires kcbpNode to be set, because a null map throws NullPointerException at isEmpty. A
	 * repeat call rebuilds kesbList but keeps entries already in connectedKesbBex.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void connectTest() {
		kesbList = new ArrayList<String>();

		if (!kcbpNode.isEmpty()) {
			for (String kesbId : kcbpNode.keySet()) {
				kesbList.add(kesbId);
			}

			// A failed node stays in kesbList, letting getKesbBex retry it later; successful ones
			// are cached in connectedKesbBex.
			for (String kesb : kesbList) {
				KesbBex kesbBex = singleKesbConnectTest(kesb);

				if (kesbBex != null) {
					connectedKesbBex.put(kesb, kesbBex);
					logger.info("Kesb [" + kesb + "] init connect succeed");
				} else {
					logger.info("Kesb [" + kesb + "] init connect failed");
				}
			}
		}
	}

	public List<String> getKesbList() {
		return this.kesbList;
	}

	/**
	 * Example: with nodes A and B where only A connected in connectTest, getKesbBex("B") retries B
	 * and caches it if it connects, while getKesbBex("C") returns null without trying. Before
	 * connectTest, kesbList is null, so an uncached id throws NullPointerException at contains.
	 */
	public KesbBex getKesbBex(String kesbWhere) {

		if (connectedKesbBex.containsKey(kesbWhere)) {
			return connectedKesbBex.get(kesbWhere);
		} else if (kesbList.contains(kesbWhere)) {
			KesbBex kesbBex = singleKesbConnectTest(kesbWhere);

			if (kesbBex != null) {
				logger.info("Kesb [" + kesbWhere + "] getKesbBex() connect succeed");
				connectedKesbBex.put(kesbWhere, kesbBex);
				return kesbBex;
			} else {
				logger.info("Kesb [" + kesbWhere + "] getKesbBex() connect failed");
				return null;
			}

		} else {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private KesbBex singleKesbConnectTest(String kesbId) {
		KesbFactoryMonitor factory = new KesbFactoryMonitor();
		KesbBex kesbBex = new KesbBex();
		factory.setDefaultNode(kesbId);
		Map<String, Properties> singleKcbpNode = new HashMap<String, Properties>();
		singleKcbpNode.put(kesbId, kcbpNode.get(kesbId));
		factory.setKcbpNode(singleKcbpNode);

		try {
			// KesbFactoryMonitor.initFactory catches WsException itself and records the failure in
			// isDefaultConnected: a node that did not connect gives null, as other exceptions do.
			factory.initFactory();
			if (!factory.isDefaultConnected()) {
				return null;
			}
			kesbBex.setFactory(factory);
			kesbBex.setLoginInfo(loginInfo);

			// Public parameters are narrowed to this node in the same way; a node missing from
			// publicParam gets a null entry.
			Map<String, Properties> singlePublicParam = new HashMap<String, Properties>();
			singlePublicParam.put(kesbId, this.publicParam.get(kesbId));
			kesbBex.setPublicParam(singlePublicParam);
			return kesbBex;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getDefaultNode() {
		return defaultNode;
	}

	public void setDefaultNode(String defaultNode) {
		this.defaultNode = defaultNode;
	}

	public Map<String, Properties> getKcbpNode() {
		return kcbpNode;
	}

	public void setKcbpNode(Map<String, Properties> kcbpNode) {
		this.kcbpNode = kcbpNode;
	}

	public ConnectionFactory getFactory() {
		return factory;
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

	public Map<String, Properties> getPublicParam() {
		return publicParam;
	}

	public void setPublicParam(Map<String, Properties> publicParam) {
		this.publicParam = publicParam;
	}
}
