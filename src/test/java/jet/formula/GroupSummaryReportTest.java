/*
 * Each test builds an in-memory SALES table, a catalog with a query, five per-city summaries and
 * one overall sum, and a report grouped by CITY. run executes the report with JREngine and returns
 * the exported text with whitespace folded. The expected strings list the group footers in city
 * order, each with count, average, maximum, minimum and distinct count, and end with the grand
 * total.
 */
package jet.formula;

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
 * Runs a report grouped by city with Count, Average, Maximum, Minimum and DistinctCount summaries
 * in the group footer and a grand total in the report footer, and exports it to text.
 */
public class GroupSummaryReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupFootersShowEachSummaryAndReportFooterTheGrandTotal() throws Exception {
		// Lima (null skipped): count 1, average 7.00, max 7, min 7, distinct 1; Oslo: 3, 17.33, 32,
		// 10, 2; total 59
		assertEquals("1 7.00 7 7 1 3 17.33 32 10 2 59", run("grpsummary", ""));
	}

	@Test
	public void aGroupOfNullsCountsNoneAndShowsNoAverage() throws Exception {
		// Kyiv holds only null amounts: count 0, distinct count 0 and no average, maximum or minimum
		String t = run("grpnulls", "('Kyiv', NULL)");
		assertTrue(t, t.startsWith("0 0 1 7.00 7 7 1 ") && t.endsWith(" 59"));
	}

	/**
	 * db names a separate in-memory database for each test, so one test's CREATE TABLE does not
	 * meet the other's table; moreRows is a VALUES list inserted twice, or empty for none.
	 */
	private String run(String db, String moreRows) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 32)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		// a null amount: Count and Average skip it
		st.execute("INSERT INTO SALES VALUES ('Lima', NULL)");
		if (moreRows.length() > 0) {
			st.execute("INSERT INTO SALES VALUES " + moreRows);
			st.execute("INSERT INTO SALES VALUES " + moreRows);
		}
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// Count 1, Minimum 3, Maximum 4, DistinctCount 5, Average 6 of AMOUNT by CITY; Sum 2 of all
		String[] names = { "CntAmount", "AvgAmount", "MaxAmount", "MinAmount", "DstAmount" };
		int[] funcs = { 1, 6, 4, 3, 5 };
		// CITY as the group field makes each of these summaries per city; AllAmount passes null
		// and so totals every row.
		for (int i = 0; i < names.length; i++)
			assertNotNull(cat.getError(), cat.insert(names[i], "AMOUNT", funcs[i], "CITY", null));
		assertNotNull(cat.getError(), cat.insert("AllAmount", "AMOUNT", 2, null, null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		for (int i = 0; i < names.length; i++) {
			String h = d.insert(null, footer, Designer.SUMMARY, null, names[i]);
			assertNotNull(d.getError(), h);
			// Footer cells are placed 1.5 apart, so they export left to right in the order of
			// names.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		String rptFooter = d.getHandles(rpt, Designer.REPORTFOOTER, -1)[0];
		// The report footer prints once after the last group, which is why 59 ends the text.
		String all = d.insert(null, rptFooter, Designer.SUMMARY, null, "AllAmount");
		assertNotNull(d.getError(), all);
		assertTrue(d.set(all, "Width", 1.4) && d.set(all, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		// The compiler property and the provider are restored in finally, so this setting does not
		// reach other tests.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim();
		} finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}
}
