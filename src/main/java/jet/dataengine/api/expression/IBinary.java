package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A two-operand expression. Each operand can be set as either a tuple or a variable expression.
 * The overload is chosen by the argument's static type, so a value typed only as IExpression needs
 * a cast. Both getters return plain IExpression whichever setter was used. Per the contract, a
 * null operand is rejected with ConditionException.
 */
public interface  IBinary   {
	/**
	 * Get the first operand of the condition expression.
	 * @return IExpression - the first operand of binary condition expression.
	 */
	public IExpression getExpression1();
	/**
	 * Get the second operand of the condition expression.
	 * @return IExpression - the second operand of binary condition expression.
	 */
	public IExpression getExpression2();
	/**
	 * Set the first operand of the condition expression, which is tuple exp.
	 * @param exp - the first operand of binary condition expression.
	 * @throws ConditionException - the exp is null or left exp params is not same.
	 */
	public void setExpression1(ITupleExpression exp) throws ConditionException;
	/**
	 * Set the second operand of the condition expression, which is tuple exp .
	 * @param exp - the second operand of binary condition expression.
	 * @throws ConditionException - the exp is null or left exp params is not same.
	 */
	public void setExpression2(ITupleExpression exp) throws ConditionException;
	/**
	 * Set the first operand of the condition expression, which is single exp.
	 * @param exp - the first operand of binary condition expression.
	 * @throws ConditionException - the exp is null or left exp params is not same.
	 */
	public void setExpression1(IVariableExpression exp) throws ConditionException;
	/**
	 * Set the second operand of the condition expression, which is single exp .
	 * @param exp - the second operand of binary condition expression.
	 * @throws ConditionException - the exp is null or left exp params is not same.
	 */
	public void setExpression2(IVariableExpression exp) throws ConditionException;
	
}
