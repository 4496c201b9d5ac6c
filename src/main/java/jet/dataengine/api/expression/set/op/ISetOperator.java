package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The operator of a set expression.
 */
public interface ISetOperator extends IOperator {
	/**
	 * Get the information of the operator.
	 * @return IOperatorInformation - the sort keys or the top N settings.
	 */
	public IOperatorInformation getOperatorInformation();
}
