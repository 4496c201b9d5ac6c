/*
 * Drives the engine bean as an embedding program would. Each test builds a BeanFixture with its
 * own database name and gets an engine with the catalog and report set. It then changes one input
 * before runReport: a parameter file, a missing catalog, an outside connection or an AfterRun
 * command. Results are read through export calls that write to a ByteArrayOutputStream, or to a
 * file for AfterRun. Each test ends with engine.exit and closes the fixture connection.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.reportset.JetRptReport;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine bean as a program embedding it runs a report: catalog, report and a parameter file
 * set, the report run, and its result written to the program's stream; then the rules its runs
 * rest on: an unreadable catalog, the parameters it asks for, a connection the program gives, the
 * report's AfterRun command.
 */
public class JREngineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parameterFileValueFiltersTheRowsExportedToAStream() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrengine");
		File params = new File(tmp.getRoot(), "people.par");
		FileWriter w = new FileWriter(params);
		// Overrides the default Oslo, so the query keeps only Bob's row.
		w.write("pCity=Lima\n");
		w.close();
		JREngine engine = f.engine();
		engine.setParamFile(params.getPath());
		engine.runReport(true);
		// The export names the first opened report and its current view. setStream sends the
		// output to out instead of a file.
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo report = new ExportInfo(rpt);
		report.setViewName(engine.getReportSet().getReport(rpt).getCurViewName());
		ExportInformation ei = new ExportInformation(Collections.singletonList(report));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ei.setStream(out);
		// exportToText returns false when the export fails, and the thread error then explains
		// why.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(ei, new TextParameter()));
		String s = out.toString("UTF-8");
		assertTrue(s, s.contains("Bob") && s.contains("Lima") && !s.contains("Alice"));
		engine.exit();
		f.connection.close();
	}

	/** A catalog that cannot be read stops the run: the error is kept and nothing is exported. */
	@Test
	public void unreadableCatalogStopsTheRunWithItsError() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrenginenocat");
		JREngine engine = new JREngine();
		// The catalog path names a file that was never written, while the report is the real one.
		engine.setCatName(new File(tmp.getRoot(), "none.cat").getPath());
		engine.setReportName(f.reportName);
		engine.runReport(true);
		assertNotNull(engine.getThreadError());
		// The status text names the catalog that failed.
		assertTrue(engine.getStatus(), engine.getStatus().contains("none.cat"));
		ExportInfo ei = new ExportInfo("people_report");
		ei.setStream(new ByteArrayOutputStream());
		// With no run result there is nothing to export, so the call returns false.
		assertFalse(engine.exportToText(ei, new TextParameter()));
		engine.exit();
		f.connection.close();
	}

	/** The parameters a program prompts for: those the report's query uses, with their defaults. */
	@Test
	public void reportParametersAreTheCatalogParametersOfTheQuery() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrengineparams");
		JREngine engine = f.engine();
		// The query uses one parameter only, so the vector holds just pCity with its catalog
		// default.
		Vector params = engine.getReportParams();
		assertEquals(1, params.size());
		ParamDesc city = (ParamDesc) params.get(0);
		assertEquals("pCity", city.getName());
		assertEquals("Oslo", city.getValue().toString());
		engine.exit();
		f.connection.close();
	}

	/** A connection the program gives, by URL or open, replaces the catalog's connection. */
	@Test
	public void connectionGivenByTheProgramReplacesTheCatalogOne() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrengineconn");
		// A second database whose one row, Carl, is also in Oslo. The default filter would keep
		// Alice from the catalog's database and Carl from this one. So Carl present and Alice
		// absent shows this database was read.
		String url = "jdbc:hsqldb:mem:jrengineother";
		Connection other = DriverManager.getConnection(url, "sa", "");
		Statement st = other.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo')");
		// Run 0 gives the connection by URL, user, password and driver. Run 1 gives the open
		// Connection for the catalog's data source and its connection name conn.
		for (int i = 0; i < 2; i++) {
			JREngine engine = f.engine();
			if (i == 0)
				engine.setConnection(url, "sa", "", "org.hsqldb.jdbcDriver");
			else
				engine.setConnection(f.dataSource, "conn", other);
			engine.runReport(true);
			String s = text(engine);
			assertTrue(i + ": " + s, s.contains("Carl") && !s.contains("Alice"));
			engine.exit();
		}
		other.close();
		f.connection.close();
	}

	/** The report's AfterRun command exports the finished result through the engine. */
	@Test
	public void afterRunCommandOfTheReportExportsItsResult() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrengineafter");
		File out = new File(tmp.getRoot(), "after.txt");
		JREngine engine = f.engine();
		// The command is set on the report set loaded into this engine before the run, so the run
		// carries it without the report file being saved.
		JetRptReport report = engine.loadReportSet().getReport("people_report");
		// data text (SDF) with ';' between the fields
		report.afterRun.set("exportToText('" + out.getPath() + "', true, false, ';')");
		engine.runReport(true);
		String s = "";
		// The file may appear after runReport returns. The loop checks every 100 ms, up to 300
		// times or about 30 s, until the file holds a line end.
		for (int i = 0; i < 300 && !s.contains("\n"); i++) {
			Thread.sleep(100);
			s = out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : "";
		}
		// Default pCity Oslo keeps only Alice. trim drops the trailing line end.
		assertEquals("Alice;Oslo", s.trim());
		engine.exit();
		f.connection.close();
	}

	/** An Excel export of several reports with a stream writes them all to the program's stream. */
	@Test
	public void excelExportOfTwoReportsGoesToTheStream() throws Exception {
		BeanFixture f = new BeanFixture(tmp.getRoot(), "jrenginexls");
		JREngine engine = f.engine();
		engine.runReport(true);
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo report = new ExportInfo(rpt);
		report.setViewName(engine.getReportSet().getReport(rpt).getCurViewName());
		// The same report listed twice gives two sheets, each with Alice and Oslo.
		ExportInformation ei = new ExportInformation(Arrays.asList(report, report));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ei.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, new ExcelParameter()));
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		String cells = "";
		// Every cell of every sheet, in order, each followed by ';'.
		for (int s = 0; s < book.getNumberOfSheets(); s++)
			for (Row row : book.getSheetAt(s))
				for (Cell cell : row)
					cells += cell + ";";
		assertEquals(2, book.getNumberOfSheets());
		assertEquals("Alice;Oslo;Alice;Oslo;", cells);
		engine.exit();
		f.connection.close();
	}

	/**
	 * Exports the first opened report's current view as text and returns it as a string.
	 */
	private static String text(JREngine engine) throws Exception {
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getReport(rpt).getCurViewName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ei.setStream(out);
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(ei, new TextParameter()));
		return out.toString("UTF-8");
	}
}
