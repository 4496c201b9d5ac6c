/*
 * Builds, once when the class loads, pairs of lookup tables between the integer codes of
 * enumerated chart properties and the names that reports store. It also records a style-sheet kind
 * for each chart type name, and offers helpers for chart type lookup, filter formats and rotation
 * matrices. Chart type codes come from ChartTypeInfo.BUILTINTYPES, matched by row and column to
 * the names here. Other properties take their code from the name's index in an EnumerationConstant
 * array, except the value label positions, which take Graph2DStaticHint codes. All tables are
 * public, static and mutable Hashtables, so other code can read or change them after loading.
 */
package chart;

import chart.chart2d.Graph2DStaticHint;
import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.naming.EnumerationConstant;

/**
 * The values of the enumerated chart properties. Each *_INTEGERS table maps the code that the
 * chart classes use to the name that reports store, each *_ENUMERATIONS table the other way.
 * The codes of most properties are the positions of their names; the value label positions and
 * the legend anchors have codes of their own.
 */
public class ChartPropertyValues
{
	/** the names of the built-in chart types, row by row as in ChartTypeInfo.BUILTINTYPES */
	private static final String[][] CHART_TYPE_NAMES =
	{
		{ "Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D", "Clustered Bar 3-D", "Stacked Bar 3-D", "100% Stacked Bar 3-D", "Bar 3-D" },
		{ "Clustered Bench 2-D", "Stacked Bench 2-D", "100% Stacked Bench 2-D", "Clustered Bench 3-D", "Stacked Bench 3-D", "100% Stacked Bench 3-D", "Bench 3-D" },
		{ "Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D", "Line 3-D" },
		{ "Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D", "Area 3-D", "Stacked Area 3-D", "100% Stacked Area 3-D" },
		{ "Clustered Pie", "Pie 3-D", "Donut 2-D" },
		{ "Radar 2-D" },
		{ "Gauge Dial 2-D", "Gauge Bar 2-D", "Gauge Bubble 2-D" },
		{ "Surface 3-D" },
		{ "Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D" },
		{ "Bubble 2-D" },
		{ "High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D" },
		{ "Bullet 2-D" },
		{ "Indicator 2-D" },
		{ "ORG 2-D" },
		{ "HeatMap 2-D" },
		{ "Sparkline 2-D", "Spark Bar 2-D", "Spark Area 2-D" }
	};

	/** the names of the kinds of chart, by row of ChartTypeInfo.BUILTINTYPES, for style sheets */
	private static final String[] CSS_KIND_NAMES =
	{ "Bar", "Bench", "Line", "Area", "Pie", "Radar", "Gauge", "Surface", "Scatter", "Bubble",
	  "Stock", "Bullet", "Indicator", "ORG", "HeatMap", "Sparkline" };

	/** the chart type names by type code */
	public static final Hashtable CHART_TYPE_INTEGERS = new Hashtable();
	/** the chart type codes by type name */
	public static final Hashtable CHART_TYPE_ENUMERATIONS = new Hashtable();
	/** the kind of chart, as style sheets name it, by type name */
	public static final Hashtable CSS_CHART_TYPE = new Hashtable();

