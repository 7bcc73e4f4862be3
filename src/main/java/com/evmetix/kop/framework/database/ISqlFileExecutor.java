package com.evmetix.kop.framework.database;

public interface ISqlFileExecutor {
	/**
	 * 解析并执行一个 sql文件
	 * @param sqlFile sql文件路径
	 */
	public void execute(String sqlFile);
}
