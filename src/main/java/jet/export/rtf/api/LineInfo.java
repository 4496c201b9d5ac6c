/*
 * Describes how a drawn line looks: colour, compound style, dash, arrowheads, width in twips and
 * an optional fill pattern. Each setter bounds-checks its byte code against its own constant group
 * and ignores or replaces values outside it. equal compares two descriptions field by field,
 * treating any two invisible lines as the same.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class LineInfo
{
	/**
	 * The style, dash and arrow groups use disjoint ranges 0 to 5, 6 to 13 and 14 to 19, so each
	 * setter needs only one bounds test.
	 */
	public static final byte ST_NONE_LINE  = 0;
	public static final byte ST_SOLD_LINE  = 1;
	public static final byte ST_DOUBLE_LINE = 2;
	public static final byte ST_LIGHT_DARK_LINE = 3;
	public static final byte ST_DARK_LIGHT_LINE = 4;
	public static final byte ST_LIGHT_DARK_LIGHT_LINE = 5;

	public static final byte DS_SOLD = 6;
	public static final byte DS_ROUND_DOT = 7;
	public static final byte DS_SQUARE_DOT = 8;
	public static final byte DS_DASH = 9;
	public static final byte DS_DASH_DOT = 10;
	public static final byte DS_LONG_DASH = 11;
	public static final byte DS_LONG_DASH_DOT = 12;
	public static final byte DS_LONG_DASH_DOT_DOT = 13;

	public static final byte ARST_NONE = 14;
	public static final byte ARST_ARROW = 15;
	public static final byte ARST_OPEN_ARROW = 16;
	public static final byte ARST_STEALTH_ARROW = 17;
	public static final byte ARST_DIAMOND_ARROW = 18;
	public static final byte ARST_OVAL_ARROW = 19;

	private Color lineColor = Color.black;
	private byte lineStyle = ST_SOLD_LINE;
	/**
	 * Starts at 0, outside the DS_ range that setDashed accepts, so once a dash is set it cannot
	 * return to 0.
	 */
	private byte dash = 0;
	private byte beginArrow = ARST_NONE;
	private byte endArrow = ARST_NONE;
	private int twipLineWidth = 15;
	private PatternInfo pattern;
	private boolean reset;

	public LineInfo()
	{
		reset();
	}

	public void setColor(Color c)
	{
		lineColor = c;
	}

	public void setLineWidth(int lineWidth)
	{
		twipLineWidth = lineWidth;
	}

	public boolean isNoLine()
	{
		// A null colour counts as no line, just like ST_NONE_LINE.
		return ((lineColor == null)||(lineStyle == ST_NONE_LINE));
	}

	public void setLineStyle(byte lineStyle)
	{
     	if (lineStyle >= ST_NONE_LINE && lineStyle <= ST_LIGHT_DARK_LIGHT_LINE)
     		this.lineStyle = lineStyle;
	}

	public void setDashed(byte lineDash)
	{
		if (lineDash >= DS_SOLD && lineDash <= DS_LONG_DASH_DOT_DOT)
			this.dash = lineDash;
	}

	public void setBeginArrow(byte beginArrow)
	{
		// Anything outside 15 to 19 becomes ARST_NONE: passing 0 stores 14.
		if (beginArrow < ARST_ARROW || beginArrow > ARST_OVAL_ARROW)
			beginArrow = ARST_NONE;
		this.beginArrow = beginArrow;
	}

	public void setEndArrow(byte endArrow)
	{
		if (endArrow < ARST_ARROW || endArrow > ARST_OVAL_ARROW)
			endArrow = ARST_NONE;
		this.endArrow = endArrow;
	}

	public void setPattern(PatternInfo pattern)
	{
		// Null or ST_NONE patterns are ignored rather than clearing the field.
		if (pattern == null || pattern.getStyle() == PatternInfo.ST_NONE)
			return;
		this.pattern = pattern;
	}

	public PatternInfo getPattern()
	{
		return this.pattern;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public byte getLineStyle()
	{
		return lineStyle;
	}

	public byte getLineDash()
	{
		return dash;
	}

	public int getTwipLineWidth()
	{
		return twipLineWidth;
	}

	public long getLineWidth()
	{
		// Scales twips by 635: the default width of 15 gives 9525.
		return twipLineWidth * 635;
	}

	public byte getBeginArrowStyle()
	{
		return beginArrow;
	}

	public byte getEndArrowStyle()
	{
		return endArrow;
	}

	public boolean equal(LineInfo line)
	{
		if (line == null)
			return false;
		// Two invisible lines are equal even when their width, arrows or pattern differ.
		if (line.isNoLine() && this.isNoLine())
			return true;
		if (line.lineStyle != lineStyle)
			return false;
		if (line.twipLineWidth != twipLineWidth)
			return false;
		if (!sameColor(line.lineColor,lineColor))
			return false;
		if (line.beginArrow != beginArrow)
			return false;
		if (line.dash != dash)
			return false;
		if (line.endArrow != endArrow)
			return false;
		if (!samePattern(line.pattern,pattern))
			return false;
		return true;
	}

	private boolean sameColor(Color c1, Color c2)
	{
		if (c1 == null && c2 == null)
			return true;
		if (c1 == null || c2 == null)
			return false;
		// Compares packed ARGB values, so alpha counts too.
		return c1.getRGB() == c2.getRGB();
	}

	private boolean samePattern(PatternInfo p1,PatternInfo p2)
	{
		if (p1 == null && p2 == null)
			return true;
		if (p1 == null || p2 == null)
			return false;
		return p1.equal(p2);
	}

	public void reset()
	{
		// Only raises the flag read by canBeReuse; the style fields keep their values.
		reset = true;
	}

	public boolean canBeReuse()
	{
		return reset;
	}
}
