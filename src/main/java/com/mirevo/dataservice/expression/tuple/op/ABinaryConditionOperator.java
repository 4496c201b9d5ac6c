/*
 * Abstract base joining the binary tuple operator chain to the condition operator interface; its
 * constructor adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

public abstract class ABinaryConditionOperator extends ABinaryTupleOperator implements IBinaryConditionOperator {

    @SuppressWarnings ("nls")
    public ABinaryConditionOperator() throws ConditionException {
    }

}
