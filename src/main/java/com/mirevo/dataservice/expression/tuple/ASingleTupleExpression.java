/*
 * Tuple expression with one operand, which operands() wraps in a one-element array so the
 * ATupleExpression base can compare and hash it like any other arity.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * A tuple expression with one operand.
 */
public abstract class ASingleTupleExpression extends ATupleExpression implements ISingleTupleExpression {
    private IExpression expression;

    public ASingleTupleExpression(ITupleOperator operator, IExpression expression) throws ConditionException {
        super(operator);
        this.expression = expression;
    }

    public IExpression getExpression() {
        return expression;
    }

    /**
     * No null check here: a null operand is stored and then takes part in equals and hashCode as
     * null.
     */
    public void setExpression(IExpression expression) throws ConditionException {
        this.expression = expression;
    }

    protected IExpression[] operands() {
        return new IExpression[] { expression };
    }
}
