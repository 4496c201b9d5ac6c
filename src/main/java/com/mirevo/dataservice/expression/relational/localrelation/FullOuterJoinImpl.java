/*
 * Full outer join operator. It passes its information to the join base class and reports the
 * FULL_OUTJOIN type, which tells it apart from the other joins.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IFullOuterJoin;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorTypes;

public final class FullOuterJoinImpl extends AJoinOperator implements
		IFullOuterJoin{

	public FullOuterJoinImpl(IOperatorInformation information)
			throws ConditionException 
	{
	    super(information);
	}

	@Override
	public int operatorType() 
	{
	    return OperatorTypes.FULL_OUTJOIN;
	}
}
