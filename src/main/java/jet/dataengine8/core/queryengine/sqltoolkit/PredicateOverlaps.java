/*
 * Holds an OVERLAPS predicate between two row values and renders it as SQL text; isLocal returns
 * false, toFmlString yields null, and both sides supply mapping names.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateOverlaps
{
	public RowValueConstructor rowVal1=null;
	public RowValueConstructor rowVal2=null;
	public PredicateOverlaps()
	{

	}
	public boolean isLocal(NameFinder nf)
	{
		if(rowVal1!=null)
			rowVal1.isLocal(nf);
		if(rowVal2!=null)
			rowVal2.isLocal(nf);
		return false;
	}

	public String toString()
	{
		return rowVal1.toString()+" OVERLAPS "+rowVal2.toString();
	}

	public String toFmlString()
	{
		return null;
	}

	public void getMappingNames(Vector vct)
	{
		rowVal1.getMappingNames(vct);
		rowVal2.getMappingNames(vct);
	}
}
