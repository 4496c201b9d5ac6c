/*
 * Derives the styling values a visual layout cell needs, from display, size, border and alignment
 * through font, text and padding to background, gradient, texture, tick mark and line settings,
 * each from a VAAutoParam. It does not extend AutoCalculator and returns border color as a Color
 * rather than a String. The constants give fallback font, padding and wrap values.
 */
package jet.va.layout.autoDealing;

import guitools.toolkit.Unit;

import java.awt.Color;

public  interface VAAutoCalculator {
	public static final boolean DEFAULT_FONT_BOLD=false;
	public static final boolean DEFAULT_FONT_ITALIC=false;
	public static final boolean DEFAULT_FONT_UNDERLINE=false;
	public static final boolean DEFAULT_FONT_STRIKETHROUGH=false;
	public static final String DEFAULT_FONT_FACE="Arial";
	public static final int DEFAULT_FONT_DIRECTION=0;
	/**
	 * Evaluated once when the interface is initialized, so Unit must be loadable then; 0.125 inch
	 * is 9 points at 72 points per inch, here converted into layout units.
	 */
	public static final int DEFAULT_FONT_SIZE_UNIT= Unit.convertInchToUnit(0.125);
	/**
	 * 0.02 inch is about 1.44 points, converted the same way as the font size.
	 */
	public static final int DEFAULT_PADDING_UNIT= Unit.convertInchToUnit(0.02);
	public static final Color DEFAULT_FONT_COLOR=Color.BLACK;
	public static final boolean DEFAULT_TEXT_WORDWRAP=true;
	public short getDisplay(VAAutoParam param);
	public int getWidth(VAAutoParam param);
	public int getHeight(VAAutoParam param);
	public boolean isWordWrap(VAAutoParam param);
	public Color getBorderColor(VAAutoParam param);
	public int getBorderWidth(VAAutoParam param);
	public int getBorderStyle(VAAutoParam param);
	public int getHorizontalAlignment(VAAutoParam param);
	public int getVerticalAlignment(VAAutoParam param);
	public String getFormat(VAAutoParam param);
	public String getFontFace(VAAutoParam param);
	public Color getFontColor(VAAutoParam param);
	public int getFontSize(VAAutoParam param);
	public boolean isBoldFont(VAAutoParam param);
	public boolean isItalicFont(VAAutoParam param);
	public boolean isUnderlineFont(VAAutoParam param);
	public boolean isStrikethroughFont(VAAutoParam param);
	public int getTextDirection(VAAutoParam param);
	public String getText(VAAutoParam param);
	public int getBottomPadding(VAAutoParam param);
	public int getLeftPadding(VAAutoParam param);
	public int getRightPadding(VAAutoParam param);
	public int getTopPadding(VAAutoParam param);
	public int getBackgroundType(VAAutoParam param);
	public Color getBackground(VAAutoParam param);
	public int getBGGradientStyle(VAAutoParam param);
	public Color getBGGradientStartColor(VAAutoParam param);
	public Color getBGGradientEndColor(VAAutoParam param);
	/**
	 * Gradient start and end points come as separate int X and Y values, four getters in all.
	 */
	public int getBGGradientStartX(VAAutoParam param);
	public int getBGGradientStartY(VAAutoParam param);
	public int getBGGradientEndX(VAAutoParam param);
	public int getBGGradientEndY(VAAutoParam param);
	public int getBGTextureStyle(VAAutoParam param);
	public Color getBGTextureForeground(VAAutoParam param);
	public Color getBGTextureBackground(VAAutoParam param);
	public int getBGTransparency(VAAutoParam param);
	public Color getTickMarkColor(VAAutoParam param);
	public int getTickMarkLength(VAAutoParam param);
	public int getTickMarkThickness(VAAutoParam param);
	public int getTickMarkTransparency(VAAutoParam param);
	public Color getLineColor(VAAutoParam param);
	public int getLineThickness(VAAutoParam param);
	public int getLineTransparency(VAAutoParam param);
	public int getLineStyle(VAAutoParam param);
}
