/*
 * Holds the fixed labels that ElementTreeNodeBuilderImpl gives tree nodes, together with shared
 * constants for borders, line styles, positions, alignment, patterns, fonts, sorting, list
 * selection, barcode names and default page sizes. NodeBuilder extends this interface, so its
 * implementers see these names unqualified.
 */
package com.mirevo.util.inspectortree;

import guitools.toolkit.Unit;

public interface IElementTreeDisplayName {
	/**
	 * Org chart nodes and lines always show these labels instead of their own names; the heat map
	 * rectangle labels get a trailing number from getTextSuffixNumber.
	 */
	public static final String ORGLINE = "Line";
	public static final String ORGNODE = "Node";
	public static final String LCCONFIG = "Configuration";
	public static final String LCBODY = "Body";
	public static final String LCCONTENT = "Contents";
	public static final String LCDATASOURCE = "Data Source";
	public static final String LCPRINTPAGE = "Page Panel";

	public static final String HEATMAPRECT = "Rectangle";
	public static final String HEATMAPRECTITLE = "Rectangle Title";
	public static final String HEATMAPGRADUALLEGEND = "ChartLegendObject";

	/**
	 * Values 0 to 3 pick a single side and 4 means all sides; they are plain indexes, not bit
	 * flags.
	 */
	public static final int BDR_TOP = 0;
	public static final int BDR_BOTTOM = 1;
	public static final int BDR_LEFT = 2;
	public static final int BDR_RIGHT = 3;
	public static final int BDR_ALLSIDES = 4;

	/**
	 * These short values 0 to 5 match the int constants NONE_LINE to DOUBLE_LINE, in the same
	 * order.
	 */
	public static final short NONE_STYLE = 0;
	public static final short LINE_SOLID = 1;
	public static final short LINE_DASHED = 2;
	public static final short LINE_DOTTED = 3;
	public static final short LINE_DASHDOT = 4;
	public static final short LINE_DOUBLE = 5;

	/**
	 * Each position is a single bit, so positions combine with bitwise OR; DEFAULT is 255, the sum
	 * 1+2+4+...+128 of all eight, INIT equals LEFTTOP, and FULLPOSITION is 511, adding the bit 256
	 * that no constant here names.
	 */
	public static final int INIT = 1;
	public static final int LEFTTOP = 1;
	public static final int TOPCENTER = 2;
	public static final int TOPRIGHT = 4;
	public static final int RIGHTCENTER = 8;
	public static final int RIGHTBOTTOM = 16;
	public static final int BOTTOMCENTER = 32;
	public static final int BOTTOMLEFT = 64;
	public static final int LEFTCENTER = 128;
	public static final int NONE = 0;
	public static final int DEFAULT = 255;
	public static final int FULLPOSITION = 511;

	/**
	 * Sequential codes with three per row from top to bottom, followed by three justify codes;
	 * they are not bit flags.
	 */
	public static final int ALIGN_LEFTTOP = 1;
	public static final int ALIGN_CENTERTOP = 2;
	public static final int ALIGN_RIGHTTOP = 3;
	public static final int ALIGN_LEFTCENTER = 4;
	public static final int ALIGN_CENTERCENTER = 5;
	public static final int ALIGN_RIGHTCENTER = 6;
	public static final int ALIGN_LEFTBOTTOM = 7;
	public static final int ALIGN_CENTERBOTTOM = 8;
	public static final int ALIGN_RIGHTBOTTOM = 9;
	public static final int ALIGN_JUSTIFYTOP = 10;
	public static final int ALIGN_JUSTIFYCENTER = 11;
	public static final int ALIGN_JUSTIFYBOTTOM = 12;

	/**
	 * The horizontal codes are not in left-to-right order (center is 2, right is 1), and vertical
	 * center is 0, so a zero pair means left and center.
	 */
	public static final int ALIGN_HORIZONTAL_LEFT = 0;
	public static final int ALIGN_HORIZONTAL_CENTER = 2;
	public static final int ALIGN_HORIZONTAL_RIGHT = 1;
	public static final int ALIGN_HORIZONTAL_JUSTIFY = 3;
	public static final int ALIGN_VERTICAL_TOP = 1;
	public static final int ALIGN_VERTICAL_CENTER = 0;
	public static final int ALIGN_VERTICAL_BOTTOM = 2;

