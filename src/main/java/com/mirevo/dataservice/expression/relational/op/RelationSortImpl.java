/*
 * Relation operator of type SORT whose information is always a sort-information collector. A
 * single key is wrapped in a one-element collector, so both constructors produce the same shape.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * The relation sort operator: orders the rows by the sort informations it holds.
 */
public final class RelationSortImpl extends ASingleRelationOperator implements IRelationSort {

    public RelationSortImpl(ISortInformationCollector information) throws ConditionException {
        super(information);
    }

    /**
     * Sorts by one sort information, held in a collector as the executor of the
     * operator expects.
     */
    public RelationSortImpl(ISortInformation information) throws ConditionException {
        // The wrapping is done by a static helper because any work before the super call must
        // happen inside its argument expression.
        super(collectorOf(information));
    }

    private static ISortInformationCollector collectorOf(ISortInformation information) throws ConditionException {
        // One key gives a collector of size one, which equals any collector holding a single equal
        // key.
        SortInformationCollectorImpl collector = new SortInformationCollectorImpl();
        collector.addSortInformation(information);
        return collector;
    }

    public int operatorType() {
        return OperatorTypes.SORT;
    }
}
