/*
 * Comparison condition between two operands. The constructors accept only variable or calculate
 * expressions, the typed setters refuse null, and three renderings build text from the operands
 * and the operator. toExpString and toString bracket each operand and use the operator's name,
 * while both getStringValue forms join the operands bare around the operator's value, optionally
 * through a business view.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Condition comparing two operands, each a calculate or a variable
 * expression; the four constructors cover every pairing of the two kinds.
 */
public final class BinaryConditionExpressionImpl extends ABinaryTupleExpression
        implements IBinaryConditionExpression {

    /**
     * The constructors make no null checks: a null operand is stored and fails only later, as a
     * NullPointerException when the expression is rendered.
     */
    public BinaryConditionExpressionImpl(IBinaryConditionOperator oper,
            IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator oper,
            IVariableExpression exp1, ICalculateExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator oper,
            ICalculateExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryConditionExpressionImpl(IBinaryConditionOperator oper,
            ICalculateExpression exp1, ICalculateExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    @Override
    public int expressionType() {
        return ExpressionTypes.BINARY_CONDITION_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    /**
     * Each operand renders itself through toExpString, so a nested condition operand brings its
     * own brackets, e.g. "( ( x ) n ( y ) ) m ( z )".
     */
    @Override
    public String toExpString() throws ConditionException {
        // Same layout as the binary logic expression: "( a ) name ( b )".
        return new StringBuffer().append("( ").
            append(this.getExpression1().toExpString()).append(" ) ").
            append(OperatorTypes.getOpTypeName(this.getOperator().operatorType())).append(" ").
            append("( ").append(this.getExpression2().toExpString()).append(" )").toString();
    }

    @Override
    public String toString() {
        String op = "op";
        // toString cannot throw a checked exception, so a failed lookup of the operator's name is
        // wrapped in a RuntimeException.
        try {
            op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        // Uses the operands' toString rather than toExpString, so this text depends on how each
        // operand prints itself.
        return new StringBuffer().append("( ").
                append(this.getExpression1().toString()).append(" ) ").
                append(op).append(" ").
                append("( ").append(this.getExpression2().toString()).append(" )").toString();
    }

    /**
     * Operands of a condition are calculate or variable expressions, never null.
     */
    public void setExpression1(ICalculateExpression exp) throws ConditionException {
        // Each null check throws its own code (8254 to 8261), so the code in the exception tells
        // which setter, and which side, refused the null.
        if (exp == null) {
            throw new ConditionException(8254, new Object[] { "sub expression is null" });
        }
        // The cast picks the unchecked setter of ABinaryTupleExpression instead of calling back
        // into these overloads.
        super.setExpression1((IExpression) exp);
    }

    public void setExpression2(ICalculateExpression exp) throws ConditionException {
        if (exp == null) {
            throw new ConditionException(8255, new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) exp);
    }

    /**
     * Overload resolution goes by the argument's static type: a caller holding only an IExpression
     * reaches the base setter, which skips this null check.
     */
    @Override
    public void setExpression1(ITupleExpression exp) throws ConditionException {
        if (exp == null) {
            throw new ConditionException(8257, new Object[] { "sub expression is null" });
        }
        super.setExpression1((IExpression) exp);
    }

    @Override
    public void setExpression2(ITupleExpression exp) throws ConditionException {
        if (exp == null) {
            throw new ConditionException(8258, new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) exp);
    }

    /**
     * A variable operand may be set on either side, matching the constructor pairings.
     */
    @Override
    public void setExpression1(IVariableExpression exp) throws ConditionException {
        if (exp == null) {
            throw new ConditionException(8260, new Object[] { "sub expression is null" });
        }
        super.setExpression1((IExpression) exp);
    }

    @Override
    public void setExpression2(IVariableExpression exp) throws ConditionException {
        if (exp == null) {
            throw new ConditionException(8261, new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) exp);
    }

    @Override
    public String getStringValue(boolean quoted) throws ConditionException {
        // Here the operator is written by its value, not by its name as in toExpString, with one
        // space on each side.
        String opText = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        // Operands are joined without parentheses, e.g. "a = b".
        return this.getExpression1().getStringValue(quoted) + opText + this.getExpression2().getStringValue(quoted);
    }

    @Override
    public String getStringValue(JUnifiedBusinessView businessView, boolean quoted) throws ConditionException {
        // Same text as the form above, except that each operand resolves itself through the
        // business view passed in.
        String opText = " " + OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        return this.getExpression1().getStringValue(businessView, quoted) + opText
                + this.getExpression2().getStringValue(businessView, quoted);
    }
}
