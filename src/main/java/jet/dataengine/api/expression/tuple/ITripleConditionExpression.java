/*
 * Declares a condition over three operands, each of which can be replaced by a calculate
 * expression, and any of the setters may throw ConditionException.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;

public interface ITripleConditionExpression extends IConditionExpression,
		ITripleBoolanExpression {
	public void setExpression1(ICalculateExpression _variableExp1)
			throws ConditionException;

	public void setExpression2(ICalculateExpression _variableExp2)
			throws ConditionException;

	/**
	 * The binary condition interface has no counterpart to this third-operand setter.
	 */
	public void setExpression3(ICalculateExpression _variableExp3)
			throws ConditionException;
}
