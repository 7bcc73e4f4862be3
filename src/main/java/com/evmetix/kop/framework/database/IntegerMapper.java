/*
 * Spring JDBC row mapper that returns each row's first column as an Integer; SQL NULL becomes 0.
 */
package com.evmetix.kop.framework.database;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * Mapper 将结果变换为 List<Integer>
 */
public class IntegerMapper implements ParameterizedRowMapper {
	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		return rs.getInt(1);
	}
}
