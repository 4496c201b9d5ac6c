/*
 * Abstract base placing single-operand operators under ATupleOperator, inheriting its
 * operatorType-based equality and hash; adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleTupleOperator;

public abstract class ASingleTupleOperator extends ATupleOperator implements ISingleTupleOperator {

    @SuppressWarnings ("nls")
    public ASingleTupleOperator() throws ConditionException {
    }

}
