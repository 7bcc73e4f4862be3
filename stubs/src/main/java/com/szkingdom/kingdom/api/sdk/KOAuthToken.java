/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.kingdom.api.sdk;

import java.io.Serializable;
import java.util.UUID;

/**
 * An OAuth token of the developer platform. Plain stand-in: tokens are random and are not
 * checked by anyone.
 */
public class KOAuthToken implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String accessToken = UUID.randomUUID().toString();
	private final String refreshToken = UUID.randomUUID().toString();

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
