package com.evmetix.kop.framework.pager;

/**
 * 构造页面标签HTML的接口
 */
public interface IPageHtmlBuilder {
	/**
	 * 构造<pager>标签,返回计算的结果
	 * @return
	 */
	public String buildPageHtml();
}
