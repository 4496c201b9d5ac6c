/*
 * A bar or column type, made by ChartFactory.createBarColumnType from an isBar flag, with a gap
 * width and stacking sub-types.
 */
package jet.export.excel.api.chart;

// BarColumn type info
public interface BarColumnType extends StackedType,Series1VType {
	 
	 public void  setGapWidth(int intervalval);
	 public boolean isBar();
}
