/*
 * Keeps a named SMALLINT variable on ANumberValueVariable, passing 5 and 0 to it with a boxed
 * Short, or null, as the start value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a short value (java.sql.Types.SMALLINT).
 */
public class VShort extends ANumberValueVariable
{
	public VShort(String name) throws DSException
	{
		super(name, Types.SMALLINT, 5, 0, null);
	}

	public VShort(String name, short value) throws DSException
	{
		super(name, Types.SMALLINT, 5, 0, Short.valueOf(value));
	}

	/**
	 * Narrows by shortValue, which wraps: Integer 70000 gives 4464.
	 */
	protected Number toOwnType(Number n)
	{
		return Short.valueOf(n.shortValue());
	}

	public short shortValue()
	{
		return value.shortValue();
	}
}
