/*
 * Holds the settings of one drawing shape chosen by a preset number. Setters store the fill,
 * border, shadow, text body, hyperlink and round-rectangle corner, and the getters return them
 * unchanged. setFill and setLink cast the API interfaces to this package's FillStyle and Link, so
 * any other implementation throws ClassCastException at the call. Every object field stays null
 * until set.
 */
package jet.export.excel.imp.xlsx;

import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

/**
 * A preset shape: 1 line, 2 rectangle, 3 ellipse, 30 round rectangle, with its fill, border,
 * shadow, text and hyperlink.
 */
public class SimpleShape implements ExcelShapeInfo {
	/**
	 * Fixed at construction, since there is no setter.
	 */
	private int presetType;
	private FillStyle fillStyle;
	private LineStyle border;
	private Shadow shadow;
	private TextBody textBody;
	private Link link;
	/**
	 * Stays 0 until set; setRoundBoxCorner accepts any value without checking it.
	 */
	private double roundBoxCorner;

	public SimpleShape(int presetType) {
		this.presetType = presetType;
	}

	public int getPresetType() {
		return presetType;
	}

	/**
	 * fill must come from the same factory.
	 */
	public void setFill(FillInfo fill) {
		// A FillInfo of another implementation throws ClassCastException here, while null passes
		// the cast and clears the fill.
		this.fillStyle = (FillStyle) fill;
	}

	public void setFillStyle(FillStyle fillStyle) {
		this.fillStyle = fillStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public void setBorder(LineStyle border) {
		this.border = border;
	}

	public LineStyle getBorder() {
		return border;
	}

	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	public Shadow getShadow() {
		return shadow;
	}

	public void setTextBody(TextBody textBody) {
		this.textBody = textBody;
	}

	public TextBody getTextBody() {
		return textBody;
	}

	/**
	 * link must come from the same factory (a Link).
	 */
	public void setLink(HyperLink link) {
		// The cast fails for any HyperLink that is not a Link; null clears the link.
		this.link = (Link) link;
	}

	public Link getLink() {
		return link;
	}

	/**
	 * The corner size of a round rectangle.
	 */
	public void setRoundBoxCorner(double corner) {
		this.roundBoxCorner = corner;
	}

	public double getRoundBoxCorner() {
		return roundBoxCorner;
	}
}
