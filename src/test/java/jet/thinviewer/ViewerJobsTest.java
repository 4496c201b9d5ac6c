/*
 * Views the report that ViewerReport.run builds and runs once before every test in the class.
 * show, viewerOf, field, paint, ink, textsOn, pageOf, comm and dir come from ViewerReport through
 * the static import. The assertions rely on that report's shape: 10 pages, 150 rows Item0 to
 * Item149, and the CITY groups Lima, Oslo and Rome starting on pages 1, 4 and 7, with Lima holding
 * Item0 to Item49. Each test takes the bean from show() and its inner JReportViewer, then checks
 * painting, paging, search, zoom, the contents tree, drill-down, undo and export.
 */
package jet.thinviewer;

import static org.junit.Assert.*;
import static jet.thinviewer.ViewerReport.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.bean.JRResultViewer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.FindResult;
import jet.datastream.TOCNode;
import jet.util.TreeIterater;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Views the report of ViewerReport the way the viewer bean shows it: the pages are painted, paged
 * through, searched, zoomed, reached from the group tree, drilled into and exported.
 */
public class ViewerJobsTest {
	/**
	 * This runs once for the whole class, so every test reads the same result. A test that changes
	 * the viewer, such as zoom, sets it back.
	 */
	@BeforeClass
	public static void runReport() throws Exception {
		ViewerReport.run();
	}

