/*
 * Gives every calculate expression an operator, returned through the general IOperator type.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * Basic interface of all calculate expressions, such as a + b.
 */
public interface ICalculateExpression extends IExpression {
	public IOperator getOperator();
}
