/*
 * Top-n operator of a set expression: its settings go unchanged to the ASetOperator base, and
 * operatorType reports the top-n code that identifies it.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

/**
 * Keeps the first N members, or percent, of a set.
 */
public final class TopNOperatorImpl extends ASetOperator implements ITopNOperator {

    public TopNOperatorImpl(ITopNInformation information) throws ConditionException {
        super(information);
    }

    public int operatorType() {
        return OperatorTypes.TOPN_OPERATOR;
    }
}
