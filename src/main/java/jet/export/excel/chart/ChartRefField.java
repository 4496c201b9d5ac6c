/*
 * Records which field templates a chart reads. setCat takes one category template, while the Y1
 * and Y2 methods add one template at a time, so an axis can hold several.
 */
package jet.export.excel.chart;

import jet.datastream.DSTemplatible;

/**
 * Names the field templates a chart refers to: the category field and the fields of the Y1 and
 * Y2 axes.
 */
public interface ChartRefField
{
	public void setCat(DSTemplatible temp);

	public void addToY1(DSTemplatible temp);

	public void addToY2(DSTemplatible temp);

	/**
	 * Sets the indexes of the category and the series group.
	 */
	public void setCatSerIndex(short catIndex, short serIndex);
}
