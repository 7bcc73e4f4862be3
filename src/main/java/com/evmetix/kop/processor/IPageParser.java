package com.evmetix.kop.processor;

/**
 * 页面工具类
 * 
 */
public interface IPageParser {

		/**
		 * 解析页面
		 * 
		 * @param uri 解析的动态uri参数
		 * @return
		 */
		public String parse(String uri);
		
}
