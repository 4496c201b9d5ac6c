/*
 * Combines the MeasureInfo contract with BVAttachable and adds copyAgg, which returns an
 * AggregationInfo.
 */
package jet.universe.businesslogic;

public interface AggregationInfo extends MeasureInfo, BVAttachable {
	
	public static final String defaultName = "Aggregation";
	
	public AggregationInfo copyAgg();

}
