package com.evmetix.kop.framework.plugin;

/**
 * A bundle collects plugins through registerPlugin and later runs the ones it holds.
 */
public interface IPluginBundle {
	/**
	 * 注册插件
	 * @param plugin
	 */
	public void registerPlugin(IPlugin plugin);
}
