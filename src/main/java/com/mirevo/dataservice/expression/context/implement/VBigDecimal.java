/*
 * A DECIMAL variable whose stored Number is always converted to a BigDecimal when set.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a BigDecimal value (java.sql.Types DECIMAL) with the
 * precision given at creation and the scale of the value.
 */
public class VBigDecimal extends ANumberValueVariable
{
	public VBigDecimal(String name) throws DSException
	{
		// Without a value, precision and scale are both 0.
		super(name, Types.DECIMAL, 0, 0, null);
	}

	public VBigDecimal(String name, BigDecimal value, int precision) throws DSException
	{
		// The scale comes from the value, so 12.340 gives scale 3; a null value gives scale 0.
		super(name, Types.DECIMAL, precision, value == null ? 0 : value.scale(), value);
	}

	protected Number toOwnType(Number n)
	{
		return toBigDecimal(n);
	}

	public BigDecimal bigDecimalValue()
	{
		// Returns null when the variable is null.
		return (BigDecimal) value;
	}
}
