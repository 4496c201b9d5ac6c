/*
 * A datetime operand whose type picks what obj holds, a ValueExpressionPrimary or the text of a
 * literal or function, with an optional AT time-zone clause and interval.
 */
package toolkit.db.sql;

import java.util.Vector;

public class DateTimeTerm
{
	public final static int ValPrimary = 0;
	public final static int DateTimeLit = 1;
	public final static int DateTimeFunc = 2;
	public int type=ValPrimary;
	public Object obj=null;
	/**
	 * Interval=(X * dt)(+|-)(X * dt)...(+|-)(X * dt)
	 */
	public IntervalValueExpression interVal=null;	  
	/**
	 * AT(LOCAL|TIME ZONE)(?)
	 */
	public String at=null;
	public String timezone=null;
	
	public DateTimeTerm()
	{
		type=ValPrimary;
	}
	
	public boolean isLocal(NameFinder nf)
	{
		// Any AT clause makes the term non-local, whatever obj is.
		if(at!=null)
			return false;
		switch(type)
		{
		case ValPrimary:
			return ((ValueExpressionPrimary)obj).isLocal(nf);
		case DateTimeLit:
		case DateTimeFunc:
			return false;
		}
		return false;
	}
	
	public String toString()
	{
		String str="";
		switch(type)
		{
		case ValPrimary:
			str=((ValueExpressionPrimary)obj).toString();
			break;
		case DateTimeLit:
		case DateTimeFunc:
			str=(String)obj;
			break;
		}
		// interVal is printed only with an AT clause, after at and timezone; without at it is left
		// out of the text.
		if(at!=null)
		{
			str+=at+timezone;
			if(interVal!=null)
				str+=interVal.toString();
		}
		return str;
	}
	public void getMappingNames(Vector names)
	{
		switch(type)
		{
		case ValPrimary:
			((ValueExpressionPrimary)obj).getMappingNames(names) ;
			break;
		case DateTimeLit:
		case DateTimeFunc:
			break;
		}
	}

}
