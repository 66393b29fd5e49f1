// Stand-in for xUtils 2's Selector: the query that DbUtils.findAll runs, a small working replacement for the
// library, used because no registry serves it. It names the bean class and at most one condition
// `column op value`; the value is bound as a parameter, never written into the SQL.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class Selector {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=");

	private final Class<?> entityType;
	private String whereSql = "";
	private String[] whereArgs = new String[0];

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Keeps the rows whose column compares to the value; a later call replaces the condition. */
	public Selector where(String columnName, String op, Object value) {
		String operator = op.trim();
		// Only plain comparisons here; xUtils also takes LIKE, IN and BETWEEN and can chain and/or
		// conditions.
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (value == null) {
			throw new IllegalArgumentException("null value for " + columnName);
		}
		whereSql = " WHERE \"" + columnName.replace("\"", "\"\"") + "\" " + operator + " ?";
		// SQLite turns the text argument into a number when the column is numeric, so numbers compare as numbers.
		whereArgs = new String[] { value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString() };
		return this;
	}

	/** The bean class. Read by DbUtils. */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** "" or " WHERE "column" op ?". Read by DbUtils. */
	public String getWhereSql() {
		return whereSql;
	}

	/** The arguments of getWhereSql's placeholders. Read by DbUtils. */
	public String[] getWhereArgs() {
		return whereArgs.clone();
	}
}
