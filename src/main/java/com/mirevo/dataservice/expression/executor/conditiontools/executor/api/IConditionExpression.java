/*
 * Subtype of the boolean expression that redeclares interpret with the same signature and
 * exception.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

public interface IConditionExpression extends IBooleanExpression {
    boolean interpret() throws FilterException;
}
