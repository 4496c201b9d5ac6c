/*
 * Holds a ready-to-write text cell: its value, font, horizontal alignment, underline flag,
 * colours, and font size in points. Vertical alignment stays 0, as nothing in the class changes
 * it.
 */
package jet.export.excel.v7x.xlsAffix;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;

public class ReadyTextCell {
	private String value;
	private Font font;
	private int halign;
	private int valign = 0;
	private boolean underline;
	private Color background = null, foreColor;
	private double fontSize;

	public ReadyTextCell(String value, Font font, int halign,
			boolean underline, Color background, Color foreColor) {
		super();
		this.value = value;
		this.font = font;
		this.halign = halign;
		this.underline = underline;
		this.background = background;
		this.foreColor = foreColor;
		// Converts the pixel font size to inches, then multiplies by 72 points per inch; a
		// conversion giving 0.25 inch yields 18 points. A null font throws NullPointerException
		// here.
		this.fontSize = Unit.convertPixelToInch(font.getSize()) * 72;
	}

	public String getValue() {
		return value;
	}

	public Font getFont() {
		return font;
	}

	public int getHalign() {
		return halign;
	}

	public boolean hasUnderLine() {
		return underline;
	}

	public int getValign() {
		return valign;
	}

	public Color getBackground() {
		return background;
	}

	public Color getForeColor() {
		return foreColor;
	}

	public double getFontSize() {
		return fontSize;
	}
}
