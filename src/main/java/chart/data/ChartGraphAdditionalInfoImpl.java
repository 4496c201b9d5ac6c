/*
 * Mutable implementation of the additional-info interface. Values can be set in one call through
 * the constructor or init, or one at a time through the setters. Before anything is set, both
 * indices are -1, the link object and show-value info are null, and the graph type is an empty
 * string.
 */
package chart.data;

import chart.ChartShowValueInfo;

/**
 * The implementation class for ChartGraphAdditionalInfo interface.
 */

public class ChartGraphAdditionalInfoImpl implements ChartGraphAdditionalInfo{

	private int categoryIndex = -1;
	private int seriesIndex = -1;
	private Object linkObject = null;
	// data set link info
	private int[] dsLinkInfo = new int[3];
	private ChartShowValueInfo showValueInfo = null;
	private String graphType = "";
	
	/**
	 * Default construct method
	 */
	public ChartGraphAdditionalInfoImpl(){
		
	}
	
	/**
	 * Delegates to init, so both construction paths set the same five fields.
	 */
	public ChartGraphAdditionalInfoImpl(int categoryIndex, int seriesIndex, Object linkObject, 
			ChartShowValueInfo showValueInfo, String graphType)
	{
		init(categoryIndex, seriesIndex, linkObject, showValueInfo, graphType);
	}
	
	/**
	 * Sets all the additional information at once.
	 */
	public void init(int categoryIndex, int seriesIndex, Object linkObject, 
			ChartShowValueInfo showValueInfo, String graphType)
	{
		this.categoryIndex = categoryIndex;
		this.seriesIndex = seriesIndex;
		this.linkObject = linkObject;
		this.showValueInfo = showValueInfo;
		this.graphType = graphType;
	}


	public Object getLinkObject() {
		return linkObject;
	}

	public void setLinkObject(Object linkObject) {
		this.linkObject = linkObject;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public String getGraphType() {
		return graphType;
	}

	public void setGraphType(String graphType) {
		this.graphType = graphType;
	}

	public ChartShowValueInfo getShowValueInfo() {
		return showValueInfo;
	}

	public void setShowValueInfo(ChartShowValueInfo showValueInfo) {
		this.showValueInfo = showValueInfo;
	}
	public int[] getDSLinkInfo() {
		return dsLinkInfo;
	}

	public void setDSLinkInfo(int[] dsLinkInfo) {
		this.dsLinkInfo = dsLinkInfo;
	}
}
