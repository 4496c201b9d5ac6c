/*
 * Adds to the ITriple setters a third overload per operand that takes ICalculateExpression. Any of
 * the three operands can then be a nested calculation as well as a tuple or variable expression.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ITriple;

/**
 * A calculate expression with three operands, each a variable or a calculate expression.
 */
public interface ITripleCalculateExpression extends ICalculateExpression, ITriple {

	public void setExpression1(ICalculateExpression exp) throws ConditionException;

	public void setExpression2(ICalculateExpression exp) throws ConditionException;

	public void setExpression3(ICalculateExpression exp) throws ConditionException;
}
