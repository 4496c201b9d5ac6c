package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A function that an extend operation computes into a new column.
 */
public interface IExtendFunction {
	/**
	 * Get the description of the column the function gives.
	 * @return JAttribute - the result column.
	 * @throws ConditionException - the result type cannot be worked out.
	 */
	public JAttribute getResultAttribute() throws ConditionException;
}
