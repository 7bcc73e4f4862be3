package com.evmetix.kop.processor;

import com.evmetix.kop.processor.core.Response;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* 处理基类
*
*/
public interface Processor {
	/**
	 * 处理基类接口
	 * @param flag 标识符
	 * @param httpResponse
	 * @param httpRequest
	 * @return 处理后的响应数据
	 */
	Response process(int flag,HttpServletResponse httpResponse,HttpServletRequest httpRequest);
}
