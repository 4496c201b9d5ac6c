/*
 * Stores the three operands of a three-operand condition for subclasses, with getOption0,
 * getOption1 and getOption2 returning op0, op1 and op2. Unlike the other condition bases, the
 * constructor declares no FilterException and there are no setters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryConditionExpression;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of the conditions on three operands: the value tested and two bounds.
 */
public abstract class ATernaryConditionExpression implements ITernaryConditionExpression {

	protected IFilterExpression op0;
	protected IFilterExpression op1;
	protected IFilterExpression op2;

	public ATernaryConditionExpression(IFilterExpression op0, IFilterExpression op1, IFilterExpression op2) {
		this.op0 = op0;
		this.op1 = op1;
		this.op2 = op2;
	}

	public IFilterExpression getOption0() {
		return op0;
	}

	public IFilterExpression getOption1() {
		return op1;
	}

	public IFilterExpression getOption2() {
		return op2;
	}
}
