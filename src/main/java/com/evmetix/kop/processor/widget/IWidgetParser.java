package com.evmetix.kop.processor.widget;

import java.util.Map;

/**
 * widget解析接口
 * 
 */
public interface IWidgetParser {

	/**
	 * 解析widget
	 * @param params widget参数,其中 widgetid 为widget的bean id
	 * @return widget的html
	 */
	public String parse(Map<String, String> params);
}
