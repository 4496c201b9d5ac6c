package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * Collects the exported field cells a chart refers to.
 */
public interface ChartFieldInfo
{
	/**
	 * Adds the field exported at the cell; the field goes to every axis whose template it has.
	 */
	public void addField(DSDBField field, String value, int row, int col);

	/**
	 * Returns a new info referring to the same templates, without collected fields.
	 */
	public ChartFieldInfo copy();
}
