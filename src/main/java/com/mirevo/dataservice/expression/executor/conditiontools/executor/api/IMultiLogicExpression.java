/*
 * Logic expression whose operands are held in an array.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IMultiLogicExpression extends ILogicExpression , IMultiExpression {
}
