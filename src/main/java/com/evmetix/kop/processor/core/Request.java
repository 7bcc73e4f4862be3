package com.evmetix.kop.processor.core;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request 接口
 * 
 */
public interface Request {
		
	/**
	 * 执行请求
	 * @param id 请求标识，动态uri 或者是 widgetType 
	 * @return 响应
	 */
	public Response execute(String id, HttpServletResponse httpResponse,HttpServletRequest httpRequest);
	
	/**
	 * 执行请求
	 * @param id 请求标识，动态uri 或者是 widgetType 
	 * @return 响应
	 */
	public Response execute(String id);
	
	/**
	 * 设置页面请求参数
	 * @param pageParams 页面请求参数
	 */
	public void setExecuteParams(Map<String,String> pageParams);
}
