/*
 * Declares the settings a value-list loader reads: where the values come from (a data service,
 * catalog, data source and query, a ready result set or a CQR file), how to connect, and which
 * formulas, parameters and limits apply. Connection details are asked for per data-source name, so
 * one option object can answer for several sources.
 */
package jet.dataengine.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

public interface ValueListLoaderOption {

	/**
	 * Possible results of getConnectionType(String); zero is the default.
	 */
	public final static int CONNECTION_TYPE_DEFAULT = 0;
	public final static int CONNECTION_TYPE_CONNECTION = 1;
	public final static int CONNECTION_TYPE_CONNECTION_INFO = 2;
	public final static int CONNECTION_TYPE_DRIVERURL = 3;

	/**
	 * Possible results of getResultSetType(); unlike the connection codes, these start at one and
	 * have no zero default.
	 */
	public final static int RESULTSET_TYPE_RESULTSET = 1;
	public final static int RESULTSET_TYPE_CQR = 2;

	public int getConnectionType(String dataSourceName);

	public JDataService getDataService();

	public CatalogKey getCatalogKey();

	public String getDataSourceName();

	public String getQueryName();

	public String[] getMappingNameList();

	public JetRptFormula[] getFormulas();

	public Hashtable getReportFormulas();

	public JavaFormula getJavaFormula();

	public Vector getParameters();

	public int getResultSetType();

	public ResultSet getResultSet();

	public String getCQRFilename();

	public Connection getConnection(String dataSourceName);

	public Properties getConnectionInfo(String dataSourceName);

	public DatabaseMetadataInfo getDatabaseMetadataInfo(String dataSourceName);

	public boolean isDistinct();

	public JetUUniverse getUniverse();

	public long getMaxRecordCount();

	public boolean isFastPass();

	public String getUserName();

	public String getDriver(String dataSourceName);

	public String getUrl(String dataSourceName);

	public String getPassword(String dataSourceName);

	public String getConnectionUserName(String dataSourceName);

	public ResourceStore getResourceStore();
}
