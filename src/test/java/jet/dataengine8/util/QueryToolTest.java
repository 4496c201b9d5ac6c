/*
 * Builds a catalog with query q over a one-column HSQLDB table, then lets
 * QueryTool.prepareDynamicConnectionInfo consult a provider that gives the connection of q another
 * URL. The query then holds, under the name of that connection, a DataDescription with the new URL
 * and the driver of the catalog connection.
 */
package jet.dataengine8.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine8.query.DataSourceQuery;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import org.junit.Test;

import toolkit.db.TableInfo;

public class QueryToolTest {

	@Test
	public void dynamicUrlIsAppliedToTheQueryConnection() throws Exception {
		String url = "jdbc:hsqldb:mem:querytool";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE T (A INTEGER)");
		// A fixed folder under the system temporary directory, created if missing, holds the
		// catalog file.
		File tmp = new File(System.getProperty("java.io.tmpdir"), "querytool");
		tmp.mkdirs();
		JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(tmp, "t.cat").getPath(), "ds");
		final JetUJDBCConnection conn = new JetUJDBCConnection("hsql", "", url, "sa", "", 0, "org.hsqldb.jdbcDriver");
		universe.getDatabase("ds").addConnection(conn);
		// Columns are read through c, so it is closed only after this.
		TableInfo info = new TableInfo(null, null, "T", 1);
		info.getColumns(c);
		c.close();
		JetUTableView table = conn.addTableView("T", info, null);
		RptPsqlQuery psql = new RptPsqlQuery();
		psql.setUniverse(universe, "ds");
		psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
		// The one field of the query is the first field of the table, looked up by its resource
		// name.
		psql.addUFieldByName(((JetUField) table.getFields().elementAt(0)).getResourceName());
		universe.getDatabase("ds").addQuery("q", psql);

		// another URL for the query's connection; the blank driver falls back to the connection's
		final IDynamicConnectionInfo other = new IDynamicConnectionInfo() {
			// The type says the connection is given by driver and URL, so no ready connection is
			// returned.
			public int getType() { return TYPE_DRIVER_URL; }
			public java.sql.Connection getConnection() { return null; }
			public ConnectionInfoProvider getConnectionInfoProvider() { return null; }
			public String getUrl() { return "jdbc:hsqldb:mem:other"; }
			public String getJdbcDriver() { return ""; }
			public String getUserId() { return "sa"; }
			public String getPassword() { return ""; }
		};
		IRuntimeQueryInfoProvider provider = new IRuntimeQueryInfoProvider() {
			public IDynamicQueryInfo getDynamicQueryInfo(String dsName, String name) { return null; }
			// Answers only for the name of the catalog connection; every other lookup of the
			// provider returns null.
			public IDynamicConnectionInfo getDynamicConnectionInfo(String dsName, String name) {
				return conn.getResourceName().equals(name) ? other : null;
			}
			public DatabaseMetadataInfo getDatabaseMetadataInfo(String dsName, String name) { return null; }
		};
		DataSourceQuery query = new DataSourceQuery();
		QueryTool.prepareDynamicConnectionInfo(query, universe, "ds", "q", provider);

		// Dynamic connections are keyed by the resource name of the connection.
		DataDescription dynamic = (DataDescription) query.getDynamicConnections().get(conn.getResourceName());
		// The URL comes from the dynamic info, the driver from the catalog connection.
		assertEquals("jdbc:hsqldb:mem:other org.hsqldb.jdbcDriver", dynamic.getURL() + " " + dynamic.getDriver());
	}
}
