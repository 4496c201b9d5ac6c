/*
 * Final binary condition operator reporting OperatorTypes.LESS_THAN; it declares no fields, so it
 * differs from other operators only through that type.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ILessThan;

public final class LessThanImpl extends ABinaryConditionOperator implements ILessThan {

    @SuppressWarnings ("nls")
    public LessThanImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.LESS_THAN;
    }

}
