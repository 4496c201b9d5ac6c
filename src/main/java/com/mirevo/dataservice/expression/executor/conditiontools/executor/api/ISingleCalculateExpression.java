/*
 * Calculation expression with one operand, reached through getValue and setValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface ISingleCalculateExpression extends ISingleExpression , ICalculateExpression {
}
