/*
 * Keeps a named INTEGER variable on ANumberValueVariable, passing 10 and 0 to it with a boxed
 * Integer, or null, as the start value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding an int value (java.sql.Types.INTEGER).
 */
public class VInteger extends ANumberValueVariable
{
	public VInteger(String name) throws DSException
	{
		super(name, Types.INTEGER, 10, 0, null);
	}

	public VInteger(String name, int value) throws DSException
	{
		super(name, Types.INTEGER, 10, 0, Integer.valueOf(value));
	}

	/**
	 * Narrows by intValue: Double 3.9 gives 3, and Long 4294967297 wraps to 1.
	 */
	protected Number toOwnType(Number n)
	{
		return Integer.valueOf(n.intValue());
	}

	public int intValue()
	{
		return value.intValue();
	}
}
