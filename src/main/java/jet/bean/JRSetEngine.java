package jet.bean;

import com.mirevo.util.JRLog;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.export.ExportAuxInfo;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.util.ParameterValueDesc;

/**
 * Collects connection, parameter and priority settings for a report set run and passes them to the
 * JRptSetEngine and its runtime query-info container.
 */
public class JRSetEngine implements ReportSetEngineAPI
{
private JREngine engine;
private JetRptReportSet reportSet = null;
private JRptSetEngine rptSetEngine = null;
private int engineType = 0;
private SecurityContext securityContext = null;
private boolean refreshEnabled = false;
private boolean initialized = false;
private int runState = 2;
private Map attributeMap;
/**
 * 5 equals Thread.NORM_PRIORITY.
 */
private int threadPriority = 5;
// guards threadPriority and the set engine's priority
private Object lock = new Object();
private RuntimeQueryInfoContainer queryInfoContainer;
private IRuntimeQueryInfoProvider queryInfoProvider;
private ExternalEnv externalEnv = null;
private String keyPrefix = null;
// (datasourceName, connectionName) -> DatabaseMetadataInfo
private HashMap metadataInfos;
// (datasourceName, connectionName) -> JNDI connection Properties
private HashMap jndiConnections;
private ISecurityProvider securityProvider = null;

public JRSetEngine(JREngine engine)
{
this.engine = engine;
// The prefix is the class name, then '@', the engine's toString value, and another '@'.
keyPrefix = this.getClass().getName() + '@' + engine + '@';
}


JRptSetEngine getRptSetEngine()
{
return rptSetEngine;
}

void setReportSet(JetRptReportSet jetRptReportSet)
{
reportSet = jetRptReportSet;
}

/**
 * Returns null for null or empty input and always six asterisks otherwise, so the trace does not
 * show the password's length.
 */
private String maskValue(String value)
{
String mask = null;
if (value != null && value.length() > 0)
{
mask = "******";
}
return mask;
}

/**
 * The report set's file name, when a report set is present, takes precedence over the engine's
 * report name. The ".wls" suffix check is case-sensitive.
 */
boolean isWLSRptSet()
{
    boolean isWlsRptSet = false;
    String reportName = null;
    if (reportSet != null)
    {
    reportName = reportSet.getFullFileName();
    }
    else
    {
    reportName = engine.getReportName();
    }
    if (reportName != null) {
    if (reportName.endsWith(".wls")) {
    isWlsRptSet = true;
    }
    }
return isWlsRptSet;
}

void setEngineType(int engType)
{
engineType = engType;
}

int getEngineType()
{
return engineType;
}

void setSecurityContext(SecurityContext securityContext)
{
this.securityContext = securityContext;
}

void setSecurityProvider(ISecurityProvider provider)
{
securityProvider = provider;
}

private boolean isDhtml()
{
return engine.isDHTML();
}


/**
 * Created on first use, so every setConnection variant and runtime setter shares one container.
 */
private RuntimeQueryInfoContainer queryInfo()
{
if (queryInfoContainer == null)
{
queryInfoContainer = new RuntimeQueryInfoContainer();
}
return queryInfoContainer;
}

void setIRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider provider)
{
	queryInfoProvider = provider;
}
/**
 * Works on a clone, so the caller's Properties keep the password. Only the copy passed to the
 * trace loses "jrs.ds_pswd". Returns null for null input.
 */
private Properties maskPassword(Properties props) {
	Properties maskProps = null;
   if(props != null) {
   maskProps = (Properties)props.clone();
   if(maskProps.containsKey("jrs.ds_pswd")) {
   maskProps.remove("jrs.ds_pswd");
   }
   }
    return maskProps;
}


/**
 * A value set through setJNDIConnection for this connection wins over the ConnectionInfoProvider.
 * If there is no such value, or no map at all, the provider is asked, and a RemoteException from
 * it is logged and yields null.
 */
