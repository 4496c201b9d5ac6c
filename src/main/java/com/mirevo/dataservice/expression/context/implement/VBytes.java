/*
 * Holds a byte array under a name; setValue replaces it and setNull clears it.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a byte[] value (java.sql.Types.BINARY). The value is null until set.
 */
public class VBytes extends AVariable
{
	private byte[] value;

	public VBytes(String name) throws DSException
	{
		super(name, Types.BINARY);
	}

	public VBytes(String name, byte[] value) throws DSException
	{
		super(name, Types.BINARY);
		// The array is kept by reference, so later changes made by the caller show in the
		// variable.
		this.value = value;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}

	public void setNull()
	{
		value = null;
	}

	public String toString()
	{
		// String concatenation prints the array's identity form, not its bytes.
		return getName() + "=" + value;
	}
}
