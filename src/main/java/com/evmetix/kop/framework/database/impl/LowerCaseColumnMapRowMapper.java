/*
 * Row mapper keying each row map by lower-cased column name, e.g. USER_ID becomes user_id.
 */
package com.evmetix.kop.framework.database.impl;

import org.springframework.jdbc.core.ColumnMapRowMapper;

/**
 * 列名转为小写的行映射
 */
public class LowerCaseColumnMapRowMapper extends ColumnMapRowMapper {

	@Override
	protected String getColumnKey(String columnName) {
		return columnName.toLowerCase();
	}
}
