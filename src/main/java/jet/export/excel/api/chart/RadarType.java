package jet.export.excel.api.chart;

// radar type Info
public interface RadarType  extends TypeInfo, Series1VType{
		// set Is the chart is filled
	    public void setIsFilled(boolean isFilled);
	    // Is the Chart filled!
	    public boolean getIsFilled();
	    // set label is visible
	    void setIsShowCategoryLabel(boolean isVisible);
}
