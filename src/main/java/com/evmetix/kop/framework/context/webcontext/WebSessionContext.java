package com.evmetix.kop.framework.context.webcontext;

import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * 功能:session上下文
 * 
 */
public interface WebSessionContext<T> {
	/**
	 * SessionControlFilter reads this attribute by the literal "KopSessionKey"; renaming it here
	 * means renaming it there too.
	 */
	public final static String sessionAttributeKey = "KopSessionKey";

	/**
	 * 
	 * 功能 :获取session
	 */
	public HttpSession getSession();

	/**
	 * 
	 * 功能 :设置session
	 */
	public void setSession(HttpSession session);

	/**
	 * 
	 * 功能 :使session失效
	 */
	public void invalidateSession();

	/**
	 * 
	 * 功能 :设置session属性
	 */
	public void setAttribute(String key, T obj);

	/**
	 * 
	 * 功能 :获取session属性
	 */
	public T getAttribute(String key);

	/**
	 * 
	 * 功能:获取name
	 */
	public Set<T> getAttributeNames();

	/**
	 * 
	 * 功能:移除属性
	 */
	public void removeAttribute(String key);

	/**
	 * 功能 :销毁
	 */
	public void destory();

}
