/*
 * A leaf unchecked expression whose text is the raw string given at construction, returned
 * verbatim whatever the parenthesis flag. The constantValue flag is only recorded and read back
 * through isConstantValue; nothing here changes behaviour because of it.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

public class UnCheckedVariableExpressionImpl extends AUnCheckedExpression implements IUnCheckedVariableExpression{

    /**
     * the value of the variable
     */
    private String value=null;
    
    /**
     * whether this value is from a constant or other calculated result
     */
    private boolean constantValue = false;
    
	public UnCheckedVariableExpressionImpl(String variable) throws ConditionException  {
		// The one-argument form records the value as not constant.
		this(variable, false);
	}
	
	public UnCheckedVariableExpressionImpl(String variable, boolean constantValue) throws ConditionException  {
		super("Unchecked Varable");
		this.value=variable;
		this.constantValue = constantValue;
	}

	public String getValue() {
		return value;
	}
	
	public String getStringValue(boolean isParenthesized) {
		// A null value is returned as null, which a parent's string concatenation shows as "null".
		return value;
	}

	public int expressionType() {
		return 0X00408080;
	}

	public void setValue(String value) {
		this.value=value;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(false);
	}

	public boolean isConstantValue() {
		return constantValue;
	}
}
