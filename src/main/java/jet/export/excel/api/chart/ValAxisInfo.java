/*
 * Holds the value axis settings: a range, major and minor tick intervals, where the category axis
 * crosses, and a display unit.
 */
package jet.export.excel.api.chart;

// value axis info
public interface ValAxisInfo extends AxisInfo {
	
	 /**
	  * Display unit codes for setUnit: UNIT_NONE is -1 and the others run from 1 to 9, so 0 is not
	  * one of them.
	  */
	 public static final byte  UNIT_NONE=-1;
	 public static final byte  UNIT_HUNDRREDS=1;
	 public static final byte  UNIT_THOUSANDS=2;
	 public static final byte  UNIT_TEN_THOUSANDS=3;
	 public static final byte  UNIT_THOUSANDS_HUNDRREDS=4;
	 public static final byte  UNIT_MILLIONS=5;
	 public static final byte  UNIT_MUITIMILLION=6;
	 public static final byte  UNIT_THOUSAND_MILLION=7;
	 public static final byte  UNIT_BILLIONS=8;
	 public static final byte  UNIT_TRILLIONS=9;
	 
	 public void setUnit(byte unitType,boolean showUnit);

	 public void setIsXAxisCrossMax(boolean on);
	 public void setMaxValue(double maxval);
	 public void setMinValue(double minval);
	 public void setMajorTickMarkInterval(double value);
	 public void setMinorTickMarkInterval(double value);
	 public void setCatAxisCrossPosition(double value);
		
}
