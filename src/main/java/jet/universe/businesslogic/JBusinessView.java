/*
 * Business logic whose getGroups, getAggregations and getDetails return the narrower group,
 * aggregation and detail types. Its code constants reuse the values of BUSINESS_BC, DIMENSION,
 * MEASURE and DETAILINFO from JBusinessLogic.
 */
package jet.universe.businesslogic;

public interface JBusinessView extends JBusinessLogic {

	static public final int BUSINESSVIEW = 1;

	static public final int GROUP = 4;

	static public final int AGGREGATION = 5;

	static public final int DETAIL = 7;

	public String[] getAllAvailableNodes();

	@Override
	public GroupInfo[] getGroups();

	@Override
	public AggregationInfo[] getAggregations();

	@Override
	public DTInformation[] getDetails();

	public boolean isPrefetch();

}
