/*
 * Filter expression whose interpret yields an IVarNode value instead of a boolean, and can throw
 * FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

public interface ICalculateExpression extends IFilterExpression {
    public IVarNode interpret() throws FilterException;
}
