package jet.dataengine.api.expression;

/**
 * Basic interface of all operators of expressions.
 */
public interface IOperator {
	/**
	 * Get the type of the operator.
	 * @return int - the operator type.
	 */
	public int operatorType();
}
