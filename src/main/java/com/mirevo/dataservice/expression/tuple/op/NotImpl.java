/*
 * Final single-operand logic operator that overrides the base default of 0 with OperatorTypes.NOT,
 * which its inherited equals and hashCode then use.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.INot;

public final class NotImpl extends ASingleLogicOperator implements INot {

    @SuppressWarnings ("nls")
    public NotImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.NOT;
    }

}
