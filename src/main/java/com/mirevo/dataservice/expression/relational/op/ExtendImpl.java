/*
 * Relation operator of type EXTEND over one relation. It only fixes the operator type; its
 * constructor accepts only extend information, which ARelationOperator keeps and compares.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IExtend;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import com.mirevo.dataservice.api.expression.relational.IExtendInformation;

/**
 * The extend operator: adds the columns its information describes.
 */
public final class ExtendImpl extends ASingleRelationOperator implements IExtend {

    public ExtendImpl(IExtendInformation information) throws ConditionException {
        super(information);
    }

    public int operatorType() {
        return OperatorTypes.EXTEND;
    }
}
