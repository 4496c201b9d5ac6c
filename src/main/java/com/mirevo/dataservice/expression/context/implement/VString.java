/*
 * Keeps one named VARCHAR variable for an expression context. The String is stored as given, so an
 * empty string stays distinct from the null that setNull and the one-argument constructor leave.
 */
package com.mirevo.dataservice.expression.context.implement;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a String value (java.sql.Types.VARCHAR). The value is null until set.
 */
public class VString extends AVariable
{
	private String value;

	public VString(String name) throws DSException
	{
		super(name, Types.VARCHAR);
	}

	public VString(String name, String value) throws DSException
	{
		super(name, Types.VARCHAR);
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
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
