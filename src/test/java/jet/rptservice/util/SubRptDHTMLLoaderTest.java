package jet.rptservice.util;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import jet.bean.JREngine;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class SubRptDHTMLLoaderTest {

	/** A subreport whose template is missing is left out of the loop check instead of failing it. */
	@Test
	public void missingTemplateIsSkipped() throws Exception {
		JetRptReport report = new JetRptReport();
		report.add(ObjectLogicFactory.getSubReportLogic().createSubReport("missing.cls", "", "", new Vector(), new Vector(), new Vector()));
		SubRptDHTMLLoader loader = new SubRptDHTMLLoader(null, new JREngine().getResourceStore().getMemoryStore());
		assertEquals(0, new SubReportCheckTool().checkSubReportLoop(report, "nosuchdir/", loader, null, "r").getChildrenCount());
	}
}
