/*
 * Keeps a named DOUBLE variable on ANumberValueVariable, passing 15 and 0 to it with a boxed
 * Double, or null, as the start value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a double value (java.sql.Types.DOUBLE).
 */
public class VDouble extends ANumberValueVariable
{
	public VDouble(String name) throws DSException
	{
		super(name, Types.DOUBLE, 15, 0, null);
	}

	public VDouble(String name, double value) throws DSException
	{
		super(name, Types.DOUBLE, 15, 0, Double.valueOf(value));
	}

	/**
	 * Any Number becomes a Double, so Integer 3 gives 3.0.
	 */
	protected Number toOwnType(Number n)
	{
		return Double.valueOf(n.doubleValue());
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}
}
