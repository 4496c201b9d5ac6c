/*
 * Holds aggregation push-down settings for a query: a three-state push-down choice, a separate
 * boolean flag, the aggregation result info and the mapping names. The accessors do no validation.
 */
package jet.dataengine.api.query;

public class AggQueryExtender {
	public static final int PUSHDOWN_GROUP_QUERY_DEFAULT = 0;
	public static final int PUSHDOWN_GROUP_QUERY_TRUE = 1;
	public static final int PUSHDOWN_GROUP_QUERY_FALSE = 2;

	/**
	 * Starts at PUSHDOWN_GROUP_QUERY_DEFAULT; setPushDownAgg accepts any int, not only the three
	 * constants.
	 */
	private int pushDownAgg = PUSHDOWN_GROUP_QUERY_DEFAULT;
	
	private boolean canPushDownAggFlag = false;
	public boolean isCanPushDownAgg() {
		return canPushDownAggFlag;
	}
	public void setCanPushDownAgg(boolean canPushDownAgg) {
		this.canPushDownAggFlag = canPushDownAgg;
	}
	

	/**
	 * Null until set, unlike the mapping names, which start as an empty array.
	 */
	AggResultInfo aggResultInfo;
	public AggResultInfo getAggResultInfo() {
		return aggResultInfo;
	}

	public void setAggResultInfo(AggResultInfo aggResultInfo) {
		this.aggResultInfo = aggResultInfo;
	}

	protected String[] mappingNames = new String[0];

	public String[] getMappingNames() {
		return mappingNames;
	}

	public void setMappingNames(String[] mappingNames) {
		this.mappingNames = mappingNames;
	}
	
	public int getPushDownAgg() {
		return pushDownAgg;
	}
	public void setPushDownAgg(int pushDownAgg) {
		this.pushDownAgg = pushDownAgg;
	}
}
