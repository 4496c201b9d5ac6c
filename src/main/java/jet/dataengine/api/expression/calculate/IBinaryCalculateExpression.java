/*
 * Adds to the IBinary setters overloads that take calculate expressions, so either operand of a
 * binary calculation can itself be a nested calculation.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IBinary;

/**
 * A calculate expression with two operands, each a variable or a calculate expression.
 */
public interface IBinaryCalculateExpression extends ICalculateExpression, IBinary {

	public void setExpression1(ICalculateExpression exp) throws ConditionException;

	public void setExpression2(ICalculateExpression exp) throws ConditionException;
}
