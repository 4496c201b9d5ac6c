/*
 * Holds a signed interval term followed by a nested tail, rendered as sign, term text and tail
 * text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class DateTimeValueExpression1 {

	public String sign = null;
	public IntervalTerm interTerm = null;
	public DateTimeValueExpression1 dtVal1 = null;
	
	public boolean isLocal(NameFinder nf)
	{
		// interTerm and dtVal1 must both be non-null, and both are evaluated.
		return interTerm.isLocal(nf)|dtVal1.isLocal(nf);
	}
	public String toString()
	{
		return sign+(interTerm.toString()+dtVal1.toString());
	}
	public String toFmlString()
	{
		return sign+(interTerm.toString()+dtVal1.toString());
	}
	
	public void getMappingNames(Vector vc)
	{
	}
}
