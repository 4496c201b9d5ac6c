/*
 * Final binary condition operator reporting OperatorTypes.MORE_THAN; it declares no fields, and
 * its inherited equality and hash depend on that type alone.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IMoreThan;

public final class MoreThanImpl extends ABinaryConditionOperator implements IMoreThan {

    @SuppressWarnings ("nls")
    public MoreThanImpl() throws ConditionException {
    }


    public int operatorType() {
        return OperatorTypes.MORE_THAN;
    }

}
