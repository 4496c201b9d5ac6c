/*
 * Builds a catalog and a report on an in-memory HSQLDB table through the designer API, runs the
 * report with JREngine and checks the exported text. The catalog holds a query on SALES, the
 * parameter pBonus and five formulas, some of which use other formulas or a group total. The
 * report groups by CITY, with four formulas in the detail and one total in the group footer. The
 * compiler property and the provider are set before the run and restored in finally.
 */
package jet.formula;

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
 * Runs a report whose detail shows catalog formulas computed on each row and whose group footer
 * shows a formula total of the group, and exports it to text.
 */
public class FormulaReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formulaFieldsAreComputedPerRowAndPerGroup() throws Exception {
		String url = "jdbc:hsqldb:mem:fmlreport";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		// The nets (QTY * PRICE) are 3 and 60 for Oslo and 10 for Lima, so the Oslo group total is
		// 63.
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), QTY INTEGER, PRICE DOUBLE)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 2, 1.5)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 20, 0.5)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 30, 2.0)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// An insert that fails gives null, and getError then supplies the reason as the assertion
		// message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("pBonus", "Bonus", null, "Integer", "1"));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "QTY");
		fields.add("SALES", "PRICE");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertNotNull(cat.getError(), cat.insert("Net", "@QTY * @PRICE", (String) null));
		// Only rows with QTY over 10 show a city prefix: Lima (20) gives LI, Oslo (30) gives OS,
		// and Oslo (2) gives small.
		assertNotNull(cat.getError(), cat.insert("Label", "if @QTY > 10 then UpperCase(Left(@CITY, 2)) else \"small\"", (String) null));
		assertNotNull(cat.getError(), cat.insert("Plus", "@Net + @pBonus", (String) null));
		assertNotNull(cat.getError(), cat.insert("CityNet", "Sum(@Net, @CITY)", (String) null));
		// Divides a row's Net by its city's total: 60 / 63 * 100 = 95.24 and 3 / 63 * 100 = 4.76,
		// and Lima's only row gives 100.
		assertNotNull(cat.getError(), cat.insert("Share", "@Net / Sum(@Net, @CITY) * 100", (String) null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		String[] names = { "Net", "Label", "Plus", "Share" };
		for (int i = 0; i < names.length; i++) {
			String h = d.insert(null, detail, Designer.FORMULA, null, names[i]);
			assertNotNull(d.getError(), h);
			// X steps by 1.5 and the width is 1.4, so the four cells sit side by side and export
			// in this order on one line.
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		String total = d.insert(null, footer, Designer.FORMULA, null, "CityNet");
		assertNotNull(d.getError(), total);
		assertTrue(d.set(total, "Width", 1.4) && d.set(total, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		// The property and the provider are changed together and both are undone in finally, so
		// this compiler choice does not reach other tests.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.setParamValues("pBonus=100");
			engine.runReport(true);
			File out = new File(dir, "sales.txt");
			assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			// Runs of whitespace are folded to single spaces, so the checks do not depend on
			// column padding.
			String t = text.replaceAll("\\s+", " ").trim();
			// Lima, its row and its total; then Oslo's two rows in either order and its total; a
			// row's share of its group's total
			assertTrue(text, t.startsWith("10.00 LI 110.00 100.00 10.00 ") && t.endsWith(" 63.00"));
			assertTrue(text, t.contains("60.00 OS 160.00 95.24") && t.contains("3.00 small 103.00 4.76"));
		} finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}
}
