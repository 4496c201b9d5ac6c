/*
 * Final binary condition operator that only reports OperatorTypes.IN; ATupleOperator's equals and
 * hashCode key on that value alone.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IIn;

public final class InImpl extends ABinaryConditionOperator implements IIn {

    @SuppressWarnings ("nls")
    public InImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.IN;
    }

}
