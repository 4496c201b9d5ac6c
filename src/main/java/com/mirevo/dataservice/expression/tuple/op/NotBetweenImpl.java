/*
 * Final three-operand condition operator reporting OperatorTypes.NOT_BETWEEN; it declares no
 * fields, so that type alone drives its inherited equals and hashCode.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INotBetween;

public final class NotBetweenImpl extends ATripleConditionOperator implements INotBetween {

    @SuppressWarnings ("nls")
    public NotBetweenImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT_BETWEEN;
    }

}
