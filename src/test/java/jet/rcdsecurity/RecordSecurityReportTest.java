/*
 * Builds a table of three people and a catalog query over NAME and CITY, then designs a report
 * that shows NAME. A tab-separated security file is read into a store, and both the store and the
 * security converted from it are attached to the report's data source. The saved report is then
 * run once per user name, and the exported names are compared.
 */
package jet.rcdsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report whose data set carries record security read from a text file, as users the
 * security limits, an administrator and a user it does not name.
 */
public class RecordSecurityReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportRunAsAUserShowsOnlyThePermittedRows() throws Exception {
		String url = "jdbc:hsqldb:mem:rcdsecurity";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo')");
		// The catalog, the report, the security file and each user's export all live in this
		// temporary directory.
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
		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, "NAME");
		assertTrue(d.getError(), name != null && d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));

		// the security file: ann and kim see Oslo, max sees the cities of his role, the boss all
		File secu = new File(dir, "secu.txt");
		// The header names the columns, a blank cell leaves that part unset, and ann|kim gives one
		// row to both users.
		Files.write(secu.toPath(), ("User\tRole\tColumn\tOperator\tValue\n"
			+ "ann|kim\t\tCITY\t=\t'Oslo'\n"
			+ "max\tsouth\t\t\t\n"
			+ "\tsouth\tCITY\tIN\t('Lima', 'Rome')\n"
			+ "boss\t\t\t\t\n").getBytes(StandardCharsets.UTF_8));
		// the data source keeps the rows read and the security made of them
		RcdSecuStore store = RSTextReader.read(secu.getPath());
		JetRptDataSource source = ((JetRptReportPanel) d.getObj(rpt)).getDataSource(null);
		source.add(store);
		// Added before d.save, so the saved report carries them to the engine.
		source.add(store.convert());
		assertTrue(d.getError(), d.save(rpt));

		String report = d.getReportFileName(rpt);
		// ann gets CITY = 'Oslo', which matches Alice and Carl. max gets the south filter, CITY IN
		// ('Lima', 'Rome'), which matches only Bob. boss, with no filter, sees all three.
		assertEquals("Alice Carl", run(dir, report, "ann"));
		assertEquals("Bob", run(dir, report, "max"));
		assertEquals("Alice Bob Carl", run(dir, report, "boss"));
		// a user the security does not name sees no row
		assertEquals("", run(dir, report, "eve"));
		c.close();
	}

	private String run(String dir, String report, String user) throws Exception {
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(report);
		// The user name is what selects the record security when the report runs.
		engine.setUserName(user);
		engine.runReport(true);
		// Each user gets a separate file, so each run's export is read on its own. Whitespace is
		// collapsed so the rows compare as one line of names, and a run with no rows gives the
		// empty string.
		File out = new File(dir, user + ".txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		return text.replaceAll("\\s+", " ").trim();
	}
}
