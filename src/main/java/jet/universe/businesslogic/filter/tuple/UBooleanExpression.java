package jet.universe.businesslogic.filter.tuple;

/**
 * Abstract tuple expression for boolean results; logic and condition expressions extend it.
 */
public abstract class UBooleanExpression extends UTupleExpression
{
	public String getInstancePrefix()
	{
		return "UBooleanExpression";
	}

}
