/*
 * Response whose content is held as a string, with a status code and a content type stored
 * alongside; getInputStream serves the content as UTF-8 bytes.
 */
package com.evmetix.kop.processor.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符串响应
 * 
 */
public class StringResponse implements Response {

	private String content;

	private String statusCode;

	private String contentType;

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public InputStream getInputStream() {
		try {
			// Each call builds a new stream over fresh bytes, so it reflects the current content;
			// a null content throws NullPointerException.
			return new ByteArrayInputStream(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
