/*
 * Builds a catalog with a query on SALES and a catalog summary SumAmount, then designs a report
 * grouped on CITY. The report shows the city in each group header and the summary in each group
 * footer. The report is run with JREngine and exported to text, and the whitespace-collapsed text
 * must list each group once with its sum. The javacompiler property is set only around the run,
 * because the summary is compiled then.
 */
package jet.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.bean.JREngine;
import jet.formula.javacompiler.JavaCompilerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report that groups the rows by a column, with the group value in the group header and a
 * catalog summary in the group footer, and exports it to text.
 */
public class RunGroupedReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupedReportShowsEachGroupAndItsSum() throws Exception {
		String url = "jdbc:hsqldb:mem:rungrouped";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 7)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 32)");
		String dir = tmp.getRoot().getPath();

		// Only the catalog of this Designer is used; the report is designed through a
		// MultiUserDesigner that reads the saved catalog.
		CatalogAPI cat = new Designer(dir, "test.cat", null).catapi;
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// Sum (function 2) of AMOUNT by CITY
		assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// The group is inserted on the report's page, grouping on the column CITY.
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		// The group's own header and footer are found through the group handle rather than the
		// report's.
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		String city = d.insert(null, header, Designer.DBFIELD, null, "CITY");
		assertNotNull(d.getError(), city);
		// SumAmount is the catalog summary over AMOUNT by CITY, so its footer value is the sum for
		// the current group.
		String sum = d.insert(null, footer, Designer.SUMMARY, null, "SumAmount");
		assertNotNull(d.getError(), sum);
		assertTrue(d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.set(sum, "Width", 1.4) && d.set(sum, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		// the catalog summary is compiled to Java: with the JDK's compiler in this process
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File out = new File(dir, "sales.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Worked result: Lima has 7, and Oslo has 10 + 32 = 42. Lima comes first even though an
		// Oslo row was inserted before it.
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// groups in order of the city, each with its header value and its footer sum
		assertTrue(text, text.replaceAll("\\s+", " ").trim().equals("Lima 7 Oslo 42"));
		c.close();
		System.clearProperty("javacompiler");
		JavaCompilerProvider.setJavaCompiler(null);
	}
}
