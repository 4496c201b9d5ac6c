/*
 * Keeps a Blob under a name as the variable's value; setValue replaces it and setNull clears it.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a Blob value (java.sql.Types.BLOB). The value is null until set.
 */
public class VBlob extends AVariable
{
	private Blob value;

	public VBlob(String name) throws DSException
	{
		super(name, Types.BLOB);
	}

	public VBlob(String name, Blob value) throws DSException
	{
		super(name, Types.BLOB);
		// The Blob is stored as given.
		this.value = value;
	}

	public Blob getValue()
	{
		return value;
	}

	public void setValue(Blob value)
	{
		this.value = value;
	}

	public void setNull()
	{
		value = null;
	}

	public String toString()
	{
		// Prints the Blob's own toString, or null.
		return getName() + "=" + value;
	}
}
