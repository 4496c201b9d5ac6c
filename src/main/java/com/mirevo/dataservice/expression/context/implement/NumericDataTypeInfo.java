/*
 * Adds a precision and a scale to DataTypeInfo; both are fixed at construction and can only be
 * read afterwards.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.DataTypeInfo;

import jet.dataengine.api.DSException;

/**
 * Data type information of a numeric variable: the type with its precision and
 * scale.
 */
public class NumericDataTypeInfo extends DataTypeInfo
{
	private final int precision;

	private final int scale;

	/**
	 * The values are stored as given, with no range check.
	 */
	public NumericDataTypeInfo(int dataType, int precision, int scale) throws DSException
	{
		super(dataType);
		this.precision = precision;
		this.scale = scale;
	}

	public int getPrecision()
	{
		return precision;
	}

	public int getScale()
	{
		return scale;
	}
}
