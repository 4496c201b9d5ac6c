/*
 * Keeps one named variable of CLOB type for an expression context: both constructors pass the name
 * and java.sql.Types.CLOB to AVariable, and the Clob is stored as given until setValue replaces it
 * or setNull clears it.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Clob;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a Clob value (java.sql.Types.CLOB). The value is null until set.
 */
public class VClob extends AVariable
{
	private Clob value;

	public VClob(String name) throws DSException
	{
		super(name, Types.CLOB);
	}

	public VClob(String name, Clob value) throws DSException
	{
		super(name, Types.CLOB);
		this.value = value;
	}

	public Clob getValue()
	{
		return value;
	}

	public void setValue(Clob value)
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
