/*
 * Sets up what the engine tests share. It creates a PEOPLE table in an in-memory HSQLDB database
 * named by the caller. It builds a catalog in the given folder with a connection, that table, the
 * parameter pCity and a query filtered on it. It then makes a report from that query with NAME and
 * CITY in the detail section. Each test passes its own database name, so the CREATE TABLE meets no
 * earlier table. Any failing step throws IllegalStateException carrying the designer's error. The
 * fields keep what engine() and the tests use afterwards.
 */
package jet.bean;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryAndInfo;
import jet.api.QueryFieldInfo;

/**
 * A catalog on an in-memory database of two people and a report of their names and cities whose
 * query keeps the people of the city given by the parameter pCity (default Oslo), built as the
 * design API tests build them.
 */
class BeanFixture {

	final String catName;
	/**
	 * Default data source name. Tests that hand the engine their own connection name it.
	 */
	final String dataSource;
	final String reportName;
	/**
	 * Left open. Tests add rows through it and close it themselves.
	 */
	final Connection connection;

	BeanFixture(File dir, String db) throws Exception {
		String url = "jdbc:hsqldb:mem:" + db;
		Class.forName("org.hsqldb.jdbcDriver");
		connection = DriverManager.getConnection(url, "sa", "");
		Statement st = connection.createStatement();
		st.execute("CREATE TABLE PEOPLE (NAME VARCHAR(20), CITY VARCHAR(20))");
		st.execute("INSERT INTO PEOPLE VALUES ('Alice', 'Oslo')");
		st.execute("INSERT INTO PEOPLE VALUES ('Bob', 'Lima')");

		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "test.cat").getMultiUserCatalogAPI();
		String ds = dataSource = cat.getDefaultDataSourceName();
		check(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		check(cat.getError(), cat.insertTable(ds, "conn", "PEOPLE", null, "PUBLIC", "PEOPLE", CatalogAPI.TABLE, null));
		// Default value Oslo, used whenever a run gives no value for pCity.
		check(cat.getError(), cat.insert("pCity", "City", null, "String", "Oslo"));
		QueryFieldInfo fields = new QueryFieldInfo("PEOPLE", "NAME");
		fields.add("PEOPLE", "CITY");
		QueryAndInfo where = new QueryAndInfo();
		where.add("PEOPLE.CITY", "=", "@pCity", "END");
		check(cat.getError(), cat.insert("qry", fields, null, null, where));
		// save returns a boolean, mapped to "" or null so check treats it like the other results.
		check(cat.getError(), cat.save() ? "" : null);

		// A fresh designer on the saved catalog builds the report on the query.
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "test.cat");
		String rpt = d.create("people", null, "qry");
		check(d.getError(), rpt);
		String detail = d.getHandles(rpt, Designer.DETAIL, 2)[0];
		String name = d.insert(null, detail, Designer.DBFIELD, null, "NAME");
		String city = d.insert(null, detail, Designer.DBFIELD, null, "CITY");
		check(d.getError(), name);
		check(d.getError(), city);
		// The chain stops at the first failing call, and a false result becomes null so check
		// throws. NAME keeps its default X while CITY moves to 1.5.
		check(d.getError(), d.set(name, "Width", 1.4) && d.set(name, "Height", 0.25) && d.set(city, "X", 1.5)
		        && d.set(city, "Width", 1.4) && d.set(city, "Height", 0.25) && d.save(rpt) ? "" : null);
		catName = new File(dir, "test.cat").getPath();
		// The file the report was saved to, which engine() hands to each engine.
		reportName = d.getReportFileName(rpt);
	}

	/** An engine bean set up as a program embedding it sets it up: catalog and report set file. */
	JREngine engine() {
		JREngine engine = new JREngine();
		engine.setCatName(catName);
		engine.setReportName(reportName);
		return engine;
	}

	/**
	 * A null result means the step failed, and the error given becomes the exception message.
	 */
	private static void check(String error, Object done) {
		if (done == null)
			throw new IllegalStateException(error);
	}
}
