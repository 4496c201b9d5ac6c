/*
 * Keeps the field's SQL data type code and an optional SQL expression, with a flag that tells
 * whether the expression stands in for the column.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * A column of a relational database, or an SQL expression used as one.
 */
public interface JRdbDataField extends JDSDataField
{
	public int getSqlDataType();

	public void setSqlDataType(int sqlDataType);

	public String getExpression();

	public void setExpression(String expression);

	public boolean useExpression();

	public void setUseExpression(boolean useExpression);
}
