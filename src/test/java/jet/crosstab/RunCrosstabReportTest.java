/*
 * Builds and runs a single crosstab report end to end. It creates an in-memory HSQLDB SALES table
 * and fills it. It then writes a catalog holding the connection, the table and a query. Next it
 * builds a report with a crosstab in its header through MultiUserDesigner. Finally JREngine runs
 * the report, exports it to text, and the test compares that text with all whitespace collapsed.
 */
package jet.crosstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report holding a crosstab (rows by city, columns by year, Sum of the amount in the
 * cells) and exports it to text.
 */
public class RunCrosstabReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void crosstabShowsRowColumnValuesAndCellSums() throws Exception {
		// A fixed database name; this class has only one test, so nothing else uses it.
		String url = "jdbc:hsqldb:mem:runcrosstab";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), YR VARCHAR(4), AMOUNT INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 10)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 'Y2', 7)");
		// Oslo's two Y1 rows, 10 and 32, make its Y1 cell 42.
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y1', 32)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 'Y2', 5)");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "YR");
		fields.add("SALES", "AMOUNT");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// The crosstab is placed in the first handle of the report header.
		String header = d.getHandles(rpt, Designer.REPORTHEADER)[0];
		CTRowColFieldInfo[] cols = {new CTRowColFieldInfo("YR", "YR", CTRowColFieldInfo.ASCENDING, null)};
		CTRowColFieldInfo[] rows = {new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, null)};
		CTAggFieldInfo[] aggs = {new CTAggFieldInfo("SumAmount", "AMOUNT", CTAggFieldInfo.SUM)};
		assertNotNull(d.getError(), d.insert(header, "ct", cols, rows, aggs, null));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// The report was saved above because the engine loads it from the file named by
		// getReportFileName.
		engine.runReport(true);
		File out = new File(dir, "sales.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Collapsing whitespace makes the comparison independent of the export's column padding
		// and line breaks.
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ");
		// column values, then each row value with its cell sums and row total, then the column totals
		assertEquals("Y1 Y2 Total Lima 7.00 7.00 Oslo 42.00 5.00 47.00 Total 42.00 12.00 54.00", text.trim());
		c.close();
	}
}
