/*
 * One signed link of a datetime chain: it prints sign, interval term and the rest of the chain,
 * e.g. sign + and term t give +t.
 */
package toolkit.db.sql;

import java.util.Vector;

public class DateTimeValueExpression1
{
	public String sign=null;
	public IntervalTerm interTerm=null;
	public DateTimeValueExpression1 dtVal1=null;
	
	public boolean isLocal(NameFinder nf)
	{
		// The single | always evaluates interTerm; the next link is checked only when present.
		return interTerm.isLocal(nf)|(dtVal1!=null&&dtVal1.isLocal(nf));
	}
	
	public String toString()
	{
		return sign+interTerm.toString()+(dtVal1==null?"":dtVal1.toString());
	}

	public String toFmlString() {
		return sign+interTerm.toString()+(dtVal1==null?"":dtVal1.toString());
	}

	public void getMappingNames(Vector names) {
	}


}
