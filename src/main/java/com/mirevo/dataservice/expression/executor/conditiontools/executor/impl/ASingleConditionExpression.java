/*
 * Stores the single operand of a one-operand condition for its subclasses. Both constructors
 * assign the same field, the IVar form taking a variable directly, and neither checks for null, so
 * getValue can return null.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of the conditions on one operand.
 */
public abstract class ASingleConditionExpression implements ISingleConditionExpression {

	protected IFilterExpression value;

	public ASingleConditionExpression(IVar value) throws FilterException {
		this.value = value;
	}

	public ASingleConditionExpression(IFilterExpression value) throws FilterException {
		this.value = value;
	}

	public IFilterExpression getValue() {
		return value;
	}

	public void setValue(IFilterExpression value) {
		this.value = value;
	}
}
