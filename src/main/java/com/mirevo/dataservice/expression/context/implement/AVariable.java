/*
 * Base for variables. It holds the DataTypeInfo and builds it from the data type code, except for
 * context types that NUMERIC.isTypeOfMine accepts, whose subclass supplies it.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.DataTypeInfo;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public abstract class AVariable extends AContextObject implements IVariable
{
	protected DataTypeInfo dataTypeInfo = null;

	AVariable(String name, int dataType) throws DSException
	{
		// This constructor fixes the context type to VARIABLE.
		super(name, ContextType.VARIABLE);

		dataTypeInfo = new DataTypeInfo(dataType);
	}

	protected AVariable(String name, ContextType contextType, int dataType) throws DSException
	{
		super(name, contextType);

		// numeric variables set their own data type info
		if (ContextType.NUMERIC.isTypeOfMine(contextType))
		{
			// Leaves dataTypeInfo null, and the data type code unchecked, until the subclass sets
			// it.
			return;
		}

		dataTypeInfo = new DataTypeInfo(dataType);
	}

	public DataTypeInfo getDataTypeInfo()
	{
		return dataTypeInfo;
	}
}
