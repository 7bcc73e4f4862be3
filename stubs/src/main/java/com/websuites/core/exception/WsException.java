/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.exception;

/**
 * Failure of a bus call.
 */
public class WsException extends Exception {
	private static final long serialVersionUID = 1L;

	public WsException(String message) {
		super(message);
	}

	public WsException(String message, Throwable cause) {
		super(message, cause);
	}
}
