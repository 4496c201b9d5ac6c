/*
 * Collects the settings of one chart axis: line style, number format, font, grid lines, visibility
 * and a single Tick record. The Tick is created on the first tick-related call and reused by later
 * ones, so rotation, tick types and label position add up in one record; the package-private
 * getters return what was stored, or null if it was never set.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.chart.Tick;

abstract class AxisInfoImp implements AxisInfo {
   protected short op;
   private String format;
   private ChartFont font;
   private Tick tickMajor;
   private BorderInfo axisStyle;
   private BorderInfo majorGridLine;
   private BorderInfo minorGridLine;
   private boolean invisible;
   
   protected ColorTable colorTable;
   /**
    * 构造器
    * @param ct ColorTable 颜色表
    */
   AxisInfoImp(ColorTable ct) {
	   op = 0;
	   invisible = false;
	   colorTable = ct;
   }

	public void setAxisStyle(LineStyle lineStyle) {
		// The cast requires the BorderInfo implementation, so other LineStyle objects throw
		// ClassCastException, as they do in the grid line setters.
		this.axisStyle = (BorderInfo)lineStyle;
	}

	BorderInfo getAxisStyle(){
		return axisStyle;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	String getFormat(){
		return format;
	}
	

	public void setFont(ExcelFont font) {
		this.font = (ChartFont)font;
	}
	
	ChartFont getFont(){
		return font;
	}
	
	Tick getTick(){
		return tickMajor;
	}
	
	public void setLabelAsUpRight() {
		if (tickMajor == null) {
		   tickMajor = new Tick(colorTable);
		}
		// Rotation 255 is passed as is, bypassing the negative mapping in setRotation.
		tickMajor.setRotation((short)255);
	}
	
	public void setMajorTickType(byte type) {
		if (tickMajor == null){
			tickMajor = new Tick(colorTable);
		}
        tickMajor.setTickMajor(type);
	}

	public void setMinTickType(byte type) {
		if (tickMajor == null) {
			tickMajor = new Tick(colorTable);
		}
        tickMajor.setTickMinor(type);
    	}

	public void setRotation(short rotation) {
		if (tickMajor == null)
			tickMajor = new Tick(colorTable);
		// Negative angles are mapped above 90: -30 becomes 120 and -90 becomes 180.
		if (rotation < 0) 
            rotation = (short)(90 - rotation);
		tickMajor.setRotation(rotation);
	}

	public void setTickMarkLabel(byte ttllr_p) {
		if(tickMajor == null)
			tickMajor = new Tick(colorTable);
		tickMajor.setTlt(ttllr_p);
	}

	short getOp(){
		return op;
	}
	
	public void setMajorGridLine(LineStyle lineStyle) {
		this.majorGridLine = (BorderInfo)lineStyle;
	}

	BorderInfo getMajorGridLine(){
		return majorGridLine;
	}

	public void setMinorGridLine(LineStyle lineStyle) {
		this.minorGridLine = (BorderInfo)lineStyle;
	}
	
	BorderInfo getMinorGridLine(){
		return minorGridLine;
	}

	public void setVisible(boolean flag) {
		// Stored inverted, so a new axis, with invisible false, counts as visible.
		this.invisible = !flag;
	}
	
	boolean isInVisible(){
		return invisible;
	}
}
