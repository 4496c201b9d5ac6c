package jet.rptservice.pub;

/**
 * An edge field with its sort settings; sortInfo is kept as given and may be null.
 */
public class EdgeDimInfo extends EdgeInfo {
	
	/**
	 * sort info of this edge.
	 */
	private EdgeSortInfo sortInfo = null;
	
	public EdgeDimInfo(String displayName, EdgeSortInfo sortInfo)
	{
		super(displayName);
		this.sortInfo = sortInfo;
	}

	
	/**
	 * 
	 * @return return sort info of this edge.
	 */
	public EdgeSortInfo getSortInfo()
	{
		return sortInfo;
	}
	
	
}
