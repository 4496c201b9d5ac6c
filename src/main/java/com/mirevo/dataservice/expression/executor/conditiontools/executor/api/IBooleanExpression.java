/*
 * Filter expression that evaluates to a primitive boolean through interpret, which can throw
 * FilterException instead of returning.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

public interface IBooleanExpression extends IFilterExpression {

    boolean interpret() throws FilterException;
}
