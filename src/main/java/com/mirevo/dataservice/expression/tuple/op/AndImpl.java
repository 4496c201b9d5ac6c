package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

/**
 * This class represents the <code>AND</code> logic operator. This is an n-ary operator and can work on more than two
 * operands. It computes the logical AND of two or more operands.
 */
public final class AndImpl extends AMultiLogicOperator implements IAnd, IBinaryLogicOperator {

    /**
     * Besides the multi-operand base, it also implements IBinaryLogicOperator, so binary callers
     * accept it.
     */
    @SuppressWarnings ("nls")
    public AndImpl() throws ConditionException {
    }


    /**
     * Equality and hashing rest on this value alone; keep it distinct.
     */
    public int operatorType() {
        return OperatorTypes.AND;
    }

}
