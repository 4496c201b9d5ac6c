package jet.export.excel.api.chart;

// seriesAxis for label and ticket
public interface SeriesAxisInfo extends AxisInfo {
	
	/**
	 * Intervals are int, as on CatAxisInfo. This axis is set through Type3DInfo.setSeriesAxis.
	 */
	public void setLabelInterval(int intervalval);
	
	public void setTickMarkInterval(int intervalval);
	

	
}
