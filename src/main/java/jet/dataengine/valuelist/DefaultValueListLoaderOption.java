/*
 * Holds the settings that a value-list loader reads: data service, catalog key, query and mapping
 * names, formulas, parameters, row limits and flags. Connections are kept per data-source tag in
 * one table, and each value is either a live JDBC Connection or a Properties object holding
 * driver, URL, user and password. getConnectionType tells callers which kind a tag holds, so they
 * know whether to use getConnection or the property getters. A second table holds database
 * metadata per tag.
 */
package jet.dataengine.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

public class DefaultValueListLoaderOption implements
		ValueListLoaderOption {
	private JDataService dataService;
	private CatalogKey catalogKey;
	private String dataSourceName;
	private String queryName;
	private String[] mappingNameList;
	private JetRptFormula[] formulas;
	private Hashtable reportFormulas;
	private JavaFormula javaFormula;
	private Vector parameters;
	private Connection connection;
	private Properties connectionInfo;
	private ResultSet resultSet;
	private String cqrFilename;
	private boolean distinct;
	private JetUUniverse universe;
	/**
	 * Defaults to 500 rows when setMaxRecordCount is never called.
	 */
	private int maxRecordCount = 500;
	private boolean fastPass;
	private String userNameAlias;
	private String passwordAlias;
	private String urlAlias;
	private String driverAlias;
	private String userName;
	
	/**
	 * Returns 1 when the tag maps to a Connection, 2 when it maps to Properties, and 0 when the
	 * tag is absent or maps to any other kind of object.
	 */
	public int getConnectionType(String dsTag) {
		if(connections != null) {
			Object o = connections.get(dsTag);
			if(o != null) {
				if(o instanceof Connection) {
					return 1;
				} else if(o instanceof Properties) {
					return 2;
				}
			}
		}
		return 0;
	}
	
	public void setDataService(JDataService dataService) {
		this.dataService = dataService;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}
	
	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setMappingNameList(String[] mappingNameList) {
		this.mappingNameList = mappingNameList;
	}

	public String[] getMappingNameList() {
		return mappingNameList;
	}

	public void setFormulas(JetRptFormula[] formulas) {
		this.formulas = formulas;
	}

	public JetRptFormula[] getFormulas() {
		return this.formulas;
	}

	public void setReportFormulas(Hashtable reportFormula) {
		this.reportFormulas = reportFormula;
	}

	public Hashtable getReportFormulas() {
		return this.reportFormulas;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public JavaFormula getJavaFormula() {
		return this.javaFormula;
	}

	public void setParameters(Vector parameters) {
		this.parameters = parameters;
	}

	public Vector getParameters() {
		return parameters;
	}
	
	/**
	 * Returns null for an unknown tag; the cast only succeeds when getConnectionType returns 1 or
	 * 0.
	 */
	public Connection getConnection(String dsTag) {
		return (Connection)connections.get(dsTag);
	}

	public Properties getConnectionInfo(String dsTag) {
		return (Properties)connections.get(dsTag);
	}

	/**
	 * 0 until a source is set, 1 after setResultSet and 2 after setCQRFilename; whichever of those
	 * two setters ran last decides the value.
	 */
	private int resultSetType;
	
	public void setResultSet(ResultSet resultSet) {
		this.resultSetType = 1;
		this.resultSet = resultSet;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setCQRFilename(String cqrFilename) {
		this.resultSetType = 2;
		this.cqrFilename = cqrFilename;
	}

	public String getCQRFilename() {
		return cqrFilename;
	}

	public void setIsDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setMaxRecordCount(int maxRecordCount) {
		this.maxRecordCount = maxRecordCount;
	}

	/**
	 * The int field widens to long here, so a value of 500 is returned as 500L.
	 */
	public long getMaxRecordCount() {
		return maxRecordCount;
	}

	public void setIsFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
	
	/**
	 * Expects the tag to map to Properties, that is, getConnectionType returns 2. An absent tag
	 * gives null, and dereferencing it throws NullPointerException, while a Connection value fails
	 * the cast. The same holds for the three getters below.
	 */
	public String getDriver(String dsTag) {
		return ((Properties)connections.get(dsTag)).getProperty("jrs.jdbc_driver");
	}
	
	public String getUrl(String dsTag) {
		return ((Properties)connections.get(dsTag)).getProperty("jrs.jdbc_url");
	}
	
	public String getPassword(String dsTag) {
		return ((Properties)connections.get(dsTag)).getProperty("jrs.ds_pswd");
	}
	
	public String getConnectionUserName(String dsTag) {
		return ((Properties)connections.get(dsTag)).getProperty("jrs.ds_user");
	}
	
	/**
	 * Each option object builds its own store rooted at the temporary path from Env when the
	 * object is created.
	 */
	private ResourceStore resourceStore = new DefaultResourceStore(new File(Env.getTemporaryPath()));
			
	public ResourceStore getResourceStore() {
		return resourceStore;
	}
	
	private Hashtable connections = new Hashtable();
	
	/**
	 * A null argument is replaced by a new empty table, so the lookups never run against null. A
	 * non-null table is stored as the same object, so later changes the caller makes to it are
	 * seen here.
	 */
	public void setConections(Hashtable connections) {
		if(connections == null) {
			this.connections = new Hashtable();
		} else {
			this.connections = connections;
		}
	}
	
	private int sequence = 0;

	public int getResultSetType() {
		return this.resultSetType;
	}

	/**
	 * Returns null when no metadata was registered for the tag.
	 */
	public DatabaseMetadataInfo getDatabaseMetadataInfo(String dsTag) {
		return (DatabaseMetadataInfo)metaInfo.get(dsTag);
	}
	
	private Hashtable metaInfo = new Hashtable();
	
	/**
	 * A null argument is replaced by a new empty table, just as in setConections.
	 */
	public void setMetaInfo(Hashtable metaInfo) {
		if(metaInfo == null) {
			this.metaInfo = new Hashtable();
		} else {
			this.metaInfo = metaInfo;
		}
	}
}
