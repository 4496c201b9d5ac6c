package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.ResultSet;

import jet.ie.RSDLoadControler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report set bean as a scheduler drives it: the set is prepared for the reports, each report
 * runs through its report engine API and exports its result.
 */
public class JRSetEngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportRunThroughItsEngineAPIExportsItsRows() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "setengine");
		JREngine engine = f.engine();
		engine.setParamValues("pCity=Lima");
		// the result file records the user the reports ran for
		engine.setUserName("admin");
		ReportSetEngineAPI set = engine.getReportSetEngineAPI();
		String rsd = new File(tmp.getRoot(), "people.rsd").getPath();
		set.initReportSetEngine(new String[] { "people_report" }, null, null, new String[] { rsd }, null, null, false);
		ReportEngineAPI api = set.getReportEngineAPI("people_report");
		api.runReport();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportInfo ei = new ExportInfo();
		ei.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), api.exportToText(ei, new TextParameter()));
		String s = out.toString("UTF-8");
		assertTrue(s, s.contains("Bob") && s.contains("Lima") && !s.contains("Alice"));
		assertTrue(api.exportRSD() && set.saveRSD());
		set.free();
		f.connection.close();

		// the saved result holds the rows of the run
		RSDLoadControler loader = new RSDLoadControler(rsd, engine.getExportAuxInfo());
		loader.openFile();
		String dataSet = (String) loader.getDataSetInfo(0).get(0);
		ResultSet rows = loader.getResultSet(0, dataSet);
		assertTrue(rows.next());
		assertEquals("Bob", rows.getString("NAME"));
		assertFalse(rows.next());
		loader.clear();
	}
}
