package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IOr;

/**
 * This class represents the <code>OR</code> logic operator. This is an n-ary operator and can work on more than two
 * operands. It computes the logical OR of two or more operands.
 */
public final class OrImpl extends AMultiLogicOperator implements IOr, IBinaryLogicOperator {

    /**
     * Besides the multi-operand base, it also implements IBinaryLogicOperator, so binary callers
     * accept it.
     */
    @SuppressWarnings ("nls")
    public OrImpl() throws ConditionException {
    }


    /**
     * Equality and hashing rest on this value alone; keep it distinct.
     */
    public int operatorType() {
        return OperatorTypes.OR;
    }

}
