/*
 * Builds a designer view pane over the communicator of the shared ViewerReport run, sizes and lays
 * it out, and checks what setZoom and resizing do to the viewer inside it. Each test calls
 * ViewerReport.run() before making its pane, and the zoom test puts the zoom back to 100 in a
 * finally block, even when an assertion fails.
 */
package jet.swingviewer;

import static jet.thinviewer.ViewerReport.field;
import static jet.thinviewer.ViewerReport.ink;
import static jet.thinviewer.ViewerReport.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.awt.Rectangle;

import jet.thinviewer.JReportViewer;
import jet.thinviewer.ViewerReport;

import org.junit.Test;

/**
 * The designer's view pane shows the first page of a result and zooms it.
 */
public class DesignerViewerPaneTest {

	@Test
	public void zoom200DoublesThePageAndItsContent() throws Exception {
		ViewerReport.run();
		DesignerViewerPane pane = new DesignerViewerPane(ViewerReport.comm, false);
		pane.setSize(700, 900);
		pane.addNotify();
		pane.validate();
		JReportViewer v = pane.viewer;
		Rectangle lima = field(v, "Lima");
		assertNotNull(lima);
		Rectangle ink = ink(paint(v), lima);
		int width = v.getWidth();
		pane.setZoom(200);
		try {
			// For example, with the viewer 606 wide at 100%, the page's 600 doubles to 1200 and
			// the 6 of border and shadow stay, giving 1206.
			assertEquals((width - 6) * 2 + 6, v.getWidth(), 2); // the page, its border and shadow
			Rectangle lima2 = field(v, "Lima");
			assertEquals(lima.width * 2, lima2.width, 2);
			assertEquals(lima.y * 2, lima2.y, 3);
			Rectangle ink2 = ink(paint(v), lima2);
			assertEquals("the text is drawn twice as wide", ink.width * 2, ink2.width, 4);
		} finally {
			pane.setZoom(100);
		}
	}

	@Test
	public void enlargingThePaneAfterScrollingShowsTheWholePage() throws Exception {
		ViewerReport.run();
		DesignerViewerPane pane = new DesignerViewerPane(ViewerReport.comm, false);
		pane.setSize(400, 300);
		pane.addNotify();
		pane.validate();
		pane.vsb.setValue(200); // the user scrolls the page down
		assertEquals(200, pane.viewPort.getViewPosition().y);
		// The pane becomes 100 larger than the page in each direction, so no scrolling is left and
		// the view must return to the origin.
		pane.setSize(pane.viewer.getWidth() + 100, pane.viewer.getHeight() + 100); // now the page fits
		pane.validate();
		assertEquals(new Point(0, 0), pane.viewPort.getViewPosition());
	}
}
