/*
 * Static application settings: platform API base URL and resource API path.
 */
package com.evmetix.kop.framework;

/**
 * Eop app 配置信息
 * 
 */
public abstract class AppSetting {
	public static String EOP_API_URL = "http://www.platform.example:8080/eop";
	public static String RESOURCE_API_URL = "/api/siteResource/";
}