	public static final int NONE_LINE = 0;
	public static final int SOLID_LINE = 1;
	public static final int DASHED_LINE = 2;
	public static final int DOTTED_LINE = 3;
	public static final int DASHDOT_LINE = 4;
	public static final int DOUBLE_LINE = 5;

	/**
	 * Plain codes 0 to 5, with 0 for no pattern.
	 */
	public static final int NONE_PATTERN = 0;
	public static final int PERCENT50_PATTERN = 1;
	public static final int HLINE_PATTERN = 2;
	public static final int VLINE_PATTERN = 3;
	public static final int HATCH_PATTERN = 4;
	public static final int SLASH_PATTERN = 5;

	/**
	 * Computed at class load through Unit.convertInchToUnit, so it is in that conversion's unit
	 * rather than being a literal.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);

	/**
	 * The ints pair by position with the _STR labels; bold italic 3 equals bold 1 plus italic 2.
	 */
	public static final int FONT_PLAIN_INT = 0;
	public static final int FONT_BOLD_INT = 1;
	public static final int FONT_ITALIC_INT = 2;
	public static final int FONT_BOLDITALIC_INT = 3;
	public static final String FONT_PLAIN_STR = "Plain";
	public static final String FONT_BOLD_STR = "Bold";
	public static final String FONT_ITALIC_STR = "Italic";
	public static final String FONT_BOLDITALIC_STR = "Bold Italic";
	/**
	 * The sort codes skip 2: NOTSORTED is 3, and the _STR names are their labels.
	 */
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NOTSORTED = 3;
	public static final String SORT_ASC_STR = "ASCENDING";
	public static final String SORT_DESC_STR = "DESCENDING";
	public static final String NO_SORT_STR = "ORIGINAL";
	public static final String LIST_FIRST_SELECTED_NAME = "FirstLine";
	public static final String LIST_LAST_SELECTED_NAME = "LastLine";
	public static final String LIST_MIDDLE_SELECTED_NAME = "MiddleLine";
	public static final String LIST_NONE_SELECTED_NAME = "NonSelected";
	public static final String RENDER_TEXTFIELD_STANDARD = "Standard";
	public static final String RENDER_TEXTFIELD_PASSWORD = "Password";
	public static final int OLE_TYPE_APPLET = 0;
	public static final int OLE_TYPE_FLASH = 1;
	public static final int OLE_TYPE_WINMEDIA_PLAY = 2;
	public static final int OLE_TYPE_REALONE_PLAY = 3;

	/**
	 * Codes 1 to 4 follow the same order as the _NAME strings above.
	 */
	public static final int LIST_FIRST_SELECTED = 1;
	public static final int LIST_LAST_SELECTED = 2;
	public static final int LIST_MIDDLE_SELECTED = 3;
	public static final int LIST_NONE_SELECTED = 4;

	/**
	 * Barcode symbology labels; the three Code 128 subsets appear again in Code128, which adds an
	 * automatic variant.
	 */
	public static final String[] SymbolName = {
			"UPC A",
			"UPC E",
			"EAN 13",
			"EAN 8",
			"Code 39",
			"Code 128",
			"Codabar",
			"Code 128A",
			"Code 128B",
			"Code 128C" };
	public static final String[] Code128 = {
			"Code 128A",
			"Code 128B",
			"Code 128C",
			"Code 128Auto" };
	/**
	 * Labels for three measurement scales, each naming the size of its unit.
	 */
	public static final String[] Scale = {
			"Mils(0.001 inch)",
			"Metric(0.01 millimeter)",
			"Points(1/72 inch)" };
	/**
	 * Default sizes and a margin for pages, LC pages, page bodies and logic pages, given as plain
	 * integers with no unit attached here.
	 */
	public static final int DEFAULD_PAGE_WIDTH = 1024;
	public static final int DEFAULD_PAGE_HEIGTH = 768;
	public static final int DEFAULD_LC_PAGE_WIDTH = 400;
	public static final int DEFAULD_LC_PAGE_HEIGTH = 400;
	public static final int DEFAULD_PAGEBODY_HEIGTH = 20;
	public static final int DEFAULD_PAGE_MARGIN = 2;
	public static final int LOGIC_PAGE_WIDTH = 1550;
	public static final int LOGIC_PAGE_HEIGTH = 1550;
	public static final int DEFAULT_TABULAR_WIDTH = 866;
	public static final int DEFAULD_LOGIC_PAGE_HEIGTH = 75;

}
