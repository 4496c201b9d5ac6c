package jet.export.excel.api.chart;

// Single line series Info
public interface LineTypeSeriesInfo extends Series1VInfo {
	// set line point style
	public void setLineMarkInfo(int series,MarkInfo markinfo);
	
	// set Is smooth effect visible
	public void setIsSmoothed(boolean isSmooth);
	
}
