/*
 * Builds a single calculate expression over a variable and gives it three text forms. toExpString
 * shows the operator name, toString uses the same layout with the operand's toString, and the
 * string values are just the operand's, with the operator left out.
 */
package com.mirevo.dataservice.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * A calculate operator, such as a special function, applied to a variable.
 */
public final class SingleCalculateExpressionImpl extends ASingleCalculateExpression {

    /**
     * The constructor takes only a variable expression, although setExpression accepts any
     * IExpression.
     */
    public SingleCalculateExpressionImpl(ISingleCalculateOperator operator, IVariableExpression exp)
            throws ConditionException {
        super(operator, exp);
    }

    public int expressionType() {
        return ExpressionTypes.SINGLE_CALCULATE_EXPRESSION;
    }

    public void check() throws ConditionException {
    }

    /**
     * Format is "name ( operand )".
     */
    public String toExpString() throws ConditionException {
        // An operator named F over an operand written x gives "F ( x )".
        return OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " ( "
                + this.getExpression().toExpString() + " )";
    }

    public String toString() {
        String op = "op";
        try {
            op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
        } catch (ConditionException ex) {
            // toString cannot throw a checked exception, so a failed name lookup is rethrown
            // unchecked.
            throw new RuntimeException("ConditionException", ex);
        }
        return op + " ( " + this.getExpression().toString() + " )";
    }

    /**
     * Calculate operators have no written form, so this is the operand's text.
     */
    public String getStringValue(boolean quoted) throws ConditionException {
        return this.getExpression().getStringValue(quoted);
    }

    public String getStringValue(JUnifiedBusinessView businessView, boolean quoted) throws ConditionException {
        // Same as the overload above, with the business view passed on to the operand.
        return this.getExpression().getStringValue(businessView, quoted);
    }
}
