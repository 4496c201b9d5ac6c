/*
 * Contract for a procedure-backed user data source, adding setters for its connection, driver
 * config, runtime connection and catalog connection details.
 */
package jet.datasource;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.Connection;

public interface ProcedureUDS extends JRUserDataSource {

	void setConnection(Connection con);

	void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig);

	void setRuntimeConnectionInfo(String dsName, String user, String password,
			String catalog);

	void setCatalogConnectionInfo(String driverName, String url, String user,
			String password);

}
