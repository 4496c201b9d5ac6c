/*
 * Gives a filter expression two operand slots, left and right, each read and replaced through a
 * getter and setter pair.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IBinaryExpression extends IFilterExpression {
    IFilterExpression getLeftValue();

    IFilterExpression getRightValue();

    void setLeftValue( IFilterExpression leftValue );

    void setRightValue( IFilterExpression rightValue );
}
