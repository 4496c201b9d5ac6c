/*
 * Holds an optionally negated EXISTS predicate over a subquery and renders it as SQL text;
 * toFmlString yields null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateExists
{
	boolean bNot=false;
	Subquery subqry=null;
	public PredicateExists()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		if(subqry!=null)
			subqry.isLocal(nf);
		return false;
	}

	public String toString()
	{
		return (bNot?" NOT ":"")+" EXISTS "+subqry.toString();
	}

	public String toFmlString()
	{
		return null;
	}
}
