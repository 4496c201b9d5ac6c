/*
 * Runs a report set and exports its results. Settings are gathered through setters, either into
 * fields here or forwarded to the JRSetEngine built in the constructor, which holds the
 * JRptSetEngine. loadCurUnv and loadReportSet fill the catalog and the set on demand before
 * runReport(true) starts every report. An export looks up the communicator of a report view,
 * passes it to an exporter together with this engine's one error listener, and keeps the files
 * written in a vector per format. Failures are recorded rather than thrown, as threadError and at
 * the error listener, and are read back through getThreadError, getReason, getStatus and
 * getThrowable.
 */
package jet.bean;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.exception.JREngineErrorException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.export.ExportEngine;
import jet.export.html.HtmlPipeExporter;
import jet.export.mail.mail;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.fax.JRExportToFax;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.GeneralParameterGraph;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.CatalogKeyCreater;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;
import jet.util.SystemTools;
import jet.util.nls.NLSApplyParam;
import jet.util.tokenChecker;

/**
 * The engine bean that runs a report set: it collects the settings of a run (report set, catalog,
 * data service, connections, parameters, locale, security), hands them to the JRSetEngine that
 * creates and holds the JRptSetEngine, and exports the results through the exporters of jet.export.
 */
public class JREngine implements EngineExecuter, tokenChecker
{
    /**
     * The number of CPUs that the evaluation edition is licensed for. No licence is loaded, so the
     * CPU token throttles every engine once the machine has more CPUs than this.
     */
    private static final int EVALUATION_CPUS = 1;

    /**
     * The security data that page ACLs are read with, shared by all engines.
     */
    static SecurityData secData = null;

    /**
     * The security data of this engine's runs.
     */
    SecurityData engSecData = null;
    /**
     * Read back through getSID; null until setUserName is called.
     */
    String userName = null;
    String whereName = null;
    String wherePortion = null;
    /**
     * query name -> data driver name
     */
    Hashtable datasetNames = null;
    /**
     * Set true by both result-file runs, runReport(String, JROAttributes) and runPLSReportResult.
     */
    boolean isRsd = false;
    /**
     * The last failure of a run. It is set by setThreadError and setErrorToListener, cleared by
     * clearThreadError and clearEngine, and read through getThreadError and getReason.
     */
    Throwable threadError = null;

    private EngineProperties properties;
    /**
     * Created once in the constructor with a back reference to this engine; almost every run,
     * parameter and connection call is forwarded to it.
     */
    private JRSetEngine setEngine;
    /**
     * Notes the errors of the engine and data threads; one that ends a thread (ULTIMATE_ERROR)
     * fails the run and is kept as the thread error.
     */
    private EngineErrorImpl errorListener = new EngineErrorImpl()
    {
        public void noteError(Thread thread, Throwable error, int errorType, String msg)
        {
            // The error is kept before the listeners hear of it, so a listener that calls
            // getThreadError already finds it.
            if (errorType == ULTIMATE_ERROR)
                setThreadError(error);
            super.noteError(thread, error, errorType, msg);
        }
    };
    /**
     * Built once in the constructor and released in exit, which checks for null first.
     */
    private CPUToken token;

    private String uid;
    private String key;
    private String callerId;
    private String reportName;
    private JetRptReportSet reportSet;
    private JROAttributes reportSetAttributes;
    private JROAttributes unvAttributes;
    private String catName;
    private JetUUniverse catalog;
    private CatalogKey catalogKey;
    private JDataService dataService;
    /**
     * Locale and time zone take the JVM defaults at the moment the engine is created; later
     * changes to those defaults do not reach an existing engine.
     */
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Also handed to the mail exporter as its encoding.
     */
    private String encoding = "UTF-8";
    /**
     * Both start at -1 and change only together, through setConvertEncoding.
     */
    private int convertFromEncoding = -1;
    private int convertToEncoding = -1;
    private boolean dhtml = false;
    private boolean dhtmlPipe = false;
    private boolean dhtmlInteract = false;
    private boolean pipe = false;
    private boolean singleThread = false;
    private boolean allowFFP = false;
    private boolean regUdo = false;
    /**
     * -1 until setLimitedRecNum gives a limit.
     */
    private int limitedRecNum = -1;
    private String clientName;
    private String styleGroup;
    private String exportStyle;
    private String paramValues;
    private String paramFile;
    private Map paramValueDescs;
    private Vector paramDescs;
    private NLSApplyParam nlsApplyParam;
    private ServerInfo serverInfo;
    private ConnectionInfoProvider connectionInfoProvider;
    private ReportSetProvider rptSetProvider;
    private ResourceStore resourceStore;
    private ApplyCubeListener applyCubeListener;
    private BreakPoint breakPoint;
    private EngineRefreshListener engineRefreshListener;
    private String dataDriver;
    /**
     * Keyed by data source name; getXmlStreamFactory looks up one entry, and an unknown name gives
     * null.
     */
    private Hashtable xmlStreams = new Hashtable();
    /**
     * Keyed by data source name and query name joined with a dot.
     */
    private Hashtable hdsStreams = new Hashtable();
    private HashMap wherePortions = new HashMap();
    private HashMap wherePortionNames = new HashMap();
    private Vector scheduleListeners = new Vector();
    // report name -> RuntimeInfo
    private HashMap runtimeInfos = new HashMap();
    // report name -> Boolean, whether the report runs as a link report
    private HashMap linkReports = new HashMap();
    // the runtime info of an RSD run, shared by all its reports
    private RuntimeInfo rsdRuntimeInfo;
    // "report/view" -> start time of an export in progress
    private Hashtable exporting = new Hashtable();
    /**
     * These vectors hold the files returned by the last successful file export of each format, as
     * the getAll...File methods return them. PDF, RTF and Excel exports to a stream leave their
     * vector unchanged, and so does a failed export, since the assignment is never reached.
     */
    private Vector htmlFiles;
    private Vector pdfFiles;
    private Vector rtfFiles;
    private Vector xlsFiles;
    private Vector xmlFiles;

    public JREngine()
    {
        // Delegates to the EngineProperties constructor, so every field is set in one place.
        this(new EngineProperties(null));
    }

    public JREngine(String uid, String key, String callerId)
    {
        this(new EngineProperties(uid, key, callerId, null));
    }

    public JREngine(EngineProperties properties)
    {
        // A null properties object is replaced, so the fields read below never come from null.
        this.properties = properties == null ? new EngineProperties(null) : properties;
        // uid, key and callerId are copied out of the properties once; later calls to setUID or
        // setKey change only this bean's copies.
        this.uid = this.properties.uid;
        this.key = this.properties.key;
        this.callerId = this.properties.callerid;
        // A store taken from the properties is used when present; otherwise getResourceStore makes
        // one on first use.
        this.resourceStore = this.properties.getResourceStore();
        setEngine = new JRSetEngine(this);
        // The token is built from the licensed CPU count, the machine's CPUs and this engine;
        // getToken and exit use the result.
        token = CPUToken.buildToken(EVALUATION_CPUS, SystemTools.getCPUs(), this);
    }

    public EngineProperties getEngineProperties()
    {
        return properties;
    }

    public JRptSetEngine getRptSetEngine()
    {
        // May return null before a run has created the report set engine; several methods below
        // check for that.
        return setEngine.getRptSetEngine();
    }

    /**
     * @return the report set bean of this engine: it runs the reports with this engine's settings,
     *         and its report engine APIs export through this engine
     */
    public ReportSetEngineAPI getReportSetEngineAPI()
    {
        // The same JRSetEngine object that all the forwarding calls reach, typed as
        // ReportSetEngineAPI.
        return setEngine;
    }

    /**
     * @return the CPU token of the licence, or null when the CPUs of the machine are within it
     */
    public CPUToken getToken()
    {
        return token;
    }

    // ---- report set and catalog ----

    public void setReportName(String reportName)
    {
        // A name set before setReportSet is kept. A name set afterwards replaces the set's file
        // name but does not reload the set.
        this.reportName = reportName;
    }

    public String getReportName()
    {
        return reportName;
    }

