/*
 * Builds a sales table in an in-memory HSQLDB database, a catalog with a query and a per-city sum
 * of AMOUNT, and a report grouped by city and ordered on that sum. run does every step in order:
 * table, saved catalog, designed and saved report, then an engine run with the system compiler and
 * a text export. It returns the export as one line of space-separated tokens. The two tests differ
 * only in whether the groups cut off are kept.
 */
package jet.dataengine.groupengine;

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
import jet.formula.javacompiler.JavaCompilerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report whose city groups are sorted by their total, largest first, and cut to the top N
 * groups, and exports it to text.
 */
public class GroupTopNReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call takes its own database name, because the in-memory database outlives the test and
	 * CREATE TABLE would meet the earlier table.
	 */
	private String run(String db, boolean keepOthers) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		// Totals: Oslo 10 + 32 = 42, Rome 20, Lima 7, Kyiv 5, so the top two are Oslo and Rome,
		// and Lima with Kyiv makes 12.
		String[] rows = { "'Oslo', 10", "'Lima', 7", "'Rome', 20", "'Oslo', 32", "'Kyiv', 5" };
		for (int i = 0; i < rows.length; i++)
			st.execute("INSERT INTO SALES VALUES (" + rows[i] + ")");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// SumAmount sums AMOUNT per CITY, and the group sorts on it.
		assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		// The group on CITY is inserted under the page, with its header and footer fetched
		// afterwards.
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		// groups sorted by their sum, descending, the top 2 kept
		assertTrue(d.getError(), d.set(group, "GroupType", 1) && d.set(group, "SortBy", "SumAmount")
				&& d.set(group, "SortOrder", "DESCENDING")
				&& d.set(group, "TopN", 2) && d.set(group, "KeepOthers", keepOthers));
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		// The city in the header and the sum in the footer give each group two tokens in the text.
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		String sum = d.insert(null, footer, Designer.SUMMARY, null, "SumAmount");
		assertNotNull(d.getError(), sum);
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.set(sum, "Width", 1.4) && d.set(sum, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		// The system compiler is chosen by property and the provider's compiler reset to null; the
		// finally block undoes both, even when the run fails.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			// Collapsing all whitespace to single spaces gives text such as "Oslo 42 Rome 20".
			return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim();
		} finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}

	@Test
	public void groupsComeLargestTotalFirstAndOnlyTheTopN() throws Exception {
		assertEquals("Oslo 42 Rome 20", run("grptopn", false));
	}

	@Test
	public void groupsPastTheTopNAreKeptAsOneOthersGroup() throws Exception {
		// the others group holds the rows of the groups cut off, with their total
		String t = run("grpothers", true);
		// With others kept, the text starts with the two top groups, ends with the others total 12
		// = 7 + 5, and has six tokens in all.
		assertTrue(t, t.startsWith("Oslo 42 Rome 20 ") && t.endsWith(" 12") && t.split(" ").length == 6);
	}
}
