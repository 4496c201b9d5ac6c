/*
 * Holds the two operands of a two-operand tuple expression in mutable fields. operands() exposes
 * them as an ordered pair, which the ATupleExpression base uses for equals and hashCode.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * A tuple expression with two operands.
 */
public abstract class ABinaryTupleExpression extends ATupleExpression implements IBinaryTupleExpression {
    private IExpression expression1;
    private IExpression expression2;

    /**
     * The base constructor rejects a null operator and names the expression after it; the operands
     * are stored as given, null included.
     */
    public ABinaryTupleExpression(ITupleOperator operator, IExpression expression1, IExpression expression2)
            throws ConditionException {
        super(operator);
        this.expression1 = expression1;
        this.expression2 = expression2;
    }

    public IExpression getExpression1() {
        return expression1;
    }

    public IExpression getExpression2() {
        return expression2;
    }

    /**
     * Stores any expression, null included. Because hashCode follows the operands, the hash
     * changes after a set.
     */
    public void setExpression1(IExpression expression) throws ConditionException {
        this.expression1 = expression;
    }

    public void setExpression2(IExpression expression) throws ConditionException {
        this.expression2 = expression;
    }

    protected IExpression[] operands() {
        return new IExpression[] { expression1, expression2 };
    }
}
