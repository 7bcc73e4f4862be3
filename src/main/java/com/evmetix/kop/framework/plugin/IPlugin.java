/*
 * Plugin metadata plus perform; getType is the grouping key in AbstractDBPluginsBundle.
 */
package com.evmetix.kop.framework.plugin;

/**
 * 系统插件接口
 */
public interface IPlugin {
	String getType();

	String getId();

	String getName();

	String getVersion();

	String getAuthor();

	void perform(Object... param);
}
