/*
 * Holds per-thread state: a KopContext carrying the current site, and the current request in a
 * separate ThreadLocal. Values set on one request thread are invisible to others.
 */
package com.evmetix.kop.framework.context;

import com.evmetix.kop.persistence.model.EopSite;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能:Kop线程上下文,保存当前站点与请求
 * 
 */
public class KopContext {
	private static final ThreadLocal<KopContext> contextHolder = new ThreadLocal<KopContext>();
	private static final ThreadLocal<HttpServletRequest> requestHolder = new ThreadLocal<HttpServletRequest>();

	private EopSite currentSite;

	public static KopContext getContext() {
		return contextHolder.get();
	}

	public static void setContext(KopContext context) {
		contextHolder.set(context);
	}

	public static HttpServletRequest getHttpRequest() {
		return requestHolder.get();
	}

	public static void setHttpRequest(HttpServletRequest request) {
		requestHolder.set(request);
	}

	public EopSite getCurrentSite() {
		return currentSite;
	}

	public void setCurrentSite(EopSite site) {
		this.currentSite = site;
	}

	/**
	 * 功能:当前请求的应用上下文路径
	 */
	public String getContextPath() {
		HttpServletRequest request = getHttpRequest();
		// Off a request thread, where no request was set, the path is empty.
		return request == null ? "" : request.getContextPath();
	}
}
