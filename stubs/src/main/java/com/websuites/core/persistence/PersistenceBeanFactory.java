/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one instance of each persistence class.
 */
public class PersistenceBeanFactory {
	private static final PersistenceBeanFactory factory = new PersistenceBeanFactory();

	private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

	public static PersistenceBeanFactory getPersistenceBeanFactory() {
		return factory;
	}

	public synchronized Object getBean(Class<?> type) {
		if (!beans.containsKey(type)) {
			try {
				beans.put(type, type.newInstance());
			} catch (Exception e) {
				throw new IllegalStateException("can not create " + type.getName(), e);
			}
		}
		return beans.get(type);
	}
}
