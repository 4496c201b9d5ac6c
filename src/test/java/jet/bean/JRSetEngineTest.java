/*
 * Drives the report set bean the way a scheduler does. initReportSetEngine must come first: only
 * then does getReportEngineAPI hand out a report's engine API, and only for a report the set was
 * prepared with. The report's API runs the report and exports it. For result files, the report
 * exports its RSD and RST parts before the set saves them. The first test then reruns the RSD with
 * a fresh engine after the database is shut down, and reads the report and view names back from
 * the RST.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import jet.ie.RSTLoadControler;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JROAttributes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report set bean as a scheduler drives it: the set is prepared for the reports, each report
 * runs through its report engine API and exports its result, and the set saves the results to a
 * result file (RST) and a report set result file (RSD) that the engine bean runs again.
 */
public class JRSetEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportRunThroughItsEngineAPIExportsItsRows() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "setengine");
		JREngine engine = f.engine();
		// Same form as a parameter file line. It keeps only Bob's Lima row.
		engine.setParamValues("pCity=Lima");
		// the result file records the user the reports ran for
		engine.setUserName("admin");
		ReportSetEngineAPI set = engine.getReportSetEngineAPI();
		String rst = new File(tmp.getRoot(), "people.rst").getPath();
		String rsd = new File(tmp.getRoot(), "people.rsd").getPath();
		// One entry per report in each array: the report name, its RST path, a flag and its RSD
		// path.
		set.initReportSetEngine(new String[] { "people_report" }, new String[] { rst }, new boolean[] { false },
		        new String[] { rsd }, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No report name is needed, since the API belongs to one report.
		ExportInfo ei = new ExportInfo();
		ei.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), api.exportToText(ei, new TextParameter()));
		String s = out.toString("UTF-8");
		assertTrue(s, s.contains("Bob") && s.contains("Lima") && !s.contains("Alice"));
		// Each report exports its part before the set saves the file. && skips the save when the
		// export fails.
		assertTrue(api.exportRSD() && set.saveRSD());
		assertTrue(api.exportRST() && set.saveRST());
		set.free();
		// Shuts the in-memory database down, so the rerun below can only get its rows from the
		// saved RSD.
		f.connection.createStatement().execute("SHUTDOWN");

		// the saved result runs again, as the designer reopens it, without the database
		JREngine again = new JREngine();
		JROAttributes attributes = new JROAttributes();
		attributes.setDiskPath(rsd);
		// The attributes point at the RSD on disk.
		again.runReport(rsd, attributes);
		JetRptReportSet result = again.getRptSetEngine().getReportSet();
		ei = new ExportInfo("people_report");
		ei.setViewName(result.getReport("people_report").getCurViewName());
		out = new ByteArrayOutputStream();
		ei.setStream(out);
		assertTrue(String.valueOf(again.getThreadError()), again.exportToText(ei, new TextParameter()));
		s = out.toString("UTF-8");
		assertTrue(s, s.contains("Bob") && s.contains("Lima") && !s.contains("Alice"));
		again.exit();

		// the result file names the report and its view, as a result viewer lists them
		RSTLoadControler loader = new RSTLoadControler(rst, engine.getExportAuxInfo());
		loader.openFile();
		Vector views = (Vector) loader.getReportInfos().get("people_report");
		assertEquals("people_report_view", ((String[]) views.get(0))[0]);
		loader.clear();
	}

	/** The pipe exporter hands out each HTML page file as soon as it is written. */
	@Test(timeout = 60000)
	public void reportResultIsPipedToHtmlPageFiles() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "setenginepipe");
		ReportSetEngineAPI set = f.engine().getReportSetEngineAPI();
		// No result files. Only the live export is wanted.
		set.initReportSetEngine(new String[] { "people_report" }, null, null, null, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		ExportInfo ei = new ExportInfo();
		// The file name fixes the folder that the page files are written to.
		ei.setFileName(new File(tmp.getRoot(), "pipe.html").getPath());
		Filenames pages = api.exportToHtmlPipe(ei, new HtmlParameter(), null);
		// the page files are named relative to the folder of the export
		String s = new String(Files.readAllBytes(new File(tmp.getRoot(), pages.getLastPage()).toPath()), "UTF-8");
		assertTrue(s, s.contains("Alice") && s.contains("Oslo") && !s.contains("Bob"));
		set.free();
		f.connection.close();
	}

	/** A report's engine API is had only after the set is prepared, and only for a report it holds. */
	@Test
	public void setRefusesReportsItWasNotPreparedFor() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "setenginerefuses");
		ReportSetEngineAPI set = f.engine().getReportSetEngineAPI();
		try {
			// Calling before initReportSetEngine must throw JRScheduleException.
			set.getReportEngineAPI("people_report");
			fail("not prepared");
		} catch (JRScheduleException e) {
		}
		try {
			// A report name absent from the report set must also throw.
			set.initReportSetEngine(new String[] { "nosuch_report" }, null, null, null, null, null, false);
			fail("no such report");
		} catch (JRScheduleException e) {
		}
		f.connection.close();
	}
}
