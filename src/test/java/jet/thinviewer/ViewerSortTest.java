/*
 * Exports the shared report result to an .rst file, opens that file in a new viewer bean and fires
 * the descending sort on a detail field. It then checks that the rows below the group header come
 * back in reverse order. Rows are read by ordering the page's fields on their top in viewer
 * pixels, so the test relies on each row having a distinct top.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jet.thinviewer.ViewerReport.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import jet.JViewResource;
import jet.bean.JRResultViewer;

import org.junit.Test;

/**
 * The sort menu of a detail field on a page of a saved result (.rst) orders the rows of the page
 * by that field, and the viewer shows them in that order.
 */
public class ViewerSortTest {

	@Test
	public void sortDescendingOrdersTheRowsOfTheResultFilePage() throws Exception {
		ViewerReport.run();
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		File rst = new File(dir, "sort.rst");
		// The report is written with its current view, and the viewer below reads that file rather
		// than the live communicator.
		assertTrue(engine.exportToRst(Arrays.asList(rpt), Arrays.asList(engine.getReportSet().getReport(rpt).getCurViewName()), rst.getPath(), true));
		JRResultViewer rv = new JRResultViewer();
		rv.setReportName(rst.getPath());
		rv.runReport();
		rv.addNotify();
		JReportViewer v = viewerOf(rv);
		// Texts before sorting, from top to bottom: the Lima header, then the first page's items.
		List rows = texts(rows(v.viewerClient, 0, new TreeMap()));
		// The fourth field from the top. The first is the Lima header, so this one is a detail
		// item.
		JReportField item = (JReportField) rows(v.viewerClient, 0, new TreeMap()).values().toArray()[3];
		// Fires the descending sort command directly on the field, as the sort menu would.
		item.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "SORTDSC"));
		v.killThread(); // waits for the page to be shown again
		List sorted = new ArrayList(rows.subList(1, rows.size())); // below the group header
		// This is string order, not numeric: in reverse order Item9 comes before Item15.
		Collections.sort(sorted, Collections.reverseOrder());
		// The header is put back on top, since it takes no part in the sort.
		sorted.add(0, "Lima");
		assertEquals(sorted, texts(rows(v.viewerClient, 0, new TreeMap())));
	}

	/** The sort menu's two items are labelled from the viewer's bundle, each its own way. */
	@Test
	public void sortMenuItemsAreLabelled() {
		assertEquals(Arrays.asList("Sort Ascending", "Sort Descending"), Arrays.asList(JViewResource.getLabel("POPMENU_SORTASC"), JViewResource.getLabel("POPMENU_SORTDSC")));
	}

	/** The fields on the page by their top in the viewer's pixels. */
	private static TreeMap rows(Container c, int y, TreeMap rows) {
		// Keys are absolute tops, and `y` accumulates each container's offset: a field at 16 in a
		// band at 100 is keyed 116. A field sharing a top with an earlier one replaces it.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (k instanceof JReportField)
				rows.put(y + k.getY(), k);
			else if (k instanceof Container)
				rows(((Container) k), y + k.getY(), rows);
		}
		return rows;
	}

	private static List texts(TreeMap rows) {
		List texts = new ArrayList();
		for (Object f : rows.values())
			texts.add(((JReportField) f).text);
		return texts;
	}
}
