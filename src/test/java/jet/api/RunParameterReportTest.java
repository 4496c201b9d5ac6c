/*
 * Defines a catalog parameter pCity with the default value Oslo and a query whose condition
 * compares PEOPLE.CITY to @pCity. It designs a report showing NAME and runs it with JREngine,
 * giving pCity=Lima at run time. Only Bob's row must be in the text export.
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report whose query filters by a catalog parameter, with the value given at run time.
 */
public class RunParameterReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parameterValueGivenAtRunTimeFiltersTheRows() throws Exception {
		String url = "jdbc:hsqldb:mem:runparam";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new Designer(dir, "test.cat", null).catapi;
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		// pCity is a String parameter that defaults to Oslo; with the default, only Alice would
		// appear.
		assertNotNull(cat.getError(), cat.insert("pCity", "City", null, "String", "Oslo"));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		QueryAndInfo where = new QueryAndInfo();
		where.add("PEOPLE.CITY", "=", "@pCity", "END");
		// The query's where condition refers to the parameter through @pCity.
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, where));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("people", null, "qry");
		assertNotNull(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, "NAME");
		assertNotNull(d.getError(), name);
		assertTrue(d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));

		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		// The run-time value replaces the default, so the filter becomes CITY = 'Lima' and matches
		// only Bob.
		engine.setParamValues("pCity=Lima");
		engine.runReport(true);
		File out = new File(dir, "people.txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Only trimmed, not collapsed, so the whole output must be exactly one field value.
		assertTrue(text, text.trim().equals("Bob"));
		c.close();
	}
}
