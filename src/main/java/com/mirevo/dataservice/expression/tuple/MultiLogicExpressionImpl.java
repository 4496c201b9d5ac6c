/*
 * Models a logical operator applied to a list of operands held by AMultiTupleExpression, and
 * renders it as text. Every rendering reads the operand array from getExpressions and indexes
 * element 0 before looping over the rest. At least one operand is therefore required; an empty
 * array throws ArrayIndexOutOfBoundsException. toExpString and toString place the operator name
 * first, as a prefix list. Both getStringValue overloads write the operator value between each
 * pair of operand values inside one pair of parentheses.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.universe.businesslogic.JUnifiedBusinessView;

public final class MultiLogicExpressionImpl extends AMultiTupleExpression
        implements IMultiLogicExpression {

    /**
     * The operand array is passed to the base class as given; any ConditionException comes from
     * there.
     */
    public MultiLogicExpressionImpl(IMultiLogicOperator operator, IExpression[] expr) 
            throws ConditionException {
        super(operator,expr);
    }

    @Override
    public int expressionType() {
        return ExpressionTypes.MULTI_LOGIC_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = getExpressions();
        // Operands a, b and c with operator name N produce " ( N , ( a ), ( b ), ( c ) )". Each
        // loop pass closes the previous operand's parenthesis before opening the next one.
        sb.append(" ( ").append(OperatorTypes.getOpTypeName(this.getOperator().operatorType()))
                .append(" , ").append("( ").append(exps[0].toExpString());
        for (int i = 1; i < exps.length; i++) {
            sb.append(" ), ").append("( ").append(exps[i].toExpString());
        }
        sb.append(" ) )");
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = getExpressions();
        sb.append("( ");
		// toString cannot declare ConditionException, so a failed operator-name lookup is rethrown
		// inside a RuntimeException. Unlike toExpString, this text starts without a leading space.
		try {
			sb.append(OperatorTypes.getOpTypeName(this.getOperator()
					.operatorType()));
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}
        sb.append(" , ").append("( ").append(exps[0].toString());
        for (int i = 1; i < exps.length; i++) {
            sb.append(" ), ").append("( ").append(exps[i].toString());
        }
        sb.append(" ) )");
        return sb.toString();
    }


    @Override
    public String getStringValue(boolean quoted) throws ConditionException {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = getExpressions();
        String opText = " ", op = "op";
		try {
			opText += OperatorTypes.getOpTypeValue(this.getOperator()
					.operatorType())
					+ " ";
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}

        // Operands a, b and c with operator value V produce "(a V b V c)". The operator value is
        // padded with one space on each side.
        sb.append("(").append(exps[0].getStringValue(quoted));
        for (int i = 1; i < exps.length; i++) {
            if (i != exps.length-1) {
                sb.append(opText ).append( exps[i].getStringValue(quoted) );
            } else {
                sb.append(opText ).append( exps[i].getStringValue(quoted) );
            }
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getStringValue(JUnifiedBusinessView businessView, boolean quoted) throws ConditionException {
        StringBuffer sb = new StringBuffer(200);
        IExpression[] exps = getExpressions();
        String opText = " ", op = "op";
		try {
			opText += OperatorTypes.getOpTypeValue(this.getOperator()
					.operatorType())
					+ " ";
		} catch (ConditionException ex) {
			throw new RuntimeException("ConditionException", ex);
		}

        // Same layout as the overload above, but the business view is passed down to every
        // operand's getStringValue.
        sb.append("(").append(exps[0].getStringValue(businessView,quoted));
        for (int i = 1; i < exps.length; i++) {
            if (i != exps.length-1) {
                sb.append(opText ).append( exps[i].getStringValue( businessView, quoted) );
            } else {
                sb.append(opText ).append( exps[i].getStringValue( businessView, quoted ) );
            }
        }
        sb.append(")");
        return sb.toString();
    }

}
