/*
 * Tuple expression over any number of operands, kept in a private array that is copied on the way
 * in and on the way out, so callers cannot change the operands through an array they hold.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * A tuple expression over an array of operands.
 */
public abstract class AMultiTupleExpression extends ATupleExpression implements IMultiTupleExpression {
    private IExpression[] expressions;

    public AMultiTupleExpression(ITupleOperator operator, IExpression[] expressions) throws ConditionException {
        super(operator);
        // Goes through the setter, so a null array is rejected here too; null elements inside the
        // array are kept.
        setExpressions(expressions);
    }

    /**
     * A copy of the operands, so changing the array leaves the expression alone.
     */
    public IExpression[] getExpressions() {
        return expressions.clone();
    }

    public void setExpressions(IExpression[] expressions) throws ConditionException {
        if (expressions == null)
            throw new ConditionException(8250, new Object[] { "sub expressions are null" });
        this.expressions = expressions.clone();
    }

    /**
     * Returns the stored array itself, without a copy; the base only reads it for equals and
     * hashCode.
     */
    protected IExpression[] operands() {
        return expressions;
    }
}
