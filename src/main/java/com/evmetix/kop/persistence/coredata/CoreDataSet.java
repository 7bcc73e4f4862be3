/*
 * Holds three lists of plain maps, set through the setters, for theme URIs, sites and apps.
 * listThemeUri turns each theme URI map into a ThemeUri, taking only uri, path, pagename and id
 * from the map and giving every other field a fixed default.
 */
package com.evmetix.kop.persistence.coredata;

import com.evmetix.kop.persistence.model.ThemeUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基础数据对象
 * 
 */
public class CoreDataSet {
	/**
	 * 存放自定义生成uri支持白名单
	 */
	private List<Map> themeUriList;
	/**
	 * 基础数据所使用站点
	 */
	private List<Map> siteList;
	/**
	 * 基础数据所使用应用
	 */
	private List<Map> appList;
	
	// --------------------------bussiness method-------------------------//
	
	/**
	 * Map:id,description,keywords,pagename(作为widget_id唯一标识),uri,path,deleteflag,sitemaptype,point
	 * List<ThemeUri> 
	 * @return list&amp;lt;ThemeUri&amp;gt;
	 */
	public List<ThemeUri> listThemeUri(){
		// A null or empty list only prints a notice; the code still goes on to build the result.
		if(themeUriList!=null && themeUriList.size()!=0){
		}else{
			System.out.println("info: please config springCoreDataConfig.xml ");
		}
		List<ThemeUri> list=new ArrayList<ThemeUri>();
		// A null list gives a new empty list. An empty list reaches the same result through the
		// loop.
		if(themeUriList==null){
			return list;
		}
		for(Map m:themeUriList){
			ThemeUri t=new ThemeUri();
			// A missing uri, path or pagename becomes a single space, not null.
			t.setUri(m.get("uri")==null?" ":m.get("uri").toString());
			t.setPath(m.get("path")==null?" ":m.get("path").toString());
			t.setPagename(m.get("pagename")==null?" ":m.get("pagename").toString());
			// A missing id becomes -1. A non-numeric id such as "abc" makes Integer.valueOf throw
			// NumberFormatException.
			t.setId(Integer.valueOf(m.get("id")==null?"-1":m.get("id").toString()));
			// These values are set the same way for every entry, so keys such as description or
			// keywords in the map are never read.
			t.setDeleteflag(0);
			t.setDescription(null);
			t.setKeywords(null);
			t.setPoint(0);
			t.setProductId(null);
			t.setSitemaptype(0);
			t.setThemeid(null);
			list.add(t);
		}
		return list;
	}
	
	public List<Map> getThemeUriList() {
		return themeUriList;
	}
	public void setThemeUriList(List<Map> themeUriList) {
		this.themeUriList = themeUriList;
	}
	public List<Map> getSiteList() {
		return siteList;
	}
	public void setSiteList(List<Map> siteList) {
		this.siteList = siteList;
	}
	public List<Map> getAppList() {
		return appList;
	}
	public void setAppList(List<Map> appList) {
		this.appList = appList;
	}
}
