/*
 * Abstract base that holds the single operand of a one-operand calculation and leaves interpret to
 * subclasses. The constructor takes only an IVar, while setValue takes any IFilterExpression.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ASingleCalculateExpression implements ISingleCalculateExpression {

    protected IFilterExpression value = null;

    protected ASingleCalculateExpression(IVar value) {
        this.value = value;
    }

    public IFilterExpression getValue() {
        return value;
    }

    public void setValue(IFilterExpression value) {
        this.value = value;
    }
}
