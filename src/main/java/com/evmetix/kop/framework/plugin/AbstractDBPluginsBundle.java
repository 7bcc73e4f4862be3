/*
 * Keeps plugins grouped by their getType value. registerPlugin creates the map on first use and
 * appends each plugin to its type's list. performPlugins, for subclasses, runs every plugin of one
 * type in registration order and passes all of them the same arguments.
 */
package com.evmetix.kop.framework.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基于DB的插件应用捆绑基类<br>
 * 作为插件引擎的基类，该捆绑内可以注册多个插件，在应用中可以根据插件类型捆绑多个插件，
 * 插件类型是在构造插件（{@link IPlugin}）时定义。<br>
 * （例如：某个类拥有2个或以上可以调用的插件，即通过保存该捆绑实例，调起多个插件）
 * @see IPlugin
 */
public abstract class AbstractDBPluginsBundle implements  IPluginBundle{
	
	protected final static Log loger = LogFactory.getLog(AbstractDBPluginsBundle.class);
	
	/**
	 * 插件类型与插件列表的对应表<br>
	 * 键名为插件类型-{@link IPlugin#getType()}<br>
	 * 键值为该类型下注册的插件列表
	 * @see IPlugin
	 */
	protected Map<String,List<IPlugin>> plugins;
	
	public AbstractDBPluginsBundle(){}
	
	/**
	 * Duplicates are not checked, so a plugin registered twice runs twice per performPlugins call.
	 */
	public void registerPlugin(IPlugin plugin){
		if(plugins == null)
			plugins = new HashMap<String,List<IPlugin>>();
		List<IPlugin> plugin_list = plugins.get(plugin.getType());
		if(plugin_list == null)
			plugin_list = new ArrayList<IPlugin>();
		if(loger.isDebugEnabled())
			loger.debug("注册插件："+plugin.getName()+"，id："+plugin.getId()+
						"，版本："+plugin.getVersion()+"，作者："+plugin.getAuthor()+"。");
		
		plugin_list.add(plugin);
		// The put is needed when the list was just created; for an existing list it stores the
		// same reference again.
		plugins.put(plugin.getType(), plugin_list);
	}
	
	/**
	 * 执行指定类型的插件
	 * @param type
	 * @param param
	 */
	protected void performPlugins(String type,Object ... param){
		// Before the first registration the map is null, so calls do nothing.
		if(plugins==null) return;
		List<IPlugin> plugin_list = plugins.get(type);
		if(plugin_list!=null)
			for(IPlugin plugin:plugin_list)
				plugin.perform(param);
	}
}
