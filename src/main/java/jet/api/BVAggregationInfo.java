package jet.api;

/**
 * The BVAggregationInfo class contains information for a given
 * measure in the BV interface.
 */
public class BVAggregationInfo
    extends BLMeasureInfo
{
    public BVAggregationInfo(String refMappingName, String name) {
	super(refMappingName, name);
    }

    /**
     * Uses the same argument order as the parent: field, function, name.
     */
    public BVAggregationInfo(
	String aggField,
	String aggFunction,
	String name) {
	super(aggField, aggFunction, name);
    }

}
