/*
 * Wraps an ExcelImageInfo fixed at construction, with an optional hyperlink and location that both
 * stay null until set.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

public class PictureInfo {
	private HyperLink link;
	private LocInfo loc;
	private ExcelImageInfo image;

	public PictureInfo(ExcelImageInfo image) {
		super();
		this.image = image;
	}

	public void setLink(HyperLink link) {
		this.link = link;
	}
	public HyperLink getLink() {
		return link;
	}
	public void setLoc(LocInfo loc) {
		this.loc = loc;
	}
	public LocInfo getLoc() {
		return loc;
	}

	public ExcelImageInfo getImage() {
		return image;
	}

}
