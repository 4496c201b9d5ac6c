/*
 * Holds a MATCH predicate of a row value against a subquery, with optional UNIQUE and range
 * keywords placed between them; toFmlString yields null and only the row value supplies mapping
 * names.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateMatch
{
	boolean unique=false;
	Subquery subqry=null;
	String range=null;
	public RowValueConstructor rowVal=null;
	public PredicateMatch()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		boolean isLocal=false;
		isLocal|=rowVal.isLocal(nf);
		isLocal|=subqry.isLocal(nf);
		return false;
	}

	public String toString()
	{
		return rowVal.toString()+" MATCH "+(unique?"UNIQUE ":"")+(range==null?"":range+" ")+subqry.toString();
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
