/*
 * Gives the row condition of a select operator.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The condition rows must meet to be selected.
 */
public interface ISelectInformation extends IOperatorInformation
{
	/**
	 * A tuple expression, the same expression type a join condition uses.
	 */
	public ITupleExpression getSelectExpression();
}
