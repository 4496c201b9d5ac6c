/*
 * Describes the columns of row data by 1-based index, with the same accessors as
 * JRelationMetaData. It is not an attribute itself and carries no sort information.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * The column information of rows, like java.sql.ResultSetMetaData; columns are
 * addressed by 1-based index.
 */
public interface JRowDataMetaData
{
	/**
	 * Every column argument below must lie between 1 and this count.
	 */
	public int getColumnCount() throws DSException;

	public boolean isCaseSensitive(int column) throws DSException;

	public boolean isCurrency(int column) throws DSException;

	/**
	 * Returns an int code rather than a boolean, as ResultSetMetaData.isNullable does.
	 */
	public int isNullable(int column) throws DSException;

	public boolean isSigned(int column) throws DSException;

	public int getColumnDisplaySize(int column) throws DSException;

	public String getColumnLabel(int column) throws DSException;

	public String getColumnName(int column) throws DSException;

	public int getPrecision(int column) throws DSException;

	public int getScale(int column) throws DSException;

	public int getColumnType(int column) throws DSException;

	public String getColumnTypeName(int column) throws DSException;

	public String getColumnClassName(int column) throws DSException;

	/**
	 * @return the 1-based index of the named column
	 */
	public int findColumn(String columnName) throws DSException;
}