	/**
	 * Each pair below is filled by exactly one fill call in the static block, from the names array
	 * named in that call.
	 */
	public static final Hashtable PEN_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable PEN_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable PEN_ENDCAPS_INTEGERS = new Hashtable();
	public static final Hashtable PEN_ENDCAPS_ENUMERATIONS = new Hashtable();
	public static final Hashtable PEN_LINEJOINT_INTEGERS = new Hashtable();
	public static final Hashtable PEN_LINEJOINT_ENUMERATIONS = new Hashtable();
	public static final Hashtable BACKGROUND_BORDERSTYLE_INTEGERS = new Hashtable();
	public static final Hashtable BACKGROUND_BORDERSTYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable TEXT_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable TEXT_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable TEXT_UNDERLINE_INTEGERS = new Hashtable();
	public static final Hashtable TEXT_UNDERLINE_ENUMERATIONS = new Hashtable();
	public static final Hashtable TEXT_STRIKETHROUGH_INTEGERS = new Hashtable();
	public static final Hashtable TEXT_STRIKETHROUGH_ENUMERATIONS = new Hashtable();
	public static final Hashtable ICON_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable ICON_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable LINENODE_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable LINENODE_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable ARROW_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable ARROW_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable AXIS_PLACEMENT_INTEGERS = new Hashtable();
	public static final Hashtable AXIS_PLACEMENT_ENUMERATIONS = new Hashtable();
	public static final Hashtable GAUGE_BAR_LAYOUT_INTEGERS = new Hashtable();
	public static final Hashtable GAUGE_BAR_LAYOUT_ENUMERATIONS = new Hashtable();
	public static final Hashtable GAUGE_DIAL_CURVESTYLE_INTEGERS = new Hashtable();
	public static final Hashtable GAUGE_DIAL_CURVESTYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable GAUGE_DIAL_LINESTYLE_INTEGERS = new Hashtable();
	public static final Hashtable GAUGE_DIAL_LINESTYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable GRAPH_POSITION_INTEGERS = new Hashtable();
	public static final Hashtable GRAPH_POSITION_ENUMERATIONS = new Hashtable();
	public static final Hashtable LABEL_TYPE_INTEGERS = new Hashtable();
	public static final Hashtable LABEL_TYPE_ENUMERATIONS = new Hashtable();
	public static final Hashtable LEGEND_FILTERSOURCE_INTEGERS = new Hashtable();
	public static final Hashtable LEGEND_FILTERSOURCE_ENUMERATIONS = new Hashtable();
	public static final Hashtable LEGEND_PLACEMENT_INTEGERS = new Hashtable();
	public static final Hashtable LEGEND_PLACEMENT_ENUMERATIONS = new Hashtable();
	public static final Hashtable LEGEND_SUBPLACEMENT_INTEGERS = new Hashtable();
	public static final Hashtable LEGEND_SUBPLACEMENT_ENUMERATIONS = new Hashtable();
	public static final Hashtable MEANLINE_TYPE_INTEGERS = new Hashtable();
	public static final Hashtable MEANLINE_TYPE_ENUMERATIONS = new Hashtable();
	public static final Hashtable THRESHOLDLINE_STYLE_INTEGERS = new Hashtable();
	public static final Hashtable THRESHOLDLINE_STYLE_ENUMERATIONS = new Hashtable();
	public static final Hashtable VALUELABEL_TYPE_INTEGERS = new Hashtable();
	public static final Hashtable VALUELABEL_TYPE_ENUMERATIONS = new Hashtable();
	public static final Hashtable VALUELABEL_POSITION_INTEGERS = new Hashtable();
	public static final Hashtable VALUELABEL_POSITION_ENUMERATIONS = new Hashtable();
	public static final Hashtable ALIGNMENT_8_POSITION_INTEGERS = new Hashtable();
	public static final Hashtable ALIGNMENT_8_POSITION_ENUMERATIONS = new Hashtable();
	public static final Hashtable ALIGNMENT_9_POSITION_INTEGERS = new Hashtable();
	public static final Hashtable ALIGNMENT_9_POSITION_ENUMERATIONS = new Hashtable();

	/** the names of the 9 alignments of a text in a box, by their codes */
	private static final String[] ALIGNMENT_9_NAMES =
	{ "LeftTop", "CenterTop", "RightTop", "LeftCenter", "CenterCenter", "RightCenter",
	  "LeftBottom", "CenterBottom", "RightBottom" };

	/** the value label positions and their codes */
	private static final String[] VALUELABEL_POSITION_NAMES =
	{ "None", "All_AutoFit", "Bar_OutSideTop", "Bar_InSideTop", "Bar_InSideCenter", "Bar_InSideBottom",
	  "Line_TopCenter", "Line_TopLeft", "Line_TopRight", "Line_BottomLeft", "Line_BottomCenter",
	  "Line_BottomRight", "Pie_Sticker", "Pie_SlimLeg", "Pie_BestFit" };
	/**
	 * Paired by index with VALUELABEL_POSITION_NAMES, so both arrays must keep the same length and
	 * order; fill reads codes[i] for every name.
	 */
	private static final int[] VALUELABEL_POSITION_CODES =
	{ Graph2DStaticHint.POSITION_NONE, Graph2DStaticHint.POSITION_AUTO,
	  Graph2DStaticHint.POSITION_BAR_OUTSIDETOP, Graph2DStaticHint.POSITION_BAR_INSIDETOP,
	  Graph2DStaticHint.POSITION_BAR_INSIDECENTER, Graph2DStaticHint.POSITION_BAR_INSIDEBOTTOM,
	  Graph2DStaticHint.POSITION_LINE_TOPCENTER, Graph2DStaticHint.POSITION_LINE_TOPLEFT,
	  Graph2DStaticHint.POSITION_LINE_TOPRIGHT, Graph2DStaticHint.POSITION_LINE_BOTTOMLEFT,
	  Graph2DStaticHint.POSITION_LINE_BOTTOMCENTER, Graph2DStaticHint.POSITION_LINE_BOTTOMRIGHT,
	  Graph2DStaticHint.POSITION_PIE_STICKER, Graph2DStaticHint.POSITION_PIE_SLIMLEG,
	  Graph2DStaticHint.POSITION_PIE_BESTFIT };

