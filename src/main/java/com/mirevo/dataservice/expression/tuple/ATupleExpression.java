package com.mirevo.dataservice.expression.tuple;

import java.util.Arrays;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Base of the tuple expressions: an operator applied to operand expressions.
 * The expression is named after its operator. Two tuple expressions are equal
 * when they have the same type, equal operators and equal operands in order.
 */
public abstract class ATupleExpression extends AExpression implements ITupleExpression {
    private final ITupleOperator operator;

    public ATupleExpression(ITupleOperator operator) throws ConditionException {
        super(operatorName(operator));
        this.operator = operator;
    }

    private static String operatorName(ITupleOperator operator) throws ConditionException {
        if (operator == null)
            throw new ConditionException(8400, new Object[] { "operator was null" });
        return OperatorTypes.getOpTypeName(operator.operatorType());
    }

    public ITupleOperator getOperator() {
        return operator;
    }

    /**
     * The operands in order; used by equals and hashCode.
     */
    protected abstract IExpression[] operands();

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ATupleExpression))
            return false;
        ATupleExpression other = (ATupleExpression) obj;
        return expressionType() == other.expressionType() && operator.equals(other.operator)
                && Arrays.equals(operands(), other.operands());
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + expressionType();
        result = 37 * result + operator.hashCode();
        result = 37 * result + Arrays.hashCode(operands());
        return result;
    }
}
