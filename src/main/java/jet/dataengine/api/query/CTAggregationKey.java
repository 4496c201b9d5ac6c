/*
 * Aggregation key that also carries a show index and an access-deny flag. Neither extra field
 * takes part in equals or hashCode, so two keys that differ only in show index are equal. toString
 * adds the show index after the base form, for example "… (AMOUNT) 3".
 */
package jet.dataengine.api.query;

import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;

public class CTAggregationKey extends AggregationKey {
	private DSLog log = DSLog.getDSLog(getClass().getName());
	
	private final int showIndex;
	
	private final boolean accessDeny;
	
	public CTAggregationKey(int aggFunctionType, String baseColumn, int showIndex) {
		// Access is allowed (accessDeny false) unless the four-argument constructor says
		// otherwise.
		this(aggFunctionType, baseColumn, showIndex, false);
	}
	
	public CTAggregationKey(int aggFunctionType, String baseColumn, int showIndex, boolean accessDeny) {
		super(aggFunctionType, baseColumn);
		this.showIndex = showIndex;
		this.accessDeny = accessDeny;
	}	
	
	public int getShowIndex() {
		return showIndex;
	}	
	
	public boolean isAccessDeny() {
		return accessDeny;
	}	
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( AggDesc.mapCodeToString( aggFunctionType ) )
		  .append('(')
		  .append(baseColumn)
		  .append(')')
		  .append(" " + getShowIndex());
		return sb.toString();
	}	
	
	public void debugInfo() {
			String info = "CTAggregationKey, " ;
			// super.toString gives the base form without the show index, which is listed
			// separately after it.
			info += super.toString() + ", ";
			info += "Show Index: " + String.valueOf(showIndex)+ ", ";
			info += "Access Deny: " + String.valueOf(accessDeny);
		
			log.debug(info);
	}
}