Properties getJNDIConnectionInfo(String datasourceName, JetUConnection jetUConnection) {
Properties conInfo = null;
if(jndiConnections!=null) {
String conName = "DEFAULT";
// The default connection is looked up under a null connection name, matching setJNDIConnection
// called with connectionName null. "DEFAULT" is used only in the trace text.
if(jetUConnection.isDefault()) {
conInfo = (Properties)jndiConnections.get(connectionKey(datasourceName,null));
}
else {
conName = jetUConnection.getResourceName();
conInfo = (Properties)jndiConnections.get(connectionKey(datasourceName,conName));
}
if(conInfo!=null) {
if(JRLog.isTrace(6)) {
JRLog.trace(6,this.toString()+"load user runtime JndiConnection info :datasourceName is "+ datasourceName+",conName is "+ conName+" @conInfo is @"+maskPassword(conInfo));
}
return conInfo;
}
}
ConnectionInfoProvider conInfoProvider = engine.getConnectionInfoProvider();

if (conInfoProvider != null && jetUConnection != null)
{
	try {
		conInfo = conInfoProvider.getConnectionInfo(jetUConnection.getResourceName());
	}catch (RemoteException e) {
		if(JRLog.isError(2)) {
			JRLog.error(2 , e);
		}
	}
	if(JRLog.isTrace(6)) {
		JRLog.trace(6 , this.toString()+ "load JndiConnectionInfo:datasourceName is "+ datasourceName +",connectionName is "+jetUConnection.getResourceName()+ "@conInfo is @"+maskPassword(conInfo));
	}
	
}

return conInfo;
}
/**
 * Properties is a Hashtable, so a null jndiUrl, dbuid or dbpwd throws NullPointerException here. A
 * later call with the same datasource and connection names replaces the earlier entry.
 */
void setJNDIConnection(String datasourceName,String connectionName,String jndiUrl,String dbuid,String dbpwd)
{
if(jndiConnections==null)
{
jndiConnections = new HashMap();
}
Properties conInfo = new Properties();
conInfo.put("jrs.catalog_connection_type","JNDI");
conInfo.put("jrs.ds_user",dbuid);
conInfo.put("jrs.ds_pswd",dbpwd);
conInfo.put("jrs.jndi_datasource",jndiUrl);
jndiConnections.put(connectionKey(datasourceName,connectionName),conInfo);
}

private int sortMemorySize = -1;

private ReportSetProvider reportSetProvider;
Hashtable reportEngines;
String[] rptNames;
Vector[] viewNames;
String[] rstFilenames;
String[] rsdFilenames;
RSTExporter[] rstSaver;
RSDSaveControler[] rsdSaver;
boolean[] isZip;
String burstingRptName;
String PLSFilename;
boolean isZipPLSFile;
ExportAuxInfo eai;
/**
 * Set the jvm memory size used by the Engine to sort, and pass it on to the set engine if present.
 * The default value is -1.
 * @param refreshSortSize the memory size used to sort
 */
public void setSortMemorySize(int refreshSortSize)
{
this.sortMemorySize = refreshSortSize;
if(rptSetEngine!=null)
{
rptSetEngine.setSortMemorySize(sortMemorySize);
}
}
/**
 * Get the jvm memory size used by the Engine to sort
 * The default value is -1.
 */

public int getSortMemorySize() {
return sortMemorySize;
}
/**
 * The key is a two-element ArrayList, so separately built keys with equal names match through
 * ArrayList's element-wise equals and hashCode. Null elements are allowed, and a null connection
 * name marks the datasource's default connection.
 */
private ArrayList connectionKey(String datasourceName, String conName)
{
ArrayList key = new ArrayList();
key.add(datasourceName);
key.add(conName);
return key;
}
/**
 * The info goes both to the query-info container and to metadataInfos, which
 * getDatabaseMetadataInfo reads when loading connection infos.
 */
