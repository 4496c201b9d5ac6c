package jet.dataengine.api.expression;

/**
 * A one-operand expression.
 */
public interface ISingle {
	/**
	 * Get the operand of the expression.
	 * @return IExpression - the operand.
	 */
	public IExpression getExpression();

	/**
	 * Set the operand of the expression.
	 * @param exp - the operand.
	 * @throws ConditionException - the exp is null or of a kind the expression does not take.
	 */
	public void setExpression(IExpression exp) throws ConditionException;
}
