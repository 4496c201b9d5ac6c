/*
 * Describes the columns of one relation, each addressed by a 1-based index. Because the interface
 * extends JAttribute, the whole description can be used wherever a single attribute is expected.
 * It also carries the sort order of the relation's rows as state that can be read and replaced.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformation;

/**
 * The meta data of a relation, like java.sql.ResultSetMetaData: a fixed number
 * of attributes, addressed by 1-based column index.
 */
public interface JRelationMetaData extends JAttribute
{
	/**
	 * Column arguments for the methods below run from 1 to this count.
	 */
	public int getColumnCount() throws DSException;

	public boolean isCaseSensitive(int column) throws DSException;

	public boolean isCurrency(int column) throws DSException;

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
	 * @param i 1-based column index
	 */
	public JAttribute getAttribute(int i) throws DSException;

	public JAttribute[] getAttributes() throws DSException;

	/**
	 * @return the 1-based index of the column with the given alias, or -1
	 */
	public int findColumn(String column) throws DSException;

	public ISortInformation[] getSortInformation();

	/**
	 * Pairs with getSortInformation; unlike the column accessors, neither of the two declares
	 * DSException.
	 */
	public void setSortInformation(ISortInformation[] sortInformation);
}
