package com.evmetix.kop.processor.core;

import com.evmetix.kop.framework.utils.StringUtil;

import java.io.InputStream;

/**
 * InputStreamResponse 实现类
 * 
 */
public class InputStreamResponse implements Response{
	
	/**
	 * contentType 类型
	 */
	private String contentType;

	/**
	 * 输入流类
	 */
	private InputStream inputStream;
	
	/**
	 * 带输入实列的构造函数
	 * @param in 输入流类
	 */
	public InputStreamResponse(InputStream in){
		this.inputStream = in;
	}

	@Override
	public String getContent() {
		// A response built without a stream yields an empty string rather than failing.
		if(inputStream == null)return  "" ;
		// Reading consumes the stream, so a second call cannot return the same content.
		return StringUtil.inputStream2String(inputStream);
	}

	/**
	 * 获取HTTP状态码
	 * @return return empty
	 */
	@Override
	public String getStatusCode() {
		// This response carries no status code; setStatusCode is ignored.
		return "";
	}

	@Override
	public String getContentType() {
		return this.contentType;
	}

	/**
	 * 设置HTTP返回内容（忽略）
	 * @param content HTTP返回内容
	 */
	@Override
	public void setContent(String content) {
		//NONE
	}

	/**
	 * 设置HTTP状态码（忽略）
	 * @param statusCode 状态码
	 */
	@Override
	public void setStatusCode(String statusCode) {
		//NONE
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	@Override
	public InputStream getInputStream(){
		return this.inputStream;
	}
}
