/*
 * A context object that carries a data type description and can be set null.
 */
package com.mirevo.dataservice.expression.context;

public interface IVariable extends IContextObject
{
	public DataTypeInfo getDataTypeInfo();

	public void setNull();
}
