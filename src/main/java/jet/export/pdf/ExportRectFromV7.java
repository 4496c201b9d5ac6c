/*
 * Holds the border, shadow, background, pattern and hyperlink settings of a rectangle as plain
 * fields, filled by a constructor and setters. A copy constructor carries every field to a new
 * instance. propsChangedBy records integer codes for the properties altered on it. The copy shares
 * that list and the borderStyle array with its source rather than duplicating them.
 */
package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * This class defines a rectangle style in export files. A rectangle style
 * contains main attributes in line and background.
 * 
 */
class ExportRectFromV7 {
	float borderWidth;
	int borderCount;

	Color borderColor;
	Color shadowColor;
	Color backgroundColor;
	int[] borderStyle;
	boolean hasShadow;
	int patternStyle;

	boolean enableHyperlinkOnPDF = false;

	/**
	 * Shadow fields keep their defaults here (false, null) and the hyperlink flag stays false; set
	 * them afterwards with setShadow and setEnablelink.
	 */
	ExportRectFromV7(Color backgroundColor, float width, int[] lineStyle,
			Color lineColor, int borderCount, int patternStyle) {
		this.backgroundColor = backgroundColor;
		this.borderWidth = width;
		this.borderStyle = lineStyle;
		this.borderColor = lineColor;
		this.borderCount = borderCount;
		this.patternStyle = patternStyle;
	}

	ExportRectFromV7(ExportRectFromV7 old) {
		borderWidth = old.borderWidth;
		borderCount = old.borderCount;

		borderColor = old.borderColor;
		shadowColor = old.shadowColor;
		backgroundColor = old.backgroundColor;
		borderStyle = old.borderStyle;
		hasShadow = old.hasShadow;
		patternStyle = old.patternStyle;

		enableHyperlinkOnPDF = old.enableHyperlinkOnPDF;

		propsChangedBy = old.propsChangedBy;
	}

	public void setBorderCount(int c) {
		borderCount = c;
	}

	public void setBorderStyle(int style[]) {
		borderStyle = style;
	}

	public void setShadow(boolean hasShadow, Color color) {
		this.hasShadow = hasShadow;
		this.shadowColor = color;
	}

	public void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}

	public void setShadowColor(Color color) {
		this.shadowColor = color;
	}

	public void setBorderColor(Color color) {
		this.borderColor = color;
	}

	public void setBorderWidth(float width) {
		this.borderWidth = width;
	}

	public void setBackground(Color color) {
		this.backgroundColor = color;
	}

	public void setEnablelink(boolean enablelink) {
		enableHyperlinkOnPDF = enablelink;
	}

	/**
	 * Field initialisers run before any constructor body, so the copy constructor's assignment
	 * replaces this fresh empty Vector with the source's one.
	 */
	Vector propsChangedBy = new Vector();

	public Vector getPropsChangedBy() {
		return propsChangedBy;
	}

	public void addPropsChangedBy(int i) {
		propsChangedBy.add(new Integer(i));
	}
}
