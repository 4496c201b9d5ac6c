/*
 * Integer codes shared by exporters for justified paragraph alignment, sixteen underline styles
 * numbered 1 to 16, and two strikethrough kinds.
 */
package jet.export.util;

public interface ExportConstants
{
	public static final int PARAGRAPH_ALIGN_JUSTIFIED = 3;
	public static final int UNDERLINE_STYLE_LINE = 1;
	public static final int UNDERLINE_STYLE_DOUBLELINE = 2;
	public static final int UNDERLINE_STYLE_BOLDLINE = 3;
	public static final int UNDERLINE_STYLE_DOT = 4;
	public static final int UNDERLINE_STYLE_BOLDDOT = 5;
	public static final int UNDERLINE_STYLE_SHORTNESS = 6;
	public static final int UNDERLINE_STYLE_BOLDSHORTNESS = 7;
	public static final int UNDERLINE_STYLE_MID = 8;
	public static final int UNDERLINE_STYLE_BOLDMID = 9;
	public static final int UNDERLINE_STYLE_DASHDOT = 10;
	public static final int UNDERLINE_STYLE_BOLDDASHDOT = 11;
	public static final int UNDERLINE_STYLE_TDASHDOT = 12;
	public static final int UNDERLINE_STYLE_BOLDTDASHDOT = 13;
	public static final int UNDERLINE_STYLE_UNDEE = 14;
	public static final int UNDERLINE_STYLE_BOLDUNDEE = 15;
	public static final int UNDERLINE_STYLE_DOUBLEUNDEE = 16;
	/**
	 * Strikethrough codes start at 0 while underline codes start at 1, so the two ranges overlap
	 * and a value only means something within its own group.
	 */
	public static final int STRIKETHROUGH_SINGLE = 0;
	public static final int STRIKETHROUGH_DOUBLE = 1;
}
