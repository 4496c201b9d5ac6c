/*
 * Adapts the configuration held by a JREngine to a JRptSetEngine and drives that set engine to
 * prepare, run, stop and save report sets. Connection, metadata and parameter settings are
 * gathered first into a lazily created RuntimeQueryInfoContainer and two keyed maps. A create
 * method then builds or reuses the set engine, and initEngineParameters or initBurstingEngine
 * pushes the settings into it. initEngine then prepares the chosen report views at parameter level
 * or at run level before rptSetEngine.runReport is called. Scheduled runs go through
 * initReportSetEngine or initBurstingReportSetEngine, which also set up RST and RSD savers;
 * per-report ReportEngineAPIImpl handles, saveRST, saveRSD and savePLSReportsetResult then export
 * the results, and free or clearMem release the set engine. The fields rptSetEngine and reportSet
 * and the lock object are shared by all these paths, so a create call must come before initEngine
 * and before any run.
 */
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
import java.io.File;
import java.util.Date;
import java.util.Locale;
import jet.ReportEnv;
import jet.datasource.InputStreamFactory;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ReportTools;
import jet.udo.UDOManager;
import jet.util.JRInterruptedException;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;
import jet.JRStopEngineException;
import jet.controls.JetStringList;
import jet.exception.EngingPreinitException;
import jet.exception.JRExitFunctionException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.Tools;
import java.util.List;
import jet.exception.JREngineErrorException;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.pub.JROAttributes;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.businesslogic.BLException;
import jet.universe.psql.RptPsqlQuery;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datastream.Communicator;
import jet.report.JetRptObject;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.ParameterEnvAdapterImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.util.DataTools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.util.ScheduleTools;
import java.io.IOException;
import jet.dataengine.api.query.SpecialFields;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.util.EngineExecuter;
import jet.dataengine.api.DataBlock;
import jet.export.html.HtmlPipeExporter;
import jet.ie.CLSInfo;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.pub.KeyBusinessLogic;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.util.JFieldValueNLSManager;
import java.io.OutputStream;
import jet.ie.ConvertToJCommunicator;
import jet.log.JRLoggingUtil;

/**
 * Implements ReportSetEngineAPI by splitting the work two ways: configuration, error reporting and
 * exports go to the wrapped JREngine, while preparing and running reports goes to a JRptSetEngine.
 * Most query and stop methods return null, false or nothing until one of the create methods has
 * built that set engine.
 */
public class JRSetEngine implements ReportSetEngineAPI
{
/**
 * Owning engine: source of the catalog, report name, parameters, locale, tokens and listeners, and
 * the place where thread errors are recorded with setThreadError.
 */
private JREngine engine;
/**
 * The loaded report set. When it is not the same object as rptSetEngine.getReportSet(), the create
 * methods clear the old set engine and build a new one.
 */
private JetRptReportSet reportSet = null;
/**
 * Null until createReportSetEngine, createEngine, createViewEngine or createRptSetEngine succeeds;
 * clearMem and free set it back to null.
 */
private JRptSetEngine rptSetEngine = null;
/**
 * Passed to rptSetEngine.setType before each run; ignoreToken reads it to skip CPU-token handling
 * for linked and detail engines.
 */
private int engineType = 0;
private SecurityContext securityContext = null;
/**
 * Copied into the set engine by initEngineParameters, so it only takes effect on the next
 * initialization.
 */
private boolean onDemandReport = false;
/**
 * Set to true by getParameters once a non-empty parameter list has been returned.
 */
private boolean initialized = false;
/**
 * Passed to rptSetEngine.runReport together with attributeMap; setRunLevel replaces both.
 */
private int runLevel = 2;
private Map attributeMap;
/**
 * Kept even while no set engine exists, so that initEngineParameters can apply the latest value
 * when the engine is built later.
 */
private int threadPriority = Thread.NORM_PRIORITY;
// guards threadPriority and the set engine's priority
private Object lock = new Object();
/**
 * Created on the first call to queryInfo(); every setConnection, setUserResultSet and metadata
 * call writes into it.
 */
private RuntimeQueryInfoContainer queryInfoContainer;
/**
 * When set, it is used in place of the provider derived from queryInfoContainer, and
 * loadConnectionInfos is skipped.
 */
private IRuntimeQueryInfoProvider queryInfoProvider;
/**
 * A non-null external environment lets the create methods go on even when the universe fails to
 * load.
 */
private ExternalEnv externalEnv = null;
/**
 * Returned by toString, and therefore the prefix of every log line written by this class.
 */
private String keyPrefix = null;
// (datasourceName, connectionName) -> DatabaseMetadataInfo
private HashMap metadataInfos;
// (datasourceName, connectionName) -> JNDI connection Properties
private HashMap jndiConnections;
private ISecurityProvider securityProvider = null;

/**
 * Builds the log prefix from this class's name and the engine's string form. For example, an
 * engine whose toString gives "E1" yields "jet.bean.JRSetEngine@E1@".
 */
public JRSetEngine(JREngine engine)
{
this.engine = engine;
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
 * Returns a fixed mask for any non-empty value and null for a null or empty one. Trace logs can
 * then show whether a password was given without showing its text.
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
 * Takes the report set's full file name when a report set is loaded, otherwise the engine's report
 * name. Returns true only for a name ending exactly in ".wls"; the test is case-sensitive, so
 * "a.WLS" gives false.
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
 * Lazy creation with no synchronization; the first caller creates the container and every later
 * caller shares it.
 */
private RuntimeQueryInfoContainer queryInfo()
{
if (queryInfoContainer == null)
{
queryInfoContainer = new RuntimeQueryInfoContainer();
}
return queryInfoContainer;
}

/**
 * A provider set here makes initEngineParameters and getParameterEnvAdapter ignore the
 * container-built connection settings.
 */
void setIRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider provider)
{
	queryInfoProvider = provider;
}
/**
 * Works on a clone, so the caller's Properties keep their "jrs.ds_pswd" entry. Only the returned
 * copy, used for logging, lacks it. Returns null for null input.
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
 * Lookup order: first the JNDI settings registered through setJNDIConnection, keyed by
 * (datasource, null) for the default connection or by (datasource, resource name) otherwise; then
 * the engine's ConnectionInfoProvider for the connection's resource name. Returns null when
 * neither yields anything.
 */
Properties getJNDIConnectionInfo(String datasourceName, JetUConnection jetUConnection) {
Properties conInfo = null;
if(jndiConnections!=null) {
// "DEFAULT" appears only in the trace message; the map key for a default connection uses a null
// connection name.
String conName = "DEFAULT";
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
// Fallback path. A RemoteException from the provider is logged and conInfo stays null, so the
// caller sees no JNDI info rather than a failure.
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
 * Registers JNDI settings for one datasource and connection pair; a null connectionName stands for
 * the default connection. Because Properties is a Hashtable, null values for jndiUrl, dbuid or
 * dbpwd raise NullPointerException.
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
// A later call with the same datasource and connection names replaces the earlier Properties.
jndiConnections.put(connectionKey(datasourceName,connectionName),conInfo);
}

/**
 * -1 is the default; the value is copied into the set engine on every initialization and by
 * setSortMemorySize.
 */
private int sortMemorySize = -1;

/**
 * When null, resolveReportSetProvider falls back to the engine's provider.
 */
private ReportSetProvider reportSetProvider;
/**
 * Cache of ReportEngineAPIImpl by report name. It is created fresh at the end of the scheduled
 * init methods, and getReportEngineAPI throws 2230048 while it is null.
 */
Hashtable reportEngines;
/**
 * Report names of the last scheduled initialization; initRstSavers walks them together with
 * viewNames.
 */
String[] rptNames;
/**
 * Parallel to rptNames: entry i holds the view names of report i.
 */
Vector[] viewNames;
/**
 * RST target names of the last initReportSetEngine or initBurstingReportSetEngine call.
 */
String[] rstFilenames;
String[] rsdFilenames;
/**
 * One exporter per RST file name. A non-null array marks a run as a scheduler run in
 * isSchedulerRun.
 */
RSTExporter[] rstSaver;
/**
 * One saver per RSD file name. saveRSD and exportRSD loop over all of them.
 */
RSDSaveControler[] rsdSaver;
/**
 * Indexed like rstSaver; initRstSavers reads isZip[i] for each exporter.
 */
boolean[] isZip;
/**
 * Set only by the bursting initialization; getBurstingReportEngineAPI returns null until then.
 */
String burstingRptName;
/**
 * Target of savePLSReportsetResult. A non-null value also marks a scheduler run.
 */
String PLSFilename;
boolean isZipPLSFile;
/**
 * Export auxiliary info captured from the engine at initialization and handed to every saver
 * created then.
 */
ExportAuxInfo eai;
/**
 * Set the jvm memory size used by the Engine to sort, and pass it on to the set engine if present.
 * The default value is -1.
 * @param refreshSortSize the memory size used to sort
 */
public void setSortMemorySize(int refreshSortSize)
{
// Stored first so the value also reaches a set engine built later, and forwarded at once when one
// already exists.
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
 * Builds the two-element lookup key for metadataInfos and jndiConnections. ArrayList equality and
 * hash code are element-wise, so a fresh key with the same two names finds the stored entry. Null
 * names are allowed and match other nulls.
 */
private ArrayList connectionKey(String datasourceName, String conName)
{
ArrayList key = new ArrayList();
key.add(datasourceName);
key.add(conName);
return key;
}
/**
 * Stores the metadata in two places: in the query info container, and in metadataInfos, which
 * getDatabaseMetadataInfo checks before asking the connection provider.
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
 * Stored under the (null, null) key. getDatabaseMetadataInfo only reaches that key for a default
 * connection looked up with a null datasource name.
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




/**
 * All setConnection overloads only record values in the query info container. Nothing connects
 * here; the values reach the set engine through the runtime query info provider at initialization.
 */
void setConnection(String datasourceName , Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6 , this.toString() + "setConnection():datasourceName=" + datasourceName + ",userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(datasourceName , userDbConnection);
}

/**
 * Connection with no datasource name: the container's general entry.
 */
void setConnection(Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(userDbConnection);
}

/**
 * Connection bound to one named connection of a datasource.
 */
void setConnection(String datasourceName , String connectionName, Connection userDbConnection)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():datasourceName=" + datasourceName + ",connectionName=" + connectionName + ",userDbConnection=" + userDbConnection);
}
queryInfo().setConnection(datasourceName,connectionName,userDbConnection);
}

/**
 * fetchSupportInfo is only logged; the call stores the same thing as setConnection(Connection).
 */
void setConnection(Connection userDbConnection, boolean fetchSupportInfo)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():" + userDbConnection + ",fetchSupportInfo=" + fetchSupportInfo);
}
queryInfo().setConnection(userDbConnection);
}

/**
 * Only user and password are set, for one datasource; the password is masked in the trace.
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

/**
 * Both user and password are masked in the trace, unlike the datasource variant above, which logs
 * the user in clear.
 */
void setConnection(String strUID , String strPSWD)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():strUID=" + maskValue(strUID) + ",strPSWD=" + maskValue(strPSWD));
}
queryInfo().setUserId(strUID);
queryInfo().setPassword(strPSWD);
}

/**
 * With a null connectionName the four values go to the datasource-level entries; otherwise they go
 * to that connection of the datasource.
 */
void setConnection(String datasourceName , String connectionName, String strURL , String strUID , String strPSWD , String strJdbcDriver)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():datasourceName=" + datasourceName + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD));
}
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

/**
 * Sets the general (no datasource) URL, user, password and JDBC driver unconditionally, nulls
 * included.
 */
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

/**
 * fetchSupportInfo only appears in the trace; the four values are stored per datasource.
 */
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

/**
 * Unlike the four-argument form, this one leaves earlier values in place unless at least one
 * argument is non-empty. For example, ("", null, "", null) changes nothing, while (null, "sa",
 * null, null) also overwrites the URL, password and driver with null.
 */
void setConnection(String strURL , String strUID , String strPSWD , String strJdbcDriver , boolean fetchSupportInfo)
{

if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setConnection():strURL=" + strURL + ",strUID=" + strUID + ",strPSWD=" + maskValue(strPSWD) + ",strJdbcDriver=" + strJdbcDriver + ",fetchSupportInfo=" + fetchSupportInfo);
}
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



/**
 * General result set with no view name; the view-specific variant is further down.
 */
void setUserResultSet(ResultSet userResultSet)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setUserResultSet():userResultSet=" + userResultSet);
}
this.queryInfo().setResultSet(userResultSet);
}

/**
 * An external query runner that applies to every datasource.
 */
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



/**
 * Updates the field and the live set engine under the same lock that initEngineParameters uses, so
 * a concurrent initialization cannot apply an older priority after this one.
 */
void setThreadPriority(int threadPriority)
{
if (JRLog.isTrace(6))
{
JRLog.trace(6, this.toString() + "setThreadPriority():threadPriority=" + threadPriority);
}
synchronized (lock)
{
this.threadPriority = threadPriority;
if(rptSetEngine!=null)
{
	rptSetEngine.setThreadPriority(threadPriority);
}
}
}

/**
 * Read only when initEngineParameters runs.
 */
void setOnDemandReport(boolean onDemand)
{
this.onDemandReport = onDemand;
}



/**
 * Builds the parameter map handed to the set engine. Plain property values are wrapped first; then
 * non-null ParameterValueDesc entries overwrite them key by key. For example, properties {a=1,
 * b=2} with descriptors {a=D, b=null} give a→D and b→wrapped "2".
 */
