/*
 * Abstract base placing many-operand operators under ATupleOperator, inheriting its
 * operatorType-based equality and hash; adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMultiTupleOperator;

public abstract class AMultiTupleOperator extends ATupleOperator implements IMultiTupleOperator {

    @SuppressWarnings ("nls")
    public AMultiTupleOperator() throws ConditionException {
    }

}
