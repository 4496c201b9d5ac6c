/*
 * Marker subtype of the boolean expression for logic operators; it adds no methods.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface ILogicExpression extends IBooleanExpression {
}