private Map buildParamMap()
{
HashMap paramMap = new HashMap();
if (engine.getParamProperties() != null)
{
Properties prop = engine.getParamProperties();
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
 * Same lookup order as getJNDIConnectionInfo: the metadata registered by
 * setRuntimeDatabaseMetadataInfo first, then the ConnectionInfoProvider by resource name. A
 * RemoteException is logged and null is returned.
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
 * Walks every connection of every database in the catalog and pushes into the query info container
 * whatever JNDI settings and metadata are found. The metadata is set by datasource name alone,
 * once for each connection that has some. It runs only when no external queryInfoProvider is set.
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
 * Copies the engine's disk and server paths onto the set engine's catalog and report-set
 * attributes. Each pair is copied only when both the engine's attributes and the set engine's
 * attributes are non-null.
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

	/**
	 * Passes the configuration parameters to the report set engine.
	 */
	private void initEngineParameters() {
		// Pushes all engine settings into the set engine; it does nothing when none exists. The
		// order matters: the data service is refreshed before parameters are set, the query info
		// provider is chosen before security, and error-listener status is cleared before the
		// listener is added.
		if (rptSetEngine == null)
			return;

		synchronized (lock) {
			rptSetEngine.setThreadPriority(threadPriority); // set thread priority.
		}
		// UDO registration happens once per engine, and engine.setRegUdo records it. An interrupt
		// is rethrown. Any other failure is logged and leaves the flag unset, so the next
		// initialization tries again.
		if (!engine.isRegUdo()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				engine.setRegUdo();
			} catch (JRInterruptedException jrie) {
				throw jrie;
			} catch (Exception e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, e);
				}
			}
		}

		// register standalone listeners
		Vector schedules = engine.getScheduleListeners();
		// Each schedule listener of the engine is handed to the set engine.
		if (schedules != null) {
			for (int i = 0; i < schedules.size(); i++) {
				ScheduleListener scheduleListener = (ScheduleListener) schedules
						.get(i);
				rptSetEngine.setScheduleListener(scheduleListener);
			}
		}

		// refresh the data service based on the catalog
		engine.refreshDataService(engine.getCatalog());

		// Runs after refreshDataService, so the set engine's attributes carry the engine's disk
		// and server paths for the refreshed catalog.
		modifyAttributes(); // for constant values of report attributes

		// set the parameter values to engine
		rptSetEngine.setParamValues(engine.getParamValues());
		rptSetEngine.setParamFile(engine.getParamFile());
		rptSetEngine.setParamValueDescs(buildParamMap());
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSingleThread(engine
				.getSingleThread());

		// Without an external provider the catalog connections are loaded into the container
		// first, so the provider built from it already holds the JNDI and metadata settings.
		if (queryInfoProvider == null) {
			loadConnectionInfos();
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setRuntimeQueryInfoProvider(queryInfo()
							.getRuntimeQueryInfoProvider(engine.getCatalog()));
		} else {
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setRuntimeQueryInfoProvider(queryInfoProvider);
		}

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setSecurityContext(securityContext);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSecurityData(engine.engSecData);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSecurityProvider(securityProvider);

		// The provider set with setReportSetProvider wins over the engine's own.
		rptSetEngine.setReportSetProvider(resolveReportSetProvider());

		if (engine.getServerInfo() != null)
			rptSetEngine.setServerInfo(engine.getServerInfo());

		rptSetEngine.setIsDHTML(isDhtml());

		rptSetEngine.setDhtmlInteract(engine
				.isDhtmlInteract());

		rptSetEngine.setPipe(engine.isPipe());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLimitedRecordNumber(engine
				.getLimitedRecNum());

		// reset the NLSApplyParam
		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setUserName(engine.userName);
		rptSetEngine.setOnDemandReport(onDemandReport);

		// Modified-date fallback chain: catalog key, catalog file, catalog name, report set file,
		// then report name. File.lastModified returns 0 for a missing file, so a date of 0 ms (the
		// epoch) is stored when the chosen file does not exist.
		long lastModifyDate = 0;
		if (engine.getCatalogKey() != null)
			lastModifyDate = engine.getCatalogKey().getLastModified();
		else if (engine.getCatalog() != null
				&& engine.getCatalog().getFullFileName() != null)
			lastModifyDate = new File(engine.getCatalog().getFullFileName())
					.lastModified();
		else if (engine.getCatName() != null
				&& engine.getCatName().length() > 0)
			lastModifyDate = new File(engine.getCatName()).lastModified();
		else if (engine.getReportSet() != null
				&& engine.getReportSet().getFullFileName() != null)
			lastModifyDate = new File(engine.getReportSet()
					.getFullFileName()).lastModified();
		else
			lastModifyDate = new File(engine.getReportName()).lastModified();
		rptSetEngine.getSysVariable().setModifiedDate(new Date(lastModifyDate));

		rptSetEngine.setAllowFFP(engine.isAllowFFP());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLocale(engine.getLocale());
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setEncoding(engine
				.getEncoding());

		rptSetEngine.setClientName(engine.getClientName());

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setTimeZone(engine.getTimeZone());

		// When the engine maps query names to data driver names, each query gets its own driver;
		// otherwise a single driver is set for all.
		if (engine.getDataDriver() != null) {
			if (engine.datasetNames != null) {
				String ddName = null;
				for (String qryName : (Set<String>) engine.datasetNames.keySet()) {
					ddName = (String) engine.datasetNames.get(qryName);
					rptSetEngine.setDataDriver(qryName, ddName);
				}
			} else
				rptSetEngine.setDataDriver(engine.getDataDriver());
		}
		// Passes the source and target encodings for conversion as a pair.
		rptSetEngine.setConvertEncoding(engine.getConvertFromEncoding(),
				engine.getConvertToEncoding());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setWhereNames(engine.whereName,
				engine.getWherePortionNames());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setWherePortions(
				engine.wherePortion,
				engine.getWherePortions());

		// Clears the listener's status before re-adding it, so errors left from an earlier run do
		// not show against this one.
		engine.clearErrorListenerStatus();

		rptSetEngine.addEngineListener(engine.getErrorListener());

		// set the stream factories of the data sources
		setStreamFactories();

		// for dhtml pipeline
		rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());
		// Re-applied here because the set engine may be new since setSortMemorySize was called.
		rptSetEngine.setSortMemorySize(sortMemorySize);

		// Key, UID and caller id tie the set engine's work back to the calling engine.
		rptSetEngine.setKey(engine.getKey());

		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());
		// the report's AfterRun command exports through this engine
		rptSetEngine.setEngineExecuter(engine.getAfterRunExecuter());
	}

	/**
	 * Returns the engine's NLS parameter, or its default with the engine locale when none was set.
	 * A parameter with no locale also gets the engine locale. The report bundle is then loaded
	 * from the report name, or from the report set's file when the name is blank, and the catalog
	 * bundle is attached.
	 */
	NLSApplyParam getNLSApplyParamInfo() {
		NLSApplyParam param = engine.getNLSApplyParamInfo();
		if (param == null) {
			param = engine.getDefaultNLSApplyParamInfo();
			param.setLocale(engine.getLocale());
		} else if (param.getLocale() == null) {
			param.setLocale(engine.getLocale());
		}

		// set the report and catalog NLS bundles
		if (param != null) {
			String rptFile = engine.getReportName();
			if (rptFile == null || rptFile.trim().isEmpty()) {
				// Needs engine.getReportSet() to be non-null whenever the report name is null or
				// blank.
				rptFile = engine.getReportSet().getFullFileName();
			}

			if (rptFile != null && !rptFile.trim().isEmpty()) {
				NLSResourceBundle bundle = NLSResourceBundleManager
						.loadReportNLSResourceBundle(new File(rptFile),
								param.getLocale(), null);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString()
							+ "LoadReportNLSBundle:rptFile=" + rptFile
							+ ",locale=" + param.getLocale() + ", " + bundle);
				}
				param.setNLSBundle(bundle);
			}

			// A failure while loading the catalog bundle is logged and leaves the report bundle
			// already set in place.
			try {
				NLSResourceBundle catalogBundle = engine
						.getCatalog().getCatalogNLSBundle(
								param.getLocale());
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString()
							+ "getCatalogNLSBundle:locale=" + param.getLocale()
							+ ", " + catalogBundle);
				}
				param.setCatalogNLSBundle(catalogBundle);
			} catch (Exception ex) {
				if (JRLog.isError(3)) {
					JRLog.error(3, ex);
				}
			}
		}

		return param;
	}

	/**
	 * get the data source names of current, opened, or all reports according to the
	 * specified report status
	 * 
	 * @param rptStatus
	 *            report status constant
	 * @param rptSet
	 *            the report set
	 * @return String[] an array of data source names, or null for an unknown status
	 */

	private String[] getDataSourceNames(int rptStatus, JetRptReportSet rptSet) {
		// Collects the distinct data source names used by the data containers of every view of the
		// selected reports, in first-seen order. It returns an empty array when rptSet is null and
		// null for an unknown status.
		String[] dataSetNames = new String[0];
		String[] rptNames = null;
		String[][] viewNames = (String[][]) null;

		Vector dsNames = new Vector();
		String dsName = null;
		JetRptReport report = null;
		IDataContainer ds = null;
		Vector dss = null;

		if (rptSet != null) {
			switch (rptStatus) {
			case ReportSetCenter.CURRENT:
				rptNames = new String[1];
				rptNames[0] = rptSet.getCurReportId();
				viewNames = new String[1][];
				viewNames[0] = rptSet.getReport(rptNames[0])
						.getViews().getAllViewNames();
				break;
			case ReportSetCenter.OPEN:
				rptNames = rptSet.getOpenedRptNames();
				viewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					viewNames[i] = rptSet.getReport(rptNames[i])
							.getViews().getAllViewNames();
				}
				break;
			case ReportSetCenter.ALL:
				rptNames = rptSet.getAllReportsName();
				viewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					viewNames[i] = rptSet.getReport(rptNames[i])
							.getViews().getAllViewNames();
				}
				break;
			default:
				return null;
			}

			// collect the data source names of the data containers of every view
			for (int i = 0; i < rptNames.length; i++) {
				// A name that was seen before, or a null name, is skipped, so each data source
				// appears once however many views use it.
				for (int j = 0; j < viewNames[i].length; j++) {
					report = rptSet.getReportView(rptNames[i],
							viewNames[i][j]);
					dss = ObjectLogicFactory.getReportSetLogic()
							.getDataContainers(report);
					for (int k = 0; k < dss.size(); k++) {
						ds = (IDataContainer) dss.elementAt(k);
						dsName = ReportTools.getDataSourceName(ds);
						if (dsName != null && !dsNames.contains(dsName)) {
							dsNames.add(dsName);
						}
					}
				}
			}

			dataSetNames = new String[dsNames.size()];
			dsNames.copyInto(dataSetNames);
		}

		return dataSetNames;
	}

	/**
	 * Sets the XML and HDS stream factories of the data sources to the engine.
	 */
	private void setStreamFactories() {

		// Nothing to do unless the engine holds XML or HDS streams. reportSet must be loaded when
		// streams exist, because its data sets are read below.
		if ((engine.getXmlStreams() == null || engine
				.getXmlStreams().isEmpty())
				&& (engine.getHDSStreams() == null || engine
						.getHDSStreams().isEmpty()))
			return;

		if (rptSetEngine == null)
			return;

		DataSet[] dataSets = reportSet.getAllDataSet();
		Vector dataSourceNames = new Vector();
		if (dataSets != null) {
			String dsName = null;

			// Distinct data source names in the order their data sets appear.
			for (int i = 0; i < dataSets.length; i++) {
				dsName = dataSets[i].getDataSourceName();

				if (!dataSourceNames.contains(dsName))
					dataSourceNames.add(dsName);
			}

			InputStreamFactory inputStreamFactory = null;

			for (int i = 0; i < dataSourceNames.size(); i++) {
				inputStreamFactory = engine
						.getXmlStreamFactory((String) dataSourceNames.get(i));
				// A failure to set one factory is recorded as the engine's thread error and
				// logged; the loop goes on with the remaining sources.
				if (inputStreamFactory != null) {
					try {
						rptSetEngine.setStreamFactory(
								(String) dataSourceNames.get(i),
								inputStreamFactory);
					} catch (JRScheduleException e) {
						engine.setThreadError(e);
						if (JRLog.isError(3)) {
							JRLog.error(3, e);
						}
					}
				}
				// For HDS-Dataset
				for (int j = 0; j < dataSets.length; j++) {
					// Each HDS data set's query name is tried against the current data source
					// name; pairs for which the engine has no factory return null and are skipped.
					if (dataSets[j].isHDS()) {
						inputStreamFactory = engine
								.getHDSStreamFactory((String) dataSourceNames
										.get(i), dataSets[j].getQueryName());
						if (inputStreamFactory != null) {
							try {
								rptSetEngine.setStreamFactory(
										(String) dataSourceNames.get(i),
										dataSets[j].getQueryName(),
										inputStreamFactory);
							} catch (JRScheduleException jrse) {
								engine.setThreadError(jrse);
								if (JRLog.isError(3)) {
									JRLog.error(3, jrse);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Sets up the engine for a bursting run, taking the locale and user from
	 * the bursting provider or the RSD info when given.
	 * 
	 * @param rst
	 *            the bursting provider
	 * @param rstInfo
	 *            the rsd info
	 */
	private void initBurstingEngine(RSDBurstingProvidor rst, RSDInfo rstInfo) {
		// A lighter setup than initEngineParameters, used for RSD runs: user and locale come from
		// the bursting provider if given, else from the RSD info, else from the engine.
		// Parameters, connection info and data drivers are not pushed here.
		if (rptSetEngine == null)
			return;

		Locale userLocale = engine.getLocale();
		String userName = engine.userName;

		if (!engine.isRegUdo()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				engine.setRegUdo();
			} catch (JRInterruptedException jrie) {
				throw jrie;
			} catch (Exception ex) {
				if (JRLog.isError(3)) {
					JRLog.error(3, ex);
				}
			}
		}

		// The provider takes precedence when both arguments are non-null.
		if (rst != null) {
			userLocale = rst.getLocale();
			userName = rst.getUserId();
		} else if (rstInfo != null) {
			userLocale = rstInfo.getLocale();
			userName = rstInfo.getUserId();
		}

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSingleThread(engine
				.getSingleThread());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setUserName(userName);
		// Same modified-date fallback chain as in initEngineParameters.
		long lastModifyDate = 0;
		if (engine.getCatalogKey() != null)
			lastModifyDate = engine.getCatalogKey().getLastModified();
		else if (engine.getCatalog() != null
				&& engine.getCatalog().getFullFileName() != null)
			lastModifyDate = new File(engine.getCatalog().getFullFileName())
					.lastModified();
		else if (engine.getCatName() != null
				&& engine.getCatName().length() > 0)
			lastModifyDate = new File(engine.getCatName()).lastModified();
		else if (engine.getReportSet() != null
				&& engine.getReportSet().getFullFileName() != null)
			lastModifyDate = new File(engine.getReportSet()
					.getFullFileName()).lastModified();
		else
			lastModifyDate = new File(engine.getReportName()).lastModified();
		rptSetEngine.getSysVariable().setModifiedDate(new Date(lastModifyDate));

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLocale(userLocale);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setEncoding(engine
				.getEncoding());

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setTimeZone(engine.getTimeZone());

		// set the NLSApplyParam instance used by the RSD.
		if (engine
				.getNLSApplyParamInfo() == null) {
			// Only when the engine has no NLS parameter is a fresh one built, with the user's
			// locale and the engine's bundle info. Otherwise the set engine keeps the one it was
			// constructed with.
			NLSApplyParam nlsParam = new NLSApplyParam();
			if (engine.getNLSBundleInfo() != null) {
				nlsParam.setNLSBoundleInfo(engine.getNLSBundleInfo());
			}
			nlsParam.setLocale(userLocale);
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setNLSParam(nlsParam);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, toString()
						+ "set RSD NLSApplyParam" + nlsParam);
			}
		}
		
		rptSetEngine.setReportSetProvider(resolveReportSetProvider());

		if (engine.getServerInfo() != null)
			rptSetEngine.setServerInfo(engine.getServerInfo());

		rptSetEngine.setIsDHTML(isDhtml());

		rptSetEngine.setDhtmlInteract(engine
				.isDhtmlInteract());

		rptSetEngine.setPipe(engine.isPipe());

		engine.clearErrorListenerStatus();
		rptSetEngine.addEngineListener(engine.getErrorListener());

		// for dhtml pipeline
		rptSetEngine.setIsDhtmlPipeline(engine.isDHtmlPipe());
		rptSetEngine.setSortMemorySize(sortMemorySize);
	}

	/**
	 * Loads the report set through the report engine and keeps it.
	 * 
	 * @return true if the report set was loaded
	 */
	private boolean loadReportSet() {
		// Replaces reportSet with whatever the engine loads, null included.
		reportSet = engine.loadReportSet();
		return (reportSet != null);
	}

	/**
	 * Prepares the engines of the current, opened or all reports and views.
	 * 
	 * @param level
	 *            the level
	 * @param rptStatus
	 *            the rpt status
	 * @throws JRScheduleException
	 *             if the report status is invalid
	 */
	private void initReportEngines(int level, int rptStatus)
			throws JRScheduleException {
		// Resolves report and view names for the given status, prepares view engines that do not
		// exist yet, then runs initEngine at the requested level. Throws 2230047 for an unknown
		// status or when no report names are found.
		String[] rptNames = null;
		Vector[] viewNames = null;
		Vector tmpViewNames;
		String name = null;

		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_INITENGINE:level="
					+ level + ", rptStatus=" + rptStatus);
		}

		// init the report and element names
		switch (rptStatus) {
		case ReportSetCenter.CURRENT:
			rptNames = new String[1];
			rptNames[0] = reportSet.getCurReportId();
			break;
		case ReportSetCenter.OPEN:
			rptNames = reportSet.getOpenedRptNames();
			break;
		case ReportSetCenter.ALL:
			rptNames = reportSet.getAllReportsName();
			break;
		}

		// An unknown status also ends here, since rptNames stays null when no case of the switch
		// matches.
		if (rptNames == null || rptNames.length == 0) {
			throw new JRScheduleException(
					2230047,
					new Integer[] { Integer.valueOf(rptStatus) }, null);
		}

		// viewNames[i] lists the views of rptNames[i]: the current view for CURRENT, the opened
		// views for OPEN, every view for ALL.
		viewNames = new Vector[rptNames.length];
		JetRptReport report;
		String[] reportViewNames;

		for (int i = 0; i < rptNames.length; i++) {
			report = reportSet.getReport(rptNames[i]);
			viewNames[i] = new Vector();
			reportViewNames = null;

			switch (rptStatus) {
			case ReportSetCenter.CURRENT:
				reportViewNames = new String[1];
				reportViewNames[0] = report.getCurViewName();
				break;
			case ReportSetCenter.OPEN:
				reportViewNames = report.getOpenedViewNames();
				break;
			case ReportSetCenter.ALL:
				reportViewNames = report.getAllViewName();
				break;
			default:
				throw new JRScheduleException(
						2230047,
						new Integer[] { Integer.valueOf(rptStatus) }, null);
			}

			// A report returning null view names is left with an empty vector and gets no engines.
			if (reportViewNames != null) {
				for (int j = 0; j < reportViewNames.length; j++) {
					viewNames[i].addElement(reportViewNames[j]);
				}
			}

		}

		for (int i = 0; i < rptNames.length; i++) {
			tmpViewNames = viewNames[i];

			for (int j = 0; j < tmpViewNames.size(); j++) {
				name = (String) tmpViewNames.get(j);
				// loadStyle runs before prepareReportEngines so the report's style group is
				// registered before its engine is built.
				if (rptSetEngine != null
						&& !rptSetEngine.hasReportViewEngine(
								rptNames[i], name)) {
					loadStyle(rptSetEngine, new String[] { rptNames[i] });
					rptSetEngine.prepareReportEngines(rptNames[i],
							name);
				}
			}
		}

		// prepare the report engines
		initEngine(level, rptNames, viewNames, null, null);
	}

	/**
	 * get the internal report parameter buffer.
	 */
	public Hashtable getParamsBuffer() {
		// Returns null until a set engine exists.
		if (rptSetEngine != null) {
			return rptSetEngine.getParamsBuffer();
		}
		return null;
	}

	/**
	 * Applies the engine settings (bursting style for RSD engines, full otherwise) and then
	 * prepares the named views. LEVEL_PARAMETER stops after pre-initialization and parameter
	 * import; LEVEL_RUN_REPORT goes on through runtime info, data pre-initialization, running
	 * environment, the afterInitParameter check and run-engine initialization. Any other level
	 * only applies the settings.
	 */
	private void initEngine(final int level,final String[] rptNames, final Vector[] vRptViews,RSDBurstingProvidor rsdProvider, RSDInfo rsdInfo)throws JRScheduleException{
		long begin = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_INIT_REPORTSETENGINE, rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + level+", PLSResultProvidor="+rsdProvider+", RSD info="+rsdInfo);
    	}
		//begin apply style and nls in RSD
		if(this.engine. isRsd) {
			// RSD engines get the locale and user from the provider or RSD info instead of the
			// full parameter setup.
			initBurstingEngine(rsdProvider, rsdInfo);
		}else{
			initEngineParameters();
		}
		// Always false on this path, so the parameter level never asks for a recache.
		boolean forceRecache = false;
		
		// Tested after initialization because both init methods return quietly when no set engine
		// exists; nothing is prepared then.
		if(rptSetEngine == null){
			return;
		}
		switch(level){
			case JRptSetEngine.LEVEL_PARAMETER:
				try{
					rptSetEngine.preinitMainEngine(rptNames, vRptViews, forceRecache);
					long endTime = System.currentTimeMillis();
					if (JRLog.isTrace(4)) {
			    		JRLog.trace(4,this.toString() + "SCHEDULE_PREINIT_ENGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
			    	}
					// Runs only after preinitMainEngine succeeded; each failure is reported to the
					// listener and surfaces as a JRScheduleException.
					rptSetEngine.importParamValues(forceRecache, rptNames, vRptViews);
				} catch (EngingPreinitException engException) {
                    engine.setErrorToListener(engException, "init LEVEL_PARAMETER engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw new JRScheduleException(engException);
				} catch (JRScheduleException engException) {
                    engine.setErrorToListener(engException, "init LEVEL_PARAMETER engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw engException;
				}
				break;
			case JRptSetEngine.LEVEL_RUN_REPORT:
				// True when some view already had runtime info, which asks the later pre-init
				// steps to reuse or reset cached data for those views.
				boolean forceUseDataRegCacheWhilePreinitData = createDefaultRuntimeInfo(rptNames,vRptViews);
				try{
					RuntimeInfoAgent RIA = null;
					// For an RSD, one agent from getRuntimeInfo(COMMON_LAYOUT) is shared by every report; if
					// it is null, each report's own agent is used instead. Reports whose agent is
					// null get no runtime info.
					if (this.engine.isRsd){
						RIA = this.engine.getRuntimeInfo(RuntimeInfoAgent.COMMON_LAYOUT);
						if (RIA != null){
							for (int iRI = 0; iRI< rptNames.length; iRI++)
								((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[iRI], RIA);
						}else{
							for (int iRI = 0; iRI< rptNames.length; iRI++){
								RIA = this.engine.getRuntimeInfoAgent(rptNames[iRI]);
								if (RIA != null){
									((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[iRI], RIA);
								}
							}
						}
					}else{
						for(int i=0; i<rptNames.length; i++){
							RIA = this.engine.getRuntimeInfoAgent(rptNames[i]);
							if (RIA != null){
								((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], RIA);
							}
						}}
					
					// Converts data containers to cubes for every report of the set, not only the
					// named ones, whenever DHTML or DHTML interaction is on.
					if (engine.isDhtmlInteract() || isDhtml()) {
						//when dhtml interact or used UDO, convert the data
						//to cube.
						
						convertCubes(rptSetEngine.getReportSet(),null);
					}
					
					// The external environment must be in place before preinitEngine runs.
					rptSetEngine.setExternalEnv(externalEnv);
					rptSetEngine.preinitEngine(rptNames, vRptViews,forceUseDataRegCacheWhilePreinitData);
					// Engine-supplied parameter descriptors, when present, are passed into the
					// running environment; otherwise the set engine's own are used.
					Vector vParamDesc = this.engine.retrieveParamDescs();
					ParamDesc[] paramDescs = null;
					if(vParamDesc != null){
						paramDescs = (ParamDesc[]) vParamDesc.toArray(new ParamDesc[0]);
						rptSetEngine.prepareRunningEnv(paramDescs, rptNames, vRptViews);
					}else
						rptSetEngine.prepareRunningEnv(rptNames, vRptViews);

				} catch (EngingPreinitException engException) {
                    engine.setErrorToListener(engException, "init LEVEL_RUN_REPORT engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw new JRScheduleException(engException);
				} catch (JRScheduleException engException) {
                    engine.setErrorToListener(engException, "init LEVEL_RUN_REPORT engine failed . ");
					if (JRLog.isError(3)) {
			    		JRLog.error(3, engException);
			    	}
					throw engException;
				}
				long endTime = System.currentTimeMillis();
				if (JRLog.isTrace(4)) {
		    		JRLog.trace(4,this.toString() + "SCHEDULE_PREININGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
		    	}
				// Restarts the timer so the next trace measures only afterInitParameter and
				// initRunEngine.
				begin = System.currentTimeMillis();

				try{
					// A false result becomes JRExitFunctionException 2230051. It is thrown inside
					// this try, so the Exception handler below also catches it, reports it and
					// wraps it in a further JRScheduleException.
					if(!rptSetEngine.afterInitParameter(rptNames, vRptViews,engine)){
						JRExitFunctionException funcException = new JRExitFunctionException(2230051);
						engine.setThreadError(funcException);
						if (JRLog.isError(3)) {
				    		JRLog.error(3, funcException);
				    	}
						throw new JRScheduleException(funcException);
					}
				}
				catch (Exception e) {
                    engine.setErrorToListener(e, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, e);
			    	}
					throw new JRScheduleException(e);
				}

				// Reached only when afterInitParameter returned true.
				rptSetEngine.initRunEngine(rptNames, vRptViews,forceUseDataRegCacheWhilePreinitData);
				
				endTime = System.currentTimeMillis();
				if (JRLog.isTrace(4)) {
		    		JRLog.trace(4,this.toString() + "SCHEDULE_INITRUN_ENGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
		    	}
				break;

		}
		if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_INIT_REPORTSETENGINE, rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + level);
    	}
	}

	/**
	 * Converts the data containers of the named reports, or of all reports when rptNames is null,
	 * into cube form using the engine's catalog. Each report is handled on its own: an interrupt
	 * is ignored and any other exception is logged, so the remaining reports are still converted.
	 */
	private void convertCubes(final JetRptReportSet rptSet, String[] rptNames){
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + Tools.toString(rptNames));
    	}
		// Returns without work when the report set has no report names either.
		if(rptNames == null) 
			rptNames = rptSet.getAllReportsName();
		if(rptNames == null)
			return;
		
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + Tools.toString(rptNames));
    	}
		JetRptReport rpt = null;	
		for (int i = 0; i < rptNames.length; i++) {
			rpt = rptSet.getReport(rptNames[i]);
			try {
				if (JRLog.isTrace(6)) {
		    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + rptNames[i] + "," + rpt.initRptCube.booleanValue());
		    	}
				// rpt is dereferenced in the trace above, so every listed name must resolve to a
				// report in rptSet while trace level 6 is on.
				DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(engine.getCatalog(), rpt);
			}
			catch (JRInterruptedException ie)
			{
				
			}
			catch (Exception e) {
				if (JRLog.isError(2)) {
		    		JRLog.error(2, e);
		    	}
			}
		}
		
	}

	/**
	 * Sends the message type to every schedule listener of the engine, in list order and on the
	 * caller's thread.
	 */
	private void notifyListeners(int type)
	{
		Vector vList = engine.getScheduleListeners();
		if (null != vList)
		{
			for (int i = 0; i < vList.size(); i ++)
			{
				 ((ScheduleListener)vList.get(i)).notifyMessage(type);
			}
		}
	}

	/**
	 * Gives each of the report views that has no runtime info yet the default one. A view that
	 * already had a runtime info has been prepared before, so its intermediate data must be reset:
	 * the result asks preinitEngine to do so.
	 */
	private boolean createDefaultRuntimeInfo(String[] rptNames, Vector[] views)
	{
		// Stays false unless some view already had runtime info. For example, views v1 (none) and
		// v2 (present) give v1 a default agent and a result of true.
		boolean prepared = false;
		for (int i = 0; rptSetEngine != null && i < rptNames.length; i++)
		{
			// A null view vector for a report is skipped, so reports without views are allowed.
			for (int j = 0; views[i] != null && j < views[i].size(); j++)
			{
				String viewName = (String) views[i].get(j);
				if (rptSetEngine.getRuntimeInfo(rptNames[i], viewName) == null)
				{
					rptSetEngine.setRuntimeInfo(rptNames[i], viewName,
							new RuntimeInfoAgent(EngineRuntimeInfo.createDefaultRuntimeInfo(), false));
				}
				else
				{
					prepared = true;
				}
			}
		}
		return prepared;
	}

	/**
	 * A run that saves its results (RST, RSD or PLS files) is a scheduled run; it prepares its
	 * reports afresh, so the saved results hold no intermediate data of an earlier run.
	 */
	private boolean isSchedulerRun(String[] rptNames, Vector[] views)
	{
		// Any RST saver, RSD saver or PLS file name counts; the names and views only appear in the
		// trace.
		boolean scheduled = rstSaver != null || rsdSaver != null || PLSFilename != null;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "isSchedulerRun() " + Tools.toString(rptNames) + ":" + scheduled);
		}
		return scheduled;
	}

	/**
	 * Linked and detail engines skip token registration and the CPU token. The initial type, a
	 * normal engine, uses the token.
	 */
	boolean ignoreToken()
	{
		// Only ENGINE_TYPE_LINK and ENGINE_TYPE_DETAIL return true; every other type uses the
		// token.
		boolean ret = (this.engineType == JRptSetEngine.ENGINE_TYPE_LINK) || (this.engineType == JRptSetEngine.ENGINE_TYPE_DETAIL);
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "ignoreToken():" + ret);
    	}
		return ret;
	}

	/**
	 * Preset attributes from engine supply both disk and server path. Otherwise the disk path is
	 * the report set's file name and no server path is set.
	 */
	PrincipalAttributes getRptSetAttributes(JetRptReportSet rptSet)
	{
		// Both branches build the attributes from rptSet; they differ only in where the paths come
		// from.
		PrincipalAttributes rptSetAttributes = null;
		if (null != engine.getReportSetAttributes())
		{
			rptSetAttributes = new PrincipalAttributes(rptSet);
			rptSetAttributes.setDiskPath(engine.getReportSetAttributes().getDiskPath());
			rptSetAttributes.setServerPath(engine.getReportSetAttributes().getServerPath());
		}
		else
		{
			rptSetAttributes = new PrincipalAttributes(rptSet);
			rptSetAttributes.setDiskPath(rptSet.getFullFileName());
		}

		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "getRptSetAttributes():" + rptSetAttributes);
    	}

		return rptSetAttributes;
	}

	/**
	 * Returns null when engine has no universe attributes and catalog is null.
	 */
	PrincipalAttributes getUnvAttributes(JetUUniverse catalog)
	{
		// When engine attributes exist they are used even if catalog is null; the
		// PrincipalAttributes is then built with a null catalog.
		PrincipalAttributes unvAttributes = null;
		if (null != engine.getUnvAttributes())
		{
			unvAttributes = new PrincipalAttributes(catalog);
			unvAttributes.setDiskPath(engine.getUnvAttributes().getDiskPath());
			unvAttributes.setServerPath(engine.getUnvAttributes().getServerPath());
		}
		else if (null != catalog)
		{
			unvAttributes = new PrincipalAttributes(catalog);
			unvAttributes.setDiskPath(catalog.getFullFileName());
		}

		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "getUnvAttributes():" + unvAttributes);
    	}

		return unvAttributes;
	}

	/**
	 * Builds or reuses the set engine for the whole report set and prepares its report engines. It
	 * returns false instead of throwing when the universe, the report set or the set engine cannot
	 * be had, and records set-engine construction errors as thread errors.
	 */
	private boolean createReportSetEngine()
    {
    	long tBegin = 0;
    	long tEnd = 0;

    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE");
    	}

    	// Registration with the CPU token is skipped for linked and detail engines.
    	if (!ignoreToken())
    	{
	    	if (null != engine.getToken())
	    	{
	    	    engine.getToken().register(engine);
	    	}
    	}

    	//reInit engine
    	if ((rptSetEngine != null) && (reportSet != null) && (reportSet != rptSetEngine.getReportSet()))
    	{
    			// The old engine belongs to another report set, so its memory is released and a
    			// new engine is built below.
    			rptSetEngine.clearMem();
    			rptSetEngine = null;
    	}

	    // Reuse path: listeners still get both load messages, and the current report gets its
	    // style, runtime info and a fresh parameter push, but no new engines are prepared.
	    if (null != rptSetEngine)
	    {
	    	notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    	notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);
	    	String rptNames[] ;
	    	// getCurrentReportName yields the current report id at index 0 and its view at index
	    	// 1; only index 0 is used here.
	    	rptNames= ReportTools.getCurrentReportName(reportSet);
	    	loadStyle(rptSetEngine,new String[]{rptNames[0]});
			
			RuntimeInfoAgent RIA = engine.getRuntimeInfoAgent(rptNames[0]);
			
			if (null != RIA){
				((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[0], RIA);
			}
	    	// Parameters are re-applied on reuse so settings changed since the last run take
	    	// effect.
	    	initEngineParameters();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    // Loads the universe only when none is loaded. A failure is tolerated when an external
	    // environment is set, since that can supply data without a catalog.
	    if (engine.getCurUniverse() == null)
	    {
	        boolean result = engine.loadCurUnv();
	        if (!result && this.externalEnv == null){
                return false;
	        }
	    }

	    notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

	    // A report set already loaded, or one set with setReportSet, is kept.
	    if (null == reportSet)
	    {
	        boolean result = loadReportSet();
	        if (!result){
                return false;
            }
	    }

	    //time for create report set engine
	    tBegin = System.currentTimeMillis();

	    try
	    {
	    	// The -1 argument and the two nulls are passed as given. The runtime query info
	    	// provider is built from the container here, even when an external queryInfoProvider
	    	// is set; initEngineParameters then swaps in the external one.
	    	EngineEnvImpl engineEnv = new EngineEnvImpl(engine.userName, engine.getLocale(),
						        engine.getTimeZone(),engine.getEncoding(),engine.getNLSApplyParamInfo(),
						        -1, this.securityContext,engine.engSecData,engine.whereName,engine.wherePortion,
						        	engine.getWherePortions(),engine.getWherePortionNames(),
						        		engine.getRuntimeInfoAgents(),
						        		  null,
						        		  null,
						        		  queryInfo().getRuntimeQueryInfoProvider(engine.getCatalog()),
						        		  engine.getSingleThread(),
						                  isDhtml(),
                                           engine.getApplyCubeListener(),
                                          securityProvider,engine.getResourceStore());
            // The record limit is set separately because the constructor does not take it.
            engineEnv.setLimitedRecordNumber(engine.getLimitedRecNum());
            // The set engine is keyed by the engine's report name, with attributes derived from
            // the report set and the catalog.
            rptSetEngine = new JRptSetEngine(engine.getReportName(),getRptSetAttributes(reportSet),
                                       getUnvAttributes(engine.getCatalog()),
                                       engine.getDataService(),
                                       engine.getCatalogKey(),
                                       engineEnv);
		}
		catch(JRScheduleException jrException)
		{
		    engine.setThreadError(jrException);
		    if (JRLog.isError(2)) {
	    		JRLog.error(2, jrException);
	    	}

		    return false;
		}

	    // The CPU token is attached only after construction, and only for engine types that use
	    // it.
	    if (!ignoreToken())
    	{
	    	if (engine.getToken() != null)
	    	{
	    		rptSetEngine.setCPUToken(engine.getToken());
	    	}

    	}
        // Must follow setCPUToken and come before prepareReportEngines so the engines are built
        // with every setting in place.
        initEngineParameters();

	    //preinit report engines
		String rptNames[] ;
    	// Only the current report gets its style group and runtime info before the engines of all
    	// reports are prepared.
    	rptNames= ReportTools.getCurrentReportName(reportSet);
    	loadStyle(rptSetEngine,new String[]{rptNames[0]});
		
		RuntimeInfoAgent RIA = engine.getRuntimeInfoAgent(rptNames[0]);
		
		if (null != RIA){
			((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[0], RIA);
		}
	    // Prepares engines for the report set as a whole; the single-view variant is used by
	    // createEngine.
	    rptSetEngine.prepareReportEngines();

		tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: " + (tEnd - tBegin) + " [ms]");
    	}
	    return true;
    }

	/**
	 * Like createReportSetEngine but for one report view, throwing 134853 or 134854 when the
	 * universe or report set cannot be loaded. singleView selects the set engine constructor with
	 * the extra true flag, which the bursting path uses.
	 */
	private boolean createEngine(String rptName, String viewName,boolean singleView) throws JRScheduleException
    {
    	long tBegin = 0;
    	long tEnd = 0;

    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE:rptName=" + rptName + ", viewName=" + viewName + ", isBursting=" + singleView);
    	}

    	// Same token registration rule as in createReportSetEngine.
    	if (!ignoreToken())
    	{
    		if (null != engine.getToken())
    		{
    		    engine.getToken().register(engine);
    		}
    	}

    	//time for create report set engine
	    tBegin = System.currentTimeMillis();

    	//reInit engine
    	if ((rptSetEngine != null) && (reportSet != null) && (reportSet != rptSetEngine.getReportSet()))
    	{
    			rptSetEngine.clearMem();
    			rptSetEngine = null;
    	}

	    // Reuse path: no new engine is prepared for the view; only style, runtime info and
	    // parameters are refreshed.
	    if (null != rptSetEngine)
	    {
	    	notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    	notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

	    	loadStyle(rptSetEngine,new String[]{rptName});
			
			RuntimeInfoAgent RIA = engine.getRuntimeInfoAgent(rptName);
			
			if (null != RIA){
				((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptName, RIA);
			}
	    	initEngineParameters();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    // An external environment again lets the run go on without a loaded universe.
	    if (engine.getCurUniverse() == null)
	    {
	        boolean result = engine.loadCurUnv();
	        if (!result && this.externalEnv == null){
                throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
	        }
	    }

	    notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

	    if (null == reportSet)
	    {
	        boolean result = loadReportSet();
	        if (!result){
	        	throw new JRScheduleException(134854, new String[]{engine.getReportName()}, null);
	        }
	    }

	    //check token
	    if(engine.getToken()!=null){
    	    // The time spent loading the universe and report set is charged to the token; a
    	    // JRStopEngineException from the check ends creation with false and no engine.
    	    long consumedTime = System.currentTimeMillis()-tBegin;
        	try{
    	        engine.getToken().checkToken(engine,consumedTime,false);
	    	}catch(JRStopEngineException stopE){
	    		return false;
	    	}
	    }

		// Restarts the timer so the end trace covers only engine construction and preparation.
		tBegin = System.currentTimeMillis();
		
		EngineEnvImpl engineEnv = new EngineEnvImpl(engine.userName, engine.getLocale(),
						engine.getTimeZone(),engine.getEncoding(),engine.getNLSApplyParamInfo(),
						-1, this.securityContext,engine.engSecData,engine.whereName,engine.wherePortion,
						engine.getWherePortions(),engine.getWherePortionNames(),
							engine.getRuntimeInfoAgents(),
							null,
							null,
							queryInfo().getRuntimeQueryInfoProvider(engine.getCatalog())
								,engine.getSingleThread(),
								isDhtml(),
                           		engine.getApplyCubeListener(),
                                  securityProvider,engine.getResourceStore());
		engineEnv.setLimitedRecordNumber(engine.getLimitedRecNum());
		// Identical arguments in both branches except the trailing true for a single-view engine.
		rptSetEngine=singleView?(new JRptSetEngine(engine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(engine.getCatalog()),
		                           engine.getDataService(),
		                           engine.getCatalogKey(),
		                           engineEnv,true)):(new JRptSetEngine(engine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(engine.getCatalog()),
		                           engine.getDataService(),
		                           engine.getCatalogKey(),
		                           engineEnv));

	    if (!ignoreToken())
    	{
	    	if (engine.getToken() != null)
	    	{
	    		rptSetEngine.setCPUToken(engine.getToken());
	    	}
    	}
        initEngineParameters();

	    // Style registration comes after initEngineParameters and before the view engine is
	    // prepared.
	    loadStyle(rptSetEngine,new String[]{rptName});
	    // Prepares engines only for this report and view.
	    rptSetEngine.prepareReportEngines(rptName,viewName);

		tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: " + (tEnd - tBegin) + " [ms]");
    	}

	    return true;
    }

	/**
	 * Builds the set engine for several reports and their views; rptsViews[i] lists the views of
	 * rptNames[i]. It throws 134853 or 134854 when the universe or report set cannot be loaded,
	 * and on reuse only refreshes styles and parameters.
	 */
	private boolean createViewEngine(String rptNames[], Vector rptsViews[]) throws JRScheduleException
    {
    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE:rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(rptsViews));
    	}

    	if (!ignoreToken())
    	{
    		if (null != engine.getToken())
    		{
    		    engine.getToken().register(engine);
    		}
    	}

    	//reInit engine
    	if ((rptSetEngine != null) && (reportSet != null) && (reportSet != rptSetEngine.getReportSet()))
    	{
    			rptSetEngine.clearMem();
    			rptSetEngine = null;
    	}

	    // On reuse, runtime info agents are not re-applied here; initEngine and the scheduled init
	    // methods set them later.
	    if (null != rptSetEngine)
	    {
	    	notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    	notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

	    	loadStyle(rptSetEngine,rptNames);

	    	initEngineParameters();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(ScheduleListener.START_LOAD_CATALOG);
	    if (engine.getCurUniverse() == null)
	    {
	        boolean result = engine.loadCurUnv();
	        if (!result && this.externalEnv == null){
	        	throw new JRScheduleException(134853, new String[]{engine.getCatName()}, null);
	        }
	    }

	    notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

	    if (null == reportSet)
	    {
	        boolean result = loadReportSet();
	        if (!result){
	        	throw new JRScheduleException(134854, new String[]{engine.getReportName()}, null);
	        }
	    }

	    //time for create report set engine
	    long tBegin = System.currentTimeMillis();
	    long tEnd = 0;

		// Same environment construction as in createReportSetEngine and createEngine.
		EngineEnvImpl engineEnv = new EngineEnvImpl(engine.userName, engine.getLocale(),
						engine.getTimeZone(),engine.getEncoding(),engine.getNLSApplyParamInfo(),
						-1, this.securityContext,engine.engSecData,engine.whereName,engine.wherePortion,
						engine.getWherePortions(),engine.getWherePortionNames(),
							engine.getRuntimeInfoAgents(),
							null,
							null,
							queryInfo().getRuntimeQueryInfoProvider(engine.getCatalog()),
																						engine.getSingleThread(),
																						isDhtml(),
								                           		engine.getApplyCubeListener(),
						                                        securityProvider,engine.getResourceStore());

		engineEnv.setLimitedRecordNumber(engine.getLimitedRecNum());

		rptSetEngine = new JRptSetEngine(engine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(engine.getCatalog()),
		                           engine.getDataService(),
		                           engine.getCatalogKey(),
		                           engineEnv);

	    if (!ignoreToken())
    	{
	    	if (engine.getToken() != null)
	    	{
	    		rptSetEngine.setCPUToken(engine.getToken());
	    	}
    	}
        initEngineParameters();

        // Every named report gets the engine's style group before any engine is prepared.
        loadStyle(rptSetEngine,rptNames);

        RuntimeInfoAgent RIA;
        // rptsViews[i] must be non-null for each report that has an agent, since its size is read
        // below.
        for (int i = 0; i < rptNames.length; i++)
		{
			 RIA = engine.getRuntimeInfoAgent(rptNames[i]);

			if (null != RIA)
			{
				// Calls setRuntimeInfo with the same report and agent once for each listed view.
				for (int j = 0; j < rptsViews[i].size(); j++)
				((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], RIA);
			}
		}

	    // Prepares engines for exactly the listed reports and views.
	    rptSetEngine.prepareReportEngines(rptNames,rptsViews);

	    tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(rptsViews));
    	}

	    return true;
    }

	//register style group from here
	void loadStyle(JRptSetEngine rptSetEngine,String rptNames[])
	{
		// Gives every named report the engine's single style group; loadDhtmlStyle may then
		// override it per report.
		for(int i=0;i<rptNames.length;i++){
			((EngineEnvImpl)rptSetEngine.getEngineEnv()).setStyleGroup(rptNames[i], engine.getStyleGroup());
		}
	}

	/**
	 * Set up the styleGroup for loading DHTML style
	 * @param engine
	 * @param rptNames
	 */
	void loadDhtmlStyle(JRptSetEngine rptSetEngine,String rptNames[]){
		// For each report with a non-blank "StyleGroupOfDHTML" property, replaces the style group
		// set by loadStyle. Reports that are missing, or whose property is blank, keep what they
		// had.
		for(int i=0;i<rptNames.length;i++){
			JetRptReport report = rptSetEngine.getReportSet().getReport(rptNames[i]);
			String styleGroup = null;
			// nameToProperty is read twice, once for the null test and once to read the value.
			if(report != null && report.nameToProperty("StyleGroupOfDHTML") != null){
				styleGroup = ((JetStringList)report.nameToProperty("StyleGroupOfDHTML")).get();
			}
			if(styleGroup != null && styleGroup.trim().length() > 0){
				((EngineEnvImpl)rptSetEngine.getEngineEnv()).setStyleGroup(rptNames[i], styleGroup);
			}
		}
	}

	/**
	 * Forwards a deleted file name so the set engine can drop what it holds for it; ignored when
	 * no set engine exists.
	 */
	public void notifyDelete(String fileName){
		if(rptSetEngine!=null){
			rptSetEngine.clearMem(fileName);
		}
	}

	/**
	 * Builds the set engine for an RSD result. The report set and universe come from the RSD info,
	 * and the disk and server paths come from the JROAttributes for both the report set and the
	 * universe. Construction errors are recorded as thread errors and give false.
	 */
	private boolean createRptSetEngine(RSDInfo info, JROAttributes attributes) {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_CREATE_REPORTSETENGINE:" + info + "," + attributes);

		
		// Replaces reportSet before the reuse check, so the check compares against the RSD's first
		// report set.
		reportSet = info.getRptSet(0);
		// The engine's universe is switched to the RSD's before any environment is built.
		engine.setUniverse(info.getUniverse());

		if (!ignoreToken()) {
			if (engine.getToken() != null) {
				engine.getToken().register(engine);
			}
		}

		// Reused when the RSD gives no report set or the same one; a different set releases the
		// old engine.
		if (rptSetEngine != null) {
			if (reportSet == null || (reportSet == rptSetEngine.getReportSet()))
				return true;
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}

		notifyListeners(ScheduleListener.START_LOAD_CATALOG);

		notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

		
		long startTimeInMillis = System.currentTimeMillis();
			
		// Converts every report set in the RSD to cubes before the engine exists, when DHTML or
		// DHTML interaction is on.
		if(engine.isDhtmlInteract()||isDhtml()){					
			JetRptReportSet[] sets = info.getRptSets();
			for (int i = 0; i < sets.length; i++) {
				convertCubes(sets[i], null);
			}
		}

		try {			
			NLSApplyParam nlsApplyParample;
			// The engine's NLS parameter wins over the one saved in the RSD.
			if(engine.getNLSApplyParamInfo()!=null){
				nlsApplyParample = engine.getNLSApplyParamInfo();
			}else{
				nlsApplyParample = info.getNLSApplyParam();
			}
			
				
			// User and locale come from the RSD info, and the query info provider is built from
			// the RSD's universe.
			EngineEnvImpl envImpl = new EngineEnvImpl(info
					.getUserId(), info.getLocale(), engine.getTimeZone(),
					engine.getEncoding(), nlsApplyParample,
					-1, securityContext, engine.engSecData,
					engine.whereName, engine.wherePortion,
					engine.getWherePortions(), engine
							.getWherePortionNames(), engine
							.getRuntimeInfoAgents(), null, null, queryInfo()
							.getRuntimeQueryInfoProvider(info.getUniverse()),
							engine.getSingleThread(), isDhtml(),
					engine.getApplyCubeListener(), securityProvider, engine.getResourceStore());
			
			envImpl.setLimitedRecordNumber(engine
					.getLimitedRecNum());

			// Report set attributes take both paths from the passed JROAttributes.
			PrincipalAttributes principal = new PrincipalAttributes(info
					.getRptSet(0));
			principal.setDiskPath(attributes.getDiskPath());
			principal.setServerPath(attributes.getServerPath());	
			
			// The universe attributes get the very same disk and server paths as the report set.
			PrincipalAttributes unv = new PrincipalAttributes(info
					.getUniverse());
			unv.setDiskPath(attributes.getDiskPath());
			unv.setServerPath(attributes.getServerPath());

			// The set engine is named after the first report set name of the RSD.
			rptSetEngine = new JRptSetEngine(info.getRptSetNames()[0], principal, unv,
					engine.getDataService(), engine.getCatalogKey(), envImpl);

		} catch (JRScheduleException rse) {
			engine.setThreadError(rse);
			if (JRLog.isError(2))
				JRLog.error(2, rse);
			return false;
		}

		// Runs with the RSD info only, so user and locale follow the RSD.
		initBurstingEngine(null, info);

		Map mainReportInfos = info.getMainReportInfos();
		// One slot per main report, filled in the map's key iteration order.
		String[] reportNames = new String[mainReportInfos.size()];
		int i = 0;
	
		
		//record the main reports and add their runtime info
		RuntimeInfo runtimeInfo = null;
		Iterator iter = mainReportInfos.keySet().iterator();
		
		while (iter.hasNext()) {
			reportNames[i] = (String) iter.next();

			//an existing runtime info agent takes precedence
			if (engine.getRuntimeInfoAgent(reportNames[i]) == null) {
				
				try{					
					// A default runtime info with the high-precision flag read from the RSD for
					// the report's current view. An existing agent of the engine takes precedence,
					// so no default is made for that report.
					runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
					
					// info.getRptSet(0).getReport(...) must find each main report, since its
					// current view name is read.
					runtimeInfo.setHighPrecision(info.isHighPrecision(reportNames[i], info.getRptSet(0).getReport(reportNames[i]).getCurViewName()));
				
					RuntimeInfoAgent agent = new RuntimeInfoAgent(runtimeInfo,
							false);
					
					((EngineEnvImpl) rptSetEngine.getEngineEnv()).setRuntimeInfo(
							reportNames[i],
							agent);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, toString()
								+ "createRptSetEngine RSD set RuntimeInfo:" + reportNames[i] + ","
								+ runtimeInfo);
					}
				}catch (JRScheduleException rse) {					
					if (JRLog.isError(2))
						JRLog.error(2, rse);
				}
			}

			i++;
		}
		// Engine style group first, then per-report DHTML style groups override it.
		loadStyle(rptSetEngine, reportNames);
		
		loadDhtmlStyle(rptSetEngine,reportNames);
		
		// Prepares engines from the RSD info as a whole.
		rptSetEngine.prepareReportEngines(info);
		long endTimeInMillis = System.currentTimeMillis();

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: "
					+ (endTimeInMillis - startTimeInMillis) + " [ms]");

		return true;
	}

	/**
	 * Same as the RSD variant but driven by a bursting provider: user, locale, report set and
	 * catalog come from the provider, while attributes and the query info provider come from the
	 * engine.
	 */
	private boolean createRptSetEngine(RSDBurstingProvidor providor) {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_CREATE_REPORTSETENGINE:" + providor);
		// The first report set environment supplies the report set checked for reuse below.
		reportSet = providor.getReportSetEnv(0).getRptSetProvidor().getReportSet();
		// The engine's universe becomes the provider's catalog before the environment is built.
		engine.setUniverse(providor.getCatalogProvidor().getCatalog());
		if (!ignoreToken()) {
			if (engine.getToken() != null) {
				engine.getToken().register(engine);
			}
		}

		// Reused when the provider gives no report set or the same one.
		if (rptSetEngine != null) {
			if (reportSet == null || (reportSet == rptSetEngine.getReportSet()))
				return true;
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}

		notifyListeners(ScheduleListener.START_LOAD_CATALOG);

		notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);

		long startTimeInMillis = System.currentTimeMillis();
		// Converts every report set of the provider, not only the first, when DHTML is involved.
		if(engine.isDhtmlInteract()||isDhtml()){					
			String[] reportSetNames = providor.getReportSetNames();
			for(int i = 0; i< reportSetNames.length; i++){
				convertCubes(providor.getReportSetEnv(i).getRptSetProvidor().getReportSet(), null);
			}
		}
		
		try {
			
			int type = -1;
			
			// Unlike the RSD path, the NLS parameter comes from the engine only.
			EngineEnvImpl envImpl = new EngineEnvImpl(providor
					.getUserId(), providor.getLocale(), engine.getTimeZone(),
					engine.getEncoding(), engine.getNLSApplyParamInfo(), type,
					securityContext, engine.engSecData,
					engine.whereName, engine.wherePortion,
					engine.getWherePortions(), engine
							.getWherePortionNames(), engine
							.getRuntimeInfoAgents(), null, null, queryInfo()
							.getRuntimeQueryInfoProvider(engine.getCatalog()),
							engine.getSingleThread(), isDhtml(),
					engine.getApplyCubeListener(),
					securityProvider,engine.getResourceStore());
			
			envImpl.setLimitedRecordNumber(engine
					.getLimitedRecNum());

			// Named after the first report set environment of the provider.
			rptSetEngine = new JRptSetEngine(providor.getReportSetEnv(0)
					.getReportSetName(), getRptSetAttributes(reportSet),
					getUnvAttributes(engine.getCatalog()), engine.getDataService(),
					engine.getCatalogKey(), envImpl);

		} catch (JRScheduleException rse) {
			engine.setThreadError(rse);
			if (JRLog.isError(2))
				JRLog.error(2, rse);
			return false;
		}

		// Locale and user follow the provider.
		initBurstingEngine(providor, null);

		String[] reportNames = providor.getReportSetEnv(0).getReportNames();
		int i = 0;

		// add runtime info into RSE earlier
		for (i = 0; i < reportNames.length; i++) {
			// Reports with an engine runtime info agent keep it; the others get a default with the
			// provider's high-precision flag for their current view.
			if (engine.getRuntimeInfoAgent(reportNames[i]) == null) {
				
				RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
				
				// reportSet must contain every report name of the first environment.
				runtimeInfo.setHighPrecision(providor.isHighPrecision(reportNames[i], reportSet.getReport(reportNames[i]).getCurViewName()));
			
				RuntimeInfoAgent agent = new RuntimeInfoAgent(
						runtimeInfo, false);
				
				((EngineEnvImpl) rptSetEngine.getEngineEnv()).setRuntimeInfo(
						reportNames[i], agent);

				if (JRLog.isTrace(4))
					JRLog.trace(4, toString()
							+ "SCHEDULE_CREATE_REPORTSETENGINE RSDBurstingProvidor set RuntimeInfo:"
							+ reportNames[i] + "," + runtimeInfo);
			}
		}

		// The same style group handling as loadStyle followed by loadDhtmlStyle, written inline.
		for (i = 0; i < reportNames.length; i++) {
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setStyleGroup(reportNames[i], engine.getStyleGroup());
		}

		for (i = 0; i < reportNames.length; i++) {
			JetRptReport rpt = rptSetEngine.getReportSet()
					.getReport(reportNames[i]);
			String strStyleGroup = null;
			if (rpt != null
					&& rpt.nameToProperty("StyleGroupOfDHTML") != null) {
				strStyleGroup = ((JetStringList) rpt
						.nameToProperty("StyleGroupOfDHTML")).get();
			}

			if (strStyleGroup != null && strStyleGroup.trim().length() > 0) {
				((EngineEnvImpl) rptSetEngine.getEngineEnv())
						.setStyleGroup(reportNames[i], strStyleGroup);
			}
		}
		// Prepares engines from the provider as a whole.
		rptSetEngine.prepareReportEngines(providor);
		long endTimeInMillis = System.currentTimeMillis();

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE [ELAPSED]: "
					+ (endTimeInMillis - startTimeInMillis) + " [ms]");

		return true;
	}

	/**
	 * Runs every report of the set at run level. It refuses with a thread error when a run is
	 * active or stopping, rejects bursting reports with 2230044, runs beforeRun, initializes the
	 * opened reports and, for DHTML, checks join paths before the run starts.
	 */
	public void runReport() throws JRScheduleException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport()");

		// A busy engine is not an exception: the caller sees a JRStopEngineException as the thread
		// error and the method returns.
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		// createReportSetEngine records its own errors, so a false result just ends the run.
		if (!createReportSetEngine())
			return;

		// Applied after creation because a reused engine may have served a different type.
		rptSetEngine.setType(engineType);

		String[] reportNames = rptSetEngine.getReportNames();
		Vector[] comms = rptSetEngine.getViewNames(reportNames);

		// The current report and view of the set are used only by the DHTML join check below.
		String mainRptName = reportSet.getCurReportId();
		JetRptReport mainReport = reportSet .getReport(mainRptName);
		String mainViewName = mainReport.getCurViewName();

		// Any bursting report among them fails the whole run before beforeRun is called.
		for (int i = 0; i < reportNames.length; i++) {
			if (!isNotBurstingReport(reportNames[i])) {
				JRScheduleException jre = new JRScheduleException(2230044, new String[] { reportNames[i] }, null);
				if (JRLog.isError(3))
					JRLog.error(3, jre);
				throw jre;
			}
		}

		try {
			// A false result becomes JRExitFunctionException 2230050 thrown inside the try; the
			// Exception handler then sets it as the thread error and wraps it in a further
			// JRScheduleException.
			if (!beforeRun(reportNames, comms, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(3))
				JRLog.error(3, e);
			throw new JRScheduleException(e);
		}

		// Initializes the opened reports at run level, even though beforeRun was given all report
		// names.
		initReportEngines(JRptSetEngine.LEVEL_RUN_REPORT, ReportSetCenter.OPEN);

		// Data set names used by the opened reports, checked for ambiguous join paths in DHTML
		// mode.
		Vector queries = rptSetEngine.getReportSetCenter().getUsedDataSet(ReportSetCenter.OPEN);

		if (isDhtml() && queries != null) {
			String[] names = (String[]) queries.toArray(new String[queries.size()]);
			JRInteractionException interactEx = null;
			try {
				// A BLException from the join check is recorded and rethrown as a
				// JRScheduleException.
				interactEx = checkMissingJoins(names, mainRptName,
						mainViewName, reportNames, comms);
			} catch (BLException e) {
				engine.setThreadError(e);
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				throw new JRScheduleException(e);
			}

			// An ambiguous join needs the user to choose a path; the interaction exception carries
			// the choices and the break point has been stored.
			if (interactEx != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString() + "need interact to select join path.");
				}

				engine.setThreadError(interactEx);
				throw new JRScheduleException(interactEx);
			}
		}

		if (reportNames == null)
			return;

		// Runs every report of the set with the current run level and attribute map.
		rptSetEngine.runReport(reportNames, comms, runLevel,
				attributeMap);
	}

	/**
	 * Returns the SQL statement of the current report view, or "" when the universe or report set
	 * cannot be loaded, the current names have fewer than two entries, or no set engine exists.
	 */
	String getSQL() {

		String sql = "";

		// The universe and report set are loaded on demand, as in the run methods.
		if (engine.getCurUniverse() == null && !engine.loadCurUnv())
			return sql;

		if (reportSet == null && !loadReportSet())
			return sql;

		String[] names = ReportTools.getCurrentReportName(reportSet);
		// Needs both the report id and the view name from getCurrentReportName.
		if (rptSetEngine != null && names != null && names.length > 1) {
			JReportEngine viewEngine;
			try {
				viewEngine = getReportViewEngine(names[0], names[1]);                  
				// A JRStopEngineException leaves sql as "".
				sql = viewEngine.getOneSqlStatement();
			} catch (JRStopEngineException e) {	
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "JRSetEngine getSQL() " + sql);

		return sql;
	}

	/**
	 * Finds the query behind the first data set used by the current report and returns its
	 * RptPsqlQuery. It returns null when the report set cannot be loaded, the report uses no data
	 * set, or the queriable is not a JetUQuery.
	 */
	private RptPsqlQuery getPsqlQuery() {
		JetUUniverse u = engine.getCatalog();
		if (u == null && engine.loadCurUnv())
			u = engine.getCatalog();


		if (reportSet == null && !loadReportSet())
			return null;

		String queryName = null;
		String databaseName = null;

		if (reportSet != null) {	
			ReportLogic  logic = ObjectLogicFactory.getReportLogic();
			// Only the first used data set counts. For example, a report using data sets A and B
			// yields the query of A.
			List dataSets = logic.getUsedDataSet(reportSet.getCurReport());
			int dataSetSize = dataSets.size();
			JetRptDataSet dset;
			 
			// With no used data sets, null is returned without touching the catalog.
			if (dataSetSize > 0) {
				dset = (JetRptDataSet) dataSets.get(0);
				databaseName = dset.getDataSourceName();
				queryName = dset.getQueryName();
				
				//get psql query object;
				JetUQueriable query = u.getDatabase(databaseName).getQueriableByResourceName(queryName);
			
				if (query != null && query instanceof JetUQuery) {					
					return  ((JetUQuery) query).getPsqlQuery();
				}
				 
			}
		}

		return null;		  

	}

	/**
	 * Returns the where condition of the query found by getPsqlQuery, or null when none is found.
	 */
	String getWhereCnd() {

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + " getWhereCnd()");
		RptPsqlQuery psql = getPsqlQuery();
		String s = null;
		if (psql != null) {
			s = psql.getWhereCnd();

			if (JRLog.isTrace(6))
				JRLog.trace(6, toString() + " getWhereCnd():" + s);
		}

		return s;
	}

	/**
	 * Returns the inner join condition of the query found by getPsqlQuery, or null when none is
	 * found.
	 */
	String getInnerJoinCnd() {

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + " getInnerJoinCnd()");
		RptPsqlQuery psql = getPsqlQuery();
		String s = null;
		if (psql != null) {
			s = psql.getInnerJoinCnd();

			if (JRLog.isTrace(6))
				JRLog.trace(6, toString() + " getInnerJoinCnd():" + s);
		}

		return s;
	}

	public void runAllReport() throws JRScheduleException 
	{
	    // Opens every view of every report first, so the run below covers all reports.
	    ReportTools.openAllReportView(reportSet);
	    runReport();
	}

	/**
	 * Returns true when no report set is loaded or the report is missing; false only for a report
	 * the report logic flags as bursting.
	 */
	private boolean isNotBurstingReport(String reportId) {
		if (reportSet != null) {
			
			JetRptReport report = reportSet.getReport(reportId);

			ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
			if (report != null) {
				boolean isFusionBursting = reportLogic.isBurstingReport(report);
				if (isFusionBursting) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Runs only the current report and its current view at run level. It loads the universe and
	 * report set if needed, rejects a bursting report with 2230044, creates the single-view engine
	 * and runs beforeRun before initializing.
	 */
	public void runCurrentReport() throws JRScheduleException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runCurrentReport()");

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		// The load message is sent only when the universe really has to be loaded.
		if (engine.getCurUniverse() == null) {
			notifyListeners(ScheduleListener.START_LOAD_CATALOG);
			if (!engine.loadCurUnv() && externalEnv == null)
				return;
		}

		String[] names = null;
		if (reportSet == null) {
			notifyListeners(ScheduleListener.START_LOAD_REPORT_SET);
			if (!loadReportSet())
				return;
		}

		// Index 0 is the current report id and index 1 its current view.
		names = ReportTools.getCurrentReportName(reportSet);

		// Wraps the single report and view into the array shapes that beforeRun, initEngine and
		// runReport expect.
		String[] names0 = new String[1];
		names0[0] = names[0];
		Vector bView = new Vector();
		bView.add(names[1]);
		Vector[] bReport = new Vector[1];
		bReport[0] = bView;

		// The bursting check runs before any engine is created.
		if (!isNotBurstingReport(names[0])) {
			JRScheduleException jre = new JRScheduleException(2230044, new String[] { names[0] }, null);
			if (JRLog.isError(3))
				JRLog.error(3, jre);
			throw jre;
		}

		// False means the token check stopped the engine; there is nothing more to do.
		if (!createEngine(names[0], names[1], false)) {
			return;
		}
		
		rptSetEngine.setType(engineType);

		try {
			if (!beforeRun(names0, bReport, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (JRInterruptedException e1) {
			engine.setThreadError(e1);
			if (JRLog.isError(2))
				JRLog.error(2, e1);
			throw new JRScheduleException(e1);
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new JRScheduleException(e);
		}

		// RSD state is not passed; this path uses the full parameter setup.
		initEngine(JRptSetEngine.LEVEL_RUN_REPORT, names0, bReport, null, null);

		// In pipe mode the engine's refresh listener is attached after initialization and before
		// the run, so it sees the whole run.
		if (engine.isPipe()) {
			rptSetEngine.addEngineRefreshListner(names[0],
					names[1], engine
                    .getEngineRefreshListener());
		}


		// Runs with the current run level and attribute map.
		rptSetEngine.runReport(names0, bReport, runLevel,
				attributeMap);

	}

	/**
	 * Takes report names from a vector and runs each report's current view. An empty or null
	 * vector is reported to the listener and thrown as JREngineErrorException.
	 */
	public void runReport(Vector names) throws JREngineErrorException,
			JRScheduleException {

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + names);

		if (names == null || names.size() == 0) {
			engine.setErrorToListener(new JREngineErrorException(),
					"void reports name list:" + names);
			throw new JREngineErrorException();
		}

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		// The universe is loaded here only to fail early; the report set is loaded later by
		// getViewNames.
		if (engine.getCurUniverse() == null && !engine.loadCurUnv() && externalEnv == null)
			return;

		// toArray always returns an array, so the null test below always passes.
		String[] nameArray = (String[]) names
				.toArray(new String[0]);

		if (nameArray != null)
			runReport(nameArray, getViewNames(nameArray));
	}

	/**
	 * Runs the given reports and views; comms[i] lists the views of names[i]. It differs from
	 * runReport() in DHTML mode: a join problem is recorded as the thread error and the method
	 * returns instead of throwing.
	 */
	public void runReport(String[] names, Vector[] comms)
			throws JRScheduleException {

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + Tools.toString(names));

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		// Builds or reuses a set engine for just these reports and views.
		if (!createViewEngine(names, comms))
			return;

		String reportName = null;
		for (int i = 0; i < names.length; i++) {
			reportName = names[i];
			if (!isNotBurstingReport(reportName)) {
				JRScheduleException jre = new JRScheduleException(2230044, new String[] { reportName }, null);
				if (JRLog.isError(3))
					JRLog.error(3, jre);

				throw jre;
			}

		}

		rptSetEngine.setType(engineType);

		try {
			if (!beforeRun(names, comms, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (JRInterruptedException e1) {
			engine.setThreadError(e1);
			if (JRLog.isError(2))
				JRLog.error(2, e1);
			throw new JRScheduleException(e1);
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new JRScheduleException(e);
		}

		initEngine(JRptSetEngine.LEVEL_RUN_REPORT, names, comms, null, null);

		// The data sets actually used by the prepared reports, taken after initialization.
		String[] dsetNames = rptSetEngine.getUsedDataSetNames();
		if (isDhtml()) {
			JRInteractionException interactEx = null;
			try {
				interactEx = checkMissingJoins(dsetNames, null, null,
						names, comms);
			} catch (BLException e) {
				engine.setThreadError(e);
				if (JRLog.isError(3))
					JRLog.error(3, e);
				// The failure is kept as the thread error, and the reports are not run.
				return;
			}

			if (interactEx != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, toString() + "need interact to select join path.");
				engine.setThreadError(interactEx);

				if (JRLog.isError(3))
					JRLog.error(3, interactEx);

				// The caller must check the thread error to learn that a join path has to be
				// chosen.
				return;
			}
		}

		// Runs with the current run level and attribute map.
		rptSetEngine.runReport(names, comms, runLevel,
				attributeMap);
	}

	/**
	 * Returns true as soon as any used data set of a named report has record security, or the
	 * report has record security in a sub-report. Reports whose used data set list is empty are
	 * skipped, so their sub-reports are not checked.
	 */
	private boolean hasRecordSecurity(String[] reportNames, Vector[] comms) {
		ReportLogic logic =ObjectLogicFactory.getReportLogic(); 
		for (int i = 0; i < reportNames.length; i++) {
			String reportName = reportNames[i];
			JetRptReport report = reportSet.getReport(reportName);

			List dataSets = logic.getUsedDataSet(report);
			Vector tmpDataSets = new Vector(dataSets);

			if (tmpDataSets.isEmpty()) {
				continue;
			}
			for (int j = 0; j < tmpDataSets.size(); j++) {
				JetRptDataSet dataset = (JetRptDataSet) tmpDataSets.get(j);
				// The sub-report test does not depend on j; it is repeated for each data set of
				// the report.
				if (dataset.hasRecSec()||
						logic.hasRecSecInSubReport(report)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Decides whether the template check passes for the given reports at the current check level.
	 */
	private boolean checkParseTemplate(String[] rptNames, Vector[] regionsName) {
		boolean flag = false;
		// Level 2 always passes. runLevel starts at 2 and is only ever set to 2 here.
		if (this.runLevel == 2) {
			return true;
		}
		if ((initialized) || (checkParseTemplate(rptNames, regionsName))) {
			flag = true;
		} else if (engine.getCatalog() != null && engine.getCatalog().isCrossRefApply()) {
			runLevel = 2;
			flag = true;
		} else {
			switch (runLevel) {
			case 2:
				flag = true;
				break;
			default:
				break;
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "JRSetEngine check parse template: " + flag
					+ ", level is " + runLevel);
		}
		return flag;
	}

	/**
	 * Overrides the engine's provider at the next initialization.
	 */
	void setReportSetProvider(ReportSetProvider rstProv) {
		this.reportSetProvider = rstProv;

	}

	/**
	 * Returns the report set provider, falling back to the one of the engine.
	 * @return ReportSetProvider
	 */
	private ReportSetProvider resolveReportSetProvider() {
		// A provider set on this object wins over the engine's.
		if (reportSetProvider == null) {
			return engine.getRptSetProvider();
		}
		return reportSetProvider;
	}

	/**
	 * Checks the on-demand data sets of the given reports for ambiguous join paths.<br>
	 * When one is found, a break point is stored and the exception to raise is returned.
	 *
	 * @param rptNames report names collection
	 * @return the interaction exception, or null if no join path needs to be chosen
	 */
	private JRInteractionException checkMissingJoins(String[] rptNames, String currentReportName,
			String currentRegionName, String[] connectionDataSources, Vector[] views)
			throws BLException {
		// Returns at the first on-demand data set with more than one possible join path, storing a
		// break point so the run can resume after the user picks one. Only data sets whose
		// getMappingListSrc() is 4 are checked; they are cast to JetRptOnDemandDataSet.
		if (rptNames != null && rptNames.length > 0) {
			for (int i = 0; i < rptNames.length; ++i) {
				JetRptDataSet dataSetObj = reportSet.getDataSet(rptNames[i]);
				// Names that do not resolve to a data set of reportSet are skipped.
				if (dataSetObj == null || dataSetObj.getMappingListSrc() != 4) {
					continue;
				}
				JetRptOnDemandDataSet onDemandObj = (JetRptOnDemandDataSet) dataSetObj;

				// Join names configured on the on-demand data set.
				String[] source = (String[]) onDemandObj.getJoinNames().toArray(new String[0]);
				// Data fields of the data set instance as the set engine resolved them.
				String[] realDataFields = rptSetEngine
						.getDbFieldPass1FormulaNames(dataSetObj.getInstName());

				// get query name containing key data fields 
				KeyDataSourceQuery dq = ScheduleTools.getAvailableKeyDataSourceQuery(
						dataSetObj.getQueryInfo(), engine.getCatalog());
				String qryName = null;
				if (dq != null) {
					qryName = dq.getQueryName();
				}

				// rslts holds the candidate join paths for this data set. For example, a result of
				// {"p1"} needs no choice, while {"p1", "p2"} raises an interaction.
				String[] rslts = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSetObj
						.getDataSourceName(), qryName, source, realDataFields);
				// One path or none means nothing to choose, and the next data set is checked.
				if (rslts != null && rslts.length > 1) {
					JRInteractionException intr = new JRInteractionException(0, rslts);
					// we need store breakpoint
					BreakPoint bp = new BreakPoint(rptNames, i, connectionDataSources, views,
							currentReportName, currentRegionName);
					// The break point records which data set needs the choice (index i) along with
					// the reports, views and current report and region, so the run can continue
					// from there.
					engine.setBreakPoint(bp);
					return intr;

				}
			}

		}
		return null;
	}

	/**
	 * Binds a result set and its field mapping to one report view by name.
	 */
	void setUserResultSet(String reportViewName, ResultSet rst, MappingNameBindInfo[] mappingInfos) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "setUserResultSet():" + reportViewName
					+ "," + rst + Tools.toString(mappingInfos));
		}
		queryInfo().setResultSet(reportViewName, rst);
		queryInfo().setBindInfos(reportViewName, mappingInfos);
	}

	/**
	 * Runs an RSD result. Each opened report runs its current view, initialization failures are
	 * recorded as thread errors instead of thrown, and the run uses the set engine's two-argument
	 * runReport without run level or attribute map.
	 */
	public void runReport(RSDInfo rsdInfo, JROAttributes acAtt) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + rsdInfo);
		}
		// createRptSetEngine records its own errors.
		if (!createRptSetEngine(rsdInfo, acAtt)) {
			return;
		}

		rptSetEngine.setType(engineType);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		// Opened reports of the set engine's report set, which for an RSD is the first report set
		// of the info.
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		// views[i] holds exactly the current view of report i.
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			JetRptReport rpt = reportCenter.getReport();
			Vector vec = new Vector();
			vec.addElement(rpt.getCurViewName());
			views[i] = vec;
		}
		// The RSD info goes to initEngine so initBurstingEngine takes the user and locale from it.
		try {
			initEngine(JRptSetEngine.LEVEL_RUN_REPORT, rptNames, views, null, rsdInfo);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(2)) {
				JRLog.error(2, se);
			}
			return;
		}

		// Runs only when initialization succeeded.
		rptSetEngine.runReport(rptNames, views);

		return;
	}

	/**
	 * Runs a bursting result from a provider with the same steps as the RSD variant; the provider
	 * reaches initBurstingEngine through initEngine.
	 */
	public void runPLSReportResult(RSDBurstingProvidor rsd) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runPLSReportResult() " + rsd);
		}

		if (!createRptSetEngine(rsd)) {
			return;
		}

		rptSetEngine.setType(engineType);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			JetRptReport rpt = reportCenter.getReport();
			Vector vec = new Vector();
			vec.addElement(rpt.getCurViewName());
			views[i] = vec;
		}
		try {
			// The provider, not RSD info, is passed, so the user and locale follow it.
			initEngine(JRptSetEngine.LEVEL_RUN_REPORT, rptNames, views, rsd, null);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(3)) {
				JRLog.error(3, se);
			}
			return;
		}

		rptSetEngine.runReport(rptNames, views);

		return;
	}

	/**
	 * Prepares the engines of the opened reports without running them.
	 */
	public void preRunReport(RSDInfo acRsd) {
		// Empty attributes: no disk or server path is given to the report set or the universe.
		JROAttributes acAtt = new JROAttributes();
		if (!createRptSetEngine(acRsd, acAtt)) {
			return;
		}

		rptSetEngine.setType(engineType);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			// A report without a report center leaves views[i] null; createDefaultRuntimeInfo
			// skips null view vectors.
			if (reportCenter != null) {
				JetRptReport report = reportCenter.getReport();
				Vector vec = new Vector();
				vec.addElement(report.getCurViewName());
				views[i] = vec;
			}
		}

		try {
			initEngine(JRptSetEngine.LEVEL_RUN_REPORT, rptNames, views, null, acRsd);

		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(3)) {
				JRLog.error(3, se);
			}
			return;
		}
	}

	/**
	 * The field as it stands; it may be null before any load.
	 */
	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	/**
	 * Finds the view engine of one report through the set engine; a null viewName means the
	 * report's current view. Returns null when no set engine exists, the report has no engine, or
	 * the report object is missing.
	 */
	JReportEngine getReportViewEngine(String rptName, String viewName) {
		JRSReportEngine rptEng = null;
		if (rptSetEngine != null) {
			rptEng = rptSetEngine.getReportEngine(rptName);
			if (null != rptEng) {
				String temp = viewName;
				// The current view is read from the report engine's own report.
				if (temp == null) {
					JetRptReport rpt = rptEng.getReport();
					if (rpt == null) {
						return null;
					}
					temp = rpt.getCurViewName();
				}
				return rptEng.getViewEngine(temp);
			}
		}
		return null;
	}

	/**
	 * The current report's current view; reportSet must be loaded.
	 */
	public int getEngineErrorCode() {
		String reportName = this.reportSet.getCurReportId();
		return getEngineErrorCode(reportName);
	}

	/**
	 * The report must exist in reportSet.
	 */
	public int getEngineErrorCode(String reportName) {
		String viewName = this.reportSet.getReport(reportName).getCurViewName();
		return getEngineErrorCode(reportName, viewName);
	}

	/**
	 * Returns 0 when the view ran without a thread error and -1 otherwise. An interrupt is
	 * recorded and rethrown; any other failure while getting the communicator gives -1.
	 */
	public int getEngineErrorCode(String reportName, String viewName) {
		Communicator coma = null;
		try {
			coma = getCommunicator(reportName, viewName, true);
		} catch (JRInterruptedException e) {
			engine.setThreadError(e);
			throw e;
		} catch (Exception e) {
			JRLog.error(2, e);
			return -1;
		}

		// A thread error recorded before, or a missing view, means failure.
		if (engine.threadError != null || null == coma) {
			return -1;
		}
		// In single-thread mode the run has finished by now, so no thread error means success.
		if (engine.getSingleThread()) {
			return 0;
		}
		// Locks the communicator so the thread error is checked and fault() called in one step.
		synchronized (coma) {
			// The error may have cleared since the first check.
			if (engine.threadError == null) {
				return 0;
			}
			try {
				((JCommunicator) coma).fault();
			} catch (JRInterruptedException e) {
				engine.setThreadError(e);
				if (JRLog.isError(3)) {
					JRLog.error(3, e);
				}
				throw e;
			} catch (Exception e) {
				JRLog.error(5, e);
			}
		}
		return -1;
	}

	/**
	 * Used by the create methods to decide whether a universe load failure is fatal.
	 */
	void setExternalEnv(ExternalEnv env) {
		this.externalEnv = env;
	}

	/**
	 * Builds a parameter environment adapter over getParameterAdapter's result, which creates the
	 * set engine and prepares every report at parameter level. Null or empty bindingObjects binds
	 * all reports. Returns null when no parameter adapter is available.
	 */
	public ParameterEnvAdapter getParameterEnvAdapter(String[] bindingObjects, Map metadataInfos)
			throws JRScheduleException {
		ParameterEnvAdapterImpl parameterEnvAdapter = null;
		ParameterAdapter pa = this.getParameterAdapter();
		if (pa != null) {
			// Example: null or {} binds every report of the set; {"r1"} binds only r1.
			String[] bindingPath = (bindingObjects == null || bindingObjects.length == 0) ? reportSet
					.getAllReportsName()
					: bindingObjects;

			// The external queryInfoProvider wins over the container-built one, as in
			// initEngineParameters.
			RuntimeEnvImpl re = new RuntimeEnvImpl(engine.userName, engine.getLocale(),

			this.getNLSApplyParamInfo(), engine.getLimitedRecNum(),
					this.securityContext, engine.engSecData, engine.getWherePortions(),
					engine.getWherePortionNames(), this.queryInfoProvider == null ? queryInfo()
							.getRuntimeQueryInfoProvider(engine.getCatalog())
							: this.queryInfoProvider, securityProvider);
			ReportSetParameterEnvInfo renvi = new ReportSetParameterEnvInfo(
					engine.getResourceStore(), engine.getCatalog(), null, null, bindingPath, re,
					engine.getDataService(), engine.getCatalogKey());

			// The adapter keeps a reference to the live set engine and the caller's metadata map.
			parameterEnvAdapter = new ParameterEnvAdapterImpl(renvi, pa, this.rptSetEngine, metadataInfos);

		}

		return parameterEnvAdapter;
	}

	/**
	 * Clears earlier thread errors, creates or reuses the set engine and prepares all reports at
	 * parameter level. Creation failure gives null; an initialization failure is recorded and
	 * rethrown.
	 */
	ParameterAdapter getParameterAdapter() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameterAdapter()");
		}
		// Clearing first means a thread error seen afterwards comes from this call.
		engine.clearThreadError();

		if (!createReportSetEngine()) {
			return null;
		}

		rptSetEngine.setType(engineType);

		try {
			// All reports are prepared so that the adapter covers every report's parameters.
			this.initReportEngines(JRptSetEngine.LEVEL_PARAMETER, ReportSetCenter.ALL);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(2)) {
				JRLog.error(2, se);
			}
			throw se;
		}

		ParameterAdapter pap = rptSetEngine.getParamAdapter();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameterAdapter() " + pap);
		}
		return pap;
	}

	/**
	 * Gets parameters info of the reports selected by the given status
	 * (0: current report, 1: opened reports, 2: all reports).
	 * @return Vector
	 */
	Vector getParameters(int rptStatus) {
		// Status values: CURRENT gives the current report, OPEN the opened reports, ALL every
		// report. An initialization failure is recorded and gives null rather than an exception.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameters() rptStatus=" + rptStatus);
		}
		engine.clearThreadError();

		if (!createReportSetEngine()) {
			return null;
		}

		rptSetEngine.setType(engineType);

		try {
			this.initReportEngines(JRptSetEngine.LEVEL_PARAMETER, rptStatus);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			return null;
		}

		Vector v = null;
		String[] bindingPath = null;
		// Any other status returns null, but only after initReportEngines has already run with
		// that value.
		switch (rptStatus) {
		case ReportSetCenter.CURRENT:
			bindingPath = new String[] { reportSet.getCurReportId() };
			break;

		case ReportSetCenter.OPEN:
			bindingPath = reportSet.getOpenedRptNames();
			break;

		case ReportSetCenter.ALL:
			bindingPath = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (bindingPath == null || bindingPath.length == 0) {
			return null;
		}

		v = rptSetEngine.getParameters(bindingPath);

		if (v != null && v.size() > 0) {
			// A non-empty result sets initialized, which makes checkParseTemplate pass from
			// then on.
			initialized = true;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameters() " + v);
		}
		return v;
	}

	@Override
	public String toString() {
		// The per-instance prefix built in the constructor.
		return keyPrefix;
	}

	/**
	 * Gets the sorted parameter names of the reports selected by the given status, by report name.
	 */
	Hashtable getReportParamNames(int rptStatus) {
		// Builds a table from report name to that report's parameter names in sorted order.
		// Initialization failures are recorded but the lookup still goes on.
		engine.clearThreadError();

		if (!createReportSetEngine()) {
			return null;
		}

		rptSetEngine.setType(engineType);

		// Unlike getParameters(int), a failure here does not stop the method.
		try {
			this.initReportEngines(JRptSetEngine.LEVEL_PARAMETER, rptStatus);
		} catch (JRScheduleException se) {
			this.engine.setThreadError(se);
		}
		Vector vec = null;
		String[] bindingPath = null;
		switch (rptStatus) {
		case ReportSetCenter.CURRENT:
			bindingPath = new String[] { reportSet.getCurReportId() };
			break;
		case ReportSetCenter.OPEN:
			bindingPath = reportSet.getOpenedRptNames();
			break;
		case ReportSetCenter.ALL:
			bindingPath = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (bindingPath == null || bindingPath.length == 0) {
			return null;
		}
		Hashtable result = new Hashtable();
		// A single report is sorted with sortParams and four flags; several reports use
		// sortParameters with three flags.
		if (bindingPath.length == 1) {
			vec = rptSetEngine.getParameters(bindingPath[0]);
			if (null == vec) {
				vec = new Vector();
			}
			Vector v1 = new Vector();
			// A report with no parameters yields an empty name list rather than no entry.
			Vector vec1 = engine.sortParams(vec, false, true, false, true);
			for (int j = 0; j < vec1.size(); j++) {
				v1.add(((ParamDesc) vec1.get(j)).getName());
			}
			result.put(bindingPath[0], v1);
			return result;
		}
		// Each report gets its own entry, so one report's parameters never mix with another's.
		for (int i = 0; i < bindingPath.length; i++) {
			vec = rptSetEngine.getParameters(bindingPath[i]);
			if (null == vec) {
				vec = new Vector();
			}
			Vector v1 = new Vector();
			Vector vec1 = engine.sortParameters(vec, false, true, true);
			for (int j = 0; j < vec1.size(); j++) {
				v1.addElement(((ParamDesc) vec1.get(j)).getName());
			}
			result.put(bindingPath[i], v1);
		}
		return result;
	}

	/**
	 * Gets parameters info of the specified report(s) in reportset.
	 * @param rptNames String[]
	 * @return Vector
	 * @throws JRScheduleException
	 */
	Vector getParameters(String[] rptNames) throws JRScheduleException {
		// Prepares only the named reports: the current view of each gets an engine if it lacks
		// one, then parameter-level initialization runs and the parameters of these reports are
		// returned. Creation failure gives null.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameters() rptNames="
					+ Tools.toString(rptNames));
		}

		engine.clearThreadError();
		if (!createReportSetEngine()) {
			return null;
		}

		rptSetEngine.setType(engineType);

		// One vector per report holding just its current view; every name must resolve to a
		// report.
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			JetRptReport rpt = reportSet.getReport(rptNames[i]);
			views[i] = new Vector();
			String[] viewNames = new String[] { rpt.getCurViewName() };
			for (int j = 0; j < viewNames.length; ++j) {
				views[i].addElement(viewNames[j]);
			}
		}

		// Views that already have an engine are left as they are.
		for (int i = 0; i < rptNames.length; ++i) {
			Vector vec = views[i];
			for (int j = 0; j < vec.size(); ++j) {
				String viewName = (String) vec.get(j);
				if (rptSetEngine != null) {
					if (rptSetEngine.hasReportViewEngine(rptNames[i], viewName)) {
						continue;
					} else {
						this.loadStyle(rptSetEngine, new String[] { rptNames[i] });
						rptSetEngine.prepareReportEngines(rptNames[i], viewName);
					}
				}
			}
		}
		// getViewNames rebuilds the same current-view vectors and throws when a name does not
		// resolve.
		initEngine(JRptSetEngine.LEVEL_PARAMETER, rptNames, getViewNames(rptNames), null, null);
		Vector v = rptSetEngine.getParameters(rptNames);

		if (v != null && v.size() > 0) {
			initialized = true;
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameters() rptNames="
					+ Tools.toString(rptNames));
		}
		return v;
	}

	/**
	 * Gets parameters info of the all report in reportset.
	 * @return Vector
	 */
	public Vector getParameters() {
		return getParameters(ReportSetCenter.ALL);
	}

	/**
	 * Gets the communicator of the specified report view.
	 * @param rptName specified report
	 * @param viewName specified report view
	 * @return the communicator, or null if the view engine is missing or the report failed to load.
	 */
	public Communicator getCommunicator(String rptName, String viewName) {
		// Unlike the three-argument form, this one neither waits for the engine nor applies page
		// security.
		JCommunicator coma = null;
		if (rptSetEngine != null) {
			JReportEngine engine = getReportViewEngine(rptName, viewName);
			// The engine must have loaded the report successfully; otherwise null is returned even
			// when a view engine exists.
			if (engine != null && this.engine.bLoadReportSuccess()) {
				coma = engine.getCommunicator();
			}
		}
		return coma;
	}

	/**
	 * Returns the view's communicator after waiting for the engine where the run mode calls for
	 * it. When the view has security and a session id is set, and applyPageFilter is true, it
	 * returns the communicator wrapped in a PageFilter that limits it to the pages the user and
	 * their groups may see.
	 */
	public Communicator getCommunicator(String rptName, String viewName, boolean applyPageFilter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuilder().append(toString()).append(
					"getCommunicator(").append(rptName).append(",").append(",").append(applyPageFilter)
					.append(")").toString());
		}
		if (rptSetEngine == null) {
			return null;
		}
		JReportEngine viewEng = getReportViewEngine(rptName, viewName);

		// A missing view engine or a failed report load gives null.
		if (viewEng != null && engine.bLoadReportSuccess()) {
			Communicator coma = viewEng.getCommunicator();

			// Read once, before the branch chooses between the secured and unsecured paths.
			boolean hasSecurityControl = viewEng.hasSecurity();

			if (null != coma) {
				// Without security or without a session id, the engine is waited for only in plain
				// mode; pipe, DHTML pipe and on-demand runs return a communicator that may still
				// be filling.
				if ((!hasSecurityControl) || (engine.getSID() == null)) {
					if (!engine.isPipe() && !engine.isDHtmlPipe() && !rptSetEngine.isOnDemandReport()) {
						engine.waitEngineFinish(coma);
					}
				} else {
					// The secured path always waits, so the page list is computed over a finished
					// run.
					engine.waitEngineFinish(coma);
					if (applyPageFilter) {
						PageACL pageacl = (viewEng == null) ? null : viewEng.getPageACL();

						if (pageacl != null) {
							int[] ps = null;
							// With server info, the page list is computed for the user's session
							// id followed by all of the user's groups.
							if (engine.getServerInfo() != null) {

								Vector v = null;
								try {
									// When the group lookup fails, the list falls back to the
									// session id alone.
									v = engine.getServerInfo().getUserGroups(engine.getSID());
								} catch (RptServerException e) {
									v = new Vector();
								}
								// The session id goes first. For example, SID "u1" with groups
								// [g1, g2] gives {"u1", "g1", "g2"}.
								v.insertElementAt(engine.getSID(), 0);
								String[] rst = new String[v.size()];
								v.copyInto(rst);
								ps = pageacl.get(rst, JREngine.secData);
							} else {
								// Without server info only the session id is used.
								ps = pageacl.get(engine.getSID(), JREngine.secData);
							}

							// A null page list becomes an empty filter, so the user sees no pages
							// rather than every page.
							if (ps != null) {
								coma = new PageFilter(coma, ps);
							} else {
								coma = new PageFilter(coma, new int[0]);
							}
						}
					}
				}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, toString() + "end of getCommunicator:" + coma);
			}
			return coma;
		}
		return null;
	}

	/**
	 * get the mapping field name available for drill to run.
	 * @return String[]
	 */
	String[] getAvailableDrillMappingName(String reportName, JetRptObject chartObj) {

		// Returns null until a set engine exists.
		if (rptSetEngine != null) {
			return rptSetEngine.getAvailableDrillMappingName(reportName, chartObj);
		}
		return null;

	}

	/**
	 * Returns the group field names available for the current report view's body data set,
	 * creating the set engine if needed. Returns null when it cannot be created.
	 */
	Vector getAvlGroupFields() {
		if (rptSetEngine == null) {
			createReportSetEngine();
		}
		if (rptSetEngine == null) {
			return null;
		}
		rptSetEngine.setType(engineType);
		// The current report id and view name of the loaded report set.
		String[] relInfo = ReportTools.getCurrentReportName(this.reportSet);
		// The report center, view center and body data set must all exist for the current report
		// and view.
		JetRptDataSet dset = (JetRptDataSet) rptSetEngine.getReportSetCenter().getReportCenter(relInfo[0])
				.getReportViewCenter(relInfo[1]).getReportView().getRptBody().dataSet
				.getObject();
		return Tools.toVector(rptSetEngine.getAllAvailableGroupFieldName(dset));
	}

	/**
	 * Builds a set engine for the report and view named by a link and runs initialization at run
	 * level with the instance engine as parent. Returns false when the link names no view or the
	 * engine cannot be built.
	 */
	boolean createLinkedReportEngine(LinkInfo linkInfo, List params, JReportEngine instanceEngine)
			throws JRScheduleException {
		// Switches the owning engine to the link type before any engine is created.
		this.engine.setEngineType(JRptSetEngine.ENGINE_TYPE_LINK);

		String reportName = linkInfo.getRptName(this.reportSet);
		String viewName = linkInfo.getViewName(this.reportSet);

		String[] rptNames = new String[] { reportName };
		Vector[] views = new Vector[] { new Vector() };

		// A link without a view name is logged and not followed.
		if (viewName == null) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, toString()
						+ "createLinkedReportEngine failed for view name is null. linkInfo is "
						+ linkInfo);
			}
			return false;
		}
		views[0].addElement(viewName);
		// The style group is copied before createViewEngine so loadStyle registers the source
		// engine's style for the linked report.
		if (linkInfo.isTransferStyle()) {
			String styleGroup = instanceEngine.getReportViewCenter().getStyleGroup();
			this.engine.setStyleGroup(styleGroup);
		}

		if (!createViewEngine(rptNames, views))
			return false;

		// Type, parent and link details must be set before initEngine so initialization runs as a
		// linked engine.
		rptSetEngine.setType(JRptSetEngine.ENGINE_TYPE_LINK);
		rptSetEngine.setParentEngine(instanceEngine);
		rptSetEngine.setLinkInfo(linkInfo);
		rptSetEngine.setLinkInfos(params);

		rptSetEngine.setKey(engine.getKey());
		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());

		// Runs after the link settings are set, so initialization sees them.
		initEngine(JRptSetEngine.LEVEL_RUN_REPORT, rptNames, views, null, null);

		// Style NLS is applied here only when the source engine is not DHTML.
		if (!instanceEngine.isDHTML()) {
			rptSetEngine.applyStyleNls(reportName, viewName);
		}

		rptSetEngine.setSortMemorySize(this.sortMemorySize);
		// The NLS parameter is replaced after initialization, so it carries the bundles for this
		// engine's report name.
		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());
		return true;
	}

	/**
	 * Builds a set engine for a master-detail report's detail view with the instance engine as
	 * parent, then initializes it at run level. Returns false when the engine cannot be built.
	 */
	boolean createDetailReportEngine(MasterDetailInfo info, JReportEngine instanceEngine)
			throws JRScheduleException {
		this.engine.setEngineType(JRptSetEngine.ENGINE_TYPE_DETAIL);
		String reportName = info.getDetailRptName();
		String viewName = info.getDetailViewName();
		String[] rptNames = new String[] { reportName };
		Vector[] views = new Vector[] { new Vector() };
		views[0].addElement(viewName);

		// A detail view name is taken as given, with no null check.
		if (!createViewEngine(rptNames, views))
			return false;

		rptSetEngine.setType(JRptSetEngine.ENGINE_TYPE_DETAIL);
		rptSetEngine.setParentEngine(instanceEngine);
		rptSetEngine.setMasterDetailInfo(info);
		rptSetEngine.setSortMemorySize(this.sortMemorySize);

		rptSetEngine.setKey(engine.getKey());

		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());

		// Detail type, parent and master-detail info are in place before initialization.
		initEngine(JRptSetEngine.LEVEL_RUN_REPORT, rptNames, views, null, null);

		// As for linked engines, the NLS parameter is reset after initialization.
		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());
		return true;
	}

  /**
   * Stops every report of the set and marks each report's current-view communicator as stopping.
   * The set engine is cleared only when stop() reports true. Nothing happens while a stop is
   * already in progress.
   */
  public void stopReportSet()
  {
    if (this.rptSetEngine == null) {
      return;
    }
    if (this.rptSetEngine.getReportSet() == null) {
      return;
    }
    JetRptReportSet reportSet = this.rptSetEngine.getReportSet();

    // The stopping test keeps a second stop request from repeating the work.
    if ((!this.rptSetEngine.isStopping()) && (reportSet != null) && (reportSet.getAllReportsName() != null))
    {
      String[] allReports = reportSet.getAllReportsName();
      // Stop is requested first; communicators are marked after, whatever the stop result.
      boolean status = this.rptSetEngine.stop();
      Communicator c = null;
      // getCommunicator with a null view uses each report's current view; reports without one are
      // skipped.
      for (int i = 0; i < allReports.length; ++i)
      {
        c = getCommunicator(allReports[i], null);
        if (c == null)
        {
          continue;
        }
        c.setBeStopping(true);
      }
      // Clearing is left to the set engine's own judgement through the stop result.
      if (status)
        this.rptSetEngine.clear();
    }
  }

  /**
   * Stops the given reports and views; views[i] lists the views of reportNames[i]. With null views
   * each report's current view is used.
   */
  public void stopReport(String[] reportNames, Vector[] views)
  {
    if (this.rptSetEngine == null)
      return;
    if (this.rptSetEngine.isStopping()) {
      return;
    }
    // A failure to resolve view names is only logged at level 5.
    if (views == null)
      try {
        views = getViewNames(reportNames);
      } catch (JRScheduleException e) {
        JRLog.error(5, e);
      }
    // Stop is requested for the exact report and view lists before their communicators are marked.
    boolean status = this.rptSetEngine.stop(reportNames, views);
    Communicator c = null;
    // Each listed view's communicator, when present, is marked as stopping.
    for (int i = 0; i < reportNames.length; ++i) {
      Vector vec = views[i];
      for (int j = 0; j < vec.size(); ++j)
      {
        c = getCommunicator(reportNames[i], (String)vec.get(j));
        if (c == null)
        {
          continue;
        }
        c.setBeStopping(true);
      }
    }

    if (status)
      this.rptSetEngine.clear();
  }

  /**
   * Returns the report's current view name, or null when no report set is loaded or the name is
   * unknown.
   */
  String getView(String reportName)
  {
    if (this.reportSet == null)
      return null;
    JetRptReport rpt = this.reportSet.getReport(reportName);
    if (rpt != null) {
      return rpt.getCurViewName();
    }
    return null;
  }

  /**
   * Stops one report view, taking the report's current view when viewName is null, and marks its
   * communicator. The set engine is cleared when stop returns true.
   */
  public void stopReport(String reportName, String viewName)
  {
    if (this.rptSetEngine == null)
      return;
    if (this.rptSetEngine.isStopping()) {
      return;
    }
    // A null view resolves before the stop call so stop and the communicator mark target the same
    // view.
    if (viewName == null) {
      viewName = getView(reportName);
    }
    boolean status = this.rptSetEngine.stop(reportName, viewName);
    Communicator c = getCommunicator(reportName, viewName);
    if (c != null) {
      c.setBeStopping(true);
    }
    if (status)
      this.rptSetEngine.clear();
  }

  // true while any engine thread other than the current one is still alive
  private boolean hasAliveThreads()
  {
    // The calling thread is excluded so a stop issued from an engine thread does not wait on
    // itself.
    if (this.rptSetEngine != null) {
      // A fresh snapshot on every call, so threads ending while the wait loop below runs are no
      // longer counted.
      Thread[] t = this.rptSetEngine.getAllThreads();
      if ((t != null) && (t.length > 0))
        for (int i = 0; i < t.length; ++i)
          if ((t[i] != null) && (t[i] != Thread.currentThread()) && (t[i].isAlive()))
            return true;
    }
    return false;
  }

  /**
   * Interrupts every engine thread, waits up to timeInterval ms in 500 ms steps for them to end,
   * then stops any still alive. For example, 1800 gives 3 steps, at most 1500 ms; values under 500
   * give no wait at all. A JRInterruptedException raised during interrupt or stop is rethrown at
   * the end.
   */
  public void stopAllThreads(int timeInterval)
  {
    if (this.rptSetEngine == null) {
      return;
    }

    // Integer division: the remainder of timeInterval below 500 ms is dropped.
    int maxTimes = timeInterval / 500;
    int i = 0;

    // The threads to interrupt are taken once, before waiting.
    Thread[] threads = this.rptSetEngine.getAllThreads();

    JRInterruptedException error = null;
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if (threads[j] != null)
          try
          {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "interrupt thread: " + threads[j].toString());
            }

            // Any other Throwable from interrupt is ignored so every thread is still tried.
            threads[j].interrupt();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable t)
          {
          }
    // wait needs this object's monitor, so the loop runs inside synchronized (this).
    synchronized (this) {
      // Ends early once no other engine thread is alive.
      while ((i < maxTimes) && (hasAliveThreads())) {
        try {
          // An InterruptedException is swallowed without counting the step, so interrupts stretch
          // the wait.
          wait(500L);
          ++i;
        } catch (InterruptedException ex) {
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, toString() + "wait stop threads in : " + 500 * i + "ms");
    }

    // A second snapshot, so threads started after the first one are stopped as well.
    Thread[] threads1 = this.rptSetEngine.getAllThreads();

    if ((threads1 != null) && (threads1.length > 0))
      for (int j = 0; j < threads1.length; ++j) {
        if ((threads1[j] != null) && (threads1[j].isAlive()))
          try {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "stop thread: " + threads1[j].toString());
            }

            threads1[j].stop();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable t)
          {
          }
      }
    // Reported only after every thread was handled.
    if (error != null)
      throw error;
  }

  /**
   * Same interrupt, wait and stop sequence, but stops the threads of the first snapshot only, and
   * then also stops userThread unless it is the calling thread. Errors from stop are ignored here;
   * only an interrupt error is rethrown.
   */
  public void stopAllThreads(Thread userThread, int timeInterval)
  {
    if (this.rptSetEngine == null) {
      return;
    }

    // Only this snapshot is interrupted and stopped; threads started later are not touched.
    Thread[] threads = this.rptSetEngine.getAllThreads();
    int maxTimes = timeInterval / 500;
    int i = 0;

    JRInterruptedException error = null;
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if (threads[j] != null)
          try
          {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "interrupt thread: " + threads[j].toString());
            }

            threads[j].interrupt();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable t)
          {
          }
    // Same bounded wait as in the other variant, in 500 ms steps.
    synchronized (this) {
      while ((i < maxTimes) && (hasAliveThreads())) {
        try {
          wait(500L);
          ++i;
        } catch (InterruptedException ex) {
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, toString() + "wait stop threads in : " + 500 * i + "ms");
    }
    // Threads already ended are skipped.
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if ((threads[j] != null) && (threads[j].isAlive()))
        {
          try {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "stop thread: " + threads[j].toString());
            }

            threads[j].stop();
          }
          catch (Throwable t) {
          }
        }
    // The caller's own thread is never stopped from here.
    if ((userThread != null) && (userThread != Thread.currentThread()))
    {
      try {
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, toString() + "stop user thread: " + userThread.toString());
        }

        userThread.stop();
      }
      catch (Throwable t) {
      }
    }
    if (error != null)
      throw error;
  }

  /**
   * Drops the registered JNDI and metadata maps, the RST and RSD savers and the set engine. Saver
   * failures are logged and do not stop the rest.
   */
  public void clearMem() {
    if (this.metadataInfos != null) {
      this.metadataInfos.clear();
      this.metadataInfos = null;
    }
    if (this.jndiConnections != null) {
      this.jndiConnections.clear();
      this.jndiConnections = null;
    }

    // The savers are released under the lock so that an initialization filling them at the same
    // time does not interleave.
    synchronized (this.lock) {
      if (this.rstSaver != null) {
        for (int i = 0; i < this.rstSaver.length; ++i) {
          if (this.rstSaver[i] == null)
            continue;
          this.rstSaver[i].clear();
        }
        this.rstSaver = null;
      }
      if (this.rsdSaver != null) {
        for (int i = 0; i < this.rsdSaver.length; ++i) {
          try {
            if (this.rsdSaver[i] == null)
              continue;
            this.rsdSaver[i].clear();
          }
          catch (IOException e) {
            JRLog.error(1, e);
          } catch (VersionException ex) {
            JRLog.error(1, ex);
          }
        }
        this.rsdSaver = null;
      }
    }
    // The set engine frees its own memory before the reference is dropped.
    if (this.rptSetEngine != null) {
      this.rptSetEngine.clearMem();
    }
    // After this, the stop and query methods return early or throw, because they all check
    // rptSetEngine first.
    this.rptSetEngine = null;
  }

  /**
   * Delegates the before-run hook; returns false when no set engine exists, which callers treat as
   * a stop request.
   */
  boolean beforeRun(String[] rptNames, Vector[] viewNames, EngineExecuter engine)
    throws Exception
  {
    boolean result = false;
    if (this.rptSetEngine != null) {
      result = this.rptSetEngine.beforeRun(rptNames, viewNames, engine);
    }

    return result;
  }

  /**
   * Returns one vector per report holding its current view name, loading the report set if needed.
   * Returns null when the report set cannot be loaded. An unknown report name is reported to the
   * listener and thrown as JRScheduleException.
   */
  private Vector[] getViewNames(String[] rptNames) throws JRScheduleException {
    if ((this.reportSet == null) && (!(loadReportSet()))) {
      return null;
    }
    if (this.reportSet != null) {
      Vector[] views = new Vector[rptNames.length];
      JetRptReport rpt = null;
      for (int i = 0; i < rptNames.length; ++i) {
        rpt = this.reportSet.getReport(rptNames[i]);
        // A single unknown name fails the whole lookup.
        if (rpt == null) {
          this.engine.setErrorToListener(new JREngineErrorException(), "void report name " + rptNames[i]);

          throw new JRScheduleException();
        }
        Vector vec = new Vector();
        vec.add(rpt.getCurViewName());
        views[i] = vec;
      }
      return views;
    }
    return null;
  }

  /**
   * A null report name asks for the set-wide special fields; a name asks for that report's.
   */
  SpecialFields getSpecialFields(String reportName) {
    if (this.rptSetEngine != null) {
      if (reportName == null) {
        return this.rptSetEngine.getSpecialFields();
      }
      return this.rptSetEngine.getSpecialFields(reportName);
    }
    return null;
  }

  /**
   * Needs reportSet to be loaded whenever rptSetEngine exists, and its current report id must name a
   * report in it.
   */
  public PageACL getPageACL() {
    // Null until a set engine exists.
    PageACL pageACL = null;
    if (this.rptSetEngine != null) {
      String reportName = this.reportSet.getCurReportId();
      String viewName = this.reportSet.getReport(reportName).getCurViewName();

      pageACL = this.rptSetEngine.getPageACL(reportName, viewName);
    }
    return pageACL;
  }

  /**
   * Returns null until a set engine exists.
   */
  public PageACL getPageACL(String reportName, String viewName)
  {
    PageACL res = null;
    if (this.rptSetEngine != null) {
      res = this.rptSetEngine.getPageACL(reportName, viewName);
    }
    return res;
  }

  /**
   * Security of the current report's current view; false without a set engine. reportSet must hold
   * the current report.
   */
  public boolean hasSecurity()
    throws JRScheduleException
  {
    boolean hasSecurity = false;
    if (this.rptSetEngine != null) {
      String reportName = this.reportSet.getCurReportId();
      String viewName = this.reportSet.getReport(reportName).getCurViewName();

      hasSecurity = this.rptSetEngine.hasSecurity(reportName, viewName);
    }

    return hasSecurity;
  }

  /**
   * Returns false until a set engine exists.
   */
  public boolean hasSecurity(String reportName, String viewName)
    throws JRScheduleException
  {
    boolean hasSecurity = false;
    if (this.rptSetEngine != null) {
      hasSecurity = this.rptSetEngine.hasSecurity(reportName, viewName);
    }

    return hasSecurity;
  }

  /**
   * The map is kept by reference and passed to every later runReport.
   */
  public void setRunLevel(int level, Map ht)
  {
    this.runLevel = level;
    this.attributeMap = ht;
  }

  public int getRunLevel() {
    return this.runLevel;
  }

  /**
   * Forwarded only when a set engine exists; otherwise the names are dropped.
   */
  public void notifyChangedParameter(String[] paramNames)
  {
    if (this.rptSetEngine != null)
      this.rptSetEngine.notifyChangedParameter(paramNames);
  }

  /**
   * Returns the data-buffer runtime info of a report view that has run successfully. Throws
   * 2230042 when the view has no engine, 2230043 when it has not run or no set engine exists, and
   * 2230045 wrapping any other failure.
   */
  public ReportViewRuntimeInfo getReportViewRuntimeInfo(String reportName, String viewName)
    throws JRScheduleException
  {
    if (this.rptSetEngine != null) {
      JReportEngine engine = getReportViewEngine(reportName, viewName);
      if (engine == null)
      {
        throw new JRScheduleException(2230042, new String[] { reportName, viewName }, null);
      }

      // A view that exists but has not run successfully ends with 2230043.
      if (engine.hasRunSuccess()) {
        try {
          return engine.getDataBufferRuntimeInfo();
        } catch (JRInterruptedException e) {
          throw new JRScheduleException(e);
        } catch (Exception ex) {
          throw new JRScheduleException(2230045, ex);
        }
      }

      throw new JRScheduleException(2230043);
    }

    throw new JRScheduleException(2230043);
  }

  /**
   * Scheduled initialization of a set of reports with RST, RSD and PLS targets. Under the lock it
   * records the targets, creates the savers, loads the universe, builds the view engine, runs
   * beforeRun, pre-initializes and initializes, requests the run, then resets reportEngines and
   * prepares the RST savers. Null or empty rptNames does nothing.
   */
  @Override
  public void initReportSetEngine(String[] rptNames, String[] rsaks, boolean[] zips, String[] rsdks, boolean[] rsdzips, String plsk, boolean plszips)
    throws EngingPreinitException, JRScheduleException
  {
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, toString() + " " + "SCHEDULE_INIT_REPORTSETENGINEAPI" + ", rptNames= " + Tools.toString(rptNames) + ", rstFilenames=" + Tools.toString(rsaks) + ", rsdFilenames=" + Tools.toString(rsdks));
    }

    // Holding the lock through initialization keeps free() and clearMem from releasing savers or
    // the engine part way through.
    synchronized (this.lock) {
      if ((rptNames == null) || (rptNames.length == 0)) {
        return;
      }

      // Stored on the object for initRstSavers, isSchedulerRun and savePLSReportsetResult.
      this.rptNames = rptNames;
      this.rstFilenames = rsaks;
      this.rsdFilenames = rsdks;
      this.isZip = zips;
      this.PLSFilename = plsk;
      this.isZipPLSFile = plszips;
      // Taken once here, so every saver built in this call shares the same export info.
      this.eai = this.engine.getExportAuxInfo();

      // An RST exporter failure other than an interrupt is logged, and the slots from the failing
      // one onward stay null.
      if (rsaks != null)
        try {
          this.rstSaver = new RSTExporter[rsaks.length];

          for (int i = 0; i < rsaks.length; ++i)
            this.rstSaver[i] = RSTExporterFactory.createRSTExporter(1, rsaks[i], this.eai);
        }
        catch (VersionException ex) {
          JRLog.error(5, ex);
        } catch (JRInterruptedException ex) {
          throw ex;
        } catch (Throwable ex) {
          JRLog.error(5, ex);
        }
      // RSD savers take a zip flag only where rsdzips has an entry at the same index.
      if (rsdks != null) {
        this.rsdSaver = new RSDSaveControler[rsdks.length];
        for (int i = 0; i < rsdks.length; ++i) {
          this.rsdSaver[i] = new RSDSaveControler(rsdks[i], this.eai);
          if ((rsdzips != null) && (i < rsdzips.length)) {
            this.rsdSaver[i].hasToZip(rsdzips[i]);
          }
        }
      }
      // The universe is loaded under the lock; failure without an external environment throws
      // 134853.
      if (this.engine.getCurUniverse() == null) {
        if ((!this.engine.loadCurUnv()) && (this.externalEnv == null)) {
          throw new JRScheduleException(134853, new String[] { this.engine.getCatName() }, null);
        }

      }

      // View names are resolved first, which also loads the report set when needed.
      this.viewNames = getViewNames(rptNames);

      // A busy engine records a stop error and returns without initializing.
      if ((this.rptSetEngine != null) && (
        (this.rptSetEngine.isRunning()) || (this.rptSetEngine.isStopping())))
      {
        this.engine.setThreadError(new JRStopEngineException());
        return;
      }

      // createViewEngine reuses the engine when it serves the same report set.
      if (!createViewEngine(rptNames, this.viewNames)) {
        return;
      }
      this.rptSetEngine.setType(this.engineType);

      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "end of " + "SCHEDULE_PREINIT_REPORTSETENGINE");
      }
      try
      {
        // A false result is thrown as JRScheduleException inside this try.
        if (!(beforeRun(rptNames, this.viewNames, this.engine))) {
          JRExitFunctionException exception = new JRExitFunctionException(2230050);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed.");
        throw new JRScheduleException(ex);
      } catch (Exception ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed . ");
        return;
      }

      // True whenever savers or a PLS file were requested in this call.
      boolean isScheduler = isSchedulerRun(rptNames, this.viewNames);

      // Runtime info agents of the engine are applied before pre-initialization.
      if (this.rptSetEngine != null) {
        RuntimeInfoAgent runtimeInfo = null;
        for (int i = 0; i < rptNames.length; ++i) {
          runtimeInfo = this.engine.getRuntimeInfoAgent(rptNames[i]);
          if (runtimeInfo == null)
            continue;
          ((EngineEnvImpl)this.rptSetEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], runtimeInfo);
        }

        // Only the reports of this call are converted to cubes, unlike initEngine, which converts
        // all reports.
        if ((this.engine.isDhtmlInteract()) || (isDhtml())) {
          convertCubes(this.rptSetEngine.getReportSet(), this.rptNames);
        }
        // isScheduler is passed where initEngine passes the runtime-info flag, so a scheduled run
        // rebuilds its data afresh.
        this.rptSetEngine.preinitEngine(rptNames, this.viewNames, isScheduler);

      }

      // Engine parameter descriptors win over the set engine's own.
      if (this.rptSetEngine != null) {
        Vector param = this.engine.retrieveParamDescs();
        if (param != null) {
          this.rptSetEngine.prepareRunningEnv((ParamDesc[])param.toArray(new ParamDesc[0]), rptNames, this.viewNames);
        }
        else {
          this.rptSetEngine.prepareRunningEnv(rptNames, this.viewNames);
        }
      }

      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "end of " + "SCHEDULE_PREINIT_REPORTSETENGINE");
      }
      try
      {
        // A false afterInitParameter result becomes exit function 2230051.
        if ((this.rptSetEngine != null) && (!(this.rptSetEngine.afterInitParameter(rptNames, this.viewNames, this.engine))))
        {
          JRExitFunctionException exception = new JRExitFunctionException(2230051);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");

        throw new JRScheduleException(ex);
      }
      catch (Exception ex) {
        // Non-interrupt failures are reported and the method returns without requesting the run.
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");

        return;
      }

      // Initializes the run engines with the same scheduler flag.
      if (this.rptSetEngine != null) {
        this.rptSetEngine.initRunEngine(rptNames, this.viewNames, isScheduler);
      }

      // A refused run request is thrown as 2230048, which is also what getReportEngineAPI throws
      // while reportEngines is null.
      if ((this.rptSetEngine == null) || (!(this.rptSetEngine.requestRunReport(rptNames, this.viewNames)))) {
        throw new JRScheduleException(2230048);
      }
      // A new cache, so handles from an earlier initialization are not returned.
      this.reportEngines = new Hashtable();

      // RST savers are filled with report and view info only after the run request succeeded.
      if (this.rstSaver != null)
      {
        initRstSavers();
      }
    }
    if (JRLog.isTrace(4))
      JRLog.trace(4, toString() + "end of " + "SCHEDULE_INIT_REPORTSETENGINEAPI");
  }

  /**
   * Uses the PLS target recorded by initReportSetEngine; savePLSRSD returns false when no set
   * engine exists.
   */
  @Override
  public boolean savePLSReportsetResult()
  {
    return savePLSRSD(this.PLSFilename, this.isZipPLSFile, this.eai);
  }

  /**
   * Initializes one report for bursting under the lock. It loads the universe and report set if
   * needed, builds a single-view engine, runs beforeRun and then pre-initializes and initializes
   * it. A busy engine records and throws JRStopEngineException.
   */
  public void initBurstingReportSetEngine(String rptName) throws EngingPreinitException, JRScheduleException, JRStopEngineException
  {
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, toString() + "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
    }

    // Same lock as the scheduled init, so free() cannot run in between.
    synchronized (this.lock) {
      if (this.engine.getCurUniverse() == null) {
        if ((!this.engine.loadCurUnv()) && (this.externalEnv == null)) {
          throw new JRScheduleException(134853, new String[] { this.engine.getCatName() }, null);
        }

      }

      // The report set must load, or 134854 is thrown.
      if ((this.reportSet == null) && (!(loadReportSet()))) {
        throw new JRScheduleException(134854, new String[] { this.engine.getReportName() }, null);
      }

      // The report's current view is the one prepared.
      String viewName = getView(rptName);
      this.rptNames = new String[] { rptName };
      this.viewNames = getViewNames(this.rptNames);

      // Here a busy engine is both recorded and thrown, unlike initReportSetEngine, which only
      // records it.
      if ((this.rptSetEngine != null) && (
        (this.rptSetEngine.isRunning()) || (this.rptSetEngine.isStopping())))
      {
        this.engine.setThreadError(new JRStopEngineException());
        throw new JRStopEngineException();
      }

      // false comes only from a token stop in createEngine; nothing more is prepared then.
      if (!createEngine(rptName, viewName, true)) {
        return;
      }
      this.rptSetEngine.setType(this.engineType);
      // Unlike initReportSetEngine, every beforeRun failure here is thrown to the caller.
      try
      {
        if (!(beforeRun(this.rptNames, this.viewNames, this.engine))) {
          JRExitFunctionException exception = new JRExitFunctionException(2230050);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        throw new JRScheduleException(ex);
      } catch (Exception ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed . ");

        throw new JRScheduleException(ex);
      }
      long fromt = System.currentTimeMillis();

      // The scheduler flag reflects the savers and PLS name left from an earlier call, or those
      // set by the longer overload before calling this one.
      boolean isScheduler = isSchedulerRun(this.rptNames, this.viewNames);

      if (this.rptSetEngine != null) {
        RuntimeInfoAgent runtimeInfo = null;
        for (int i = 0; i < this.rptNames.length; ++i) {
          runtimeInfo = this.engine.getRuntimeInfoAgent(this.rptNames[i]);
          if (runtimeInfo == null)
            continue;
          ((EngineEnvImpl)this.rptSetEngine.getEngineEnv()).setRuntimeInfo(this.rptNames[i], runtimeInfo);
        }

        // No cube conversion on this path, unlike initReportSetEngine.
        this.rptSetEngine.preinitEngine(this.rptNames, this.viewNames, isScheduler);
      }
      if (this.rptSetEngine != null) {
        Vector param = this.engine.retrieveParamDescs();
        if (param != null) {
          this.rptSetEngine.prepareRunningEnv((ParamDesc[])param.toArray(new ParamDesc[0]), this.rptNames, this.viewNames);
        }
        else {
          this.rptSetEngine.prepareRunningEnv(this.rptNames, this.viewNames);
        }
      }

      long endt = System.currentTimeMillis();
      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "SCHEDULE_PREININGINE, [ELAPSED]: " + (endt - fromt) + " [ms]");
      }

      if (JRLog.isTrace(4)) {
        fromt = System.currentTimeMillis();
      }
      // Both interrupt and other failures of afterInitParameter are thrown here.
      try {
        if ((this.rptSetEngine != null) && (!(this.rptSetEngine.afterInitParameter(this.rptNames, this.viewNames, this.engine))))
        {
          JRExitFunctionException exception = new JRExitFunctionException(2230051);
          this.engine.setThreadError(exception);

          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");

        throw new JRScheduleException(ex);
      }
      catch (Exception ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");

        throw new JRScheduleException(ex);
      }

      // Reached only when afterInitParameter returned true.
      if (this.rptSetEngine != null) {
        this.rptSetEngine.initRunEngine(this.rptNames, this.viewNames, isScheduler);
      }

      if (JRLog.isTrace(4)) {
        endt = System.currentTimeMillis();
        JRLog.trace(4, toString() + "END OF SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
      }
    }
  }

	/**
	 * Full bursting setup: under the lock it records the targets and builds the savers, then
	 * initializes the report without holding the lock, then under the lock again asks the set
	 * engine to run the named bursting schemas over the data blocks. A null or empty report name
	 * throws 2230046.
	 */
	@Override
	public void initBurstingReportSetEngine(String rptName, String rstFilenames[], boolean isZip[], String rsdFilenames[], boolean isZipRSD[], String burstingSchemaNames[], DataBlock dataBlocks[], boolean isBurstingFunction)
    throws EngingPreinitException, JRScheduleException, JRStopEngineException
    {
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
        // First locked block: targets and savers only.
        synchronized(lock)
        {
            if(rptName == null || rptName.length() == 0)
                throw new JRScheduleException(2230046, null);
            // Recorded so getBurstingReportEngineAPI can return this report's handle later.
            burstingRptName = rptName;
            this.rstFilenames = rstFilenames;
            this.rsdFilenames = rsdFilenames;
            this.isZip = isZip;
            eai = engine.getExportAuxInfo();
            // RST exporter failures other than interrupts are logged and leave the remaining slots
            // null.
            try
            {
                if(rstFilenames != null)
                {
                    rstSaver = new RSTExporter[rstFilenames.length];
                    for(int i = 0; i < rstFilenames.length; i++)
                        rstSaver[i] = RSTExporterFactory.createRSTExporter(1, rstFilenames[i], eai);

                }
            }
            catch(VersionException versionexception)
            {
                JRLog.error(5, versionexception);
            }
            catch(JRInterruptedException jrinterruptedexception)
            {
                throw jrinterruptedexception;
            }
            catch(Throwable throwable)
            {
                JRLog.error(5, throwable);
            }
            // RSD savers are created outside the try, so a failure there propagates to the caller.
            if(rsdFilenames != null)
            {
                rsdSaver = new RSDSaveControler[rsdFilenames.length];
                for(int j = 0; j < rsdFilenames.length; j++)
                {
                    rsdSaver[j] = new RSDSaveControler(rsdFilenames[j], eai);
                    // A zip flag is applied only where isZipRSD has an entry.
                    if(isZipRSD != null && j < isZipRSD.length)
                        rsdSaver[j].hasToZip(isZipRSD[j]);
                }

            }
        }
        // Runs outside the lock, so free() can take the lock between the two locked blocks; rptSetEngine is
        // therefore checked again below instead of being assumed set.
        initBurstingReportSetEngine(rptName);
        // Second locked block: runs the bursting request and prepares the RST savers.
        synchronized(lock)
        {
            // Skipped when the set engine is gone, for example after free().
            if(rptSetEngine != null)
            {
                // A fresh handle cache for this bursting run.
                reportEngines = new Hashtable();
                // The report must exist in the set engine's report set.
                JetRptReport rpt = rptSetEngine.getReportSet().getReport(rptName);
                // One bursting schema is built per entry of burstingSchemaNames, in the same order; it must not be
                // null when a set engine is present.
                BurstingSchema burstingSchemas[] = new BurstingSchema[burstingSchemaNames.length];
                // Schema objects are looked up by name, in the same order as burstingSchemaNames.
                ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
                for(int k = 0; k < burstingSchemas.length; k++)
                    burstingSchemas[k] = reportLogic.getBurstingSchema(rpt, burstingSchemaNames[k]);

                // A refused bursting request is thrown as 2230044 with the report name.
                if(!rptSetEngine.requestRunBurstingReport(burstingSchemas, dataBlocks, isBurstingFunction))
                    throw new JRScheduleException(2230044, new String[] {
                        rptName
                    }, null);
            }
            // RST savers are prepared even when the set engine was gone, though they then receive
            // empty tables.
            if(rstSaver != null)
                initRstSavers();
        }
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "END OF SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
    }

	/**
	 * Returns null until a set engine exists.
	 */
	RawDataQueryCreator getRawDataQueryCreator(String communicatorName) throws JRScheduleException {
        if(rptSetEngine != null)
            return rptSetEngine.getRawDataQueryCreator(communicatorName);
        else
            return null;
    }

	@Override
	public ReportEngineAPI getBurstingReportEngineAPI()
    throws JRScheduleException
    {
        // Null until a bursting initialization has recorded the report name.
        if(burstingRptName != null)
            return getReportEngineAPI(burstingRptName);
        else
            return null;
    }

	/**
	 * Passes the report and view display information to every RST exporter.
	 */
	private boolean initRstSavers()
    {
        // reportInfos maps a report name to rows of {view name, description, view display name};
        // reportAttachInfos maps it to a single {display name} row. For example, report "r" with views
        // "v1" and "v2" gives two rows in reportInfos and one in reportAttachInfos.
        Hashtable reportInfos = new Hashtable();
        // Display-name rows, one per report found.
        Hashtable reportAttachInfos = new Hashtable();
        // viewNames is indexed in step with rptNames, so it must be at least as long. When rptSetEngine is
        // null nothing is collected and every exporter receives empty tables.
        for(int l = 0; rptSetEngine != null && l < rptNames.length; l++)
        {
            // A name that is not in the set engine's report set is skipped and gets no entry in
            // either table.
            String rptName = rptNames[l];
            JetRptReport rpt = null;
            if(rptSetEngine.getReportSet() != null)
                rpt = rptSetEngine.getReportSet().getReport(rptName);
            if(rpt != null)
            {
                String attachRow[] = new String[1];
                attachRow[0] = rpt.getDisplayName();
                Vector attachRows = new Vector();
                attachRows.add(attachRow);
                reportAttachInfos.put(rptName, attachRows);
                // The views listed for this report by the last initialization.
                Vector rptViews = viewNames[l];
                Vector viewRows = new Vector();
                // A report with a null view list gets an attach row but no view rows.
                if(rptViews != null)
                {
                    for(int k = 0; k < rptViews.size(); k++)
                    {
                        String viewName = (String)rptViews.get(k);
                        // {view name, report description, view display name}
                        String viewRow[] = new String[3];
                        viewRow[0] = viewName;
                        if(rpt.getDescription() != null)
                            viewRow[1] = rpt.getDescription();
                        else
                            viewRow[1] = "";
                        // The third column always comes from the report's current view object,
                        // whatever view name the row holds.
                        JetRptView v_views = rpt.getCurrentViewObject();
                        if(v_views.displayName.get() != null)
                            viewRow[2] = v_views.displayName.get();
                        else
                            viewRow[2] = "";
                        viewRows.add(viewRow);
                    }

                    // Entry for this report, even when the view list is empty.
                    reportInfos.put(rptName, viewRows);
                }
            }
        }

        // Each exporter gets its zip flag from isZip at the same index, plus shared references to
        // both tables.
        for(int i = 0; i < rstSaver.length; i++)
        {
            // isZip must have an entry per exporter, and no exporter slot may be null.
            rstSaver[i].zipRST(isZip[i]);
            rstSaver[i].setReportInfos(reportInfos);
            rstSaver[i].setReportAttachInfos(reportAttachInfos);
        }

        // Always true once the loop finishes.
        boolean saversInitialized = true;
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "end of SCHEDULE_INIT_RSTSAVER:" + saversInitialized);
        return saversInitialized;
    }

	/**
	 * Returns the cached handle for a report, creating it with the report's current view on first
	 * use. Throws 2230048 when no scheduled initialization has created the cache.
	 */
	@Override
	public ReportEngineAPI getReportEngineAPI(String reportName) throws JRScheduleException {
		if(JRLog.isTrace(4)) 
			JRLog.trace(4, toString() + "SCHEDULE_GETREPORTENGINEAPI:" + reportName);
		
		Object engineAPI = null;
		if(reportEngines == null)
			throw new JRScheduleException(2230048);
		else {
			// Later calls for the same name return this same handle, so its recorded file lists
			// persist across calls.
			engineAPI = reportEngines.get(reportName);
			// Instances are cached per report name, so repeated calls return the same object.
			// Report info is attached only when the instance is created, and only if reportSet holds
			// that report.
			if(engineAPI == null) {
				// The view is fixed when the handle is created; later view changes do not reach
				// it.
				engineAPI = new ReportEngineAPIImpl(reportName,getView(reportName));
				// Report information is attached only when reportSet holds the report.
				if(reportSet != null) {
					JetRptReport report = reportSet.getReport(reportName);
					if(report != null)
						((ReportEngineAPIImpl)engineAPI).setReportInfo(EngineToolkit.getReportInformation(report, engine.getCatalog()));				
				}
				reportEngines.put(reportName, engineAPI);
			}
		}
		return (ReportEngineAPI)engineAPI;
	}

	/**
	 * Saves every RST exporter in order; an exception from one stops the rest and reaches the
	 * caller. rstSaver must be non-null and free of null slots.
	 */
	@Override
	public boolean saveRST() throws Exception {
		for(int j = 0; j < rstSaver.length; j++) {
			rstSaver[j].saveRSTFile();
		}
		
		return true;
	}

	/**
	 * Non-null between the first htmlPipe call and htmlPipeFinish; it marks the pipe as open.
	 */
	String htmlFileName = null;

	/**
	 * Names returned by the first htmlPipe call and by every later call until the pipe finishes.
	 */
	Filenames htmlPipeNames = null;

	/**
	 * The exporter shared by every htmlPipe call of one pipe.
	 */
	HtmlPipeExporter exp = null;

	/**
	 * Streams a report's current view into one shared HTML pipe. The first call opens the pipe
	 * with filename, parameters and listener; later calls only append the view's communicator.
	 * Returns null when the report has no communicator.
	 */
	@Override
	public Filenames htmlPipe(String filename, String rptName, HtmlParameter pMap, ExportFinishListener listener) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "htmlPipe :datasourceName is " + filename + ", "+rptName+", "+pMap + ", "+listener);
		}
		JCommunicator comm = null;
		// Page filtering applies, so a secured view sends only the pages the user may see.
		comm =	(JCommunicator)getCommunicator(rptName, null,true);
		if(comm == null)
			return null;
		// the first call creates the exporter, later calls append to it
		if(htmlFileName ==  null) {
			// filename is recorded only on the first call; later filename arguments are ignored.
			htmlFileName=filename;
			exp = new HtmlPipeExporter(null, null);
			// The file names come from the first call only.
			htmlPipeNames = engine.htmlPipe(filename, exp , comm, pMap, listener);
		}else {
			// Appends to the open exporter without a new file name, parameters or listener.
			engine.htmlPipe(null, exp , comm, null, null);
		}
	
		// The same names are returned on every call of one pipe.
		return htmlPipeNames;
	}

	/**
	 * Closes the pipe by a final append; returns false when no pipe was ever started.
	 */
	@Override
	public boolean htmlPipeFinish()  {
		if(exp != null){
			// Clearing htmlFileName lets the next htmlPipe call open a new pipe; the exporter
			// itself is kept until then.
			exp.appendComms(null, true);
			htmlFileName = null;
			return true;
		}
		return false;
	}

	/**
	 * Writes every RSD saver from freshly generated RSD info. Returns false at the first saver
	 * whose info has no universe or no report sets, and true once at least one saver was written.
	 * rsdSaver must be non-null when a set engine exists.
	 */
	@Override
	public boolean saveRSD() throws Exception
    {

        boolean bRet;
        bRet = false;
        // Stops as soon as the set engine is gone, keeping the result of the savers already
        // written.
        for(int i = 0; rptSetEngine != null && i < rsdSaver.length; i++)
        {
            // RSD info is generated anew for each saver.
            RSDInfo rsdinfo = rptSetEngine.genRSDInfo();
            // A missing universe ends the whole save, leaving later savers unwritten.
            if(rsdinfo.getUniverse() == null)
                return bRet;
            rsdSaver[i].setUniverse(rsdinfo.getUniverse());
            rsdSaver[i].setNLSApplyParam(rsdinfo.getNLSApplyParam());
            rsdSaver[i].setImages(rsdinfo.getImgMappingTable());
            String rptSetNames[] = rsdinfo.getRptSetNames();
            rsdSaver[i].setReportNames(rptSetNames);
            rsdSaver[i].setUserID(rsdinfo.getUserId());
            rsdSaver[i].setLocale(rsdinfo.getLocale());
            // Report info maps indexed by report set position.
            Map reportInfos[] = rsdinfo.getReportInfos();
            for(int j = 0; j < reportInfos.length; j++)
                rsdSaver[i].setRptInfos(j, reportInfos[j]);

            JetRptReportSet rptSets[] = rsdinfo.getRptSets();
            // Checked after report infos were already passed to this saver.
            if(rptSets == null || rptSets.length == 0)
                return bRet;
            for(int k = 0; k < rptSets.length; k++)
                rsdSaver[i].setRptSet(k, rptSets[k]);

            Vector dataSetInfos[] = rsdinfo.getDataSetInfos();
            for(int l = 0; l < dataSetInfos.length; l++)
                rsdSaver[i].setDataSetinfos(l, dataSetInfos[l]);

            Map bindInfos[] = rsdinfo.getBindInfos();
            // Each binding key of report set i1 is stored with its String[][] value.
            for(int i1 = 0; i1 < bindInfos.length; i1++)
            {
                Map bindInfo = bindInfos[i1];
                String bindKey;
                // The loop update sets the binding after the body has read the key, so each key is
                // stored once.
                for(Iterator iterator = bindInfo.keySet().iterator(); iterator.hasNext(); rsdSaver[i].setBindInfo(i1, bindKey, (String[][])bindInfo.get(bindKey)))
                    bindKey = (String)iterator.next();

            }

            JFieldValueNLSManager nlsManager = rsdinfo.getNLSManager();
            if(JRLog.isTrace(7))
                JRLog.trace(7, toString() + "rsdInfo.getNLSManager() " + nlsManager);
            if(nlsManager != null)
            {
                // Calls setNLSManager on rsdSaver[i] once for each saver in the array.
                for(int j1 = 0; j1 < rsdSaver.length; j1++)
                    rsdSaver[i].setNLSManager(nlsManager);

            }
            rsdSaver[i].setParameter(rsdinfo.getParameter());
            Map resultSets[] = rsdinfo.getResultSet();
            // resultSets must have at least one map per report set name.
            for(int k1 = 0; k1 < rptSetNames.length; k1++)
            {
                Map resultSetMap = resultSets[k1];
                String dataSetName;
                for(Iterator iterator1 = resultSetMap.keySet().iterator(); iterator1.hasNext(); rsdSaver[i].setResultSet(k1, dataSetName, (ResultSet)resultSetMap.get(dataSetName)))
                    dataSetName = (String)iterator1.next();

            }

            // Index info is passed as the RSD info returns it, not wrapped as in savePLSRSD.
            rsdSaver[i].setIndexInfo(rsdinfo.getIndexInfo());
            // Business logic permissions are stored for kinds 1 and 2, each key with its denied
            // names.
            List blKeys = rsdinfo.getExistBLKeys(1);
            if(blKeys != null)
            {
                Iterator iterator2 = blKeys.iterator();
                while(iterator2.hasNext()) 
                {
                    KeyBusinessLogic blKey = (KeyBusinessLogic)iterator2.next();
                    rsdSaver[i].setBLPermissions(1, blKey.getDataSourceName(), blKey.getUBVName(), rsdinfo.getDeniedBLNames(1, blKey.getDataSourceName(), blKey.getUBVName()));
                }
            }
            blKeys = rsdinfo.getExistBLKeys(2);
            if(blKeys != null)
            {
                Iterator iterator3 = blKeys.iterator();
                while(iterator3.hasNext()) 
                {
                    KeyBusinessLogic blKey = (KeyBusinessLogic)iterator3.next();
                    rsdSaver[i].setBLPermissions(2, blKey.getDataSourceName(), blKey.getUBVName(), rsdinfo.getDeniedBLNames(2, blKey.getDataSourceName(), blKey.getUBVName()));
                }
            }
            // Only the first entry of each CLS map is kept.
            Map clsInfos[] = rsdinfo.getCLSInfo();
            for(int l1 = 0; l1 < clsInfos.length; l1++)
            {
                // only the first entry of each map is taken
                Iterator iterator4 = clsInfos[l1].keySet().iterator();
                if(iterator4.hasNext())
                {
                    String clsKey = (String)iterator4.next();
                    rsdSaver[i].setCLSInfos(l1, clsKey, (CLSInfo)clsInfos[l1].get(clsKey));
                }

            }

            // Each listed view with a communicator gets one row; a report's row vector holds at
            // most the last such view.
            Hashtable viewInfos = new Hashtable();
            Vector viewRows = new Vector();
            // reportInfos[0] is read, so getReportInfos must return at least one map. Each listed view is
            // looked up through getCommunicator.
            Map firstReportInfo = reportInfos[0];
            // reportInfos[0] must map each report name to a Vector of view names.
            Iterator iterator5 = firstReportInfo.keySet().iterator();
			while (iterator5.hasNext())
            {
            	String rptName;
            	Vector rptViews = (Vector)firstReportInfo.get(rptName = (String)iterator5.next());
                for(int i2 = 0; i2 < rptViews.size(); i2++)
                {
                    String viewName = (String)rptViews.get(i2);
                    Communicator communicator = getCommunicator(rptName, viewName,true);
                    viewRows = new Vector();
                    if(communicator != null)
                    {
                        String viewRow[] = new String[3];
                        viewRow[0] = viewName;
                        viewRow[1] = "";
                        viewRow[2] = "";
                        viewRows.add(viewRow);
                    }
                }
                viewInfos.put(rptName, viewRows);

            }

            // bRet becomes true only after a successful write.
            rsdSaver[i].write();
            bRet = true;
        }

        return bRet;
    }

	  /**
	   * Releases the savers and the set engine under the lock, so it cannot interleave with the
	   * locked parts of the scheduled init methods.
	   */
	  @Override
	  public void free()
	    {
	        synchronized(lock)
	        {
	            if(rstSaver != null)
	            {
	                for(int i = 0; i < rstSaver.length; i++)
	                    if(rstSaver[i] != null)
	                        rstSaver[i].clear();

	                rstSaver = null;
	            }
	            // Saver clear failures are logged at level 1 and the loop goes on.
	            if(rsdSaver != null)
	            {
	                for(int j = 0; j < rsdSaver.length; j++)
	                    try
	                    {
	                        if(rsdSaver[j] != null)
	                            rsdSaver[j].clear();
	                    }
	                    catch(IOException ioexception)
	                    {
	                        JRLog.error(1, ioexception);
	                    }
	                    catch(VersionException versionexception)
	                    {
	                        JRLog.error(1, versionexception);
	                    }

	                rsdSaver = null;
	            }
	            // Once rptSetEngine is null, getRawDataQueryCreator returns null and saveRSD writes
	            // nothing.
	            if(rptSetEngine != null)
	            {
	                // The set engine frees its resources before the reference is dropped.
	                rptSetEngine.free();
	                rptSetEngine = null;
	            }
	        }
	    }

	  /**
	   * Saves the bursting result as a PLS RSD file.
	   */
	  private boolean savePLSRSD(String iFileName, boolean iBZipRSD, ExportAuxInfo exportAuxInfo)
	    {
	        // Writes a PLS RSD file from the bursting info. It returns false when no set engine
	        // exists, when the info has no universe or report sets, when a data set type is
	        // unknown, or when any step fails. The saver is cleared and the info's memory released
	        // on every path past generation.
	        boolean bRet = false;
	        if(JRLog.isTrace(6))
	            JRLog.trace(6, toString() + "save PLS RSD() : " + iFileName + ", zip: " + iBZipRSD);
	        // No engine means nothing to save.
	        if(rptSetEngine == null)
	            return bRet;
	        // A new saver for each call, zipped as requested.
	        PRSDSaveControler  plsrsdsaver = new PRSDSaveControler(iFileName, exportAuxInfo);
	        plsrsdsaver.hasToZip(iBZipRSD);
	        RSDBurstingInfo rsdBurstingInfo = null;
	        try
	        {
	            // If generation fails, rsdBurstingInfo stays null and only the thread error is
	            // set.
	            rsdBurstingInfo = rptSetEngine.genRSDBurstingInfo();
	            // A missing universe returns without clearing the saver or the info memory.
	            if(rsdBurstingInfo.getUniverse() == null)
	                return bRet;
	            if(JRLog.isTrace(6))
	                JRLog.trace(6, toString() + "save PLS RSD(), pRsdInfo: " + rsdBurstingInfo);
	            plsrsdsaver.setUniverse(rsdBurstingInfo.getUniverse());
	            plsrsdsaver.setNLSApplyParam(rsdBurstingInfo.getNLSApplyParam());
	            String rptSetNames[] = rsdBurstingInfo.getRptSetNames();
	            plsrsdsaver.setReportNames(rptSetNames);
	            plsrsdsaver.setUserID(rsdBurstingInfo.getUserId());
	            plsrsdsaver.setLocale(rsdBurstingInfo.getLocale());
	            JFieldValueNLSManager nlsManager = rsdBurstingInfo.getNLSManager();
	            if(JRLog.isTrace(7))
	                JRLog.trace(7, toString() + "save PlsRsd prsdInfo.getNLSManager() " + nlsManager);
	            if(nlsManager != null)
	            {
	                plsrsdsaver.setNLSManager(nlsManager);
	            }
	            	
	            if(JRLog.isTrace(6))
	                JRLog.trace(6, toString() + "save PLS RSD(), setNames = " + Tools.toString(rptSetNames));
	            // Report infos are stored by position before the report sets.
	            Map reportInfos[] = rsdBurstingInfo.getReportInfos();
	            for(int i = 0; i < reportInfos.length; i++)
	                plsrsdsaver.setRptInfos(i, reportInfos[i]);

	            // An empty report set list returns false without clearing.
	            JetRptReportSet rptSets[] = rsdBurstingInfo.getRptSets();
	            if(rptSets == null || rptSets.length == 0)
	                return bRet;
	            for(int k1 = 0; k1 < rptSets.length; k1++)
	                plsrsdsaver.setRptSet(k1, rptSets[k1]);

	            // Only NORMAL_DATA entries read from resultSets, by report index and data set
	            // name.
	            Map resultSets[] = rsdBurstingInfo.getResultSet();
	            // Each data set is stored as its type says. Any other type abandons the save with false.
	            for(int l = 0; l < reportInfos.length; l++)
	            {
	                // Data set names for report index l; their status is stored before their data.
	                Vector dataSetNames = rsdBurstingInfo.getDataSetInfos(l);
	                for(int i1 = 0; i1 < dataSetNames.size(); i1++)
	                {
	                    String dataSetName = (String)dataSetNames.get(i1);
	                    plsrsdsaver.setDataSetStatus(l, dataSetName, rsdBurstingInfo.getDataSetStatus(l, dataSetName));
	                    int dataSetType = rsdBurstingInfo.getDataSetType(l, dataSetName);
	                    if(JRLog.isTrace(6))
	                        JRLog.trace(6, toString() + "save PLS RSD(), index = " + l + ",dataSetName= " + dataSetName + ",dataSetType " + dataSetType);
	                    // Permission tables and record indexes are stored with l as both the
	                    // report index and the based index.
	                    switch(dataSetType)
	                    {
	                    case RSDBurstingInfo.NORMAL_DATA:
	                        plsrsdsaver.setResultSet(l, dataSetName, (ResultSet)resultSets[l].get(dataSetName));
	                        break;

	                    case RSDBurstingInfo.PERMISSION_TABLE:
	                        plsrsdsaver.setDataPermTab(l, dataSetName, l, rsdBurstingInfo.getBasedDataSetName(l, dataSetName), rsdBurstingInfo.getPermissionTable(l, dataSetName));
	                        break;

	                    case RSDBurstingInfo.RECORD_INDEX:
	                        plsrsdsaver.setRecordIndexs(l, dataSetName, l, rsdBurstingInfo.getBasedDataSetName(l, dataSetName), rsdBurstingInfo.getRecordIndex(l, dataSetName));
	                        break;

	                    default:
	                        return false;
	                    }
	                }

	            }

	            // Bindings are stored per report set, one per key.
	            Map bindInfos[] = rsdBurstingInfo.getBindInfos();
	            for(int j1 = 0; j1 < bindInfos.length; j1++)
	            {
	                Map bindInfo = bindInfos[j1];
	                String bindKey;
	                for(Iterator iterator = bindInfo.keySet().iterator(); iterator.hasNext(); plsrsdsaver.setBindInfo(j1, bindKey, (String[][])bindInfo.get(bindKey)))
	                    bindKey = (String)iterator.next();

	            }

	            plsrsdsaver.setParameter(rsdBurstingInfo.getParameter());
	            // Wraps the raw index info in IndexInfos, unlike saveRSD, which passes it as is.
	            IndexInfos indexinfos = new IndexInfos();
	            indexinfos.setInfos(rsdBurstingInfo.getIndexInfo());
	            plsrsdsaver.setIndexInfo(indexinfos);
	            // Business logic permissions for kinds 1 and 2, as in saveRSD.
	            List blKeys = rsdBurstingInfo.getExistBLKeys(1);
	            if(blKeys != null)
	            {
	                Iterator iterator1 = blKeys.iterator();
	                while(iterator1.hasNext()) 
	                {
	                    KeyBusinessLogic blKey = (KeyBusinessLogic)iterator1.next();
	                    plsrsdsaver.setBLPermissions(1, blKey.getDataSourceName(), blKey.getUBVName(), rsdBurstingInfo.getDeniedBLNames(1, blKey.getDataSourceName(), blKey.getUBVName()));
	                }
	            }
	            blKeys = rsdBurstingInfo.getExistBLKeys(2);
	            if(blKeys != null)
	            {
	                Iterator iterator2 = blKeys.iterator();
	                while(iterator2.hasNext()) 
	                {
	                    KeyBusinessLogic blKey = (KeyBusinessLogic)iterator2.next();
	                    plsrsdsaver.setBLPermissions(2, blKey.getDataSourceName(), blKey.getUBVName(), rsdBurstingInfo.getDeniedBLNames(2, blKey.getDataSourceName(), blKey.getUBVName()));
	                }
	            }
	            // Only the first entry of each CLS map is kept.
	            Map clsInfos[] = rsdBurstingInfo.getCLSInfo();
	            for(int j = 0; j < clsInfos.length; j++)
	            {
	                // only the first entry of each map is taken
	                Iterator iterator3 = clsInfos[j].keySet().iterator();
	                if(iterator3.hasNext())
	                {
	                    String clsKey = (String)iterator3.next();
	                    plsrsdsaver.setCLSInfos(j, clsKey, (CLSInfo)clsInfos[j].get(clsKey));
	                }

	            }

	            // Precision is stored for the first listed view of each report only; reports with
	            // no views get none.
	            Map firstReportInfo = reportInfos[0];
	            for(Iterator iterator4 = firstReportInfo.keySet().iterator(); iterator4.hasNext();)
	            {
	                String rptName = (String)iterator4.next();
	                Vector rptViews = (Vector)firstReportInfo.get(rptName);
	                // reportInfos[0] must map each report name to a Vector of view names.
	                if(rptViews.size() > 0)
	                {
	                    String viewName = (String)rptViews.get(0);
	                    plsrsdsaver.setPrecision(rptName, viewName, rsdBurstingInfo.isHighPrecision(rptName, viewName));
	                }
	            }

	        }
	        catch(JRInterruptedException jrinterruptedexception)
	        {
	            // An interrupt releases the info memory and is recorded and rethrown without
	            // writing.
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	            engine.setThreadError(jrinterruptedexception);
	            throw jrinterruptedexception;
	        }
	        catch(Exception exception)
	        {
	            // Any other failure is recorded, and false is returned after releasing the info
	            // memory.
	            engine.setThreadError(exception);
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	            return false;
	        }
	        // Write failures are recorded; bRet then stays false, and the saver is still cleared
	        // below.
	        try
	        {
	            plsrsdsaver.write();
	            bRet = true;
	        }
	        catch(VersionException versionexception)
	        {
	            engine.setThreadError(versionexception);
	        }
	        catch(JRStopEngineException jrstopengineexception)
	        {
	            engine.setThreadError(jrstopengineexception);
	        }
	        // A clear failure is recorded and returns the write result; the finally block still
	        // releases the info memory.
	        try
	        {
	            plsrsdsaver.clear();
	        }
	        catch(IOException ioexception)
	        {
	            engine.setThreadError(ioexception);
	            return bRet;
	        }
	        catch(VersionException versionexception1)
	        {
	            engine.setThreadError(versionexception1);
	            return bRet;
	        }
	        finally
	        {
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	        }
	        
	        return bRet;
	    }

	/**
	 * Per-report handle returned by getReportEngineAPI. Each method works on its fixed report and
	 * view through the outer object's set engine and engine; export methods stamp the report and
	 * view into the ExportInfo and record the produced file lists.
	 */
	class ReportEngineAPIImpl implements ReportEngineAPI
	{
		String rptName;
		String viewName;
		private Vector allHtmlFiles;
		private Vector pdfFiles;
		private Vector xlsFiles;
		private Vector rtfFiles;
		private Vector xmlFiles;
		/**
		 * Set at creation by getReportEngineAPI when the report exists.
		 */
		private ReportInfo reportInfo;
		
		/**
		 * The view is fixed for the life of the handle.
		 */
		ReportEngineAPIImpl(String rptName, String viewName)
		{
			this.rptName = rptName;
			this.viewName = viewName;
		}
		
		/**
		 * Requests a run of this report view in the scheduled session; it does nothing once the
		 * set engine is gone.
		 */
		@Override
		public void runReport()
		{     	
			if (JRLog.isTrace(4)) //print debug info
			    JRLog.trace(4, toString() + "SCHEDULE_RUN_REPORT, rptName= " + this.rptName);
			
			if(rptSetEngine != null){	
									
				// The engine's runtime info and style group, when present, are applied just before
				// the run request, so changes made after initialization reach this run.
				RuntimeInfoAgent ri = engine.getRuntimeInfoAgent(rptName);
				if (ri != null)
					((EngineEnvImpl)rptSetEngine.getEngineEnv()).setRuntimeInfo(rptName, ri);  
				
				String sg = engine.getStyleGroup();
				if (sg != null)
					((EngineEnvImpl)rptSetEngine.getEngineEnv()).setStyleGroup(rptName, sg);
					
				// A run request inside the session prepared by the scheduled init method, not a
				// fresh run.
				rptSetEngine.doRequestRunReport(rptName, this.viewName);	
			}
			
		}
		
		/**
		 * Tells the set engine to skip this report view in the session.
		 */
		@Override
		public void ignoreRunReport()
		{
			// Skipped silently when the set engine is gone.
			if(rptSetEngine != null)
				rptSetEngine.ignoreRequestRunReport(rptName, this.viewName);
		}
		
      /**
       * @exception JRInterruptedException is rethrown when the run is interrupted.
       */
      
		@Override
		public void runBurstingReport(DataBlock[] d_params, String burstingSchemaName)
		{
			// Runs one bursting schema over the given data blocks. Failures other than interrupts
			// are logged only; the caller must check the produced output.
			if (JRLog.isTrace(4)) //print debug info
			    JRLog.trace(4, toString() + "SCHEDULE_RUN_BURSTINGREPORT, rptName=" + this.rptName + ",burstingSchemaName=" + burstingSchemaName);
			
			// Does nothing when the set engine is gone.
			if(rptSetEngine != null){	
				try
				{
					rptSetEngine.doRequestRunBurstingReport(d_params, burstingSchemaName);	
				}  
	         catch(JRInterruptedException e) 
	         {
	            // Logged and rethrown so the caller's thread sees the interrupt.
	            JRLog.error(1,e);
	            throw e;
	         }
	         catch(Throwable e)
	         {
	            // Any other Throwable, errors included, is logged and swallowed.
	            JRLog.error(1,e);
	         }
			}		
		}
		
		/**
		 * Page filtering is applied through the outer three-argument getCommunicator.
		 */
		@Override
		public Communicator getCommunicator()
		{
			return JRSetEngine.this.getCommunicator(rptName, viewName, true);
		}
		
		@Override
		public PageACL getPageACL()
		{
			return JRSetEngine.this.getPageACL(rptName, viewName);
		}
		
		/**
		 * Wraps comm in a page filter for a single permission key. It returns null when acl is
		 * null and an empty filter when the ACL has no pages for the key.
		 */
		@Override
		public Communicator getPlsCommunicator(PageACL acl, Communicator comm, final String permission){
			PageFilter fc = null;
			if(acl != null){
				// The permission is looked up as one key against the engine's shared security
				// data.
				int[] dataList = acl.get(permission, JREngine.secData);
				if(dataList != null)
			    	fc = new PageFilter(comm, dataList);
				else
			    	fc = new PageFilter(comm, new int[0]);
			}
	    	// Null when no ACL was given.
	    	return fc;
		}
		
/*
 * This methods is used to export Html files to IO stream.
 */
		@Override
		public boolean exportHtmlBodyToStream(ExportInfo ei, OutputStream output,HtmlParameter html,String sourceFolder)
		{
			// The handle's report and view overwrite any values already in ei.
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportHtmlBodyToStream(ei, output, html,sourceFolder);
		}
		
		/**
		 * Exports through the HTML exporter with DHTML turned on.
		 */
		public boolean exportToDhtml(ExportInfo ei,HtmlParameter html)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			// Sets the DHTML flag on the caller's HtmlParameter, and it stays set after this call.
			html.setDhtml(true);
			return engine.exportToHtml(ei, html);		
		}
    
		/**
		 * Records the engine's HTML file list after the export, for getAllHtmlFile.
		 */
		@Override
		public boolean exportToHtml(ExportInfo ei,HtmlParameter html)
		{
            ei.setReportName(rptName);
            ei.setViewName(viewName);
			boolean result=engine.exportToHtml(ei, html);		
			// Read right after the export so the list belongs to this report.
			allHtmlFiles = engine.getAllHtmlFile();
			return result;
		}
	
    	/**
    	 * Pipes the page-filtered communicator of this view; returns null when there is none.
    	 */
    	@Override
    	public Filenames exportToHtmlPipe(ExportInfo ei, HtmlParameter html, ExportFinishListener listener){
    		Communicator c = getCommunicator();
    		if(c != null)
                return engine.htmlPipe((JCommunicator)c,ei, html, listener);
    		else
    			return null;		
    	}

		/**
		 * Mails this report view. The display name table and the view row {view name, description,
		 * current view display name} are built the same way as in initRstSavers. Nothing is sent
		 * when the report is missing.
		 */
		@Override
		public void exportToMail(ExportInfo ei,MailInformation mi) throws Exception
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			Hashtable dn = new Hashtable();
			Hashtable parm = new Hashtable();
			// The outer report set must be loaded.
			JetRptReport report = getReportSet().getReport(rptName);
			if(report!=null)
			{
				// Parameter table entry: one row holding the report's display name.
				String[] r = {report.getDisplayName()};
				Vector list = new Vector();
				list.add(r);
				parm.put(rptName,list);
				list = new Vector();
				// A page-filtered communicator is converted back to a JCommunicator for the mail
				// export.
				Communicator communicator = getCommunicator();
				//For supporting PLS.
				if(communicator != null && communicator instanceof PageFilter)
					communicator = new ConvertToJCommunicator((PageFilter)communicator);
				// Row layout {view name, description, view display name}, with "" for missing
				// values.
				String[] r2 = new String[3];
	            r2[0] = this.viewName;
	            if(report.getDescription() != null)
	     	        r2[1] =  report.getDescription();
	            else
	            	r2[1] = "";
	            // The display name comes from the current view object, whatever view this handle
	            // holds.
	            JetRptView view = report.getCurrentViewObject();
	            if(view.displayName.get() != null)
	            	r2[2] = view.displayName.get();
	            else
	            	r2[2] = "";
				list.add(r2);
				dn.put(rptName,list);
				// The communicator may be null, when the view has none; it is passed on as is.
				engine.exportToMail(communicator,mi,rptName, viewName, dn, parm);
			}
		}
		
		/**
		 * Stamps this report and view and leaves the recipients to the MailInfoTool.
		 */
		@Override
		public void exportToMultiMail(ExportInfo ei,MailInfoTool mit) throws Exception
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			engine.exportToMultiMail(mit, ei);
		}
		
		/**
		 * Records the engine's PDF file list after the export.
		 */
		@Override
		public boolean exportToPDF(ExportInfo ei,PDFParameter pdf)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToPDF(ei, pdf);	
			pdfFiles = engine.getAllPdfFile();	
			return result;
		}
		
		/**
		 * Fax export for this report view through the engine.
		 */
		@Override
		public boolean exportToFaxServer(ExportInfo ei, String user, JRFaxServerInfo jrFaxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException 
		{
	    	ei.setReportName(rptName);
	    	ei.setViewName(viewName);
	    	return engine.exportToFaxServer(ei, user, jrFaxServerInfo, coverInfo);
		}
		/**
		 * PostScript export for this report view; no file list is recorded.
		 */
		@Override
		public boolean exportToPS(ExportInfo ei,PSParameter ps)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportToPS(ei, ps);		
		}
		/**
		 * Records the engine's RTF file list after the export.
		 */
		@Override
		public boolean exportToRtf(ExportInfo ei,RtfParameter rtf)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToRtf(ei, rtf);	
			rtfFiles = engine.getAllRtfFile();		
			return result;
		}
		
		/**
		 * Text export for this report view; no file list is recorded.
		 */
		@Override
		public boolean exportToText(ExportInfo ei,TextParameter text)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			return engine.exportToText(ei, text);		
		}
		
		/**
		 * Records the engine's Excel file list after the export.
		 */
		@Override
		public boolean exportToXls(ExportInfo ei,ExcelParameter excel)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=engine.exportToXls(ei, excel);
			xlsFiles = engine.getAllXlsFile();
			return result;			
		}
		
		/**
		 * A ClassNotFoundException is reported to the listener and gives false; the file list then
		 * keeps its earlier value.
		 */
		@Override
		public boolean exportToXML(ExportInfo ei,XmlParameter xml)
		{
			ei.setReportName(rptName);
			ei.setViewName(viewName);
			boolean result=false;
			try{
			result=engine.exportToXML(ei, xml);
			xmlFiles = engine.getAllXMLFile();
			}catch(ClassNotFoundException se){
			    engine.setErrorToListener(se, "Exporting to XML failed . ");
			}
			return result;			
		}

		/**
		 * Releases only this report view in the set engine, under the outer lock, and then removes
		 * the logging context of the current thread.
		 */
		@Override
		public void free()
		{     
			if (JRLog.isTrace(6)) //print debug info
			    JRLog.trace(6, toString() + " free():" + this.rptName);
			
			synchronized(lock)  //this is one critical section
			{
				if(rptSetEngine != null)
				{
					rptSetEngine.free(rptName, viewName);		
				}
			}      
			// Runs even when no set engine exists.
			JRLoggingUtil.removeNDC();
		}
		
		/**
		 * Null until exportToHtml has been called on this handle.
		 */
		@Override
		public Vector getAllHtmlFile(){
			return this.allHtmlFiles;
		}
		
		@Override
		public Vector getAllPdfFile(){
			return pdfFiles;
		}
		
		@Override
		public Vector getAllRtfFile(){
			
			return rtfFiles;
		}
	
		@Override
		public Vector getAllXlsFile(){
			return xlsFiles;
		}
		
		@Override
		public Vector getAllXMLFile(){
			return xmlFiles;
		}

		/**
		 * Hands this report view's communicator to every RST exporter. The export style is
		 * switched to the report's folder style for the duration and restored on both paths.
		 * Returns false when the engine has no communicator for the view.
		 */
		@Override
		public boolean exportRST() throws Exception {
			// The style in effect before the call, restored on every return path.
			String exporttype = engine.getExportStyle();
			// Folder style for this report; 0 selects the RST variant, as 2 does for RSD below.
			String folderName = engine.getExportStyle(rptName, 0);
			engine.setExportStyle(folderName);
			getReportSet().getReport(rptName);
			// Taken from the engine, not through this handle's page-filtered getCommunicator.
			Communicator comm = engine.getCommunicator(rptName, viewName);
			if (JRLog.isTrace(6))
				JRLog.trace(6,toString() + "exportRST() : " + comm);
			if(comm != null){
				if (JRLog.isTrace(6))
					JRLog.trace(6,toString() + "exportRST() : " + comm.isHighPrecision());	
				// A page-filtered communicator is converted for the exporters, and no export
				// notification is sent for it.
				if(comm instanceof PageFilter){	
					for(int i=0;i<rstSaver.length;i++){
						rstSaver[i].setCatalogPath(rptSetEngine.getReportSetCenter().getCatLevelResourcePath());
						rstSaver[i].setCommunicators(rptName, viewName, new ConvertToJCommunicator((PageFilter)comm));
					}
				}else{
					// Export start is announced only for unfiltered communicators.
					engine.notifyExport(rptName, viewName);
					for(int i=0;i<rstSaver.length;i++){
						rstSaver[i].setCatalogPath(rptSetEngine.getReportSetCenter().getCatLevelResourcePath());
						rstSaver[i].setCommunicators(rptName, viewName, comm);
					}
				}
				// Finish is announced on both branches once the communicator was present.
				engine.setExportStyle(exporttype);
				engine.notifyExportFinish(rptName, viewName);
				return true;
			}
			else{
				engine.setExportStyle(exporttype);
				return false;
			}
			
		}

	/**
	 * Hands this view's picture list and precision flag to every RSD saver, with the same style
	 * switch and restore as exportRST. Returns false when the engine has no communicator for the
	 * view.
	 */
	@Override
	public boolean exportRSD() throws Exception {
		String exporttype = engine.getExportStyle();
		// 2 selects the RSD folder style for this report.
		String folderName = engine.getExportStyle(rptName, 2);
		engine.setExportStyle(folderName);
		Communicator comm = engine.getCommunicator(rptName, viewName);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6,toString() + "exportRSD() :");
		if(comm != null){
			if (JRLog.isTrace(6))
				JRLog.trace(6,toString() + "exportRSD() : " + comm.isHighPrecision());
			// For a filtered communicator the picture list is read from the original one
			// underneath.
			if(comm instanceof PageFilter){	
				for(int i=0;i<rsdSaver.length;i++){
					rsdSaver[i].setChangeByFMLImgList(rptName, viewName, ((JCommunicator)((PageFilter)comm).getOriginalComm()).getListOfPicName());
				}
			}else{
				engine.notifyExport(rptName, viewName);
				for(int i=0;i<rsdSaver.length;i++){
					rsdSaver[i].setChangeByFMLImgList(rptName, viewName, ((JCommunicator)comm).getListOfPicName());
				}
			}			
			// Every RSD saver records the precision flag for this report view.
			for(int i=0;i<rsdSaver.length; i++){
				rsdSaver[i].setPrecision(rptName, viewName, comm.isHighPrecision());
			}
			engine.setExportStyle(exporttype);
			engine.notifyExportFinish(rptName, viewName);
			return true;
		}
		else{
			engine.setExportStyle(exporttype);
			return false;
		}
	}

	/**
	 * Called once by getReportEngineAPI when the handle is created.
	 */
	public void setReportInfo(ReportInfo ri){
		this.reportInfo = ri;
	}
	
	@Override
	public ReportInfo getReportInfo(){
		return this.reportInfo;
	}
	
	/**
	 * Re-lays out this handle's report with the given runtime info, passing true as the engine's
	 * third argument.
	 */
	@Override
	public boolean relayout(RuntimeInfoAgent ri){
		return engine.relayout(this.rptName, ri, true);
	}
	
	@Override
	public RuntimeInfoAgent getCurRuntimeInfoAgent(String rptName){
		return engine.getCurRuntimeInfoAgent(this.rptName);
	}

	}

	/**
	 * Runtime info maps are held by the engine; this object only forwards them.
	 */
	public void setRuntimeInfo(HashMap ri){
	    engine.setRuntimeInfos(ri);
	}

	public HashMap getRuntimeInfo(){
	    return engine.getRuntimeInfos();
	}

	/**
	 * Stored in the engine; it reaches the set engine at the next initialization.
	 */
	public void setRuntimeInfo(String rptName,RuntimeInfo ri){
		engine.setRuntimeInfo(rptName,ri);
	}

	public RuntimeInfo getRuntimeInfo(String rptName){
		return engine.getRuntimeInfo(rptName);
	}

	/**
	 * Set-level exports go straight to the engine, bypassing the set engine and the savers.
	 */
	@Override
	public boolean exportToRst(List rpts, List views, String path, boolean override){
		return engine.exportToRst(rpts,views,path,override);
	}

	/**
	 * Delegates to engine.saveRSD with the lists, resource path and flags as given.
	 */
	@Override
	public boolean exportToRSD(List reports, List views, String resPath, boolean overrideRes, boolean keepPrecision){
		return engine.saveRSD(reports,views,resPath,overrideRes,keepPrecision);
	}

	@Override
	public boolean exportToFaxServer(ExportInformation ei, String user, JRFaxServerInfo jrFaxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException 
	{
        return engine.exportToFaxServer(ei, user, jrFaxServerInfo, coverInfo);
	}

	@Override
	public boolean exportToHtml(ExportInformation ei,HtmlParameter html)
	{
		return engine.exportToHtml(ei, html);		
	}

	@Override
	public boolean exportToPDF(ExportInformation ei,	PDFParameter pdf){
		return engine.exportToPDF(ei, pdf);	
	}

	@Override
	public boolean exportToPS(ExportInformation ei,PSParameter ps){
		return engine.exportToPS(ei, ps);
	}

	@Override
	public boolean exportToRtf(ExportInformation ei,RtfParameter rtf){
		return engine.exportToRtf(ei, rtf);
	}

	@Override
	public boolean exportToText(ExportInformation ei,TextParameter text){
		return engine.exportToText(ei, text); 
	}

	@Override
	public boolean exportToXls(ExportInformation ei,ExcelParameter xls){
		return engine.exportToXls(ei, xls);
	}

    @Override
    public boolean exportToXML(ExportInformation ei,XmlParameter xml) throws ClassNotFoundException 
    {
        return engine.exportToXML(ei, xml);
    }

	/**
	 * File lists of the engine's most recent exports, not those of a single report handle.
	 */
	@Override
	public Vector getAllHtmlFile(){
		return engine.getAllHtmlFile();
	}

	@Override
	public Vector getAllPdfFile(){
		return engine.getAllPdfFile();
	}

	@Override
	public Vector getAllRtfFile(){
		return engine.getAllRtfFile();
	}

	@Override
	public Vector getAllXlsFile(){
		return engine.getAllXlsFile();
	}

	@Override
	public Vector getAllXMLFile(){
		return engine.getAllXMLFile();
	}
}
