package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * A variable holding an IRelationData value (relation data, type code 2147483647). The value is null until set.
 */
public class VRelation extends AVariable
{
	private IRelationData value;

	public VRelation(String name) throws DSException
	{
		super(name, 2147483647);
	}

	public VRelation(String name, IRelationData value) throws DSException
	{
		super(name, 2147483647);
		this.value = value;
	}

	public IRelationData getValue()
	{
		return value;
	}

	public void setValue(IRelationData value)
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
