/*
 * Holds an optionally negated UNIQUE predicate over a subquery and renders it as SQL text; isLocal
 * returns false and toFmlString yields null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateUnique
{
	boolean bNot=false;
	Subquery subqry=null;

	public PredicateUnique()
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
		String str=(bNot?" NOT ":"")+" UNIQUE ";
		return str+subqry.toString();
	}

	public String toFmlString()
	{
		return null;
	}
}
