/*
 * Holds one page of a result: start, total count, page size and the result object, fixed at
 * construction.
 */
package com.evmetix.kop.framework.database;

/**
 * 分页结果
 * 
 */
public class Page {
	private long start;
	private long totalCount;
	private int pageSize;
	private Object result;

	public Page(long start, long totalCount, int pageSize, Object result) {
		this.start = start;
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.result = result;
	}

}
