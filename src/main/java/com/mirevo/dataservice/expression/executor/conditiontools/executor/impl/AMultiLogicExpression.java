/*
 * Stores the operand array of a logic operator with many operands. The array reference is kept as
 * given, so a caller's later changes to its elements show here, and setValues swaps in a new
 * array.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiLogicExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of the logic operators over an array of operands.
 */
public abstract class AMultiLogicExpression implements IMultiLogicExpression {

	protected IFilterExpression[] exps;

	public AMultiLogicExpression(IFilterExpression[] exps) throws FilterException {
		this.exps = exps;
	}

	public IFilterExpression[] getValues() {
		return exps;
	}

	public void setValues(IFilterExpression[] values) {
		this.exps = values;
	}
}
