/*
 * Maps nullability names to JDBC codes by their position in the array.
 */
package com.mirevo.jdbc.model.wizard;

import java.sql.ResultSetMetaData;

/**
 * The names the model files give the nullability of a column, indexed by the JDBC codes
 * (columnNoNulls 0, columnNullable 1, columnNullableUnknown 2).
 */
public class TestTable {

	public static final String[] NULLABLE = { "NoNulls", "Nullable", "Unknown" };

	/**
	 * The JDBC code of a nullability name, ignoring case; unknown for a name not listed.
	 */
	public static int getNullable(String name) {
		for (int i = 0; i < NULLABLE.length; i++) {
			if (NULLABLE[i].equalsIgnoreCase(name))
				return i;
		}
		// A null or unlisted name gives columnNullableUnknown (2); matching ignores case, so
		// "nullable" gives 1.
		return ResultSetMetaData.columnNullableUnknown;
	}
}
