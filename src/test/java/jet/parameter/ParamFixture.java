/*
 * Builds, for one test, an in-memory HSQLDB table of five people and a catalog in the given
 * directory that holds a connection to it and the table. Its helpers add parameters and queries to
 * that catalog and turn a query into a report that the engine bean can run. Every catalog call
 * passes through check, which turns a null result into an exception carrying the catalog's error
 * text.
 */
package jet.parameter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryAndInfo;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.universe.JetUParameter;

/**
 * A catalog on an in-memory table of five people (name, city, age, birth date) built with the
 * design API, its parameters edited as the designer edits them (a ParamDesc written back with
 * setParameter), and a report of the names a query keeps, run by the engine bean.
 */
class ParamFixture {

	/**
	 * Left open for the test, which closes it at the end; some tests also run their own SQL on it
	 * to work out the expected names.
	 */
	final Connection connection;
	final CatalogAPI cat;
	final File dir;

	ParamFixture(File dir, String db) throws Exception {
		this.dir = dir;
		// Each test passes its own database name, because a name used earlier in the same JVM
		// could already hold PEOPLE and the CREATE TABLE below would then fail.
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		connection = DriverManager.getConnection(url, "sa", "");
		Statement st = connection.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20), AGE INTEGER, BORN DATE)");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo', 30, '1990-05-01')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima', 40, '1980-01-15')");
		st.execute("INSERT INTO PEOPLE VALUES ('Carl', 'Oslo', 50, '1970-03-20')");
		st.execute("INSERT INTO PEOPLE VALUES ('Dora', 'Rome', NULL, '1960-07-04')");
		st.execute("INSERT INTO PEOPLE VALUES ('Eve', 'Oslo', 45, '1985-02-02')");
		cat = new MultiUserDesigner(dir.getPath(), "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		check(cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		check(cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
	}

	JetUParameter param(String name, String type, String value) {
		return (JetUParameter) cat.getObj(check(cat.insert(name, name, null, type, value)));
	}

	/** A query of the names the conditions keep; each condition is column, operator, value. */
	String query(String name, String[][] where) {
		QueryAndInfo and = new QueryAndInfo();
		// With two conditions, the first is joined by AND and the last closes the list with END.
		for (int i = 0; i < where.length; i++)
			and.add(where[i][0], where[i][1], where[i][2], i == where.length - 1 ? "END" : "AND");
		return check(cat.insert(name, new QueryFieldInfo("PEOPLE", "NAME"), null, null, and));
	}

	/** Saves the catalog, designs a report of the names of the query, and sets up an engine on it. */
	JREngine report(String query) throws Exception {
		// Saved first because the designer below opens test.cat from the directory, so parameters
		// and queries that were not saved would be missing from the report.
		check(cat.save() ? "" : null);
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "test.cat");
		String rpt = check(d.create("people", null, query));
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = check(d.insert(null, detail, Designer.DBFIELD, null, "NAME"));
		check(d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25) && d.save(rpt) ? "" : null);
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		return engine;
	}

	static ParamDesc find(Vector params, String name) {
		for (int i = 0; i < params.size(); i++)
			if (((ParamDesc) params.get(i)).getName().equals(name))
				return (ParamDesc) params.get(i);
		throw new IllegalStateException(name + " not in " + params);
	}

	/**
	 * Boolean results are passed in as "" for success and null for failure, so this one helper
	 * covers both kinds of call.
	 */
	private <T> T check(T done) {
		if (done == null)
			throw new IllegalStateException(cat.getError());
		return done;
	}
}
