/*
 * Joins any number of unchecked sub-expressions with one shared operator, skipping null entries.
 * getStringValue first checks for an absent or all-null array, then compacts the array field to
 * its non-null members, and then either returns the lone member's text or joins all members, in
 * brackets when asked. The private helpers isEmpty and nonNullExpressions both read that same
 * array field.
 */
package com.mirevo.dataservice.expression.unchecked;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedMultiExpressionImpl extends AUnCheckedExpression implements IUnCheckedMultiExpression{
    
	/**
	 * sub-expression of this multi-expression, can be secondary multi-expression
	 * all expressions have the same operator
	 */
    IUnCheckedExpression[] expressions=null;

    /**
     * create a multi-expression joining the sub-expressions with one operator
     * @param operator	operator between the sub-expressions
     * @param expressions	sub-expressions
     */
    public UnCheckedMultiExpressionImpl(IUnCheckedOperator operator, IUnCheckedExpression[] expressions) throws ConditionException  {
		super("Multi Unchecked Exp");
		setOperator(operator);
		this.expressions=expressions;
    }
        
	public IUnCheckedExpression[] getExpressions() {
		return expressions;
	}

	public void setExpressions(IUnCheckedExpression[] expressions) {
		this.expressions = expressions;
	}

	public String getStringValue(boolean isParenthesized) throws ConditionException  {
		// A null array, a zero-length array or an array of only nulls all render as the empty
		// string rather than failing.
		if(expressions==null || isEmpty()){
			return "";
		}else{
			//remove the null expression
			expressions = nonNullExpressions();
			// A single remaining member is returned as its own text, without the outer brackets
			// even when isParenthesized is true.
			if(expressions.length ==1){
			    return expressions[0].getStringValue(isParenthesized);
			}
		    StringBuffer buffer=new StringBuffer();
		    if(isParenthesized){
			    buffer.append("(");
		    }
		    // The operator goes only between members. Members a, b and c, operator "and" as an
		    // UnCheckedOperatorImpl and flag true give "(a and b and c)".
		    for(int i=0; i<expressions.length; i++){
		    	buffer.append(expressions[i].getStringValue(isParenthesized));
		    	if(i!=(expressions.length-1)){
		    		buffer.append(this.getOperator().getStringValue(isParenthesized));
		    	}
		    }
		    if(isParenthesized){
			    buffer.append(")");
		    }			
		    return buffer.toString();
		}
	}
	
	/**
	 * Keeps the non-null members in their original order in a new array of exact length; the typed
	 * zero-length array makes toArray return an IUnCheckedExpression[], so the cast succeeds.
	 */
	private IUnCheckedExpression[] nonNullExpressions() {
		List list = new ArrayList();
		for(int i=0; i<expressions.length; i++){
    		if(expressions[i]!=null){
    			list.add(expressions[i]);
    		}
		}
		return (IUnCheckedExpression[])list.toArray(new IUnCheckedExpression[0]);
	}

	/**
	 * @return true if all sub-expressions are null
	 */
	private boolean isEmpty() {
	    // A zero-length array also counts as empty and returns true.
	    for(int i=0; i<expressions.length; i++){
	    	if(expressions[i]!=null){
	    		return false;
	    	}
	    }
	    
	    return true;
    }

	public int expressionType() {
		return 0X00600000;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(false);
	}


}
