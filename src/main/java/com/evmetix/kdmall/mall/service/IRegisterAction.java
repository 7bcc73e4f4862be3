package com.evmetix.kdmall.mall.service;

/**
 * 注册相关action的公共接口
 */
public interface IRegisterAction {
	/**
	 * 值是否为真("1"为真)
	 */
	public boolean isTrue(String str);
}
