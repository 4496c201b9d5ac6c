/*
 * Keeps a named BIGINT variable on ANumberValueVariable, passing 19 and 0 to it with a boxed Long,
 * or null, as the start value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a long value (java.sql.Types.BIGINT).
 */
public class VLong extends ANumberValueVariable
{
	public VLong(String name) throws DSException
	{
		super(name, Types.BIGINT, 19, 0, null);
	}

	public VLong(String name, long value) throws DSException
	{
		super(name, Types.BIGINT, 19, 0, Long.valueOf(value));
	}

	/**
	 * Narrows by longValue, so Double 2.5 gives 2.
	 */
	protected Number toOwnType(Number n)
	{
		return Long.valueOf(n.longValue());
	}

	public long longValue()
	{
		return value.longValue();
	}
}
