package com.evmetix.kop.processor.core;

import java.io.InputStream;

/**
 * Response 接口.
 * 
 */
public interface Response {

	/**
	 * 取响应内容
	 * @return 响应内容
	 */
	public String getContent();

	/**
	 * 设置响应内容
	 * @param content 响应内容
	 */
	public void setContent(String content);
	
	/**
	 * 取响应状态码
	 * @return 响应状态码
	 */
	public String getStatusCode();

	/**
	 * 设置响应状态码
	 * @param statusCode 响应状态码
	 */
	public void setStatusCode(String statusCode);
	
	/**
	 * 获取响应类型
	 * @return contentType
	 */
	public String getContentType();
	
	/**
	 * 设置响应类型
	 * @param contentType 响应类型
	 */
	public void setContentType(String contentType);
	
	/**
	 * 获取数据流
	 * @return 数据流
	 */
	public InputStream getInputStream();
}
