/*
 * Unchecked exception carrying only an integer error code, which can be read and replaced after
 * construction.
 */
package com.evmetix.kdmall.mall.service.impl;

@SuppressWarnings("all")
public class ArticleCatRuntimeException extends RuntimeException {
	//错误码，可根据错误码来做一些文章。
	private int error_code;

	/**
	 * No message or cause reaches the superclass, so getMessage() is null.
	 */
	public ArticleCatRuntimeException(int error_code){
		this.error_code = error_code;
	}
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	
}
