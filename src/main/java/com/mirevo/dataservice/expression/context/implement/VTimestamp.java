/*
 * Keeps one named TIMESTAMP variable for an expression context, with the com.mirevo Timestamp
 * stored as given. The value is null after the one-argument constructor or setNull, and toString
 * renders it as name=value.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Timestamp;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a Timestamp value (java.sql.Types.TIMESTAMP). The value is null until set.
 */
public class VTimestamp extends AVariable
{
	private Timestamp value;

	public VTimestamp(String name) throws DSException
	{
		super(name, Types.TIMESTAMP);
	}

	public VTimestamp(String name, Timestamp value) throws DSException
	{
		super(name, Types.TIMESTAMP);
		this.value = value;
	}

	public Timestamp getValue()
	{
		return value;
	}

	public void setValue(Timestamp value)
	{
		this.value = value;
	}

	public void setNull()
	{
		value = null;
	}

	public String toString()
	{
		return getName() + "=" + value;
	}
}
