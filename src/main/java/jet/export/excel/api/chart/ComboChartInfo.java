/*
 * A chart holding several chart types, each added by addChartType to either the primary or the
 * secondary axis group. This interface adds the second X and Y axes and their titles. The
 * supportSecond queries tell which kind of second X or Y axis applies before one is set.
 */
package jet.export.excel.api.chart;

// combochartinfo option
public interface ComboChartInfo extends ChartInfo {
	 public boolean addChartType(TypeInfo type,boolean isPrimary);
   
   public void setSecondXAxis(CatAxisInfo info);
 
	public void setSecondXAxis(DateAxisInfo info);
	public boolean supportSecondCategoryXAxis();
	// value x axis
	public void setSecondXAxis(ValAxisInfo info);
	public boolean supportSecondValueXAxis();
	// Chart's yAxis!
	public void setSecondYAxis(ValAxisInfo info);
	public boolean supportSecondValueYAxis();

    public void setSecondYAxisTitle(TitleInfo title);
    public TitleInfo getSecondYAxisTitle();

    public void setSecondXAxisTitle(TitleInfo title);
    public TitleInfo getSecondXAxisTitle();
    // 2nd Date axis
    public boolean supportSecondDateXAxis();
	   
}
