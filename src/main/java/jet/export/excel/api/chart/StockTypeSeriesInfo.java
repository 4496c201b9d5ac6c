package jet.export.excel.api.chart;

// single stock series info 
public interface StockTypeSeriesInfo extends Series1VInfo {
		/**
		 * The series index comes first, as in the line, radar and scatter series.
		 */
		public void  setLineMarkInfo(int series,MarkInfo markInfo);
}
