/*
 * Places the legend either at a preset spot, one of the byte codes BOTTOM 0 to LEFT 4 given to
 * setPresetPosition, or at explicit coordinates given to setPosition, with column layout, font and
 * text rotation.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.ExcelFont;

// legend Info
public interface LegendInfo extends RectInfo {
	public static final byte BOTTOM=0;
	public static final byte CORNER=1;
	public static final byte TOP=2;
	public static final byte RIGHT=3;
	public static final byte LEFT=4;
	
	public  void setPresetPosition(byte position);
	
	public void setPosition( double x, double y, double width, double height);
	// set if multilabel
	public void setIsMultiColumn(boolean bcol);
	public void setFont(ExcelFont font);
	
	public void setTextRotationDegree(short degree);
}
