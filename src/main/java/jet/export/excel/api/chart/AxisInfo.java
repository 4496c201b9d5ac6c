/*
 * Declares the settings every chart axis shares: line style, tick marks and their labels, font,
 * reverse order, rotation, number format, gridlines and visibility. The category, date, value and
 * series axis interfaces extend it, and ChartFactory creates each of them.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.LineStyle;

// all axis option 
public interface AxisInfo{
    	/**
    	 * Tick mark kinds as byte codes 0 to 3, for the major and minor tick type setters below.
    	 */
    	public static final byte TICK_TYPE_NONE=0;
    	public static final byte TICK_TYPE_INSIDE=1;
    	public static final byte TICK_TYPE_OUTSIDE=2;
    	public static final byte TICK_TYPE_CROSS=3;
    	
    	/**
    	 * Tick label placements as byte codes 0 to 3, passed to setTickMarkLabel.
    	 */
    	public static final byte TICK_LABEL_NONE=0;
    	public static final byte TICK_LABEL_LOW=1;
    	public static final byte TICK_LABEL_HIGH=2;
    	public static final byte TICK_LABEL_NEXTAXIS=3;
	
    	public void setAxisStyle(LineStyle line);
	
	public void setMajorTickType(byte tickType);
	public void setMinTickType(byte tickType);
	public void setTickMarkLabel(byte tickLabel);
	public void setFont(ExcelFont font);
	public void  setIsReverseOrder(boolean reserse);
	public void setRotation(short rotation);
	public void setLabelAsUpRight();
	public void setFormat(String format);
	public void  setMajorGridLine(LineStyle line);
	public void  setMinorGridLine(LineStyle line);
	public void setVisible(boolean visible);
	
}
