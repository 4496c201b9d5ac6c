/*
 * Tuple expression over multiple tuples; its constructor fixes only its type code.
 */
package jet.universe.businesslogic.filter.tuple;

public class UMultiTupleExpression extends UTupleExpression
{
	public UMultiTupleExpression()
	{
		setType(3149825);
	}

	public String getInstancePrefix()
	{
		return "UMultiTupleExpression";
	}

}
