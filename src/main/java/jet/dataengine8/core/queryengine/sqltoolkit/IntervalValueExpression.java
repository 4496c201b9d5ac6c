/*
 * Interval value expression that is never local and renders as fixed text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class IntervalValueExpression {
	public boolean isLocal(NameFinder nf)
	{	
		return false;
	}
	
	public String toString()
	{
		return "IntervalValueExpression";
	}
}
