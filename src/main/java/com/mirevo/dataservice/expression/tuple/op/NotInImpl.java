/*
 * Final binary condition operator reporting OperatorTypes.NOT_IN; ATupleOperator treats any
 * IOperator with that type as equal to it.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INotIn;

public final class NotInImpl extends ABinaryConditionOperator implements INotIn {

    @SuppressWarnings ("nls")
    public NotInImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT_IN;
    }

}
