package jet.rptservice.pub;

/**
 * A measure on an edge: display name, the field it aggregates, and an aggregation function code
 * stored unchecked.
 */
public class EdgeMeasureInfo extends EdgeInfo {

	/**
	 * based field name.
	 */
	private String basedFieldName;
	
	/**
	 * aggregation function
	 */
	private int aggFunction;
	
	
	public EdgeMeasureInfo(String displayName, String basedFieldName, int aggFunction)
	{
		super(displayName);
		this.basedFieldName = basedFieldName;
		this.aggFunction = aggFunction;
	}
	
	
	/**
	 * 
	 * @return return the aggregation function.
	 */
	public int getAggFunction()
	{
		return aggFunction;
	}
	
	
	/**
	 * based field name.
	 */
	public String getBasedFieldName()
	{
		return basedFieldName;
	}
	
}
