/*
 * Wraps one unchecked sub-expression with a unary operator. It places the operator before or after
 * the operand according to the position ExpressionToolKit.getOperatorPosition reports for the
 * operator text. The constructor stores the operator first and then the operand through
 * setUnCheckedExpression. toExpString is the rendering with the flag false.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

public class UnCheckedSingleExpressionImpl extends AUnCheckedExpression implements IUnCheckedSingleExpression{
    
	/**
	 * the single sub-expression of this expression
	 */
    private IUnCheckedExpression expression=null;

    /**
     * UnCheckedSingleExpressionImpl constructor
     * @param operator	operator of this single expression
     * @param expression	sub-expression
     * @throws ConditionException
     */
    public UnCheckedSingleExpressionImpl(IUnCheckedOperator operator, IUnCheckedExpression expression) throws ConditionException  {
		super("Single Unchecked Exp");
		setOperator(operator);
		setUnCheckedExpression(expression);
    }	
    
	public IUnCheckedExpression getExpression() {
		return expression;
	}

	public String getStringValue(boolean isParenthesized) throws ConditionException  {
		// The position lookup always uses the text rendered with false, so the flag cannot change
		// which branch runs; with UnCheckedOperatorImpl this text keeps its surrounding spaces.
		String operStr = getOperator().getStringValue(false);
		switch (ExpressionToolKit.getOperatorPosition(operStr)) {
			case 1: // operator before the operand
				// An extra space is added on top of the operator's own padding: operator "not" and
				// operand "x" give " not  x".
				return getOperator().getStringValue(isParenthesized) + " " + expression.getStringValue(isParenthesized);
			case 3: // operator after the operand
				// When StringTools.indexOf4IngnoreCase finds "exists" in the operator text, the
				// operator is wrapped in brackets after the operand, e.g. "x ( exists )".
				if (StringTools.indexOf4IngnoreCase(operStr, "exists") != -1) {
					return expression.getStringValue(isParenthesized) + " " + "(" + getOperator().getStringValue(isParenthesized) + ")";
				} else {
					return expression.getStringValue(isParenthesized) + " " + getOperator().getStringValue(isParenthesized);
				}
			default:
				// Any position other than 1 or 3 ends in a RuntimeException with no message.
				throw new RuntimeException();
		}
	}

	public int expressionType() {
		return 0X00420000;
	}

	/**
	 * No null check here; a null operand fails later, in getStringValue.
	 */
	public void setUnCheckedExpression(IUnCheckedExpression expression) {
		this.expression = expression;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(false);
	}


}
