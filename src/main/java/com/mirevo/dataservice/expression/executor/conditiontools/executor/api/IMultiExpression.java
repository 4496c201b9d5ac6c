/*
 * Filter expression whose operands sit in one array, which is read and replaced whole.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IMultiExpression extends IFilterExpression {
    IFilterExpression[] getValues();

    void setValues( IFilterExpression[] values );
}
