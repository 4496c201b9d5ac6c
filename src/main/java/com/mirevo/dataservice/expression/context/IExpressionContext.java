/*
 * Maps a variable expression to its column index in a tuple.
 */
package com.mirevo.dataservice.expression.context;

import jet.dataengine.api.expression.variable.IVariableExpression;

public interface IExpressionContext
{
	public int getTupleColumnIndex(IVariableExpression variableExpression);
}
