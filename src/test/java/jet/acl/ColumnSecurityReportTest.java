/*
 * Runs a report end to end to check column level security. The setup goes in this order, each part
 * saved before the next step loads it: an in-memory HSQLDB table, a catalog with a connection, a
 * table and a query, a security entry added to the saved catalog file, and a two-field report
 * whose data set names that entry. run then executes the report for one user through JREngine,
 * reads the fields its section denies and exports the result as text. The test compares both
 * against the expected denial and rows.
 */
package jet.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.ireport.IDataContainer;
import jet.report.JetRptReportPanel;
import jet.rptengine.JReportEngine;
import jet.universe.JetUAcl;
import jet.universe.JetUUniverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report whose data set names a catalog security entry with column level security, as the
 * engine runs it without server security data: a user allowed only the column NAME has CITY denied,
 * a user allowed all columns has none denied and sees them.
 */
public class ColumnSecurityReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Adds an entry for a catalog-defined user whose permission holds a JetCLSPolicy; with all set
	 * every column is granted, otherwise only the listed ones. Roles and groups are set to empty
	 * vectors rather than left null.
	 */
	private static void grant(JetAcl acl, String name, boolean all, String... columns) {
		JetUser u = new JetUser();
		u.setName(name);
		u.setRoles(new Vector());
		u.setGroups(new Vector());
		u.setSourceType(JetPrincipal.DESIGNER_SOURCE);
		JetAclEntry entry = new JetAclEntry(u);
		entry.addPermission(new JetPermission(0, 2, new JetCLSPolicy(false, all, new Vector(Arrays.asList(columns)))));
		acl.add(entry);
	}

	@Test
	public void userDeniedAColumnRunsTheReportWithTheColumnDenied() throws Exception {
		// The same URL is given to the catalog connection below, so the report reads this table; c
		// stays open until the end of the test.
		String url = "jdbc:hsqldb:mem:clsreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Each catalog call must return a non-null result; getError supplies the message when it
		// does not.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// The catalog is saved before JetUUniverse loads the file, so the loaded universe already
		// has the query.
		assertTrue(cat.getError(), cat.save());

		// the security entry of the catalog: ann may see NAME only, kim every column
		String catFile = new File(dir, "test.cat").getPath();
		JetUUniverse universe = JetUUniverse.LoadNoCache(catFile);
		JetAcl acl = new JetAcl();
		// Column level security is turned on for this ACL before its entries are added.
		acl.setCLSValid(true);
		grant(acl, "ann", false, "NAME");
		grant(acl, "kim", true);
		// The entry is stored as sec in the database of the default data source, the name the
		// report's data set is given below.
		universe.getDatabase(ds).add(new JetUAcl("sec", acl));
		// Saved after the catalog API's save, so this last write holds both the query and the
		// entry.
		assertTrue(universe.Save());

		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		// Fields go into the first handle of the detail section, so they print for each row of the
		// table.
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, "NAME");
		assertTrue(d.getError(), name != null && d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		String city = d.insert(null, detail, Designer.DBFIELD, null, "CITY");
		// CITY starts at X 1.6, past the 1.4 wide NAME, so the two fields do not overlap.
		assertTrue(d.getError(), city != null && d.set(city, "X", 1.6) && d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25));
		((JetRptReportPanel) d.getObj(rpt)).getDataSource(null).secuName.set("sec");
		// The data set has been set to the entry sec before this save, so the saved report carries
		// it.
		assertTrue(d.getError(), d.save(rpt));

		String report = d.getReportFileName(rpt);
		// kim's run denies nothing and shows every column
		assertEquals("[] Alice Oslo Bob Lima", run(dir, report, "kim"));
		// ann's run (no server security data) denies CITY in the section and still shows the names
		assertTrue(run(dir, report, "ann").matches("\\[CITY\\] Alice .*Bob.*"));
		// Closed only after both runs, while the report still needed the in-memory table.
		c.close();
	}

	/** The fields the run's section denies, then the text of the result. */
	private String run(String dir, String report, String user) throws Exception {
		// A fresh engine for each user: the report runs, its view engine is asked about the
		// section, and then the same run is exported.
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(report);
		engine.setUserName(user);
		engine.runReport(true);
		JReportEngine view = engine.getRptSetEngine().getReportViewEngine(null, null);
		// A null view means the run failed, and the engine's thread error becomes the message.
		assertNotNull(String.valueOf(engine.getThreadError()), view);
		IDataContainer section = (IDataContainer) view.getReport().nameToObject("convert_sectionObject");
		// When the section does no column security, the denied list prints as an empty vector, [].
		String denied = String.valueOf(view.getDoCLS(section) ? view.getDeniedFlds(section) : new Vector());
		File out = new File(dir, user + ".txt");
		// Exported as comma-separated text into a file named after the user.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// White space is folded to single spaces, so the result reads as the denied list, a space,
		// then the values of the rows in order.
		return denied + " " + text.replaceAll("\\s+", " ").trim();
	}
}
