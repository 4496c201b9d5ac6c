/*
 * Marks relation operators that take one relation. Everything but operatorType comes from
 * ARelationOperator, and the extend, project, sort, select and top-N operators build on it.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the operators on one relation.
 */
public abstract class ASingleRelationOperator extends ARelationOperator implements ISingleRelationOperator {

    public ASingleRelationOperator(IOperatorInformation information) throws ConditionException {
        super(information);
    }
}
