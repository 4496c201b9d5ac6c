/*
 * Mutable holder for how an edge is sorted: a sort order code, an optional aggregation key to sort
 * by instead, a map of given members, and an optional list of values for a custom order. Each
 * setting has its own setter and getter and nothing ties them together, so sortByOther or
 * customizeOrder can be set without its matching value. Every field starts false or null, except
 * sortOrder, which starts at 0.
 */
package jet.rptservice.pub;

import jet.dataengine.api.query.AggregationKey;

public class EdgeSortInfo {
	
	/**
	 * sort order
	 */
	private int sortOrder;
	
	/**
	 * whether sort by other field
	 */
	private boolean sortByOther = false;
	
	/**
	 * sort by other field
	 */
	private AggregationKey sortByOtherFld = null;
	
	private java.util.Map givenMem = null;
	
	/**
	 * whether customize sort order
	 */
	private boolean customizeOrder = false;
	
	private java.util.List custValueList = null;

	/**
	 * @param order
	 */
	public void setSortOrder(int order)
	{
		this.sortOrder = order;
	}
	
	
	/**
	 * 
	 * @return sort order
	 */
	public int getSortOrder()
	{
		return sortOrder;
	}
	
	
	public void setSortByOther(boolean sortByOther)
	{
		this.sortByOther = sortByOther;
	}
	
	
	public boolean isSortByOther()
	{
		return sortByOther;
	}
	
	public void setSortByOtherFld(AggregationKey sortByOtherFld)
	{
		this.sortByOtherFld = sortByOtherFld;
	}
	
	
	/**
	 * Returns the key set by setSortByOtherFld; the flag itself is read through isSortByOther.
	 */
	public AggregationKey getSortByOther()
	{
		return sortByOtherFld;
	}
	
	
	public void setGivenMem(java.util.Map givenMem)
	{
		this.givenMem = givenMem;
	}
	
	
	
	public java.util.Map getGivenMem()
	{
		return this.givenMem;
	}
	
	public void setCustomizeOrder(boolean customizeOrder)
	{
		this.customizeOrder = customizeOrder;
	}
	
	/**
	 * 
	 * @return whether customize sort order
	 */
	public boolean isCustomizeOrder()
	{
		return this.customizeOrder;
	}
	
	public void setCustValueList(java.util.List custValueList)
	{
		this.custValueList = custValueList;
	}
	
	public java.util.List getCustValueList()
	{
		return this.custValueList;
	}
	
	
}
