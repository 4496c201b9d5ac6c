/*
 * Declares title bar styling: bar height, border styles, widths and colors, margins and paddings
 * in units, background and foreground colors, font face, size and style, strikethrough and
 * underline flags, and horizontal and vertical alignment.
 */
package jet.lc;

import java.awt.Color;

/**
 * Unlike the other layout types, it extends nothing, so it has no LCElement properties or
 * duplication.
 */
public interface LCTitleBar
{
  public int getBarHeightInUnit();

  public void setBarHeightInUnit(int height);

  public int[] getBorderStyles();

  public void setBorderStyles(int[] overflow);

  public int[] getBorderWidthsInUnit();

  public void setBorderWidthInUnit(int[] borderWidth);

  public Color[] getBorderColors();

  public void setBorderColors(Color[] borderColor);

  public int[] getMarginsInUnit();

  public void setMarginsInUnit(int[] margins);

  public int[] getPaddingsInUnit();

  public void setPaddingsInUnit(int[] composes);

  public Color getBackground();

  public Color getForeground();

  public void setBackground(Color bgColor);

  public void setForeground(Color fgColor);

  public String getFontFace();

  public void setFontFace(String fontFace);

  public int getFontSize();

  public void setFontSize(int fontSize);

  /**
   * Font style is an int code kept separate from the strikethrough and underline flags.
   */
  public int getFontStyle();

  public void setFontStyle(int fontStyle);

  public boolean isStrikethrough();

  public void setStrikethrough(boolean strikeThrough);

  public boolean isUnderLine();

  public void setUnderLine(boolean underLine);

  public int getHorizontalAlignment();

  public int getVerticalAlignment();

  public void setHorizontalAlignment(int horizontalAlignment);

  public void setVerticalAlignment(int verticalAlignment);

}
