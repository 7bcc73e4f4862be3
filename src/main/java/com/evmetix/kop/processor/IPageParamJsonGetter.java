package com.evmetix.kop.processor;

/**
 * 页面请求参数工具类
 */
public interface IPageParamJsonGetter {
		/**
		 * 获取页面请求的参数
		 * @param uri 动态URI参数
		 * @return 页面请求的参数Json 格式
		 */
		String getJson(String uri);		
}
