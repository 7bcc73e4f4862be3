/*
 * Loads kop.properties from the classpath root once, at class initialisation, into public static
 * fields read across the application. A missing file, or an absent or non-numeric cachetime, makes
 * initialisation fail.
 */
package com.evmetix.kop.framework.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 功能:系统配置,启动时从 classpath 下的 kop.properties 读取一次
 * 
 */
public class KopSetting {
	/** 数据库类型,"2" 时列名转小写 */
	public static String DBTYPE;
	/** 页面扩展名 */
	public static String EXTENSION;
	/** 静态资源域名与磁盘路径 */
	public static String IMG_SERVER_DOMAIN;
	public static String IMG_SERVER_PATH;
	/** 应用磁盘路径 */
	public static String KOP_PATH;
	public static String THEME_ID;
	/** 登录是否校验图形验证码,"1" 为校验 */
	public static String VALIDATACODE;
	/** 文件服务器地址 */
	public static String fileserverIPAdrress;
	/** 是否配置了静态资源与上下文路径 */
	public static boolean hasResCfg;
	public static boolean hasCtxCfg;
	/** 是否限制交易时间,"1" 为限制 */
	public static String isDealTimeOn;
	/** 是否启用手机短信验证码,"1" 为启用 */
	public static String isUsePhoneValidatCode;
	public static String kifpctx;
	public static String kifpres;
	/** 交易起止时间 HH:mm:ss */
	public static String tradeStartTime;
	public static String tradeEndTime;
	/** 内存缓存(CacheFactory)条目的有效期,秒 */
	public static int cacheTime;
	/** PDF 中文字体文件路径 */
	public static String PDF_FONT;

	static {
		Properties props = new Properties();
		// The leading slash resolves from the classpath root, not this package.
		InputStream in = KopSetting.class.getResourceAsStream("/kop.properties");
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("kop.properties can not be read", e);
		}
		DBTYPE = props.getProperty("dbtype");
		EXTENSION = props.getProperty("extension");
		THEME_ID = props.getProperty("theme_id");
		VALIDATACODE = props.getProperty("validatacode");
		fileserverIPAdrress = props.getProperty("fileserver");
		isDealTimeOn = props.getProperty("isDealTimeOn");
		isUsePhoneValidatCode = props.getProperty("isUsePhoneValidatCode");
		tradeStartTime = props.getProperty("tradeStartTime");
		tradeEndTime = props.getProperty("tradeEndTime");
		// Parsed eagerly; an absent key gives parseInt(null), which throws NumberFormatException.
		cacheTime = Integer.parseInt(props.getProperty("cachetime"));
		PDF_FONT = props.getProperty("pdf_font");
		IMG_SERVER_DOMAIN = props.getProperty("static_server_domain");
		IMG_SERVER_PATH = props.getProperty("static_server_path");
		// True only when static_server_domain is set, whatever static_server_path holds.
		hasResCfg = IMG_SERVER_DOMAIN != null;
		KOP_PATH = props.getProperty("kop_path");
		kifpctx = props.getProperty("context");
		// Follows kop_path, not the context key.
		hasCtxCfg = KOP_PATH != null;
	}
}
