/*
 * Joins the logic-expression contract with the left and right operand accessors.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IBinaryLogicExpression extends ILogicExpression, IBinaryExpression {
}
