/*
 * Models a logical operator applied to two operands, each a variable or boolean expression, and
 * turns the pair into text. The operator and both operands are stored in ABinaryTupleExpression;
 * the methods here read them back through its getters and add null checks to the typed setters.
 * toExpString and toString put the operator name between parenthesized operands. getStringValue
 * joins the operands' own values with the operator's value and adds no parentheses.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;

public final class BinaryLogicExpressionImpl extends ABinaryTupleExpression implements IBinaryLogicExpression {

    /**
     * Each of the four constructors accepts one pairing of variable and boolean operands and hands
     * it unchanged to the base class; any ConditionException comes from there.
     */
    public BinaryLogicExpressionImpl(IBinaryLogicOperator oper,
            IVariableExpression exp1, IBooleanExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator oper,
            IBooleanExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator oper,
            IBooleanExpression exp1, IBooleanExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    public BinaryLogicExpressionImpl(IBinaryLogicOperator oper,
            IVariableExpression exp1, IVariableExpression exp2) throws ConditionException {
        super(oper, exp1, exp2);
    }

    @Override
    public int expressionType() {
        return ExpressionTypes.BINARY_LOGIC_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        // With operand texts a and b and operator name N, the result is "( a ) N ( b )". Each
        // operand renders itself first, so nested expressions nest their own parentheses.
        return new StringBuffer().append("( ").
            append(this.getExpression1().toExpString()).append(" ) ").
            append(OperatorTypes.getOpTypeName(this.getOperator().operatorType())).append(" ").
            append("( ").append(this.getExpression2().toExpString()).append(" )").toString();
    }

    @Override
    public String toString() {
        // toString cannot throw a checked exception, so a ConditionException from the
        // operator-name lookup is rethrown wrapped in a RuntimeException.
        String op = "op";
        try {
            op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
        } catch (ConditionException ex) {
            throw new RuntimeException("ConditionException", ex);
        }
        return new StringBuffer().append("( ").
                append(this.getExpression1().toString()).append(" ) ").
                append(op).append(" ").
                append("( ").append(this.getExpression2().toString()).append(" )").toString();
    }

    /**
     * Set the first sub expression.
     * @param exp ITupleExpression, the logic expression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression1(ITupleExpression exp) throws ConditionException {
        // Null is rejected before delegating. Each of the four typed setters uses its own error
        // code, so the failing setter can be told apart.
        if (exp == null) {
			throw new ConditionException(8250,
					new Object[] { "sub expression is null" });
        }
        // The cast selects the base class's IExpression overload of setExpression1 to store the
        // operand.
        super.setExpression1((IExpression) exp);
    }

    @Override
    public void setExpression2(ITupleExpression exp) throws ConditionException {
        if (exp == null) {
			throw new ConditionException(8251,
					new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) exp);
    }

    @Override
    public void setExpression1(IVariableExpression exp) throws ConditionException {
        if (exp == null) {
			throw new ConditionException(8252,
					new Object[] { "sub expression is null" });
        }
        super.setExpression1((IExpression) exp);
    }

    @Override
    public void setExpression2(IVariableExpression exp) throws ConditionException {
        if (exp == null) {
			throw new ConditionException(8253,
					new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) exp);
    }

    @Override
    public String getStringValue(boolean quoted) throws ConditionException {
        String opText = " ", op = "op";
		try {
			// This uses the operator's value text from getOpTypeValue rather than the name used by
			// toExpString. It is padded with a space on each side.
			opText += OperatorTypes.getOpTypeValue(this.getOperator()
					.operatorType())
					+ " ";
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}
        // Operands a and b with operator value V give "a V b". No parentheses are added here, so
        // grouping depends on what each operand returns.
        return getExpression1().getStringValue(quoted) + opText + this.getExpression2().getStringValue( quoted );
    }

	@Override
	public IExpression[] getExpressions() {
		// A fresh two-element array is built on each call, so writing into it does not replace
		// this expression's operands.
		IExpression[] exps = new IExpression[2];
		exps[0] = this.getExpression1();
		exps[1] = this.getExpression2();
		return exps;
	}

	@Override
	public void setExpressions( IExpression[] expressions ) throws ConditionException
	{
		// An array shorter than two leaves both operands unchanged, and any elements after index 1
		// are ignored.
		if( expressions.length < 2 )
			return;
		this.setExpression1( expressions[0] );
		this.setExpression2( expressions[1] );
	}
    
}
