/*
 * User data lives in the thread's session context under session id + "kifp" + name, e.g. session
 * ABC and custid give ABCkifpcustid. Login is judged by whether custid is set. Site and manager
 * ids come from the current site in KopContext. removeUserSession deletes every key with this
 * session's prefix.
 */
package com.evmetix.kop.framework.user;

import com.evmetix.kdmall.base.model.Member;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.context.webcontext.WebSessionContext;

/**
 * 功能:用户服务,会员信息保存在session上下文中,键为 sessionId + "kifp" + key
 * 
 */
public class UserServiceImpl implements IUserService {
	private static final String prefix = "kifp";

	@SuppressWarnings("unchecked")
	private WebSessionContext<Object> context() {
		return ThreadContextHolder.getSessionContext();
	}

	private String key(String key) {
		return context().getSession().getId() + prefix + key;
	}

	@Override
	public boolean isUserLoggedIn() {
		return getUserSession("custid") != null;
	}

	@Override
	public Integer getCurrentUserId() {
		String custid = getUserSession("custid");
		// A custid that is set must hold digits, or Integer.valueOf throws NumberFormatException.
		return custid == null ? null : Integer.valueOf(custid);
	}

	@Override
	public Integer getCurrentSiteId() {
		// Needs a KopContext with a current site on this thread, or a NullPointerException
		// follows.
		return ThreadContextHolder.getContext().getCurrentSite().getId();
	}

	@Override
	public Integer getCurrentManagerId() {
		return ThreadContextHolder.getContext().getCurrentSite().getUserid();
	}

	@Override
	public Member getCurrentMember() {
		return (Member) getUserSessionObj(CURRENT_MEMBER_KEY);
	}

	@Override
	public String getCurrentCustId() {
		return getUserSession("custid");
	}

	@Override
	public String getCurrentCustName() {
		return getUserSession("username");
	}

	@Override
	public void setUserSession(String key, String value) {
		context().setAttribute(key(key), value);
	}

	@Override
	public void setUserSession(String key, Object value) {
		context().setAttribute(key(key), value);
	}

	@Override
	public String getUserSession(String key) {
		Object value = getUserSessionObj(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 没有session(不在请求中)时返回null
	 */
	@Override
	public Object getUserSessionObj(String key) {
		// Outside a request no session is set, so this returns null instead of failing on
		// getSession().getId().
		return context().getSession() == null ? null : context().getAttribute(key(key));
	}

	@Override
	public void removeUserSession() {
		String start = key("");
		// Iterates a copy of the names, so removing during the loop is allowed.
		for (Object name : context().getAttributeNames()) {
			if (name.toString().startsWith(start)) {
				context().removeAttribute(name.toString());
			}
		}
	}
}