public void setRuntimeDatabaseMetadataInfo(String datasourceName, String conName, DatabaseMetadataInfo info)
{
if(metadataInfos==null)
{
metadataInfos = new HashMap();
}
queryInfo().setDatabaseMetadataInfo(datasourceName, conName, info);
metadataInfos.put(connectionKey(datasourceName,conName),info);
if(JRLog.isTrace(6))
{
JRLog.trace(6,this.toString()+"setRuntimeDatabaseMetadataInfo:"+datasourceName+",connection name "+conName+","+info);
}
}
/**
 * The basic info is stored under the key (null, null). getDatabaseMetadataInfo looks up the
 * default connection with (datasourceName, null), so it finds this entry only when datasourceName
 * is null.
 */
public void setRuntimeDatabaseMetadataInfo(DatabaseMetadataInfo info)
{
if(metadataInfos==null)
{
metadataInfos = new HashMap();
}
queryInfo().setDatabaseMetadataInfo(null, null, info);
metadataInfos.put(connectionKey(null,null),info);
if(JRLog.isTrace(6))
{
JRLog.trace(6,this.toString()+"set Basic RuntimeDatabaseMetadataInfo:"+info);
}
}




void setConnection(String datasourceName , Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6 , this.toString() + "setConnection():datasourceName=" + datasourceName + ",userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(datasourceName , userDbConnection);
}

void setConnection(Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(userDbConnection);
}

void setConnection(String datasourceName , String connectionName, Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():datasourceName=" + datasourceName + ",connectionName=" + connectionName + ",userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(datasourceName,connectionName,userDbConnection);
}

void setConnection(Connection userDbConnection, boolean fetchSupportInfo)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():" + userDbConnection + ",fetchSupportInfo=" + fetchSupportInfo);
}
queryInfo().setConnection(userDbConnection);
}

/**
 * Sets only the user id and password at datasource level; URL and driver keep their earlier
 * values.
 */
void setConnection(String datasourceName , String strUID , String strPSWD)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():datasourceName=" + datasourceName + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD));
}
queryInfo().setUserId(datasourceName , strUID);
queryInfo().setPassword(datasourceName , strPSWD);
}

void setConnection(String strUID , String strPSWD)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():strUID=" + maskValue(strUID) + ",strPSWD=" + maskValue(strPSWD));
}
queryInfo().setUserId(strUID);
queryInfo().setPassword(strPSWD);
}

void setConnection(String datasourceName , String connectionName, String strURL , String strUID , String strPSWD , String strJdbcDriver)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():datasourceName=" + datasourceName + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD));
}
// A null connectionName sets the values at datasource level; otherwise they apply to that named
// connection only.
if (connectionName == null)
{
queryInfo().setUrl(datasourceName , strURL);
queryInfo().setUserId(datasourceName , strUID);
queryInfo().setPassword(datasourceName , strPSWD);
queryInfo().setJdbcDriver(datasourceName , strJdbcDriver);
}
else
{
queryInfo().setUrl(datasourceName , connectionName, strURL);
queryInfo().setUserId(datasourceName , connectionName, strUID);
queryInfo().setPassword(datasourceName , connectionName, strPSWD);
queryInfo().setJdbcDriver(datasourceName , connectionName, strJdbcDriver);
}
}

void setConnection(String strURL , String strUID , String strPSWD , String strJdbcDriver)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD) + ",strJdbcDriver=" + strJdbcDriver);
}
queryInfo().setUrl(strURL);
queryInfo().setUserId(strUID);
queryInfo().setPassword(strPSWD);
queryInfo().setJdbcDriver(strJdbcDriver);
}

void setConnection(String datasourceName , String strURL , String strUID , String strPSWD , String strJdbcDriver , boolean fetchSupportInfo)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():dataSourceName=" + datasourceName + ",strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD) + ",strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + fetchSupportInfo);
}
queryInfo().setUrl(datasourceName , strURL);
queryInfo().setUserId(datasourceName , strUID);
queryInfo().setPassword(datasourceName , strPSWD);
queryInfo().setJdbcDriver(datasourceName , strJdbcDriver);
}

