/*
 * Exposes the field cells collected for a bound chart, grouped into category, Y1 and Y2, together
 * with the category and series indexes. It also gives the missing-data cell, so the chart's data
 * ranges can be built from these pieces.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The field cells bound to a chart, from which its data ranges are built.
 */
public interface BindFieldInfo
{
	/**
	 * Tells whether the chart shows detail values (a category per record) rather than summaries.
	 */
	public boolean isDetail();

	/**
	 * Returns the FieldInfos of the category of a detail chart.
	 */
	public List getCat();

	/**
	 * Returns, per Y1 template, the List of its FieldInfos.
	 */
	public Object[] getY1();

	/**
	 * Like getY1: per Y2 template, the List of its FieldInfos.
	 */
	public Object[] getY2();

	/**
	 * Returns the cell reference shown when data is missing.
	 */
	public String getMissDataPostion();

	/**
	 * The category index, given together with the series index.
	 */
	public short getCatIndex();

	public short getSerIndex();

	/**
	 * Places the missing-data cell in the middle of the chart's area on the sheet.
	 */
	public void setChartLoc(String sheetName, int left, int top, int right, int bottom);
}
