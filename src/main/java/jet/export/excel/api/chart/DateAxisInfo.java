/*
 * Holds date axis settings: a base unit, a range, and major and minor intervals, each counted in
 * one of the UNIT_ codes DAY, MONTH or YEAR (0 to 2).
 */
package jet.export.excel.api.chart;

// date axis  
public interface DateAxisInfo extends AxisInfo {
	 public static final byte  UNIT_DAY=0;
	 public static final byte  UNIT_MONTH=1;
	 public static final byte  UNIT_YEAR=2;
	 
	 public void setBaseUnit(byte unit);
	 public void setMinimum(double min);
	 public void setMaximum(double max);
	 /**
	  * The count and time unit go together, so setMajor(3, UNIT_MONTH) asks for a step of three
	  * months.
	  */
	 public void setMajor(int intervalval,byte timeUnit);
	 public void setMinor(int intervalval,byte timeUnit);
	 public void setYAxisPos(double yAxisPos);
	 public void setIsYAxisOnTickMark(boolean on);
	 public void setIsYAxisCrossMax(boolean on);

	
}
