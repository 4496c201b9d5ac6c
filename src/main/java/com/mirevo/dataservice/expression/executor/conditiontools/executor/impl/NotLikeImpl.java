/*
 * Evaluates SQL NOT LIKE for one row: both operands become value nodes through LikeImpl.toNode, a
 * null on either side makes the result false, and otherwise LikeImpl.matches decides and its
 * answer is negated.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * SQL NOT LIKE: true when the left operand does not match the pattern of the
 * right one (see LikeImpl). A null operand gives false.
 */
public class NotLikeImpl extends ABinaryConditionExpression {

	public NotLikeImpl(IVar value, IVar pattern) throws FilterException {
		super(value, pattern);
	}

	public NotLikeImpl(IFilterExpression value, IFilterExpression pattern) throws FilterException {
		super(value, pattern);
	}

	public int FilterType() {
		return ExpTypes.NOT_LIKE;
	}

	public String toExpString() throws ConditionException {
		return "(" + this.leftValue.toExpString() + " NOT LIKE " + this.rightValue.toExpString() + ")";
	}

	/**
	 * Case sensitivity comes from the left operand only. A null gives false rather than true, so a
	 * row with a null operand fails both LIKE and NOT LIKE.
	 */
	public boolean interpret() throws FilterException {
		IVarNode value = LikeImpl.toNode(this.leftValue);
		IVarNode pattern = LikeImpl.toNode(this.rightValue);
		if (value.isNull() || pattern.isNull()) {
			return false;
		}
		return !LikeImpl.matches(value.getString(), pattern.getString(), value.getCaseSensitive());
	}
}
