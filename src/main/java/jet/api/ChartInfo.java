/*
 * Collects the settings of one chart around a ChartDefinition made from the category and series
 * names. Category, series, BV data, detail and data split size pass straight through to that
 * definition. Chart types are added, changed or removed there by name or by int code. An int code
 * becomes a name either directly through ChartPropertyValues or, for SetChartShowType and the int
 * forms of changeType and removeType, through the first entry of Designer.mapChartType. Legend,
 * label, group and style settings are only held here for other code to read.
 */
package jet.api;

import chart.ChartDefinition;
import chart.ChartPropertyValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ChartInfo {

	private Map primaryDatasets;
	private Map secondaryDatasets;
	private ChartDefinition definition;
	private ChartLegendInfo legendInfo;
	private ChartLabelInfo labelInfo;
	/**
	 * The three-argument constructor and setBVData keep this equal to the definition's flag; the
	 * two-argument constructor leaves it false and never calls setBVData.
	 */
	private boolean bvData;
	private GroupInfo categoryGroupInfo;
	private GroupInfo seriesGroupInfo;
	/**
	 * Both style flags are only stored here; inheritance defaults to on and clearing to off.
	 */
	private boolean styleInherit = true;
	private boolean clearCurStyle = false;
	private String detailText; 
	
	public ChartInfo(String category, String series){
		definition = new ChartDefinition(category, series);
		primaryDatasets = definition.getY1Datasets();
		secondaryDatasets = definition.getY1Datasets();
	}
	
	public ChartInfo(String category, String series, boolean bvData){
		definition = new ChartDefinition(category, series);
		this.bvData = bvData;
		definition.setBVData(bvData);
		primaryDatasets = definition.getY1Datasets();
		secondaryDatasets = definition.getY1Datasets();
	}
	
	public boolean isBVData(){
		return bvData;
	}
	
	public void setBVData(boolean bvData){
		this.bvData = bvData; 
		definition.setBVData(bvData);
	}
	
	public String getCategory(){
		return definition.getCategory();
	}
	
	public void setCategory(String category){
		definition.setCategory(category);
	}
	
	public String getSeries(){
		return definition.getSeries();
	}
	
	public void setSeries(String series){
		definition.setSeries(series);
	}
	
	/**
	 * Designer.mapChartType may list several types, but only the first is converted; a null or
	 * empty list gives null.
	 */
	private String mapTypeName(int type){
		ArrayList types = Designer.mapChartType(type);
		String typeName = null;
		if (types == null || types.size() <= 0)
			return typeName;
		typeName = ChartPropertyValues.mapTypeFromIntToStr((Integer)types.get(0));
		return typeName;
	}
	
	private String toTypeName(int type){
		String typeName = null;
		typeName = ChartPropertyValues.mapTypeFromIntToStr(type);
		return typeName;
	}
	
	/**
	 * Builds a one-entry group holding 0, null and breakName, and adds it with measure index -1.
	 * An unknown type code returns without change, and any exception from the definition is
	 * swallowed, so a failed add leaves no trace.
	 */
	public void SetChartShowType(int type, boolean append, String breakName){
		String typeName = mapTypeName(type);
		if (typeName == null)
			return;
		Vector group = new Vector();
		group.add(new String[]{String.valueOf(0), null, breakName });
		try{
			definition.addType(typeName, group, append, -1);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Converts the code directly with ChartPropertyValues, not through Designer.mapChartType as
	 * SetChartShowType does.
	 */
	public void addType(int type, boolean append, int measureIndex){
		String typeName = toTypeName(type);
		try{
			if (typeName != null) definition.addType(typeName, append, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	public void setDetail(boolean isDetail){
		definition.setDetail(isDetail);
	}
	
	public boolean isDetail(){
		return definition.isDetail();
	}
	
	public void addType(String typeName, boolean append){
		try{
			if (typeName != null) definition.addType(typeName, append, -1);
		}catch(Exception ex){
			
		}
	}
	
	public void addType(String type, boolean append, int measureIndex){
		try{
			if (type != null) definition.addType(type, append, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	public void addType(String type, List group, boolean append, int measureIndex){
		try{
			if (type != null) definition.addType(type, group, append, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	public void changeType(String oldType, String newType, boolean measureIndex){
		try{
			definition.changeType(oldType, newType, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Unlike the add and change methods, this lets exceptions from the definition propagate.
	 */
	public void removeType(String typeName, boolean measureIndex){
		if (typeName != null)
			definition.removeType(typeName, measureIndex);
	}
	
	public void addType(int type, boolean append){
		this.addType(type, append, -1);
	}
	
	public void addType(int type, List group, boolean append){
		addType(type, group, append, -1);
	}
	
	public void addType(int type, List group, boolean append, int measureIndex){
		String typeName = toTypeName(type);
		try{
			if (typeName != null) definition.addType(typeName, group, append, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Either mapped name may be null and is still passed on; any exception is swallowed.
	 */
	public void changeType(int oldType, int newType, boolean measureIndex){
		String oldTypeName = mapTypeName(oldType);
		String newTypeName = mapTypeName(newType);
		try{
			definition.changeType(oldTypeName, newTypeName, measureIndex);
		}catch(Exception ex){
			
		}
	}
	
	public void removeType(int type, boolean measureIndex){
		String typeName = mapTypeName(type);
		if (typeName != null)
			definition.removeType(typeName, measureIndex);
	}
	
	public boolean isStyleInherit() {
		return styleInherit;
	}
	
	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}
	
	public boolean isClearCurStyle() {
		return clearCurStyle;
	}
	
	public void setClearCurStyle(boolean clearCurStyle) {
		this.clearCurStyle = clearCurStyle;
	}

	public String getDataSplitSize() {
		return definition.getDataSplitSize();
	}
	
	public void setDataSplitSize(String dataSplitSize) {
		definition.setDataSplitSize(dataSplitSize);
	}
	
	/**
	 * Hands out the live definition, so changes made through it show up in every getter here.
	 */
	protected ChartDefinition getDefinition(){
		return definition;
	}
	
	public void setChartLabelInfo(ChartLabelInfo chartLabelInfo){
		this.labelInfo = chartLabelInfo;
	}
	
	public ChartLabelInfo getChartLabelInfo(){
		return labelInfo;
	}
	
	public void setChartLegendInfo(ChartLegendInfo chartLegendInfo){
		this.legendInfo = chartLegendInfo;
	}
	
	public ChartLegendInfo getChartLegendInfo(){
		return legendInfo;
	}
	
	public void setCategoryGroupInfo(GroupInfo categoryGroupInfo){
		this.categoryGroupInfo = categoryGroupInfo;
	}
	
	public GroupInfo getCategoryGroupInfo(){
		return categoryGroupInfo;
	}
	
	public void setSeriesGroupInfo(GroupInfo seriesGroupInfo){
		this.seriesGroupInfo = seriesGroupInfo;
	}
	
	public GroupInfo getSeriesGroupInfo(){
		return seriesGroupInfo;
	}
}
