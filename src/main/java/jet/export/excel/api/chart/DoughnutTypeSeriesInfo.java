package jet.export.excel.api.chart;

// DoughnutType single series info
public interface DoughnutTypeSeriesInfo extends PieTypeSeriesInfo {
		/**
		 * This extends the pie series, so percent, start angle and explode settings also apply to
		 * doughnut series.
		 */
		public void setPcDonut(short pValue);
}
