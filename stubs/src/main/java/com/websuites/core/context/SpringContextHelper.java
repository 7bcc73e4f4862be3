/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the Spring context, to find beans by name.
 */
public class SpringContextHelper implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}
}
