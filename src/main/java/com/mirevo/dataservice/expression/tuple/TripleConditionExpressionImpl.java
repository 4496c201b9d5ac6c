package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Condition with one operator and three operands. The constructors accept every mix of calculate
 * and variable expressions across the three positions.
 */
public final class TripleConditionExpressionImpl extends ATripleTupleExpression
        implements ITripleConditionExpression {

    /**
     * Construct the TripleConditionExpressionImpl object with one calculate exp
     * and two variable expression as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be calculate expression
     * @param exp2 the second sub expression, it must be variable expression
     * @param exp3 the third sub expression, it must be variable expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            ICalculateExpression exp1,
            IVariableExpression exp2,
            IVariableExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    /**
     * Construct the TripleConditionExpressionImpl object with one variable expression ,
     * one calculate exp and one variable expression as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be variable expression
     * @param exp2 the second sub expression, it must be calculate expression
     * @param exp3 the third sub expression, it must be variable expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            IVariableExpression exp1,
            ICalculateExpression exp2,
            IVariableExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }


    /**
     * Construct the TripleConditionExpressionImpl object with two variable expression,
     * one calculate expression as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be variable expression
     * @param exp2 the second sub expression, it must be variable expression
     * @param exp3 the third sub expression, it must be calculate expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            IVariableExpression exp1,
            IVariableExpression exp2,
            ICalculateExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }
    
    /**
     * Construct the TripleConditionExpressionImpl object with two calculate exp
     * and one variable expression as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be calculate expression
     * @param exp2 the second sub expression, it must be calculate expression
     * @param exp3 the third sub expression, it must be variable expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            ICalculateExpression exp1,
            ICalculateExpression exp2,
            IVariableExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    /**
     * Construct the TripleConditionExpressionImpl object with one calculate exp,
     * one variable expression and one calculate exp as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be calculate expression
     * @param exp2 the second sub expression, it must be variable expression
     * @param exp3 the third sub expression, it must be calculate expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            ICalculateExpression exp1,
            IVariableExpression exp2,
            ICalculateExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    /**
     * Construct the TripleConditionExpressionImpl object with one variable expression ,
     * two calculate exp as sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be variable expression
     * @param exp2 the second sub expression, it must be calculate expression
     * @param exp3 the third sub expression, it must be calculate expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            IVariableExpression exp1,
            ICalculateExpression exp2,
            ICalculateExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    /**
     * Construct the TripleConditionExpressionImpl object with three variable expression
     * sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be variable expression
     * @param exp2 the second sub expression, it must be variable expression
     * @param exp3 the third sub expression, it must be variable expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            IVariableExpression exp1,
            IVariableExpression exp2,
            IVariableExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    /**
     * Construct the TripleConditionExpressionImpl object with three calculate exp
     * sub expressions.
     * @param oper the operator of this expression
     * @param exp1 the first sub expression, it must be calculate expression
     * @param exp2 the second sub expression, it must be calculate expression
     * @param exp3 the third sub expression, it must be calculate expression
     * @throws ConditionException can't create the object
     */
    public TripleConditionExpressionImpl(ITripleConditionOperator oper,
            ICalculateExpression exp1,
            ICalculateExpression exp2,
            ICalculateExpression exp3)
            throws ConditionException {
        super(oper, exp1, exp2, exp3);
    }

    @Override
    public int expressionType() {
        // Type code for this expression kind. Each class in this package returns its own value, so
        // it must not be reused.
        return ExpressionTypes.TRIPLE_CONDITION_EXPRESSION;
    }

    @Override
    public void check() throws ConditionException {
    }

    @Override
    public String toExpString() throws ConditionException {
        StringBuffer sb = new StringBuffer();
        // The operator name sits between the first operand and a "? :" pair of the other two, e.g.
        // "( a ) name ? ( b) : (c )", with the uneven spacing kept as built.
        sb.append("( ").
            append(this.getExpression1().toExpString()).append(" ) ").
            append(OperatorTypes.getOpTypeName(this.getOperator().operatorType())).append(" ? ").
            append("( ").append(this.getExpression2().toExpString()).append(") : (").
            append(this.getExpression3().toExpString()).append(" )");
        return sb.toString();
    }

    /**
     * Set the first sub expression
     * @param expr Calculate expression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression1(ICalculateExpression expr)
            throws ConditionException {
        // Null operands are rejected. Codes 8254 to 8262 each identify one setter, its operand
        // position and its parameter type.
        if (expr == null) {
            throw new ConditionException(8254,
					new Object[] { "sub expression is null" });
        }
        // No cast is needed here; the calculate-typed argument is passed straight to the
        // superclass setter.
        super.setExpression1(expr);
    }

    /**
     * Set the second sub expression
     * @param expr Calculate expression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression2(ICalculateExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8255,
					new Object[] { "sub expression is null" });
        }
        super.setExpression2(expr);
    }

    /**
     * Set the third sub expression
     * @param expr Calculate expression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression3(ICalculateExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8256,
					new Object[] { "sub expression is null" });
        }
        super.setExpression3(expr);
    }

    @Override
    public String toString() {
        String op = "op";
		try {
			op = OperatorTypes.getOpTypeName(this.getOperator().operatorType());
		} catch (ConditionException ex) {
			// toString cannot declare ConditionException, so the lookup failure is rethrown
			// unchecked.
			throw new RuntimeException("ConditionException", ex);
		}
        StringBuffer sb = new StringBuffer();
        // Same layout as toExpString, built from each operand's toString.
        sb.append("( ").
                append(this.getExpression1().toString()).append(" ) ").
                append(op).append(" ? ").
                append("( ").append(this.getExpression2().toString()).append(") : (").
                append(this.getExpression3().toString()).append(" )");
        return sb.toString();
    }

    /**
     * Set the first sub expression
     * @param expr ITupleExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression1(ITupleExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8257,
					new Object[] { "sub expression is null" });
        }
        // The cast makes the call resolve to the superclass overload taking IExpression.
        super.setExpression1((IExpression) expr);
    }

    /**
     * Set the second sub expression
     * @param expr ITupleExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression2(ITupleExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8258,
					new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) expr);
    }

    /**
     * Set the third sub expression
     * @param expr ITupleExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression3(ITupleExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8259,
					new Object[] { "sub expression is null" });
        }
        super.setExpression3((IExpression) expr);
    }

    /**
     * Set the first sub expression
     * @param expr IVariableExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression1(IVariableExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8260,
					new Object[] { "sub expression is null" });
        }
        // The cast makes the call resolve to the superclass overload taking IExpression.
        super.setExpression1((IExpression) expr);
    }

    /**
     * Set the second sub expression
     * @param expr IVariableExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression2(IVariableExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8261,
					new Object[] { "sub expression is null" });
        }
        super.setExpression2((IExpression) expr);
    }

    /**
     * Set the third sub expression
     * @param expr IVariableExpression
     * @throws ConditionException the sub expression is null
     */
    @Override
    public void setExpression3(IVariableExpression expr)
            throws ConditionException {
        if (expr == null) {
            throw new ConditionException(8262,
					new Object[] { "sub expression is null" });
        }
        super.setExpression3((IExpression) expr);
    }

    @Override
    public String getStringValue(boolean quoted) throws ConditionException {
        String op = "op";
        // Unlike toString, a failed operator lookup here propagates as a checked
        // ConditionException.
        String opText = " " + OperatorTypes.getOpTypeValue(this.getOperator()
					.operatorType())
					+ " ";
        // The second and third operands are joined by a fixed " and " regardless of the operator,
        // e.g. "a op b and c". Operands are not parenthesised.
        return this.getExpression1().getStringValue(quoted) + opText + this.getExpression2().getStringValue( quoted ) +
                " and " + this.getExpression3().getStringValue( quoted );
    }

    @Override
    public String getStringValue( JUnifiedBusinessView businessView, boolean quoted ) throws ConditionException
    {
        String op = "op";
        String opText = " " + OperatorTypes.getOpTypeValue(this.getOperator()
                    .operatorType())
                    + " ";
        // Same layout as getStringValue(boolean), with each operand rendered against the given
        // business view.
        return this.getExpression1().getStringValue( businessView, quoted) + opText +
                this.getExpression2().getStringValue( businessView, quoted) +
                " and " + this.getExpression3().getStringValue( businessView, quoted );
    }

}
