/*
 * Writes the page header group, placing its fill shape at the top of the printable area.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageHeaderWriter;

/**
 * 页眉。
 *
 */
public class RtfPageHeaderWriter extends RtfHeadFoot implements
		PageHeaderWriter {

	public RtfPageHeaderWriter(GlobalDoc doc) {
		super(doc);
		content.append("{\\header\\pard\\plain ");
	}

	@Override
	protected void setPosition(RtfShape shape) {
		// The shape runs from 0 to the header height across the printable width.
		shape.setPosition(0, 0, page.getWidth()- page.getRightMargin() - page.getLeftMargin(), this.h);
	}

	@Override
	protected void drawFourBorder() {
	}

	@Override
	protected void drawBottomLine() {
	}
}
