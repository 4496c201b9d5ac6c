/*
 * Registers a formula Net = QTY * PRICE and a summary AllQty over QTY in a catalog on an in-memory
 * table, then designs a report with Net in the detail and AllQty in the report footer. The
 * compiler setting is cleared before the run so that the default is used, and it is reset
 * afterwards. The run is exported to text and the whole output is compared with the expected
 * values.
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
 * Runs a report with a formula field and a summary with no compiler setting, so its formulas are
 * compiled by the default command-line javac of the running JDK.
 */
public class DefaultCompilerReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formulaAndSummaryRunWithTheDefaultCompiler() throws Exception {
		String url = "jdbc:hsqldb:mem:defaultjavac";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (QTY INTEGER, PRICE DOUBLE)");
		st.execute("INSERT INTO SALES VALUES (2, 1.5)");
		st.execute("INSERT INTO SALES VALUES (20, 0.5)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "QTY");
		fields.add("SALES", "PRICE");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// For the two rows, Net gives 2 × 1.5 = 3.00 and 20 × 0.5 = 10.00.
		assertNotNull(cat.getError(), cat.insert("Net", "@QTY * @PRICE", (String) null));
		// The footer total expected below is 2 + 20 = 22.
		assertNotNull(cat.getError(), cat.insert("AllQty", "QTY", 2, null, null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String net = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.FORMULA, null, "Net");
		String all = d.insert(null, d.getHandles(rpt, Designer.REPORTFOOTER, -1)[0], Designer.SUMMARY, null, "AllQty");
		assertNotNull(d.getError(), net);
		assertNotNull(d.getError(), all);
		assertTrue(d.set(net, "Width", 1.4) && d.set(net, "Height", 0.25) && d.set(all, "Width", 1.4)
				&& d.set(all, "Height", 0.25) && d.save(rpt));

		// Clearing both the system property and the provider's compiler leaves the engine to
		// choose its default compiler.
		System.clearProperty("javacompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			// Collapsing all whitespace gives the two Net lines and the footer total: "3.00 10.00
			// 22".
			assertEquals("3.00 10.00 22", text.replaceAll("\\s+", " ").trim());
		} finally {
			c.close();
			// The provider's compiler is cleared again even on failure, so later tests do not get
			// a compiler set during this run.
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}
}
