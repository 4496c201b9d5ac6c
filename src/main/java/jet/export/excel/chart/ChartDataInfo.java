/*
 * Carries three pieces of chart data, categories, series names and series values, each with a
 * String encoding of its cell range. isSwap tells whether the roles of categories and series are
 * exchanged.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The data of a chart written to Excel: categories, series names and series values, with the
 * encodings of the cell ranges they stand in.
 */
public interface ChartDataInfo
{
	/**
	 * Tells whether categories and series are swapped.
	 */
	public boolean isSwap();

	public List getCategory();

	public List getSeriesName();

	public List getSeriesValue();

	/**
	 * The encoding that matches getCategory, as getSerEncode matches getSeriesName and
	 * getSerValueEncode matches getSeriesValue.
	 */
	public String getCatEncode();

	public String getSerEncode();

	public String getSerValueEncode();
}
