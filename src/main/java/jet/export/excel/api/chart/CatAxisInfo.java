/*
 * Adds category axis settings to AxisInfo: where the value axis crosses, and the intervals between
 * labels and between tick marks.
 */
package jet.export.excel.api.chart;

// category axis option 
public interface CatAxisInfo extends AxisInfo{
	public void setIsYAxisOnTickMark(boolean on);
	  public void setIsYAxisCrossMax(boolean on);
	  public void setLabelInterval(int intervalval);
	  public void setYAxisCrossPosition(int intervalval);
	  public void setTickMarkInterval(int intervalval);
	
}
