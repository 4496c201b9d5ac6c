/*
 * Abstract base joining the binary tuple operator chain to the logic operator interface; its
 * constructor adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

public abstract class ABinaryLogicOperator extends ABinaryTupleOperator implements IBinaryLogicOperator {

    @SuppressWarnings ("nls")
    public ABinaryLogicOperator() throws ConditionException {
    }

}
