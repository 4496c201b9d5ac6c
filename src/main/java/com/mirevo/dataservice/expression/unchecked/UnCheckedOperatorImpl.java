/*
 * Operator whose rendered text is its operation string with one space on each side, whatever the
 * parenthesis flag.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

public class UnCheckedOperatorImpl implements IUnCheckedOperator{
    /**
    * the operation String of the operator
    */
    private String operationString = null;
        
    public UnCheckedOperatorImpl(String operationString){
    	this.operationString = operationString;
    }

	public String getOperationString() {
		return operationString;
	}

	public void setOperationString(String operationString) {
		this.operationString = operationString;
	}
	
	public int operatorType() {
		return 0X00800000;
	}

	public String getStringValue(boolean isParenthesized) {
		// "or" becomes " or "; a null operation string becomes " null " through string
		// concatenation.
		return " " + operationString + " ";
	}
}
