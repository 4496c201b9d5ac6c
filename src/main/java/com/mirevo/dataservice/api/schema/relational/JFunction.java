/*
 * A function column. It says how its value is given: a syntax type, an extend function by name, by
 * literal text or as an IExtendFunction object. It also names the data fields the value depends on
 * and the result type, which is set here rather than read from a source.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.expression.IExtendFunction;

/**
 * A function column: a value computed by an extend function or given by its
 * literal text.
 */
public interface JFunction extends JSchemaObject
{
	public int getFunctionSyntaxType();

	public void setFunctionSyntaxType(int type);

	public String getExtendFunctionName();

	public void setExtendFunctionName(String name);

	public String getLiteralExtendFunction();

	public void setLiteralExtendFunction(String function);

	/**
	 * The function object itself, next to its name and its literal text.
	 */
	public IExtendFunction getExtendFunction();

	public void setExtendFunction(IExtendFunction extendFunction);

	public int getFieldMappingType();

	/**
	 * The data fields the function's value is computed from.
	 */
	public JDataField[] getDependentDataFields();

	public int getDataType();

	public int getPrecision();

	public int getScale();

	public int getLength();

	/**
	 * The result type settings are written here, since a function has no source column to read
	 * them from.
	 */
	public void setDataType(int dataType);

	public void setPrecision(int precision);

	public void setScale(int scale);

	public void setLength(int length);

	public boolean isCaseSensitive();

	public void setCaseSensitive(boolean isCaseSensitive);

	public boolean isCurrency();

	public void setIsCurrency(boolean isCurrency);

	/**
	 * Returns a nullability code, not a boolean, matching setIsNullable.
	 */
	public int isNullable();

	public void setIsNullable(int isNullable);
}
