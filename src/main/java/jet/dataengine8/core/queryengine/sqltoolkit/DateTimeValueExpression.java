/*
 * Holds a date time expression as an optional leading interval, a date time term and a tail
 * expression; it reports whether the whole can run locally, renders it as text and gathers mapping
 * names from the term and tail.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class DateTimeValueExpression {
	public IntervalValueExpression interVal=null;
	public DateTimeTerm dtTerm = null;
	public DateTimeValueExpression1 dtVal1 = null;

	public boolean isLocal(NameFinder nf){
		boolean dt1 = dtTerm==null?false:dtTerm.isLocal(nf);
		boolean dt2 = dtVal1==null?false:dtVal1.isLocal(nf); 
		if(interVal!=null)
			return false; // not local
		// Reached only when there is no interval; a missing part counts as not local, so a local
		// term with a null tail still gives true.
		return (dt1 | dt2); 
	}

	@Override
	public String toString()
	{
		String ss ="";
		if(interVal!=null)
			ss = interVal.toString()+'+';
		
		ss = ss+(dtTerm==null?"":dtTerm.toString())+(dtVal1==null?"":dtVal1.toString());
		return ss;
	}

	public String toFmlString()
	{
		String ss ="";
		if(interVal!=null)
			ss = interVal.toString()+'+';
		
		ss = ss+(dtTerm==null?"":dtTerm.toString())+(dtVal1==null?"":dtVal1.toString());
		return ss;
	}
	
	public void getMappingNames(Vector vc)	{
		if(dtTerm!=null){
			dtTerm.getMappingNames(vc);
		}
		if(dtVal1!=null)
			dtVal1.getMappingNames(vc);
	}
}
