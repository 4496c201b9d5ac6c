package jet.dataengine.api.expression;

/**
 * The information that an operator carries, such as the sort keys of a sort operator.
 */
public interface IOperatorInformation {
	/**
	 * Get the type of the information.
	 * @return int - the information type.
	 */
	public int informationType();

	/**
	 * Check the validity of the information.
	 * @throws ConditionException - if the information is invalid.
	 */
	public void check() throws ConditionException;
}
