/*
 * Common base for set expressions such as sort and top N. It holds an operator fixed at
 * construction and an operand that may be a tuple condition, another set expression or null, and
 * that can be replaced later. The expression's name is the operator's type name, the text forms
 * nest the operand in parentheses, and equality combines expression type, operator and operand.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Base of the set expressions: a set operator over an optional operand (a
 * condition or another set expression); without one it applies to the whole
 * relation.
 */
public abstract class ASetExpressionImpl extends AExpression implements ISetExpression {
    private final IOperator operator;
    /**
     * Not final, since setExpression may replace it; hashCode therefore recomputes from the
     * current operand on every call.
     */
    private IExpression expression;

    public ASetExpressionImpl(IOperator operator, IExpression expression) throws ConditionException {
        // The name is looked up before the fields are set, so a null operator fails here with code
        // 8400 before anything else runs.
        super(operatorName(operator));
        this.operator = operator;
        this.expression = expression;
    }

    private static String operatorName(IOperator operator) throws ConditionException {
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

    public void check() throws ConditionException {
    }

    /**
     * Format is "name ( operand )", or just the name without an operand.
     */
    public String toExpString() throws ConditionException {
        // An operator named N over an operand whose text is x gives "N ( x )".
        String op = OperatorTypes.getOpTypeName(operator.operatorType());
        return expression == null ? op : op + " ( " + expression.toExpString() + " )";
    }

    public String toString() {
        String op = "op";
        try {
            op = OperatorTypes.getOpTypeName(operator.operatorType());
        } catch (ConditionException ex) {
            // toString cannot throw ConditionException, so a failed name lookup is rethrown
            // unchecked.
            throw new RuntimeException("ConditionException", ex);
        }
        return expression == null ? op : op + " ( " + expression.toString() + " )";
    }

    /**
     * Set operators have no written form, so this is the operand's text, or ""
     * without one.
     */
    public String getStringValue(boolean quoted) throws ConditionException {
        return expression == null ? "" : expression.getStringValue(quoted);
    }

    public String getStringValue(JUnifiedBusinessView businessView, boolean quoted) throws ConditionException {
        return expression == null ? "" : expression.getStringValue(businessView, quoted);
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ASetExpressionImpl))
            return false;
        ASetExpressionImpl other = (ASetExpressionImpl) obj;
        // The expression type is compared, so a sort and a top N with equal operators and operands
        // stay unequal. Only ASetExpressionImpl subclasses can be equal.
        return expressionType() == other.expressionType() && operator.equals(other.operator)
                && (expression == null ? other.expression == null : expression.equals(other.expression));
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + expressionType();
        result = 37 * result + operator.hashCode();
        result = 37 * result + (expression == null ? 0 : expression.hashCode());
        return result;
    }
}
