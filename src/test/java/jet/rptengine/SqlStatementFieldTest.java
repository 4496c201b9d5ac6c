/*
 * Creates an in-memory HSQLDB table of two cities and registers it in a new catalog with a query
 * whose where clause holds an IN list and a comparison. It then builds a report on that query with
 * a group by city and a word-wrapped special field showing the SQL statement, runs it with the
 * engine and checks the text export. The order matters: the catalog is saved before the designer
 * creates the report, and the report is saved before the engine loads both files from the
 * temporary folder.
 */
package jet.rptengine;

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
import jet.api.QueryAndInfo;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.report.JetRptSystemField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A word-wrapped special field showing the SQL statement of a query with an IN list, run and
 * exported to text.
 */
public class SqlStatementFieldTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wrappedStatementShowsTheTextAfterTheInListOnce() throws Exception {
		String url = "jdbc:hsqldb:mem:sqlstatementfield";
		Class.forName("org.hsqldb.jdbcDriver");
		// The catalog's connection uses this same URL, so the engine reads these two rows; c stays
		// open until the end of the test.
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), QTY INTEGER)");
		st.execute("INSERT INTO SALES VALUES ('Oslo', 2)");
		st.execute("INSERT INTO SALES VALUES ('Lima', 20)");
		String dir = tmp.getRoot().getPath();

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		CatalogAPI cat = d.getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "QTY");
		// The last argument links each condition to the next, AND after the IN list and END on the
		// last one, which gives (SALES.CITY IN ('Oslo','Lima') AND SALES.QTY>1) in the statement.
		QueryAndInfo where = new QueryAndInfo();
		where.add("SALES.CITY", "in", "('Oslo','Lima')", "AND");
		where.add("SALES.QTY", ">", "1", "END");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, where));
		assertTrue(cat.getError(), cat.save());

		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		// the group sorts the statement by the city, after the IN list
		assertNotNull(d.getError(), d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY"));
		String header = d.getHandles(rpt, Designer.REPORTHEADER, -1)[0];
		// a special field put in the section as a designer does; type 14 shows the SQL statement
		JetRptSystemField sql = new JetRptSystemField();
		sql.setEditable();
		((JetContainable) d.getObj(header)).add(sql);
		// The field was added to the section directly rather than through the designer, so its
		// handle (the section's handle, a dot and its instance name) is registered by hand for
		// d.set to find it.
		String h = header + '.' + sql.getInstName();
		d.handles.put(h, sql);
		assertTrue(d.set(h, "FieldType", 14) && d.set(h, "WordWrap", true) && d.set(h, "Width", 2.0) && d.set(h, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File txt = new File(dir, "sales.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(txt.getPath(), false, true, ','));
		String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
		// Collapsing every run of white space undoes the word wrap, so the statement must appear
		// whole and exactly once in the export.
		assertEquals(text, "SELECT SALES.CITY FROM SALES WHERE (SALES.CITY IN ('Oslo','Lima') AND SALES.QTY>1) ORDER BY SALES.CITY ASC",
				text.replaceAll("\\s+", " ").trim());
		c.close();
	}
}
