package jet.dataengine.api.expression;

/**
 * Basic interface of the nodes that a filter executes.
 */
public interface IFilterExpression {
	/**
	 * Get the type of the filter node.
	 * @return int - the filter type.
	 */
	public int FilterType();

	/** Gets the node as a string that can be reparsed */
	public String toExpString() throws ConditionException;
}