void setConnection(String strURL , String strUID , String strPSWD , String strJdbcDriver , boolean fetchSupportInfo)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD) + ",strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + fetchSupportInfo);
}
// Only writes when at least one of the four values is non-empty, so a call with all null or empty
// strings keeps the values set earlier. fetchSupportInfo is only logged.
if ((strURL != null && strURL.length() != 0) || (strUID != null && strUID.length() != 0) || (strPSWD != null && strPSWD.length() != 0) || (strJdbcDriver != null && strJdbcDriver.length() != 0))
{
queryInfo().setUrl(strURL);
queryInfo().setUserId(strUID);
queryInfo().setPassword(strPSWD);
queryInfo().setJdbcDriver(strJdbcDriver);
}
}

void setFetchSupportInfo(boolean fetchSupportInfo)
{
}



void setUserResultSet(ResultSet userResultSet)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setUserResultSet():userResultSet=" + userResultSet);
}
this.queryInfo().setResultSet(userResultSet);
}

void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner)
{
this.queryInfo().setExternalQueryRunner(externalQueryRunner);
}

void setExternalQueryRunner(String datasourceName , JRExternalQueryRunner externalQueryRunner)
{
    this.queryInfo().setExternalQueryRunner(datasourceName, externalQueryRunner);
}

void setExternalQueryRunner(String datasourceName , String connectionName, JRExternalQueryRunner externalQueryRunner)
{
    this.queryInfo().setExternalQueryRunner(datasourceName , connectionName, externalQueryRunner);
}



void setThreadPriority(int threadPriority)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setThreadPriority():threadPriority=" + threadPriority);
}
// The field and the set engine's priority are changed under one lock so that concurrent callers
// leave both holding the same value.
synchronized (lock)
{
this.threadPriority = threadPriority;
if(rptSetEngine!=null)
{
	rptSetEngine.setThreadPriority(threadPriority);
}
}
}

void setOnDemandReport(boolean refrershable)
{
this.refreshEnabled = refrershable;
}



/**
 * String parameters from getParamProperties come first, each wrapped in a ParameterValueDescImpl.
 * Entries from getParamValueDescs then replace any with the same key. Null descriptors are
 * skipped, so they never hide a string value.
 */
private Map buildParamMap()
{
HashMap paramMap = new HashMap();
if (engine.getParamProperties() != null)
{
Properties prop = engine.getParamProperties();
// stringPropertyNames also returns keys found only in the Properties defaults.
Set keySet = prop.stringPropertyNames();
for (Iterator iter = keySet.iterator() ; iter.hasNext();)
{
String key = (String)iter.next();
paramMap.put(key,new ParameterValueDescImpl(prop.getProperty(key)));
}
}

if(engine.getParamValueDescs()!=null)
{
Map pvdesc = engine.getParamValueDescs();
Set keySet = pvdesc.keySet();
for (Iterator iter = keySet.iterator() ; iter.hasNext();)
{
String key = (String)iter.next();
ParameterValueDesc v = (ParameterValueDesc)pvdesc.get(key);
if(v!=null)
{
paramMap.put(key,v);
}
}
}
return paramMap;
}

/**
 * This uses the same lookup order as getJNDIConnectionInfo: a runtime value stored by
 * setRuntimeDatabaseMetadataInfo first, then the ConnectionInfoProvider. A RemoteException is
 * logged and leaves the result null.
 */
