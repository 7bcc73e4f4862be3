/*
 * Spring calls setApplicationContext when it creates this bean. After that, getBean looks up beans
 * by name, cast unchecked to the caller's expected type.
 */
package com.evmetix.kop.framework.context.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 功能:保存Spring ApplicationContext,以便按名称取bean
 * 
 */
public class SpringContextHolder implements ApplicationContextAware {
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name) {
		return (T) applicationContext.getBean(name);
	}
}
