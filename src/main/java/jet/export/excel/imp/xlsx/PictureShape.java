/*
 * Holds a picture together with the link and border set on it; the setters accept the API
 * interfaces but keep this package's own classes, and the getters return those.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Image;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;

/**
 * A picture placed on a worksheet or in a chart, with an optional border and hyperlink. The color
 * mode is 0 (as is), 4 (grayscale) or 6 (black and white).
 */
public class PictureShape implements ExcelImageInfo {
	private Image picture;
	private Link link;
	private jet.export.excel.imp.xlsx.shapeprops.LineStyle border;
	private short colorStyle = 0;

	public PictureShape(Image picture) {
		this.picture = picture;
	}

	public Image getPictureData() {
		return picture;
	}

	/**
	 * link must come from the same factory (a Link).
	 */
	public void setLink(HyperLink link) {
		// A HyperLink from another implementation fails here with a ClassCastException; null is
		// kept as no link.
		this.link = (Link) link;
	}

	public Link getLink() {
		return link;
	}

	/**
	 * border must come from the same factory.
	 */
	public void setBorderStyle(LineStyle border) {
		// The same cast rule holds for the border.
		this.border = (jet.export.excel.imp.xlsx.shapeprops.LineStyle) border;
	}

	public jet.export.excel.imp.xlsx.shapeprops.LineStyle getBorder() {
		return border;
	}

	public short getColorStyle() {
		return colorStyle;
	}
}
