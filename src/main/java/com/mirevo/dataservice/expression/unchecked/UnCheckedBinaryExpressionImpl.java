/*
 * Holds one operator and two unchecked sub-expressions and renders them as infix text: the left
 * operand, then the operator text, then the right operand. The parenthesis flag is passed
 * unchanged to both operands and to the operator, and no brackets are added here; toExpString is
 * the same rendering with the flag false.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedBinaryExpressionImpl extends AUnCheckedExpression implements IUnCheckedBinaryExpression{
    /**
     * first sub-expression of current expression
     */
    IUnCheckedExpression expression1=null;
    
    /**
     * second sub-expression of current expression
     */    
    IUnCheckedExpression expression2=null;

	/**
	 * create a new unchecked binary expression
	 * @param operator	operator of the binary expression
	 * @param expression1	first sub-expression
	 * @param expression2	second sub-expression
	 */
	public UnCheckedBinaryExpressionImpl(IUnCheckedOperator operator, IUnCheckedExpression expression1, IUnCheckedExpression expression2) throws ConditionException  {
		// Every binary instance gets this same fixed name, so the name does not tell two binary
		// expressions apart.
		super("Binary Unchecked Exp");
		setOperator(operator);
		this.expression1 = expression1;
		this.expression2=expression2;
	}
	
	public IUnCheckedExpression getExpression1() {
		return expression1;
	}

	public IUnCheckedExpression getExpression2() {
		return expression2;
	}

	public void setExpression1(IUnCheckedExpression expression) {
		this.expression1=expression;
	}

	public void setExpression2(IUnCheckedExpression expression) {
		this.expression2=expression;
	}

	public String getStringValue(boolean isParenthesized) throws ConditionException  {
		// Both operands must be non-null, or this throws a NullPointerException. Spacing comes
		// only from the operator text: with UnCheckedOperatorImpl, operands "a" and "b" and
		// operator "=" give "a = b".
		return expression1.getStringValue(isParenthesized) + getOperator().getStringValue(isParenthesized) + expression2.getStringValue(isParenthesized);
	}

	public int expressionType() {
		return 0X00440000;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(false);
	}


}
