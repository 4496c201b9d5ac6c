/*
 * Stores the one operand of a one-operand logic operator as given, with no null check. Subclasses
 * read the protected field directly, and setValue replaces it after construction.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleLogicExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of the logic operators on one operand.
 */
public abstract class ASingleLogicExpression implements ISingleLogicExpression {

	protected IFilterExpression value;

	public ASingleLogicExpression(IFilterExpression value) throws FilterException {
		this.value = value;
	}

	public IFilterExpression getValue() {
		return value;
	}

	public void setValue(IFilterExpression value) {
		this.value = value;
	}
}
