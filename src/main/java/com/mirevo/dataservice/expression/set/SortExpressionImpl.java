/*
 * Set expression of type SORTER_EXPRESSION built from a sort operator. Its three constructors
 * differ only in the operand they pass to ASetExpressionImpl (none, a tuple condition or a nested
 * set expression), and that operand decides which rows the sort covers.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * A sort of the rows of a relation, or of a part of them.
 */
public final class SortExpressionImpl extends ASetExpressionImpl implements ISortExpression {

    /**
     * Applies to the whole relation.
     */
    public SortExpressionImpl(ISortOperator operator) throws ConditionException {
        // A null operand makes the text forms print only the operator's name.
        super(operator, null);
    }

    /**
     * Applies to the rows meeting the condition.
     */
    public SortExpressionImpl(ISortOperator operator, ITupleExpression expression) throws ConditionException {
        super(operator, expression);
    }

    /**
     * Applies to the result of another set expression.
     */
    public SortExpressionImpl(ISortOperator operator, ISetExpression expression) throws ConditionException {
        super(operator, expression);
    }

    public int expressionType() {
        return ExpressionTypes.SORTER_EXPRESSION;
    }
}
