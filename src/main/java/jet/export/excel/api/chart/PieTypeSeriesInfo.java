package jet.export.excel.api.chart;

// single Pie series Info
public interface PieTypeSeriesInfo extends Series1VInfo {
	// set IsShowPercent!
	public void setIsShowPercent(int point,boolean show);
	// set start angle
	public  void setStartAngle(int angle);
	// for explode
    public  void  setExplodedPercent(int point,short percent);

}