DatabaseMetadataInfo getDatabaseMetadataInfo(String datasourceName, JetUConnection con) {
DatabaseMetadataInfo metadataInfo = null ;
if(metadataInfos!=null) {
String conName = "DEFAULT";
if(con.isDefault()) {
metadataInfo = (DatabaseMetadataInfo)metadataInfos.get(connectionKey(datasourceName,null));
}
else {
conName = con.getResourceName();
metadataInfo = (DatabaseMetadataInfo)metadataInfos.get(connectionKey(datasourceName,conName));
}
if(metadataInfo!=null) {
if(JRLog.isTrace(6)) {
JRLog.trace(6,this.toString()+"load user runtime MetadataInfo :datasourceName is "+ datasourceName+",conName is "+ conName+" @MetadataInfo is @"+metadataInfo);
}
return metadataInfo;
}
}
ConnectionInfoProvider conInfoProvider = engine.getConnectionInfoProvider();
if(conInfoProvider!=null && con!=null) {
String conName = con.getResourceName();
try {
metadataInfo = conInfoProvider.getDatabaseMetadataInfo(conName);
}catch (RemoteException e) {
if(JRLog.isError(3)) {
JRLog.error(3 , e);
}
}
}
if(JRLog.isTrace(6) ) {
JRLog.trace(6 , this.toString() + "load MetadataInfo:datasourceName is "+ datasourceName +", connectionName is "+con.getResourceName()+ "@MetadataInfo is @"+metadataInfo);

}
return metadataInfo;

}

/**
 * For every connection of every catalog database, copies any JNDI info and metadata info into the
 * query-info container. Without a catalog nothing is loaded.
 */
private void loadConnectionInfos()
{
JetUUniverse catalog = engine.getCatalog();
if (catalog != null)
{
Vector databases = catalog.getAllDatabases();
JetUDatabase ds = null;
String datasourceName = null;
Vector connections = null;
JetUConnection connection = null;
Properties conInfo = null;

DatabaseMetadataInfo metadataInfo = null;
for (int i = 0 ; i<databases.size();i++)
{
ds = (JetUDatabase)databases.get(i);
datasourceName = ds.getResourceName();
connections = ds.getConnections();
if (connections != null)
{
for (Iterator conIt = connections.iterator() ; conIt.hasNext();)
{
connection = (JetUConnection)conIt.next();
conInfo = getJNDIConnectionInfo(datasourceName,connection);
if(conInfo!=null) {
queryInfo().setConnectionInfo(datasourceName,connection.getResourceName(), conInfo);
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setJndiConnection():datasourceName is " + datasourceName + ", con is " + connection.getResourceName()+",@conInfo is @"+maskPassword(conInfo));
}
}

metadataInfo = getDatabaseMetadataInfo(datasourceName, connection);
if(metadataInfo!=null) {
// Metadata is set per datasource, not per connection, so when several connections of one
// datasource return info, the last one in the loop is kept.
queryInfo().setDatabaseMetadataInfo(datasourceName, metadataInfo);
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setMetadatInfo():datasourceName is " + datasourceName + ", MetadatInfo is " + metadataInfo);
}
}

}
}
}
}
}

/**
 * Each path pair is copied only when both the engine's attributes and the set engine's attributes
 * are non-null.
 */
void modifyAttributes()
{
// copy the disk and server paths from the engine's attributes onto the set engine's attributes
if(rptSetEngine!=null)
{
if (engine.getUnvAttributes() != null && rptSetEngine.getCataLogAttributes() != null)
{
rptSetEngine.getCataLogAttributes().setDiskPath(engine.getUnvAttributes().getDiskPath());
rptSetEngine.getCataLogAttributes().setServerPath(engine.getUnvAttributes().getServerPath());
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "modifyAttributes():UnvAttributes is " + engine.getUnvAttributes());
}
}

if (engine.getReportSetAttributes() != null && rptSetEngine.getRptSetAttributes() != null)
{
rptSetEngine.getRptSetAttributes().setDiskPath(engine.getReportSetAttributes().getDiskPath());
rptSetEngine.getRptSetAttributes().setServerPath(engine.getReportSetAttributes().getServerPath());
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "modifyAttributes():ReportsetAttributes is " + engine.getReportSetAttributes());
}
}
}
}
}
