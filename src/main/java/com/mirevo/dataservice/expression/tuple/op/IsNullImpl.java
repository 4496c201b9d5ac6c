/*
 * Final single-operand condition operator that reports OperatorTypes.ISNULL, the sole input to the
 * equality and hash it inherits from ATupleOperator.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IIsNull;

public final class IsNullImpl extends ASingleConditionOperator implements IIsNull {

    @SuppressWarnings ("nls")
    public IsNullImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.ISNULL;
    }

}
