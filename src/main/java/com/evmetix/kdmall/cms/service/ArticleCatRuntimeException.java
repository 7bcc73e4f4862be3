/*
 * Unchecked exception carrying only an integer error code, set by the constructor and changeable
 * through its setter.
 */
package com.evmetix.kdmall.cms.service;

public class ArticleCatRuntimeException extends RuntimeException {
	/**
	 * 错误码
	 */
	private int error_code;

	public ArticleCatRuntimeException(int error_code) {
		this.error_code = error_code;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

}
