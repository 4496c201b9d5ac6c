/*
 * Final binary condition operator that reports OperatorTypes.LESS_THAN_EQUALS; this constant is
 * the only thing ATupleOperator's equals and hashCode look at.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ILessThanEquals;

public final class LessThanEqualsImpl extends ABinaryConditionOperator implements ILessThanEquals {

    @SuppressWarnings ("nls")
    public LessThanEqualsImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.LESS_THAN_EQUALS;
    }

}
