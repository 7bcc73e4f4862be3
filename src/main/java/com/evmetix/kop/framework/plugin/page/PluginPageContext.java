/*
 * Static, process-wide registry of page strings per type, kept in insertion order; addPage also
 * prints each addition to standard output.
 */
package com.evmetix.kop.framework.plugin.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件页面容器，按类型存放注册的插件页面
 */
public class PluginPageContext {
	private static Map<String,List<String>> plugin_pages = new HashMap<String,List<String>>();
	
	public static void addPage(String type,String page){
		List<String> pagelist = plugin_pages.get(type);
		if(pagelist==null){
			pagelist = new ArrayList<String>();
		}
		pagelist.add(page);
		plugin_pages.put(type, pagelist);
		
		System.out.println("加载"+type+" 类页面： "+page);
	}
	
	public static List<String> getPages(String page_type){
		// Returns null, not an empty list, for an unknown type.
		return plugin_pages.get(page_type);
	}
}
