/*
 * Final binary condition operator reporting OperatorTypes.MORE_THAN_EUQALS, the constant by which
 * ATupleOperator's equals and hashCode tell it apart from other operators.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;

public final class MoreThanEqualsImpl extends ABinaryConditionOperator implements IMoreThanEquals {

    @SuppressWarnings ("nls")
    public MoreThanEqualsImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.MORE_THAN_EUQALS;
    }

}
