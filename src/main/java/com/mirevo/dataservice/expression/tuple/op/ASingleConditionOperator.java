/*
 * Abstract base joining the single-operand tuple operator chain to the condition operator
 * interface; its constructor adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;

public abstract class ASingleConditionOperator extends ASingleTupleOperator implements ISingleConditionOperator {

    @SuppressWarnings ("nls")
    public ASingleConditionOperator() throws ConditionException {
    }

}
