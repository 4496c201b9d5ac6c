/*
 * Holds one calculate operator and its operand. The operator is fixed at construction and is never
 * null, while the operand can be replaced. The name handed to AExpression is the name of the
 * operator type, found before the superclass constructor runs. Subclasses supply expressionType,
 * which takes part in equals and hashCode.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;

/**
 * A calculate operator applied to one operand; named after its operator. Two
 * are equal when they have the same type, equal operators and equal operands.
 */
public abstract class ASingleCalculateExpression extends AExpression implements ISingleCalculateExpression {
    private final ISingleCalculateOperator operator;
    private IExpression expression;

    public ASingleCalculateExpression(ISingleCalculateOperator operator, IExpression expression)
            throws ConditionException {
        // Java requires the super call to come first, so the null check and the name lookup run in
        // a static helper called inside its argument.
        super(operatorName(operator));
        this.operator = operator;
        this.expression = expression;
    }

    private static String operatorName(ISingleCalculateOperator operator) throws ConditionException {
        if (operator == null)
            throw new ConditionException(8400, new Object[] { "operator was null" });
        return OperatorTypes.getOpTypeName(operator.operatorType());
    }

    public IOperator getOperator() {
        return operator;
    }

    public IExpression getExpression() {
        return expression;
    }

    public void setExpression(IExpression expression) throws ConditionException {
        this.expression = expression;
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ASingleCalculateExpression))
            return false;
        ASingleCalculateExpression other = (ASingleCalculateExpression) obj;
        // Comparing expressionType keeps two subclasses with the same operator and operand from
        // being equal. The operand may be null on both sides.
        return expressionType() == other.expressionType() && operator.equals(other.operator)
                && (expression == null ? other.expression == null : expression.equals(other.expression));
    }

    /**
     * Uses the same three parts as equals. For example, type 5, operator hash 2 and no operand
     * give ((17*37+5)*37+2)*37 = 868020. Replacing the operand through setExpression changes the
     * hash.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + expressionType();
        result = 37 * result + operator.hashCode();
        result = 37 * result + (expression == null ? 0 : expression.hashCode());
        return result;
    }
}
