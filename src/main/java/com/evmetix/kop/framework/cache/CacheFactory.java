/*
 * Keeps one in-memory cache per name for the life of the class. getCache is synchronized, so
 * concurrent first calls for a name get the same instance.
 */
package com.evmetix.kop.framework.cache;

import com.evmetix.kop.framework.context.KopSetting;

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
	 * 内存缓存,条目存放 KopSetting.cacheTime 秒后失效
	 */
	private static class MapCache<T> implements ICache<T> {
		private final Map<Object, T> map = new ConcurrentHashMap<Object, T>();
		private final Map<Object, Long> times = new ConcurrentHashMap<Object, Long>();

		@Override
		public T get(Object name) {
			Long time = times.get(name);
			// Expiry is checked lazily on read. With cacheTime 60, an entry put at time t is
			// dropped by the first get at t + 60000 ms or later.
			if (time != null && System.currentTimeMillis() - time >= KopSetting.cacheTime * 1000L) {
				remove(name);
			}
			return map.get(name);
		}

		@Override
		public void put(Object name, T content) {
			// A null content clears the value only; the timestamp map is untouched.
			if (content == null) {
				map.remove(name);
			} else {
				map.put(name, content);
				times.put(name, System.currentTimeMillis());
			}
		}

		@Override
		public void remove(Object name) {
			map.remove(name);
			times.remove(name);
		}

		@Override
		public void clear() {
			map.clear();
			times.clear();
		}
	}
}
