/*
 * Opens a grouped report through the design service with a catalog loaded into the engine's memory
 * store. It applies an action that sorts the ByCity group descending, then checks the order of the
 * cities in a new text export after the action, after undo and after redo. Every request (open,
 * action, export, undo and redo) carries the report id the service handed out.
 */
package jet.rptservice.design;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import jet.bean.JREngine;
import jet.rptservice.api.DesignServiceFactory;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.thinviewer.ViewerReport;

/**
 * The design service opens the grouped report set by its file name with its catalog; a group order
 * action is seen in the run and the export that follow it, and undo and redo take it back and again.
 */
public class GroupOrderActionTest {

	@Test
	public void descendingGroupOrderIsExportedAndUndone() throws Exception {
		// ViewerReport.run() is called first; the test then reads test.cat and sales.cls from
		// ViewerReport.dir.
		ViewerReport.run();
		String cat = new File(ViewerReport.dir, "test.cat").getPath();
		DesignService ds = DesignServiceFactory.createDesignService();
		String id = ds.getReportId();
		Hashtable open = new Hashtable();
		open.put("rpt_set_id", id);
		open.put("rpt_set_name", new File(ViewerReport.dir, "sales.cls").getPath());
		PrincipalAttributes catalog = new PrincipalAttributes(ReportTools.loadUniverse(cat, new JREngine().getResourceStore().getMemoryStore()));
		catalog.setDiskPath(cat);
		open.put("catalog", catalog);
		ReportRst rst = ds.openReport(open);
		assertEquals(String.valueOf(rst.getException()), 0, rst.getErrorCode());
		assertEquals("Lima Oslo Rome", cities(ds, id));

		Hashtable action = new Hashtable();
		action.put("rpt_set_id", id);
		action.put("comp_name", "ByCity");
		action.put("field_name", "CITY");
		action.put("groupby_sort_type", "DESCENDING");
		// The action names the group component, its field and the new sort type; an error code of
		// 0 means success, as for openReport.
		assertEquals(0, ds.doAction(65, action).getErrorCode());
		assertEquals("Rome Oslo Lima", cities(ds, id));
		assertEquals(0, ds.undo(id).getErrorCode());
		assertEquals("Lima Oslo Rome", cities(ds, id));
		assertEquals(0, ds.redo(id).getErrorCode());
		assertEquals("Rome Oslo Lima", cities(ds, id));
	}

	/** The group names in the order of the text export of the report. */
	private static String cities(DesignService ds, String id) throws Exception {
		// A new temporary file for each export, so an earlier export cannot stand in for this one.
		File f = File.createTempFile("order", ".txt", ViewerReport.dir);
		Hashtable export = new Hashtable();
		export.put("rpt_set_id", id);
		export.put("export_type", "5");
		export.put("export_file_name", f.getPath());
		assertEquals(0, ds.exportTo(export).getErrorCode());
		String text = new String(Files.readAllBytes(f.toPath()));
		String[] order = { "Lima", "Oslo", "Rome" };
		// Orders the names by where each first appears: if the text has Rome at 10, Oslo at 40 and
		// Lima at 70, the result is Rome Oslo Lima. A name missing from the text gets -1 and sorts
		// first.
		java.util.Arrays.sort(order, (a, b) -> text.indexOf(a) - text.indexOf(b));
		return String.join(" ", order);
	}
}
