package jet.export.excel.imp.xlsx.chart;

/**
 * A chart type that can share a plot area with others in a combination chart.
 */
public interface CombineChartType extends ChartType
{
	/**
	 * Whether the categories run vertically (horizontal bars).
	 */
	public boolean isHorizontal();
}
