/*
 * Final single-operand condition operator that reports OperatorTypes.NOT_ISNULL; the equality and
 * hashing it inherits from ATupleOperator depend on that value alone.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IIsNotNull;

public final class IsNotNullImpl extends ASingleConditionOperator implements IIsNotNull {

    @SuppressWarnings ("nls")
    public IsNotNullImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT_ISNULL;
    }

}
