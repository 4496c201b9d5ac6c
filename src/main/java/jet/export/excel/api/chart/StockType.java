/*
 * A stock chart type with one-value series, which also styles the high-low lines and the fill and
 * border of the up bars and down bars.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;

// stock type Info
public interface StockType extends TypeInfo, Series1VType{
	public void  setHighLowLinesSytle(LineStyle line);
	public  void setUpBarsFill(FillInfo info);
	public void setDownBarsFill(FillInfo info);
	public void  setUpBarsBorder(LineStyle line);
	public  void setDownBarsBorder(LineStyle line);

}
