package com.evmetix.kop.processor;

/**
 * 页面更新接口
 * 
 */
public interface IPageUpdater {

	/**
	 * 更新页面
	 */
	public void update(String pagePath,String tsUris,String staticUri);
	
}
