package com.evmetix.kop.framework.database;

/**
 * 数据库路由接口
 * 
 */
public interface IDBRouter {
	// 获取表名
	public String getTableName(String suffix);

	// 创建表
	public void createTable(String sql);

}
