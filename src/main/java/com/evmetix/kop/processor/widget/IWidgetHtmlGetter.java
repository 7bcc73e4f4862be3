package com.evmetix.kop.processor.widget;

import java.util.Map;

/**
 * widget html获取接口
 * 
 */
public interface IWidgetHtmlGetter {

	/**
	 * 获取widget的html
	 * @param params widget参数
	 * @param page widget所在页面的uri
	 * @return widget的html
	 */
	public String process(Map<String, String> params, String page);
}
