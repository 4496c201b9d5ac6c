/*
 * Relation operator of type RELTOPN over one relation, built from top-N information; equality,
 * hashing and text come from ARelationOperator.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.ITopN;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * The relation top-N operator: keeps the first rows of a relation.
 */
public final class TopNImpl extends ASingleRelationOperator implements ITopN {

    public TopNImpl(ITopNInformation information) throws ConditionException {
        super(information);
    }

    public int operatorType() {
        return OperatorTypes.RELTOPN;
    }
}
