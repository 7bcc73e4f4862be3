/*
 * Contract for the current user's login state, identifiers and member record, and for storing,
 * reading and clearing values in that user's session; CURRENT_MEMBER_KEY names a session key.
 */
package com.evmetix.kop.framework.user;

import com.evmetix.kdmall.base.model.Member;

public interface IUserService {
	/**
	 * As an interface field it is implicitly public, static and final, so it is a shared constant.
	 */
	public String CURRENT_MEMBER_KEY = "curr_member";

	/**
	 * 检查当前用户是否已登入
	 *
	 * @return
	 */
	public boolean isUserLoggedIn();

	/**
	 * 获取当前用户ID(本系统表ID,运营商表)
	 *
	 * @return
	 */
	public Integer getCurrentUserId();

	/**
	 * 获取当前站点ID
	 *
	 * @return
	 */
	public Integer getCurrentSiteId();

	/**
	 * 获取当前用户对应管理员的ID
	 *
	 * @return
	 */
	public Integer getCurrentManagerId();

	public Member getCurrentMember();

	/**
	 * 获取会员证件号码
	 *
	 * @return
	 */
	public String getCurrentCustId();

	/**
	 * 获取会员名称
	 *
	 * @return
	 */
	public String getCurrentCustName();

	public void setUserSession(String key, String value);

	public void setUserSession(String key, Object value);

	public String getUserSession(String key);

	public Object getUserSessionObj(String key);

	public void removeUserSession();
}
