package jet.export.excel.api.chart;

// one Radar series info
public interface RadarTypeSeriesInfo extends Series1VInfo{
	/**
	 * Takes a series index as well as a MarkInfo, like the line, scatter and stock series.
	 */
	public void  setLineMarkInfo(int series,MarkInfo markInfo);
}
