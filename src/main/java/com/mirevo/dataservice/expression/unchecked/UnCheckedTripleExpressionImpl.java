/*
 * Renders three unchecked operands around one operator: the first two as infix text, then the
 * third after a literal " and " when the third renders to something non-blank. The flag passes
 * unchanged to every part, and toExpString renders with it false.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

public class UnCheckedTripleExpressionImpl extends AUnCheckedExpression implements IUnCheckedTripleExpression{
    /**
     * first sub-expression of current expression
     */
    private IUnCheckedExpression expression1=null;
    
    /**
     * second sub-expression of current expression
     */    
    private IUnCheckedExpression expression2=null;
    
    /**
     * third sub-expression of current expression
     */
    private IUnCheckedExpression expression3=null;

	/**
	 * The operator is stored through the base setter and the three operands as given, with no null
	 * checks.
	 */
	public UnCheckedTripleExpressionImpl(IUnCheckedOperator operator, IUnCheckedExpression expression1, 
	        IUnCheckedExpression expression2, IUnCheckedExpression expression3) throws ConditionException  {
		super("Triple Unchecked Exp");
		setOperator(operator);
		this.expression1 = expression1;
		this.expression2=expression2;
		this.expression3=expression3;
	}
		
	public IUnCheckedExpression getExpression1() {
		return expression1;
	}

	public IUnCheckedExpression getExpression2() {
		return expression2;
	}

	public IUnCheckedExpression getExpression3() {
		return expression3;
	}

	public void setExpression1(IUnCheckedExpression expression) {
		this.expression1=expression;
	}

	public void setExpression2(IUnCheckedExpression expression2) {
		this.expression2=expression2;
	}
	
	public void setExpression3(IUnCheckedExpression expression3) {
		this.expression3=expression3;
	}

	public String getStringValue(boolean isParenthesized) throws ConditionException  {
		// expression3 is rendered twice, once for this blank test and once for the output, so it
		// must be non-null even when it is left out. For example, operands "a", "1" and "10" with
		// operator text "between" give "a between 1 and 10". When the third operand renders as ""
		// or as spaces, the result is "a between 1".
		if (StringTools.isEmptyStringWithTrim(expression3.getStringValue(isParenthesized))) {
			return expression1.getStringValue(isParenthesized) + getOperator().getStringValue(isParenthesized) + expression2.getStringValue(isParenthesized);
		} else {
			return expression1.getStringValue(isParenthesized) + getOperator().getStringValue(isParenthesized) + expression2.getStringValue(isParenthesized)
				 + " and " + expression3.getStringValue(isParenthesized);
		}
	}

	public int expressionType() {
		return 0X00480000;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(false);
	}


}
