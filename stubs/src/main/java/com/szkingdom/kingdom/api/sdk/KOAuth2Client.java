/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.kingdom.api.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client of the developer platform's OAuth server. Plain stand-in: it only builds the address
 * of the authorize page from ws.koauth2.properties.
 */
public class KOAuth2Client {

	public String getAuthorizeUrl() {
		Properties props = new Properties();
		try {
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("ws.koauth2.properties");
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("ws.koauth2.properties can not be read", e);
		}
		return props.getProperty("url") + "authorize?client_id=" + props.getProperty("client_id")
				+ "&response_type=code&redirect_uri=" + props.getProperty("redirect_uri");
	}
}
