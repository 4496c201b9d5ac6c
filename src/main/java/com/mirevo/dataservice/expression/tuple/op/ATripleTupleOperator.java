/*
 * Abstract base placing three-operand operators under ATupleOperator, inheriting its
 * operatorType-based equality and hash; adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ITripleTupleOperator;

public abstract class ATripleTupleOperator extends ATupleOperator implements ITripleTupleOperator {

    @SuppressWarnings ("nls")
    public ATripleTupleOperator() throws ConditionException {
    }

}
