/*
 * Builds a catalog and a report by hand against an in-memory HSQLDB table of two people, then runs
 * the report with the engine bean and checks the exported text. The steps must run in a fixed
 * order. The table comes first, so the catalog's connection can point at the same mem URL. The
 * query is built on the catalog's table. The report is created from the saved query. Only after
 * both are saved does the engine read them from the temporary folder.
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
import jet.controls.JetContainable;
import jet.report.JetRptDBField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report designed with the design API on an in-memory database with the engine and exports
 * the result to text.
 */
public class RunReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void designedReportRunsAndExportsTheRowsToText() throws Exception {
		String url = "jdbc:hsqldb:mem:runreport";
		// Loading the driver class lets DriverManager resolve the hsqldb URL both here and in the
		// catalog's connection.
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		Designer d = new Designer(dir, "test.cat", null);
		CatalogAPI cat = d.catapi;
		String ds = cat.getDefaultDataSourceName();
		// A catalog call is taken as failed when it returns null, and getError supplies the reason
		// as the assertion message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertTrue(cat.getError(), cat.save());
		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		// the two fields of the query side by side in the detail section
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String[] names = d.getDBFields(rpt);
		// Each query field is placed at X = 1.5 * i. With two fields that is 0 and 1.5, so the 1.4
		// wide fields sit side by side with a 0.1 gap.
		for (int i = 0; i < names.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(names[i]);
			((JetContainable) d.getObj(detail)).add(field);
			// The field is added to the container directly, so it is registered under the handle
			// form detail.instName for the set calls below to address it.
			String h = detail + '.' + field.getInstName();
			d.handles.put(h, field);
			assertTrue(d.set(h, "X", 1.5 * i) && d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		}
		// The report must be saved before the engine, which reads it from disk, can run it.
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		// Same folder and catalog name the Designer was given.
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		File out = new File(dir, "people.txt");
		// On failure the engine's thread error becomes the message. The comma is the separator
		// between fields.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// No parameter filters the query, so both rows must appear.
		assertTrue(text, text.contains("Alice") && text.contains("Oslo") && text.contains("Bob") && text.contains("Lima"));
		c.close();
	}
}
