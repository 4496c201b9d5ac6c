/*
 * Final binary condition operator reporting OperatorTypes.LIKE; ATupleOperator treats any
 * IOperator with that type as equal to it.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.ILike;

public final class LikeImpl extends ABinaryConditionOperator implements ILike {

    @SuppressWarnings ("nls")
    public LikeImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.LIKE;
    }

}
