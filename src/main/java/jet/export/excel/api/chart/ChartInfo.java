package jet.export.excel.api.chart;

// ChartInfo Interface
public interface ChartInfo {
	// return all type in a chart
	public TypeInfo[] getTypeList();
	
	/**
	 * Check this before casting to ComboChartInfo to reach addChartType and the secondary axes.
	 */
	public boolean isComboChart();
	// set Chart's area!
	public void setChartAreaInfo(ChartAreaInfo info);
	
	// set IPlotArea!
	public void setChartPlotInfo(ChartPlotAreaInfo info);

	// set Chart's legend!
	public void setChartLegend(LegendInfo info);
	// set Chart's ChartTitle!
	public void setChartTitle(TitleInfo info);

    public TitleInfo getChartTitle();
	public boolean addTextBox(TitleInfo textbox);

    public void setXAxisTitle(TitleInfo title);

    public TitleInfo getXAxisTitle();

    public void setYAxisTitle(TitleInfo title);

    public TitleInfo getYAxisTitle();
	// Category X axis
	// Chart's XAxis!
	public void setXAxisInfo(CatAxisInfo info);

	// Date X axis
	public void setXAxisInfo(DateAxisInfo info);
	/**
	 * Ask the matching support method before calling a setXAxisInfo overload, since the allowed X
	 * axis kind depends on the chart types.
	 */
	public  boolean supportCategoryXAxis();
	// value x axis
	public void setXAxisInfo(ValAxisInfo info);
	public boolean supportValueXAxis();
	// Chart's yAxis!
	public void setYAxisInfo(ValAxisInfo info);
	/**
	 * The Y axis is always a value axis, so only this one support check applies.
	 */
	public  boolean supportValueYAxis();
	
	public void  setIsShowDataTable(boolean isShow);
	 /**
     *判断同轴是否含有时间轴
     *@return boolean 是否有时间轴
   */
	
	public  boolean supportDateXAxis();
	
	public void setWidthAndHeight(float width,float height);
}
