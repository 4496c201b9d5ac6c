/*
 * Final binary condition operator that only reports OperatorTypes.EQUALS; since ATupleOperator
 * compares by that type, every instance equals every other.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IEquals;

public final class EqualsImpl extends ABinaryConditionOperator implements IEquals {

    @SuppressWarnings ("nls")
    public EqualsImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.EQUALS;
    }

}
