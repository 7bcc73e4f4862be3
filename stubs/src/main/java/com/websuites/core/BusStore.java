/*
 * Stand-in for the outside service bus library (com.websuites), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.websuites.core;

import com.websuites.core.exception.WsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.AbstractSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.core.namedparam.ParsedSql;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * The systems behind the bus, stood in for by one embedded H2 database made at start from
 * bus/schema.sql and bus/data.sql. Each function that the bus answers is defined in
 * bus/functions.sql:
 * <pre>
 * [function_id]
 * select ... where custid = :custid;
 * update ...;
 * </pre>
 * Named parameters are bound from the call's map (a missing key binds null). Each select gives
 * one result set, as strings. A select whose only column is "fail" is a check: a row with a
 * value fails the call with that value as its message and rolls it back. A definition
 * "@route param" runs the function whose id the call carries in that parameter.
 */
public class BusStore {
	private static final String URL = "jdbc:h2:mem:bus;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
	private static final String ROUTE = "@route ";

	private static BusStore instance;

	private final Map<String, String> functions = new HashMap<String, String>();

	public static synchronized BusStore getInstance() {
		if (instance == null) {
			instance = new BusStore();
		}
		return instance;
	}

	private BusStore() {
		try {
			Connection conn = DriverManager.getConnection(URL);
			try {
				Statement st = conn.createStatement();
				st.execute("RUNSCRIPT FROM 'classpath:/bus/schema.sql' CHARSET 'UTF-8'");
				st.execute("RUNSCRIPT FROM 'classpath:/bus/data.sql' CHARSET 'UTF-8'");
			} finally {
				conn.close();
			}
			loadFunctions();
		} catch (Exception e) {
			throw new IllegalStateException("bus store can not start: " + e.getMessage(), e);
		}
	}

	private void loadFunctions() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				BusStore.class.getResourceAsStream("/bus/functions.sql"), "UTF-8"));
		String id = null;
		StringBuilder body = new StringBuilder();
		for (String line; (line = in.readLine()) != null;) {
			String trimmed = line.trim();
			if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
				if (id != null) {
					functions.put(id, body.toString().trim());
				}
				id = trimmed.substring(1, trimmed.length() - 1);
				body.setLength(0);
			} else if (id != null && !trimmed.startsWith("--")) {
				body.append(line).append('\n');
			}
		}
		if (id != null) {
			functions.put(id, body.toString().trim());
		}
		in.close();
	}

	/**
	 * Runs a function in one transaction.
	 * @return one list of rows per select
	 */
	public List<List<Map<String, Object>>> call(String id, Map<?, ?> params) throws WsException {
		String body = functions.get(id);
		if (body == null) {
			throw new WsException("bex function [" + id + "] is not defined");
		}
		if (body.startsWith(ROUTE)) {
			Object target = lookup(params, body.substring(ROUTE.length()).trim());
			if (target == null) {
				throw new WsException("bex function [" + id + "] is called without its routed id");
			}
			return call(target.toString(), params);
		}
		try {
			Connection conn = DriverManager.getConnection(URL);
			try {
				conn.setAutoCommit(false);
				List<List<Map<String, Object>>> sets = run(conn, body, params);
				conn.commit();
				return sets;
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			} catch (WsException e) {
				conn.rollback();
				throw e;
			} finally {
				conn.close();
			}
		} catch (SQLException e) {
			throw new WsException(e.getMessage(), e);
		}
	}

	private List<List<Map<String, Object>>> run(Connection conn, String body, final Map<?, ?> params)
			throws SQLException, WsException {
		AbstractSqlParameterSource source = new AbstractSqlParameterSource() {
			@Override
			public boolean hasValue(String name) {
				return true;
			}

			@Override
			public Object getValue(String name) {
				return lookup(params, name);
			}
		};
		List<List<Map<String, Object>>> sets = new ArrayList<List<Map<String, Object>>>();
		for (String sql : body.split(";\\s*(\\n|$)")) {
			if (sql.trim().length() == 0) {
				continue;
			}
			ParsedSql parsed = NamedParameterUtils.parseSqlStatement(sql);
			PreparedStatement ps = conn.prepareStatement(NamedParameterUtils.substituteNamedParameters(parsed, source));
			try {
				Object[] values = NamedParameterUtils.buildValueArray(parsed, source, null);
				for (int i = 0; i < values.length; i++) {
					ps.setObject(i + 1, values[i]);
				}
				if (ps.execute()) {
					List<Map<String, Object>> rows = rows(ps.getResultSet());
					if (isCheck(ps.getResultSet().getMetaData())) {
						for (Map<String, Object> row : rows) {
							if (row.get("fail") != null) {
								throw new WsException(row.get("fail").toString());
							}
						}
					} else {
						sets.add(rows);
					}
				}
			} finally {
				ps.close();
			}
		}
		return sets;
	}

	private static boolean isCheck(ResultSetMetaData meta) throws SQLException {
		return meta.getColumnCount() == 1 && "fail".equalsIgnoreCase(meta.getColumnLabel(1));
	}

	private static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), rs.getString(i));
			}
			rows.add(row);
		}
		return rows;
	}

	/** The parameter of that name, or else of that name in another case. */
	private static Object lookup(Map<?, ?> params, String name) {
		if (params.containsKey(name)) {
			return params.get(name);
		}
		for (Map.Entry<?, ?> e : params.entrySet()) {
			if (name.equalsIgnoreCase(String.valueOf(e.getKey()))) {
				return e.getValue();
			}
		}
		return null;
	}
}
