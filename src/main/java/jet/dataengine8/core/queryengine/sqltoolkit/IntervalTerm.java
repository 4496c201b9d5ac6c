/*
 * Interval term that is never local and renders as fixed text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class IntervalTerm {
	public boolean isLocal(NameFinder nf)
	{
		return false;
	}
	public String toString()
	{
		return "IntervalTerm";
	}

}
