/*
 * Base for widgets rendered to HTML: process stores the params and the current request, calls
 * config and then display, and renders the collected data map with FreeMarker. The template sits
 * beside the widget class. Subclasses fill the map through putData and may choose the template
 * with setPageName. The data map and the page name stay in the instance between calls, so values
 * from an earlier process call remain.
 */
package com.evmetix.kop.framework.widget;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.processor.core.freemarker.FreeMarkerParser;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * widget基类:子类在 display 中用 putData 准备数据,并用 setPageName 指定模板;
 * 模板为与widget类同包的 页面名.html,未指定时为类名.html
 * 
 */
public abstract class AbstractWidget {
	/** 每页条数 */
	protected int pageSize = 10;

	protected HttpServletRequest request;

	private Map<String, String> params;

	private Map<String, Object> data = new HashMap<String, Object>();

	private String pageName;

	/**
	 * 配置widget
	 */
	protected abstract void config(Map<String, String> params);

	/**
	 * 准备widget显示数据
	 */
	protected abstract void display(Map<String, String> params);

	/**
	 * 生成widget的html
	 * @param params widget参数
	 */
	public String process(Map<String, String> params) {
		this.params = params;
		this.request = ThreadContextHolder.getHttpRequest();
		config(params);
		display(params);
		String name = pageName == null ? getClass().getSimpleName() : pageName;
		// For example, a widget class a.b.NewsWidget with no page name set resolves to
		// a/b/NewsWidget.html.
		String path = getClass().getPackage().getName().replace('.', '/') + "/" + name + ".html";
		// Needs a FreeMarkerParser set for the current thread; that parser's shared data is merged
		// beneath this widget's data.
		return FreeMarkerParser.getInstance().process(path, data);
	}

	protected void putData(String key, Object value) {
		data.put(key, value);
	}

	@SuppressWarnings("unchecked")
	protected void putData(Map map) {
		data.putAll(map);
	}

	protected void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * 取参数:widget参数中没有时取请求参数
	 */
	protected String getParameter(String name) {
		String value = params == null ? null : params.get(name);
		// Widget parameters win over request parameters of the same name. request is set only
		// inside process, so this works only from config or display.
		return value != null ? value : request.getParameter(name);
	}
}
