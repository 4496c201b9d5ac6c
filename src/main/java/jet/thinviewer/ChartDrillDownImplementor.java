/*
 * Contract for chart drill-down, either by a column name and value or by a table name, within a
 * section.
 */
package jet.thinviewer;

import jet.JRStopEngineException;
import jet.datastream.DSSection;

public interface ChartDrillDownImplementor {
	
	public void drilldownInChart(String columnName, String columnValue, DSSection section) throws JRStopEngineException;
	public void drilldownInChart(String tableName, DSSection section);
}
