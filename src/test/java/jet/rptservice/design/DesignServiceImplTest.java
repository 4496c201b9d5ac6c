/*
 * Opens sales.cls through a design service, with a catalog loaded from test.cat. It then checks
 * that createJREngine gives an engine whose report set is a different object from the one the
 * service keeps for the same id. openReport must succeed, with error code 0, before createJREngine
 * and getJREngine are called with that id.
 */
package jet.rptservice.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;

import jet.bean.JREngine;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DesignServiceFactory;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.thinviewer.ViewerReport;

public class DesignServiceImplTest {

	/** The engine made for a report set opened by its file name holds a copy of the opened report set. */
	@Test
	public void createdEngineHoldsCopyOfOpenedReportSet() throws Exception {
		ViewerReport.run();
		String cat = new File(ViewerReport.dir, "test.cat").getPath();
		DesignService ds = DesignServiceFactory.createDesignService();
		// The id is fetched before opening and passed as rpt_set_id, so the opened set is later
		// found under it.
		String id = ds.getReportId();
		Hashtable open = new Hashtable();
		open.put("rpt_set_id", id);
		open.put("rpt_set_name", new File(ViewerReport.dir, "sales.cls").getPath());
		PrincipalAttributes catalog = new PrincipalAttributes(ReportTools.loadUniverse(cat, new JREngine().getResourceStore().getMemoryStore()));
		catalog.setDiskPath(cat);
		open.put("catalog", catalog);
		assertEquals(0, ds.openReport(open).getErrorCode());
		JetRptReportSet copy = ds.createJREngine(id).getReportSet();
		assertNotNull(copy);
		assertNotSame(((DesignServiceImpl) ds).getJREngine(id).getReportSet(), copy);
	}
}
