package com.evmetix.kop.framework;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 前台跳转接口
 */
public interface KopServlet {
	/**
	 * 
	 * @param reqst 请求
	 * @param resp 应答
	 * @throws IOException
	 */
	void service(HttpServletRequest reqst, HttpServletResponse resp) throws IOException;
}
