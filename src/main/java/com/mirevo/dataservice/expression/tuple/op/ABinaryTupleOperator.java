/*
 * Abstract base placing binary operators under ATupleOperator, so they inherit its
 * operatorType-based equality and hash; adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryTupleOperator;

public abstract class ABinaryTupleOperator extends ATupleOperator implements IBinaryTupleOperator {

    @SuppressWarnings ("nls")
    public ABinaryTupleOperator() throws ConditionException {
    }

}
