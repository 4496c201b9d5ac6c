/*
 * Marker style for a data point: type, fore and back colors and size, turned into a MarkerFormat
 * record on demand. Colors are added to the shared ColorTable as soon as they are set, so they are
 * present before the record is built.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.chart.MarkerFormat;

/**
 * MarkInfo的具体实现
 */
class Mark implements MarkInfo, Cloneable{
	private ColorTable colorTable;

	private Color backColor, foreColor;
	private short type;
	/**
	 * Stored in the scaled unit of 20 per size step; the default 40 equals size 2.
	 */
	private int size = 40;

	Mark(short type, ColorTable colorTable){
		this.colorTable = colorTable;
		this.type = type;
	}

	public void setBackColor(Color back){
		if (back != null) colorTable.addColor(back);
		backColor = back;
	}
	public void setForeColor(Color fore){
		if (fore != null) colorTable.addColor(fore);
		foreColor = fore;
	}

	public void setSize(int size) {
		// Size is clamped to 2..72 and then scaled. For example, 1 becomes 2 and is stored as 40,
		// 10 is stored as 200, and 100 becomes 72 and is stored as 1440.
		if(size < 2) size = 2;
		else if(size > 72) size = 72;
		this.size = size * 20;
	}

	public short getType() {
		return type;
	}

	MarkerFormat getMarkFormat(){
		return new MarkerFormat(type,
				foreColor,
				backColor,
				size,
				colorTable);
	}

	public void setBackColorTransparency(double transparency) {}
	public boolean isNotFilled(){
		// A null back color means the marker has no fill.
		return backColor == null;
	}
	public MarkInfo clone(){
		// Copies the field values; the colorTable and Color objects are shared with the original,
		// not duplicated.
		Mark clone = new Mark(type, colorTable);
		clone.backColor = backColor;
		clone.foreColor = foreColor;
		clone.size = size;
		return clone;
	}
}
