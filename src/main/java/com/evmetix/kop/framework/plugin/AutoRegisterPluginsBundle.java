/*
 * Collects plugins into one flat list in registration order and creates the list on first
 * registration; the subclass's getName labels the bundle in the debug log.
 */
package com.evmetix.kop.framework.plugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自注册插件捆绑基类
 *
 */
public abstract class AutoRegisterPluginsBundle implements IPluginBundle{
	
	protected final static Log loger = LogFactory.getLog(AutoRegisterPluginsBundle.class);
	
	protected List<IPlugin> plugins;
	
	public AutoRegisterPluginsBundle(){}
	
	@Override
	public void registerPlugin(IPlugin plugin){
		if(plugins == null)
			plugins = new ArrayList<IPlugin>();
		if(loger.isDebugEnabled())
			loger.debug("PluginBundle: "+getName() + ",register plugin："+plugin.getName()+",pluginId："+plugin.getId()+
					",version："+plugin.getVersion()+",developer："+plugin.getAuthor());
		// Duplicates are not filtered.
		plugins.add(plugin);
	}
	
	/**
	 * 子类需要实现
	 * @return
	 */
	public abstract String getName();
	
	
}
