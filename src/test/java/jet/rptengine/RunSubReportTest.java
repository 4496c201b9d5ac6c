/*
 * Builds an in-memory HSQLDB table of people, a catalog query on it and two reports, cities and
 * main, then places a subreport of cities in main's report header, runs main in JREngine and
 * exports it to text. The tests read the text, the engine's throwable, and the subreport parts on
 * the engine's pages. The cities report is saved before main is made, so the subreport can name
 * its file.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.datastream.Communicator;
import jet.datastream.DSSubReport;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.TreeIterater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report whose report header holds another report of the catalog as a subreport (made as
 * the program makes one, by the subreport logic) and exports the result to text.
 */
public class RunSubReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by runWithSubReport and read afterwards for the throwable and the Communicator.
	 */
	private JREngine engine;

	@Test
	public void subReportRowsReachTheTextExport() throws Exception {
		String text = runWithSubReport("runsubreport", "", 0);
		assertTrue(text, text.contains("Alice") && text.contains("Bob") && text.contains("Oslo") && text.contains("Lima"));
	}

	/**
	 * A subreport naming a report its set does not hold is left out and noted as missed; the main
	 * report still runs.
	 */
	@Test
	public void subReportOfAMissingReportIsLeftOut() throws Exception {
		String text = runWithSubReport("runsubmissing", "nosuch", 0);
		assertTrue(text, text.contains("Alice") && text.contains("Bob"));
		// Cities come only from the subreport, since main shows only names.
		assertFalse(text, text.contains("Oslo"));
		assertTrue(String.valueOf(engine.getThrowable()), engine.getThrowable() instanceof JRSubReportMissedException);
	}

	/**
	 * A subreport with more cities than its box holds goes on in parts, each part placed below the
	 * ones before it.
	 */
	@Test
	public void partsOfALongSubReportFollowOneAnother() throws Exception {
		// 60 further people give 62 cities, more than the subreport box of height 1.0 can hold.
		runWithSubReport("runsublong", "", 60);
		Communicator comm = engine.getCommunicator(engine.getReportSet().getOpenedRptNames()[0]);
		int parts = 0;
		int start = 0;
		for (int p = 1; p <= comm.getPageNum(); p++) {
			TreeIterater it = new TreeIterater();
			// Walks every node of each page; only parts whose template is a JetRptSubReport count.
			it.reset(comm.getPage(p), false, false);
			for (Object o; (o = it.next()) != null;)
				if (o instanceof DSSubReport && ((DSSubReport) o).getTemplate() instanceof JetRptSubReport) {
					DSSubReport part = (DSSubReport) o;
					// Each part starts where the one before it ended: with heights 40 and 30, the
					// parts start at 0, 40 and 70.
					assertEquals("part " + (parts + 1), start, part.getStartLocation());
					start += part.getHeight();
					parts++;
				}
		}
		// More than one part shows that the subreport was split.
		assertTrue("parts: " + parts, parts > 1);
	}

	/**
	 * Main report: the names; subreport (the set's report reportName, "" for its current one): the
	 * cities; more adds that many further people.
	 */
	private String runWithSubReport(String db, String reportName, int more) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		// Each added person has a city of their own: City0, City1 and so on.
		for (int i = 0; i < more; i++)
			st.execute("INSERT INTO PEOPLE VALUES ('N" + i + "', 'City" + i + "')");
		// Each test gets a fresh temporary folder, so the root serves only one run.
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		// The cities report lists CITY and is saved first.
		String sub = create(d, "cities", "CITY");
		assertTrue(d.getError(), d.save(sub));
		String rpt = create(d, "main", "NAME");
		String header = d.getHandles(rpt, Designer.REPORTHEADER, 2)[0];
		// Made by the subreport logic from the file name alone, without its folder, and from the
		// report name asked for.
		JetRptSubReport sr = ObjectLogicFactory.getSubReportLogic().createSubReport(
				new File(d.getReportFileName(sub)).getName(), reportName, "", new Vector(), new Vector(), new Vector());
		((JetContainable) d.getObj(header)).add(sr);
		// Registered in the designer's handles under the header handle plus its instance name, so
		// that set can size it.
		String h = header + '.' + sr.getInstName();
		d.handles.put(h, sr);
		assertTrue(d.set(h, "Width", 3.0) && d.set(h, "Height", 1.0));
		assertTrue(d.getError(), d.save(rpt));

		engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File out = new File(dir, "main.txt");
		// with the report header, which holds the subreport
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// The connection closes only after the run and the export.
		c.close();
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	/** Creates a report on the query with the one column in its detail section. */
	private static String create(MultiUserDesigner d, String name, String column) {
		// Both reports use the same query, qry, and differ only in the column shown.
		String rpt = d.create(name, null, "qry");
		assertNotNull(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String h = d.insert(null, detail, Designer.DBFIELD, null, column);
		assertNotNull(d.getError(), h);
		assertTrue(d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		return rpt;
	}
}
