/*
 * Relation operator of type SELECT over one relation. Its constructor accepts only select
 * information, and ARelationOperator supplies equality, hashing and the printed form.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.ISelect;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;

/**
 * The select operator: keeps the rows meeting the condition of its information.
 */
public final class SelectImpl extends ASingleRelationOperator implements ISelect {

    public SelectImpl(ISelectInformation information) throws ConditionException {
        super(information);
    }

    public int operatorType() {
        return OperatorTypes.SELECT;
    }
}
