/*
 * Carries the settings of one row or column field: a name, a mapping, a sort constant, a total
 * string, an optional fill color, an index and a separately set blName. The three constructors
 * differ only in how many of these they fill, and toString joins them into one comma-separated
 * line.
 */
package jet.api;

import java.awt.Color;

public class CTRowColFieldInfo {
	public static final int ASCENDING = 0;
	
	public static final int DESCENDING = 1;
	
	public static final int NOSORT = 3;
	
	/**
	 * Holds three names for the sort constants; because NOSORT is 3 and not 2, toString sends it
	 * to entry 2 explicitly.
	 */
	static final String[] sortName = {"ASCENDING", "DESCENDING", "NOSORT"};

	String name;
	String mapping;
	int sort;
	Color fillColor;
	String total;
	/**
	 * Stays -1 unless the six-argument constructor supplies an index.
	 */
	int index = -1;
	String blName;
	
	public CTRowColFieldInfo(String name, String mapping, int sort, String total) {
		this.name = name;
		this.mapping = mapping;
		this.sort = sort;
		this.total = total;
	}
	
	public CTRowColFieldInfo(String name, String mapping, int sort, String total, Color fillColor) {
		this.name = name;
		this.mapping = mapping;
		this.sort = sort;
		this.total = total;
		this.fillColor = fillColor;
	}
	
	public CTRowColFieldInfo(String name, String mapping, int sort, String total, Color fillColor, int index) {
		this.name = name;
		this.mapping = mapping;
		this.sort = sort;
		this.total = total;
		this.fillColor = fillColor;
		this.index = index;
	}
	
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	public Color getFillColor() {
		return fillColor;
	}
	
	public void setBlName(String name){
		blName = name;
	}
	
	public String getBlName(){
		return blName;
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("CTRowColFieldInfo{");
		s.append(name);
		s.append(',');
		s.append(mapping);
		s.append(',');
		// Example: sort 0 prints ASCENDING, and sort 3 prints NOSORT through the explicit check.
		s.append(sort == NOSORT ? sortName[2] : sortName[sort]);		
		s.append(',');
		s.append(total);
		s.append(',');
		// Writes getRGB in hex with alpha included, so opaque red prints as 0xffff0000; a null
		// color prints as null.
		s.append(fillColor == null ? "null" : "0x" + Integer.toHexString(fillColor.getRGB()));		
		s.append(',');
		s.append(index);
		s.append('}');
		return s.toString();
	}
}
