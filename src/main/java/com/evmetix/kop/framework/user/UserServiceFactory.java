/*
 * Returns a new UserServiceImpl on each call; it has no instance state.
 */
package com.evmetix.kop.framework.user;

/**
 * 功能:获取当前请求的用户服务
 * 
 */
public class UserServiceFactory {

	public static IUserService getUserService() {
		return new UserServiceImpl();
	}
}
