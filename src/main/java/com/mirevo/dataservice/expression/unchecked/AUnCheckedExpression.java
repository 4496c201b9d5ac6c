package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * Base for expressions kept as raw text pieces. They are only rendered through getStringValue and
 * are never validated.
 */
public abstract class AUnCheckedExpression extends AExpression implements IUnCheckedExpression{
    
	
    /**
     * current expression's operator
     */
    private IUnCheckedOperator operator;

	/**
	 * @return Returns the operator.
	 */
	public IUnCheckedOperator getOperator() {
		return operator;
	}
	/**
	 * set current expression's operator
	 * @param operator The operator to set.
	 */
	public void setOperator(IUnCheckedOperator operator) {
		this.operator = operator;
	}	

	/**
	 * Always throws UnsupportedOperationException, so callers must not validate unchecked
	 * expressions. The declared ConditionException is never thrown here.
	 */
	public void check() throws ConditionException  {
		throw new UnsupportedOperationException();
	}
	
    /**
     * create a named unchecked expression
     * @param name		name of the new unchecked expression
     */
    public AUnCheckedExpression(String name) throws ConditionException  {
		super(name);
    }	
}
