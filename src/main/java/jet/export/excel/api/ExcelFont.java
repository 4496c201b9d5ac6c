/*
 * Describes a font through independent setters for color, weight, slant, strike, outline, shadow,
 * underline and script position. Each setter changes one attribute, and the same font can serve
 * cells, rich text runs and charts.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * A font of cell text, rich text runs and chart text.
 */
public interface ExcelFont
{
	/**
	 * The color is an AWT color.
	 */
	public void setFontColor( Color color );

	public void setIsBold( boolean bold );

	public void setIsItalic( boolean italic );

	public void setIsStruckout( boolean struckout );

	public void setIsOutline( boolean outline );

	public void setIsShadow( boolean shadow );

	/**
	 * Sets the underline kind (none, single, double ...).
	 */
	public void setUnderline( byte underline );

	/**
	 * Sets normal, superscript or subscript.
	 */
	public void setSuperSubScript( short type );
}
