/*
 * Abstract base shared by the single and binary logic expressions.
 */
package jet.universe.businesslogic.filter.tuple;

public abstract class ULogicExpression extends UBooleanExpression
{

	public String getInstancePrefix()
	{
		return "ULogicExpression";
	}

}
