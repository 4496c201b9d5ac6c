/*
 * Holds the left and right operands of a two-operand condition and gives its subclasses the steps
 * they share. These are the common type two values, or a value and a list, are compared as; the
 * order of values that are NaN or infinite; and whether every item of one list matches an item of
 * another.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryConditionExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * Base of the conditions comparing two operands, with the helpers the
 * comparisons share.
 */
public abstract class ABinaryConditionExpression implements IBinaryConditionExpression {

	/**
	 * Results of checkNaN_infinity: how the left value orders against the right
	 * one, or UNKNOWN when both are finite numbers to compare by value.
	 */
	protected static final byte LESS = -1;
	protected static final byte EQUAL = 0;
	protected static final byte GREATER = 1;
	/**
	 * Kept outside -1 to 1 so it cannot be mistaken for an ordering.
	 */
	protected static final byte UNKNOWN = 2;

	protected IFilterExpression leftValue;
	protected IFilterExpression rightValue;

	/**
	 * Both constructors store the operands as given; the IVar form needs no cast, since an IVar is
	 * assigned to the IFilterExpression fields.
	 */
	public ABinaryConditionExpression(IVar leftValue, IVar rightValue) throws FilterException {
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}

	public ABinaryConditionExpression(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException {
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}

	public IFilterExpression getLeftValue() {
		return leftValue;
	}

	public IFilterExpression getRightValue() {
		return rightValue;
	}

	public void setLeftValue(IFilterExpression leftValue) {
		this.leftValue = leftValue;
	}

	public void setRightValue(IFilterExpression rightValue) {
		this.rightValue = rightValue;
	}

	/**
	 * The type two values are compared as. Whole numbers are held as BIGINT;
	 * mixed with a DOUBLE they compare as DOUBLE, and with a DECIMAL as DECIMAL.
	 * Two values of one type compare as that type; any other mix has no common
	 * type and gives Types.OTHER, which no comparison supports.
	 */
	protected int getRealDataType(IVarNode left, IVarNode right) {
		return commonType(left.getDataType(), right.getDataType());
	}

	/**
	 * The type a value is compared with the non-null items of a list as.
	 */
	protected int getRealDataType(IVarNode node, IVarList list) throws FilterException {
		// Folds commonType over the list, so a BIGINT value with items DOUBLE, null and BIGINT
		// gives DOUBLE. An empty list, or a list of nulls, keeps the value's own type.
		int type = node.getDataType();
		for (int i = 0; i < list.size(); i++) {
			IVarNode item = (IVarNode) list.getNode(i);
			if (!item.isNull())
				type = commonType(type, item.getDataType());
		}
		return type;
	}

	private static int commonType(int left, int right) {
		// The checks run in this order: same type first, then DECIMAL beats DOUBLE beats BIGINT.
		// So BIGINT with DECIMAL gives DECIMAL, while VARCHAR with BIGINT gives OTHER.
		if (left == right)
			return left;
		if (isNumber(left) && isNumber(right)) {
			if (left == Types.DECIMAL || right == Types.DECIMAL)
				return Types.DECIMAL;
			if (left == Types.DOUBLE || right == Types.DOUBLE)
				return Types.DOUBLE;
			return Types.BIGINT;
		}
		return Types.OTHER;
	}

	private static boolean isNumber(int type) {
		return type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
	}

	/**
	 * Orders two numbers when either is NaN or infinite, as Double.compare does
	 * (NaN after positive infinity, NaN equal to NaN).
	 * 
	 * @return LESS, EQUAL or GREATER, or UNKNOWN when both are finite
	 */
	protected byte checkNaN_infinity(IVarNode left, IVarNode right) {
		double l = left.getDouble();
		double r = right.getDouble();
		// When both values are finite, the caller compares them by value itself.
		if (!Double.isNaN(l) && !Double.isInfinite(l) && !Double.isNaN(r) && !Double.isInfinite(r))
			return UNKNOWN;
		// Examples: +infinity against 5 gives GREATER, 1 against NaN gives LESS, and NaN against
		// +infinity gives GREATER.
		int c = Double.compare(l, r);
		return c < 0 ? LESS : (c == 0 ? EQUAL : GREATER);
	}

	/**
	 * True when every item of the first list has an equal item in the second.
	 * Null items match null items.
	 */
	protected boolean containsALL(IVarList items, IVarList in) throws FilterException {
		// An empty first list gives true. Duplicates in it may all match the same item of the
		// second list, so the check ignores counts.
		for (int i = 0; i < items.size(); i++) {
			IVarNode item = (IVarNode) items.getNode(i);
			boolean found = false;
			for (int j = 0; j < in.size() && !found; j++) {
				IVarNode other = (IVarNode) in.getNode(j);
				// A null matches only a null, and EqualsImpl is asked only when both items have
				// values; the inner loop stops at the first match.
				if (item.isNull() || other.isNull())
					found = item.isNull() && other.isNull();
				else
					found = new EqualsImpl(item, other).interpret();
			}
			if (!found)
				return false;
		}
		return true;
	}
}
