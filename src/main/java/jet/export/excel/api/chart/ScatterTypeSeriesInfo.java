package jet.export.excel.api.chart;

// single scatter series info
public interface ScatterTypeSeriesInfo extends Series2VInfo {
		// set line or point
		public void  setLineMarkInfo(int series,MarkInfo markInfo);
		// set point Is smoothed
		public void  setIsSmoothed(boolean isSmooth);


}