	/** the legend anchors and their codes */
	private static final String[] LEGEND_ANCHOR_NAMES =
	{ "Northeast", "North", "Northwest", "East", "West", "Southeast", "South", "Southwest" };
	private static final int[] LEGEND_ANCHOR_CODES = { 17, 16, 18, 1, 2, 33, 32, 34 };

	/** the default colors of the series */
	public static final int[] DEFAULTCOLORS =
	{
		0x7cb2d1, 0xa2d8a1, 0xf7c16a, 0xe68a8a, 0x9f8ac4, 0x6fc5c5, 0xd4a373, 0xb0b0b0,
		0x4f81bd, 0xc0504d, 0x9bbb59, 0x8064a2, 0x4bacc6, 0xf79646, 0x2c4d75, 0x772c2a
	};

	/** the number of default colors */
	public static final int COLORLENGTH = DEFAULTCOLORS.length;

	/**
	 * Java runs static initializers in textual order, so this block must stay below every table
	 * and array it reads. Placed above them, it would find them still null.
	 */
	static
	{
		int[][] types = ChartTypeInfo.BUILTINTYPES;
		// Bounding by both lengths skips built-in types that have no name, and names that have no
		// type, instead of failing on an index. CSS_KIND_NAMES is read with the same row index, so
		// it needs at least as many entries as CHART_TYPE_NAMES has rows; both have 16.
		for (int i = 0; i < types.length && i < CHART_TYPE_NAMES.length; i++)
		{
			for (int j = 0; j < types[i].length && j < CHART_TYPE_NAMES[i].length; j++)
			{
				Integer code = Integer.valueOf(types[i][j]);
				CHART_TYPE_INTEGERS.put(code, CHART_TYPE_NAMES[i][j]);
				CHART_TYPE_ENUMERATIONS.put(CHART_TYPE_NAMES[i][j], code);
				CSS_CHART_TYPE.put(CHART_TYPE_NAMES[i][j], CSS_KIND_NAMES[i]);
			}
		}
		fill(PEN_STYLE_INTEGERS, PEN_STYLE_ENUMERATIONS, EnumerationConstant.CHARTPENSTYLE_STR_NAMES, null);
		fill(PEN_ENDCAPS_INTEGERS, PEN_ENDCAPS_ENUMERATIONS, EnumerationConstant.CHARTENDCAPS_STR_NAMES, null);
		fill(PEN_LINEJOINT_INTEGERS, PEN_LINEJOINT_ENUMERATIONS, EnumerationConstant.LINEJOINT_FULL_STR_NAMES, null);
		fill(BACKGROUND_BORDERSTYLE_INTEGERS, BACKGROUND_BORDERSTYLE_ENUMERATIONS, EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES, null);
		fill(TEXT_STYLE_INTEGERS, TEXT_STYLE_ENUMERATIONS, EnumerationConstant.FONTSTYLE_STR_NAMES, null);
		fill(TEXT_UNDERLINE_INTEGERS, TEXT_UNDERLINE_ENUMERATIONS, EnumerationConstant.CHARTUNDERLINE_STR_NAMES, null);
		fill(TEXT_STRIKETHROUGH_INTEGERS, TEXT_STRIKETHROUGH_ENUMERATIONS, EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES, null);
		fill(ICON_STYLE_INTEGERS, ICON_STYLE_ENUMERATIONS, EnumerationConstant.ICONSTYLE_STR_NAMES, null);
		fill(LINENODE_STYLE_INTEGERS, LINENODE_STYLE_ENUMERATIONS, EnumerationConstant.LINENODESTYLE_STR_NAMES, null);
		fill(ARROW_STYLE_INTEGERS, ARROW_STYLE_ENUMERATIONS, EnumerationConstant.ARROWSTYLE_STR_NAMES, null);
		fill(AXIS_PLACEMENT_INTEGERS, AXIS_PLACEMENT_ENUMERATIONS, EnumerationConstant.CHARTPLACEMENT_STR_NAMES, null);
		fill(GAUGE_BAR_LAYOUT_INTEGERS, GAUGE_BAR_LAYOUT_ENUMERATIONS, EnumerationConstant.GAUGEBARLAYOUT_STR_NAMES, null);
		fill(GAUGE_DIAL_CURVESTYLE_INTEGERS, GAUGE_DIAL_CURVESTYLE_ENUMERATIONS, EnumerationConstant.GAUGEDIALCURVESTYLE_STR_NAMES, null);
		fill(GAUGE_DIAL_LINESTYLE_INTEGERS, GAUGE_DIAL_LINESTYLE_ENUMERATIONS, EnumerationConstant.GAUGEDIALLINESTYLE_STR_NAMES, null);
		fill(GRAPH_POSITION_INTEGERS, GRAPH_POSITION_ENUMERATIONS, EnumerationConstant.CHARTGRAPHPOSITION_STR_NAMES, null);
		fill(LABEL_TYPE_INTEGERS, LABEL_TYPE_ENUMERATIONS, EnumerationConstant.CHARTTITLETYPE_STR_NAMES, null);
		fill(LEGEND_FILTERSOURCE_INTEGERS, LEGEND_FILTERSOURCE_ENUMERATIONS, EnumerationConstant.LABELFILTERSOURCE_STR_NAMES, null);
		fill(LEGEND_PLACEMENT_INTEGERS, LEGEND_PLACEMENT_ENUMERATIONS, EnumerationConstant.LAYOUT_STR_NAMES, null);
		fill(LEGEND_SUBPLACEMENT_INTEGERS, LEGEND_SUBPLACEMENT_ENUMERATIONS, EnumerationConstant.CHARTSUBPLACEMENT_STR_NAMES, null);
		fill(MEANLINE_TYPE_INTEGERS, MEANLINE_TYPE_ENUMERATIONS, EnumerationConstant.MEANLINETYPE_STR_NAMES, null);
		fill(THRESHOLDLINE_STYLE_INTEGERS, THRESHOLDLINE_STYLE_ENUMERATIONS, EnumerationConstant.THRESHOLDLINESTYLE_STR_NAMES, null);
		fill(VALUELABEL_TYPE_INTEGERS, VALUELABEL_TYPE_ENUMERATIONS, EnumerationConstant.VALUELABELTYPE_STR_NAMES, null);
		// This is the only call with explicit codes, so these two tables are keyed by
		// Graph2DStaticHint constants rather than by position.
		fill(VALUELABEL_POSITION_INTEGERS, VALUELABEL_POSITION_ENUMERATIONS, VALUELABEL_POSITION_NAMES, VALUELABEL_POSITION_CODES);
		fill(ALIGNMENT_8_POSITION_INTEGERS, ALIGNMENT_8_POSITION_ENUMERATIONS, EnumerationConstant.ICONALIGNMENT_STR_NAMES, null);
		fill(ALIGNMENT_9_POSITION_INTEGERS, ALIGNMENT_9_POSITION_ENUMERATIONS, ALIGNMENT_9_NAMES, null);
	}

