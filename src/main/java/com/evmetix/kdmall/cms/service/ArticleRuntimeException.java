/*
 * Unchecked exception holding an integer error code; it sets no message, so callers read the code.
 */
package com.evmetix.kdmall.cms.service;

public class ArticleRuntimeException extends RuntimeException {

	private int error_code;

	public ArticleRuntimeException(int error_code) {
		this.error_code = error_code;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	
}
