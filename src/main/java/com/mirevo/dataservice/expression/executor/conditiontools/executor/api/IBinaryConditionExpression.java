/*
 * Combines left and right operands with the boolean interpret contract of a condition.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IBinaryConditionExpression extends IBinaryExpression , IConditionExpression {
}
