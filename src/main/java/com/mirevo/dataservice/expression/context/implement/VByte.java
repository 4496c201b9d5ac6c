/*
 * A TINYINT variable with precision 3, the number of digits in byte values up to 127.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a byte value (java.sql.Types.TINYINT).
 */
public class VByte extends ANumberValueVariable
{
	public VByte(String name) throws DSException
	{
		super(name, Types.TINYINT, 3, 0, null);
	}

	public VByte(String name, byte value) throws DSException
	{
		super(name, Types.TINYINT, 3, 0, Byte.valueOf(value));
	}

	protected Number toOwnType(Number n)
	{
		// Keeps the low eight bits, so 200 becomes -56.
		return Byte.valueOf(n.byteValue());
	}

	public byte byteValue()
	{
		return value.byteValue();
	}
}
