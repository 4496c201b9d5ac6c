/*
 * Marks relation operators that take two relations. Type, information, equality and hashing all
 * come from ARelationOperator, and each subclass supplies operatorType.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the operators on two relations.
 */
public abstract class ABinaryRelationOperator extends ARelationOperator implements IBinaryRelationOperator {

    public ABinaryRelationOperator(IOperatorInformation information) throws ConditionException {
        super(information);
    }
}
