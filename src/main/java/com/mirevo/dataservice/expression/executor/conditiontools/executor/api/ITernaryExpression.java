/*
 * Filter expression with three operands, readable by index 0, 1 and 2; it declares no setters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ITernaryExpression extends IFilterExpression {
    IFilterExpression getOption0();
    IFilterExpression getOption1();
    IFilterExpression getOption2();
}
