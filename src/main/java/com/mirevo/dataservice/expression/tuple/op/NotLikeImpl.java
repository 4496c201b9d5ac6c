/*
 * Final binary condition operator reporting OperatorTypes.NOT_LIKE, the only value its inherited
 * equals and hashCode consult; it declares no fields of its own.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INotLike;

public final class NotLikeImpl extends ABinaryConditionOperator implements INotLike {

    @SuppressWarnings ("nls")
    public NotLikeImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT_LIKE;
    }

}
