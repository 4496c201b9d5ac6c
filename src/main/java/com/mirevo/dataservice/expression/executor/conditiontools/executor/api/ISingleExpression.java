/*
 * Filter expression with one operand slot, read by getValue and replaced by setValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ISingleExpression extends IFilterExpression {
    IFilterExpression getValue();

    void setValue( IFilterExpression value );
}
