/*
 * A Hashtable mapping AggregationKey to an Integer header level, with a leaf-group match flag that
 * starts true.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

public class AggResultInfo extends Hashtable {
	boolean matchLeafGroup = true;
	
	public boolean isMatchLeafGroup() {
		return matchLeafGroup;
	}

	public void setMatchLeafGroup(boolean matchLeafGroup) {
		this.matchLeafGroup = matchLeafGroup;
	}
	
	public int getAggInfo(int aggFunctionType, String baseColumn) {
		// The result is unboxed directly, so asking for a pair that was never added throws
		// NullPointerException.
		return ((Integer)get( new AggregationKey(aggFunctionType, baseColumn ))).intValue();
	}
	
	public int getAggInfo4Relation(int aggFunctionType, String baseColumn) {
		// Same lookup plus one; for example, a stored level of 2 returns 3.
		return ((Integer)get( new AggregationKey(aggFunctionType, baseColumn ))).intValue()+1;
	}
	
	public void addAggInfo(AggregationKey key, int headerLeve) {
		put(key, headerLeve);		
	}
	
	public void addAggInfo(int aggFunctionType, String baseColumn, int headerLeve) {
		put(new AggregationKey(aggFunctionType, baseColumn), headerLeve);		
	}	
}
