/*
 * Thin wrapper over an injected JdbcTemplate; args bind to the ? placeholders in order.
 */
package com.evmetix.kop.framework.database;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 数据访问:按sql查询,参数绑定为jdbc参数
 * 
 */
public class DaoSupport {
	private JdbcTemplate jdbcTemplate;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map> queryForList(String sql, Object... args) {
		return (List) jdbcTemplate.queryForList(sql, args);
	}

	public int queryForInt(String sql, Object... args) {
		// Throws when no row comes back, or when the value is null and cannot unbox to int.
		return jdbcTemplate.queryForObject(sql, Integer.class, args);
	}
}
