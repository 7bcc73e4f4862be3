package com.evmetix.kop.framework;

import com.evmetix.kop.persistence.model.EopSite;

import org.dom4j.Document;

/**
 * App 应用程序基础类
 * 
 */
public interface IApp {

	/**
	 * 应用程序安装方法
	 */
	void install();

	/**
	 * Saas平台安装应用
	 */
	void saasInstall();

	/**
	 * 返回数据SQL
	 */
	String dumpSql();

	/**
	 * 返回数据SQL
	 */
	String dumpSql(Document doc);

	/**
	 * 返回数据xml
	 */
	String dumpXml(Document doc);

	/**
	 * session失效清理数据
	 */
	void sessionDestroyed(String sessionid, EopSite site);

	/**
	 * 获取应用名字
	 */
	String getName();

	/**
	 * 获取应用ID
	 */
	String getId();

	/**
	 * 获取应用主路由
	 */
	String getNameSpace();
}
