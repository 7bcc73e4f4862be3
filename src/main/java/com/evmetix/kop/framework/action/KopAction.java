/*
 * Base for Struts actions. Subclasses either fill json for a result that reads it through getJson,
 * or write straight to the current response with render. It also supplies a client IP lookup
 * across proxy headers and a log prefix built from the user session.
 */
package com.evmetix.kop.framework.action;

import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.opensymphony.xwork2.ActionSupport;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * action基类:结果 json_message 输出 json 字段,render 方法直接写响应
 * 
 */
public class KopAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	/** json_message 结果输出的内容 */
	protected String json;

	public String getJson() {
		return json;
	}

	/**
	 * 直接向响应输出内容
	 * @param text 内容
	 * @param contentType 内容类型
	 */
	protected void render(String text, String contentType) {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType(contentType);
		// Flushing commits the response; an IOException is rethrown as an unchecked
		// RuntimeException.
		try {
			response.getWriter().write(text);
			response.getWriter().flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected void renderText(String text) {
		render(text, "text/plain;charset=UTF-8");
	}

	protected void showErrorJson(String message) {
		json = JsonMessageUtil.getErrorJson(message);
	}

	/**
	 * 取客户端真实ip,经过代理时取 x-forwarded-for 中的第一个
	 */
	public String getIpAddr(HttpServletRequest request) {
		// Headers are tried in turn, then the socket address; an empty or "unknown" value moves on
		// to the next source.
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip == null ? null : ip.split(",")[0].trim();
	}

	/**
	 * 日志前缀:ip与登录用户
	 */
	protected String genLogPreMesg(String mesg) {
		// Reads realIpAddress and username from the user session; either prints as null when not
		// set.
		IUserService userService = UserServiceFactory.getUserService();
		return "[ip地址为：]" + userService.getUserSession("realIpAddress") + " [用户]："
				+ userService.getUserSession("username") + " " + mesg;
	}
}
