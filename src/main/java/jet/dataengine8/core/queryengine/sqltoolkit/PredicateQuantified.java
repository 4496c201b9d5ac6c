/*
 * Holds a quantified comparison of a row value against a subquery, rendered as value, operator,
 * quantifier and subquery; isLocal returns false, toFmlString yields null and only the row value
 * supplies names.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateQuantified
{
	RowValueConstructor rowVal=null;
	CompOprt operator=null;
	String quantifier=null;
	Subquery subqry=null;
	public PredicateQuantified()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		boolean islocal=false;
		if(subqry!=null)
			islocal=subqry.isLocal(nf);
		if(rowVal!=null)
			islocal|=rowVal.isLocal(nf);
		return false;
	}

	public String toString()
	{
		return rowVal.toString()+operator.toString()+" "+quantifier+" "+subqry.toString();
	}

	public String toFmlString()
	{
		return null;
	}

	public void getMappingNames(Vector vct)
	{
		rowVal.getMappingNames(vct);

	}
}
