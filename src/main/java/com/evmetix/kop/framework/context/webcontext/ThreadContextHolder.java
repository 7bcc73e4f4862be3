/*
 * Per-thread holder for the current request, response and session context, with context calls
 * delegated to KopContext. Values stay on the thread until replaced, since nothing here removes
 * them.
 */
package com.evmetix.kop.framework.context.webcontext;

import com.evmetix.kop.framework.context.KopContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能:线程上下文,保存当前请求的request、response与session上下文
 * 
 */
public class ThreadContextHolder {
	private static final ThreadLocal<HttpServletRequest> requestHolder = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> responseHolder = new ThreadLocal<HttpServletResponse>();
	private static final ThreadLocal<WebSessionContext> sessionHolder = new ThreadLocal<WebSessionContext>();

	public static HttpServletRequest getHttpRequest() {
		return requestHolder.get();
	}

	public static void setHttpRequest(HttpServletRequest request) {
		requestHolder.set(request);
	}

	public static HttpServletResponse getHttpResponse() {
		return responseHolder.get();
	}

	public static void setHttpResponse(HttpServletResponse response) {
		responseHolder.set(response);
	}

	/**
	 * 功能:获取session上下文,线程中没有时新建一个
	 */
	public static WebSessionContext getSessionContext() {
		// A new HttpSessionContext has no session yet; its session must be set before calls that
		// touch it.
		if (sessionHolder.get() == null) {
			sessionHolder.set(new HttpSessionContext());
		}
		return sessionHolder.get();
	}

	public static void setSessionContext(WebSessionContext context) {
		sessionHolder.set(context);
	}

	/**
	 * Uses KopContext's ThreadLocal, so both classes see the same context.
	 */
	public static KopContext getContext() {
		return KopContext.getContext();
	}

	public static void setContext(KopContext context) {
		KopContext.setContext(context);
	}
}
