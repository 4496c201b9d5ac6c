/*
 * A datetime expression made of an optional leading interval, a term and a signed chain of
 * interval terms, printed in that order with + after the interval.
 */
package toolkit.db.sql;

import java.util.Vector;

public class DateTimeValueExpression
{
	public IntervalValueExpression interVal=null;
	public DateTimeTerm dtTerm=null;
	public DateTimeValueExpression1 dtVal1=null;
	
	public boolean isLocal(NameFinder nf)
	{
		boolean flag=false;
		flag|=(dtTerm==null)?false:dtTerm.isLocal(nf);
		flag|=(dtVal1==null)?false:dtVal1.isLocal(nf);
		// Both parts are still evaluated, but a leading interval makes the result false.
		if(interVal!=null)
			return false;
		return flag;
	}
	
	public String toString()
	{
		String str="";
		if(interVal!=null)
			str=interVal.toString()+"+";
		str+=(dtTerm==null)?"":dtTerm.toString();
		str+=(dtVal1==null)?"":dtVal1.toString();
		return str;
	}

	/**
	 * Produces the same text as toString, using the toString of each part.
	 */
	public String toFmlString() {
		String str="";
		if(interVal!=null)
			str=interVal.toString()+"+";
		str+=(dtTerm==null)?"":dtTerm.toString();
		str+=(dtVal1==null)?"":dtVal1.toString();
		return str;
	}
	public void getMappingNames(Vector names) {
		if (dtTerm != null ) { 
				dtTerm.getMappingNames(names) ;
		}
		if (dtVal1 != null ) { 
				dtVal1.getMappingNames(names) ;
		}
	}


}
