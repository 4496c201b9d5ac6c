/*
 * A pie chart type with one-value series, adding the visibility and style of leader lines.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.LineStyle;

// Pie Chart
public interface PieType extends TypeInfo, Series1VType{
	
	public void  setShowLeaderLine(boolean show);
	public  void  setLeaderLineStyle(LineStyle line);
	
}