    public void setReportSet(JetRptReportSet reportSet)
    {
        this.reportSet = reportSet;
        // The set engine receives the same report set, which keeps the two in step.
        setEngine.setReportSet(reportSet);
        // The report name falls back to the set's full file name only when none was given, so a
        // name set earlier wins.
        if (reportSet != null && reportName == null)
            reportName = reportSet.getFullFileName();
    }

    public JetRptReportSet getReportSet()
    {
        return reportSet;
    }

    public void setUnvAndRptSet(JetUUniverse unv, JetRptReportSet rptSet)
    {
        // The universe comes first because setUniverse may fill catName; the report set follows.
        setUniverse(unv);
        setReportSet(rptSet);
    }

    /**
     * Loads the report set named by the report name against the current catalog, unless one was
     * given. A failure becomes the thread error and yields null.
     */
    public JetRptReportSet loadReportSet()
    {
        // A set already given wins, and loading happens only for a named report with no set, so
        // repeated calls load at most once.
        if (reportSet != null)
            return reportSet;
        if (reportName == null)
            return null;
        try
        {
            // Loads against the current catalog, which is still null if loadCurUnv has not run,
            // and uses the memory store of the resource store.
            JetRptReportSet rptSet = ReportTools.loadReportSet(reportName, styleGroup, false, getCatalog(),
                    getResourceStore().getMemoryStore());
            // setReportSet also forwards the set and fills the report name.
            setReportSet(rptSet);
        }
        catch (Exception e)
        {
            setErrorToListener(e, "load report set " + reportName + " failed . ");
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        // After a failure reportSet is still null, so null is returned while the error waits in
        // threadError.
        return reportSet;
    }

    /**
     * @return whether the set engine holds a report set: the loaded one, or that of a result file
     */
    public boolean bLoadReportSuccess()
    {
        return setEngine.getReportSet() != null;
    }

    public void setReportSetAttributes(JROAttributes attributes)
    {
        reportSetAttributes = attributes;
    }

    public JROAttributes getReportSetAttributes()
    {
        return reportSetAttributes;
    }

    public void setUnvAttributes(JROAttributes attributes)
    {
        unvAttributes = attributes;
    }

    public JROAttributes getUnvAttributes()
    {
        return unvAttributes;
    }

    public void setCatName(String catName)
    {
        // another catalog file: the loaded one no longer applies
        if (catName == null ? this.catName != null : !catName.equals(this.catName))
        {
            // Both the catalog and its data service key are dropped, so the next loadCurUnv reads
            // the new file and refreshDataService registers it again. For example, changing from
            // a.cat to b.cat clears both, while setting a.cat a second time keeps them.
            catalog = null;
            catalogKey = null;
        }
        this.catName = catName;
    }

    public String getCatName()
    {
        return catName;
    }

    /**
     * Sets the catalog by its bean; null drops the catalog file, so the catalog comes from
     * setDataService or setUniverse.
     */
    public void setCatalogBean(JRCatalog catalogBean)
    {
        setCatName(catalogBean == null ? null : catalogBean.getCatalogFile());
    }

    public void setUniverse(JetUUniverse universe)
    {
        catalog = universe;
        // catName follows the universe only when it is empty, so a name set through setCatName
        // stays.
        if (universe != null && catName == null)
            catName = universe.getFullFileName();
    }

    public JetUUniverse getCatalog()
    {
        return catalog;
    }

    public JetUUniverse getCurUniverse()
    {
        // Reads the same field as getCatalog.
        return catalog;
    }

    /**
     * Loads the catalog file into the current universe when none is set.
     * @return whether a current universe is there afterwards
     */
    public boolean loadCurUnv()
    {
        // An existing catalog wins, and nothing is reloaded even when catName names another file,
        // unless setCatName has cleared it.
        if (catalog != null)
            return true;
        if (catName == null || catName.length() == 0)
            return false;
        try
        {
            // A failure leaves catalog null; the error goes to the listener, and the method
            // returns false.
            catalog = ReportTools.loadUniverse(catName, getResourceStore().getMemoryStore());
        }
        catch (Exception e)
        {
            setErrorToListener(e, "load catalog " + catName + " failed . ");
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return catalog != null;
    }

    public void setDataService(CatalogKey catalogKey, JetUUniverse universe, JDataService dataService)
    {
        // The key and the data service are set before the universe, and setUniverse does not clear
        // them, so all three stay together.
        this.catalogKey = catalogKey;
        this.dataService = dataService;
        setUniverse(universe);
    }

    /**
     * @return the data service; the one of the catalog is made when none was given
     */
    public JDataService getDataService()
    {
        // Builds the service for the current catalog on first need; with no catalog it stays null,
        // and null is returned.
        if (dataService == null)
            refreshDataService(catalog);
        return dataService;
    }

    public CatalogKey getCatalogKey()
    {
        // Null until setDataService or refreshDataService registers the catalog, and null again
        // after setCatName changes the file.
        return catalogKey;
    }

    /**
     * Creates the data service of the catalog when none was given, and registers the catalog in
     * it.
     */
    public void refreshDataService(JetUUniverse universe)
    {
        // Without a universe there is nothing to register, so the data service is left as it was.
        if (universe == null)
            return;
        String tmp = ReportEnv.getTemporaryPath();
        if (dataService == null)
        {
            // The configuration joins the jdc of the engine properties, the temporary path, the
            // catalog's info bus manager and this engine's resource store.
            DataServiceConfig dsc = new DataServiceConfig(properties.jdc, tmp, universe.getInfoBusManager(), getResourceStore());
            try
            {
                dataService = DataServiceFactory.createDataSerivce(dsc);
            }
            catch (DSException e)
            {
                setErrorToListener(e, "create data service failed . ");
                if (JRLog.isError(2))
                    JRLog.error(2, e);
                // On failure the service stays null and no catalog is registered, so the next
                // getDataService tries again.
                return;
            }
        }
        // Registers only once: a key given through setDataService, or one from an earlier call, is
        // kept. A new key is built from the catalog's full file name.
        if (catalogKey == null)
        {
            catalogKey = dataService.registCatalog(CatalogKeyCreater.createCatalogKey(universe.getFullFileName()), universe);
        }
    }

    public void setReportSetProvider(ReportSetProvider provider)
    {
        rptSetProvider = provider;
        setEngine.setReportSetProvider(provider);
    }

    public ReportSetProvider getRptSetProvider()
    {
        return rptSetProvider;
    }

    public ResourceStore getResourceStore()
    {
        // The store is made on first use, in the temporary path of ReportEnv or in java.io.tmpdir
        // when that path is unset or empty, and is reused afterwards.
        if (resourceStore == null)
        {
            String tmp = ReportEnv.getTemporaryPath();
            if (tmp == null || tmp.length() == 0)
                tmp = System.getProperty("java.io.tmpdir");
            resourceStore = new DefaultResourceStore(new File(tmp));
        }
        return resourceStore;
    }

    public ApplyCubeListener getApplyCubeListener()
    {
        return applyCubeListener;
    }

    // ---- identity and security ----

    public void setUID(String uid)
    {
        // Replaces only this bean's copy; the EngineProperties keep the value they were built
        // with.
        this.uid = uid;
    }

    public String getUID()
    {
        return uid;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public String getCallerId()
    {
        return callerId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return the user the reports run for; page ACLs and user groups are read for it
     */
    public String getSID()
    {
        return userName;
    }

    public void setSecurityContext(SecurityContext securityContext)
    {
        setEngine.setSecurityContext(securityContext);
    }

    public void setSecurityProvider(ISecurityProvider provider)
    {
        setEngine.setSecurityProvider(provider);
    }

    public void setSecurityData(SecurityData securityData)
    {
        // Sets the static field, so the change applies to every JREngine, not only this one.
        secData = securityData;
    }

    public void setEngineStableSecurityData(SecurityData securityData)
    {
        // Held per engine, unlike setSecurityData.
        engSecData = securityData;
    }

    public void setServerInfo(ServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo()
    {
        return serverInfo;
    }

    public void setConnectionInfoProvider(ConnectionInfoProvider provider)
    {
        connectionInfoProvider = provider;
    }

    public ConnectionInfoProvider getConnectionInfoProvider()
    {
        return connectionInfoProvider;
    }

    // ---- run settings ----

    public void setEngineType(int type)
    {
        setEngine.setEngineType(type);
    }

    public void setDHTML(boolean dhtml)
    {
        this.dhtml = dhtml;
    }

    public boolean isDHTML()
    {
        return dhtml;
    }

    public void setIsDHtmlPipe(boolean dhtmlPipe)
    {
        this.dhtmlPipe = dhtmlPipe;
    }

    public boolean isDHtmlPipe()
    {
        return dhtmlPipe;
    }

    public void setDhtmlInteract(boolean interact)
    {
        dhtmlInteract = interact;
    }

    public boolean isDhtmlInteract()
    {
        return dhtmlInteract;
    }

    public boolean isPipe()
    {
        return pipe;
    }

    /**
     * @return the listener that a pipe run sends its page refreshes to
     */
    public EngineRefreshListener getEngineRefreshListener()
    {
        return engineRefreshListener;
    }

    public void setSingleThread(boolean singleThread)
    {
        this.singleThread = singleThread;
    }

    public boolean getSingleThread()
    {
        return singleThread;
    }

    public void setAllowFFP(boolean allowFFP)
    {
        this.allowFFP = allowFFP;
    }

    public boolean isAllowFFP()
    {
        return allowFFP;
    }

    public boolean isRegUdo()
    {
        return regUdo;
    }

    public void setRegUdo()
    {
        // Once set, the flag stays true; nothing here clears it.
        regUdo = true;
    }

    public void setLimitedRecNum(int limitedRecNum)
    {
        this.limitedRecNum = limitedRecNum;
    }

    public int getLimitedRecNum()
    {
        return limitedRecNum;
    }

    public void setPriority(int priority)
    {
        // Priorities outside Thread.MIN_PRIORITY to MAX_PRIORITY (1 to 10) are ignored, so
        // setPriority(11) changes nothing, while setThreadPriority passes on any value.
        if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY)
            setEngine.setThreadPriority(priority);
    }

    public void setThreadPriority(int priority)
    {
        setEngine.setThreadPriority(priority);
    }

    public void setOnDemandReport(boolean onDemand)
    {
        setEngine.setOnDemandReport(onDemand);
    }

    public void setSortMemorySize(int size)
    {
        setEngine.setSortMemorySize(size);
    }

    public void setLocale(Locale locale)
    {
        // Not forwarded to the set engine; getDefaultNLSApplyParamInfo and other readers pick it
        // up when asked.
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setConvertEncoding(int from, int to)
    {
        convertFromEncoding = from;
        convertToEncoding = to;
    }

    public int getConvertFromEncoding()
    {
        return convertFromEncoding;
    }

    public int getConvertToEncoding()
    {
        return convertToEncoding;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public String getClientName()
    {
        return clientName;
    }

    public void setStyleGroup(String styleGroup)
    {
        this.styleGroup = styleGroup;
    }

    public String getStyleGroup()
    {
        return styleGroup;
    }

    public void setNLSApplyParamInfo(NLSApplyParam param)
    {
        nlsApplyParam = param;
    }

    public NLSApplyParam getNLSApplyParamInfo()
    {
        return nlsApplyParam;
    }

    /**
     * @return a new NLS parameter of this engine's locale and bundle info
     */
    public NLSApplyParam getDefaultNLSApplyParamInfo()
    {
        NLSApplyParam param = new NLSApplyParam();
        // The bundle info comes from the NLS parameter set through setNLSApplyParamInfo; the new
        // parameter gets this engine's locale either way.
        if (getNLSBundleInfo() != null)
            param.setNLSBoundleInfo(getNLSBundleInfo());
        param.setLocale(locale);
        return param;
    }

    public NLSBundleInfo getNLSBundleInfo()
    {
        return nlsApplyParam == null ? null : nlsApplyParam.getBundInfo();
    }

    public void setTempPath(String tempPath)
    {
        // A null or empty path keeps the current temporary path. Other paths get a trailing
        // separator, so "/tmp/jr" becomes "/tmp/jr/" where the separator is "/".
        if (tempPath == null || tempPath.length() == 0)
            return;
        if (!tempPath.endsWith(File.separator))
            tempPath += File.separator;
        // The path goes to ReportEnv, so it changes the temporary path for every engine, not only
        // this one.
        ReportEnv.setTemporaryPath(tempPath);
    }

    /**
     * An empty path keeps the template path of the environment.
     */
    public void setTemplatePath(String templatePath)
    {
        if (templatePath == null || templatePath.length() == 0)
            return;
        if (!templatePath.endsWith(File.separator))
            templatePath += File.separator;
        // Written straight into the static ReportEnv.templatePath, so it too applies to every
        // engine.
        ReportEnv.templatePath = templatePath;
    }

    /**
     * An empty home keeps the report home of the environment.
     */
    public void setReportHome(String reportHome)
    {
        if (reportHome == null || reportHome.length() == 0)
            return;
        // Unlike the two paths above, the home gets no trailing separator.
        ReportEnv.setRoot(reportHome);
    }

    public void setLogLevel(int level)
    {
        // The log settings belong to JRLoggerReg as a whole, not to this engine.
        JRLoggerReg.setLogLevel(level);
    }

    public void setLogFile(String logFile)
    {
        JRLoggerReg.setLogName(logFile, true);
    }

    public void setWherePortion(String wherePortion)
    {
        this.wherePortion = wherePortion;
    }

    public void setNamedWherePortion(String whereName)
    {
        this.whereName = whereName;
    }

    public HashMap getWherePortions()
    {
        return wherePortions;
    }

    public HashMap getWherePortionNames()
    {
        return wherePortionNames;
    }

    public String getDataDriver()
    {
        return dataDriver;
    }

    public InputStreamFactory getXmlStreamFactory(String dataSourceName)
    {
        return (InputStreamFactory) xmlStreams.get(dataSourceName);
    }

    public Hashtable getXmlStreams()
    {
        return xmlStreams;
    }

    public InputStreamFactory getHDSStreamFactory(String dataSourceName, String queryName)
    {
        // Builds the key that hdsStreams is filled with; for example, "ds1" and "q1" give
        // "ds1.q1".
        return (InputStreamFactory) hdsStreams.get(dataSourceName + "." + queryName);
    }

    public Hashtable getHDSStreams()
    {
        return hdsStreams;
    }

    public void setExternalEnv(ExternalEnv env)
    {
        setEngine.setExternalEnv(env);
    }

    public void setIRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider provider)
    {
        setEngine.setIRuntimeQueryInfoProvider(provider);
    }

    public void setBreakPoint(BreakPoint breakPoint)
    {
        this.breakPoint = breakPoint;
    }

    public BreakPoint getBreakPoint()
    {
        return breakPoint;
    }

    // ---- connections ----

    public void setConnection(Connection connection)
    {
        setEngine.setConnection(connection);
    }

    public void setConnection(String datasourceName, String connectionName, Connection connection)
    {
        // The connection setters all forward their arguments unchanged to the set engine.
        setEngine.setConnection(datasourceName, connectionName, connection);
    }

    public void setConnection(String datasourceName, String user, String password)
    {
        setEngine.setConnection(datasourceName, user, password);
    }

    public void setConnection(String url, String user, String password, String jdbcDriver)
    {
        setEngine.setConnection(url, user, password, jdbcDriver);
    }

    public void setConnection(String datasourceName, String connectionName, String url, String user,
            String password, String jdbcDriver)
    {
        setEngine.setConnection(datasourceName, connectionName, url, user, password, jdbcDriver);
    }

    public void setUserResultSet(ResultSet resultSet)
    {
        setEngine.setUserResultSet(resultSet);
    }

    public void setExternalQueryRunner(String datasourceName, String connectionName, JRExternalQueryRunner runner)
    {
        setEngine.setExternalQueryRunner(datasourceName, connectionName, runner);
    }

    public void setRuntimeDatabaseMetadataInfo(String datasourceName, String connectionName, DatabaseMetadataInfo info)
    {
        setEngine.setRuntimeDatabaseMetadataInfo(datasourceName, connectionName, info);
    }

    // ---- parameters ----

    public void setParamValues(String paramValues)
    {
        this.paramValues = paramValues;
    }

    public String getParamValues()
    {
        return paramValues;
    }

    public void setParamFile(String paramFile)
    {
        this.paramFile = paramFile;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    /**
     * @return null: the bean holds no parameter values as strings of its own; the parameter file
     *         and the parameter value string are read by the report set engine itself
     */
    public Properties getParamProperties()
    {
        return null;
    }

    public void setParamValueDescs(Map descs)
    {
        paramValueDescs = descs;
    }

    public Map getParamValueDescs()
    {
        return paramValueDescs;
    }

    public void setParamDescs(Vector descs)
    {
        paramDescs = descs;
    }

    /**
     * @return the parameter descriptions given by setParamDescs, or null
     */
    public Vector retrieveParamDescs()
    {
        return paramDescs;
    }

    /**
     * @return the parameters of all reports of the set
     */
    public Vector getReportParams()
    {
        // Covers all reports of the set, through the set engine, without applying new parameter
        // values.
        return setEngine.getParameters();
    }

    /**
     * Prepares the parameters of the given reports, or of all or the current report when no names
     * are given.
     *
     * @param rptNames    the reports, or null
     * @param views       unused when rptNames is null; else the views are the reports' current ones
     * @param paramValues parameter values "name=value&..." applied first, or null
     * @param allReports  without names: all reports (true) or the current report (false)
     */
    public Vector getReportParams(String[] rptNames, Vector[] views, String paramValues, boolean allReports)
    {
        // New values replace the stored string before the set engine prepares the parameters.
        if (paramValues != null)
            setParamValues(paramValues);
        if (rptNames == null)
            return setEngine.getParameters(allReports ? 2 : 0);
        try
        {
            // A schedule failure is kept as the thread error, and null is returned instead of
            // throwing.
            return setEngine.getParameters(rptNames);
        }
        catch (JRScheduleException e)
        {
            setThreadError(e);
            return null;
        }
    }

    /**
     * Orders parameter descriptions.
     *
     * @param params       ParamDesc list
     * @param byName       order by name
     * @param byReference  put each parameter after those it refers to
     * @param ignoreCase   compare names without case
     * @param useSetOrder  the order given by the report set or the catalog comes first
     */
    public Vector sortParams(Vector params, boolean byName, boolean byReference, boolean ignoreCase, boolean useSetOrder)
    {
        // Fewer than two entries leave nothing to reorder, so the same vector is returned.
        // Otherwise a new vector is built and the input is left unchanged.
        if (params == null || params.size() < 2)
            return params;
        Vector rest = new Vector(params);
        Vector sorted = new Vector();
        if (useSetOrder)
        {
            // The report set's own order is tried first; the catalog's ordered names are used only
            // when the set has none.
            Vector order = reportSet == null ? null : reportSet.getSortParameter();
            if ((order == null || order.isEmpty()) && catalog != null && catalog.getOrderedParameterNames() != null)
            {
                order = new Vector();
                String[] names = catalog.getOrderedParameterNames();
                for (int i = 0; i < names.length; i++)
                    order.add(names[i]);
            }
            // Names are matched without case, and a name with no parameter left is skipped, so
            // each parameter is placed at most once. For example, the order [B, A] over A, B, C
            // places B and then A, and leaves C to the steps below.
            for (int i = 0; order != null && i < order.size(); i++)
            {
                ParamDesc pd = findParam(rest, (String) order.get(i));
                if (pd != null)
                {
                    sorted.add(pd);
                    rest.remove(pd);
                }
            }
        }
        if (byName)
        {
            // Copied into a final local so the anonymous comparator can read it.
            final boolean noCase = ignoreCase;
            Collections.sort(rest, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    String n1 = ((ParamDesc) o1).getName();
                    String n2 = ((ParamDesc) o2).getName();
                    // With ignoreCase set, "beta" sorts before "Gamma"; compared with case,
                    // "Gamma" comes first, because upper-case letters sort before lower-case ones.
                    return noCase ? n1.compareToIgnoreCase(n2) : n1.compareTo(n2);
                }
            });
        }
        if (byReference && !rest.isEmpty())
        {
            Hashtable table = new Hashtable();
            String[] names = new String[rest.size()];
            for (int i = 0; i < rest.size(); i++)
            {
                ParamDesc pd = (ParamDesc) rest.get(i);
                // The names are upper-cased, so the graph and the table use the same keys whatever
                // the case.
                names[i] = pd.getName().toUpperCase();
                table.put(names[i], pd);
            }
            // The graph returns the upper-cased names in reference order.
            String[] order = new GeneralParameterGraph(names, table, null).sort();
            for (int i = 0; i < order.length; i++)
            {
                // Removing each name from the table as it is placed stops a name that the graph
                // returns twice from being added twice.
                Object pd = table.remove(order[i]);
                if (pd != null)
                    sorted.add(pd);
            }
            // those the graph did not place keep their place
            for (int i = 0; i < rest.size(); i++)
            {
                // For example, if the graph returns only B and A out of A, B and C, then C follows
                // them here.
                if (table.containsKey(names[i]))
                    sorted.add(rest.get(i));
            }
        }
        else
        {
            // Without reference ordering, the remaining parameters follow the set order as they
            // stand after the optional name sort.
            sorted.addAll(rest);
        }
        return sorted;
    }

    /**
     * sortParams with names compared without case.
     */
    public Vector sortParameters(Vector params, boolean byName, boolean byReference, boolean useSetOrder)
    {
        return sortParams(params, byName, byReference, true, useSetOrder);
    }

    private ParamDesc findParam(Vector params, String name)
    {
        for (int i = 0; i < params.size(); i++)
        {
            ParamDesc pd = (ParamDesc) params.get(i);
            // When names differ only in case, the first match wins.
            if (pd.getName().equalsIgnoreCase(name))
                return pd;
        }
        return null;
    }

    // ---- runtime infos ----

    /**
     * The runtime info of an RSD run, used by all of its reports.
     */
    public void setRuntimeInfo(RuntimeInfo info)
    {
        rsdRuntimeInfo = info;
    }

    /**
     * @param layoutType RuntimeInfoAgent.COMMON_LAYOUT or LC_PREVIEW_LAYOUT
     * @return the agent of the RSD runtime info for that layout, or null when none is set
     */
    public RuntimeInfoAgent getRuntimeInfo(int layoutType)
    {
        if (rsdRuntimeInfo == null)
            return null;
        // A fresh agent is made on every call, never marked as a link report, and given the layout
        // type asked for.
        RuntimeInfoAgent agent = new RuntimeInfoAgent(rsdRuntimeInfo, false);
        agent.setLayoutType(layoutType);
        return agent;
    }

    public void setRuntimeInfo(String rptName, RuntimeInfo info)
    {
        // A later call for the same report replaces its info.
        runtimeInfos.put(rptName, info);
    }

    public RuntimeInfo getRuntimeInfo(String rptName)
    {
        return (RuntimeInfo) runtimeInfos.get(rptName);
    }

    public void setRuntimeInfos(HashMap infos)
    {
        // null resets to an empty map, so getRuntimeInfo never meets a null map; a map that is
        // given is kept by reference.
        runtimeInfos = infos == null ? new HashMap() : infos;
    }

    public HashMap getRuntimeInfos()
    {
        return runtimeInfos;
    }

    public void setIsLinkReport(String rptName, boolean linkReport)
    {
        linkReports.put(rptName, Boolean.valueOf(linkReport));
    }

    /**
     * @return the agent of the report's runtime info, or null when the report has none
     */
    public RuntimeInfoAgent getRuntimeInfoAgent(String rptName)
    {
        RuntimeInfo info = (RuntimeInfo) runtimeInfos.get(rptName);
        if (info == null)
            return null;
        // A report never passed to setIsLinkReport has no entry, and Boolean.TRUE.equals(null) is
        // false, so such a report counts as not linked.
        return new RuntimeInfoAgent(info, Boolean.TRUE.equals(linkReports.get(rptName)));
    }

    public HashMap getRuntimeInfoAgents()
    {
        HashMap agents = new HashMap();
        // Only reports that have a runtime info appear, each with a new agent.
        for (Iterator it = runtimeInfos.keySet().iterator(); it.hasNext();)
        {
            String rptName = (String) it.next();
            RuntimeInfoAgent agent = getRuntimeInfoAgent(rptName);
            if (agent != null)
                agents.put(rptName, agent);
        }
        return agents;
    }

    /**
     * @return the agent that the current view of the report runs with
     */
    public RuntimeInfoAgent getCurRuntimeInfoAgent(String rptName)
    {
        JRptSetEngine rse = getRptSetEngine();
        // Before the report set engine exists, the stored runtime info is used; afterwards it is
        // the engine's info for the report's current view.
        if (rse == null)
            return getRuntimeInfoAgent(rptName);
        return rse.getRuntimeInfo(rptName, setEngine.getView(rptName));
    }

    /**
     * Lays the current view of the report out again with the given runtime info.
     *
     * @param keep whether the info stays the report's runtime info after the layout
     */
    public boolean relayout(String rptName, RuntimeInfoAgent info, boolean keep)
    {
        JRptSetEngine rse = getRptSetEngine();
        if (rse == null)
            return false;
        String viewName = setEngine.getView(rptName);
        // The old info is captured only when it must be put back, that is, when keep is false.
        RuntimeInfoAgent previous = keep ? null : rse.getRuntimeInfo(rptName, viewName);
        rse.setRuntimeInfo(rptName, viewName, info);
        boolean result = rse.relayout(rptName, viewName);
        // restore lays the view out again with the old info, so a temporary relayout leaves the
        // report as it was; the relayout's result is returned, not restore's.
        if (!keep)
            restore(rptName, previous);
        return result;
    }

    /**
     * Puts the runtime info back on the current view of the report and lays it out again.
     */
    public boolean restore(String rptName, RuntimeInfoAgent info)
    {
        JRptSetEngine rse = getRptSetEngine();
        if (rse == null)
            return false;
        String viewName = setEngine.getView(rptName);
        rse.setRuntimeInfo(rptName, viewName, info);
        try
        {
            // Any exception from the restore becomes the thread error and a false result; nothing
            // is thrown.
            rse.restore(rptName, viewName);
            return true;
        }
        catch (Exception e)
        {
            setThreadError(e);
            return false;
        }
    }

    // ---- listeners and errors ----

    public void addEngineListener(EngineErrorListener listener)
    {
        errorListener.addListener(listener);
    }

    public EngineErrorListener getErrorListener()
    {
        return errorListener;
    }

    public void clearErrorListenerStatus()
    {
        errorListener.clearStatus();
    }

    public void addScheduleListeners(ScheduleListener listener)
    {
        // contains compares with equals, so adding the same listener again is ignored.
        if (!scheduleListeners.contains(listener))
            scheduleListeners.addElement(listener);
    }

    public Vector getScheduleListeners()
    {
        // Returns the vector itself, not a copy.
        return scheduleListeners;
    }

    /**
     * Notes the error with its message at the error listener and keeps it as the thread error.
     */
    public void setErrorToListener(Exception e, String msg)
    {
        // The thread error is set before the listener is told, as in the error listener's own
        // override.
        setThreadError(e);
        // Reported as GENERAL_ERROR, so the listener's override does not set the thread error a
        // second time.
        errorListener.noteError(Thread.currentThread(), e, EngineErrorListener.GENERAL_ERROR, msg);
    }

    public void setThreadError(Throwable error)
    {
        // Overwrites any earlier error, so only the last failure is kept.
        threadError = error;
    }

    public Throwable getThreadError()
    {
        return threadError;
    }

    public void clearThreadError()
    {
        threadError = null;
    }

    /**
     * @return the last error noted at the error listener
     */
    public Throwable getThrowable()
    {
        return errorListener.getError();
    }

    /**
     * @return the messages of the errors noted at the error listener, newest first
     */
    public String getStatus()
    {
        return errorListener.getStatus();
    }

    /**
     * @return the message of the thread error, or null without one
     */
    public String getReason()
    {
        // Gives the message only; the Throwable itself comes from getThreadError.
        return threadError == null ? null : threadError.getMessage();
    }

    public int getEngineErrorCode()
    {
        return setEngine.getEngineErrorCode();
    }

    public int getEngineErrorCode(String rptName)
    {
        return setEngine.getEngineErrorCode(rptName);
    }

    // ---- running ----

    /**
     * Runs all reports of the set (true) or the opened ones (false).
     */
    public void runReport(boolean all)
    {
        try
        {
            if (all)
            {
                // all views are opened on the report set, so the catalog and the set are loaded first
                loadCurUnv();
                // With no set, the run ends here; when loading failed, loadReportSet has already
                // recorded why.
                if (loadReportSet() == null)
                    return;
                setEngine.runAllReport();
            }
            else
                setEngine.runReport();
        }
        catch (JRScheduleException e)
        {
            // Schedule failures of either branch become the thread error; other exceptions are not
            // caught here.
            setThreadError(e);
        }
    }

    public void runReport(Vector names)
    {
        try
        {
            setEngine.runReport(names);
        }
        catch (Exception e)
        {
            // Unlike runReport(boolean), this method catches any exception and keeps it.
            setThreadError(e);
        }
    }

    /**
     * Runs the reports of a report set result (RSD) file.
     */
    public void runReport(String fileName, JROAttributes attributes)
    {
        // The run is marked as an RSD run before loading, so the flag is set even when opening the
        // file fails.
        isRsd = true;
        try
        {
            // The loader receives an export auxiliary info built on the disk store of the resource
            // store.
            jet.ie.RSDLoadControler loader = new jet.ie.RSDLoadControler(fileName, getExportAuxInfo());
            loader.openFile();
            setEngine.runReport(rsdInfo(loader), attributes);
        }
        catch (Exception e)
        {
            setErrorToListener(e, "run report result " + fileName + " failed . ");
        }
    }

    /**
     * The run information of an opened report set result file. The report infos, data set infos,
     * result sets and bindings the info reads from the loader when asked; the rest is set here.
     */
    private static RSDInfo rsdInfo(jet.ie.RSDLoadControler loader) throws Exception
    {
        RSDInfo info = new RSDInfo(loader);
        String[] names = loader.getReportNames();
        info.setRptSetSize(names.length);
        for (int i = 0; i < names.length; i++)
        {
            info.setRptSetName(names[i], i);
            info.setRptSet(loader.getReportSet(i), i);
        }
        // The first report set in the file is the main one, and its report infos supply the views
        // below.
        info.setMainRptSetName(names[0]);
        info.setMainReportSet(loader.getReportSet(0));
        info.setMainRptInfo(loader.getRptInfo(0));
        info.setUniverse(loader.getUniverse());
        info.setUserId(loader.getUserID());
        info.setLocale(loader.getLocale());
        info.setNLSApplyParam(loader.getNLSApplyParam());
        info.setParameter(loader.getParameters());
        info.setImgMappingTable(loader.getImages());
        // report name -> view names
        Map reports = loader.getRptInfo(0);
        // For each report and each of its views, the precision stored in the file is copied; a
        // report with two views gives two setHighPrecision calls.
        for (Iterator it = reports.keySet().iterator(); it.hasNext();)
        {
            String rptName = (String) it.next();
            Vector views = (Vector) reports.get(rptName);
            for (int i = 0; i < views.size(); i++)
                info.setHighPrecision(rptName, (String) views.get(i), loader.getPrecision(rptName, (String) views.get(i)));
        }
        return info;
    }

    public void runPLSReportResult(RSDBurstingProvidor provider)
    {
        isRsd = true;
        setEngine.runPLSReportResult(provider);
    }

    public boolean createLinkedReportEngine(LinkInfo linkInfo, List params, JReportEngine instanceEngine)
    {
        try
        {
            // Schedule failures in both engine creators return false, with the error kept in
            // threadError.
            return setEngine.createLinkedReportEngine(linkInfo, params, instanceEngine);
        }
        catch (JRScheduleException e)
        {
            setThreadError(e);
            return false;
        }
    }

    public boolean createDetailReportEngine(MasterDetailInfo info, JReportEngine instanceEngine)
    {
        try
        {
            return setEngine.createDetailReportEngine(info, instanceEngine);
        }
        catch (JRScheduleException e)
        {
            setThreadError(e);
            return false;
        }
    }

    public String[] getAvailableDrillMappingName(String rptName, JetRptObject chart)
    {
        return setEngine.getAvailableDrillMappingName(rptName, chart);
    }

    /**
     * Waits until the engine of the communicator has finished; an interruption becomes the thread
     * error.
     */
    public void waitEngineFinish(Communicator comm)
    {
        // Returns at once when there is no communicator or when its engine has already finished.
        if (comm == null || comm.isEngineFinished())
            return;
        try
        {
            comm.waitFinished();
        }
        catch (RuntimeException e)
        {
            // The runtime exception is kept and then rethrown, so the caller still sees it.
            setThreadError(e);
            throw e;
        }
    }

    /**
     * Frees the report set engine and forgets the run, keeping the settings; the next run creates
     * the report set engine again.
     */
    public void clearEngine()
    {
        setEngine.free();
        // Both error records are cleared, so the next run starts without the previous failure.
        threadError = null;
        errorListener.clearStatus();
    }

    /**
     * Frees the run and gives the CPU token back.
     */
    public void exit()
    {
        setEngine.free();
        // The token is released only when one was built, and the error listener is cleared
        // completely, not just its status as in clearEngine.
        if (token != null)
            token.release(this);
        errorListener.clear();
    }

    // ---- communicators ----

    /**
     * @return the communicator of the current view of the report
     */
    public Communicator getCommunicator(String rptName)
    {
        // Uses the view that the set engine currently holds for the report.
        return getCommunicator(rptName, setEngine.getView(rptName));
    }

    /**
     * The view is laid out in the export style when one is set.
     */
    public Communicator getCommunicator(String rptName, String viewName)
    {
        JRptSetEngine rse = getRptSetEngine();
        // The export style is applied to the view before its communicator is taken, and only once
        // the report set engine exists.
        if (exportStyle != null && rse != null)
            rse.setStyleGroup(rptName, viewName, exportStyle);
        return setEngine.getCommunicator(rptName, viewName, true);
    }

    public void setExportStyle(String style)
    {
        // Applies to every later getCommunicator call until it is changed; null stops the style
        // override.
        exportStyle = style;
    }

    public String getExportStyle()
    {
        return exportStyle;
    }

    /**
     * @param index 0 for the result (RST) style, 2 for the RSD style
     * @return the export style the report defines at that index
     */
    public String getExportStyle(String rptName, int index)
    {
        // Without a report set, or without such a report in it, null is returned.
        JetRptReport report = reportSet == null ? null : reportSet.getReport(rptName);
        if (report == null)
            return null;
        // The report's information is read against the current catalog to find the style at that
        // index.
        return EngineToolkit.getReportInformation(report, getCatalog()).getExportStyle(index);
    }

    public void notifyExport(String rptName, String viewName)
    {
        // Keyed as "report/view", for example "Sales/Default", with the start time in
        // milliseconds.
        exporting.put(rptName + "/" + viewName, new Long(System.currentTimeMillis()));
    }

    public void notifyExportFinish(String rptName, String viewName)
    {
        // Removing the entry ends the timing, so a finish without a start, or a second finish,
        // logs nothing.
        Long start = (Long) exporting.remove(rptName + "/" + viewName);
        // Logged only at trace level 5, with the elapsed time as now minus start; a start at 1000
        // ms and a finish at 1250 ms log 250 [ms].
        if (start != null && JRLog.isTrace(5))
            JRLog.trace(5, toString() + " export of " + rptName + "/" + viewName + " [ELAPSED]: "
                    + (System.currentTimeMillis() - start.longValue()) + " [ms]");
    }

    // ---- exports ----

    public ExportAuxInfo getExportAuxInfo()
    {
        // A new auxiliary info on every call, over the disk store of the resource store, which is
        // made on first use.
        return new ExportAuxInfo(getResourceStore().getDiskStore());
    }

    private EngineErrorListener[] listeners()
    {
        // Every export reports to this engine's one error listener.
        return new EngineErrorListener[] {errorListener};
    }

    private Communicator communicatorOf(ExportInfo ei)
    {
        // The view comes from the export info, not from the report's current view.
        Communicator comm = getCommunicator(ei.getReportName(), ei.getViewName());
        // A missing result is reported as an error here, so callers only have to check for null.
        if (comm == null)
            setErrorToListener(new JREngineErrorException(), "no result of " + ei.getReportName() + "/"
                    + ei.getViewName() + " to export . ");
        return comm;
    }

    private Communicator[] communicatorsOf(ExportInformation ei)
    {
        List infos = ei.getReportExportInfos();
        Vector comms = new Vector();
        for (int i = 0; infos != null && i < infos.size(); i++)
        {
            Communicator comm = communicatorOf((ExportInfo) infos.get(i));
            if (comm != null)
                comms.add(comm);
        }
        // Views without a result are left out, and null is returned when none remain; two infos
        // with only one result give an array of one.
        return comms.isEmpty() ? null : (Communicator[]) comms.toArray(new Communicator[comms.size()]);
    }

    private EngineErrorListener[][] listeners(int n)
    {
        // One listener row per communicator, each holding the same error listener, in the shape
        // the multi-report exporters take.
        EngineErrorListener[][] all = new EngineErrorListener[n][];
        for (int i = 0; i < n; i++)
            all[i] = listeners();
        return all;
    }

    private boolean exportFailed(Exception e, String type)
    {
        setErrorToListener(e, "Exporting to " + type + " failed . ");
        if (JRLog.isError(2))
            JRLog.error(2, e);
        // Always false, so every export can return this from its catch block.
        return false;
    }

    public boolean exportHtmlBodyToStream(ExportInfo ei, OutputStream output, HtmlParameter html, String sourceFolder)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // The body is written to the output stream; whatever collection the exporter returns
            // still replaces htmlFiles.
            htmlFiles = toVector(ExportEngine.exportHtmlBodyToStream(comm, output, null, html, sourceFolder, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "HTML");
        }
    }

    public boolean exportToHtml(ExportInfo ei, HtmlParameter html)
    {
        // Every single-report export starts the same way: with no result it returns false, and the
        // error has already been recorded.
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // The file name comes from the export info; the files returned, or null, replace
            // htmlFiles.
            htmlFiles = toVector(ExportEngine.exportToHtmlFile(comm, ei.getFileName(), html, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "HTML");
        }
    }

    public boolean exportToHtml(ExportInformation ei, HtmlParameter html)
    {
        Communicator[] comms = communicatorsOf(ei);
        // With no result for any of the listed reports, the export is skipped and false is
        // returned.
        if (comms == null)
            return false;
        try
        {
            // All results go into one export named by the information's file name, with a listener
            // row for each communicator.
            htmlFiles = toVector(ExportEngine.exportToHtmlFile(comms, ei.getFileName(), html, listeners(comms.length), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "HTML");
        }
    }

    public boolean exportToPDF(ExportInfo ei, PDFParameter pdf)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // A stream in the export info takes precedence over its file name, and a stream export
            // returns nothing to remember.
            if (ei.getStream() != null)
                ExportEngine.exportToPDFStream(comm, ei.getStream(), pdf, listeners(), getExportAuxInfo());
            else
                pdfFiles = toVector(ExportEngine.exportToPDFFile(comm, ei.getFileName(), pdf, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "PDF");
        }
    }

    public boolean exportToPDF(ExportInformation ei, PDFParameter pdf)
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToPDFStream(comms, ei.getStream(), pdf, listeners(comms.length), getExportAuxInfo());
            else
                pdfFiles = toVector(ExportEngine.exportToPDFFile(comms, ei.getFileName(), pdf, listeners(comms.length), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "PDF");
        }
    }

    public boolean exportToPS(ExportInfo ei, PSParameter ps)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // PostScript exports write to a stream or to a file, but keep no file list in either
            // case.
            if (ei.getStream() != null)
                ExportEngine.exportToPsStream(comm, ei.getStream(), ps, listeners(), getExportAuxInfo());
            else
                ExportEngine.exportToPsFile(comm, ei.getFileName(), ps, listeners(), getExportAuxInfo());
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "PS");
        }
    }

    public boolean exportToPS(ExportInformation ei, PSParameter ps)
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToPsStream(comms, ei.getStream(), ps, listeners(comms.length), getExportAuxInfo());
            else
                ExportEngine.exportToPsFile(comms, ei.getFileName(), ps, listeners(comms.length), getExportAuxInfo());
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "PS");
        }
    }

    public boolean exportToRtf(ExportInfo ei, RtfParameter rtf)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToRtfStream(comm, ei.getStream(), rtf, listeners(), getExportAuxInfo());
            else
                rtfFiles = toVector(ExportEngine.exportToRtfFile(comm, ei.getFileName(), rtf, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "RTF");
        }
    }

    public boolean exportToRtf(ExportInformation ei, RtfParameter rtf)
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToRtfStream(comms, ei.getStream(), rtf, listeners(comms.length), getExportAuxInfo());
            else
                rtfFiles = toVector(ExportEngine.exportToRtfFile(comms, ei.getFileName(), rtf, listeners(comms.length), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "RTF");
        }
    }

    public boolean exportToText(ExportInfo ei, TextParameter text)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // Text exports keep no file list either.
            if (ei.getStream() != null)
                ExportEngine.exportToTextStream(comm, ei.getStream(), text, listeners(), getExportAuxInfo());
            else
                ExportEngine.exportToTextFile(comm, ei.getFileName(), text, listeners(), getExportAuxInfo());
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "text");
        }
    }

    public boolean exportToText(ExportInformation ei, TextParameter text)
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToTextStream(comms, ei.getStream(), text, listeners(comms.length), getExportAuxInfo());
            else
                ExportEngine.exportToTextFile(comms, ei.getFileName(), text, listeners(comms.length), getExportAuxInfo());
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "text");
        }
    }

    public boolean exportToXls(ExportInfo ei, ExcelParameter excel)
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // As with PDF, a stream takes precedence, and only a file export replaces xlsFiles.
            if (ei.getStream() != null)
                ExportEngine.exportToExcelStream(comm, ei.getStream(), excel, listeners(), getExportAuxInfo());
            else
                xlsFiles = toVector(ExportEngine.exportToExcelFile(comm, ei.getFileName(), excel, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "Excel");
        }
    }

    public boolean exportToXls(ExportInformation ei, ExcelParameter excel)
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getStream() != null)
                ExportEngine.exportToExcelStream(comms, ei.getStream(), excel, listeners(comms.length), getExportAuxInfo());
            else
                xlsFiles = toVector(ExportEngine.exportToExcelFile(comms, ei.getFileName(), excel, listeners(comms.length), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "Excel");
        }
    }

    public boolean exportToXML(ExportInfo ei, XmlParameter xml) throws ClassNotFoundException
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        try
        {
            // When the export info has a file name, it overrides the one in the XML parameter,
            // which also changes the caller's parameter object.
            if (ei.getFileName() != null)
                xml.setXmlFileName(ei.getFileName());
            // The files returned replace xmlFiles, null included.
            xmlFiles = toVector(ExportToXML.export(comm, xml, listeners(), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "XML");
        }
    }

    public boolean exportToXML(ExportInformation ei, XmlParameter xml) throws ClassNotFoundException
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        try
        {
            if (ei.getFileName() != null)
                xml.setXmlFileName(ei.getFileName());
            xmlFiles = toVector(ExportToXML.export(comms, xml, listeners(comms.length), getExportAuxInfo()));
            return true;
        }
        catch (Exception e)
        {
            return exportFailed(e, "XML");
        }
    }

    /**
     * @param faxServerClass the class of the fax server to send with
     */
    public boolean exportToFaxServer(ExportInfo ei, String faxServerClass, JRFaxServerInfo serverInfo, JRCoverInfo coverInfo)
            throws JRFaxServerException
    {
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return false;
        // Unlike the other exports, nothing is caught here, so failures of the fax exporter reach
        // the caller.
        JRExportToFax.exportToFaxServer(comm, faxServerClass, serverInfo, coverInfo, getExportAuxInfo());
        return true;
    }

    public boolean exportToFaxServer(ExportInformation ei, String faxServerClass, JRFaxServerInfo serverInfo, JRCoverInfo coverInfo)
            throws JRFaxServerException
    {
        Communicator[] comms = communicatorsOf(ei);
        if (comms == null)
            return false;
        JRExportToFax.exportToFaxServer(comms, faxServerClass, serverInfo, coverInfo, getExportAuxInfo());
        return true;
    }

    /**
     * Mails the result of a report view.
     *
     * @param reportInfo report name -> rows of view name, description and view display name
     * @param attachInfo report name -> rows of the report display name
     */
    public void exportToMail(Communicator comm, MailInformation mi, String rptName, String viewName,
            Hashtable reportInfo, Hashtable attachInfo) throws Exception
    {
        // The mail object is built for the report name and this engine's encoding; exceptions from
        // sending reach the caller.
        mail m = new mail(comm, rptName, encoding, getExportAuxInfo());
        m.setRSTInfo(rptName, viewName, reportInfo, attachInfo);
        m.send(mi);
        m.clear();
    }

    /**
     * Mails the report's result to each receiver that the tool names for it.
     */
    public void exportToMultiMail(MailInfoTool tool, ExportInfo ei) throws Exception
    {
        // A report for which the tool has no mail information is skipped without a word, before
        // any result is looked up.
        MailInformation mi = tool.getMailInformation(ei.getReportName());
        if (mi == null)
            return;
        Communicator comm = communicatorOf(ei);
        if (comm == null)
            return;
        // Here the export info's file name, not the report name, is passed to the mail object, and
        // no RST info is set.
        mail m = new mail(comm, ei.getFileName(), encoding, getExportAuxInfo());
        m.send(mi);
        m.clear();
    }

    /**
     * The first call (with a file name) starts the pipe exporter on the communicator; later calls
     * append their communicator to it. The exporter writes the communicators appended to it.
     */
    public Filenames htmlPipe(String fileName, HtmlPipeExporter exporter, JCommunicator comm, HtmlParameter html,
            ExportFinishListener listener)
    {
        // A call without a file name only appends its communicator to an exporter that is already
        // started.
        if (fileName == null)
        {
            exporter.appendComms(comm, false);
            return null;
        }
        if (listener != null)
            exporter.addListener(listener);
        exporter.setAuxiliaryInfo(getExportAuxInfo());
        exporter.appendComms(comm, false);
        // The first communicator is appended before start, just as later ones are, and start's
        // Filenames is returned.
        return exporter.start(comm, html, fileName);
    }

    public Filenames htmlPipe(JCommunicator comm, ExportInfo ei, HtmlParameter html, ExportFinishListener listener)
    {
        // A new pipe exporter is made for each call, with one listener row holding this engine's
        // error listener.
        HtmlPipeExporter exporter = new HtmlPipeExporter(null, null);
        exporter.setListeners(new EngineErrorListener[][] { listeners() });
        return htmlPipe(ei.getFileName(), exporter, comm, html, listener);
    }

    /**
     * Saves the results of the given reports' views to a result file (RST).
     */
    public boolean exportToRst(List rpts, List views, String path, boolean override)
    {
        return saveResult(rpts, views, path, override, false, 1);
    }

    /**
     * Saves the given reports' views to a report set result file (RSD).
     */
    public boolean saveRSD(List rpts, List views, String path, boolean override, boolean keepPrecision)
    {
        return saveResult(rpts, views, path, override, keepPrecision, 2);
    }

    /**
     * Saves the opened reports of the set to a runnable result file.
     */
    public boolean saveRunnableResult(String fileName, boolean compress)
    {
        JRptSetEngine rse = getRptSetEngine();
        if (rse == null || reportSet == null)
            return false;
        // Only the opened reports are saved, in the order the set lists them.
        String[] rptNames = reportSet.getOpenedRptNames();
        List rpts = new ArrayList();
        List views = new ArrayList();
        for (int i = 0; i < rptNames.length; i++)
        {
            rpts.add(rptNames[i]);
            // Each opened report is saved with its current view.
            views.add(setEngine.getView(rptNames[i]));
        }
        // compress picks type 3, a zipped RSD, over a plain RSD, and an existing file is always
        // overwritten.
        return saveResult(rpts, views, fileName, true, false, compress ? 3 : 2);
    }

    /**
     * @param type 1: RST, 2: RSD, 3: zipped RSD
     */
    private boolean saveResult(List rpts, List views, String path, boolean override, boolean keepPrecision, int type)
    {
        // With nothing to save, or no path, false is returned before any file is touched.
        if (path == null || rpts == null || rpts.isEmpty())
            return false;
        // Without override an existing file is kept and false is returned; saving twice to one
        // path with override false fails the second time.
        if (!override && new File(path).exists())
            return false;
        // The report names become an array in list order, so the view at the same index in views
        // belongs to each.
        String[] names = (String[]) rpts.toArray(new String[rpts.size()]);
        try
        {
            // the reports have run: the savers take their communicators without running them again
            if (type == 1)
            {
                // the block saver takes zip flag, report infos and attach infos before the pages
                jet.ie.RSTExporter saver = jet.ie.RSTExporterFactory.createRSTExporter(1, path, getExportAuxInfo());
                Hashtable infos = new Hashtable();
                Hashtable attach = new Hashtable();
                for (int i = 0; i < names.length; i++)
                {
                    // Views are paired with reports by index; when the list is null or too short,
                    // the report's current view is used.
                    String view = views != null && i < views.size() ? (String) views.get(i) : setEngine.getView(names[i]);
                    // Each report gets one row made of its view, an empty description and the view
                    // again as display name, plus one attach row with its own name.
                    infos.put(names[i], new Vector(Collections.singletonList(new String[] {view, "", view})));
                    attach.put(names[i], new Vector(Collections.singletonList(new String[] {names[i]})));
                }
                saver.zipRST(false);
                saver.setReportInfos(infos);
                saver.setReportAttachInfos(attach);
                setEngine.rstSaver = new jet.ie.RSTExporter[] {saver};
            }
            else
            {
                // The RSD saver zips only for type 3.
                setEngine.rsdSaver = new jet.ie.RSDSaveControler[] {new jet.ie.RSDSaveControler(path, getExportAuxInfo())};
                setEngine.rsdSaver[0].hasToZip(type == 3);
            }
            // The table is made when absent, before the report engine APIs are asked for.
            if (setEngine.reportEngines == null)
                setEngine.reportEngines = new Hashtable();
            for (int i = 0; i < names.length; i++)
            {
                ReportEngineAPI api = setEngine.getReportEngineAPI(names[i]);
                // A report with no engine API stops the save with false.
                if (api == null)
                    return false;
                String view = views != null && i < views.size() ? (String) views.get(i) : null;
                // A view given for the report replaces the one the report engine API holds;
                // without one, the API keeps its own.
                if (view != null)
                    ((JRSetEngine.ReportEngineAPIImpl) api).viewName = view;
                // A report that fails its export stops the loop; saveRST or saveRSD runs only
                // after every report has exported.
                boolean ok = type == 1 ? api.exportRST() : api.exportRSD();
                if (!ok)
                    return false;
            }
            // The final save of the set engine decides the result.
            return type == 1 ? setEngine.saveRST() : setEngine.saveRSD();
        }
        catch (Exception e)
        {
            // Any exception, for example one from creating the saver, is reported as an RST or RSD
            // export failure and gives false.
            return exportFailed(e, type == 1 ? "RST" : "RSD");
        }
    }

    public Vector getAllHtmlFile()
    {
        return htmlFiles;
    }

    public Vector getAllPdfFile()
    {
        return pdfFiles;
    }

    public Vector getAllRtfFile()
    {
        return rtfFiles;
    }

    public Vector getAllXlsFile()
    {
        return xlsFiles;
    }

    public Vector getAllXMLFile()
    {
        return xmlFiles;
    }

    private static Vector toVector(java.util.Collection files)
    {
        // Copies into a new Vector, and keeps null as null.
        return files == null ? null : new Vector(files);
    }

    // ---- EngineExecuter: export the current report ----

    private ExportInfo currentExport(String filepath)
    {
        String rptName = null;
        if (reportSet != null)
        {
            // The first opened report counts as the current one; with no set, or no report opened,
            // the report name stays null.
            String[] names = reportSet.getOpenedRptNames();
            if (names != null && names.length > 0)
                rptName = names[0];
        }
        ExportInfo ei = new ExportInfo(rptName);
        // The view is the report's current view, or null when there is no report.
        ei.setViewName(rptName == null ? null : setEngine.getView(rptName));
        ei.setFileName(filepath);
        return ei;
    }

    /**
     * Exports the current report to HTML files. openAfterCreate, imageAsFile, imageAsFileButton and
     * firstPage concern a viewer that shows the files; the engine writes them only.
     */
    public boolean exportToHtml(String filepath, boolean hasFrames, boolean openAfterCreate, boolean hasNavBar,
            boolean imageAsFile, boolean imageAsFileButton, boolean hasScroll, int firstPage)
    {
        HtmlParameter html = new HtmlParameter();
        // Of the options, hasFrames maps to one file per page, hasNavBar to page numbers, and a
        // false hasScroll to no margin.
        html.setIsExportToMultiFiles(hasFrames);
        html.setHasPageNumber(hasNavBar);
        html.setIsNoMargin(!hasScroll);
        return exportToHtml(currentExport(filepath), html);
    }

    public boolean exportToPdf(String filepath)
    {
        // Uses default PDF parameters.
        return exportToPDF(currentExport(filepath), new PDFParameter());
    }

    public boolean exportToText(String filepath, boolean binarydata, boolean metadata, char seprator)
    {
        TextParameter text = new TextParameter();
        // A true binarydata makes the export not a normal text file, metadata adds the header and
        // footer, and seprator becomes the delimiter.
        text.setNormalTextFile(!binarydata);
        text.setHasHeadFoot(metadata);
        text.setDelimiter(seprator);
        return exportToText(currentExport(filepath), text);
    }

    /**
     * @return the executer of the URL commands that a report runs when its run ends (its AfterRun
     *         property): they run on the engine's thread before the run has ended, and an export
     *         waits for that end, so each export of this engine runs on a thread of its own; a
     *         failure is noted at the error listener
     */
    EngineExecuter getAfterRunExecuter()
    {
        return new EngineExecuter()
        {
            public boolean exportToHtml(final String filepath, final boolean hasFrames, final boolean openAfterCreate,
                    final boolean hasNavBar, final boolean imageAsFile, final boolean imageAsFileButton,
                    final boolean hasScroll, final int firstPage)
            {
                return later(new Runnable()
                {
                    public void run()
                    {
                        // Calls the engine's own export, which looks up the current report when
                        // the thread runs, not when the command arrived.
                        JREngine.this.exportToHtml(filepath, hasFrames, openAfterCreate, hasNavBar, imageAsFile,
                                imageAsFileButton, hasScroll, firstPage);
                    }
                });
            }

            public boolean exportToPdf(final String filepath)
            {
                return later(new Runnable()
                {
                    public void run()
                    {
                        JREngine.this.exportToPdf(filepath);
                    }
                });
            }

            public boolean exportToText(final String filepath, final boolean binarydata, final boolean metadata,
                    final char seprator)
            {
                return later(new Runnable()
                {
                    public void run()
                    {
                        JREngine.this.exportToText(filepath, binarydata, metadata, seprator);
                    }
                });
            }

            private boolean later(Runnable export)
            {
                // Each export gets its own thread, named after this engine, and true is returned
                // at once, before the export has run, so the caller never learns whether it
                // succeeded.
                new Thread(export, "AfterRun export of " + JREngine.this).start();
                return true;
            }
        };
    }
}
