package jet.bean;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine bean as a program embedding it runs a report: catalog, report and a
 * parameter file set, the report run, and its result written to the program's stream.
 */
public class JREngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parameterFileValueFiltersTheRowsExportedToAStream() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrengine");
		File params = new File(tmp.getRoot(), "people.par");
		FileWriter w = new FileWriter(params);
		w.write("pCity=Lima\n");
		w.close();
		JREngine engine = f.engine();
		engine.setParamFile(params.getPath());
		engine.runReport(true);
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo report = new ExportInfo(rpt);
		report.setViewName(engine.getReportSet().getReport(rpt).getCurViewName());
		ExportInformation ei = new ExportInformation(Collections.singletonList(report));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ei.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(ei, new TextParameter()));
		String s = out.toString("UTF-8");
		assertTrue(s, s.contains("Bob") && s.contains("Lima") && !s.contains("Alice"));
		engine.exit();
		f.connection.close();
	}
}
