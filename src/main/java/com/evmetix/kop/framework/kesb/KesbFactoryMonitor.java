/*
 * ConnectionFactory whose initFactory does not throw WsException; instead it records whether
 * initialisation succeeded in isDefaultConnected. KesbConfig reads that flag right after
 * initFactory to decide whether a node connected.
 */
package com.evmetix.kop.framework.kesb;

import com.websuites.core.exception.WsException;
import com.websuites.esb.plugins.kesb.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KesbFactoryMonitor extends ConnectionFactory {

	/**
	 * Logger for this class
	 */
	private final Logger logger = LoggerFactory.getLogger(KesbFactoryMonitor.class);

	/**
	 * Starts false and becomes true only when the parent initFactory returns without a
	 * WsException.
	 */
	private boolean isDefaultConnected = false;

	public boolean isDefaultConnected() {
		return isDefaultConnected;
	}

	public void setDefaultConnected(boolean isDefaultConnected) {
		this.isDefaultConnected = isDefaultConnected;
	}

	@Override
	public void initFactory() {

		try {
			super.initFactory();
			isDefaultConnected = true;
		} catch (WsException wse) {
			isDefaultConnected = false;
			logger.debug("Init Kesb Factory Failed");
			logger.debug("Default Node: " + super.getDefaultNode());

			wse.printStackTrace();
		}

	}

	@Override
	public void destroyFactory() {

		super.destroyFactory();
	}
}
