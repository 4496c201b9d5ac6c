/*
 * Models a one-operand condition whose operand is a calculate or variable expression, with the
 * operator and operand stored by ASingleTupleExpression. toExpString and toString write the
 * operator name before the parenthesized operand. Both getStringValue overloads write the
 * operand's value first and the operator value after it. setExpression checks the operand's kind
 * before storing it.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

public final class SingleConditionExpressionImpl extends ASingleTupleExpression
        implements ISingleConditionExpression {

    public SingleConditionExpressionImpl(ISingleConditionOperator operator, IVariableExpression exp)
            throws ConditionException {
        super(operator, exp);
    }

    public SingleConditionExpressionImpl(ISingleConditionOperator operator, ICalculateExpression exp)
            throws ConditionException {
        super(operator, exp);
    }

    @Override
    public int expressionType() {
        return ExpressionTypes.SINGLE_CONDITION_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        // Operand text x with operator name N gives "N ( x )".
        return OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " ( "
                + this.getExpression().toExpString() + " )";
    }

    @Override
    public String toString() {
        String op = "op";
		// toString cannot throw a checked exception, so the ConditionException is wrapped in a
		// RuntimeException.
		try {
			op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}
        return op + " ( " + this.getExpression().toString() + " )";
    }

    /**
     * Set sub expression.
     * This method will check sub expression,
     * if it is not calculate expression or variable expression, an IllegalArgumentException will be raised
     * @param expr IExpression
     * @throws ConditionException the sub expression can't be set
     */
    @Override
    public void setExpression(IExpression expr) throws ConditionException {
        // Null skips the kind check and is handed to the base setter as is.
        if (expr == null) {
            super.setExpression(null);
            return;
        }
        // ExpressionToolKit judges the kind from expressionType(). Any other kind fails with
        // IllegalArgumentException, which is unchecked, not a ConditionException.
        if (!((ExpressionToolKit.isCalculateExp(expr.expressionType())) || (ExpressionToolKit.isVariableExp(expr.expressionType()))) ){
            throw new IllegalArgumentException("set sub exp must be calculate exp or variable exp, not " + expr.expressionType());
        } else {
            super.setExpression(expr);
        }
    }

    @Override
    public String getStringValue(boolean quoted) throws ConditionException {
        String opText = " ", op = "op";
		try {
			opText += OperatorTypes.getOpTypeValue(this.getOperator()
					.operatorType())
					+ " ";
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}
        // Operand value x with operator value V gives "x V ". The operator follows the operand,
        // and the result ends with a space.
        return this.getExpression().getStringValue(quoted) + opText;
    }

    @Override
    public String getStringValue(JUnifiedBusinessView businessView, boolean quoted) throws ConditionException {
        String opText = " ", op = "op";
        try {
            opText += OperatorTypes.getOpTypeValue(this.getOperator().operatorType()) + " ";
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        // Same postfix layout, with the business view passed to the operand's getStringValue.
        return this.getExpression().getStringValue( businessView, quoted) + opText;
    }
    
}
