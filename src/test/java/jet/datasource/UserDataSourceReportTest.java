/*
 * Runs reports on user data sources, classes named in a catalog that return a result set for a
 * parameter string, against an in-memory HSQLDB table filled once in database. SqlUDS runs its
 * string as SQL and EnhancedUDS binds a host variable; both record in the static field last what
 * they were given, so tests can see whether and with what the class was called. Each test builds a
 * catalog in a temporary folder, inserts a data source, and saves. run, engine and save then write
 * a report file with the fields in its detail section, run JREngine on it, and export it to text
 * for comparison.
 */
package jet.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.MultiUserDesigner;
import jet.api.UDSColumnInfo;
import jet.bean.JREngine;
import jet.controls.JetNumber;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toolkit.db.EnhancedDataSourceInfo;

/**
 * A catalog holds a user data source (a class named in the catalog that returns a result set for
 * its parameter string); a report on it runs with the engine and is exported to text.
 */
public class UserDataSourceReportTest {

	/**
	 * One in-memory database name, shared by database and both data source classes so they all see
	 * the same PEOPLE table.
	 */
	static final String URL = "jdbc:hsqldb:mem:udsjob";

	/** Runs its parameter string as SQL on the test database; "FAIL..." fails, "NONE" gives no result set. */
	public static class SqlUDS implements JRUserDataSource {
		/**
		 * Static and shared by both classes, overwritten on every call; tests set it to null to
		 * tell whether a later step called the class at all.
		 */
		static String last;
		/**
		 * Each getResultSet opens a new connection into this field, which releaseResultSet then
		 * closes.
		 */
		Connection con;

		public ResultSet getResultSet(String parameter) throws JRUserDataSourceException {
			last = parameter;
			// The FAIL and NONE cases are checked before any connection is opened.
			if (parameter.startsWith("FAIL"))
				throw new JRUserDataSourceException(parameter);
			if (parameter.equals("NONE"))
				return null;
			try {
				con = DriverManager.getConnection(URL, "sa", "");
				return con.createStatement().executeQuery(parameter);
			} catch (SQLException e) {
				// Only the message of the SQL error is carried on.
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

		public void releaseResultSet() throws JRUserDataSourceException {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}
		}
	}

	/** Runs its parameter string with the value of the host variable @pCity bound in its place. */
	public static class EnhancedUDS extends SqlUDS implements JREnhancedUserDataSource {
		public Vector getParameterNames(String parameters) {
			Vector v = new Vector();
			// Takes everything after the first '@': "SELECT NAME FROM PEOPLE WHERE CITY = @pCity"
			// gives "pCity"; with no '@', indexOf gives -1 and the whole string is returned.
			v.add(parameters.substring(parameters.indexOf('@') + 1));
			return v;
		}

		public ResultSet getResultSet(String parameters, Hashtable hostValues, boolean bQueryImmediately) throws JRUserDataSourceException {
			// The run-time value is looked up under the upper-case name and recorded, e.g. "Rome".
			last = ((JRParameter) hostValues.get("PCITY")).getValue().toString();
			try {
				con = DriverManager.getConnection(URL, "sa", "");
				// The placeholder becomes a JDBC parameter and the value is bound as a string, so
				// the parameter string itself needs no quotes.
				PreparedStatement ps = con.prepareStatement(parameters.replace("@pCity", "?"));
				ps.setString(1, last);
				return ps.executeQuery();
			} catch (SQLException e) {
				throw new JRUserDataSourceException(e.getMessage());
			}
		}

		public EnhancedDataSourceInfo newUserDataSource(Frame parent, JRUDSHostVariableContainer parameters, JRUDSNameChecker checker, PODataSourceListener listener) {
			return null;
		}

