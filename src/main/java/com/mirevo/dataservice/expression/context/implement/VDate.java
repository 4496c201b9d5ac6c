/*
 * Keeps one named variable of DATE type for an expression context. The com.mirevo Date, not
 * java.sql.Date, is stored as given, and toString prints it as name=value, with null when none is
 * set.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Date;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a Date value (java.sql.Types.DATE). The value is null until set.
 */
public class VDate extends AVariable
{
	private Date value;

	public VDate(String name) throws DSException
	{
		super(name, Types.DATE);
	}

	public VDate(String name, Date value) throws DSException
	{
		super(name, Types.DATE);
		this.value = value;
	}

	public Date getValue()
	{
		return value;
	}

	public void setValue(Date value)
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
