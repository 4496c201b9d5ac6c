/*
 * Stores a Boolean, so the variable has three states: true, false, or null for no value.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a boolean value (java.sql.Types.BIT), or null.
 */
public class VBoolean extends AVariable
{
	private Boolean value;

	public VBoolean(String name) throws DSException
	{
		// The name-only constructor leaves the value null.
		super(name, Types.BIT);
	}

	public VBoolean(String name, boolean value) throws DSException
	{
		super(name, Types.BIT);
		this.value = Boolean.valueOf(value);
	}

	/**
	 * @return the value, null when not set
	 */
	public Boolean getValue()
	{
		return value;
	}

	public void setValue(boolean value)
	{
		// Boolean.valueOf returns the shared TRUE or FALSE instance.
		this.value = Boolean.valueOf(value);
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