	@Test
	public void eachPageIsPaintedWithItsOwnFields() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		// field returns the bounds of the field showing the given text on the current page, or
		// null when that page has no such field.
		Rectangle lima = field(v, "Lima"); // the group header opens page 1
		assertNotNull(lima);
		// Page 1 is painted before moving away, so it can later be compared with page 3 and with
		// itself.
		BufferedImage page1 = paint(v);
		assertEquals(3, rv.gotoPage(3));
		assertNull(field(v, "Lima"));
		// The first row of page 3 is checked to be absent from page 1, so the ink checks below
		// compare two different places.
		String first = (String) textsOn(3).get(0); // the first row of page 3
		assertFalse(textsOn(1).contains(first));
		Rectangle item = field(v, first);
		assertNotNull(item);
		BufferedImage page3 = paint(v);
		// ink is non-null only when something is painted inside the rectangle.
		assertNotNull("Lima painted on page 1", ink(page1, lima));
		assertNull("page 3 has nothing where Lima was", ink(page3, lima));
		assertNotNull(first + " painted on page 3", ink(page3, item));
		assertNull("page 1 has nothing where " + first + " is on page 3", ink(page1, item));
		// Two prevPage calls go from 3 back to 1. Identical pixels show that the painting depends
		// only on the page shown.
		rv.prevPage();
		rv.prevPage();
		assertTrue("page 1 painted again as before", Arrays.equals(pixels(page1), pixels(paint(v))));
	}

	private static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void navigationGoesToThePageAsked() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		assertEquals(1, rv.getCurrentPageNumber());
		assertEquals(10, rv.getTotalPageNumber());
		assertEquals(7, rv.gotoPage(7));
		assertEquals(7, rv.getCurrentPageNumber());
		// The page the viewer shows is the very object the communicator gives for page 7.
		assertSame(comm.getPage(7), v.getCurrentPage());
		rv.nextPage();
		assertEquals(8, rv.getCurrentPageNumber());
		rv.prevPage();
		rv.prevPage();
		assertEquals(6, rv.getCurrentPageNumber());
		rv.lastPage();
		assertEquals(10, rv.getCurrentPageNumber());
		// The bean's gotoPage returns the page it actually shows: 42 is clamped to 10 and 0 to 1.
		assertEquals("past the end clamps to the last page", 10, rv.gotoPage(42));
		assertEquals(1, rv.gotoPage(0));
		assertEquals(1, rv.getCurrentPageNumber());
		assertNotNull(field(v, "Lima"));
	}

	/** A page past the last one is not shown, and the viewer says so. */
	@Test
	public void aPagePastTheEndIsAnError() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		// The inner viewer's gotoPage does not clamp. It stays on page 1 with STATUS_ERROR until a
		// valid page sets the status back to OK.
		v.gotoPage(42);
		assertEquals(JReportViewer.STATUS_ERROR, v.getStatus());
		assertEquals(1, v.getCurrentPageNumber());
		v.gotoPage(3);
		assertEquals(JReportViewer.STATUS_OK, v.getStatus());
	}

	@Test
	public void findLandsOnThePageOfTheText() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		// The two flags are match case and whole word, as the messages below name them. The
		// result's page is -1 when nothing matches.
		FindResult found = v.getCommunicator().findNext("Item25", v.getCurrentPageNumber(), false, false);
		assertEquals("Item25 is on page 2", 2, pageOf("Item25"));
		assertEquals(2, found.page);
		rv.gotoPage(found.page);
		assertEquals(2, rv.getCurrentPageNumber());
		assertNotNull(field(v, "Item25"));
		assertEquals("match case", -1, v.getCommunicator().findNext("item25", 1, true, false).page);
		// With whole word, "Item2" must find the page of Item2 itself, not a longer name such as
		// Item25.
		assertEquals("whole word", pageOf("Item2"), v.getCommunicator().findNext("Item2", 1, false, true).page);
	}

	@Test
	public void zoom200DoublesThePaintedPage() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		Dimension size = v.getSize();
		Rectangle lima = field(v, "Lima");
		Rectangle ink = ink(paint(v), lima);
		// At 200 the viewer and each field's bounds double within 2 pixels. The drawn text doubles
		// within 4 pixels, allowing for glyph rounding. The finally block restores 100 even when
		// an assertion fails.
		rv.zoom(200);
		try {
			assertEquals(size.width * 2, v.getWidth(), 2);
			assertEquals(size.height * 2, v.getHeight(), 2);
			Rectangle lima2 = field(v, "Lima");
			assertEquals(lima.x * 2, lima2.x, 2);
			assertEquals(lima.y * 2, lima2.y, 2);
			assertEquals(lima.width * 2, lima2.width, 2);
			Rectangle ink2 = ink(paint(v), lima2);
			assertEquals("the text is drawn twice as wide", ink.width * 2, ink2.width, 4);
			assertEquals("and twice as high", ink.height * 2, ink2.height, 4);
		} finally {
			rv.zoom(100);
		}
	}

	@Test
	public void groupTreeListsTheGroupsAndGoesToTheirPages() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		// the tree of contents, as the table of contents window builds it
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(v.getCommunicator().getDSTOC().getTOCNode());
		// addNodes copies the TOCNode children into the Swing tree recursively.
		addNodes((TOCNode) root.getUserObject(), root);
		List groups = new ArrayList();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			TOCNode n = (TOCNode) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			// Only the nodes named CITY are kept; there should be one per group, in the order
			// Lima, Oslo, Rome.
			if ("CITY".equals(n.getName()))
				groups.add(n);
		}
		assertEquals(3, groups.size());
		String[] cities = { "Lima", "Oslo", "Rome" };
		int[] pages = { 1, 4, 7 };
		// The groups are visited from last to first, so each toPage call leaves the page shown
		// before it, and the loop ends back on page 1.
		for (int i = 2; i >= 0; i--) {
			TOCNode n = (TOCNode) groups.get(i);
			assertEquals(cities[i], n.getValue());
			// toPage takes the node's page value and returns the page number it then shows.
			assertEquals(pages[i], v.toPage(n.getPage()));
			assertEquals(pages[i], v.getCurrentPageNumber());
			assertNotNull(cities[i] + " heads its page", field(v, cities[i]));
		}
	}

	private static void addNodes(TOCNode node, DefaultMutableTreeNode father) {
		for (int i = 0; i < node.getNodeCount(); i++) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(node.getNode(i));
			father.add(child);
			addNodes((TOCNode) node.getNode(i), child);
		}
	}

	@Test
	public void drillDownOnAGroupShowsItsRowsOnACard() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		final List cards = new ArrayList();
		// The drill-down implementation is replaced by one that records its arguments, so no
		// window is opened.
		v.setDrillDownImplement(new JetRptDrillDown() {
			public void addDrillDownCard(DSPage page, String group, String title, DataStream ds) {
				cards.add(new Object[] { page, group, title });
			}
		});
		DSSection header = null; // the group header of Lima on page 1, the section the user clicks
		TreeIterater it = new TreeIterater();
		it.reset(v.getCurrentPage(), false, false);
		// Every object on the current page is walked, and the last one of type 515 is kept.
		for (Object o; (o = it.next()) != null;)
			if (((JRObjectResult) o).getObjectType() == 515)
				header = (DSSection) o;
		v.drillDown("CITY", header);
		assertEquals(1, cards.size());
		Object[] card = (Object[]) cards.get(0);
		assertEquals("Lima", card[2]);
		// the card's viewer, as the drill-down window makes it, shows all of Lima's rows on one page
		JReportDrillDownViewer dv = new JReportDrillDownViewer(v.getDataStream(), "Lima");
		dv.setCurPage((DSPage) card[0]);
		dv.setBounds(0, 0, 600, 2500);
		dv.addNotify();
		dv.addChild();
		assertEquals(JReportViewer.STATUS_OK, dv.getStatus());
		assertNotNull(field(dv, "Item0"));
		assertNotNull(field(dv, "Item49"));
		assertNull(field(dv, "Item50"));
		assertNotNull("Item0 painted", ink(paint(dv), field(dv, "Item0")));
	}

	@Test
	public void undoAndRedoRetraceThePagesAndScrollPositions() throws Exception {
		JRResultViewer rv = show();
		JReportViewer v = viewerOf(rv);
		// The listener stores whatever scroll position the viewer sets and hands it back on
		// request. Starting at (0, 300) stands for a user who has scrolled page 1 down, which lets
		// undo show the restored position.
		final int[] scroll = { 0, 300 }; // the user has scrolled page 1 down
		final int[] label = new int[3];
		v.setSizeChangedListener(new viewerSizeChangedListener() {
			public void viewerSizeChanged(Dimension size) {
			}

			public void changeContentsSize() {
			}

			public void scrolls(int x, int y) {
			}

			public void setScrollPosition(int x, int y) {
				scroll[0] = x;
				scroll[1] = y;
			}

			public int[] getScrollPosition() {
				return new int[] { scroll[0], scroll[1] };
			}
		});
		v.setShowPageNumberImplement(new JetRptShowPageLabel() {
			public void setCurrentPageNumber(int current, int total, boolean reportEnd) {
				label[0] = current;
				label[1] = total;
				label[2] = reportEnd ? 1 : 0;
			}
		});
		rv.gotoPage(3);
		assertArrayEquals("a new page starts at its top", new int[] { 0, 0 }, scroll);
		// The label reads page 3 of 10, and the 1 marks that the report has ended.
		assertArrayEquals(new int[] { 3, 10, 1 }, label);
		rv.gotoPage(5);
		// Two undos retrace 5, then 3, then 1. On page 1 the scroll position comes back to (0,
		// 300), not the top.
		v.undo();
		assertEquals(3, v.getCurrentPageNumber());
		v.undo();
		assertEquals(1, v.getCurrentPageNumber());
		assertArrayEquals("back where the user was", new int[] { 0, 300 }, scroll);
		assertArrayEquals(new int[] { 1, 10, 1 }, label);
		v.undo(); // nothing left to undo
		assertEquals(1, v.getCurrentPageNumber());
		v.redo();
		assertEquals(3, v.getCurrentPageNumber());
		assertEquals(3, label[0]);
		// A new jump after an undo drops the redo list, so redo stays on page 8 and undo returns
		// to page 3.
		rv.gotoPage(8); // a new step drops what could be redone
		v.redo();
		assertEquals(8, v.getCurrentPageNumber());
		v.undo();
		assertEquals(3, v.getCurrentPageNumber());
	}

	@Test
	public void theViewerExportsTheReportItShows() throws Exception {
		JRResultViewer rv = show();
		File out = new File(dir, "viewed.txt");
		// The status text is the failure message. Counting "Item" by split (parts minus one) must
		// give all 150 rows, proving the export covers the whole report.
		assertTrue(rv.getStatus(), rv.exportToText(out.getPath(), true, false, ','));
		String text = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		assertEquals("every row, not only the page on screen", 150, text.split("Item").length - 1);
		assertTrue(text, text.contains("Item0") && text.contains("Item149"));
	}
}
