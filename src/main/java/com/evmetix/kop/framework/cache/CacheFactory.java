package com.evmetix.kop.framework.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存工厂:按名称取缓存,同名返回同一个缓存
 * 
 */
public class CacheFactory {
	private static final Map<String, ICache> caches = new ConcurrentHashMap<String, ICache>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> ICache<T> getCache(String name) {
		ICache<T> cache = caches.get(name);
		if (cache == null) {
			cache = new MapCache<T>();
			caches.put(name, cache);
		}
		return cache;
	}

	/**
	 * 内存缓存
	 */
	private static class MapCache<T> implements ICache<T> {
		private final Map<Object, T> map = new ConcurrentHashMap<Object, T>();

		@Override
		public T get(Object name) {
			return map.get(name);
		}

		@Override
		public void put(Object name, T content) {
			if (content == null) {
				map.remove(name);
			} else {
				map.put(name, content);
			}
		}

		@Override
		public void remove(Object name) {
			map.remove(name);
		}

		@Override
		public void clear() {
			map.clear();
		}
	}
}
