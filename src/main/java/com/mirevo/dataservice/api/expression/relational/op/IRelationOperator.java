package com.mirevo.dataservice.api.expression.relational.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * An operator of a relation expression.
 */
public interface IRelationOperator extends IOperator
{
	/**
	 * The settings of the operator, e.g. the columns of a project; may be null.
	 */
	public IOperatorInformation getOperatorInformation();
}
