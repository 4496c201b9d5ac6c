/*
 * Tuple expression with three operands held in separate fields. operands() returns them in the
 * order first, second, third, so two triples are equal only when each position matches, and
 * swapping two operands gives a different expression.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * A tuple expression with three operands.
 */
public abstract class ATripleTupleExpression extends ATupleExpression implements ITripleTupleExpression {
    private IExpression expression1;
    private IExpression expression2;
    private IExpression expression3;

    /**
     * The base constructor rejects a null operator and names the expression after it; the three
     * operands are stored as given, without null checks.
     */
    public ATripleTupleExpression(ITupleOperator operator, IExpression expression1, IExpression expression2,
            IExpression expression3) throws ConditionException {
        super(operator);
        this.expression1 = expression1;
        this.expression2 = expression2;
        this.expression3 = expression3;
    }

    public IExpression getExpression1() {
        return expression1;
    }

    public IExpression getExpression2() {
        return expression2;
    }

    public IExpression getExpression3() {
        return expression3;
    }

    public void setExpression1(IExpression expression) throws ConditionException {
        this.expression1 = expression;
    }

    public void setExpression2(IExpression expression) throws ConditionException {
        this.expression2 = expression;
    }

    public void setExpression3(IExpression expression) throws ConditionException {
        this.expression3 = expression;
    }

    /**
     * A new array is built on each call, so equals and hashCode always see the current fields.
     */
    protected IExpression[] operands() {
        return new IExpression[] { expression1, expression2, expression3 };
    }
}
