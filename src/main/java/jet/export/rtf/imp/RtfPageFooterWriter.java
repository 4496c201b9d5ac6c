/*
 * Writes the page footer group, placing its fill shape at the bottom of the printable area.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageFooterWriter;

/**
 * 页脚。
 *
 */
public class RtfPageFooterWriter extends RtfHeadFoot implements
		PageFooterWriter {

	private RtfShape shape;

	public RtfPageFooterWriter(GlobalDoc doc) {
		super(doc);
		content.append("{\\footer\\pard\\plain ");
	}

	@Override
	protected void setPosition(RtfShape shape) {
		// y is the printable height, and the shape spans from y minus the footer height down to y.
		// For example, y=13958 and h=500 give a shape from 13458 to 13958.
		int y = page.getHeight() - page.getBottomMargin() - page.getTopMargin();
		shape.setPosition(0, y - this.h, page.getWidth()- page.getRightMargin()
				- page.getLeftMargin(), y);
	}

	@Override
	protected void drawFourBorder() {
	}

	@Override
	protected void drawBottomLine() {
	}

}
