/*
 * Sets up a shared HSQLDB in-memory database and a catalog on it, then adds queries from SQL files
 * or a stored procedure and runs reports on them. catalog refills the STOCK table with four rows
 * and registers a Java procedure. It then makes sql.cat in the given folder with a JDBC connection
 * and three parameters: pCity, pMin and pOrder. report designs and saves a one-field report on a
 * named query and returns its file; run executes that file with name=value parameters. run gives
 * back the text output on one line, or the engine's error after "refused". One test skips the
 * engine and resolves the SQL itself, then runs it on the database.
 */
package jet.universe.psql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Catalog queries given as SQL text and stored procedures: each is added to the catalog through
 * the catalog API, and a report on it runs with the parameter values given at run time.
 */
public class ImportedSqlJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A named in-memory database, so every connection with this URL in the JVM sees the same
	 * tables; this is why catalog drops STOCK first.
	 */
	static final String URL = "jdbc:hsqldb:mem:sqlqimport";

	static CatalogAPI catalog(String dir) throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement st = c.createStatement();
		// Each test starts from the same four rows, whatever an earlier test left.
		st.execute("DROP TABLE STOCK IF EXISTS");
		st.execute("CREATE TABLE STOCK (NAME VARCHAR(20), CITY VARCHAR(20), QTY INTEGER)");
		st.execute("INSERT INTO STOCK VALUES ('bolt', 'Oslo', 5)");
		st.execute("INSERT INTO STOCK VALUES ('nut', 'Lima', 12)");
		st.execute("INSERT INTO STOCK VALUES ('gear', 'Lima', 30)");
		// The doubled quote stores the city O'Hare, which the quoting checks rely on.
		st.execute("INSERT INTO STOCK VALUES ('pin', 'O''Hare', 7)");
		// STOCK_NAMES calls stockNames below; HSQLDB supplies the Connection as its first
		// argument, so the SQL call takes only the city and the minimum.
		st.execute("CREATE ALIAS STOCK_NAMES FOR \"jet.universe.psql.ImportedSqlJobsTest.stockNames\"");
		// the metadata lists the procedure and its parameters once its class is granted
		st.execute("GRANT ALL ON CLASS \"jet.universe.psql.ImportedSqlJobsTest\" TO PUBLIC");
		st.close();
		c.close();
		CatalogAPI cat = new MultiUserDesigner(dir, "sql.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// Adds the JDBC connection conn to the default data source; a null handle fails the test
		// with the API's error.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", URL, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		// Each parameter gets a name, a label, a type name and a default value; e.g. pMin is an
		// Integer defaulting to 0, and pCity defaults to Oslo.
		assertNotNull(cat.getError(), cat.insert("pCity", "City", null, "String", "Oslo"));
		assertNotNull(cat.getError(), cat.insert("pMin", "Min", null, "Integer", "0"));
		assertNotNull(cat.getError(), cat.insert("pOrder", "Order", null, "String", "QTY"));
		return cat;
	}

	/** A report on the query listing the field, designed once. */
	static String report(String dir, String query, String field) throws Exception {
		MultiUserDesigner d = new MultiUserDesigner(dir, "sql.cat");
		String rpt = d.create("r" + query, null, query);
		assertNotNull(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, field);
		assertNotNull(d.getError(), name);
		assertTrue(d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25));
		assertTrue(d.getError(), d.save(rpt));
		// The full path of the report file, which run passes to the engine as it is.
		return d.getReportFileName(rpt);
	}

	/** The text of the report run with the parameter values, or why it was refused. */
	static String run(String dir, String report, String params) throws Exception {
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "sql.cat").getPath());
		engine.setReportName(report);
		// Values come as comma-separated name=value pairs, e.g. pCity=Lima.
		engine.setParamValues(params);
		engine.runReport(true);
		File out = new File(dir, "out.txt");
		// A false export means the run failed; the engine's thread error tells why.
		if (!engine.exportToText(out.getPath(), false, false, ','))
			return "refused: " + engine.getThreadError();
		// Trimming and collapsing whitespace puts the rows on one line, e.g. nut and gear on two
		// lines become "nut gear".
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
	}

	@Test
	public void importedSqlQueryRunsWithTheParameterValue() throws Exception {
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = catalog(dir);
		File sql = new File(dir, "stock.sql");
		Files.write(sql.toPath(), "SELECT NAME, QTY FROM STOCK WHERE CITY = @pCity ORDER BY QTY".getBytes(StandardCharsets.UTF_8));
		assertNotNull(cat.getError(), cat.insertSql(cat.getDefaultDataSourceName(), "sqlStock", sql.getPath()));
		assertTrue(cat.getError(), cat.save());
		// With pCity=Lima the rows are nut (12) and gear (30), ordered by QTY; the default Oslo
		// would give bolt instead.
		assertEquals("nut gear", run(dir, report(dir, "sqlStock", "NAME"), "pCity=Lima"));
	}

	/** The stored procedure of the test database: the names of the stock of a city above a quantity. */
	public static String stockNames(Connection c, String city, int min) throws SQLException {
		// The procedure queries STOCK through the connection it is handed.
		PreparedStatement ps = c.prepareStatement("SELECT NAME FROM STOCK WHERE CITY = ? AND QTY > ? ORDER BY QTY");
		ps.setString(1, city);
		ps.setInt(2, min);
		ResultSet rs = ps.executeQuery();
		StringBuffer names = new StringBuffer();
		while (rs.next())
			names.append(names.length() > 0 ? "+" : "").append(rs.getString(1));
		ps.close();
		return names.toString();
	}

	/**
	 * The procedure's IN parameters become catalog parameters (named after the procedure, as
	 * HSQLDB names them @p1, @p2) that the run gives values to; a value of the wrong type is refused.
	 */
	@Test
	public void storedProcedureRunsWithTheParameterValue() throws Exception {
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = catalog(dir);
		// STOCK_NAMES is added as the query procStock, declared as returning a result.
		String h = cat.insert(cat.getDefaultDataSourceName(), "procStock", null, null, "STOCK_NAMES", null,
				DatabaseMetaData.procedureReturnsResult, false);
		assertNotNull(cat.getError(), h);
		// the result column of an HSQLDB CALL is named @p0
		cat.rename("@p0", "NAMES", 4);
		assertTrue(cat.getError(), cat.save());
		// The report lists the renamed result column NAMES.
		String rpt = report(dir, "procStock", "NAMES");
		// each IN parameter has its catalog parameter; the values go to the call as JDBC
		// parameters, the quote of O'Hare as it is
		assertEquals("pin", run(dir, rpt, "procStock_@p1=O'Hare,procStock_@p2=5"));
		// x is not an integer for the second parameter, so the run is refused.
		assertTrue(run(dir, rpt, "procStock_@p1=Lima,procStock_@p2=x").startsWith("refused"));
	}

	/**
	 * The parameters of the given SQL get their values in place, as the engine resolves it: a
	 * string quoted with its quote doubled, a number as it is, a name used twice at both places,
	 * and a name after ':' raw.
	 */
	@Test
	public void parametersOfTheSqlTextAreResolvedByTheirType() throws Exception {
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = catalog(dir);
		String ds = cat.getDefaultDataSourceName();
		File sql = new File(dir, "stock2.sql");
		// @pCity appears at two places, and :pOrder is put into ORDER BY raw.
		Files.write(sql.toPath(), ("SELECT NAME FROM STOCK WHERE (CITY = @pCity AND QTY > @pMin) OR NAME = @pCity"
				+ " ORDER BY :pOrder").getBytes(StandardCharsets.UTF_8));
		assertNotNull(cat.getError(), cat.insertSql(ds, "sqlTwice", sql.getPath()));
		JetUUniverse unvs = JetUUniverse.GetCurrentUniverse();
		JetUConnection conn = unvs.getDatabase(ds).getConnection();
		FileQuery q = conn.GetFileQueryByResourceName("sqlTwice").getFileQuery();
		assertTrue(q.parseStatement(unvs, ds, conn));
		Hashtable pairs = q.getParameterValuePairs();
		// pCity is counted once though used twice, so there are three pairs for the three names.
		assertEquals(3, pairs.size());
		// Values are keyed by the upper-case resource name; PORDER gets the raw text QTY DESC.
		String[][] values = { { "PCITY", "O'Hare" }, { "PMIN", "5" }, { "PORDER", "QTY DESC" } };
		for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
			JetUParameter p = (JetUParameter) e.nextElement();
			ParamDesc desc = p.getParamDesc();
			for (int i = 0; i < values.length; i++)
				if (values[i][0].equals(p.getResourceNameInUpperCase()))
					desc.setValue(values[i][1], Locale.US);
			// The description with its new value is stored for its parameter, and
			// getResolvedStatement uses that value.
			pairs.put(p, desc);
		}
		String resolved = q.getResolvedStatement(unvs, ds, conn);
		assertEquals("SELECT NAME FROM STOCK WHERE (CITY = 'O''Hare' AND QTY > 5) OR NAME = 'O''Hare'"
				+ " ORDER BY QTY DESC", resolved);
		// The resolved text runs on the database as it is. Only pin matches, being in O'Hare with
		// QTY 7 above 5, and no row is named O'Hare.
		Connection c = DriverManager.getConnection(URL, "sa", "");
		ResultSet rs = c.createStatement().executeQuery(resolved);
		assertTrue(rs.next());
		assertEquals("pin", rs.getString(1));
		assertTrue(!rs.next());
		c.close();
	}

	/** SQL the database refuses, a missing file and an unknown procedure add nothing. */
	@Test
	public void badSqlAndUnknownProcedureAreRefused() throws Exception {
		String dir = tmp.getRoot().getPath();
		CatalogAPI cat = catalog(dir);
		String ds = cat.getDefaultDataSourceName();
		File sql = new File(dir, "bad.sql");
		Files.write(sql.toPath(), "SELECT NOPE FROM STOCK WHERE CITY = @pCity".getBytes(StandardCharsets.UTF_8));
		// NOPE is not a column of STOCK, so the database refuses the SQL and insertSql returns
		// null.
		assertNull(cat.insertSql(ds, "sqlBad", sql.getPath()));
		// indexOf > 0 requires the phrase to appear somewhere after the start of the error text.
		assertTrue(cat.getError(), cat.getError().indexOf("not a valid") > 0);
		// none.sql was never written.
		assertNull(cat.insertSql(ds, "sqlNone", new File(dir, "none.sql").getPath()));
		assertTrue(cat.getError(), cat.getError().indexOf("cannot be found") > 0);
		assertNull(cat.insert(ds, "procNone", null, null, "NO_SUCH_PROC", null,
				DatabaseMetaData.procedureReturnsResult, false));
		// The failed adds leave the catalog with only its three parameters, in this order.
		assertEquals("[pCity, pMin, pOrder]", java.util.Arrays.asList(cat.getParameter()).toString());
		// No queriable named procNone was left in the data source.
		assertNull(JetUUniverse.GetCurrentUniverse().getQueriableByResourceName(ds, "procNone"));
	}
}
