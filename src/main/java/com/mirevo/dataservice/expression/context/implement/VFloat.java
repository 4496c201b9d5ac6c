/*
 * Keeps a named FLOAT variable on ANumberValueVariable, passing 7 and 0 to it with a boxed Float,
 * or null, as the start value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a float value (java.sql.Types.FLOAT).
 */
public class VFloat extends ANumberValueVariable
{
	public VFloat(String name) throws DSException
	{
		super(name, Types.FLOAT, 7, 0, null);
	}

	public VFloat(String name, float value) throws DSException
	{
		super(name, Types.FLOAT, 7, 0, Float.valueOf(value));
	}

	/**
	 * Narrows any Number to a Float, so a Double loses the digits a float cannot hold.
	 */
	protected Number toOwnType(Number n)
	{
		return Float.valueOf(n.floatValue());
	}

	public float floatValue()
	{
		return value.floatValue();
	}
}
