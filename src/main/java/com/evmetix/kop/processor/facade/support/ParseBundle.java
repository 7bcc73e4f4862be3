/*
 * Holds one widget found in a page. Its position id, its parameters and its page uri are fixed at
 * construction. The rendered html stays null until setContent is called.
 */
package com.evmetix.kop.processor.facade.support;

import java.util.Map;

/**
 * 页面中一个待解析的widget
 * 
 */
public class ParseBundle {
	/** widget在页面中的序号 */
	private String id;
	/** widget参数 */
	private Map<String, String> params;
	/** 所在页面uri */
	private String page;
	/** 解析后的html */
	private String content;

	public ParseBundle(String id, Map<String, String> params, String page) {
		this.id = id;
		this.params = params;
		this.page = page;
	}

	public String getId() {
		return id;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getPage() {
		return page;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
