/*
 * Looks up a widget bean in the Spring context by the value of the widgetid parameter and returns
 * the html that its process method builds from the parameters. process passes straight to parse
 * and ignores the page. Any exception from the lookup or the rendering is logged and returned as
 * an html comment that holds its message.
 */
package com.evmetix.kop.processor.facade.support;

import com.evmetix.kop.framework.context.spring.SpringContextHolder;
import com.evmetix.kop.framework.utils.LogUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.evmetix.kop.processor.widget.IWidgetHtmlGetter;
import com.evmetix.kop.processor.widget.IWidgetParser;

import java.util.Map;

/**
 * 本地widget解析:按参数 widgetid 从Spring取widget bean并生成html
 * 
 */
public class LocalWidgetParser implements IWidgetParser, IWidgetHtmlGetter {
	/** 指明widget bean id 的参数名 */
	public static final String WIDGET_ID = "widgetid";

	@Override
	public String parse(Map<String, String> params) {
		String widgetId = params.get(WIDGET_ID);
		try {
			AbstractWidget widget = SpringContextHolder.getBean(widgetId);
			return widget.process(params);
		} catch (Exception e) {
			LogUtil.error("widget [" + widgetId + "] parse error: " + e);
			e.printStackTrace();
			return "<!-- widget " + widgetId + " error: " + e.getMessage() + " -->";
		}
	}

	@Override
	public String process(Map<String, String> params, String page) {
		return parse(params);
	}
}
