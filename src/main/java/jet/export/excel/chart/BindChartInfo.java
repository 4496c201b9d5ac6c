/*
 * Adds to a chart the data built from bound report fields, read and replaced through a getter and
 * setter pair.
 */
package jet.export.excel.chart;

import jet.export.excel.ExcelChartInfo;

/**
 * A chart whose data is bound to the cells of report fields: it carries the chart data that the
 * bound field values fill in.
 */
public interface BindChartInfo extends ExcelChartInfo
{
	public ChartDataInfo getChartData();

	/**
	 * Sets the chart data; null writes the chart without bound data.
	 */
	public void setChartData(ChartDataInfo data);
}
