package jet.dataengine.api.expression;

/**
 * An expression with any number of operands.
 */
public interface IMulti {
	/**
	 * Get the operands of the expression.
	 * @return IExpression[] - the operands, in order.
	 */
	public IExpression[] getExpressions();

	/**
	 * Set the operands of the expression.
	 * @param exps - the operands, in order.
	 * @throws ConditionException - an operand is null or of a kind the expression does not take.
	 */
	public void setExpressions(IExpression[] exps) throws ConditionException;
}
