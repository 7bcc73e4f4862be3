/*
 * Generic cache contract: get, put, remove by key, or clear all.
 */
package com.evmetix.kop.framework.cache;

/**
 * 缓存提供类通用接口
 */
public interface ICache<T> {
	public T get(Object name);

	public void put(Object name, T content);

	public void remove(Object name);

	public void clear();
}
