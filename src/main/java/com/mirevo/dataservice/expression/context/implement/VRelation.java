/*
 * Keeps one named variable of relation data under the Types.RELATION code of the com.mirevo
 * datatypes. The IRelationData is held by reference as given, setValue replaces it and setNull
 * clears it.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * A variable holding an IRelationData value (relation data, type code Types.RELATION). The value is null until set.
 */
public class VRelation extends AVariable
{
	private IRelationData value;

	public VRelation(String name) throws DSException
	{
		super(name, Types.RELATION);
	}

	public VRelation(String name, IRelationData value) throws DSException
	{
		super(name, Types.RELATION);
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
		// Uses the relation's own toString, or prints null when no value is set.
		return getName() + "=" + value;
	}
}
