/*
 * Overrides the JdbcTemplate column-map row mapper so that, when KopSetting.DBTYPE equals "2",
 * queries returning maps use LowerCaseColumnMapRowMapper; for any other value the standard
 * ColumnMapRowMapper is used.
 */
package com.evmetix.kop.framework.database.impl;

import com.evmetix.kop.framework.context.KopSetting;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 解决spring jdbc 返回列名大写的问题.
 */
public class LowerCaseJdbcTemplate extends JdbcTemplate {

    /*
     * (non-Javadoc)
     * @see org.springframework.jdbc.core.JdbcTemplate#getColumnMapRowMapper()
     */
    @Override
    protected RowMapper getColumnMapRowMapper() {
        if ("2".equals(KopSetting.DBTYPE)) {
            return new LowerCaseColumnMapRowMapper();
        }
        else {
            return new ColumnMapRowMapper();
        }
    }
}
