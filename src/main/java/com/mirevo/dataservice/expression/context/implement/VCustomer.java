/*
 * Keeps one named variable under the Types.CUSTOMER code of the com.mirevo datatypes, not
 * java.sql.Types. The value is any Object, stored as given with no check of its class, and setNull
 * clears it.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;

/**
 * A variable holding a value (a value of the caller's own kind, type code Types.CUSTOMER). The value is null until set.
 */
public class VCustomer extends AVariable
{
	private Object value;

	public VCustomer(String name) throws DSException
	{
		super(name, Types.CUSTOMER);
	}

	public VCustomer(String name, Object value) throws DSException
	{
		super(name, Types.CUSTOMER);
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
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