		public EnhancedDataSourceInfo editUserDataSource(Frame parent, JRUDSHostVariableContainer parameters, JRUDSNameChecker checker, EnhancedDataSourceInfo oldInfo, PODataSourceListener listener) {
			return null;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void database() throws Exception {
		// Three people in three cities; every expected text below comes from these rows, e.g. Rome
		// excludes Carl, AGE > 40 keeps Bob and Carl.
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20), AGE INTEGER)");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo', 31)");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima', 42)");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Rome', 53)");
	}

	@Test
	public void reportOnUserDataSourceRunsAndExportsItsRows() throws Exception {
		// the data source has no connection: the class reads the data itself
		CatalogAPI cat = new MultiUserDesigner(tmp.getRoot().getPath(), "uds.cat").getMultiUserCatalogAPI();
		// With no column info the class is run at insert time to learn the columns; the query
		// excludes Rome, so Alice and Bob remain.
		assertNotNull(cat.getError(), cat.insert("people", SqlUDS.class.getName(), "SELECT NAME, AGE FROM PEOPLE WHERE CITY <> 'Rome'", (UDSColumnInfo) null));
		assertTrue(cat.getError(), cat.save());
		assertEquals("Alice 31 Bob 42", run("people", new String[] {"NAME", "AGE"}, null));
	}

	/**
	 * The fields take the names, types and positions of the columns of the result set, and keep
	 * their properties apart; a report on some of them, in another order, gets each field's own
	 * column.
	 */
	@Test
	public void fieldsFollowTheColumnsOfTheResultSet() throws Exception {
		CatalogAPI cat = catalog();
		assertNotNull(cat.getError(), cat.insert("people", SqlUDS.class.getName(), "SELECT NAME, CITY, AGE FROM PEOPLE ORDER BY AGE DESC", (UDSColumnInfo) null));
		assertTrue(cat.getError(), cat.save());
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(tmp.getRoot(), "uds.cat").getPath());
		Vector fields = u.getDatabase().getDataSourceByResourceName("people").getColumns();
		assertEquals(3, fields.size());
		// Fields follow the SELECT order, so the third field is AGE with 1-based column index 3.
		JetUUDSField age = (JetUUDSField) fields.elementAt(2);
		assertEquals("AGE", age.getResourceName());
		assertEquals(3, age.getColIndex());
		assertEquals(Types.INTEGER, age.getSqlType());
		assertEquals(Types.VARCHAR, ((JetUUDSField) fields.elementAt(1)).getColDesc().getSqlType());
		// a left padding given to a field by name leaves its column no currency
		((JetNumber) age.nameToProperty("padding-left")).set(5);
		assertFalse(age.getColDesc().isCurrency());
		// The report lists AGE before NAME, and the rows keep the ORDER BY AGE DESC of the query:
		// 53, 42, 31.
		assertEquals("53 Carl 42 Bob 31 Alice", run("people", new String[] {"AGE", "NAME"}, null));
	}

	/**
	 * With the columns given by the user, nothing runs when the data source is inserted; those
	 * columns are its fields, read from the result set when the report runs.
	 */
	@Test
	public void columnsGivenByTheUserAreTheFields() throws Exception {
		CatalogAPI cat = catalog();
		SqlUDS.last = null;
		UDSColumnInfo cols = new UDSColumnInfo("NAME", 1, Types.VARCHAR, "VARCHAR", 20, 20, 0, 10, 1, "");
		assertNotNull(cat.getError(), cat.insert("people", SqlUDS.class.getName(), "SELECT NAME FROM PEOPLE WHERE AGE > 40", cols));
		// Still null, so the insert never asked the class for a result set when columns were
		// given.
		assertNull(SqlUDS.last);
		assertTrue(cat.getError(), cat.save());
		assertEquals("Bob Carl", run("people", new String[] {"NAME"}, null));
	}

	/**
	 * A catalog parameter named in the parameter string is replaced by its default value when the
	 * data source is inserted, and by the value given at run time when the report runs.
	 */
	@Test
	public void parameterInTheParameterStringTakesItsValue() throws Exception {
		CatalogAPI cat = catalog();
		// The catalog parameter pCity, with the default Oslo.
		assertNotNull(cat.getError(), cat.insert("pCity", "City", null, "String", "Oslo"));
		assertNotNull(cat.getError(), cat.insert("people", SqlUDS.class.getName(), "SELECT NAME FROM PEOPLE WHERE CITY = '@pCity'", (UDSColumnInfo) null));
		assertEquals("SELECT NAME FROM PEOPLE WHERE CITY = 'Oslo'", SqlUDS.last);
		SqlUDS.last = null;
		// updateUDS runs the class again with the default substituted once more.
		assertTrue(cat.getError(), cat.updateUDS("people"));
		assertEquals("SELECT NAME FROM PEOPLE WHERE CITY = 'Oslo'", SqlUDS.last);
		assertTrue(cat.getError(), cat.save());
		// The run-time value replaces the default, so the query picks Lima and returns Bob.
		assertEquals("Bob", run("people", new String[] {"NAME"}, "pCity=Lima"));
		assertEquals("SELECT NAME FROM PEOPLE WHERE CITY = 'Lima'", SqlUDS.last);
	}

	/**
	 * An enhanced user data source names the parameters of its parameter string itself and gets
	 * their run-time values, with the parameter string left as it is.
	 */
	@Test
	public void enhancedSourceGetsTheValuesOfTheParametersItNames() throws Exception {
		CatalogAPI cat = catalog();
		assertNotNull(cat.getError(), cat.insert("pCity", "City", null, "String", "Oslo"));
		UDSColumnInfo cols = new UDSColumnInfo("NAME", 1, Types.VARCHAR, "VARCHAR", 20, 20, 0, 10, 1, "");
		// The string is kept with @pCity in it; EnhancedUDS names the parameter and binds the
		// value itself.
		assertNotNull(cat.getError(), cat.insert("people", EnhancedUDS.class.getName(), "SELECT NAME FROM PEOPLE WHERE CITY = @pCity", cols));
		assertTrue(cat.getError(), cat.save());
		assertEquals("Carl", run("people", new String[] {"NAME"}, "pCity=Rome"));
		assertEquals("Rome", SqlUDS.last);
	}

	/**
	 * A class that is not found or is no user data source is refused; the failure of the class
	 * when it is asked for its result set reaches the caller, on insert and when the report runs.
	 */
	@Test
	public void failuresOfTheClassAreReported() throws Exception {
		CatalogAPI cat = catalog();
		// A class that cannot be found, and String, which is no user data source, are both refused
		// with null.
		assertNull(cat.insert("none", "no.such.Source", "x", (UDSColumnInfo) null));
		assertNull(cat.insert("str", String.class.getName(), "x", (UDSColumnInfo) null));
		// A class returning no result set is still inserted, but the error names the class.
		assertNotNull(cat.insert("empty", SqlUDS.class.getName(), "NONE", (UDSColumnInfo) null));
		assertTrue(cat.getError(), cat.getError().contains(SqlUDS.class.getName()));
		assertNotNull(cat.insert("fails", SqlUDS.class.getName(), "FAIL at insert", (UDSColumnInfo) null));
		assertTrue(cat.getError(), cat.getError().contains("FAIL at insert"));
		UDSColumnInfo cols = new UDSColumnInfo("NAME", 1, Types.VARCHAR, "VARCHAR", 20, 20, 0, 10, 1, "");
		// With columns given the class is not called on insert, so its failure appears only when
		// the report runs.
		assertNotNull(cat.getError(), cat.insert("failsToRun", SqlUDS.class.getName(), "FAIL to run", cols));
		assertTrue(cat.getError(), cat.save());
		JREngine engine = engine("failsToRun", new String[] {"NAME"}, null);
		File out = new File(tmp.getRoot(), "fails.txt");
		// The export's result is not asserted here; the output must simply be empty.
		engine.exportToText(out.getPath(), false, false, ',');
		assertEquals("", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
		Throwable t = engine.getThrowable();
		// Walks the cause chain to the data source's own exception; if there is none, the engine's
		// throwable text is compared instead, so a failure shows what was thrown.
		while (t != null && !(t instanceof JRUserDataSourceException))
			t = t.getCause();
		assertEquals("FAIL to run", t == null ? String.valueOf(engine.getThrowable()) : t.getMessage());
	}

	/** A catalog whose data source has a connection to the test database. */
	CatalogAPI catalog() throws Exception {
		CatalogAPI cat = new MultiUserDesigner(tmp.getRoot().getPath(), "uds.cat").getMultiUserCatalogAPI();
		// Adds the connection "conn" to the test database under the default data source, which the
		// user data sources of the tests are then inserted into.
		assertNotNull(cat.getError(), cat.insert(cat.getDefaultDataSourceName(), false, "conn", "HSQL", URL, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		return cat;
	}

	/** Runs a report on the query with the fields and exports it to text; the words of the text. */
	String run(String query, String[] fields, String params) throws Exception {
		JREngine engine = engine(query, fields, params);
		File out = new File(tmp.getRoot(), query + ".txt");
		// The export must succeed, with the engine's thread error as the message otherwise.
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToText(out.getPath(), false, false, ','));
		// Trims the text and collapses every run of whitespace to one space, so both rows read as
		// e.g. "Alice 31 Bob 42".
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
	}

	/** Runs a report on the query with the fields. */
	JREngine engine(String query, String[] fields, String params) throws Exception {
		File dir = tmp.getRoot();
		// The report and its text output are named after the query, so each query gets its own
		// files in the temporary folder.
		File rpt = new File(dir, query + ".cls");
		save(rpt, "Data Source 1", query, fields);
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "uds.cat").getPath());
		engine.setReportName(rpt.getPath());
		// Given as "name=value", e.g. "pCity=Lima"; without it the catalog defaults apply.
		if (params != null)
			engine.setParamValues(params);
		engine.runReport(true);
		return engine;
	}

	/**
	 * Saves a report on the query (here a user data source) of the data source, with the fields
	 * side by side in its detail section, built as the design API builds one.
	 */
	static void save(File file, String source, String query, String[] fields) throws Exception {
		JetRptReportPanel report = new JetRptReportPanel();
		report.setEditable();
		report.setInstName(file.getName());
		JetRptDataSource ds = new JetRptDataSource();
		ds.setEditable();
		ds.sourceName.set(source);
		ds.uQueryName.set(query);
		// The data source is bound to the current universe before it is added to the report.
		ds.setUniverse(null, JetUUniverse.GetCurrentUniverse());
		report.add(ds);
		JetRptPagePanel page = new JetRptPagePanel();
		page.setEditable();
		report.add(page);
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.setEditable();
		detail.setInstName("Detail");
		page.add(detail);
		for (int i = 0; i < fields.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(fields[i]);
			detail.add(field);
			// Fields stand 150 apart and are 140 wide, so they do not overlap and the exported
			// text keeps them in the given order.
			field.x.set(150 * i);
			field.width.set(140);
			field.height.set(25);
		}
		// afterInit runs only once the whole tree of panels and fields is built, just before the
		// report is written to the file.
		report.afterInit();
		ReportLoader.save(report, "", file.getPath());
	}
}
