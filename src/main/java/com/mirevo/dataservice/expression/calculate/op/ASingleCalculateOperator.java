/*
 * Base class for one-operand calculate operators; it adds only a toString built from the class
 * name and the operator type.
 */
package com.mirevo.dataservice.expression.calculate.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;

/**
 * Base of the operators computing a value from one operand.
 */
public abstract class ASingleCalculateOperator extends AOperator implements ISingleCalculateOperator {

    public ASingleCalculateOperator() throws ConditionException {
        super();
    }

    public String toString() {
        // For example, an operator of class a.B with type 7 prints "a.B:7".
        return getClass().getName() + ":" + operatorType();
    }
}
