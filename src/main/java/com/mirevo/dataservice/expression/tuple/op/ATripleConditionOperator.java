/*
 * Abstract base for three-operand condition operators such as BetweenImpl and NotBetweenImpl; its
 * constructor adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

public abstract class ATripleConditionOperator extends ATripleTupleOperator implements ITripleConditionOperator {

    @SuppressWarnings ("nls")
    public ATripleConditionOperator() throws ConditionException {
    }

}
