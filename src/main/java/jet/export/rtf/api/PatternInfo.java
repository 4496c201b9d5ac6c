/*
 * Describes a fill pattern as a style code plus foreground and background colours. The style
 * starts at ST_NONE, and setStyle accepts only codes from ST_PER5 to ST_SOLD_DIAMOND, so an unset
 * pattern can be recognised by ST_NONE; LineInfo.setPattern relies on that to ignore it. equal
 * compares the style and both colours.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * 图形填充方式
 *
 * input: java.awt.Color
 */
public final class PatternInfo
{
	/**
	 * ST_NONE is -1, and the real styles run from 0 to 47 without gaps.
	 */
	public static byte ST_NONE 			= -1;
	public static byte ST_PER5 			= 0;
	public static byte ST_PER10 			= 1;
	public static byte ST_PER20 			= 2;
	public static byte ST_PER25 			= 3;
	public static byte ST_PER30 			= 4;
	public static byte ST_PER40 			= 5;
	public static byte ST_PER50 			= 6;
	public static byte ST_PER60 			= 7;
	public static byte ST_PER70 			= 8;
	public static byte ST_PER75 			= 9;
	public static byte ST_PER80 			= 10;
	public static byte ST_PER90 			= 11;
	public static byte ST_LIGHT_DOWN 		= 12;
	public static byte ST_LIGHT_UP 		= 13;
	public static byte ST_DARK_DOWN 		= 14;
	public static byte ST_DARK_UP 		= 15;
	public static byte ST_WIDE_DOWN 		= 16;
	public static byte ST_WIDE_UP 		= 17;
	public static byte ST_LIGHT_VER 		= 18;
	public static byte ST_LIGHT_HOR 		= 19;
	public static byte ST_NARROW_VER 		= 20;
	public static byte ST_NARROW_HOR 		= 21;
	public static byte ST_DARK_VER 		= 22;
	public static byte ST_DARK_HOR 		= 23;
	public static byte ST_DASH_DOWN 		= 24;
	public static byte ST_DASH_UP 		= 25;
	public static byte ST_DASH_HOR 		= 26;
	public static byte ST_DASH_VER 		= 27;
	public static byte ST_SMALL_CONFETTI 	= 28;
	public static byte ST_LARGE_CONFETTI 	= 29;
	public static byte ST_ZIG_ZAG 		= 30;
	public static byte ST_WAVE			=	31;
	public static byte ST_DIAGONAL_BRICK	=	32;
	public static byte ST_HOR_BRICK		=	33;
	public static byte ST_WEAVE			=	34;
	public static byte ST_PLAID			=	35;
	public static byte ST_DIVOT			=	36;
	public static byte ST_DOT_GRID		=	37;
	public static byte ST_DOT_DIAMOND		=	38;
	public static byte ST_SHINGLE			=	39;
	public static byte ST_TRELLIS			=	40;
	public static byte ST_SPHERE			=	41;
	public static byte ST_SMALL_GRID		=	42;
	public static byte ST_LARGE_GRID		=	43;
	public static byte ST_SMALL_CHECKED_BORDER = 44;
	public static byte ST_LARGE_CHECKED_BORDER = 45;
	public static byte ST_OUTLINE_DIAMOND 		= 46;
	public static byte ST_SOLD_DIAMOND 		= 47;
	/**
	 * The defaults are a white background, a black foreground and no style.
	 */
	private Color backColor = Color.white;
	private Color foreColor = Color.black;
	private byte style = ST_NONE;

	public PatternInfo()
	{
	}

	public void setBackGround(Color c)
	{
		this.backColor = c;
	}

	public void setForeColor(Color c)
	{
		this.foreColor = c;
	}

	public void setStyle(byte style)
	{
		// Out-of-range codes are ignored: 48 leaves the style unchanged, and so does -1, which
		// means a pattern cannot be set back to ST_NONE.
		if (style < ST_PER5 || style > ST_SOLD_DIAMOND)
			return;
		this.style = style;
	}

	public Color getBackColor()
	{
		return backColor;
	}

	public Color getForeColor()
	{
		return foreColor;
	}

	public byte getStyle()
	{
		return style;
	}

	public boolean equal(PatternInfo pm)
	{
		// pm must not be null, since its fields are read directly; LineInfo calls this only after
		// ruling out null.
		if (pm.style != style)
			return false;
		if (!sameColor(pm.backColor,backColor))
			return false;
		if (!sameColor(pm.foreColor,foreColor))
			return false;
		return true;
	}

	private boolean sameColor(Color c1, Color c2)
	{
		if (c1 == null && c2 == null)
			return true;
		if (c1 == null || c2 == null)
			return false;
		// Colours match when their packed ARGB values match, so two distinct Color objects with
		// equal components compare equal; two nulls also match.
		return c1.getRGB() == c2.getRGB();
	}
}
