/*
 * Sets up, for each test, a saved catalog on an in-memory HSQLDB table ITEMS holding one row
 * (bolt, 10.0), with a query qry on both columns and a formula Tax. Each test then opens the
 * catalog again from disk through its own MultiUserDesigner and runs a catalog job. report() saves
 * a one-field report on a query, and run() has JREngine execute it against shop.cat and export it
 * to text. Setup and teardown also set and clear the javacompiler property, so that formulas
 * compile with SysCompiler during these tests only.
 */
package jet.api;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Catalog jobs through the public catalog API: a rename carried into the reports that use the
 * renamed object, and queries read from SQL files.
 */
public class CatalogAPIJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept open for the whole test so that close can drop ITEMS through it.
	 */
	private Connection c;
	/**
	 * Folder holding shop.cat and the saved reports; run() needs it to find the catalog again.
	 */
	private String dir;

	/** A saved catalog with the query qry on the table ITEMS and the formula Tax. */
	@Before
	public void catalog() throws Exception {
		String url = "jdbc:hsqldb:mem:catapijobs";
		Class.forName("org.hsqldb.jdbcDriver");
		c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ITEMS (NAME VARCHAR(20), PRICE DOUBLE)");
		st.execute("INSERT INTO ITEMS VALUES ('bolt', 10.0)");
		dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "shop.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Each catalog insert is asserted non-null, with the catalog's error text as the failure
		// message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "ITEMS", null, "PUBLIC", "ITEMS", CatalogAPI.TABLE, null));
		QueryFieldInfo fields = new QueryFieldInfo("ITEMS", "NAME");
		fields.add("ITEMS", "PRICE");
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// Tax multiplies the row's PRICE by 0.2, so for bolt it gives 10.0 * 0.2 = 2.0.
		assertNotNull(cat.getError(), cat.insert("Tax", "@PRICE * 0.2", (String) null));
		// Must succeed before any test starts, because every test reads shop.cat back from disk
		// rather than using this CatalogAPI.
		assertTrue(cat.getError(), cat.save());
		// the formulas of the catalog are compiled with the JDK's own compiler
		System.setProperty("javacompiler", "SysCompiler");
		// The provider is reset after the property is set, and the same pair runs in reverse in
		// close.
		JavaCompilerProvider.setJavaCompiler(null);
	}

	@After
	public void close() throws Exception {
		// The named in-memory database keeps its tables between tests in the same JVM, so without
		// this drop the next setup's CREATE TABLE ITEMS would fail.
		c.createStatement().execute("DROP TABLE ITEMS");
		c.close();
		// Clearing the property and resetting the provider keeps SysCompiler from carrying over
		// into later tests.
		System.clearProperty("javacompiler");
		JavaCompilerProvider.setJavaCompiler(null);
	}

	/** Saves a report on the query with the field in its detail and gives its file. */
	private static String report(MultiUserDesigner d, String query, int type, String field) {
		// The report is named "r" plus the query, for example rqry, so each query gets its own
		// report.
		String rpt = d.create("r" + query, null, query);
		// The field goes into the first detail section; type selects formula or column, and field
		// names the catalog formula or the column.
		String h = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], type, null, field);
		assertNotNull(d.getError(), h);
		assertTrue(d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));
		return d.getReportFileName(rpt);
	}

	/** Runs the report and gives its text. */
	private String run(String report) throws Exception {
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "shop.cat").getPath());
		engine.setReportName(report);
		engine.runReport(true);
		// The text file is written beside the report file, under the report's file name plus .txt.
		File out = new File(report + ".txt");
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, true, ','));
		// Whitespace runs collapse to one space and the ends are trimmed, so a report with one
		// field and one row compares equal to a single value.
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replaceAll("\\s+", " ").trim();
	}

	@Test
	public void renamedFormulaIsCarriedIntoTheReportThatUsesIt() throws Exception {
		MultiUserDesigner d = new MultiUserDesigner(dir, "shop.cat");
		MultiUserCatalogAPI cat = d.getMultiUserCatalogAPI();
		assertTrue(cat.getError(), cat.refreshReference());
		String report = report(d, "qry", Designer.FORMULA, "Tax");
		// The rename's return value is not used; success is judged by getError afterwards.
		cat.rename("Tax", "VAT", 9);
		assertTrue(cat.getError(), cat.getError() == null && cat.save());

		// Saving the renamed catalog rewrote the report that used Tax and left a .bak copy beside
		// it.
		assertTrue(new File(report + ".bak").exists());
		// 2.00 is 10.0 * 0.2, so the rewritten report still finds the formula under its new name
		// VAT.
		assertEquals("2.00", run(report));
	}

	@Test
	public void sqlFileQueriesGiveTheirRows() throws Exception {
		File sql = tmp.newFile("items.sql");
		Files.write(sql.toPath(), "SELECT NAME, PRICE FROM ITEMS".getBytes(StandardCharsets.UTF_8));
		MultiUserCatalogAPI cat = new MultiUserDesigner(dir, "shop.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// The single-user form takes no holder.
		assertNotNull(cat.getError(), cat.insertSql(ds, "fq", sql.getPath()));
		// the multi-user form: data source, name, file and the user that holds it until saved
		assertNotNull(cat.getError(), cat.insertSql(ds, "userfq", sql.getPath(), "ann"));
		// Saved under the same user that holds userfq.
		assertTrue(cat.getError(), cat.save("ann"));

		MultiUserDesigner d = new MultiUserDesigner(dir, "shop.cat");
		// Both queries read the same SQL file, so each report shows the one NAME value bolt.
		assertEquals("bolt", run(report(d, "fq", Designer.DBFIELD, "NAME")));
		assertEquals("bolt", run(report(d, "userfq", Designer.DBFIELD, "NAME")));
	}

	@Test
	public void tableIsRenamedByItsTypeCode() throws Exception {
		CatalogAPI cat = new MultiUserDesigner(dir, "shop.cat").getMultiUserCatalogAPI();
		// The table is named through CatalogAPI.TABLE, the same code it was inserted with.
		cat.rename("ITEMS", "GOODS", CatalogAPI.TABLE);
		assertTrue(cat.getError(), cat.getError() == null);
		// A handle found under GOODS shows the table now answers to its new name.
		assertNotNull(cat.getHandle("GOODS", CatalogAPI.TABLE));
	}
}
