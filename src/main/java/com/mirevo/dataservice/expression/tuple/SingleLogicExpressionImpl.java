/*
 * Models a one-operand logical expression whose operand is a boolean or variable expression,
 * stored with its operator by ASingleTupleExpression. The name-based renderings, toExpString and
 * toString, write "N ( x )". getStringValue puts the operator value before the operand's value.
 * setExpression enforces the operand kind on non-null input.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class SingleLogicExpressionImpl extends ASingleTupleExpression
        implements ISingleLogicExpression {

    /**
     * Both constructors hand the operator and operand straight to the base class.
     */
    public SingleLogicExpressionImpl(ISingleLogicOperator operator, IVariableExpression exp)
            throws ConditionException {
        super(operator, exp);
    }

    public SingleLogicExpressionImpl(ISingleLogicOperator operator, IBooleanExpression exp)
            throws ConditionException {
        super(operator, exp);
    }

    @Override
    public int expressionType() {
        return ExpressionTypes.SINGLE_LOGIC_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        return OperatorTypes.getOpTypeName(this.getOperator().operatorType()) + " ( "
                + this.getExpression().toExpString() + " )";
    }

    @Override
    public String toString() {
        String op = "op";
		try {
			// toString cannot throw a checked exception, so a failed operator-name lookup is
			// rethrown inside a RuntimeException.
			op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}
        return op + " ( " + this.getExpression().toString() + " )";
    }

    /**
     * Set sub expression.
     * This method will check sub expression,
     * if it is not boolean expression or variable expression, an IllegalArgumentException will be raised
     * @param expr IExpression
     * @throws ConditionException the sub expression can't be set
     */
    @Override
    public void setExpression(IExpression expr) throws ConditionException {
        // Null bypasses the kind check and goes to the base setter unchanged.
        if (expr == null) {
            super.setExpression(null);
            return;
        }
        // Accepted kinds are those that ExpressionToolKit reports as boolean or variable from
        // expressionType(). Anything else raises the unchecked IllegalArgumentException, with the
        // offending type code in its message.
        if (!((ExpressionToolKit.isBooleanExp(expr.expressionType()))|| (ExpressionToolKit.isVariableExp(expr.expressionType())))){
            throw new IllegalArgumentException("set sub exp must be boolean exp or variable exp, not " + expr.expressionType());
        }
        super.setExpression(expr);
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
        // Operand value x with operator value V gives " V x". This is a prefix form with a leading
        // space, the mirror of the postfix layout used for single conditions.
        return opText + getExpression().getStringValue(quoted);
    }
    
}
