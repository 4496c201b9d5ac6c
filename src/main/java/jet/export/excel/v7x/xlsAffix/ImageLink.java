/*
 * Bundles an image and its size with a hyperlink, cell style and location; img, width and height
 * are public and mutable, while style and location stay null until set.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

public class ImageLink {
	public Image img;
	public int width;
	public int height;
	private LocInfo loc;
	private HyperLink link;
	private CellStyle style;
	
	/**
	 * The link passed here may be null and can be replaced later through setLink.
	 */
	public ImageLink(Image img, int width, int height, HyperLink link) {
		super();
		this.img = img;
		this.width = width;
		this.height = height;
		this.link = link;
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
	public void setStyle(CellStyle style) {
		this.style = style;
	}
	public CellStyle getStyle() {
		return style;
	}
    
    public LocInfo getLoc() {
        return loc; 
    }
}
