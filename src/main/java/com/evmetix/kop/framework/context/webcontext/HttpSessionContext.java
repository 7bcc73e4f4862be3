/*
 * Session context storing every attribute in one map kept under sessionAttributeKey in the
 * HttpSession. setSession must be called first, as each method dereferences session.
 */
package com.evmetix.kop.framework.context.webcontext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * 功能:基于HttpSession的session上下文,所有属性保存在session属性KopSessionKey的Map中
 * 
 */
public class HttpSessionContext implements WebSessionContext<Object> {
	private HttpSession session;

	@Override
	public HttpSession getSession() {
		return session;
	}

	@Override
	public void setSession(HttpSession session) {
		this.session = session;
	}

	@Override
	public void invalidateSession() {
		session.invalidate();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getMap() {
		// The map is created lazily on first access and stored back into the session.
		Map<String, Object> map = (Map<String, Object>) session.getAttribute(sessionAttributeKey);
		if (map == null) {
			map = new HashMap<String, Object>();
			session.setAttribute(sessionAttributeKey, map);
		}
		return map;
	}

	@Override
	public void setAttribute(String key, Object obj) {
		getMap().put(key, obj);
	}

	@Override
	public Object getAttribute(String key) {
		return getMap().get(key);
	}

	@Override
	public Set<Object> getAttributeNames() {
		// A copy is returned, so callers may remove attributes while iterating it.
		return new HashSet<Object>(getMap().keySet());
	}

	@Override
	public void removeAttribute(String key) {
		getMap().remove(key);
	}

	@Override
	public void destory() {
		// Drops the whole map but keeps the session alive, unlike invalidateSession.
		session.removeAttribute(sessionAttributeKey);
	}
}
