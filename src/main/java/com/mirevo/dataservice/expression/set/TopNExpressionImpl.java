/*
 * Set expression of type TOPN_EXPRESSION built from a top-N operator. Like the sort expression it
 * takes no operand, a tuple condition or a nested set expression, and ASetExpressionImpl handles
 * naming, text, equality and hashing.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The top N rows of a relation, or of a part of them.
 */
public final class TopNExpressionImpl extends ASetExpressionImpl implements ITopNExpression {

    /**
     * Applies to the whole relation.
     */
    public TopNExpressionImpl(ITopNOperator operator) throws ConditionException {
        // Without an operand the top N is taken over the whole relation, and the text is just the
        // operator's name.
        super(operator, null);
    }

    /**
     * Applies to the rows meeting the condition.
     */
    public TopNExpressionImpl(ITopNOperator operator, ITupleExpression expression) throws ConditionException {
        super(operator, expression);
    }

    /**
     * Applies to the result of another set expression.
     */
    public TopNExpressionImpl(ITopNOperator operator, ISetExpression expression) throws ConditionException {
        super(operator, expression);
    }

    public int expressionType() {
        return ExpressionTypes.TOPN_EXPRESSION;
    }
}
