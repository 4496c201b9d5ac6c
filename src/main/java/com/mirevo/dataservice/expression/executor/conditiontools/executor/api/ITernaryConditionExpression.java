/*
 * Condition expression that takes three operands, read through getOption0 to getOption2.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface ITernaryConditionExpression extends ITernaryExpression, IConditionExpression {
}
