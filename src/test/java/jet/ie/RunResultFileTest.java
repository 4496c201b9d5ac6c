/*
 * Runs a small report on an in-memory HSQLDB table of two people, saves its result through the
 * engine and reopens it with RSTLoadControler or RSDLoadControler. The run helper builds the
 * catalog, query and report through the designer API in a new temporary folder, so each test
 * starts from its own database, catalog and report. The reopened result is checked by exporting
 * it, by copying it byte for byte, and by the user and report names it restores.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.TextParameter;
import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.export.ExportEngine;
import jet.export.ResultFixture;
import jet.report.JetRptDBField;
import jet.util.Containable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report run by the engine is saved as a result file and opened again as the result viewer
 * opens it; the reopened result exports the rows to text and HTML, and its fields read their
 * values from the saved records.
 */
public class RunResultFileTest {

	/**
	 * Holds the catalog, report, result files and exports of one test, and is deleted after that
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aRunReportSavedAsAResultFileReopensWithItsRows() throws Exception {
		// Each test passes its own database name, because an in-memory HSQLDB database lives on in
		// the JVM and CREATE TABLE PEOPLE would fail if a name were reused.
		JREngine engine = run("runresult");
		String dir = tmp.getRoot().getPath();
		String[] rpts = engine.getReportSet().getOpenedRptNames();
		File rst = new File(dir, "people.rst");
		// All opened reports are saved into one .rst file, and if the save fails the engine's
		// thread error becomes the assertion message.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRst(Arrays.asList(rpts), null, rst.getPath(), true));

		// opened as JRResultViewer opens a result file
		RSTLoadControler loader = new RSTLoadControler(rst.getPath(), ResultFixture.auxInfo());
		loader.openFile();
		// Only the first key is used: when it is not NOREPORTSET, its value is a Vector whose
		// first String array starts with the set name; for NOREPORTSET, setName stays null.
		Map infos = loader.getReportInfos();
		Iterator keys = infos.keySet().iterator();
		String reportName = (String) keys.next();
		String setName = null;
		if (!reportName.equals(RSTLoadControler.NOREPORTSET))
			setName = ((String[]) ((Vector) infos.get(reportName)).get(0))[0];
		Communicator comm = loader.getCommunicator(reportName, setName);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Both rows must appear in the text export, so the saved records are read back from the
		// result file.
		ExportEngine.exportToTextStream(comm, text, new TextParameter(), null, ResultFixture.auxInfo());
		String s = text.toString("UTF-8");
		assertTrue(s, s.contains("Alice") && s.contains("Oslo") && s.contains("Bob") && s.contains("Lima"));

		ExportEngine.exportToHtmlFile(comm, new File(dir, "people.html").getPath(), new HtmlParameter(), null, ResultFixture.auxInfo());
		// The HTML is read back from people_1.html rather than the name given, because the export
		// names the page's file with its number.
		s = new String(Files.readAllBytes(new File(dir, "people_1.html").toPath()), "UTF-8");
		assertTrue(s, s.contains("Alice") && s.contains("Oslo") && s.contains("Bob") && s.contains("Lima"));
		// a field reads its value from its saved record, whose groups the record's first cell finds
		DSDBField field = firstField(comm.getPage(1).getChildren());
		assertEquals(field.getText(), String.valueOf(field.getValue()));
	}

	@Test
	public void anOpenedResultFileSavesAWholeCopy() throws Exception {
		JREngine engine = run("rstcopy");
		File rst = new File(tmp.getRoot(), "people.rst");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToRst(Arrays.asList(engine.getReportSet().getOpenedRptNames()), null, rst.getPath(), true));
		RSTLoadControler loader = new RSTLoadControler(rst.getPath(), ResultFixture.auxInfo());
		loader.openFile();
		File copy = new File(tmp.getRoot(), "copy.rst");
		// saveTo writes the opened result to a second file, which must match the first byte for
		// byte.
		loader.saveTo(copy.getPath());
		loader.clear();
		assertTrue(Arrays.equals(Files.readAllBytes(rst.toPath()), Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void aReportSetResultSavedForNoUserReopensWithAnEmptyUser() throws Exception {
		JREngine engine = run("rsdnouser");
		File rsd = new File(tmp.getRoot(), "people.rsd");
		// The file is saved with null as the second argument, which the test name calls no user.
		// It must reopen with an empty string as user ID, not null, and with its single report.
		assertTrue(engine.saveRSD(Arrays.asList(engine.getReportSet().getOpenedRptNames()), null, rsd.getPath(), true, false));
		RSDLoadControler loader = new RSDLoadControler(rsd.getPath(), ResultFixture.auxInfo());
		loader.openFile();
		assertEquals("", loader.getUserID());
		assertEquals(1, loader.getReportNames().length);
		loader.clear();
	}

	/** Designs a report listing the people with their cities and runs it, with no user name. */
	private JREngine run(String db) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		// Every test checks for these two rows, Alice in Oslo and Bob in Lima.
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		// The designer keeps test.cat in the temporary folder. The catalog gets the HSQL
		// connection, the PEOPLE table and a query qry on NAME and CITY, and is saved before the
		// report is created on qry.
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		// The fields go into the first handle returned for the detail section.
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = d.getDBFields(rpt);
		// One editable DB field per query column is added to the detail section and registered in
		// d.handles under the name detail.instanceName, so that d.set can address it by that
		// handle.
		for (int i = 0; i < names.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			((JetContainable) d.getObj(detail)).add(field);
			String h = detail + '.' + field.getInstName();
			d.handles.put(h, field);
			// The fields sit at X 0 and 1.5 with a width of 1.4, so the two columns do not
			// overlap. Each set returns false on failure, which fails the assertion.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		assertTrue(d.getError(), d.save(rpt));

		// The engine runs the saved report against test.cat, and the test's own connection is
		// closed only after the run has finished.
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		c.close();
		return engine;
	}

	/** The first DB field among the objects, depth first. */
	private static DSDBField firstField(Vector objects) {
		// A null vector counts as empty, and a container's children are searched before its next
		// sibling. Objects that are neither fields nor containers are passed over, and the result
		// is null when no field is found.
		for (int i = 0; objects != null && i < objects.size(); i++) {
			Object o = objects.get(i);
			DSDBField f = o instanceof DSDBField ? (DSDBField) o : o instanceof Containable ? firstField(((Containable) o).getChildren()) : null;
			if (f != null)
				return f;
		}
		return null;
	}
}
