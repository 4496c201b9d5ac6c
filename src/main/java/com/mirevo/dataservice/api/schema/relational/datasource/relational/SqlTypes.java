/*
 * Static helpers, each of which forwards one call to com.mirevo.api.datatypes.Types and returns
 * its result unchanged.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.api.datatypes.Types;

/**
 * Conversions between the java.sql.Types codes of a database and the data
 * types of the data service, done by com.mirevo.api.datatypes.Types.
 */
public class SqlTypes
{
	/**
	 * The private constructor keeps the class from being instantiated; every member is static.
	 */
	private SqlTypes()
	{
	}

	/**
	 * @param sqlType a java.sql.Types code
	 * @return the data service type
	 */
	public static int sqlTypeToType(int sqlType)
	{
		return Types.sqlTypeToType(sqlType);
	}

	/**
	 * @param type a data service type
	 * @return the java.sql.Types code
	 */
	public static int typeToSqlType(int type)
	{
		return Types.typeToSQLType(type);
	}

	/**
	 * @return the java.sql.DatabaseMetaData nullability of a data service
	 *         nullability
	 */
	public static int typeIsNullableToSql(int state)
	{
		// Converts a nullability state rather than a data type.
		return Types.typeIsNullableToSql(state);
	}
}
