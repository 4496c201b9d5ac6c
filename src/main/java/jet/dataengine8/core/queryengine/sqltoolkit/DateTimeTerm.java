package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/** A date time term: a value expression primary, a date time literal or a date time function,
 *  optionally followed by a time zone.
 */
public class DateTimeTerm{
	
	/**
	 * These type codes decide how obj is read: as a ValueExpressionPrimary for ValPrimary, or as
	 * String text otherwise.
	 */
	public static final int ValPrimary  = 0;
	public static final int DateTimeLit = 1;
	public static final int DateTimeFunc= 2;
	
	public int type = ValPrimary;
	
	/** ValueExpressionPrimary when type is ValPrimary, otherwise the literal or function text. */
	public Object obj = null;
	
	public IntervalValueExpression interVal = null;
	/** AT text of the time zone clause. */
	public String at = null;
	/** time zone following the AT text. */
	public String timezone = null;
		
	public DateTimeTerm(){
		type = ValPrimary;
	}
		
	/**
	 * To check if it is a local sql pattern.
	 * return : true if it is a local operation.<br>
	 * Not local if a time zone is given or it is a literal or a function.
	*/
	public boolean isLocal(NameFinder nf){
		// Any time zone clause makes the term non-local, whatever its type.
		if (at != null)
			return false;
		switch(type){
			case ValPrimary:
				ValueExpressionPrimary valPrim = (ValueExpressionPrimary)obj;
				return valPrim.isLocal(nf);
				
		   	case DateTimeLit:
		   	case DateTimeFunc:
		   		return false;
		}
		return false;
	}
	
		
	public String toString(){
		String result = "";
		switch(type){
		   	case ValPrimary:
		   		result = ((ValueExpressionPrimary)obj).toString();
		   		break;
		       	
			case DateTimeLit:
		   	case DateTimeFunc:
		   		result = (String)obj;
		   		break;
		}
		if (at != null) {
			// The zone text is appended directly after the AT text, with no separator added.
			result += at + timezone;
			if (interVal != null)
				result += interVal.toString();
		}
		
		return result;
	}

	public void getMappingNames(Vector vc){
		// Only value primaries contribute mapping names; literals and functions add none.
		switch(type){
		   	case ValPrimary:
		   		ValueExpressionPrimary valExpr = (ValueExpressionPrimary)obj;
		   		valExpr.getMappingNames(vc);
		   		return ;
		  }
	}
}
