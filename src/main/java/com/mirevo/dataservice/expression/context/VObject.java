/*
 * A concrete variable that takes its context type and data type code from the caller and hands
 * both to AVariable, which decides whether to build a DataTypeInfo.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.expression.context.implement.AVariable;

import jet.dataengine.api.DSException;

public class VObject extends AVariable implements IVariable
{
	public VObject(String name, ContextType contextType, int dataType) throws DSException
	{
		super(name, contextType, dataType);
	}

	public void setNull()
	{
		
	}
}
