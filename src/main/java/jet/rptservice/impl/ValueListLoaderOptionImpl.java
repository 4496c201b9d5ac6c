/*
 * Collects the options a value-list loader reads. The data service, catalog key, data source,
 * query, mapping names, user and resource store are fixed at construction; formulas, parameters,
 * limits and flags are settable. Connection sources are kept per data source name in four maps,
 * and a result source is held as either a ResultSet or a file name. getConnectionType and
 * getResultSetType report which source is present, so the caller knows which getter to use.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.valuelist.ValueListLoaderOption;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

public class ValueListLoaderOptionImpl implements ValueListLoaderOption {

	/**
	 * getResultSetType returns this when neither a file name nor a result set is set;
	 * getConnectionType returns CONNECTION_NONE (0) for a name found in none of its maps.
	 */
	private static final int RESULT_SET_NONE = -1;
	private static final int CONNECTION_NONE = 0;
	
	private JDataService dataService;
	private CatalogKey catalogKey;
	private String dataSourceName;
	private String queryName;
	private String[] mappingNameList;
	private String userName;
	
	/**
	 * Each map is keyed by data source name; a second put for the same name replaces the first,
	 * and one name may sit in several maps at once.
	 */
	HashMap hmConn=new HashMap(), hmConnInfo=new HashMap(), hmJdbcDriverUrl=new HashMap(), hmDMI=new HashMap();	
	private ResultSet resultSet;
	private String cqrFilename;
	JetRptFormula[] formulas;
    Hashtable rptFormulas;
    JavaFormula javaFormula;
    Vector params;
    private boolean distinct = false;
    private JetUUniverse universe;
    /**
     * Defaults to Integer.MAX_VALUE although the field is a long, so larger limits apply only
     * through setMaxRecordCount.
     */
    private long maxRecordCount = Integer.MAX_VALUE;
    private boolean fastPass = false;
	private ResourceStore resourceStore;
	
	public ValueListLoaderOptionImpl(JDataService dataService, CatalogKey catalogKey, String dataSourceName, String queryName, String[] mappingNameList, String userName, ResourceStore store) {
		this.dataService = dataService;
		this.catalogKey = catalogKey;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNameList = mappingNameList;
		this.userName = userName;
		this.resourceStore = store;
	}
	
	public int getConnectionType(String dataSourceName)
	{
		int type = CONNECTION_NONE;
		
		// Checks run in a fixed order, so a live Connection wins over JDBC URL details, which win
		// over Properties. A name given both setConnection and setJdbcDriverUrl reports 1, and one
		// given only setConnectionInfo reports 2.
		if (hmConn.containsKey(dataSourceName)) {
			type = 1;
		}
		else if (hmJdbcDriverUrl.containsKey(dataSourceName)) {
			type = 3;
		}
		else if (hmConnInfo.containsKey(dataSourceName)) {
			type = 2;
		}
		
		return type;
	}

	public int getResultSetType()
	{
		int type = RESULT_SET_NONE;
		
		// A non-empty file name takes precedence over a result set: with both set the result is 2,
		// and with the name null or empty and a result set present it is 1.
		if (cqrFilename != null && !cqrFilename.equals(""))
			type = 2;
		else if (resultSet != null)
			type = 1;
		
		return type;
	}
	
	public JDataService getDataService()
	{
		return dataService;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String[] getMappingNameList() {
		return mappingNameList;
	}

	public String getUserName() {
		return userName;
	}

	public JetRptFormula[] getFormulas() {
		return formulas;
	}

	public Hashtable getReportFormulas() {
		return rptFormulas;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public Vector getParameters() {
		return params;
	}

	public Connection getConnection(String dataSourceName) {
		return (Connection)hmConn.get(dataSourceName);
	}

	public Properties getConnectionInfo(String dataSourceName) {
		return (Properties)hmConnInfo.get(dataSourceName);	
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public String getCQRFilename() {
		return cqrFilename;
	}

	public String getUrl(String dataSourceName) {
		_JdbcDriverURLInfo info = (_JdbcDriverURLInfo)hmJdbcDriverUrl.get(dataSourceName);
		// These four getters share one record per name and return null when setJdbcDriverUrl was
		// never called for that name.
		return info == null ? null : info.url;
	}

	public String getConnectionUserName(String dataSourceName) {
		_JdbcDriverURLInfo info = (_JdbcDriverURLInfo)hmJdbcDriverUrl.get(dataSourceName);
		return info == null ? null : info.connectionUserName;
	}

	public String getPassword(String dataSourceName) {
		_JdbcDriverURLInfo info = (_JdbcDriverURLInfo)hmJdbcDriverUrl.get(dataSourceName);
		return info == null ? null : info.password;
	}

	public String getDriver(String dataSourceName) {
		_JdbcDriverURLInfo info = (_JdbcDriverURLInfo)hmJdbcDriverUrl.get(dataSourceName);
		return info == null ? null : info.driver;
	}

	public DatabaseMetadataInfo getDatabaseMetadataInfo(String dataSourceName) {
		return (DatabaseMetadataInfo)hmDMI.get(dataSourceName);
	}
	
	public boolean isDistinct() {
		return distinct;
	}
	
	public JetUUniverse getUniverse() {
		return universe;
	}

	public long getMaxRecordCount() {
		return maxRecordCount;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public ResourceStore getResourceStore() {
		return resourceStore;
	}

	public void setFormulas(JetRptFormula[] formulas) {
		this.formulas = formulas;
	}

	public void setRptFormulas(Hashtable rptFormulas) {
		this.rptFormulas = rptFormulas;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public void setParameters(Vector params) {
		this.params = params;
	}

	public void setConnection(String dataSourceName, Connection conn) {
		hmConn.put(dataSourceName, conn);
	}

	public void setConnectionInfo(String dataSourceName, Properties connectionInfo) {
		hmConnInfo.put(dataSourceName, connectionInfo);
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public void setCQRFilename(String cqrFilename) {
		this.cqrFilename = cqrFilename;
	}

	public void setJdbcDriverUrl(String dataSourceName, String url, String connectionUserName, String password, String driver) {
		// The record's constructor takes the driver second, not last, so the arguments are
		// reordered here; keep both orders in step when changing either.
		_JdbcDriverURLInfo info = new _JdbcDriverURLInfo(url, driver, connectionUserName, password);
		hmJdbcDriverUrl.put(dataSourceName, info);
	}

	public void setDatabaseMetadataInfo(String dataSourceName, DatabaseMetadataInfo dmi) {
		hmDMI.put(dataSourceName, dmi);
	}
	
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
	
	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public void setMaxRecordCount(long maxRecordCount) {
		this.maxRecordCount = maxRecordCount;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}
	
	/**
	 * Holder for the JDBC settings of one data source that is never modified after construction; a
	 * later setJdbcDriverUrl replaces the whole record rather than updating its fields.
	 */
	private class _JdbcDriverURLInfo {
		
		private String url;
		private String driver, connectionUserName, password;
		
		private _JdbcDriverURLInfo (String url, String driver, String connectionUserName, String password)
		{
			this.url=url;
			this.driver=driver;
			this.connectionUserName=connectionUserName;
			this.password=password;	
		}		
	}
}
