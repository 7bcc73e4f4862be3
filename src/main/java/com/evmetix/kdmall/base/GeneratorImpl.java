/*
 * Returns strictly increasing longs from one shared, synchronized instance, seeded by the current
 * millisecond.
 */
package com.evmetix.kdmall.base;

/**
 * 唯一编号生成器
 */
public class GeneratorImpl {
	private static final GeneratorImpl instance = new GeneratorImpl();

	private long last = 0;

	public static GeneratorImpl getInstance() {
		return instance;
	}

	/**
	 * 基于当前毫秒数的唯一值,同一毫秒内多次调用时递增
	 */
	public synchronized long getUniqTime() {
		long now = System.currentTimeMillis();
		// Two calls within millisecond 1000 give 1000, then 1001.
		last = now > last ? now : last + 1;
		return last;
	}
}
