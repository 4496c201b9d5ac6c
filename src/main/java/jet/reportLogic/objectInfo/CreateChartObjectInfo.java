/*
 * Collects the inputs for creating a chart: the chart definition given at construction, four
 * property tables (platform, paper, legend and titles), a style sheet name with a URL flag, a
 * bound data set with an inherit flag, a filter expression, and optional title, org-chart node and
 * heat map rectangle settings. The tables are created empty in the constructor, and their getters
 * return the same live Hashtable instances, so changes a caller makes to a returned table are seen
 * here too.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;

public class CreateChartObjectInfo {
	private TransferChartDefinitionInfo transferChartDefinitionInfo;
	/**
	 * These are Hashtables, so a put with a null key or value throws NullPointerException.
	 */
	private Hashtable platformProperties, paperProperties, legendProperties, chartTitles;
	/**
	 * The default name and a false URL flag hold until setCSSName replaces both together.
	 */
	private String cssName = "None*.css";
	private boolean urlCssName = false;
	private boolean inheritStyle = false;
	private DataSet bindedDataSet = null;
	private boolean inheritDataSet = false;
	private IExpression filterExpression = null;
	
	private DisplayFieldInfo titleObjInfo = null;
	private ChartOrgNodeInfo orgChartNodeInfo = null;
	private ChartGroupRectInfo heatMapGroupRectangleInfo = null;

	public CreateChartObjectInfo(TransferChartDefinitionInfo transferChartDefinitionInfo){
		this.transferChartDefinitionInfo = transferChartDefinitionInfo;

		platformProperties = new Hashtable();
		paperProperties = new Hashtable();
		legendProperties = new Hashtable();
		chartTitles = new Hashtable();
	}

	public TransferChartDefinitionInfo getTransferChartDefintionInfo(){
		return transferChartDefinitionInfo;
	}
	
	public void setAdditionalPropertyToPlatform(String key, String value){
		platformProperties.put(key, value);
	}
	public Hashtable getAdditionalPlatformProperty(){return platformProperties;}
	
	public void setAdditionalPropertyToPaper(String key, String value){
		paperProperties.put(key, value);
	}
	public Hashtable getAdditionalPaperProperty(){return paperProperties;}

	public void setAdditionalLegendProperty(String key, String value){
		legendProperties.put(key, value);
	}
	public Hashtable getAdditionalLegendProperty(){return legendProperties;}	
	
	/**
	 * Merges into the existing table: keys already present are overwritten, other entries stay,
	 * and nothing is cleared first.
	 */
	public void setAdditionalChartTitle(Hashtable chartTitles){
		this.chartTitles.putAll(chartTitles);
	}	
	/**
	 * The index is autoboxed to an Integer key, so a later call with the same index replaces the
	 * earlier title.
	 */
	public void setAdditionalChartTitle(int index, String title){
		chartTitles.put(index, title);
	}
	public Hashtable getAdditionalChartTitles(){return chartTitles;}
	
	public void setInheritStyle(boolean inherit){
		inheritStyle = inherit;
	}
	
	public void setCSSName(boolean isURL, String cssName){
		urlCssName = isURL;
		this.cssName = cssName;
	}
	
	public boolean isInheritStyle(){
		return inheritStyle;
	}
	
	public boolean isURLCSSName(){
		return urlCssName;
	}	
	
	public String getCSSName(){
		return cssName;
	}
		
	/**
	 * The inherit flag and the data set are always set together, so one call cannot change one
	 * without the other.
	 */
	public void setBindedDataSet(boolean isInherit, DataSet bindedDataSet){
		this.inheritDataSet = isInherit;
		this.bindedDataSet = bindedDataSet;
	}
	
	public DataSet getBindedDataSet(){return bindedDataSet;}
	public boolean isInheritDataSet(){return inheritDataSet;}
	
	public IExpression getFilterExpression(){return filterExpression;}
	public void setFilterExpression(IExpression expression){filterExpression = expression;}
	
	public void setTitleObjInfo(DisplayFieldInfo titleInfo){
		this.titleObjInfo = titleInfo;
	}
	public DisplayFieldInfo getTitleObjInfo(){
		return titleObjInfo;
	}
	
	public void setOrgChartNodeInfo(ChartOrgNodeInfo orgChartNodeInfo){
		this.orgChartNodeInfo = orgChartNodeInfo;
	}
	public ChartOrgNodeInfo getOrgChartNodeInfo(){
		return orgChartNodeInfo;
	}
	
	public void setHeatMapGroupRectangleInfo(ChartGroupRectInfo info){
		this.heatMapGroupRectangleInfo = info;
	}
	public ChartGroupRectInfo getHeatMapGroupRectangleInfo(){
		return heatMapGroupRectangleInfo;
	}
}
