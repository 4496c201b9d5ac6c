/*
 * Declares access to the three operands of a three-operand expression. The getters return the
 * general IExpression, while each setter is overloaded for ITupleExpression and
 * IVariableExpression. The overload the caller picks therefore fixes the operand kind.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A three-operand expression. Each operand can be set as either a tuple or a variable expression.
 */
public interface ITriple {
	/**
	 * Get the first operand of the expression.
	 * @return IExpression - the first operand.
	 */
	public IExpression getExpression1();
	/**
	 * Get the second operand of the expression.
	 * @return IExpression - the second operand.
	 */
	public IExpression getExpression2();
	/**
	 * Get the third operand of the expression.
	 * @return IExpression - the third operand.
	 */
	public IExpression getExpression3();

	/**
	 * Tuple overloads of the three setters.
	 */
	public void setExpression1(ITupleExpression exp) throws ConditionException;

	public void setExpression2(ITupleExpression exp) throws ConditionException;

	public void setExpression3(ITupleExpression exp) throws ConditionException;

	/**
	 * Variable overloads of the three setters.
	 */
	public void setExpression1(IVariableExpression exp) throws ConditionException;

	public void setExpression2(IVariableExpression exp) throws ConditionException;

	public void setExpression3(IVariableExpression exp) throws ConditionException;
}