	/**
	 * Fills the two tables of the names, whose codes are their positions or the given codes.
	 */
	private static void fill(Hashtable integers, Hashtable enumerations, String[] names, int[] codes)
	{
		for (int i = 0; i < names.length; i++)
		{
			// Without codes, the position is the code; for example, the third name of an array
			// gets code 2.
			Integer code = Integer.valueOf(codes == null ? i : codes[i]);
			integers.put(code, names[i]);
			// When a name occurs twice, the name-to-code table keeps the code of its first
			// occurrence, while the code-to-name table still gets an entry for each position.
			if (!enumerations.containsKey(names[i]))
			{
				enumerations.put(names[i], code);
			}
		}
	}

	/**
	 * Adds a format of the kind, such as ChartDataFilter.NUMBER, with its pattern to the end of
	 * the filter; a null filter is left as it is.
	 */
	protected static void addFilter(ChartDataFilter filter, int kind, String pattern)
	{
		if (filter == null)
		{
			return;
		}
		// Copies the current list, appends the pair {Integer kind, pattern}, then sets the copy
		// back, so the filter receives a new list. getFilters must return a collection here, since
		// the Vector constructor cannot copy null.
		Vector filters = new Vector(filter.getFilters());
		filters.add(new Object[]{ Integer.valueOf(kind), pattern });
		filter.setFilters(filters);
	}

	/**
	 * Returns the code of a chart type name; an unknown name gives the first built-in type.
	 */
	public static int mapTypeFromStrToInt(String name)
	{
		Integer code = name == null ? null : (Integer)CHART_TYPE_ENUMERATIONS.get(name);
		return code == null ? ChartTypeInfo.BUILTINTYPES[0][0] : code.intValue();
	}

	/**
	 * Returns the name of a chart type code, or null for an unknown code.
	 */
	public static String mapTypeFromIntToStr(int type)
	{
		return (String)CHART_TYPE_INTEGERS.get(Integer.valueOf(type));
	}

	public static String mapTypeFromIntToStr(Integer type)
	{
		// A null Integer gives null rather than being unboxed.
		return type == null ? null : mapTypeFromIntToStr(type.intValue());
	}

	/**
	 * Returns the 12 values of a rotation matrix as a list of Floats.
	 */
	public static Vector mapRotationMatrixList(float[] matrix)
	{
		Vector v = new Vector();
		// A null matrix gives an empty list. Otherwise every value is copied in order and boxed as
		// a Float, whatever the array's length.
		if (matrix != null)
		{
			for (int i = 0; i < matrix.length; i++)
			{
				v.add(Float.valueOf(matrix[i]));
			}
		}
		return v;
	}
}
