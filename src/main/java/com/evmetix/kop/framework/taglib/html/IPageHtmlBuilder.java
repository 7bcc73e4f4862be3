package com.evmetix.kop.framework.taglib.html;

/**
 * 构造页面标签HTML的接口
 * 
 */
public interface IPageHtmlBuilder {
	/**
	 * 设置页面地址
	 * 
	 * @param url
	 */
	public void setUrl(String url);

	/**
	 * 构造翻页标签
	 * 
	 * @return
	 */
	public String buildPageHtml();
}
