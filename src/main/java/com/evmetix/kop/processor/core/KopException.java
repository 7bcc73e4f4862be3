package com.evmetix.kop.processor.core;

/**
 * Unchecked, so callers are not forced to declare or catch it.
 */
public class KopException extends RuntimeException {
	private static final long serialVersionUID = 8051508747726560867L;

	/**
	 * Create a new KopException.
	 */
	public KopException() {
	}


	/**
	 * Constructor for KopException.
	 * @param msg
	 *            the detail message
	 */
	public KopException(String msg) {
		super(msg);
	}

}
