/*
 * Sort operator of a set expression, built from either one sort key or a collector of several
 * keys. Both forms go unchanged to the ASetOperator base, whose constructor may throw
 * ConditionException.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * Sorts a set by one sort key or by the keys of a collector.
 */
public final class SortOperatorImpl extends ASetOperator implements ISortOperator {

    public SortOperatorImpl(ISortInformation information) throws ConditionException {
        super(information);
    }

    public SortOperatorImpl(ISortInformationCollector information) throws ConditionException {
        super(information);
    }

    /**
     * Reports the sort code, by which callers tell this operator apart from the other set
     * operators.
     */
    public int operatorType() {
        return OperatorTypes.SORT_OPERATOR;
    }
}
