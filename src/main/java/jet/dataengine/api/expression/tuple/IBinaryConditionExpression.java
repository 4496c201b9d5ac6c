/*
 * Declares a condition over two operands, where the first and second operands can each be replaced
 * by a calculate expression, and either setter may throw ConditionException.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;

public interface IBinaryConditionExpression extends IBinaryBooleanExpression,
		IConditionExpression {
	public void setExpression1(ICalculateExpression _variableExp1)
			throws ConditionException;

	public void setExpression2(ICalculateExpression _variableExp2)
			throws ConditionException;
}
