/*
 * Natural join operator. It passes its information to the join base class and reports a fixed
 * numeric type code rather than a named constant.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.INaturalJoin;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class NaturalJoinImpl extends AJoinOperator implements
		INaturalJoin {

	public NaturalJoinImpl(IOperatorInformation information)
			throws ConditionException {
		super(information);
	}

    @Override
    public int operatorType() 
	{
	    return 1745354882;
	}

}
