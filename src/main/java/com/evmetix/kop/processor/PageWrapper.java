package com.evmetix.kop.processor;

/**
 * 页面wrapper 实现类
 * 
 */
public class PageWrapper implements IPageParser{
	
	/**
	 * pageParser
	 */
	protected IPageParser pageParser;
	
	/**
	 * 构造函数
	 * @param parser 页面解析基类 
	 */
	public PageWrapper(IPageParser parser){
		// Every parse call is delegated to this parser, so it must not be null.
		this.pageParser = parser;
	}

	@Override
	public String parse(String uri) {
		return pageParser.parse(uri);
	}
	
}
