/*
 * Common base for the join operators. It joins the binary relation operator base to IJoinOperator
 * and passes the operator information straight to the parent constructor.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AJoinOperator extends ABinaryRelationOperator implements
		IJoinOperator {

	public AJoinOperator(IOperatorInformation information)
			throws ConditionException {
		super(information);
	}

}
