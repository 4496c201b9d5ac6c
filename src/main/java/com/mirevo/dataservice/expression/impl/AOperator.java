/*
 * Base for operators that keep an optional information object and validate it once, at
 * construction.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AOperator implements IOperator {
    protected int hashCode = 0;
    protected IOperatorInformation opInfo;

    public AOperator() throws ConditionException {
    };

    public AOperator(IOperatorInformation opInfo) throws ConditionException {
        this.opInfo = opInfo;
        // Null information is allowed; otherwise check() runs, so invalid information fails when
        // the operator is built.
        if (opInfo != null) {
            opInfo.check();
        }
    };
}
