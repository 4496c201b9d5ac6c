/*
 * Final binary condition operator reporting OperatorTypes.NOT_EQUALS; it declares no fields, so
 * that type alone drives its inherited equals and hashCode.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INotEquals;

public final class NotEqualsImpl extends ABinaryConditionOperator implements INotEquals {

    @SuppressWarnings ("nls")
    public NotEqualsImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT_EQUALS;
    }

}
