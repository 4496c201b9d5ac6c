/*
 * Boolean condition that works on the one operand held through getValue and setValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface ISingleConditionExpression extends ISingleExpression, IConditionExpression {
}
