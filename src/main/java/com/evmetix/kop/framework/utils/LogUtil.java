/*
 * Forwards info and error messages to one log4j logger named after this class, so all callers log
 * under that single name.
 */
package com.evmetix.kop.framework.utils;

import org.apache.log4j.Logger;

/**
 * 日志工具类
 * 
 */
public class LogUtil {
	private static final Logger logger = Logger.getLogger(LogUtil.class);

	public static void info(String msg) {
		logger.info(msg);
	}

	public static void error(String msg) {
		logger.error(msg);
	}
}
