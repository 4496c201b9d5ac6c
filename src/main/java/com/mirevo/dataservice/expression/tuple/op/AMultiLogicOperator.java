/*
 * Abstract base for logic operators that take many operands, layered on AMultiTupleOperator; its
 * constructor adds no state.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

public abstract class AMultiLogicOperator extends AMultiTupleOperator implements IMultiLogicOperator {

    @SuppressWarnings ("nls")
    public AMultiLogicOperator() throws ConditionException {
    }

}
