/*
 * Gives subclasses the shared named cache obtained from CacheFactory at construction.
 */
package com.evmetix.kop.framework.cache;

/**
 * 缓存代理基类,子类通过 cache 存取缓存
 * 
 */
public abstract class AbstractCacheProxy<T> {
	protected ICache<T> cache;

	public AbstractCacheProxy(String cacheName) {
		cache = CacheFactory.getCache(cacheName);
	}
}
