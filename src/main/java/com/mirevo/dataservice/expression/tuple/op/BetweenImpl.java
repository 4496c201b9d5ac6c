/*
 * Final three-operand condition operator that only reports OperatorTypes.BETWEEN; ATupleOperator's
 * equality and hash use that type, so all instances compare equal.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IBetween;

public final class BetweenImpl extends ATripleConditionOperator implements IBetween {

    @SuppressWarnings ("nls")
    public BetweenImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.BETWEEN;
    }

}
