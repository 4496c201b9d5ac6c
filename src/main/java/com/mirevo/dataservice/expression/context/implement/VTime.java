/*
 * Keeps one named variable of TIME type for an expression context, holding the com.mirevo Time as
 * given. The one-argument constructor and setNull leave it null, which toString prints as
 * name=null.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Time;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a Time value (java.sql.Types.TIME). The value is null until set.
 */
public class VTime extends AVariable
{
	private Time value;

	public VTime(String name) throws DSException
	{
		super(name, Types.TIME);
	}

	public VTime(String name, Time value) throws DSException
	{
		super(name, Types.TIME);
		this.value = value;
	}

	public Time getValue()
	{
		return value;
	}

	public void setValue(Time value)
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
