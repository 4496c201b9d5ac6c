/*
 * Gathers the colours, font, embedding flag, underline and strike-through settings, alignment,
 * ascent and right padding used to draw a piece of text. It is built from foreground, font and
 * embedding flag, then refined through setters. The copy constructor reproduces every field, and
 * propsChangedBy keeps integer codes of the properties altered on the style.
 */
package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * This class defines a String structure in export files. The attributes of a 
 * string include color, font and styles.
 * 
 */
class ExportTextStyle {
	boolean haveUnderline = false;

	boolean haveStrikethrough = false;

	Color foreground = null;

	Color underlineColor = null;

	Color throughlineColor = null;

	/**
	 * Both line styles start as NONE_LINE, value 0, until setUnderline or setStrikethrough
	 * supplies one.
	 */
	int underlineStyle = PDFConstants.NONE_LINE;

	int throughlineStyle = PDFConstants.NONE_LINE;

	PDFFont font;

	boolean embedded = false;

	int HorizontalAlignment;

	int ascent;

	float rightPadding = 0;

	ExportTextStyle(Color foreground, PDFFont font, boolean embedded) {
		this.foreground = foreground;
		this.font = font;
		this.embedded = embedded;
	}

	public ExportTextStyle(ExportTextStyle old) {
		this.foreground = old.foreground;
		this.font = old.font;
		this.embedded = old.embedded;
		this.haveUnderline = old.haveUnderline;
		this.underlineStyle = old.underlineStyle;
		this.underlineColor = old.underlineColor;

		this.haveStrikethrough = old.haveStrikethrough;
		this.throughlineStyle = old.throughlineStyle;
		this.throughlineColor = old.throughlineColor;

		this.HorizontalAlignment = old.HorizontalAlignment;
		this.ascent = old.ascent;
		// The copy shares this Vector with old, so codes added through either style are seen by
		// both.
		this.propsChangedBy = old.propsChangedBy;
		this.rightPadding = old.rightPadding;
	}

	public void setFont(Color foreground, PDFFont font, boolean embedded) {
		this.foreground = foreground;
		this.font = font;
		this.embedded = embedded;
	}

	public void setForeColor(Color color) {
		foreground = color;
	}

	public void setUnderlineColor(Color color) {
		underlineColor = color;
	}

	public void setStrikethroughColor(Color color) {
		throughlineColor = color;
	}

	/**
	 * Sets flag, style and colour together; setUnderlineColor changes only the colour.
	 */
	public void setUnderline(boolean isU, int style, Color color) {
		haveUnderline = isU;
		underlineStyle = style;
		underlineColor = color;
	}

	public void setStrikethrough(boolean isS, int style, Color color) {
		haveStrikethrough = isS;
		throughlineStyle = style;
		throughlineColor = color;
	}

	public void setAlignment(int alg) {
		HorizontalAlignment = alg;
	}

	public void setAscent(int h) {
		ascent = h;
	}

	public void setRightPadding(float v) {
		rightPadding = v;
	}

	Vector propsChangedBy = new Vector();

	public Vector getPropsChangedBy() {
		return propsChangedBy;
	}

	public void addPropsChangedBy(int i) {
		// Each code is boxed as an Integer; duplicates are kept, since the Vector does not filter
		// them.
		propsChangedBy.add(new Integer(i));
	}
}
