/*
 * Checks that a failure raised while rows are fetched reaches the program running the report, both
 * as error code -1 and as a thread error. assertRunFails builds a one-row table T, a catalog query
 * on it and a catalog formula F placed in the detail section, then runs the report through run.
 * For the dropped table, a first run must succeed before the table is dropped through the still
 * open connection. For the failing formula there is no first run. The Java compiler is chosen
 * through a system property for these runs only and reset in finally.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.formula.javacompiler.JavaCompilerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A run whose data cannot be fetched fails for the program running it: the error raised while the
 * rows are fetched reaches the engine's error code and thread error.
 */
public class FetchErrorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tableDroppedBeforeTheRunFailsTheRun() throws Exception {
		// The formula itself is fine, so only the dropped table can fail the second run.
		assertRunFails("fetchdropped", "@N + 1", "DROP TABLE T");
	}

	@Test
	public void formulaFailingInTheFetchFailsTheRun() throws Exception {
		// The Java literal gives the formula @N \ 0, which must fail the run on the single row N =
		// 1.
		assertRunFails("fetchformula", "@N \\ 0", null);
	}

	/**
	 * A report of the detail formula F over table T(N) runs; after the statement given, or with
	 * the failing formula, the run fails.
	 */
	private void assertRunFails(String db, String formula, String sql) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE T (N INTEGER)");
		st.execute("INSERT INTO T VALUES (1)");
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "T", null, "PUBLIC", "T", CatalogAPI.TABLE, null));
		assertNotNull(cat.getError(), cat.insert("qry", new QueryFieldInfo("T", "N"), null, null, null));
		// The formula F placed in the detail section below, so it is evaluated for each fetched
		// row.
		assertNotNull(cat.getError(), cat.insert("F", formula, (String) null));
		assertTrue(cat.getError(), cat.save());
		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("t", null, "qry");
		String h = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.FORMULA, null, "F");
		assertTrue(d.getError(), d.set(h, "Width", 1.4) && d.set(h, "Height", 0.25) && d.save(rpt));

		// The property is set before the provider is reset with null. In finally it is cleared
		// before the provider is reset again, so later tests do not run with this choice.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			if (sql != null) {
				// The first run must succeed, so the failure after the statement comes from the
				// statement and not from the setup.
				assertEquals(0, run(dir, d.getReportFileName(rpt)));
				st.execute(sql);
			}
			assertEquals(-1, run(dir, d.getReportFileName(rpt)));
		} finally {
			// Closed in finally so the connection goes even when an assertion fails.
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}

	/** Runs the report as a program embedding the engine does; the error code it reads. */
	private int run(String dir, String report) {
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(report);
		engine.runReport(true);
		int code = engine.getEngineErrorCode();
		// Code 0 must come with no thread error, and a nonzero code with one.
		assertEquals(code == 0, engine.getThreadError() == null);
		// The error code is read before exit.
		engine.exit();
		return code;
	}
}
