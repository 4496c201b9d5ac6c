package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JRCatalog;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.NLSApplyParam;
import java.util.Arrays;
import java.util.Iterator;
import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.ShareInfo;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.listener.DataSetListener;
import jet.security.PageACL;
import jet.util.ParameterValueDesc;
import java.sql.Time;
import java.util.Set;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;
import java.util.Collections;
import jet.exception.EngingPreinitException;
import jet.controls.JetColumnName;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import com.mirevo.security.api.exception.InvalidResource;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import jet.acl.ACLException;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JCommunicator;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.KeyBusinessLogic;
import jet.rptservice.security.AccessController;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import java.io.File;
import java.io.IOException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupEnd;
import jet.parameter.UserInput;
import jet.report.JReportUtil;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubRptEngineLoader;
import jet.util.ThreadErrorListener;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.NLSLogic;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptExtendsDataSet;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.rptengine.EngineRefreshListener;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.bean.JREngine;
import jet.datasource.InputStreamFactory;
import jet.report.JetRptSubLinkContainer;
import jet.rptengine.ContainerInfo;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.security.AccessControllerFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.DataEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;
import jet.acl.SecurityContextAdapter;
import jet.dataengine.api.DataBlock;
import jet.dataservice.api.JDenyListProviderFactory;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.impl.RSDAccessDenyListProvider;

public class JRptSetEngine implements EngineListener {


    private static class _EngineEnvContainer extends Observable implements Observer {
		private EngineEnv env;

		private _EngineEnvContainer(EngineEnv env) {
			this.env = env;
		}

		private EngineEnv getEnv() {
			return env;
		}

		private void setNlsParamAndNotify(NLSApplyParam param) {
			this.env.setNLSParam(param);
			this.setChanged();
			this.notifyObservers();
		}

		@Override
		public void update(Observable o, Object arg) {
			this.env.setNLSParam(null);
		}
	}

	public final static int LEVEL_PARAMETER = 0;
    public final static int LEVEL_RUN_REPORT = 1;
    public final static int ENGINE_TYPE_NORMAL = 0;
    public final static int ENGINE_TYPE_LINK = 1;
    public final static int ENGINE_TYPE_DETAIL = 2;
    public final static int ENGINE_TYPE_GOTODETAIL = 3;

    public final static String JAVA_FORMULA = "java_formula";
    public final static String IS_FAST_PASS = "is_fast_pass";
    public final static String PARAMETERS = "parameters";
    public final static String MAPPING_NAMES = "mapping_names";
    public final static String RPT_FORMULAS = "rpt_formulas";
    public final static String FILTER = "filter";

    
	public final static int PAINT = 0;
	public final static int RECREATE_DATASTREAM = 1;
	public final static int RELOAD_DATASOURCE = 2;
	public final static int DATASOURCE_ERROR = 4;
	public static final int REPORT_MODIFIED = 5;
	public static final int CATALOG_MODIFIED = 6;
	public static final int DATASET_MODIFIED = 1 << 5;
	public static final int QUERY_MODIFIED = 1 << 6;
	public static final String PARAM_ALL_VALUE = "\u0007";

	protected Hashtable htReportEngine = new Hashtable();
	protected ReportSetCenter rptSetCenter = null;

	private String clientName, reportName, engineName, key;
	private String uid = null;
	private String callerId = null;
	private String cachedName, cachedName2, cachedName3;

	private boolean rsd = false;
	private RSDInfo rsdInfo = null;
	private int rsdIndex = 0;
	protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
	private boolean parentIndexed;

	private int type = ENGINE_TYPE_NORMAL;

	private JRCatalog catalogBean;
	private String configFile;
	private Hashtable dynamicInfoMap = new Hashtable();

	private int fromEncoding = Converter.UNKNOWN;
	private int toEncoding = Converter.UNKNOWN;

	private String nlsName;

	private String dynamicStyleNls = null;
	private String styleNls = null;

	private Map attributeMap = null;

	private String asyncPriority;
	private String backupDataStatus;

	private Hashtable beforeRunMap;
	private Hashtable buildCubeQueryMap;
	protected JDataService dataService = null;
	private boolean batchRun = false;
	private boolean dhtml = false;
	private boolean pipe = false;
	private boolean ready = false;
	private ParameterManager parameterManager = null;
	private ServerInfo serverInfo = null;
	private boolean subReportLoopCheck = false;
	private boolean allowFFP = false;
	private CPUToken cpuToken;
	
	public JReportEngine getParentEngine()
	{
		return parentReportEngine;
	}
	

	protected JReportEngine parentReportEngine;

	private LinkInfo linkInfo = null;
	private List linkInfos = null;
    private MasterDetailInfo masterDetailInfo = null;
	private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

	private Vector listeners;
	private int aliasCounter = 0;
	
	private ArrayList subRptInfos;

	private boolean cloned;
	
	private boolean allGroupDatasClosed = false;
	
	private Object groupLock = new Object();

	private EngineExecuter engineExecuter = null;
	private JdbcDriversConfig driversConfig = null;

	private boolean queryClosed = false;
	private ScheduleListener scheduleListener = null;
	private boolean cacheZip = false;

	public final Object priorityLocker = new Object();

	private int relatedDataInstanceLimit = 5;

	private boolean unusedQueryClosed = false;

	private boolean columnName = false;
	
	private int compareResult = -1;
	private boolean containsFlag = false;
	private String containsKeyName = null;
	
	
	private BurstingSchema[] burstingSchemas = null;
	
	private RSDBurstingProvidor burstingProvidor;
	
	private ReportSetProvider reportSetProvider;
	
	private HashMap viewEngineMap = new HashMap();

	private _EngineEnvContainer envContainer;

	private HashMap timeMillisMap = new HashMap();
	
	protected JRptSetEngine(PrincipalAttributes rptSetAttr, PrincipalAttributes unvAttr, CatalogKey catKey, JDataService dataService, EngineEnv engEnv, ExternalEnv external) {
		if (engEnv == null) {
			throw new IllegalArgumentException("engineEnv is null.");
		}
		
		this.dataService = dataService;
		
		this.envContainer = new _EngineEnvContainer(engEnv);

		this.rptSetCenter = new ReportSetCenter(this, rptSetAttr, unvAttr, catKey);
		
		setExternalEnv(external);
	}

	public JRptSetEngine(String rptSetName, PrincipalAttributes rptSetAttr, PrincipalAttributes unvAttr, JDataService dataService, CatalogKey catKey, EngineEnv engEnv) throws JRScheduleException {
		
		this(rptSetAttr, unvAttr, catKey, dataService, engEnv, null);
		
		long time = 0;
		if (JRLog.isTrace(6)) {
			time = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine()..., rptSetName: " + rptSetName + " rptSetAttr: " + rptSetAttr + " unvAttr: " + unvAttr + " catKey: " + catKey + " dataService: " + dataService + " engineEnv: " + engEnv);
		}

		this.rptSetCenter.setRptSetName(Tools.getFileNameWithoutPath(rptSetName));
		
		this.parameterManager = new ParameterManager(this.rptSetCenter);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "create report set engine, cost time: " + (System.currentTimeMillis() - time) + "[ms]");
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine().");
		}
	}

	public JRptSetEngine(String rptSetName, PrincipalAttributes rptSetAttr, PrincipalAttributes unvAttr, JDataService dataService, CatalogKey key, EngineEnvImpl engineEnv, boolean bursting) throws JRScheduleException {
		this(rptSetName, rptSetAttr, unvAttr, dataService, key, engineEnv);
		this.bursting = bursting;
	}

	public EngineEnv getEngineEnv() {
		return this.envContainer.getEnv();
	}

	/**
	 * Sets a report engine's parent engine (not the report engine that
	 * contains the sub report).
	 */
	public void setParentEngine(JReportEngine engine)
	{
		this.parentReportEngine = engine;
	}

	/**
	 * Sets the link information for this report engine.
	 * 
	 * @param info
	 *            the link information.
	 * @see jet.rptservice.pub.LinkInfo
	 */
	public void setLinkInfo(LinkInfo info) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setLinkInfo()..., info: " + info);
		}
		this.linkInfo = info;
	}

	public void setLinkInfos(List infos) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setLinkInfos()..., infos: " + infos);
		}
		this.linkInfos = infos;
	}

	public LinkInfo getLinkInfo() {
		return linkInfo;
	}

	/**
	 *
	 * @return List of LinkInfo
	 */
	public List getLinkInfos()
	{
		return linkInfos;
	}

	public List getAllLinkInfos()
	{
		if(linkInfo == null && linkInfos == null)
		{
			return null;
		}

		ArrayList result = new ArrayList();
		if(linkInfo != null)
		{
			result.add(linkInfo);
		}
		if(linkInfos != null)
		{
			result.addAll(linkInfos);
		}
		return result;
	}

	/**
	 * Sets the master detail information for this report engine.
     *
	 * @param info the master detail information.
	 * @see jet.rptservice.pub.MasterDetailInfo
	 */
	public void setMasterDetailInfo(MasterDetailInfo info) {
		this.masterDetailInfo = info;
	}

	/**
	 * Gets the master and detail link information for this report engine.
     *
	 * @return the master detail information.
	 * @see jet.rptservice.pub.MasterDetailInfo
	 */
	public MasterDetailInfo getMasterDetailInfo() {
		return this.masterDetailInfo;
	}

	/**
	 * Sets server information.
	 *
	 * @param info the server information.
	 * @see jet.server.api.ServerInfo
	 */
	public void setServerInfo(ServerInfo info) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setServerInfo()..., info: " + info);
		}
		this.serverInfo = info;
	}

	/**
	 * Gets the server information.
     *
	 * @return the server information.
	 * @see jet.server.api.ServerInfo
	 */
	public ServerInfo getServerInfo() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getServerInfo()..., return: " + this.serverInfo);
		}
		return this.serverInfo;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}

	/**
	 * Sets the caller ID.
	 */
	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	/**
	 * Gets the caller ID.
	 */
	public String getCallerId() {
		return callerId;
	}

	/**
	 * Retrieves the report engine of the specified report in the report set. <br>
     *
	 * @param name
	 *            the name of the report whose report engine is requested.
     *            
	 * @return the found report engine or
     *            
     *         <code>null</code> if the report engine is not found.
	 */
	public JRSReportEngine getReportEngine(String name) {
		return (htReportEngine == null || name == null) ? null : (JRSReportEngine) htReportEngine.get(name);
	}

	/**
	 * Retrieves the report view engine of the specified view in the report.
     *
	 * @param sReportName the report's name. Use <code>null</code> to request the current report's view engine
     *                   
	 * @param sViewName the view's name.
     *                  
	 * @return the report engine that corresponds with the specified view, or
     *         
     *         <code>null</code> if the specified object is not found.
	 */

	public JReportEngine getReportViewEngine(String sReportName, String sViewName) {
		if (htReportEngine == null)
			return null;

		if (sReportName == null) {
			sReportName = this.getReportSet().getCurReportId();
		}
		JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(sReportName);
		if (engine == null)
			return null;
		return engine.getViewEngine(sViewName);
	}

    /**
     * @return all report engines in record order
     */
	public Vector getAllReportEngines()
	{
		
		Vector allEngines = new Vector();
		if (htReportEngine == null)
		{
			return allEngines;
		}

		String[] sReportName = this.getReportSet().getAllReportsName();
		for (int i = 0; i < sReportName.length; i++)
		{
			JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(sReportName[i]);
			if(engine!=null)
			{
				allEngines.addElement(engine);
			}
		}
		return allEngines;
	}

    /**
     * @return all report view engines in record order
     */
	public Vector getAllReportViewEngines()
	{
		Vector allEngines = new Vector();

		Vector rptEngines = getAllReportEngines();
		for(int i = 0; i < rptEngines.size(); i++)
		{
			JRSReportEngine rptEngine = (JRSReportEngine)rptEngines.elementAt(i);
			allEngines.addAll(rptEngine.getViewEngines());
		}
		return allEngines;
	}

    /**
     * @param sReportName report names
     * @param sVName view names for each report
     * @return the view engines found for the given reports and views
     */
	public Vector getReportViewEngines(String[] sReportName, Vector[] sVName)
	{
		Vector allEngines = new Vector();
		if (htReportEngine == null)
		{
			return allEngines;
		}

		if(sReportName == null || sReportName.length == 0)
		{
			return allEngines;
		}
		if(sVName == null || sVName.length == 0)
		{
			return allEngines;
		}

		for (int i = 0; i < sReportName.length; i++)
		{
			for (int j = 0; j < sVName[i].size(); j++)
			{
				String aName = (String) sVName[i].elementAt(j);
				JReportEngine engine = this.getReportViewEngine(sReportName[i], aName);
				if(engine!=null)
				{
					allEngines.addElement(engine);
				}

			}
		}
		return allEngines;
	}

	public ReportSetCenter getReportSetCenter() {
		return rptSetCenter;
	}
	
	public void setReportSetCenter( ReportSetCenter rptSetCenter )
	{
		this.rptSetCenter = rptSetCenter;
	}
	
	public JRptSetEngine getMainRptSetEngine()
	{
		return this;
	}

	public void setCatalogBean(JRCatalog cBean) 
	{
		this.catalogBean = cBean;
	}

	public void setConfigFile(String cFile) {
		this.configFile = cFile;
	}

	public String getUserName() {
		return getEngineEnv().getUserName();
	}

	/**
	 * get SecurityContext Object
	 *
	 * @return SecurityContext
     *        
	 */
	public SecurityContext getSecurityContext() {
		return getEngineEnv().getSecurityContext();
	}

	public SecurityData getSecurityData() {
		return getEngineEnv().getSecurityData();
	}

	/**
	 * Replaces connection string information in the data source.
     *    
	 * @param url the connection string. 
	 */
	public void setDataDriver(String url) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setDataDriver()..., url: " + url);
		}
		this.rptSetCenter.setDataDriver(url);
	}
	
	public void setDataDriver(String dataSetName, String dataNodePath) 
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setDataDriver()..., dataSetName: " + dataSetName + " url: " + dataNodePath);
		}
		this.rptSetCenter.setDataDriver(dataSetName, dataNodePath);
	}

	public JetRptSystemVariable getSysVariable() {
		if (this.sysVariable != null) {
			this.sysVariable.setUserName(getEngineEnv().getUserName());
		}
		return this.sysVariable;
	}

	public void setSysVariable(JetRptSystemVariable sysVariable) {
		this.sysVariable = sysVariable;
	}

	public Date getModifyDate() {
		return this.getSysVariable().getModifiedDate();
	}

	public String[] getDataSourceNamesForDynamicInfo() {
		if (dynamicInfoMap != null && !dynamicInfoMap.isEmpty())
			return (String[]) dynamicInfoMap.keySet().toArray(new String[0]);
		else
			return null;
	}

	public void setFromEncoding(int encoding) {
		this.fromEncoding = encoding;
	}

	public int getFromEncoding() {
		return this.fromEncoding;
	}

	public void setToEncoding(int encoding) {
		this.toEncoding = encoding;
	}

	public int getToEncoding() {
		return this.toEncoding;
	}

	public void setType(int _type) {
		type = _type;
	}

	public int getType() {
		return type;
	}

	public boolean isSingleThread() {
		return getEngineEnv().isSingleThread();
	}

	protected boolean isBatchRun() {
		return batchRun;
	}

	public void setIsDHTML(boolean isDHTML) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setIsDHTML()..., isDHTML: " + isDHTML + " this: " + this);
		}
		dhtml = isDHTML;
	}

	public boolean isDHTML() {
		return dhtml;
	}
	
	public void setPipe(boolean pipe)
	{
		this.pipe = pipe;
	}
	public boolean isPipe()
	{
		return this.pipe;
	}

	public boolean isRsd() {
		return rsd;
    }

	public boolean isBurstingRsd() {
		return burstingProvidor != null;
    }

	public boolean isReady() {
		return ready;
	}

	public int getRSDIndex() {
		return rsdIndex++;
	}

	public void setIsReady(boolean isReady) {
		this.ready = isReady;
	}

	public String getEncoding() {
		return getEngineEnv() == null ? null : getEngineEnv().getEncoding();
	}

	public int getConvertFromEncoding() {
		return fromEncoding;
	}

	public int getConvertToEncoding() {
		return toEncoding;
	}

	public void setConvertEncoding(int fromEncoding, int toEncoding) {
		this.fromEncoding = fromEncoding;
		this.toEncoding = toEncoding;
	}

	public Locale getLocale() {
		return getEngineEnv().getLocale();
	}

	public TimeZone getTimeZone() {
		return getEngineEnv().getTimeZone();
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientName() {
		return clientName;
	}

	public void setAllowFFP(boolean bAFFP) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setAllowFFP()..., bAFFP: " + bAFFP);
		}
		this.allowFFP = bAFFP;
	}

	public boolean isAllowFFP() {
		return this.allowFFP;
	}

	public void setCPUToken(CPUToken cToken) {
		cpuToken = cToken;
	}

	public CPUToken getCPUToken() {
		return cpuToken;
	}

	public JDataService getDataService() 
	{
		return this.dataService;
	}

	public CatalogKey getCatalogKey()
	{
		return this.rptSetCenter == null ? null : this.rptSetCenter.getCatalogKey();
	}
	
	public void setRSDInfo(RSDInfo rsdInfo) {
		this.rsdInfo = rsdInfo;
	}

	public RSDInfo getRSDInfo() {
		return this.rsdInfo;
	}
	
	public RSDBurstingProvidor getBurstingRSDProvidor() {
		return this.burstingProvidor;
	}

	public void setRSDInfoForRptSet(RSDInfoForSingleRptSet rsdInforForRptSet) {
		this.rsdInforForRptSet = rsdInforForRptSet;
	}

	public RSDInfoForSingleRptSet getRSDInfoForRptSet() {
		return this.rsdInforForRptSet;
	}

	public ReportSetEnv getReportSetEnv(){
		return this.isBurstingRsd() ? this.getBurstingRSDProvidor().getReportSetEnv(0)
				: null;
	}

	public NLSApplyParam getNLSParam() {
		return this.getEngineEnv().getNLSParam();
	}

	public void setEngineExecuter(EngineExecuter engineExecuter )
	{
		this.engineExecuter = engineExecuter;
	}
	
	public EngineExecuter getEngineExecuter()
	{
		return this.engineExecuter;
	} 

	protected Vector getListeners() {
		return listeners;
	}

	protected void setListeners(Vector list) {
		listeners = list;
	}

	public void addEngineListener(EngineErrorListener listener) {
		if (this.getListeners() == null) {
			setListeners(new Vector(3));
		}

		if (!this.getListeners().contains(listener))
			this.getListeners().addElement(listener);
	}

	public void removeEngineListener(EngineErrorListener listener) {
		if (this.getListeners() != null) {
			this.getListeners().removeElement(listener);

			if (this.getListeners().isEmpty()) {
				this.setListeners(null);
			}
		}
	}

	public SpecialFields getSpecialFields(String dataSetName) {
		
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		SpecialFields specialFields = null;
		if(dataSetCenter != null)
		{
			specialFields = dataSetCenter.getSpecialFields();
		}
		
		return specialFields;
	}

	public synchronized int genAliasNo()
	{
		return ++aliasCounter;
	}

	protected String getFullPathForNlsManager() {
		String res = rptSetCenter.getCatLevelResourcePath();
		return (res == null ? "" : res);
	}

	/*
	 * if this report set is rsd, use rsd's nlsManager, if not, use universe's
	 * nlsManager.
	 */
	public JFieldValueNLSManager getNLSManager() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getNLSManager()...");
		}
		JFieldValueNLSManager nlsManager = null;
		if (isRsd()) {
			JRLog.trace(6, "get nls manager for rsd report set.");
			nlsManager = getRSDInfo().getNLSManager();
		} else {
			JRLog.trace(6, "get nls manager for not rsd report set.");
			JetUUniverse universe = this.getUniverse();
			if (universe != null) {
				nlsManager = universe.getNLSManager(getLocale());
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getNLSManager()..., return: " + nlsManager);
		}
		return nlsManager;
	}

	public void setScheduleListener(ScheduleListener listener) {
		this.scheduleListener = listener;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	private void notifyScheduleListener(int state) {
		if (this.scheduleListener != null) {
			this.scheduleListener.notifyMessage(state);
		}
	}

	public void setStyleGroup(String rptName, String viewName, String styleGroup) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setStyleGroup()..., rptName: " + rptName + " viewName: " + viewName + " styleGroup: " + styleGroup);
		}
		if(this.getEngineEnv() != null)
		{
			this.getEngineEnv().setStyleGroup(rptName, styleGroup);
		}
	}
	
	/**
	 * Returns the names of the reports in this report set that have a report engine.
	 */
	
	public java.lang.String[] getReportNames() 
	{
    	String[] names = this.getReportSet().getAllReportsName();
    	if( names == null )
    		names = new String[0];
    	Vector namesVector=new Vector();
    	for (int i=0;i<names.length;i++)
        {
            if (htReportEngine!=null&&htReportEngine.containsKey(names[i]))
            	namesVector.addElement(names[i]);

        }
        Object[] objects=namesVector.toArray(new String[0]);
        return (String[])objects;
	}
	
	/**
	 * Returns the view names of each of the specified reports.
	 *
	 * @return list of the view names for each specified report.
	 */
	
	public Vector[] getViewNames(String[] rptNames) {
		Vector[] viewNames = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			String[] names = this.getReportEngine(rptNames[i]).getViewNames();

			for (int j = 0; j < names.length; j++) {
				viewNames[i].addElement(names[j]);
			}

		}
		return viewNames;
	}
	
	public Enumeration getAllDataSetName()
	{
		return this.rptSetCenter.getAllDataSetName();
	}
		
	/**
	 * Does nothing.
	 * @param reportName report name
	 * @param viewName view name
	 * @param pages page numbers
	 */
	public void setPageNumbers(String reportName, String viewName, int[] pages) {
	}
	
	/**
	 * Always returns <code>null</code>.
     *   
	 * @param reportName report name  
	 * @param viewName view name   
	 * @return <code>null</code>
	 * 
	 * @see #setPageNumbers(String, String, int[])
	 */
	
	public int[] getPageNumbers(String reportName, String viewName) {
		return null;
	}

    private String localLanguage;

    private String reportKey;

    private String threadExceptionInfo;

    private String unknownValue = null;

    private HashMap pendingRequests = new HashMap();

    private boolean deepDup = false;

    private Hashtable structureTable;

    //get page ACL
    public PageACL getPageACL(String rptName, String viewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.getPageACL()..., rptName: " + rptName + 
    				" viewName: " + viewName);
    	}
        PageACL pageACL = null;
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        if (rptEngine != null) {
            pageACL = rptEngine.getPageACL();
        } else {
            Tools.logTrace(6, "report view engine is null, return null.");
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getPageACL(). return: " + pageACL);
        return pageACL;
    }

    public boolean hasSecurity(String rptName, String viewName) throws JRScheduleException  {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.hasSecurity()..., rptName: " + rptName + 
    				" viewName: " + viewName);
    	}
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        // An unknown report view raises an exception rather than returning false.
        if (rptEngine == null) { //report view doesn't exist
			JRScheduleException exception = new JRScheduleException(220049, new String[]{rptName, viewName}, null);
			throw exception;
        }
        ReportViewCenter rptViewCenter = rptEngine.getReportViewCenter();
        String[] containerNames = rptViewCenter.getAllDataContainerNames();
        boolean result = false;
        // Returns true as soon as one section or new-table container reports security. Containers
        // of other types count as not secured, and a view with no containers gives false.
        if (containerNames != null && containerNames.length > 0) { //the report view has containers
        	JetRptReport reportView = rptViewCenter.getReportView();
            for (int i = 0; i < containerNames.length; i++) {
                JetObject rptContainer = reportView.nameToObject(containerNames[i]);
                boolean isSecurity = false;
                if (rptContainer instanceof JetRptSectionObject) {
                    isSecurity = ((JetRptSectionObject) rptContainer).isSecurity();
                } else if (rptContainer instanceof JetRptNewTable) { //new table
                    isSecurity = ((JetRptNewTable) rptContainer).isSecurity();
                }
                if (isSecurity) {//this container has security
                    result = true;
                    break;
                }
            }//-for
        }//-if report view has no security, the return value is also false.
        if (JRLog.isTrace(6))
        	JRLog.trace(6, "End of JRptSetEngine.hasSecurity(). return: " + result);
        return result;
    }

    private boolean checkReportView(String dataSetName, String rptName) {
        return false;
    }

    /**
     * The lock the report engines are created under: the priority locker the engines of the set
     * share, or null in DHTML interactive mode, where creation runs unsynchronized, as the
     * subreport engines are set up.
     */
    private Object getLock() {
        return isDhtmlInteract() ? null : getPriorityLocker();
    }

    public boolean prepareReportEngines() {
    	Tools.logTrace(6, "JRptSetEngine.prepareReportEngines()...");
        // The no-argument form prepares the opened reports (status 1).
        boolean ret = prepareReportEngines(1);
        Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
        return ret;
    }

    public boolean prepareReportEngines(String rptName, String rptViewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
    	Vector vrptViewNames = new Vector();
    	vrptViewNames.addElement(rptViewName);
    	// Wraps the single report and view into the parallel-array form.
    	boolean ret = prepareReportEngines(new String[]{rptName}, new Vector[] {vrptViewNames});
    	Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
    	return ret;
    }

    /**
     * Create JRSReportEngine and report center for each report of the given status,
     * and create the view engines of each report.
     */
    public boolean prepareReportEngines(final int rptStatus) {
    	// t1 is set only when level-6 tracing is on. The elapsed time is logged under the same
    	// check.
    	long t1 = 0;
    	if (JRLog.isTrace(6)) {
    		t1 = System.currentTimeMillis();
    		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptStatus = " + rptStatus);
    	}
    	// While isBursting() is true, this preparation is refused. The exception is only traced,
    	// never thrown.
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	
        boolean ret;
        
        // Engines are created under the lock from getLock() when it returns one. This keeps
        // concurrent callers from both finding no engine for a name and creating two. With no
        // lock, creation runs unsynchronized.
        Object lock = getLock();
        if (lock == null) {
            ret = prepareEnginesByStatus(rptStatus);
        } else {
            synchronized (lock) {
                ret = prepareEnginesByStatus(rptStatus);
            }
        }
        //display report/report view structure
        if (JRLog.isTrace(6)) {
            displayStructure();
            JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - t1)      + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return ret;
    }

    public boolean prepareReportEngines(final String[] rptArray, final Vector[] vRptViews) {
        long t = 0;
        if (JRLog.isTrace(6)) {
        	t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rptNames = " + Tools.toString(rptArray)
        			+ " vRptViews = " + Tools.toString(vRptViews));
        }
        // Null arguments are treated as nothing to prepare, and the call still reports success.
        if ((rptArray == null) || (vRptViews == null)) {
            Tools.logTrace(5, "warning: rptNames or vRptViews is null!");
            return true;
        }
        if (isBursting()) {
        	// In bursting mode, exactly one report with exactly one view is accepted. For example,
        	// one report with two views returns false and creates nothing.
        	if (rptArray.length != 1 || vRptViews.length != 1 || vRptViews[0].size() != 1) {
        		Tools.logTrace(5, "error: only support one bursting report!");
        		return false;
        	}
        }
        // Same locking rule as the status-based variant: synchronized only when getLock() returns
        // a lock.
        Object lock = getLock();
        if (lock == null) {
            createReportEngines(rptArray, vRptViews);
        } else {
            synchronized (lock) {
                createReportEngines(rptArray, vRptViews);
            }
        }
        if (JRLog.isTrace(6)) {
        	displayStructure();
        	JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
        	JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return true;
    }

    private void createReportEngines(String[] rptArray, Vector[] vRptViews){
        String[] vRptViewsArray = null;
        JetRptReport rpt = null;
        String rptName;
        JRSReportEngine rptEngine = null;
        
        // rptArray and vRptViews are parallel, so vRptViews[i] holds the view names of
        // rptArray[i]. vRptViews must be at least as long as rptArray.
        for (int i = 0; i < rptArray.length; i++) {
            rptName = rptArray[i];
            rpt = getReportSet().getReport(rptName);
            vRptViewsArray = (String[]) vRptViews[i].toArray(new String[0]);
            
            rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
            
            // An engine and its ReportCenter are created only the first time a report name is
            // seen. Later calls reuse the engine and only add view engines.
            if (rptEngine == null) {
                rptEngine = new JRSReportEngine(rpt, this);
                htReportEngine.put(rptName, rptEngine);
                ReportCenter rptCenter = new ReportCenter(rptEngine, 
                												rptName);
                rptSetCenter.setReportCenter(rptName, rptCenter);
            } 
            rptEngine.createViewEngine(rpt, vRptViewsArray);
        }
    }

    private boolean prepareEnginesByStatus(int rptStatus) {
        String[] rptNameArray = null;
        JetRptReport rpt = null;
        JetRptReportSet reportSet = this.getReportSet();
        
        // 0 prepares only the current report, 1 the opened reports and 2 all reports. Any other
        // value returns false and creates no engine.
        switch (rptStatus) {
        case 0: 
            rptNameArray = new String[1];
            rptNameArray[0] = reportSet.getCurReportId();
            break;
        case 1:
            rptNameArray = reportSet.getOpenedRptNames();
            break;
        case 2:
            rptNameArray = reportSet.getAllReportsName();
            break;
        default:
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,invalid rpt status: " + rptStatus);
        	}
        	return false;
        }
        
        // A null name list from the report set prepares nothing, and the method still returns
        // true.
        if (rptNameArray != null) {
            JRSReportEngine rptEngine = null;
            String rptName = null;
            for (int i = 0; i < rptNameArray.length; i++) {
                rptName = rptNameArray[i];
                rpt = reportSet.getReport(rptName);
                rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
                if (rptEngine == null) { 
                	if (JRLog.isTrace(6)) {
                		JRLog.trace(6, "create report engine for report: " + rptName);
                	}
                    //no engine object for a report
                    rptEngine = new JRSReportEngine(rpt, this);
                    htReportEngine.put(rptName, rptEngine);
                    ReportCenter rptCenter = new ReportCenter(rptEngine, rptName);
                    rptSetCenter.setReportCenter(rptName, rptCenter);
                }
                rptEngine.createViewEngine(rpt, rptStatus);
            }//-for
        } 
        return true;
    }

    public boolean prepareReportEngines(RSDInfo rsdInfo) {
    	long t = 0;
    	if (JRLog.isTrace(6)) {
    		t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
        }
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	// State is recorded and valid parameter values are set before any engine is created.
    	// rsdInfo and parameterManager must be non-null here.
    	this.rsdInfo = rsdInfo; 
    	this.rsd = true;
    	this.rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(getRSDIndex());
    	this.parameterManager.setValidParamValues(toParamValueDescs(rsdInfo.getParameter()));
        
    	// Only the report map of report set index 0 is used, and each value must be a Vector of
    	// view names. Names and views are filled in the map's iteration order, which keeps each
    	// name paired with its views.
    	Map runPairs = rsdInfo.getReportInfos(0);
    	int size = runPairs.size();
    	String[] rptNames = new String[size];
    	Vector[] rptViews = new Vector[size];
    	int i = 0;
    	Iterator keyIt = runPairs.keySet().iterator();
    	while (keyIt.hasNext()) {
    		rptNames[i] = (String) keyIt.next();
    		rptViews[i] = (Vector) runPairs.get(rptNames[i]);
    		i++;
    	}
    	boolean result = prepareReportEngines(rptNames, rptViews);
    	// One entry per report set name in rsdInfo, fetched by index.
    	JetRptReportSet[] reportSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
    	for (int j = 0; j < reportSets.length; j++) {
    		reportSets[j] = rsdInfo.getRptSet(j);
    	}
    	Hashtable hs = rsdInfo.getImgMappingTable();
    	if (hs != null) {
    		setImgMappingTables(reportSets, hs);
    	}
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
    		JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(rsdInfo).");
    	}
    	return result;
    }

    /**
     * support bursting.
     */
    public boolean prepareReportEngines(RSDBurstingProvidor rsdProv) {
    	long t = 0;
    	if (JRLog.isTrace(6)) {
    		t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = " + rsdProv);
        }
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	this.burstingProvidor = rsdProv;
    	this.parameterManager.setValidParamValues(toParamValueDescs(burstingProvidor.getParamerValues()));
    	// Only report set environment 0 is used. Each report's view names are copied into a new
    	// Vector.
    	ReportSetEnv env = burstingProvidor.getReportSetEnv(0);
    	String[] rptNames = env.getReportNames();
    	Vector[] rptViews = new Vector[rptNames.length];
    	for (int i = 0; i < rptNames.length; i++) {
    		rptViews[i] = new Vector(Arrays.asList(env.getReportViewNames(rptNames[i])));
    	}
    	boolean result = prepareReportEngines(rptNames, rptViews);
    	
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
    		JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
    	}
    	return result;
    }

    /**batch translate:*/
    private Map toParamValueDescs(Map vals) {
    	// A null map yields null, not an empty map.
    	if (vals == null) {
    		return null;
    	}
    	HashMap result = new HashMap();
    	for (Iterator keyIt = vals.keySet().iterator(); keyIt.hasNext();) {
    		String key = (String) keyIt.next();
    		Object obj = vals.get(key);
    		// ParameterValueDesc values pass through, and String and String[] values are wrapped.
    		// Values of any other type, null included, are dropped, so the result can hold fewer
    		// keys than the input.
    		if (obj instanceof ParameterValueDesc) {
    			result.put(key, obj);
    		} else {
    			ParameterValueDesc valueDesc = null;
    			if (obj instanceof ParameterValueDesc) {
    				valueDesc = (ParameterValueDesc) obj;
    			} else if (obj instanceof String) {
    				valueDesc = new ParameterValueDescImpl((String) obj);
    			} else if (obj instanceof String[]) {
    				valueDesc = new ParameterValueDescImpl((String[]) obj);
    			}
    			if (valueDesc != null) { //translate ok:
    				result.put(key, valueDesc);
    			}
    		}
    	}
    	return result;
    }

    /**
     * run a report view, applying style NLS.
     */
    public void runReport(String rptName, String rptViewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
    	// This form always applies style NLS.
    	runReport(rptName, rptViewName, true);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    public void runReport(String rptName, String rptViewName, boolean applyStyleNls) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + rptViewName + 
    				" applyStyleNls: " + applyStyleNls);
    	}
    	String[] rptNames = new String[] {rptName};
    	Vector[] rptViews = new Vector[] {new Vector()};
    	rptViews[0].addElement(rptViewName);
    	runReport(rptNames, rptViews, applyStyleNls);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    /**
     * relayout a report view that has been requested to run.
     */
    public boolean relayout(String rptName, String rptViewName) {
    	if (JRLog.isTrace(5)) {
    		JRLog.trace(5, "JRptSetEngine.relayout()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
        if (htReportEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), no any report engines, return false.");
            return false; //no any report engines.
        }
        //check if the report view is requested to run before.
        if (!isRunningView(rptName, rptViewName)) { 
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), report view don't be requested to run, return false.");
            return false; //has not be requested to run.
        }
        JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
        if (rptEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), report engine don't exist, return false.");
            return false; //report engine doesn't exist
        }
        ReportViewNames rvNames = new ReportViewNames();
        rvNames.addRptViewNames(rptName, rptViewName);
        // clearBeStopping runs for this one view before layoutReportView.
        this.clearBeStopping(rvNames);
        boolean result = rptEngine.layoutReportView(rptViewName);
        if (JRLog.isTrace(5)) {
        	JRLog.trace(5, "End of JRptSetEngine.relayout(), return " + result);
        }
        return result;
    }

    /*****************************************************
     * restore a report engine to initial status
     **/
    public void restore(String rptName, String rptViewName) throws JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(5)) {
        	JRLog.trace(5, "JRptSetEngine.restore()..., rptName: " + rptName + " viewName: " + rptViewName);
        }
        JReportEngine rptViewEngine = getReportViewEngine(rptName, rptViewName);
        // A missing view engine is a silent no-op, not an error.
        if (rptViewEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.restore(), report engine doesn't exist.");
        	return; // which means that the report view engine is not initialized.
        }
        rptViewEngine.restore();
        if (JRLog.isTrace(5))
        	JRLog.trace(5, "End of JRptSetEngine.restore().");
    }

    private boolean expressionConverted = false;

    /**
     * run the given report views, applying style NLS.
     */
    public void runReport(String[] rptNames, Vector[] rptViews) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(
    				rptNames) + " vViewNames: " + Tools.toString(rptViews));
    	}
    	// This form always applies style NLS.
    	runReport(rptNames, rptViews, true);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    	
    }

    public void runReport(String[] rptNames, Vector[] rptViews, boolean applyStyleNls) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(
    				rptNames) + " vViewNames: " + Tools.toString(rptViews) + " applyStyleNls: " + applyStyleNls);
    	}
        // When the request is refused, nothing runs and the run state is left unchanged.
        if (!requestRunReport(rptNames, rptViews)) {
        	return;
        }
        
        // The run state is set once for the whole batch, before any view is requested.
        this.notifyScheduleListener(7);
        for (int i = 0; i < rptNames.length; i++) {
        	String rptName = rptNames[i];
        	// Every element of the Vector must be a String, or toArray throws ArrayStoreException.
        	String[] vViewName = (String[]) rptViews[i].toArray(new String[rptViews[i].size()]);
            for (int index = 0; index < vViewName.length; index++) {
                doRequestRunReport(rptName, vViewName[index], applyStyleNls); //run one report view
            }//-for
        } //-for
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    // run a data set
    public void runDataSet(String dataSetName, boolean dataRefresh) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runDataSet()..., rptSetEngine: " + this 
    				+ " dataSetName: " + dataSetName + " refreshData: " + dataRefresh);
    	}
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "data set center is null, dataSetName: " + dataSetName);
        	}
            return;
        }
        
        // not run hds dataset 
        if (dataSetCenter.getDataSet().getMappingListSrc() == 3) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "data set is hds, can't run data set, dataSetName: " + dataSetName);
        	}
        	return;
        }
        
        //just if the data set need to run
        if (!dataSetCenter.hasDbFieldOrPass1Formula()
        		&& !dataSetCenter.hasConstantGlobalFormula()) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "run data set: no db fields and formula. ");
        		JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
        	}
            return;
        }
        // Locking on the data set center keeps two runs of the same data set from both sending
        // queries and racing on its refresh flags.
        synchronized (dataSetCenter) {
            
            // A forced refresh re-initializes and re-runs both the raw query and the cube query,
            // whatever their current state.
            if (dataRefresh) {
                dataSetCenter.setNeedInitQuery(true);
                dataSetCenter.setNeedRefresh(true);
                dataSetCenter.setNeedInitCubeQuery(true);
                dataSetCenter.setNeedRefreshCube(true);
            }
            // With nothing to refresh, this returns without marking the data set as used.
            if (!dataSetCenter.needRefresh() && !dataSetCenter.needRefreshCube()) {
            	if (JRLog.isTrace(6)) {
            		JRLog.trace(6, "run data set: it is not need to refresh data. ");
            		JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
            	}
            	return;
            }

            //1. prepare raw data query.
            try {
            	Tools.logTrace(6, "init raw data query.");
                initRawDataQuery(dataSetCenter);
            } catch (JRScheduleException ex) {
                // When catchError handles the error, the method returns before
                // setNeedRefresh(false), so the next call tries the data set again.
                if (!catchError(dataSetName, ex))
                throw ex;
                return;
            }
            
            JRawDataQuery rawDataQuery = null;
            JCubeQuery cubeQuery = null;
            // A query is taken only for the part that needs a refresh, so either query may be null
            // here.
            if (dataSetCenter.needRefresh()) {
                rawDataQuery = dataSetCenter.getRawDataQuery();
            }
            if (dataSetCenter.needRefreshCube()) {                
                cubeQuery = dataSetCenter.getCubeQuery();
            }
            
            //2. execute raw data query
            if (JRLog.isTrace(6)) {
            	JRLog.trace(6, "begin run raw data query..., rawDataQueryId: " + dataSetCenter.getRawDataId()
            			+ " query: " + rawDataQuery);
                
            }
            if (rawDataQuery != null || cubeQuery != null) {
                Tools.logTrace(6, "begin run data set..., " + dataSetName);
                long t = System.currentTimeMillis();
                Tools.logTrace(6, "rptSetName: " + rptSetCenter.getRptSetName());
                try {
					JDataService service = getDataService();
					if (rawDataQuery != null) {
						IShareInfoProvider provider = rptSetCenter.getShareInfoProvider();
						if (provider == null) {
							service.sendQuery(rawDataQuery);
						} else {
							ShareInfo sharedInfo = generateShareInfo(dataSetName, provider);
							if (sharedInfo != null) {
								rawDataQuery.setShareInfo(sharedInfo);
							}
							service.sendQuery(rawDataQuery);
						}
						// The id is read after sendQuery and stored on the center.
						int queryId0 = rawDataQuery.getRawDataId();
						dataSetCenter.setRawDataId(queryId0);
						Tools.logTrace(6, "execute raw data query, id: " + queryId0);
					}
					if (cubeQuery != null) {
						service.sendQuery(cubeQuery);
						int queryId1 = cubeQuery.getCubeQueryId();
						dataSetCenter.setCubeQueryId(queryId1);
						Tools.logTrace(6, "execute cubeId query, id: " + queryId1);
					}
				} catch (final DSException ex) {
					// DSException and JRStopEngineException are wrapped in the same
					// JRScheduleException. It is rethrown only when catchError does not handle it.
					JRScheduleException cause = new JRScheduleException(220002, new String[]{dataSetName}, ex);
	                if (!catchError(dataSetName, cause)) {
	                    throw cause;
	                }
	                return;
				} catch (final JRStopEngineException ex) {
					JRScheduleException cause = new JRScheduleException(220002, new String[]{dataSetName}, ex);
	                if (!catchError(dataSetName, cause)) {
	                    throw cause;
	                }
	                return;
				}
				
				DataSetListener dsListener = dataSetCenter.getRawDataListener();
				// The listener is disabled once the queries are sent. Its error is only traced at
				// level 4, not thrown, so the data set is still marked as used.
				dsListener.disable();
				if (dsListener.getError() != null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, new JRScheduleException(220002,
								new String[] { dataSetName }, dsListener.getError()));
					}
				}
            
	            long t2 = System.currentTimeMillis();
	            
	            if (JRLog.isTrace(6)) {
	            	JRLog.trace(6, "prepare raw data query of data set " + dataSetName);
	            }
	            if (JRLog.isTrace(4)) {
	            	JRLog.trace(4, "SCHEDULE_PRDQ, [ELAPSED]: " + (t2 - t));
	            }
			} else {
				Tools.logTrace(6, "raw data query and cube query are all null.");
			}
            
            // Both the raw refresh flag and the cube refresh flag are cleared here.
            dataSetCenter.setNeedRefresh(false);
            dataSetCenter.setNeedRefreshCube(false);
            dataSetCenter.setHasUsed(true);
            
            Tools.logTrace(6, "End of JRptSetEngine.runDataSet().");
        }
    }

    private String m_ssUserName = null;

    private String m_ssParamFile = null;

    private String m_ssParamValues = null;

    private Map m_paramValueDescs = null;

    private boolean onDemandReport = false;

	public ShareInfo generateShareInfo(String dataSetName, IShareInfoProvider provider) {
		ShareInfo shareInfo = null;
		if ("virtual\u0007dataset\u0007name".equals(dataSetName)) return shareInfo;
		if (provider == null) return shareInfo;
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if(dataSetCenter == null) return shareInfo;
        JetRptDataSet jetRptDataSet = dataSetCenter.getDataSet();
        Scope scope = new Scope(rptSetCenter.getCatalog(), null, jetRptDataSet);
        String bvName = scope.getBVName();
        KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(jetRptDataSet.getQueryInfo(), getUniverse());
        if (kdsq == null) return shareInfo;
        String dataSourceName = kdsq.getDataSourceName();
        String queryName = kdsq.getQueryName();
		shareInfo = new ShareInfo(getCatalogKey(), getUserName(), provider.getSessionId(), provider.getReportId(), bvName, dataSourceName, queryName);
		return shareInfo;
	}

    protected boolean catchError(String dsName, JRScheduleException e) {
        if (this instanceof JSubRptSetEngine) {
            ((JSubRptSetEngine) this).setThrowedError(dsName, e);
            return true;
        }
        return false;
    }

    public void resetRawDataQuery(String dataSetName, JRawDataQuery query, Hashtable params) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: " + dataSetName + "params: " + params);
        }
        new DataSetQueryBuilder(this).resetRawDataQuery(dataSetName, query, params);
        Tools.logTrace(6, "End of JRptSetEngine.resetRawDataQuery().");
    }

    JRawDataQuery genRawDataQuery(JQueryFactory queryFactory, CatalogKey cataKey, DataSetCenter dataSetCenter, ISortExpression sort, boolean push) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.genRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName() + " queryFactory: " + queryFactory + " catKey: " + cataKey + " sort: " + sort + " useDataBlock: " + push + " rptSetEngine: " + this);
        }
        String dataSetName = dataSetCenter.getDataSetName();
        JRawDataQuery query = getQueryBuilder().buildRawQuery(queryFactory, cataKey, dataSetName, sort, push);
        if (JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.genRawDataQuery(), return: " + query);
        return query;
    }

    void getCFJavaFormulas(List formulas, String dataSetName) {
        JetRptDataSet dataset = getReportSet().getDataSet(dataSetName);
        if (dataset == null) return;
        String dsName = dataset.getDataSourceName();
        String[] names = this.getReportNames();
        for (int i = 0; names != null && i < names.length; i++) {
            JReportEngine viewEngine = null;
            String[] viewNames = null;
            JRSReportEngine rptEngine = this.getReportEngine(names[i]);
            viewNames = rptEngine.getViewNames();
            for (int j = 0; viewNames != null && j < viewNames.length; j++) {
                viewEngine = rptEngine.getViewEngine(viewNames[j]);
                JavaFormula jf = viewEngine.getCFJavaFormula(dsName);
                if (jf != null) formulas.add(jf);
            }
        }
    }

    Hashtable getRptLevelFormulas(DataSetCenter dataSetCenter) {
        Hashtable results = new Hashtable();
        Hashtable cfFormulas = dataSetCenter.getCFFormulas();
        Hashtable bvFormulas = dataSetCenter.getFlyFormulas();
        results.putAll(cfFormulas);
        results.putAll(bvFormulas);
        return results;
    }

    void getFlyJavaFormulas(List formulas, String dataSetName) {
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(dataSetName, getReportSet());
        if (dataSet == null) return;
        QueryInfo qi = null;
        if (dataSet.fromBl()) qi = dataSet.getQueryInfo();
        String[] names = this.getReportNames();
        for (int i = 0; names != null && i < names.length; i++) {
            JReportEngine viewEngine = null;
            String[] viewNames = null;
            JRSReportEngine rptEngine = this.getReportEngine(names[i]);
            viewNames = rptEngine.getViewNames();
            for (int j = 0; viewNames != null && j < viewNames.length; j++) {
                viewEngine = rptEngine.getViewEngine(viewNames[j]);
                ReportViewCenter rptViewCenter = viewEngine.getReportViewCenter();
                rptViewCenter.getDataContainerJavaFormula(formulas, dataSetName, rptViewCenter.getRootDataContainer());
                if (qi == null) continue;
                JavaFormula jf = viewEngine.getFlyJavaFormula(qi);
                if (jf != null) formulas.add(jf);
            }
        }
    }

    public String[] getMappingNamesInRawQuery(String dataSetName) throws JRScheduleException {
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) throw new JRScheduleException();
        Object mappingNames = null;
        if (dataSetCenter.hasDbFieldOrPass1Formula()) {
            mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
        } else if (dataSetCenter.hasConstantGlobalFormula()) {
            mappingNames = dataSetCenter.getConstantGlobalFormulaNames();
        } else {
            Tools.logTrace(6, "no any mapping name used in data set " + dataSetName);
            mappingNames = new String[0];
        }
        return (String[]) mappingNames;
    }

    ParameterValueList getParameterValueList(String dataSetName, Hashtable pParamValue) throws DSException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName + "params: " + pParamValue);
        }
        ParameterValueList list = new ParameterValueList();
        Hashtable hashtable = getParamsBuffer();
        if (hashtable != null && !hashtable.isEmpty()) {
            for (String paramName : (Set<String>) hashtable.keySet()) {
                ParamDesc desc = resolveParamDesc(paramName, pParamValue, hashtable);
                Tools.logTrace(6, "add to parameter list: " + desc);
                list.addParameterValue(desc);
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.getParameterValueList().");
        return list;
    }

    // Looks the parameter up in the given values, then in the buffer, and finally in the universe (caching it in the buffer).
    private ParamDesc resolveParamDesc(String paramName, Hashtable pParamValue, Hashtable hashtable) {
        ParamDesc desc = null;
        if (pParamValue != null) desc = (ParamDesc) pParamValue.get(paramName);
        if (desc == null) {
            desc = (ParamDesc) hashtable.get(paramName);
        }
        if (desc == null) {
            desc = UniverseTools.getParamDesc(paramName, getUniverse(), isRsd());
            getParamsBuffer().put(paramName, desc);
        }
        return desc;
    }

    public void initRawDataQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.initRawDataQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
        }
		if (ScheduleTools.getRawQueryDataSet(dataSetCenter.getDataSetName(), getReportSet()).getMappingListSrc() == 3) {
			Tools.logTrace(6, "data set is hds.");
			return;
		}

        if (!dataSetCenter.needInitQuery()) {
            initCubeQuery(dataSetCenter);
            Tools.logTrace(6, "return needInitQuery: " + dataSetCenter.needInitQuery());
            return;
        }
        closeCubeQuery(dataSetCenter);
        if (!dataSetCenter.hasData()) {
            Tools.logTrace(6, "data set has not data, dataSetName: " + dataSetCenter.getDataSetName());
            return;
        }

        if (!(dataSetCenter.hasDbFieldOrPass1Formula() || dataSetCenter.hasConstantGlobalFormula())) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "no db fields and formula. ");
                JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
            }
            return;
        }
        JQueryFactory queryFactory = getDataService().getQueryFactory();
        CatalogKey cataKey = getCatalogKey();
        boolean push = true;
        JRawDataQuery rawQuery = genRawDataQuery(queryFactory, cataKey, dataSetCenter, null, push);
        if (rawQuery == null) return;
        if (dataSetCenter.getRawDataId() != null) {
            Tools.logTrace(6, "init raw data query, close raw data query, id: " + dataSetCenter.getRawDataId().intValue());
            getDataService().closeQuery(dataSetCenter.getRawDataId().intValue());
        }
        dataSetCenter.clearRawDataId();
        dataSetCenter.setRawDataQuery(rawQuery);
        dataSetCenter.setNeedInitQuery(false);
        dataSetCenter.setNeedRefresh(true);
        initCubeQuery(dataSetCenter);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init raw data query, cost time(include init cube query): " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.initRawDataQuery().");
        }
    }

    public JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) throws JRScheduleException {
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) return null;
        synchronized (dataSetCenter) {
            initRawDataQuery(dataSetCenter);
        }
        return dataSetCenter.getRawDataQuery();
    }

    public void initCubeQuery(DataSetCenter dataSetCenter) throws JRScheduleException {
        long startTime = 0;
        if (JRLog.isTrace(6)) {
            startTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.initCubeQuery()..., dataSetName: " + dataSetCenter.getDataSetName());
        }
        if (!dataSetCenter.needInitCubeQuery()) {
            Tools.logTrace(6, "don't need init cube query, return!");
            Tools.logTrace(6, "End of JRptSetEngine.initCubeQuery()...");
            return;
        }
        closeCubeQuery(dataSetCenter);
        CubeModel cubeModel = dataSetCenter.getCubeModel();
        if (JRLog.isTrace(6)) JRLog.trace(6, "cube model: " + cubeModel);
        if (cubeModel != null && cubeModel.getDimensions() != null && cubeModel.getDimensions().length > 0) {
            Tools.logTrace(6, "create cube., ");
            JQueryFactory queryFactory = getDataService().getQueryFactory();
            dataSetCenter.setCubeQuery(getQueryBuilder().buildCubeQuery(queryFactory, dataSetCenter.getDataSetName()));
            Tools.logTrace(6, "generated cube query.");
        } else {
            Tools.logTrace(6, "don't create cube. ");
        }
        dataSetCenter.setNeedInitCubeQuery(false);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init cube query, cost time: " + (System.currentTimeMillis() - startTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.initCubeQuery().");
        }
    }

    // Closes the data set's open cube query, if any, and clears its id.
    private void closeCubeQuery(DataSetCenter dataSetCenter) {
        Integer id = dataSetCenter.getCubeQueryId();
        if (id != null) {
            if (JRLog.isTrace(6)) JRLog.trace(6, "close cube query, id: " + id);
            getDataService().closeQuery(id.intValue());
            dataSetCenter.setCubeQuery(null);
            dataSetCenter.clearCubeId();
        }
    }

    private String getDataSetWhereName(DataSetCenter dataSetCenter) {
        JetRptDataSet dataSet = dataSetCenter.getDataSet();
        if ("virtual\u0007dataset\u0007name".equals(dataSet.getName())) return null;
        JetUUniverse universe = this.getUniverse();
        if (universe != null) {
            KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);
            if (kdsq != null) {
                String dataSourceName = kdsq.getDataSourceName();
                String queryName = kdsq.getQueryName();
                return this.rptSetCenter.getWhereName(dataSourceName, queryName);
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());
            }
        }
        return null;
    }

    private String getDataSetWherePortion(DataSetCenter dataSetCenter) {
        JetRptDataSet dataSet = dataSetCenter.getDataSet();
        if ("virtual\u0007dataset\u0007name".equals(dataSet.getName())) return null;
        JetUUniverse universe = this.getUniverse();
        if (universe != null) {
            KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);
            if (kdsq != null) {
                String dataSourceName = kdsq.getDataSourceName();
                String queryName = kdsq.getQueryName();
                return this.rptSetCenter.getWherePortion(dataSourceName, queryName);
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());
            }
        }
        return null;
    }

    String getFinalWherePortion(DataSetCenter dataSetCenter) {
        String wherePortion = getDataSetWherePortion(dataSetCenter);
        if (wherePortion == null || wherePortion.trim().length() == 0) {
            String whereName = getDataSetWhereName(dataSetCenter);
            if (whereName != null) wherePortion = getUniverse().getWherePortion(whereName);
        }
        return wherePortion;
    }

    public SpecialFields getSpecialFields() {
        SpecialFields sf = new SpecialFields();
        sf.setUserName(new DbChar(getUserName()));
        Date modifiedDate = getSysVariable().getModifiedDate();
        sf.setModifiedDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
        sf.setModifiedTime(new DbTime(new Time(modifiedDate.getTime())));
        sf.setPrintDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
        sf.setPrintTime(new DbTime(new Time(modifiedDate.getTime())));
        return sf;
    }

    public int getEngineStatus(String rptName, String viewName) {
        return 0;
    }

    public void runReport(Hashtable htParameter) {
    }

    public PrincipalAttributes getCataLogAttributes() {
        PrincipalAttributes result = rptSetCenter == null ? null : rptSetCenter.getCataLogAttributes();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "JRptSetEngine.getCataLogAttributes(), return: " + result);
        }
        return result;
    }

    public JetUUniverse getUniverse() {
        PrincipalAttributes cataLogAttributes = getCataLogAttributes();
        return cataLogAttributes == null ? null : (JetUUniverse) cataLogAttributes.getPrincipal();
    }

    public void setParamFile(String paramFile) {
        if (JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setParamFile()..., paramFile: " + paramFile);
        m_ssParamFile = paramFile;
    }

    public String getParamFile() {
        return m_ssParamFile;
    }

    public void setParamValues(String paramValues) {
        if (JRLog.isTrace(6)) JRLog.trace(6, "JRptSetEngine.setParamValues()..., paramValues: " + paramValues);
        m_ssParamValues = paramValues;
    }

    public String getParamValues() {
        return m_ssParamValues;
    }

	public void setParamValueDescs(Map paramDescs) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.setParamProperty()..., pParamValue: " + paramDescs);
		}
		m_paramValueDescs = paramDescs;
	}

	public Map getParamValueDescs() {
		return m_paramValueDescs;
	}

	public Map getValidParamValues() {
		return parameterManager.getValidParamValues();
	}

    public Hashtable getParamsBuffer() {
    	return parameterManager.getParamBuff();
    }

	public Hashtable getParamContxtBuff() {
		return getParameterManager().getParamAdapter().getParamContxtBuff();
	}

    public PrincipalAttributes getRptSetAttributes() {
        PrincipalAttributes result = rptSetCenter == null ? null : rptSetCenter.getRptSetAttributes();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "JRptSetEngine.getRptSetAttributes(), return: " + result);
        }
        return result;
    }

    public JetRptReportSet getReportSet() {
        PrincipalAttributes attr = getRptSetAttributes();
        return attr == null ? null : (JetRptReportSet) attr.getPrincipal();
    }

    public void setOnDemandReport(boolean onDemandReport) {
        this.onDemandReport = onDemandReport;
    }

    public boolean isOnDemandReport() {
        return onDemandReport;
    }

    public void setReportSet(JetRptReportSet rptSet) {

    }

    public boolean stop() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()...");
        }
        boolean result = true;
        if (htReportEngine != null && !htReportEngine.isEmpty()) {
            allGroupDatasClosed = true;
            int size = htReportEngine.size();
            String[] names = new String[size];
            Vector[] viewsArray = new Vector[size];
            int i = 0;
            Enumeration keys = htReportEngine.keys();
            while (keys.hasMoreElements()) {
                String rptName = (String) keys.nextElement();
                viewsArray[i] = new Vector();
                names[i] = rptName;
                JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
                String[] viewNames = rptEngine.getViewNames();
                for (int j = 0; j < viewNames.length; j++) viewsArray[i].addElement(viewNames[j]);
                i++;
            }
            result = stop(names, viewsArray);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.stop(), return: " + result);
        }
        return result;
    }

    public boolean stop(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stop()..., rptName: " + rptName + " viewName: " + viewName);
        }
        boolean result = true;
        String[] names = new String[1];
        Vector[] viewsArray = new Vector[1];
        names[0] = rptName;
        viewsArray[0] = new Vector();
        viewsArray[0].addElement(viewName);
        result = stop(names, viewsArray);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.stop(), return: " + result);
        }
        return result;
    }

	private boolean deepDupWithName = false;

	/**
	 * Maps report name to a Vector of view names, as getRealStopReports() reads it.
	 */
	private Hashtable runningReportViews;

	/**
	 * Maps report name to a Vector of view names. getRealStopReports() intersects it with the running table.
	 */
	private Hashtable stoppingReportViews;

	/**
	 * stop some reports
	 * @param rptNames
	 * @param vRptViews
	 */	
	public boolean stop(String[] rptNames, Vector[] vRptViews) {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.stop()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
		
		// A set that is not running counts as already stopped, so this returns true; a stop
		// already in progress returns false instead.
		if(!isRunning()){
			Tools.logTrace(5, "report set engine is not running, skip it, return true!");
			return true;
		}
		if(isStopping()){
			Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
			return false;
		}
		Tools.logTrace(6, "internal set bStopping as true.");
		// Sets the stopping flag, which makes a later call return false until clear() resets it at
		// its end.
		this.cloned = true;
		clearAllStoppingReports();
		addStoppingReports(rptNames, vRptViews);
		// This map is built after the two close calls above, from the running and stopping tables.
		HashMap map = getRealStopReports();
		
		if(map == null || map.isEmpty()){
			return true;
		}
		
		//stop actual running reports, ignore basic reports 
		Vector vViews;
		JRSReportEngine engine;
		String rptName;		
		for(Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			rptName = (String) iter.next();
			vViews = (Vector) map.get(rptName);
			if(vViews == null || vViews.isEmpty())
				continue;
			engine = (JRSReportEngine)htReportEngine.get(rptName);
			for(int i = 0; i < vViews.size(); i++) {
				engine.stop((String)vViews.elementAt(i));
			}
		}

		// Raw data queries are cancelled only after every matching view engine has been told to
		// stop.
		String[] rptDataSetNames = getExclusiveDataSetNames(rptNames, vRptViews);
		cancelRawDataQueries(rptDataSetNames);

		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "End of JRptSetEngine.stop(). return: true.");
		return true;
	}

	private HashMap getRealStopReports() {
		Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
		if(runningReportViews == null || runningReportViews.isEmpty()) {
			Tools.logTrace(6, "no any report is running, can't stop any report.");
			return null;
		}
		if(stoppingReportViews == null || stoppingReportViews.isEmpty()) {
			Tools.logTrace(6, "no any report is stopping, can't stop any report.");
			return null;
		}
		
		Tools.logTrace(6, "running report: " + runningReportViews + " stopping report: " + stoppingReportViews);
		//retain real running reports
		HashMap actualRunningReport = new HashMap();
		
		Vector actualRunningReports, stoppingReports;
		String reportName;
		// Only reports present in both tables are returned, each with its running views narrowed
		// to the stopping ones. Example: running {A:[v1,v2]}, stopping {A:[v2,v3], B:[v1]} gives
		// {A:[v2]}. B is left out, and a report with no common view maps to an empty vector, which
		// callers skip.
		for(Enumeration enumeration = stoppingReportViews.keys(); enumeration.hasMoreElements(); ) {
			reportName = (String)enumeration.nextElement();
			if(runningReportViews.containsKey(reportName)) {
				// The running list is cloned because retainAll changes the vector it is called on,
				// and the one stored in the running table must keep every running view.
				actualRunningReports = (Vector) ((Vector)runningReportViews.get(reportName)).clone(); 
				stoppingReports = (Vector)stoppingReportViews.get(reportName);
				Tools.logTrace(6, "running: " + actualRunningReports + " stoping: " + stoppingReports);
				actualRunningReports.retainAll(stoppingReports);
				actualRunningReport.put(reportName, actualRunningReports);				
			}
		}
		
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + actualRunningReport);
		
		return actualRunningReport;
	}

	/**
	 * clear all info of sub-engines' EngineMapData.
	 * this is used for session document release of main engine
	 */
	
	public void clear() {
		Tools.logTrace(6, "JRptSetEngine.clear()...");
		
		//clear sub engines' info
		HashMap map = getRealStopReports();
		
		//wait until main report thread finished
		waitRunFinished(map);

		Vector vViews;
		JRSReportEngine engine;
		String rptName;	
		if(map != null && !map.isEmpty()) {
			for(Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
				rptName = (String) iter.next();
				vViews = (Vector)map.get(rptName);
				if(vViews == null || vViews.isEmpty())
					Tools.logTrace(6, "views is " + (vViews==null?"null.":"empty."));	
				else {
					engine = (JRSReportEngine)htReportEngine.get(rptName);
					for(int i = 0; i < vViews.size(); i++) {
						engine.clear((String)vViews.elementAt(i));						
					}
				}
			}
		}
		
		// This flag is reset right after the block, so group and raw data are closed at most once
		// for each time it is set.
		if(allGroupDatasClosed) {
			Vector vEngines = getAllReportViewEngines();
			JReportEngine reportEngine;
			if(vEngines != null && !vEngines.isEmpty()) {
				for(int i = 0; i < vEngines.size(); i++) {
					reportEngine = (JReportEngine)vEngines.elementAt(i);
					// Each engine closes its sub report link data before its groups, and raw data
					// of every data set is closed only after all engines are done.
					reportEngine.getReportViewCenter().closeAllSubReportDatas();	//close sub report link data
					reportEngine.closeAllGroups();
				}
			}
			
			String[] rptDataSetNames = rptSetCenter.getDataSetNames();
			for(int i = 0; i < rptDataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(rptDataSetNames[i]).closeRawData(getDataService());
			}			
		}
		allGroupDatasClosed = false;
		
		Tools.logTrace(6, "internal set bStopping as false.");
		// Ends the stopping state that stop() began, so stop() can run again.
		this.cloned = false;	
		
		Tools.logTrace(6, "End of JRptSetEngine.clear().");		
	}

	/** get report params */
	public Hashtable getReportParams(Vector paramNames) {
		// Always returns null, so callers must handle a null result.
		return null;
	}

	/** get report set params */
	public Hashtable getReportSetParams() {
		// Always returns null.
		return null;
	}

	/**
	 * prepare mapping all variable's fields between report view and view engine.
	 */
	public void prepareMappingFields() {
	}

	/** refresh report */
	public void refreshReport(String rptName, String viewName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
		JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
		// A null view name falls back to the report's current view. That view's engine is
		// re-initialized before the report runs again.
		if(viewName == null)
			viewName = this.rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
		reportEngine.getViewEngine(viewName).initRun();
		runReport(rptName, viewName);
		
		Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
	}

	/** get user referenced report views of specified task(sub task) */
	public Hashtable getUseRptView(int relatedRptViewAll , String taskName){
		return this.rptSetCenter.getUseRptView(relatedRptViewAll, taskName);
	}

	public Hashtable getUseRptView(String rptName){
		return this.rptSetCenter.getUseRptView(rptName);
	}

	/**
	 * get report
	 * @param rptName	report name
	 */
	public JetRptReport getReport(String rptName) {
		return getReportEngine(rptName).getReport();		
	}

	public Hashtable getReportViewNames() {
		Hashtable vResult = new Hashtable();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();) {
			String rptName = (String)e.nextElement();
			String[] viewNames = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
			Vector vNames = new Vector();
			// A report with no view names still gets an entry, holding an empty vector.
			for(int i = 0; viewNames != null && i < viewNames.length; i++)
				vNames.addElement(viewNames[i]);
			vResult.put(rptName, vNames);
		}		
		return vResult;
	}

	/**
	 * pre-initializing all report without view name.
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * false: only operate the engine of the current view.
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(boolean isForcePreinit) throws EngingPreinitException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + isForcePreinit);	
		
		String[] rptNames = null;		
		// Report names are taken from the engine table's keys in its enumeration order. vRptViews
		// is filled at the same index, so the two arrays stay aligned.
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);
		
		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}	
		preinitMainEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");		
	}

	/**
	 * pre-initializing all report.
	 * @param rptNames
	 * @param vRptViews	also include the current view 
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException {
		preinitMainEngine(rptNames, vRptViews, false);
	}

	/**
	 * pre-initializing all report.
	 * @param rptNames
	 * @param vRptViews	also include the current view 
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * false: only operate the engine of the current view.
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(String[] rptNames, Vector[] vRptViews, boolean isForcePreinit) throws EngingPreinitException {
		
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + isForcePreinit);	
		
		// Runs before the null and empty checks, so it happens even when the call returns early.
		this.notifyScheduleListener(3);
		// vRptViews must run parallel to rptNames, with a non-null vector at each index used. A
		// forced pre-init reads every index before any engine is looked up.
		if(rptNames == null)
			return;
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		//reset intermediate data
		if(isForcePreinit){
			rptSetCenter.resetParameterInDataSetInfo();
			rptSetCenter.resetParameterInQueryInfo();
			// Forced pre-init resets parameter data in data set and query info and in the
			// parameter manager before any view is touched.
			parameterManager.reset();
			for(int i = 0; i < rptNames.length; i++) {
				for(int k = 0; k < vRptViews[i].size(); k++) {
					String viewName = (String) vRptViews[i].elementAt(k);
					clearRawDataId(rptNames[i],viewName);
				}
			}
		}
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			// A missing engine ends the call at once and leaves the later reports untouched.
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			String[] viewNames;	//1 viewNames == 1 view name, n viewNames == n view names 
			viewNames = (String[]) vRptViews[i].toArray(new String[0]);
			// Unlike preinitEngine, this variant also runs initRunEngine for each main report
			// right after its pre-init.
			engine.preinitEngine(viewNames, isForcePreinit);
			engine.initRunEngine(viewNames, isForcePreinit);
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");		
	}

	/** 
	 * pre-initializing main engine and sub-engine 
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * 							false: only operate the engine of the current view.
	 * @throws EngingPreinitException */
	public void preinitEngine(boolean isForcePreinit) throws EngingPreinitException, JRScheduleException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + isForcePreinit);
		
		String[] rptNames = null;		
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);
		
		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}
		preinitEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
	}

	public void preinitEngine(String[] rptNames, Vector[] vRptViews, boolean isForcePreinit) throws EngingPreinitException, JRScheduleException {
							
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + 
					" vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + isForcePreinit);	
		
		this.notifyScheduleListener(3);
		
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		//reset intermediate data
		if(isForcePreinit){
			rptSetCenter.resetParameterInDataSetInfo();
			rptSetCenter.resetParameterInQueryInfo();
			parameterManager.reset();
			for(int i = 0; i < rptNames.length; i++) {
				for(int k = 0; k < vRptViews[i].size(); k++) {
					String viewName = (String) vRptViews[i].elementAt(k);
					reset(rptNames[i],viewName);
				}
			}
			
			// Raw data of the used data sets is closed only when the request names exactly all
			// reports of the set, in any order.
			if(this.isAllReports(rptNames, vRptViews))
				closeRawDatas(getUsedDataSetNames());
			
		}
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			// A missing engine ends the whole call at once. Earlier reports stay pre-initialized,
			// and the sub report step and data set clearing are skipped.
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			String[] viewNames;	//1 viewNames == 1 view name, n viewNames == n view names 
			viewNames = (String[]) vRptViews[i].toArray(new String[0]);
			engine.preinitEngine(viewNames, isForcePreinit);
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		if(isForcePreinit) {
			//main + sub set reports			
			long subStart = System.currentTimeMillis();

			// Sub report pre-initialization runs only on a forced pre-init. EngingPreinitException
			// is wrapped in a JRScheduleException with code 220013, and both kinds are logged
			// before being rethrown.
			try {
				//used variables maybe be update!
				initSubReportEngines(rptNames, vRptViews);				
			} catch (EngingPreinitException e) {
				JRScheduleException ie = new JRScheduleException(220013, e);
				if (JRLog.isError(1))
					JRLog.error(1, ie);
				throw ie;
			} catch(JRScheduleException e){
				if (JRLog.isError(1))
					JRLog.error(1, e);
				throw e;
			}
			
			if(JRLog.isTrace(4))
				JRLog.trace(4, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");			
		}


		System.currentTimeMillis();
		if(isRsd()) {
		}
		
		//clear datasets, queries, parameters
		if(isForcePreinit) {
			rptSetCenter.clearDataSetCenters();
		}		
		
		Tools.logTrace(4, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");		
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
	}

	private boolean isAllReports(String[] rptNames, Vector[] vRptViews) {
		//true only when rptNames holds exactly all report names of the set; views are not compared
		if(rptNames==null||rptNames.length == 0){
			return false;
		}
		String[] allRpts = this.getReportNames();
		if(rptNames.length!=allRpts.length){
			return false;
		}
		ArrayList list = new ArrayList(Arrays.asList(rptNames));
		ArrayList allList = new ArrayList(Arrays.asList(allRpts));
		// The sorts work on copies, so the caller's array keeps its order. Duplicates are not
		// merged: [a,a] against [a,b] gives false.
		Collections.sort(list);
		Collections.sort(allList);
		
		//the elements of both lists should be the same
		return list.equals(allList);
	}

	/**
	 * pre-initialize the report engine which is provided by the user,
	 * and where the query have been ready
	 * 
	 * @param rptNames
	 * @param vRptViews
	 * @throws EngingPreinitException
	 */
	public void preinitEngineAbsolute(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException, JRScheduleException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));	
		
		this.notifyScheduleListener(3);
		if(rptNames == null)
			return;
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			engine.preinitEngineAbsolute((String[]) vRptViews[i].toArray(new String[0]));
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		// The sub report step always runs here, even though no forced reset comes first. Data set
		// centers are not cleared.
		long subStart = System.currentTimeMillis();
		try {
			//used variables maybe be update!
			initSubReportEngines(rptNames, vRptViews);				
		} catch (EngingPreinitException e) {
			JRScheduleException ie = new JRScheduleException(220013, e);
			if (JRLog.isError(1))
				JRLog.error(1, ie);
			throw ie;
		} catch(JRScheduleException e){
			if (JRLog.isError(1))
				JRLog.error(1, e);
			throw e;
		}
		
		if(JRLog.isTrace(4))
			JRLog.trace(4, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		


		System.currentTimeMillis();
		if(isRsd()) {
		}
	
		Tools.logTrace(4, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
	}

	/** 
	 * init run main engine and all sub-engine
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * 							false: only operate the engine of the current view.
	 */
	public void initRunEngine(boolean isForcePreinit) {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + isForcePreinit);
		
		String[] rptNames = null;		
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);

		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}
		initRunEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");		
	}

	public void initRunEngine(String[] rptNames, Vector[] viewNames, boolean isForcePreinit) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames) + " forceInit: " + isForcePreinit);
			// The parameter buffer is built into a string only when level-6 tracing is on.
			JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
		}
		
		this.notifyScheduleListener(5);
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		String[] rptViews = null;
		long start = System.currentTimeMillis();
		
		//main reports
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}
			rptViews = (String[]) viewNames[i].toArray(new String[0]);
			engine.initRunEngine(rptViews, isForcePreinit);
		}
		Tools.logTrace(4, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		long subStart = System.currentTimeMillis();
		// Sub reports are initialized only after every main report engine has been initialized. A
		// missing engine returns before this point.
		initRunSubReportEngines(rptNames, viewNames);
		Tools.logTrace(4, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		
		// Only a forced init refreshes record securities and rebuilds every sub report set. Each
		// sub set closes its group and raw data before its raw data queries are started again.
		if(isForcePreinit) {			
			
			rptSetCenter.refreshAllRecSecurities(getEngineEnv());
			this.refreshPartialData(rptNames, viewNames);
			JSubRptSetEngine[] subRptSetEngines = rptSetCenter.getAllSubRptSetEngines();
			if (subRptSetEngines != null && subRptSetEngines.length > 0){
				for (int i = 0; i < subRptSetEngines.length; i++) {
					ReportSetCenter subRptSetCenter = subRptSetEngines[i].getReportSetCenter();
					subRptSetCenter.getRptSetEngine().closeAllGroupDatas();
					subRptSetCenter.closeAllRawDatas();
					subRptSetCenter.refreshAllRecSecurities(getEngineEnv());
					subRptSetEngines[i].initAllRawDataQuery();
				}
			}
		}
		
		Tools.logTrace(4, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
	}

	/**
	 * init first time run engine which is a report engine provided by the user, and where the query have been ready. This is pre-queried engine.
	 * @param rptNames
	 * @param viewNames
	 */
	public void initRunEngineAbsolute(String[] rptNames, Vector[] viewNames) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
			JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
		}
		
		this.notifyScheduleListener(5);
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		String[] rptViews = null;
		long start = System.currentTimeMillis();
		
		//main reports
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}
			rptViews = (String[]) viewNames[i].toArray(new String[0]);
			engine.initRunEngineAbsolute(rptViews);
		}
		Tools.logTrace(4, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		long subStart = System.currentTimeMillis();
		initRunSubReportEngines(rptNames, viewNames);
		Tools.logTrace(4, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		
	
		this.refreshPartialData(rptNames, viewNames);
		// Unlike initRunEngine, this always rebuilds sub report sets, and only those reached from
		// the given reports and views.
		JSubRptSetEngine[] subRptSetEngines = rptSetCenter.getAllSubRptSetEngines(rptNames, viewNames);
		if (subRptSetEngines != null && subRptSetEngines.length > 0){
			for (int i = 0; i < subRptSetEngines.length; i++) {
				ReportSetCenter subRptSetCenter = subRptSetEngines[i].getReportSetCenter();
				subRptSetCenter.getRptSetEngine().closeAllGroupDatas();
				subRptSetCenter.closeAllRawDatas();
				subRptSetCenter.refreshAllRecSecurities(getEngineEnv());
				subRptSetEngines[i].initAllRawDataQuery();
			}
		}		
				
		Tools.logTrace(4, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
	}

    private String textValue;

    private int limitCount = 0;

    private boolean validFlag;

    private String rptViewName = null;

    // set once the parameter values have been imported
    private boolean paramsImported = false;

    public void importParamValues(boolean forceInit, String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException {
        Tools
                .logTrace(
                        6,
                        "JRptSetEngine.importParamValues()..., forceInit: "
                                + forceInit + " rptNames: "
                                + Tools.toString(rptsName) + " viewNames: "
                                + Tools.toString(vRptViews));
        if (parameterManager != null && (forceInit || !paramsImported)) {
            parameterManager.initParamBuff(rptsName, vRptViews);
            parameterManager.importParamValues(rptsName, vRptViews);
            paramsImported = true;
        }
        Tools.logTrace(6, "End of JRptSetEngine.importParamValues().");
    }

    public void prepareRunningEnv(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "JRptSetEngine.prepareRunningEnv()..., rptNames: "
                            + Tools.toString(rptsName) + " viewNames: "
                            + Tools.toString(vRptViews));
        }
        prepareRunningEnv(null, rptsName, vRptViews);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareRunningEnv(ParamDesc[] pds, String[] rptsName,
            Vector[] vRptViews) throws JRScheduleException {
        long start = 0L;
        if (JRLog.isTrace(6)) {
            start = System.currentTimeMillis();
            JRLog.trace(6,
                    "JRptSetEngine.prepareRunningEnv()..., pds: "
                            + Tools.toString(pds) + " rptNames: "
                            + Tools.toString(rptsName) + " viewNames: "
                            + Tools.toString(vRptViews));
        }

        notifyScheduleListener(4);
        if (parameterManager == null) {
            return;
        }

        parameterManager.initParamBuff(pds, rptsName, vRptViews);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "init param buff, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        parameterManager.importParamValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "import param values values, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        if (!isRsd()) {
            parameterManager.genValidValues(getParamValues(), getParamFile(),
                    getParamValueDescs());
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "gen valid values, cost time: "
                        + (System.currentTimeMillis() - start) + "[ms]");
            }
        }

        parameterManager.setValidValues();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set valid values, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "prepareRunningEnv, cost time: "
                    + (System.currentTimeMillis() - start) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareRunningEnv().");
        }
    }

    public void prepareParamBuff(Hashtable param) throws JRScheduleException {
        if (parameterManager == null) {
            return;
        }
        parameterManager.prepareParamBuff(param);
    }

    public void notifyChangedParameter(String[] changedFields) {
        if (parameterManager == null) {
            return;
        }
    }

    public void setLimitedRecNum(int iNum) {
        if (getEngineEnv() != null) {
            getEngineEnv().setLimitedRecordNumber(iNum);
        }
    }

    public int getLimitedRecNum() {
        return getEngineEnv().getLimitedRecordNumber();
    }

    public String[] getUsedDataSetNames() {
        Vector vNames = new Vector();
        Enumeration em = rptSetCenter.getAllDataSetName();
        int nCount = 0;
        while (em.hasMoreElements()) {
            vNames.addElement(em.nextElement());
            nCount++;
        }
        return (String[]) vNames.toArray(new String[0]);
    }

    public String[] getAvailableDrillMappingName(String sRptName, JetRptObject o) {
        String[] sAllGroupFieldName = null;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getAvailableDrillMappingName..., rptName: "
                    + sRptName + " o: " + o);
        }

        JetRptDataSet dataset = null;
        DataContainerLogic containLogic = ObjectLogicFactory
                .getDataContainerLogic();

        IDataContainer container = containLogic.getDataContainer(o, true);
        dataset = (JetRptDataSet) containLogic.getUsedDataSet(container);
        if (dataset == null) {
            Tools.logTrace(6, "data set is null.");
            return null;
        }

        if (o instanceof JetRptCTHdDBField) {
            sAllGroupFieldName = getAllAvailableGroupFieldName(dataset);

            sAllGroupFieldName = excludeColumnName((JetRptCTHdDBField) o,
                    sAllGroupFieldName);
        } else {
            JetRptObject parent = o;

            // climb up to the enclosing group panel
            do {
                if ((parent == null)
                        || (parent instanceof JetRptGroupPanel)
                        || (parent instanceof JetRptDetailPanel)
                        || (parent instanceof JetRptTableDetail)) {
                    return sAllGroupFieldName;
                }
                parent = (JetRptObject) parent.getParent();
            } while ((parent instanceof JetRptReport)
                    || !(parent instanceof JetRptGroupPanel));

            sAllGroupFieldName = getAllAvailableGroupFieldName(dataset);

            sAllGroupFieldName = excludeGroupField(
                    (JetRptGroupPanel) parent, sAllGroupFieldName);
        }

        return sAllGroupFieldName;
    }

    private String[] excludeGroupField(JetRptGroupPanel gp,
            String[] sAllGroupFieldName) {
        Vector gb = new Vector();
        String sGroupName = null;
        if (gp.groupBy.isChangeByOther()) {
            sGroupName = gp.groupBy.getChangeByObjectName();
        } else {
            sGroupName = ((JetColumnName) gp.groupBy).get();
        }

        Vector vCurrentGBFields = collectGroupByFields(gp, new Vector());
        Vector vParents = collectParentGroupNames(gp);

        if ((vCurrentGBFields.size() == 0)
                || !vCurrentGBFields.contains(sGroupName)
                || ((vCurrentGBFields.contains(sGroupName)) && (vParents
                        .contains(sGroupName)))) {
            for (int j = 0; j < sAllGroupFieldName.length; j++) {
                if (sGroupName.compareTo(sAllGroupFieldName[j]) != 0) {
                    gb.addElement(sAllGroupFieldName[j]);
                }
            }
        }
        return (String[]) gb.toArray(new String[0]);
    }

    private Vector collectGroupByFields(JetRptGroupPanel gp, Vector vGBFields) {
        Vector children = gp.getChildren();
        IDataContainer df = null;
        SimpleComponentLogic sclogic = ObjectLogicFactory
                .getSimpleComponentLogic();

        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            if ((child instanceof IDataContainer)) {
                df = (IDataContainer) child;
                Vector vDbFields = getDbFields(df);
                for (int j = 0; j < vDbFields.size(); j++) {
                    String gbField = sclogic
                            .getGroupByFld(
                                    (JetRptDBField) vDbFields.elementAt(j),
                                    getUniverse());
                    if ((gbField != null) && (gbField.trim().length() != 0)) {
                        vGBFields.add(gbField.toUpperCase());
                    }
                }
            } else if ((child instanceof JetRptGroupPanel)) {
                vGBFields = collectGroupByFields((JetRptGroupPanel) child,
                        vGBFields);
            }

        }

        return vGBFields;
    }

    private Vector getDbFields(IDataContainer df) {
        Vector children = df.getChildren();
        Vector vDbFields = new Vector();
        JetRptObject child = null;
        for (int i = 0; i < children.size(); i++) {
            child = (JetRptObject) children.elementAt(i);
            if ((child instanceof JetRptDBField)) {
                vDbFields.add(child);
            }
        }
        return vDbFields;
    }

    private Vector collectParentGroupNames(JetRptGroupPanel gp) {
        Vector parentGroups = new Vector();
        JetRptObject parent = (JetRptObject) gp.getParent();
        while (parent != null) {
            if ((parent instanceof JetRptGroupPanel)) {
                String sParentGroup = null;
                if (((JetRptGroupPanel) parent).groupBy.isChangeByOther()) {
                    sParentGroup = ((JetRptGroupPanel) parent).groupBy
                            .getChangeByObjectName();
                } else {
                    sParentGroup = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy)
                            .get();
                }
                parentGroups.add(sParentGroup.toUpperCase());
            }
            parent = (JetRptObject) parent.getParent();
        }

        return parentGroups;
    }

    private String[] excludeColumnName(JetRptCTHdDBField field,
            String[] sAllGroupFieldName) {
        Vector gb = new Vector();
        for (int j = 0; j < sAllGroupFieldName.length; j++) {
            if (field.columnName.get().compareTo(sAllGroupFieldName[j]) != 0) {
                gb.addElement(sAllGroupFieldName[j]);
            }
        }
        return (String[]) gb.toArray(new String[0]);
    }

    public String[] getDbFieldPass1FormulaNames(String sDataSetName) {
        if (JRLog.isTrace(6)) {
            JRLog
                    .trace(6,
                            "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: "
                                    + sDataSetName);
        }

        DataSetCenter dataSetCenter = rptSetCenter
                .getDataSetCenter(sDataSetName);
        String[] sInterestedFmls = dataSetCenter
                .getDbFieldPass1FormulaNames();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getDbFieldPass1FormulaNames(). return "
                            + Tools.toString(sInterestedFmls));
        }
        return dataSetCenter.getDbFieldPass1FormulaNames();
    }

    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        if ((dataSet == null)
                || "virtual\u0007dataset\u0007name".equals(dataSet.getName())) {
            return new String[0];
        }
        Vector sAllAvailableGroupFieldName = new Vector();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "dataSet: " + dataSet);
        }
        JetUUniverse univ = getUniverse();
        if (univ == null) {
            return (String[]) sAllAvailableGroupFieldName
                    .toArray(new String[0]);
        }
        KeyDataSourceQuery keyQuery = ScheduleTools
                .getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), univ);

        if (keyQuery == null) {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "can't get data source query info for data set: "
                        + dataSet.getName());
            }
            return (String[]) sAllAvailableGroupFieldName
                    .toArray(new String[0]);
        }
        String dataSourceName = keyQuery.getDataSourceName();
        String queryName = keyQuery.getQueryName();
        Vector availableEntitys = getUniverse().getAvailableResourceEntitys(
                dataSourceName, queryName);
        int n = availableEntitys.size();
        for (int i = 0; i < n; i++) {
            JetUResourceEntity entity = (JetUResourceEntity) availableEntitys
                    .elementAt(i);
            if ((entity instanceof JetUDBField)) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            } else if ((entity instanceof JetUFmlQueryField)) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            } else if (((entity instanceof JetUFormula))
                    && (((JetUFormula) entity).canSummary())) {
                sAllAvailableGroupFieldName.addElement(entity
                        .getResourceNameInUpperCase());
            }
        }

        return (String[]) sAllAvailableGroupFieldName
                .toArray(new String[0]);
    }

    public JReportEngine getViewEngine(String sRptName, String sViewName) {
        if (htReportEngine == null) {
            return null;
        }
        JRSReportEngine reptEngine = (JRSReportEngine) htReportEngine
                .get(sRptName);
        if (reptEngine == null) {
            return null;
        }
        return reptEngine.getViewEngine(sViewName);
    }

    private void clearSubReportEngines(String[] rptsName, Vector[] vRptViews) {
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        int size = vReportEngines.size();
        for (int i = 0; i < size; i++) {
            ((JReportEngine) vReportEngines.elementAt(i)).getReportViewCenter()
                    .clearSubEngines();
        }
    }

    private void setUpSubReportEngines(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
        clearSubReportEngines(rptsName, vRptViews);
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        int size = vReportEngines.size();

        String path = getReportSet().getPath();

        for (int i = 0; i < size; i++) {
            SubReportCheckTool subReportTool = new SubReportCheckTool();
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            SubRptLoader loader = new SubRptLoader(this,
                    engine.getReportCenter(), rsdInfo);
            SubReportInfo root = subReportTool.checkSubReportLoop(engine
                    .getReport(), path, loader, rptSetCenter.getExternalEnv(),
                    engine.getRptName());
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            viewCenter.setSubRptInfo(root);

            viewCenter.setUpSubRptInfoMap();
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            JetRptReport report = engine.getReport();
            if (viewCenter.getSubRptInfo() != null) {
                new SubRptShareTool().initSubRptShareInfo(report, viewCenter);
                viewCenter.clearSubRptInfoMap();
            }
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            ReportViewCenter viewCenter = engine.getReportViewCenter();
            SubReportInfo root = viewCenter.getSubRptInfo();
            if (root != null) {
                ITreeIterator iter = new PreOrderIterator(root);
                if (iter.hasNext()) {
                    iter.next();
                }
                while (iter.hasNext()) {
                    SubReportInfo info = (SubReportInfo) iter.next();
                    SubReportInfo pInfo = (SubReportInfo) info.getParent();

                    if (info.isShared()) {
                        viewCenter
                                .initSubReportEngine(this, info, engine, true);
                    } else if (pInfo.isRoot()) {
                        viewCenter.initSubReportEngine(this, info, engine,
                                false);
                    } else {
                        pInfo.getSubRptViewEngine()
                                .getReportViewCenter()
                                .initSubReportEngine(this, info, engine, false);
                    }
                }
            }
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            engine.getReportViewCenter().setUpSubRptShareMap();
        }

        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            JSubRptSetEngine[] subRptEngines = engine.getReportViewCenter()
                    .getAllSubRptSetEngine();
            for (int j = 0; j < subRptEngines.length; j++) {
                subRptEngines[j].asyncronizedSetPriority(getPriority());
            }
        }
    }

    private void initSubReportEngines(String[] rptsName, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.initSubReportEngine()..., rptName: "
                    + Tools.toString(rptsName) + " vRptViews: "
                    + Tools.toString(vRptViews));
        }

        Object locker = isDhtmlInteract() ? null : getPriorityLocker();
        if (locker == null) {
            setUpSubReportEngines(rptsName, vRptViews);
        } else {
            synchronized (locker) {
                setUpSubReportEngines(rptsName, vRptViews);
            }
        }
        viewEngineMap.clear();
        Tools.logTrace(6, "End of JRptSetEngine.initSubReportEngine().");
    }

    private void initRunSubReportEngines(String[] rptsName, Vector[] vRptViews) {
        Tools.logTrace(6, "initRunSubReportEngine ...");
        Vector vReportEngines = getReportViewEngines(rptsName, vRptViews);
        List ids = new ArrayList(4);
        int size = vReportEngines.size();
        for (int i = 0; i < size; i++) {
            JReportEngine engine = (JReportEngine) vReportEngines.elementAt(i);
            SubReportInfo root = engine.getReportViewCenter().getSubRptInfo();
            if (root != null) {
                ITreeIterator iter = new PreOrderIterator(root);
                if (iter.hasNext()) {
                    iter.next();
                }
                while (iter.hasNext()) {
                    SubReportInfo info = (SubReportInfo) iter.next();
                    JSubReportEngine subRptViewEngine = info
                            .getSubRptViewEngine();
                    JSubRptSetEngine subRptSetEngine = info
                            .getSubRptSetEngine();
                    if (!ids.contains(subRptSetEngine)) {
                        ids.add(subRptSetEngine);
                    }
                    subRptViewEngine.initRun();
                    subRptViewEngine.getReportViewCenter().refreshDataSet();
                }
            }
        }
    }

    public JReportEngine getDetailReportViewEngine() {
        if (type != 2) {
            JRLog.error(1,
                    "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");

            return null;
        }
        if ((htReportEngine == null) || (htReportEngine.isEmpty())
                || (htReportEngine.size() != 1)) {
            if (JRLog.isError(1)) {
                JRLog.error(1,
                        "report engine does not exist.");
            }
            return null;
        }
        Enumeration enums = htReportEngine.keys();
        JRSReportEngine engine = (JRSReportEngine) htReportEngine.get(enums
                .nextElement());
        return engine.getViewEngine(engine.getReport()
                .getCurViewName());
    }

    public boolean prepareParamValues(Hashtable param)
            throws JRScheduleException {

        return parameterManager.prepareParamValues(param);
    }

    Map getReportInfo(JetRptReportSet reptSet) {
        Map result = new HashMap();
        String[] reportNames = reptSet.getAllReportsName();
        for (int i = 0; (reportNames != null) && (i < reportNames.length); i++) {
            JetRptReport report = reptSet.getReport(reportNames[i]);

            String[] viewNames = report.getAllViewName();
            Vector viewInfo = new Vector();
            viewInfo.addAll(Arrays.asList(viewNames));

            result.put(reportNames[i], viewInfo);
        }
        return result;
    }

    Vector getDataSetInfo(JetRptReportSet reptSet) {
        Vector vector = new Vector();
        DataSet[] dss = reptSet.getAllDataSet();
        for (int i = 0; (dss != null) && (i < dss.length); i++) {
            vector.addElement(dss[i].getName());
        }
        return vector;
    }

    Map getResultSet(Vector dataSetNames) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()...");

        HashMap resultsets = new HashMap();
        // A null vector yields an empty array, so the method returns an empty map.
        String[] dsNames = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

        for (int i = 0; i < dsNames.length; i++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
            // A data set that needs a refresh is run first. If it still needs a refresh after
            // running, it is left out of the returned map, so callers must not expect one entry
            // per requested name.
            if (dataSetCenter.needRefresh()) {
                runDataSet(dsNames[i], false);

                if (dataSetCenter.needRefresh())
                    continue;
            }
            int qid = dataSetCenter.getRawDataId();
            if (JRLog.isTrace(6))
                JRLog.trace(6, "get result set, dataSetName: " + dsNames[i] + " query id: " + qid);

            ResultSet rs;
            try {
                rs = getDataService().getDataResult(qid);
            } catch (DSException excep1) {
                JRScheduleException excepToThrow = new JRScheduleException(220005, new String[] { dsNames[i] }, excep1);
                throw excepToThrow;
            } catch (JRStopEngineException excep2) {
                JRScheduleException excepToThrow = new JRScheduleException(220005, new String[] { dsNames[i] }, excep2);
                throw excepToThrow;
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "ResultSet: " + rs);
            resultsets.put(dsNames[i], rs);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + resultsets);
        return resultsets;
    }

    /**
     * Gets the bind information of the specified data sets.
     */
    Map getBindInfo(Vector dataSetNames) throws JRScheduleException {
        HashMap rtnValue = new HashMap();
        String[] dsNames = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

        for (int i = 0; i < dsNames.length; i++) {
            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
            // Unlike getResultSet, a data set that needs a refresh is skipped without being run,
            // so only current data sets report bind info.
            if (dataSetCenter.needRefresh())
                continue;
            int qid = dataSetCenter.getRawDataId();
            String[][] bindInfo;
            try {
                bindInfo = getDataService().getBindInfo(qid);
            } catch (DSException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220006, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            }
            rtnValue.put(dsNames[i], bindInfo);
        }
        return rtnValue;
    }

    // -----dealing with subreports-----
    private int collectSubReports(RSDInfo rsdinfo) {
        // a shared subreport set engine is counted only once
        List omittedSubReptEngines = new ArrayList();

        Vector rptViewEngines = getAllReportViewEngines();
        int rptViewEngineCount = rptViewEngines.size();
        for (int i = 0; i < rptViewEngineCount; i++) {
            JReportEngine rptViewEngine = (JReportEngine) rptViewEngines.elementAt(i);
            ReportViewCenter rptViewCenter = rptViewEngine.getReportViewCenter();
            SubReportInfo rootSubRptInfo = rptViewCenter.getSubRptInfo();
            if (rootSubRptInfo == null) // no subreport
                continue;
            // A pre-order walk visits every parent before its children. Each child can therefore
            // read its parent's RSD index, which has already been assigned.
            ITreeIterator subRptInfoIter = new PreOrderIterator(rootSubRptInfo);
            if (subRptInfoIter.hasNext()) {
                SubReportInfo rootSubRptInfo2 = (SubReportInfo) subRptInfoIter.next();
                // The root node of each tree always gets index 0. Subreport nodes take their index
                // from their set engine.
                rootSubRptInfo2.setRSDIndex(0);
            }

            while (subRptInfoIter.hasNext()) {
                SubReportInfo subRptInfo = (SubReportInfo) subRptInfoIter.next();
                SubReportInfo parentInfo = (SubReportInfo) subRptInfo.getParent();

                JetRptSubReport subRptComp = subRptInfo.getSubReport();
                JSubRptSetEngine subRptSetEngine = subRptInfo.getSubRptSetEngine();
                int rsdIndex = subRptSetEngine.getRSDKey();
                subRptInfo.setRSDIndex(rsdIndex);

                String rptName = subRptComp.report.get();
                String rptViewName = subRptComp.view.get();
                String instName = subRptComp.getInstName();
                // Each subreport is registered under its parent's index together with its report,
                // view and instance names.
                rsdinfo.addIndexOfParentIndex(parentInfo.getRsdIndex(), rptName, rptViewName, instName, rsdIndex);

                // A shared engine is added once no matter how often it appears. A non-shared
                // engine is added at every occurrence.
                if (subRptInfo.isShared()) {
                    if (!omittedSubReptEngines.contains(subRptSetEngine))
                        omittedSubReptEngines.add(subRptSetEngine);
                } else
                    omittedSubReptEngines.add(subRptSetEngine);
            } // end while
        } // end for
        // For example, two non-shared subreports plus one shared engine used twice give 3 entries,
        // so the method returns 4.
        return omittedSubReptEngines.size() + 1; // + the one root report
    }

    public int genRSDKey() {
        // Post-increment returns the current key and then advances it. The field starts at 1, so
        // without setRSDKey the first key is 1, and 0 stays with root nodes.
        return rsdKey++;
    }

    public void setRSDKey(int rsdKey) {
        this.rsdKey = rsdKey;
    }

    public int getRSDKey() {
        return rsdKey;
    }

    // -----dealing with high precision-----
    private void collectHighPrecision(RSDInfo info) {
        String[] reportNames = getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            String[] viewNames = getReportEngine(reportNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                RuntimeInfoAgent runtimeInfo = getRuntimeInfo(reportNames[i], viewNames[j]);
                info.setHighPrecision(reportNames[i], viewNames[j], runtimeInfo.isHighPrecision());
            }
        }
    }

    // -----dealing with pictures-----
    private void collectPictureNames(RSDInfo info) {
        String[] reportNames = getReportNames();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(reportNames[i]);
            String[] viewNames = rptEngine.getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                JCommunicator comm = rptEngine.getViewEngine(viewNames[j]).getCommunicator();
                Vector pngs = comm.getListOfPicName();
                info.setPictureNames(reportNames[i], viewNames[j], pngs);
            }
        }
    }

    // -----dealing with parameter form-----
    private void collectParameterForms(RSDInfo info, int rsdIndex, ReportSetCenter rptSetCenter) throws JRScheduleException {
        ReportCenter[] rptCeners = rptSetCenter.getReportCenters();
        if (rptCeners == null)
            return;
        for (int i = 0; i < rptCeners.length; i++) {
            // Only the first view center of each report is consulted for parameter forms.
            ReportViewCenter rptViewCenter = rptCeners[i].getReportViewCenters()[0];
            JReportEngine rptViewEngine = rptViewCenter.getReportViewEngine();
            String rptName = rptCeners[i].getRptName();
            Vector formNames = rptViewCenter.getAllParamFormInstNames();
            String[] formNameArray = formNames == null ? null : (String[]) formNames.toArray(new String[0]);
            // Reports with no parameter form are skipped, so no form names are recorded for them.
            if (formNameArray == null || formNameArray.length == 0)
                continue;
            info.setParameterFormNames(rsdIndex, rptName, formNameArray);
            for (int j = 0; j < formNameArray.length; j++) {
                ParameterInteractiveModeEnv env = rptViewEngine.getParameterFormEnv(formNameArray[j]);
                // Forms without an environment, or with no parameters, contribute names but no
                // values.
                if (env == null)
                    continue;
                Hashtable paramDescs = env.getAllParameters(false);
                if (paramDescs == null || paramDescs.isEmpty())
                    continue;
                Set names = paramDescs.keySet();
                for (Iterator iter = names.iterator(); iter.hasNext();) {
                    String paramName = (String) iter.next();
                    ParamDesc pd = (ParamDesc) paramDescs.get(paramName);
                    String[] values = toValueStrings(pd);
                    // A parameter whose value converts to nothing is not recorded.
                    if (values == null)
                        continue;
                    info.setParameterFormValue(rsdIndex, rptName, formNameArray[j], paramName, values);
                }
            }
        }
    }

    // -----dealing with filter control-----
    private void collectFilterControls(RSDInfo info, int rsdIndex, ReportSetCenter rptSetCenter) throws JRScheduleException {
        ReportCenter[] rptCenters = rptSetCenter.getReportCenters();
        if (rptCenters == null)
            return;
        BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < rptCenters.length; i++) {
            ReportViewCenter rptViewCenter = rptCenters[i].getReportViewCenters()[0];
            rptViewCenter.getReportViewEngine();
            String rptName = rptCenters[i].getRptName();
            JetRptReport rpt = rptCenters[i].getReport();
            Vector filterControls = new Vector();
            componentLogic.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, filterControls);
            // Reports without filter controls get no entry at all.
            if (filterControls.isEmpty()) // no filter control found
                continue;
            String[] compNames = new String[filterControls.size()];
            for (int j = 0; j < filterControls.size(); j++) {
                JetRptFilterControl comp = (JetRptFilterControl) filterControls.get(j);
                compNames[j] = comp.getInstName();
                IOnScreenFilterValue screenValue = rptViewCenter.getOnScreenFilterValue(comp);
                // Every control name is recorded, but a value is stored only when an on-screen
                // value exists.
                if (screenValue != null)
                    info.setFilterControlValue(rsdIndex, rptName, compNames[j], screenValue);
            }
            info.setFilterControlNames(rsdIndex, rptName, compNames);
        }

    }

    // converts the parameter value(s) to strings
    private String[] toValueStrings(ParamDesc paramDesc) {
        DbValue value = paramDesc.getValue();
        DbValue[] values;
        // An fArray is unwrapped into its elements. Any other value is treated as a single-element
        // array.
        if (value instanceof fArray) {
            values = ((fArray) value).value;
        } else {
            values = new DbValue[1];
            values[0] = value;
        }
        // A null or empty element array returns null, which callers use as the signal to skip the
        // parameter.
        if (values == null || values.length == 0) {
            return null;
        }
        String[] ret = new String[values.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = values[i].toString();
        }
        return ret;
    }

    private boolean canApplyNLS = false;

    private boolean canSummary = false;

    private String asyncronizedSetPriority;

    private String applyStyleNls;

    private boolean buildRawQuery = false;

    private String applyNLSorDynamicStyle;

    // === column security check ============

    private int rsdKey = 1;

    private JDenyListProvider doCLS;

    Map getCLSInfo(JetRptReportSet rptSet) throws JRScheduleException {
        HashMap clsInfo = new HashMap();
        Vector allDatasets = getDataSetInfo(rptSet);
        String[] dsNames = allDatasets == null ? null : (String[]) allDatasets.toArray(new String[allDatasets.size()]);
        // With no data sets there is nothing to secure, and an empty map is returned.
        if (dsNames == null || dsNames.length == 0)
            return clsInfo;

        String[] viewNames = rptSet.getAllReportsName();
        // Entry i holds the view names of the report named at index i of viewNames. The two arrays
        // are passed together and must stay parallel.
        Vector[] viewsName = new Vector[viewNames.length];
        for (int i = 0; i < viewNames.length; i++) {
            JetRptReport rpt = rptSet.getReport(viewNames[i]);
            String[] rptViewNames = rpt.getAllViewName();
            viewsName[i] = new Vector();
            viewsName[i].addAll(Arrays.asList(rptViewNames));
        } // end for

        for (int i = 0; i < dsNames.length; i++) {
            JetRptDataSet dataSet = getReportSet().getDataSet(dsNames[i]);
            JColumnSecurityContainer csc;
            try {
                csc = new JColumnSecurityContainer(getUniverse(), dataSet, this, viewNames, viewsName);
            } catch (JSecurityEntryException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (JPermissionLinkException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (JPolicyLinkException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (NotOwnerException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            } catch (ACLException excep) {
                JRScheduleException excepToThrow = new JRScheduleException(220073, new String[] { dsNames[i] }, excep);
                throw excepToThrow;
            }
            CLSInfo columnSecurity = new CLSInfo(csc.doCLS(), csc.denyAllColumns(), csc.getDeniedColumns());
            clsInfo.put(dsNames[i], columnSecurity);
        } // end for dsNames
        return clsInfo;
    }

    // -----dealing with cubequery-----

    // collects the denied business logic columns of all data sets
    private void collectDeniedBLColumns(RSDInfo info) throws DSException {
        String[] reportNames = getReportNames();
        ArrayList blList = new ArrayList();
        for (int i = 0; i < reportNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(reportNames[i]);
            String[] viewNames = rptEngine.getViewNames();
            for (int j = 0; j < viewNames.length; j++) {
                ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(viewNames[j]);
                JSubReportEngine[] subEngines = rptViewCenter.getAllSubReportEngine();
                // Index -1 stands for the view's own report engine. Indexes 0 and up stand for its
                // subreport engines.
                for (int k = -1; k < subEngines.length; k++) {
                    JReportEngine re = null;
                    if (k == -1) {
                        // The top-level engine is taken only once, from the first view of the
                        // first report. Every other view contributes only its subreport engines.
                        if (i > 0 || j > 0)
                            continue;
                        re = rptViewCenter.getReportViewEngine();
                    } else
                        re = subEngines[k];
                    ReportSetCenter rsc = re.getRptSetEngine().getReportSetCenter();
                    String[] dsNames = rsc.getDataSetNames();
                    for (int l = 0; l < dsNames.length; l++) {
                        DataSetCenter dsc = rsc.getDataSetCenter(dsNames[l]);

                        // Each data set is passed on for collection; duplicates are dropped there.
                        collectBusinessLogic(blList, dsc.getDataSet());
                    }
                }
            }
        }
        // Each business logic is checked against both permission values.
        int[] actions = new int[] { 1, 2, };
        for (Iterator it = blList.iterator(); it.hasNext();) {
            KeyBusinessLogic kbl = (KeyBusinessLogic) it.next();
            for (int j = 0; j < actions.length; j++) {
                String[] columnNames = getDeniedBLColumns(kbl, actions[j]);
                // Actions that deny no columns are not recorded.
                if (columnNames == null || columnNames.length <= 0)
                    continue;
                info.setDeniedBLNames(actions[j], kbl.getDataSourceName(), kbl.getUBVName(), columnNames);
            }
        }

    }

    private void collectNLSManager(RSDInfo info) {
        info.setNLSManager(getNLSManager());
    }

    private void collectBusinessLogic(List blList, DataSet dataSet) {

        int dataResType = dataSet.getDataResourceType();

        // Only data sets of resource type 2 are collected. All other types are ignored.
        if (dataResType != 2)
            return;

        String dataSourceName = dataSet.getDataSourceName();
        String ubvName = dataSet.getBlName();
        KeyBusinessLogic kbl = new KeyBusinessLogic(dataSourceName, ubvName);
        // Duplicate detection relies on KeyBusinessLogic equality, so each data source and
        // business view pair is listed once.
        if (!blList.contains(kbl))
            blList.add(kbl);
    }

    private String[] getDeniedBLColumns(KeyBusinessLogic kbl, int permission) throws DSException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., kbl: " + kbl + " permission: " + permission);

        JetUUniverse universe = getUniverse();
        UnifiedBusinessView ubv = universe.getBV(kbl.getDataSourceName(), kbl.getUBVName());
        // A missing business view yields an empty array rather than null, so callers can test the
        // length alone.
        if (ubv == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "can't find bl, return array of zero length.");
            return new String[0];
        }

        // check column security
        Vector qualifedNames = ResourceTool.getBusinessLogicResorceNames(universe, kbl.getDataSourceName(), kbl.getUBVName());
        if (qualifedNames == null || qualifedNames.isEmpty()) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "can't find any bl qualified names from bl, return array of zero length.");
            return new String[0];
        }

        ArrayList deniedCols = new ArrayList();
        AccessController ac = getAccessController(ubv);
        for (int j = 0; j < qualifedNames.size(); j++) {
            String resourceName = (String) qualifedNames.elementAt(j);
            try {
                if (!ac.hasPermission(resourceName, permission)) {
                    deniedCols.add(resourceName);
                }
            }
            catch (InvalidResource excep) {
                Tools.logTrace(4, excep);
                deniedCols.add(resourceName);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: " + deniedCols);
        return (String[]) deniedCols.toArray(new String[deniedCols.size()]);
    }

    public RSDInfo genRSDInfo() throws JRScheduleException {
        // Delegates with a null map and false.
        return genRSDInfo((Map) null, false);
    }

	private String catalogName = null;

	private Map engineProperties = null;

	private String rptSetPath;

	private String resourcePath;

	private Hashtable resourceTable;

	private boolean initialized = false;

	private boolean stopped = false;

	private boolean cleared = false;

	private List engineList = null;

	private boolean finished = false;

	// disabled engines, keyed by id, each value a Vector
	private Hashtable disabledEngines;

	/**
	 * Generates the RSDInfo of this report set and of the report sets of its sub reports.
	 * @param pRSEMap receives the report set engines keyed by their RSD key, may be null.
	 * @param pPLS whether an RSDBurstingInfo is generated.
	 * @return RSDInfo.
	 * @see RSDInfo
	 * @throws JRScheduleException
	 */
	public RSDInfo genRSDInfo(Map pRSEMap, boolean pPLS) throws JRScheduleException
	{	
		Tools.logTrace(6,"JRptSetEngine.genRSDInfo()...");

		if (this.disabledEngines!=null)
		{
			// Works on a copy whose lists are cloned Vectors, so whatever the next two calls do to
			// the map or its lists never reaches this.disabledEngines.
			HashMap localDisabledEngines = new HashMap();
			String sId;
			Iterator it = this.disabledEngines.keySet().iterator();
			while(it.hasNext())
			{
				sId = (String)it.next();
				localDisabledEngines.put(sId, ((Vector)this.disabledEngines.get(sId)).clone());
			}
			// Disabled engines are released only for on-demand reports; the wait below runs in
			// both cases.
			if (isOnDemandReport())
			{
				this.getOndemandLastPage(localDisabledEngines);
			}			
			this.waitRunFinished(localDisabledEngines);
		}
		
		if (pRSEMap != null)
		{
			// index of main report must be 0
			pRSEMap.put(new Integer(0), this);
		}		
		
		// names of the shared sub report sets already added
		Vector rptSets = new Vector();
		// pPLS true must yield an RSDBurstingInfo; genRSDBurstingInfo casts the result.
		RSDInfo rsdInfo = (pPLS ? new RSDBurstingInfo() : new RSDInfo());
		// The number of report sets is set before any slot is filled.
		rsdInfo.setRptSetSize(this.collectSubReports(rsdInfo));
		rsdInfo.setRptSetName(this.rptSetCenter.getRptSetName(), 0);
		JetRptReportSet origRS = shrinkRSDRptSet(); 
		this.putBorwseSortFilter(origRS);
		this.putFilterControlValues(origRS);
		rsdInfo.setRptSet(origRS, 0);

		rsdInfo.setReportInfo(getReportInfo(origRS), 0);
		// The data set info is built once and reused for the result set and bind info of the same
		// slot.
		Vector dataSetInfo = getDataSetInfo(origRS);
		rsdInfo.setDataSetInfo(dataSetInfo, 0);
		rsdInfo.setResultSet(getResultSet(dataSetInfo), 0);
		rsdInfo.setBindInfo(getBindInfo(dataSetInfo), 0);
		rsdInfo.setUserId(this.getUserName());
		this.collectNLSManager(rsdInfo);
		rsdInfo.setCLSInfo(getCLSInfo(origRS), 0);
		try
		{
			this.collectDeniedBLColumns(rsdInfo);
		}
		catch (DSException e)
		{
			// A data source failure is traced at level 4 and rethrown as a JRScheduleException, so
			// genRSDInfo only throws that type.
			JRScheduleException se = new JRScheduleException(e);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, se);
			}
			throw se;
		}
		this.collectHighPrecision(rsdInfo);
		this.collectParameterForms(rsdInfo, 0, this.rptSetCenter);
		this.collectFilterControls(rsdInfo, 0, this.rptSetCenter);
		rsdInfo.setLocale(this.getLocale());
		this.collectPictureNames(rsdInfo);
		
		Vector rptEngines = getAllReportViewEngines();
		int size = rptEngines.size();
		// The unshrunk report sets, main first, are gathered for the image mapping table.
		// contains() means each one appears once.
		List origRSList = new ArrayList();
		origRSList.add(this.getReportSet());
		for (int i = 0; i < size; i++)
		{
			JReportEngine jre = (JReportEngine)rptEngines.elementAt(i);
			
			SubReportCheckTool subRptCheckTool = new SubReportCheckTool();
			String subRptName = jre.getRptName();
			SubRptEngineLoader subRptLoader = new SubRptEngineLoader(jre); 
			jre.getReport();
			SubReportInfo subRptInfo = null;
			// A NullPointerException here leaves subRptInfo null, and that report's sub reports
			// are skipped.
			try {
				subRptInfo = subRptCheckTool.checkSubReportLoop(this.getReportSet().getReport(subRptName), null, subRptLoader, rptSetCenter.getExternalEnv(), subRptName);
			}catch(NullPointerException e)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, e);
				}
			}
			if (subRptInfo == null)
				continue;
			ITreeIterator itor = new PreOrderIterator(subRptInfo);
			if(itor.hasNext())
			itor.next(); // The first sub report in the iterator is main report, skip it.
			while (itor.hasNext())
			{
				SubReportInfo subReportInfo = (SubReportInfo)itor.next();
			
					String subReportSetName0 = subReportInfo.getSubRptSetName();
					JSubRptSetEngine jsre = subReportInfo.getSubRptSetEngine();
					JetRptReportSet subReportSet = jsre.getReportSet();
					if (!origRSList.contains(subReportSet))
					{
						origRSList.add(subReportSet);
					}
					// Shared report sets are written once, keyed by name in rptSets. Non-shared
					// ones are written each time they occur in the tree, so a later write to the
					// same RSD key replaces an earlier one.
					if (jsre.isShared())
					{
						if (!rptSets.contains(subReportSetName0))
						{
							rptSets.addElement(subReportSetName0);
							ReportSetCenter rsc = jsre.getReportSetCenter();
							int rsdKey = jsre.getRSDKey();
							rsdInfo.setRptSetName(rsc.getRptSetName(), rsdKey);
							JetRptReportSet rs = jsre.shrinkRSDRptSet();
							jsre.putBorwseSortFilter(rs);
							this.putFilterControlValues(rs);
							rsdInfo.setRptSet(rs, rsdKey);
							rsdInfo.setReportInfo(jsre.getReportInfo(rs), rsdKey);
							Vector subDataSetInfo =jsre.getDataSetInfo(rs);
							rsdInfo.setDataSetInfo(subDataSetInfo, rsdKey);
							rsdInfo.setResultSet(jsre.getResultSet(subDataSetInfo), rsdKey);						
							rsdInfo.setBindInfo(jsre.getBindInfo(subDataSetInfo), rsdKey);
							rsdInfo.setCLSInfo(jsre.getCLSInfo(rs), rsdKey);

							this.collectParameterForms(rsdInfo, rsdKey, rsc);
							this.collectFilterControls(rsdInfo, rsdKey, rsc);

							if (pRSEMap != null)
							{
								pRSEMap.put(new Integer(rsdKey), jsre);
							}
						}
					}
					else
					{
						ReportSetCenter rsc = jsre.getReportSetCenter();
						int rsdKey = jsre.getRSDKey();
						rsdInfo.setRptSetName(rsc.getRptSetName(), rsdKey);
						JetRptReportSet rs = jsre.shrinkRSDRptSet();
						jsre.putBorwseSortFilter(rs);
						this.putFilterControlValues(rs);
						rsdInfo.setRptSet(rs, rsdKey);
						rsdInfo.setReportInfo(jsre.getReportInfo(rs), rsdKey);
						Vector subDataSetInfo = jsre.getDataSetInfo(rs);
						rsdInfo.setDataSetInfo(subDataSetInfo, rsdKey);
						rsdInfo.setResultSet(jsre.getResultSet(subDataSetInfo), rsdKey);
						rsdInfo.setBindInfo(jsre.getBindInfo(subDataSetInfo), rsdKey);
						rsdInfo.setCLSInfo(jsre.getCLSInfo(rs), rsdKey);

						this.collectParameterForms(rsdInfo, rsdKey, rsc);
						this.collectFilterControls(rsdInfo, rsdKey, rsc);

						if (pRSEMap != null)
						{
							pRSEMap.put(new Integer(rsdKey), jsre);
						}
					}
		  } // The end of subrpt 's for loop 
		} // The end of reportViewEngine.
		// NLS is applied to the object returned by deepDupWithName, not to getUniverse() itself.
		rsdInfo.setUniverse(this.dupLocalizedUniverse());
		rsdInfo.setNLSApplyParam(this.getNLSParam());
		
		Map paramDisplayValues = this.getParameterDisplayValues();
		rsdInfo.setParameter(paramDisplayValues);

		// Image mappings come from the unshrunk report sets, not the shrunk copies stored in the
		// RSDInfo.
		rsdInfo.setImgMappingTable(this.collectImgMappingTable((JetRptReportSet[])origRSList.toArray(new JetRptReportSet[0])));

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);
		}

		return rsdInfo;
	}

	private JetUUniverse dupLocalizedUniverse()
	{
		JetUUniverse universe = getUniverse();

		if (universe != null)
		{
			// The file name is read before duplication and set again on the duplicate as a File.
			String fileName = universe.getFullFileName();

			universe = (JetUUniverse) universe.deepDupWithName();

			if (fileName != null)
			{
				universe.setFullFileName(new File(fileName));
			}

			try
			{
				universe.applyNLS(getLocale());
			}
			catch (IOException ie)
			{	
				if(JRLog.isTrace(4)) 
				{
					JRLog.trace(4, ie);
				}
			}
		}		
		return universe;
	}

	private Hashtable collectImgMappingTable(JetRptReportSet[] rses)
	{
		Hashtable newImgMappingTable = new Hashtable();
		String path = this.rptSetCenter.getCatLevelResourcePath();
		// A null resource path becomes an empty File path.
		File catDir = new File((path == null) ? "" : path);
		for (int i=0; i<rses.length; i++)
		{
			Hashtable oldImgMappingTable = JReportUtil.getImgMappingTable(rses[i],
				catDir, this.getEngineEnv().getResourceStore().getMemoryStore());

			if (oldImgMappingTable != null)
			{
				// putAll lets a later report set replace an earlier one's entry on the same key,
				// so sub report sets win over the main one.
				newImgMappingTable.putAll(oldImgMappingTable);
			}
		}
		return newImgMappingTable;
	}

	private void setImgMappingTables(JetRptReportSet[] rses, Hashtable oldImgMappingTable)
	{
		for (int i=0; i<rses.length; i++)
		{
			JReportUtil.setImgMappingtable(rses[i], oldImgMappingTable);
		}
	}

	/**
	 * Collects the display values of the external parameters and of the valid parameter values.
	 * The key of the map is the upcased parameter name, the value is a String[].
	 * @return Map, or null if no value is found.
	 */
	private Map getParameterDisplayValues()
	{
		HashMap resultParams = new HashMap();
		if (parameterManager != null)
		{
			Vector params = this.getParameters();
			if (params != null && !params.isEmpty())
			{
				ParamDesc param;
				String paramName;
				String[] vs;
				for (Iterator is = params.iterator();is.hasNext();)
				{
					param = (ParamDesc)is.next();
					// Keys of the result are upcased parameter names.
					paramName = param.getName().toUpperCase();
					if (parameterManager.isExtParameter(paramName))
					{
						vs = this.getDisplayValues(param);
						param.getDisplayValues(this.getLocale());
						if (vs != null && vs.length > 0)
						{
							resultParams.put(paramName, vs);
						}
					}					
				}
			}
		}
		Map validParamValues = this.getValidParamValues();

		if (validParamValues != null && !validParamValues.isEmpty())
		{
			Hashtable definedParams = parameterManager.getParamBuff();
			if (definedParams == null)
			{
				definedParams = new Hashtable();
			}

			String[] vs;
			String paramName;

			for (Iterator is = validParamValues.keySet().iterator(); is.hasNext();)
			{
				paramName = (String)is.next();
				// Values already taken from external parameters win; a valid parameter value with
				// the same name is ignored.
				if (resultParams.containsKey(paramName))
				{
					continue;
				}				
				vs = this.getUserInputValues((ParameterValueDesc)validParamValues.get(paramName), (ParamDesc)definedParams.get(paramName));
				if(vs != null)
				{
					resultParams.put(paramName, vs);
				}
			}
		}		
		// Callers get null, never an empty map.
		return resultParams.isEmpty() ? null : resultParams;
	}

	private String[] getUserInputValues(ParameterValueDesc valueDesc, ParamDesc definedParamValueDesc)
	{
		UserInput[] userInputValue = valueDesc.getUserInputValue();
		if (userInputValue == null)
		{
			return null;
		}

		String[] ve = new String[userInputValue.length];
		for (int i = 0; i < userInputValue.length; i++)
		{
			// One expression among the inputs replaces the whole array with the defined
			// parameter's display values, discarding the inputs already copied. An empty input
			// array gives an empty array, not null.
			if (userInputValue[i].isExpression())
			{
				ve = getDisplayValues(definedParamValueDesc);
				break;
			}
			else
			{
				ve[i] = userInputValue[i].getUserInput();
			}
		}

		return ve;
	}

	/**
	 * Get the display values of the parameter's current value.
	 * @param paramValue
	 * @return the display values, or null if there is none.
	 */
	private String[] getDisplayValues(ParamDesc paramValue)
	{
		String[] result = null;

		if (paramValue.isMultipleValue())
		{
			if (paramValue.isAllSelected())
			{
				// All-selected takes precedence over the parameter's actual value.
				result = new String[]{"\007"}; // all values selected.
			}
			else
			{
				result = paramValue.getMultiDisplayValue((fArray) paramValue.getValue(), this.getLocale());
			}
		}
		else
		{
			// A single value that displays as null gives null.
			String s = paramValue.getDisplayValue(paramValue.getValue(), this.getLocale());
			if (s != null)
			{
				result = new String[]{s};
			}
		}

		return result;
	}

	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException
	{
		Tools.logTrace(6,"JRptSetEngine.genRSDBurstingInfo()...");

		HashMap rseMap = new HashMap();
		// genRSDInfo fills rseMap with this engine at key 0 and each sub report set engine at its
		// RSD key; initPLS needs that map.
		RSDBurstingInfo rsdinfo = (RSDBurstingInfo)genRSDInfo(rseMap, true);
		try
		{
			rsdinfo.initPLS(rseMap);
		} 
		catch (JRStopEngineException e)
		{
			// Both failure kinds are wrapped with the same code.
			throw new JRScheduleException(220079, e);
		}
		catch (DSException e)
		{
			throw new JRScheduleException(220079, e);
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6,"End of JRptSetEngine.genRSDBurstingInfo(), return: " + rsdinfo);
		}
		
		return rsdinfo;
	}

	private List getGroupNames(Group subGroup, int areaIndex)
	{
		List dataSetCenters = new ArrayList();
		
		// Calls fetchGroup at most areaIndex times and stops at the first GroupEnd; with areaIndex
		// 3 and a GroupEnd on the second fetch, one name is returned.
		if (areaIndex <= 0)
		{
			return dataSetCenters;
		}
		
		Group fetchGroup;
		
		for (int i = 0; i < areaIndex; i++)
		{
			fetchGroup = subGroup.fetchGroup();
			if (fetchGroup instanceof GroupEnd)
			{
				break;
			}
			
			dataSetCenters.add(fetchGroup.getGroupName());
		}
		
		return dataSetCenters;
	}

	/**
	 * Get rptset level default javaformula.
	 * @param name
	 * @return JavaFormula for rpt set level
	 * @throws JRScheduleException
	 */
	public JavaFormula buildJavaFormula(String name) throws JRScheduleException
	{
		JavaFormula jf = ReportTools.loadJavaFormula(name, this.getUniverse()); 
		Hashtable tempParamsBuf = null;
		Hashtable javaParamValues = getParamsBuffer();
		if (javaParamValues != null && !javaParamValues.isEmpty())
		{
			// Only each ParamDesc's value is passed to the formula, keyed as in the buffer. With
			// no parameters, setParameters gets null.
			tempParamsBuf = new Hashtable(javaParamValues.size());
			Object key;
			for (Enumeration en = javaParamValues.keys();en.hasMoreElements();)
			{
				key = en.nextElement();
				tempParamsBuf.put(key, ((ParamDesc)javaParamValues.get(key)).getValue());
			}
		}
		jf.LOCAL_LANGUAGE(this.getLocale().getLanguage());
		jf.setParameters(tempParamsBuf);
		jf.getSecurityContext().set(this.getSecurityContext());
		String userId = this.getUserName();
		jf.REPORT_NAME(this.getReportSet().getInstName());
		jf.__sys__USERNAME().set(userId);

		return jf;
	}

	public JetRptReport getSubReport(JetRptSubReport subReport) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getSubReport()..., subReport: " + subReport);
		}
		JetRptReport rpt = null;
		Vector rptEngines = getAllReportViewEngines();
		int size = rptEngines.size();
		for (int i = 0; i < size; i++) {
			JReportEngine jre = (JReportEngine)rptEngines.elementAt(i);
			SubReportInfo subRptInfo = jre.getReportViewCenter().getSubRptInfo();
			ITreeIterator itor = new PreOrderIterator(subRptInfo);
			if(itor.hasNext())
			itor.next(); // The first sub report in the iterator is main report, skip it.
			while (itor.hasNext()) {
				SubReportInfo subReportInfo = (SubReportInfo)itor.next();
				JSubReportEngine sre = subReportInfo.getSubRptViewEngine();
				JetRptSubReport rse = subReportInfo.getSubReport();
				// Matches by identity, not equals; the first match is returned, null if none.
				if (subReport == rse) {
					rpt = sre.getReportViewCenter().getReportView();
					return rpt;
				}
			}

		}

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Can't find sub report, subReport: " + subReport);
		}
		return rpt;
	}

	public Vector getParameters(String rptName)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.getParameters()..., rptName: " + rptName);
		}
		// A null name means all parameters.
		String[] rptNames = (rptName == null ? null : new String[]{rptName});
		Vector result =  this.getParameters(rptNames);

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of JRptSetEngine.getParameters()..., return: " + result);
		}
		return result;
	}

	public Vector getParameters(String[] rptNames)
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.getParameters()..., rptNames: " + rptNames);

		Vector parameters = new Vector();

		List lhashtable = null;

		// A null or empty array means all parameters. Any JRScheduleException gives an empty
		// Vector, never null.
		if (rptNames == null || rptNames.length == 0)
		{
			//return all parameters.
			try
			{
				lhashtable = this.getParameterManager().getReportParameters();
			}
			catch (JRScheduleException e)
			{
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return parameters;
			}
		}
		else
		{
			try
			{
				lhashtable = this.parameterManager.getReportParameters(rptNames);
			}
			catch (JRScheduleException e)
			{
				if(JRLog.isTrace(5))
					JRLog.trace(5, e);
				return parameters;
			}
		}

		if(lhashtable != null && !lhashtable.isEmpty())
		{
        	// The list order is kept; nothing is sorted.
        	Vector allParams = new Vector(lhashtable);
        	Tools.logTrace(6, "End of JRptSetEngine.getParameters()..., don't sort, return: " + allParams);
        	return allParams;
		}
		Tools.logTrace(6,"End of JRptSetEngine.getParameters()..., return blank.");
		return parameters;
	}

	/**
	 * getParamterInRpt get the parameters that one report used.
	 * @param rptName the rpt name
	 * @return String[]
	 */
	public String[] getParametersInRpt(String rptName)
	{
		Vector result = new Vector();
		ReportCenter reportCenter = rptSetCenter.getReportCenter(rptName);
		JetUUniverse universe = getUniverse();

		// 1. add the parameters of the bound data sets' queries.
		Vector binddatasets = reportCenter.getBindedDataSet();

		for (int i = 0; i < binddatasets.size(); i++)
		{
			Object key = binddatasets.elementAt(i); // the data set's name.
			DataSet dataset = (DataSet)getReportSet().nameToObject((String)key);
			KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(dataset.getQueryInfo(), universe);
			if (kdsq != null)
			{
				String dataSourceName = kdsq.getDataSourceName();
				String queryName = kdsq.getQueryName();

				try
				{
					String[] params = rptSetCenter.getQueryParamsWithCache(universe, dataSourceName, queryName);
					//add the query's parameters to result.
					if (params != null && params.length > 0)
					{
						for (int j = 0; j < params.length; j++)
						{
							String name = params[j];
							if (!result.contains(name))
							{
								result.addElement(name);
							}
						}
					}
				}
				catch (JRScheduleException e)
				{
					if (JRLog.isTrace(4))
					{
						JRLog.trace(4, e);
					}
				}
			}
			//2. add the data set's own parameters.
			String name = dataset.getName();
			try
			{
				String[] datasetParams = rptSetCenter.getDataSetParamsWithCache(name);
				if (datasetParams != null && datasetParams.length > 0)
				{
					for (int j = 0; j < datasetParams.length; j++)
					{
						String dataSetParamName = datasetParams[j];
						if (!result.contains(dataSetParamName))
						{
							result.addElement(dataSetParamName);
						}
					}
				}

			}
			catch (JRScheduleException e)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, e);
				}
			}
		}
		// View parameters come from the report's current view and are upcased before being added.
		Enumeration viewParamNames = reportCenter.getReportViewCenter(reportCenter.getReport().getCurViewName()).getParameters().keys();
		while (viewParamNames.hasMoreElements())
		{
			String viewParamName = ((String)viewParamNames.nextElement()).toUpperCase();
			if (!result.contains(viewParamName))
			{
				result.addElement(viewParamName);
			}
		}
		Hashtable paramsBuff = getParamsBuffer();
		if (paramsBuff!=null)
		{
			Map engines = new HashMap();
			ParamDesc pd;
			for (int i=0; i<result.size(); i++)
			{
				// The lookup uses each name exactly as collected; only the view parameter names
				// were upcased above.
				pd = (ParamDesc)paramsBuff.get((String)result.get(i));
				if (pd!=null)
				{
					this.collectRelatedParams(engines, paramsBuff, pd);
				}
			}
			// The collected names are replaced by the closure from collectRelatedParams, so names
			// with no ParamDesc in the buffer are dropped and the order is that of a HashMap's key
			// set, not the discovery order. When the buffer is null the raw union is returned
			// instead.
			result.clear();
			result.addAll(engines.keySet()); 
		}
		
		return (String[])result.toArray(new String[result.size()]);
	}

	public Vector getParameters()
	{
		Vector result = new Vector();

		Hashtable paramsBuff = getParamsBuffer();
		if (paramsBuff != null)
		{
			if (!paramsBuff.isEmpty())
			{
				result.addAll(paramsBuff.values());
			}
		}

		return result;
	}

	private void collectRelatedParams(Map engines, Map paramsBuff, ParamDesc pd)
	{
		String name = pd.getName().toUpperCase();
		// The name is put before the imports are walked, so an import cycle ends: if A imports B
		// and B imports A, A is put, B is put, and A is then found and not revisited.
		if(!engines.containsKey(name) )
		{
			engines.put(name, pd);
		}
		
		String bindingName = pd.getBinding();
		if (bindingName!=null && !bindingName.equals(""))
		{
			bindingName = bindingName.toUpperCase(); 
			if(!engines.containsKey(bindingName))
			{
				// A binding parameter is added but not walked further; only import parameters are
				// followed recursively.
				ParamDesc pd0 = (ParamDesc)paramsBuff.get(bindingName);
				if (pd0!=null)
				{
					engines.put(bindingName, pd0);
				}
			}
		}
		
		Vector importNames = pd.getImportParams();
		if (importNames!=null && !importNames.isEmpty())
		{
			String importName;
			ParamDesc pd0;
			for (int i=0; i<importNames.size(); i++)
			{
				importName = ((String)importNames.elementAt(i)).toUpperCase();
				if (!engines.containsKey(importName))
				{
					pd0 = (ParamDesc)paramsBuff.get(importName);
					if (pd0!=null)
					{
						this.collectRelatedParams(engines, paramsBuff, pd0);
					}
				}
			}
		}
	}

	/**
	 * @param datasourceName
	 * @param queryName
	 * @return the names of the parameters used in the query.
	 */
	public Vector getParamNamesUsedInQuery(String datasourceName, String queryName)
	{
		return getMainRptSetEngine().getReportSetCenter().getQueryInfo(this.getUniverse(), datasourceName, queryName).getUsedParameter();
	}

	public ParamDesc[] getInteractParameters()
	{
		List parameters = null;
		
		try
		{
			parameters = getParameterManager().getReportParameters();
		}
		catch (JRScheduleException e)
		{
			if(JRLog.isTrace(5))
				JRLog.trace(5, e);
		}
		// Never returns null; a failure or no parameters gives an empty array.
		return (parameters==null) || parameters.isEmpty() ? new ParamDesc[0] : (ParamDesc[])parameters.toArray(new ParamDesc[0]);
	}

    private boolean cvIExpresstion;

    public ParamDesc[] getAllParameters(ParamDesc[] all)
	    {
	    	// A null input gives null, not an empty array.
	    	if(all == null){
	    		return null;
	    	}
	    	String[] names = new String[all.length];

			for (int n = 0; n < names.length; n++) {
				// Names are upper-cased before lookup, e.g. "pDate" is looked up as "PDATE".
				names[n] = all[n].getName().toUpperCase();
			}
	    	// The result holds whatever the manager returns for these names, so its length can
	    	// differ from the input array.
	    	Vector params = this.getParameterManager().getParameters(names);

			return (ParamDesc[]) params.toArray(new ParamDesc[params.size()]);
	    }

    /**
     * Only the table entry is dropped. Unlike clearMem(String), no view engine or info center is
     * cleared.
     */
    public void clearEngine(String rptName)
    {
        if (htReportEngine != null && htReportEngine.containsKey(rptName))
        {
            htReportEngine.remove(rptName);
        }
    }

    public boolean beforeRun(String[] rptNames, Vector[] viewNames,
            EngineExecuter outputExecuter) throws Exception
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.beforeRun()..., rptNames: "
                            + Tools.toString(rptNames) + " viewNames: "
                            + Tools.toString(viewNames));
        }
        boolean reuslt = true;
        for (int i = 0; i < rptNames.length; i++)
        {
            // viewNames[i] holds the view names of rptNames[i], so both arrays must have the same
            // length.
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptNames[i], viewName);
                // A missing view engine is only traced and does not make the result false.
                if (viewEngine == null)
                {
                    Tools.logTrace(6,
                            "no report view engine for report: " + rptNames[i]
                                    + " and view: " + viewName);
                }
                else
                {
                    // A failing view does not stop the loop. Every view still gets beforeRunMap, and
                    // the result is false if any one failed.
                    if (!viewEngine.beforeRun(outputExecuter))
                    {
                        Tools.logTrace(6,
                                "failed to beforRun for report: "
                                        + rptNames[i] + " and view: " + viewName);
                        reuslt = false;
                    }
                }
            }
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.beforeRun(), "
                    + "return: " + reuslt);
        }
        return reuslt;
    }

    public boolean afterInitParameter(String[] rptNames, Vector[] viewNames,
            EngineExecuter outputExecuter) throws Exception
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.afterInitParameter()..., rptNames: "
                            + Tools.toString(rptNames) + " viewNames: "
                            + Tools.toString(viewNames));
        }
        // After masterDetailInfo the engine table is null, so this returns false instead of throwing.
        if (rptNames == null || htReportEngine == null)
        {
            return false;
        }

        boolean reuslt = true;
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptNames[i], viewName);
                if (viewEngine == null)
                {
                    Tools.logTrace(6,
                            "no report view engine for report: " + rptNames[i]
                                    + " and view: " + viewName);
                }
                else
                {
                    // As in beforeRunMap, every view is still processed after a failure, and a
                    // missing engine does not count as a failure.
                    if (!viewEngine.afterInitParameter(outputExecuter))
                    {
                        if (JRLog.isTrace(6))
                        {
                            JRLog.trace(6,
                                    "failed to afterInitParameter for report: "
                                       + rptNames[i] + " and view: "
                                                     + viewName);
                        }
                        reuslt = false;
                    }
                }
            }
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), "
                    + "return: " + reuslt);
        }
        return reuslt;
    }

    public void clearMem(String rptName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "
                    + this + " rptName: " + rptName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            Tools.logTrace(6, "no any report engine in report set engine.");
            Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
            return;
        }

        JRSReportEngine rptEngine = this.getReportEngine(rptName);
        Vector rptViewNames = rptEngine.getRptViewNames();
        if (rptViewNames != null && !rptViewNames.isEmpty())
        {
            for (int i = 0; i < rptViewNames.size(); i++)
            {
                // All views are cleared through aliasCounter before the report engine leaves
                // the table. After removal, getReportEngine can no longer reach it.
                this.clearSubEngines(rptName, (String) rptViewNames.elementAt(i));
            }
        }
        htReportEngine.remove(rptName);
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    /**
     * Clears what the engines of the given report views hold from an earlier run; the engines
     * stay, so the next run reruns them. rptNames and viewNames are parallel: viewNames[i] holds
     * the view names of rptNames[i].
     */
    private void clearReportViewEngines(String[] rptNames, Vector[] viewNames)
    {
        for (int i = 0; i < rptNames.length; i++)
        {
            JRSReportEngine engine = this.getReportEngine(rptNames[i]);
            for (int j = 0; engine != null && j < viewNames[i].size(); j++)
            {
                engine.clear((String) viewNames[i].elementAt(j));
            }
        }
    }

    private void clearRawDataId(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.resetParameter()..., rptSetEngine: " + this
                                   + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.resetParameter().");
            }
            return;
        }

        this.getReportEngine(rptName);
       
        
        if (rptSetCenter != null)
        {
            rptSetCenter.resetParameter(rptName, viewName);
        }
       
        Tools.logTrace(6,
                "End of JRptSetEngine.resetParameter().");
    }

    private void reset(String rptName, String viewName)
    {
        // beginTime is set only when tracing is on, and the elapsed time is logged only under the
        // same check.
        long beginTime = 0;
        if (JRLog.isTrace(6))
        {
            beginTime = System.currentTimeMillis();

            JRLog.trace(6,
                    "JRptSetEngine.reset()..., rptSetEngine: " + this
                            + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.reset().");
            }
            return;
        }

        this.getReportEngine(rptName);
       
        if (rptSetCenter != null)
        {
            rptSetCenter.reset(rptName, viewName);
        }
       

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "reset report set engine, cost time: "
                    + (System.currentTimeMillis() - beginTime) + " [ms]");
            JRLog.trace(6, "End of JRptSetEngine.reset().");
        }
    }

    private void clearSubEngines(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.clearMem()..., rptSetEngine: "
                            + this + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.clearMem().");
            }
            return;
        }

        JRSReportEngine reportEngine = this.getReportEngine(rptName);
       
        if (rptSetCenter != null)
        {
            // The info center is cleared first, then the report engine's view. Last, the view is
            // dropped from both report/view maps so that isRunning no longer waits on it.
            rptSetCenter.clearMem(rptName, viewName);
        }
       
        reportEngine.clearMem(viewName);

        this.clearRunningReports(rptName, viewName);
        this.clearSubRptInfo(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    /**
     * After this call the engine table and report set center are null. Methods that guard against
     * a null table return early instead of failing.
     */
    public synchronized void clearMem()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.clearMem()..., rptSetEngine: " + this);
        }

        if (htReportEngine != null)
        {
            Enumeration enumer = htReportEngine.keys();
            while (enumer.hasMoreElements())
            {
                // Every report engine clears its own memory before the table is emptied and set to
                // null.
                JRSReportEngine ngine = (JRSReportEngine) htReportEngine.get(enumer.nextElement());
                ngine.clearMem();
            }
            if (htReportEngine != null)
            {
                htReportEngine.clear();
                htReportEngine = null;
            }
        }

        if (rptSetCenter != null)
        {
            rptSetCenter.clearMem();
            rptSetCenter = null;
        }

        if (attributeMap != null)
        {
            attributeMap = null;
        }
       
        

        if (beforeRunMap != null)
        {
            beforeRunMap.clear();
            beforeRunMap = null;
        }
       
        if (buildCubeQueryMap != null)

        {
        	Enumeration enumer = buildCubeQueryMap.keys();
            while (enumer.hasMoreElements())
            {
            	// Each value is a Hashtable, and each is emptied before the outer table is
            	// dropped.
            	Hashtable ht = (Hashtable) buildCubeQueryMap.get(enumer.nextElement());
                ht.clear();
            }

            if (buildCubeQueryMap != null)
            {
                buildCubeQueryMap.clear();
                buildCubeQueryMap = null;
            }
        }
      
        // As with rsdInfo, a JSubRptSetEngine does not clear the parameter manager.
        if (!(this instanceof JSubRptSetEngine))
        {
            if (parameterManager != null)
            {
                parameterManager.clearMem();
            }
        }

        parentReportEngine = null;
        linkInfo = null;
        masterDetailInfo = null;


        if (rsdInforForRptSet != null)
        {
            rsdInforForRptSet.clearMem();
            rsdInforForRptSet = null;

            // rsdInfo is cleared only when rsdInforForRptSet was set, and never by a
            // JSubRptSetEngine.
            if (!(this instanceof JSubRptSetEngine))
            {
                if (rsdInfo != null)
                {
                    rsdInfo.clearMem();
                    rsdInfo = null;
                }
            }
        }
        dataService = null;
        // This map is emptied but kept, so it is not null after masterDetailInfo.
        if (viewEngineMap != null)
		{
        	viewEngineMap.clear();
        }
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    @Override
    public void ThreadException(Thread t, Throwable e)
    {
        // Listeners are called in list order. Each listener here must be a ThreadErrorListener, or
        // the cast throws ClassCastException.
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                ThreadErrorListener l = (ThreadErrorListener) (this.getListeners()).elementAt(i);
                l.ThreadException(t, e);

            }
        }

    }

    @Override
    public void started()
    {
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                // Each listener must be an EngineListener, or the cast throws ClassCastException.
                EngineListener l = (EngineListener) (this.getListeners()).elementAt(i);
                l.started();
            }
        }
    }

    @Override
    public void finished()
    {
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                EngineListener l = (EngineListener) (this.getListeners()).elementAt(i);
                l.finished();
            }
        }
    }

    /**
     * Traces the report engines and info centers of this report set engine.
     */
    public void displayStructure()
    {
        // Nothing is built or logged unless trace level 6 is on.
        if (!JRLog.isTrace(6))
        {
            return;
        }

        JRLog.trace(6, "report set name: " + rptSetCenter.getRptSetName());
        JRLog.trace(6, "==>rptSetEngine: " + this + " rptSetCenter: " + rptSetCenter);
        Enumeration enumer = htReportEngine.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
            JRLog.trace(6,
                    "  ==>rptName: " + rptName + " rptEngine: " + rptEngine
                            + " reportCenter: " + rptSetCenter.getReportCenter(rptName));
        }
        JRLog.trace(6, "");
        JRLog.trace(6, "==>rptSetCenter: " + rptSetCenter + " rptCenters: ");
        // This second pass reads each report's center from its own engine, while the first pass
        // gets it through rptSetCenter, so both links appear in the trace.
        Enumeration rptNames = htReportEngine.keys();
        while (rptNames.hasMoreElements())
        {
            String rptName = (String) rptNames.nextElement();
            ReportCenter rptCenter = ((JRSReportEngine) htReportEngine.get(rptName)).getReportCenter();
            JRLog.trace(6,
                    "  ==>rptName: " + rptName + " reportCenter: " + rptCenter
                            + " rptSetCenter: " + rptCenter.getRptSetCenter()
                            + " rptViewCenters: " + rptCenter.getReportViewCenters());
            ReportViewCenter[] viewCenters = rptCenter.getReportViewCenters();
            for (int i = 0; i < viewCenters.length; i++)
            {
                JRLog.trace(6,
                        "    viewName: " + viewCenters[i].getViewName()
                                + " viewCenter: " + viewCenters[i]
                                + " rptCenter: " + viewCenters[i].getRptCenter());
            }
        }
    }

    public void preinitMainEngine() throws EngingPreinitException
    {
        Tools.logTrace(6, "JRptSetEngine.preinitMainEngine()...");
        this.preinitMainEngine(false);
    }

    public void preinitEngine() throws EngingPreinitException, JRScheduleException
    {
        this.preinitEngine(false);
    }

    public void preinitEngine(String[] rptNames, Vector[] viewNames)
            throws EngingPreinitException, JRScheduleException
    {
        this.preinitEngine(rptNames, viewNames, false);
    }

    public void initRunEngine()
    {
        this.initRunEngine(false);
    }

    public void initRunEngine(String[] rptNames, Vector[] viewNames)
    {
        this.initRunEngine(rptNames, viewNames, false);
    }

    /**
     * Returns an empty array, never null, when there are no report engines.
     */
    public Thread[] getAllThreads()
    {
        Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
        Vector threadList = new Vector();
        if (htReportEngine != null && !htReportEngine.isEmpty())
        {
            Tools.logTrace(6, "get threads from JReportEngine...");
            Enumeration enumer = htReportEngine.keys();
            while (enumer.hasMoreElements())
            {
                Object key = enumer.nextElement();
                Thread[] rptThreads = ((JRSReportEngine) htReportEngine.get(key)).getAllThreads();
                if (rptThreads != null && rptThreads.length != 0)
                {
                    for (int i = 0; i < rptThreads.length; i++)
                    {
                        Tools.logTrace(6, "thread: " + rptThreads[i]);
                        threadList.addElement(rptThreads[i]);
                    }
                }
            }
            Tools.logTrace(6, "End of get threads from JReportEngine.");
        }
        Thread[] threads = (Thread[]) threadList.toArray(new Thread[threadList.size()]);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.getAllThreads()..., return: "
                    + Tools.toString(threads));
        }
        return threads;
    }

    // removes the view from the report's view list, and the report once it has no views left
    private void clearSubRptInfoMap(Hashtable rptNameViewNameMap, String rptName, String viewName)
    {
        if (rptNameViewNameMap == null || !rptNameViewNameMap.containsKey(rptName))
        {
            return;
        }

        Vector views = (Vector) rptNameViewNameMap.get(rptName);
        // Vector.remove(Object) drops only the first equal entry, so a view name listed twice
        // needs two clears before it is gone.
        views.remove(viewName);
        // A report with no views left is removed. Once every view of every report is cleared, the
        // map is empty and isRunning returns false without looking at any engine.
        if (views.isEmpty())
        {
            rptNameViewNameMap.remove(rptName);
        }
    }

    void clearRunningReports(String rptName, String viewName)
    {
        this.clearSubRptInfoMap(runningReportViews, rptName, viewName);
    }

    private void clearSubRptInfo(String rptName, String viewName)
    {
        this.clearSubRptInfoMap(stoppingReportViews, rptName, viewName);
    }

    private void clearAllRunningReports()
    {
        if (runningReportViews == null || runningReportViews.isEmpty())
        {
            return;
        }

        // The view Vectors are the copies made in cacheZip, so clearing them leaves the
        // callers' lists unchanged.
        Enumeration enumer = runningReportViews.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) runningReportViews.get(rptName);
            views.clear();
        }
        runningReportViews.clear();
    }

    private void clearAllStoppingReports()
    {
    	clearViewMap(stoppingReportViews);
    }

    private void clearViewMap(Hashtable rptNameViewNameMap)
    {
        if (rptNameViewNameMap == null || rptNameViewNameMap.isEmpty())
        {
            return;
        }

        Enumeration enumer = rptNameViewNameMap.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) rptNameViewNameMap.get(rptName);
            views.clear();
        }
        rptNameViewNameMap.clear();
    }

    /**
     * Registers the given views in the map that isRunning checks.
     */
    private void addRunningReports(String[] rptNames, Vector[] viewNames)
    {
        if (runningReportViews == null)
        {
        	runningReportViews = new Hashtable();
        }

        this.putViews(runningReportViews, rptNames, viewNames);
    }

    /**
     * Registers the given views in the second report/view map, which clearSubRptInfo(String, String) and
     * engineExecuter clear.
     */
    private void addStoppingReports(String[] rptNames, Vector[] viewNames)
    {
        if (stoppingReportViews == null)
        {
        	stoppingReportViews = new Hashtable();
        }

        this.putViews(stoppingReportViews, rptNames, viewNames);
    }

    private void putViews(Hashtable rptNameViewNameMap,
            String[] rptNames, Vector[] viewNames)
    {
        for (int i = 0; i < rptNames.length; i++)
        {
        	// Each entry gets its own shallow copy of the caller's Vector. Later removals and
        	// clears on these maps then never change the caller's lists. rptNames and viewNames
        	// must be parallel arrays, and a report name that is already present has its views
        	// replaced rather than merged.
        	rptNameViewNameMap.put(rptNames[i], viewNames[i].clone());
        }
    }

    /**
     * Returns true while a registered report view engine has no communicator
     * yet or has not finished.
     */
    public boolean isRunning()
    {
        Tools.logTrace(6, "JRptSetEngine.isRunning()...");
        if (runningReportViews == null || runningReportViews.isEmpty())
        {
            Tools.logTrace(6,
                    "End of JRptSetEngine.isRunning(), no any report engines, return false.");
            return false;
        }
        // While this flag is false, the method reports nothing running even if views are
        // registered.
        if (!runRequested)
        {
            Tools.logTrace(6,
                    "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
            return false;
        }

        Enumeration enumer = runningReportViews.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) runningReportViews.get(rptName);
            for (int i = 0; i < views.size(); i++)
            {
                String viewName = (String) views.elementAt(i);
                JReportEngine ngine = this.getReportViewEngine(rptName, viewName);

                JCommunicator communicator = ngine.getCommunicator();
                if (communicator == null)
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,
                                "End of JRptSetEngine.isRunning(), communicator of ["
                                                + rptName + "," + viewName + "] is still not generated, return true.");
                    }
                    // A view engine that has no communicator yet counts as running. The loop stops
                    // at the first unfinished or not-yet-started view, so the remaining views are
                    // not inspected.
                    return true;
                }

                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "rptName: " + rptName
                            + " viewName: " + viewName + " communicator: " + communicator);
                }
                if (!communicator.isEngineFinished())
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "End of JRptSetEngine.isRunning(), report ["
                                + rptName + "," + viewName + "] is running, return true.");
                    }
                    return true;
                }

                Tools.logTrace(6, "engine is finished.");
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
        return false;
    }

    /**
     * False when the map was never created, the report is unknown, or the view is not listed for
     * it.
     */
    private boolean isRunningView(String rptName, String viewName)
    {
        if (runningReportViews == null)
        {
            return false;
        }
        Vector closeDataRpt = (Vector) runningReportViews.get(rptName);
        if (closeDataRpt == null)
        {
            return false;
        }

        return closeDataRpt.contains(viewName);
    }

    public boolean isStopping()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.isStopping()...");
            JRLog.trace(6,
                    "End of JRptSetEngine.isStopping(), return: " + cloned);
        }
        // Returns the clone flag as it stands.
        return cloned;
    }

    public void setParamValues(Map mParams) throws JRScheduleException
    {
        String[] mChangedParams = parameterManager.setParamValues(mParams);
        // If no parameter value actually changed, no data set is touched.
        if (mChangedParams == null || mChangedParams.length == 0)
        {
            return;
        }
        Vector changedParams = new Vector(mChangedParams.length);
        for (int i = 0; i < mChangedParams.length; i++)
            changedParams.addElement(mChangedParams[i]);

        String[] dsNames = rptSetCenter.getDataSetNames();
        boolean needsCloseData = false;
        for (int i = 0; i < dsNames.length; i++)
        {
            String[] paramNames = rptSetCenter.getUsedParamNamesInDataSet(dsNames[i]);
            if (paramNames == null || paramNames.length == 0)
                continue;
            // The flag is reset for each data set, so only a data set that itself uses a changed
            // parameter has its raw data closed.
            needsCloseData = false;
            for (int j = 0; j < paramNames.length; j++)
            {
                // Vector.contains compares with equals, so names must match exactly, including
                // case.
                if (changedParams.contains(paramNames[j]))
                {
                    needsCloseData = true;
                    break;
                }
            }
            if (needsCloseData)
            {
                // Data sets that use no changed parameter keep their raw data.
                rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(this.getDataService());
            }
        }
    }

    /**
     * Waits on each view in turn, so the call returns only after the slowest listed view has
     * finished. Each value must be a Vector of view name strings.
     */
    public void waitRunFinished(Map mReports)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.waitRunFinished()..., mReports: "
                              + mReports);
        }
        // A null or empty map returns at once without waiting.
        if (mReports == null || mReports.isEmpty())
        {
            Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
            return;
        }

        Set keys = mReports.keySet();
        Iterator itor = keys.iterator();
        while (itor.hasNext())
        {
            String rptName = (String) itor.next();
            Vector views = (Vector) mReports.get(rptName);
            for (int i = 0; i < views.size(); i++)
            {
                String viewName = (String) views.elementAt(i);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptName, viewName);

                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6,
                            "wait finished on view engine, viewName: "
                                    + viewName + " engine: " + viewEngine);
                }
                viewEngine.waitFinished();
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
    }

    private List cacheLists = null;

    private boolean rawDataReady = false;

    private int runLevel = 5;

    private boolean queryInitialized = false;

    private boolean interactive = false;

    private int currentIndex = -1;

    private boolean cancelled = false;

    private String currentKey = null;

    private HashMap cacheMap = new HashMap();

    private boolean modified = false;

    /* per report tables, cleared when a report is closed */
    private Hashtable reportTable;

    private Hashtable reportStateTable;

    /**
     * Fetches the last page of each on-demand report view.
     * @param mReports report names mapped to vectors of view names
     */
    private void getOndemandLastPage(Map mReports) {
        // The guard avoids building the trace string when trace level 6 is off.
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "JRptSetEngine.getOndemandLastPage()..., mReports: " +
                        mReports);
        if (mReports == null || mReports.isEmpty()) {
            Tools.logTrace(6,"End of JRptSetEngine.getOndemandLastPage().");
            return;
        }
        for (Iterator iter1 = mReports.keySet().iterator(); iter1.hasNext(); ) {
            String rptName = (String)iter1.next();
            Vector vViewNames = (Vector)mReports.get(rptName);
            // Each value in the map must be a Vector of view names.
            for (int j = 0; j < vViewNames.size(); j++) {
                String viewName = (String)vViewNames.elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(rptName,
                    viewName);

                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                                "get ondemand last page, viewName: " + viewName +
                                " engine: " + viewEngine);

                JCommunicator communicator = null;
                try {
                    // wait until the communicator of the view is available
                    while (this.isRunningView(rptName, viewName)) {
                        communicator = viewEngine.getCommunicator();
                        if (communicator != null) {
                            break;
                        }
                        Thread.sleep(50);
                    }
                }
                catch (InterruptedException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,ex);
                    }
                }

                if (communicator != null) {
                    try {
                        communicator.getOnDemandLastPage();
                    }
                    catch (JRStopEngineException ex1) {
                        Tools.logTrace(5,ex1);
                    }
                }
            }
        }
        Tools.logTrace(6,"End of JRptSetEngine.getOndemandLastPage().");
    }

    /**
     * Initializes all raw data queries, does nothing by default.
     * @exception JRScheduleException
     */
    protected void initAllRawDataQueries()
        throws JRScheduleException
    {
    }

    /**
     * Clears the engine and the cached information of a closed report
     * @param rptName report name
     */
    public void processEngineForClosedRpt(String rptName) {
        // The engine is cleared before the report center and the per report tables are dropped;
        // the tables may be null and are then left alone.
        clearEngine(rptName);
        this.getReportSetCenter().removeRptCenter(rptName);
        if (this.reportTable != null) {
            this.reportTable.remove(rptName);
        }
        if (this.reportStateTable != null) {
            this.reportStateTable.remove(rptName);
        }
    }

    /**
     * Returns true if the report view engine exists
     * @param rptName report name
     * @param viewName view name
     * @return true if the report view engine exists, otherwise false
     */
    public boolean hasReportViewEngine(String rptName, String viewName) {
        return this.getReportViewEngine(rptName, viewName) != null;
    }

    /**
     * Shrinks the report set to the connected report
     *
     * @return shrinked report set
     * @exception JRScheduleException
     */
    JetRptReportSet shrinkRSDRptSet()
        throws JRScheduleException
    {
        JetRptReportSet rptSet = this.getReportSet();
        // With no engine table, the original report set is returned rather than a copy.
        if (this.htReportEngine == null) {
            return rptSet;
        }
        // All removals below act on a deep copy with its own naming system, so the set returned by
        // getReportSet is left as it was.
        JetRptReportSet shrinkedRptSet = (JetRptReportSet)rptSet.deepDupWithName();
        shrinkedRptSet.createNamingSystem();
        shrinkedRptSet.setFullFileName(rptSet.getFullFileName());
        NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();

        String[] rptNames = shrinkedRptSet.getAllReportsName();
        int rptCount = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < rptCount; i++) {
            JetRptReport rpt = shrinkedRptSet.getReport(rptNames[i]);
            // Reports with no engine in the table are removed from the copy.
            if (!this.htReportEngine.containsKey(rptNames[i])) {
                shrinkedRptSet.removeReport(rptNames[i]);
                continue;
            }
            String[] viewNames = shrinkedRptSet.getAllRptViewNames(rptNames[i]);
            JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptNames[i]);
            int vCount = viewNames == null ? 0 : viewNames.length;
            for (int j = 0; j < vCount; j++) {
                JReportEngine viewEngine = rptEngine.getViewEngine(viewNames[j]);
                // Views with no running engine are removed from the copied report.
                if (viewEngine == null) {
                    JetRptView view = rpt.getViewObject(viewNames[j]);
                    rpt.remove(view);
                }
            }
            try
            {
                // NLS is processed for each kept report; an IOException is rethrown as a
                // JRScheduleException.
                nlsLogic.doFullProcessNLS(this.getUniverse(), rpt, this.getNLSParam(), getEngineEnv().getResourceStore());
            }
            catch (IOException ex)
            {
                throw new JRScheduleException(ex);
            }
        }

        // Status is reset after the removals above, so the current report id can be moved to a
        // report that is still present.
        resetReportStatus(shrinkedRptSet);

        /* remove useless data set */
        ArrayList vUsedDataSets = new ArrayList();

        // Names are read again because reports without an engine have been removed from the copy.
        rptNames = shrinkedRptSet.getAllReportsName();
        int size = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < size; i++) {
            JetRptReport rpt = shrinkedRptSet.getReport(rptNames[i]);
            String curViewName = rpt.getCurViewName();
            ReportViewCenter viewCenter = this.rptSetCenter.getReportViewCenter(rptNames[i], curViewName);
            // For report sets that are neither RSD nor bursting, the children of the current view
            // are cleared after NLS or dynamic style is applied.
            if ( !isRsd() && !isBurstingRsd() ) {
                ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(getUniverse(), rpt,
                    viewCenter.getStyleGroup(), getNLSParam(), false);
                JetRptView curView = rpt.getViewObject(viewCenter.getViewName());

                if (curView.getChildren() != null) {
                    curView.getChildren().clear();
                }
            }

            Vector uds = viewCenter.getUsedDataSet();
            // Removing before adding keeps the collected names free of duplicates: with [A, B]
            // collected and this view using [B, C], the result is [A, B, C].
            uds.removeAll(vUsedDataSets);
            vUsedDataSets.addAll(uds);
        }

        DataSet[] dataSets = shrinkedRptSet.getAllDataSet();
        Map dsNameMap = new Hashtable();
        for (DataSet dataSet : dataSets) {
            dsNameMap.put(dataSet.getName(), dataSet);
        }
        /* add base data set into used data set collection */
        Vector vUseDataSetBuff = new Vector();
        size = vUsedDataSets.size();
        // The size is taken before the loop, so base data sets appended here are not examined
        // themselves and only one level of base is added; for example, if E1 is used and extends
        // B1, B1 is added, but a base of B1 is not.
        for (int i = 0; i < size; i++) {
            // A name with no matching data set gives null, fails the instanceof test and is
            // skipped.
            Object curDataSet = dsNameMap.get((String)vUsedDataSets.get(i));
            if (curDataSet instanceof JetRptExtendsDataSet) {
                String baseDataSetName = ((JetRptExtendsDataSet)curDataSet).getBasedDataSet().getName();
                if (!vUsedDataSets.contains(baseDataSetName)) {
                    vUsedDataSets.add(baseDataSetName);
                }
            }
        }

        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            String name = dataSets[i].getName();
            // Data sets used by no remaining view, directly or as a base, are removed; kept data
            // sets have their expressions cleared, and a failure to clear is reported with error
            // 220074 and the data set name.
            if (!vUsedDataSets.contains(name)) {
                shrinkedRptSet.remomeDataSet((JetRptDataSet)dataSets[i]);
                continue;
            }
            try {
                dataSets[i].setPreIExpression(null);
                dataSets[i].setIExpression(null);
            }
            catch (ConditionException ex1) {
                throw new JRScheduleException(220074, new String[]{name}, ex1);
            }
        }
        return shrinkedRptSet;
    }

    /**
     * Restores the filter, sort object in report object based on
     * screen operation
     * @param rptSet report set
     */
    void putBorwseSortFilter(JetRptReportSet rptSet) {
        // Browse filters and sorts are restored only for DHTML in interactive mode.
        if (this.isDHTML() && this.isDhtmlInteract()) {
            Vector engines = this.getAllReportViewEngines();
            for (int i = 0; i < engines.size(); i++) {
                JReportEngine engine = (JReportEngine)engines.elementAt(i);
                ReportViewCenter viewCenter = engine.getReportViewCenter();
                Map temp = viewCenter.getBrowseFilters();
                if (temp != null) {

                    String[] fnames = (String[])temp.keySet().toArray(new
                        String[0]);
                    for (int j = 0; j < fnames.length; j++) {
                        JetObject obj = rptSet.nameToObject(fnames[j]);
                        if (obj != null && obj instanceof IDataContainer) {
                            IBooleanExpression bexp = viewCenter.getBrowseFilter( fnames[j]);
                            CvIExpression ce = new CvIExpression();
                            JetFilterExpression nexp = null;
                            try {
                                // If conversion fails, the error is logged and nexp stays null,
                                // and that null is still passed to the data container logic.
                                nexp = ce.cvIExpresstion(bexp);
                            }
                            catch (ConditionException ex) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2,220019, new Object[]{bexp}, ex);
                                }
                            }

                            JetFilterExpLogic dl = (JetFilterExpLogic)ObjectLogicFactory.
                                getDataContainerLogic();
                            dl.setBrowserJetFilterExpression((IDataContainer)obj,
                                                             nexp, 4098);
                        }
                    }
                }

                temp = viewCenter.getRptSortContainers();
                if (temp != null) {
                    String[] fnames = (String[])temp.keySet().toArray(new
                        String[0]);
                    for (int j = 0; j < fnames.length; j++) {
                        JetObject obj = rptSet.nameToObject(fnames[j]);
                        // Only objects that support browse actions are cast to IDataContainer and
                        // get their sort replaced.
                        if (ReportTools.supportBrowseAction(obj)) {
                            JetRptSortContainer src =
                                viewCenter.getBrowseSortContainer( fnames[j]);
                            this.replaceSortContainer( (IDataContainer) obj, src);
                        }
                    }
                }
            }

        }
    }

    /**
     * Restores filter coontrol values from screen
     * @param rptSet report set
     */
    void putFilterControlValues(JetRptReportSet rptSet) {
        // Filter control values are restored only for DHTML in interactive mode.
        if (this.isDHTML() && this.isDhtmlInteract()) {
            Vector engines = this.getAllReportViewEngines();
            for (int k = 0; k < engines.size(); k++) {
                JReportEngine engine = (JReportEngine)engines.elementAt(k);
                ReportViewCenter viewCenter = engine.getReportViewCenter();
                JetRptReport rpt = viewCenter.getRptCenter().getReport();
                BasicComponentLogic bc = ObjectLogicFactory.getBasicComponentLogic();
                ArrayList arr = new ArrayList();
                bc.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, arr);
                for (Iterator it = arr.iterator(); it.hasNext(); ) {
                    JetRptFilterControl fc = (JetRptFilterControl)it.next();
                    IOnScreenFilterValue info = viewCenter.getOnScreenFilterValue(fc);
                    // Controls with no on-screen value keep their current selections.
                    if (info == null) {
                        continue;
                    }
                    List values = info.getValues();
                    List valuess = null;
                    if (values != null) {
                        valuess = new ArrayList();
                        for (Iterator kit = values.iterator(); kit.hasNext(); ) {
                            // Only the first element of each value array is kept as the selection.
                            String[] v = (String[])kit.next();
                            valuess.add(v[0]);
                        }
                    }
                    // When the on-screen info has no values, a null selection list is passed
                    // together with the select all flag.
                    fc.setCurrentSelections(info.isSelectAll(), valuess);
                    fc.setConditionReversed(info.isReverse());
                }

            }
        }
    }

    /**
     * Replaces the sort object of <code> IDataContainer </code>
     * @param dc IDataContainer
     * @param src new sort object
     * @return the added sort object, or null if src is null
     */
    private JetRptSortContainer replaceSortContainer(IDataContainer dc, JetRptSortContainer src) {
        // Any existing sort container is removed before the new one is added, so this path leaves
        // at most one sort container from the replacement in the data container.
        JetRptSortContainer sc = this.findSortContainer(dc);
        // remove old sort container
        if (sc != null) {
            this.removeSortContainer(dc);
        }

        // add new sort container to calculate
        if (src == null) {
            return null;
        }
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        sc = (JetRptSortContainer)blogic.add(dc, src);
        return sc;
    }

    /**
     * Returns the sort object in a container
     * @param dc IDataContainer
     * @return sort object
     */
    private JetRptSortContainer findSortContainer(IDataContainer dc) {
        Vector comps = dc.getChildren();
        // The first sort container among the children is returned; a null child list gives null.
        for (int i = 0; comps != null && i < comps.size(); i++) {
            Object jo = comps.elementAt(i);
            if (jo instanceof JetRptSortContainer) {
                return (JetRptSortContainer) jo;
            }
        }
        return null;
    }

    /**
     * Removes the sort object from <code> IDataContainer </code>
     * @param dc IDataContainer
     * @return sort object
     */
    private JetRptSortContainer removeSortContainer(IDataContainer dc) {
        Vector comps = dc.getChildren();
        // Only the first sort container found is removed, and null is returned when there is none.
        for (int i = 0; comps != null && i < comps.size(); i++) {
            Object jo = comps.elementAt(i);
            if (jo instanceof JetRptSortContainer) {
                /**
                 * Use IBasicComponentLogic remove object from it's owner.
                 */
                BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
                return (JetRptSortContainer)blogic.remove((JetObject)jo);
            }
        }
        return null;
    }

    /**
     * Resets the status of each report and view, and makes sure
     * the current report exists.
     * @param newRptSet JetRptReportSet
     */
    private void resetReportStatus(JetRptReportSet newRptSet) {
        // The current report id must not be null, because it is compared with each report name.
        String curRptName = newRptSet.getCurReportId();
        // reset status
        String[] rptNames = newRptSet.getAllReportsName();
        boolean found = false;
        int rptCount = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < rptCount; i++) {
            JetRptReport rpt = newRptSet.getReport(rptNames[i]);
            if (rpt == null) {
                continue;
            }
            if (curRptName.equals(rptNames[i])) {
                found = true;
            }
            // Each report and each of its views is reset to status 0.
            rpt.setStatus(0);

            String[] viewNames = newRptSet.getAllRptViewNames(rptNames[i]);
            int vCount = viewNames == null ? 0 : viewNames.length;
            for (int j = 0; j < vCount; j++) {
                JetRptView rptView = rpt.getViewObject(viewNames[j]);
                rptView.setStatus(0);
            }
        }

        // If the current report is not among the remaining reports, the first report becomes
        // current, so at least one report must remain.
        if (!found) {
            curRptName = rptNames[0];
            newRptSet.setCurReportId(curRptName);
        }
    }

    /**
     * Runs the report views at the given level.
     * @param rptNames report names
     * @param viewNames view names of each report
     * @param level run level
     * @param params parameters
     * @throws JRScheduleException
     */
    public void runReport(String[] rptNames, Vector[] viewNames, int level,
                          Map params) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"JRptSetEngine.runReport()..., rptNames: " +
                        Tools.toString(rptNames) +
                        " vViewNames: " + Tools.toString(viewNames) +
                        " level: " + level + " mParams: " + params);
            JRLog.trace(6,"parameter buffer: " + this.getParamsBuffer());
        }

        String[] udsnames = this.getUsedDataSetNames(rptNames, viewNames);
        Vector modifiedDS = new Vector();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"used data set: " + Tools.toString(udsnames));
        }
        /* backup data set status */
        for (int i = 0; udsnames != null && i < udsnames.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                udsnames[i]);
            // Only data sets without an existing backup are backed up here, and each name is
            // recorded at most once in modifiedDS.
            if (dsCenter == null || dsCenter.hasBackupedDataStatus()) {
                continue;
            }
            dsCenter.backupDataStatus(this.rptSetCenter);
            if (!modifiedDS.contains(udsnames[i])) {
                modifiedDS.addElement(udsnames[i]);
            }
        }

        // Levels 0 and 1 fall back to level 5 when the reports need modifying; levels 2 and 6
        // reload and return; level 5 clears the engines and continues; level 4 and any other value
        // throw with the level as the message argument.
        switch (level) {
            case 0: {
                if (hasUsedParameters(rptNames, viewNames)) {
                    runReport(rptNames, viewNames, 5, params);
                    return;
                }

                break;
            }

            case 1: {

                if (hasUsedParameters(rptNames, viewNames)) {
                    runReport(rptNames, viewNames, 5, params);
                    return;
                }

                break;
            }

            case 2:
            case 6: {
                /* clears all cached report engines */
                this.clearReportViewEngines(rptNames, viewNames);

                /* makes all report view engine modified */
                for (int i = 0; udsnames != null && i < udsnames.length; i++) {
                    // Unlike the first backup loop, every used data set is backed up again here,
                    // and each must have a data set center.
                    DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                        udsnames[i]);
                    // Backing up every data set marks all views that use them as modified before
                    // the reload.
                    dsCenter.backupDataStatus(this.rptSetCenter);
                }

                reapplyNLS(udsnames);
                closeRawDatas(udsnames);

                // The engines were cleared above, so this run rebuilds every requested view.
                runReport(rptNames, viewNames);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                        "after run report with reload_datasource level.");
                    JRLog.trace(6,"End of JRptSetEngine.runReport().");
                }
                return;
            }
            case 4: {
                throw new JRScheduleException(0, new String[]{String.valueOf(level)}, null);
            }
            case 5: {
                clearReportViewEngines(rptNames, viewNames);
                break;
            }
            default : {
                throw new JRScheduleException(0, new String[]{String.valueOf(level)}, null);
            }
        }

        Tools.logTrace(6,"check data sets...");
        for (int i = 0; udsnames != null && i < udsnames.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                udsnames[i]);
            // A data set whose raw data state differs from the report set center is backed up
            // again and marked modified, even if it was skipped above.
            if (dsCenter == null || dsCenter.equalsForRawData(rptSetCenter)) {
                continue;
            }
            // recode dirty data set
            dsCenter.backupDataStatus(this.rptSetCenter);
            if (!modifiedDS.contains(udsnames[i])) {
                modifiedDS.addElement(udsnames[i]);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"modified data sets: " + modifiedDS);
        }
        // Modified data sets get NLS reapplied and their raw data closed; only level 0 also
        // recalculates them against the requested views.
        if (modifiedDS.isEmpty() == false) {
            /* re-apply nls */
            String[] usedDataSets = (String[])modifiedDS.toArray(new String[0]);
            this.reapplyNLS(usedDataSets);
            this.closeRawDatas(usedDataSets);

            if (level == 0) {
                recalculateDataSets(usedDataSets, rptNames, viewNames);
            }
        } else if (level == 0) {
            // find the report that has changed, don't need to run the report
            ReportViewNames runReportViewNames = getRunReportViewNames(rptNames,
                viewNames);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"runReportViewNames: " +
                            runReportViewNames);
            }
            ReportViewNames resetRptViewNames = getResetReportViewNames(rptNames, viewNames,
                runReportViewNames);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"resetRptViewNames: " +
                            resetRptViewNames);
            }

            if ( ! resetRptViewNames.isEmpty()) {
                clearBeStopping(resetRptViewNames);
            }

            if (runReportViewNames.isEmpty() == false) {
                runReport(runReportViewNames.getRptNames(),
                          runReportViewNames.getViewNames(),
                          1, params);
                return;
            }
            else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                            "paint level and not use params, no equals dataDriver and record security, don't need apply nls, so don't need re-run");
                    JRLog.trace(6,"End of JRptSetEngine.runReport().");
                }
                return;
            }
        }
        
        // Reached at levels 1 and 5, and at level 0 when data sets were modified; every requested
        // view must already have an engine, and each sub report gets NLS or dynamic style
        // reapplied before the run.
        for (int i = 0; i < rptNames.length; ++i) {
            String curRptName = rptNames[i];
            Vector curViewNames = viewNames[i];

            for (int j = 0; j < curViewNames.size(); ++j) {
                String curViewName = (String)curViewNames.elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(curRptName,
                    curViewName);
                JSubReportEngine[] engines = viewEngine.
                    getReportViewCenter().getAllSubReportEngine();
                for (int k = 0; k < engines.length; k++) {
                    ReportViewCenter vc = engines[k].getReportViewCenter();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"apply nls for sub report: " +
                                    "rptSetName: " +
                                    vc.getRptCenter().getRptSetCenter().getRptSetName()
                                    +
                                    " rptName: " + vc.getRptCenter().getRptName() +
                                    " viewName: " + vc.getViewName());
                    }
                    engines[k].getReportViewCenter().applyNLSorDynamicStyle();
                }
            }
        }
        this.runReport(rptNames, viewNames);

        Tools.logTrace(6,"End of JRptSetEngine.runReport().");
    }

    /**
     * Re-applies NLS and closes the raw data of the given data sets
     * @param vDataSetNames data set names
     */
    private void reapplyDataSets(Vector vDataSetNames) {
        // A null or empty list does nothing.
        if(vDataSetNames == null || vDataSetNames.isEmpty())
            return ;

        String[] usedDataSets = (String[])vDataSetNames.toArray(new String[vDataSetNames.size()]);
        this.reapplyNLS(usedDataSets);
        this.closeRawDatas(usedDataSets);
    }

    /**
     * Recacluates dataset for paint level run report
     * @param usedDataSets used data set names
     * @param rptNames report names
     * @param viewNames view names
     */
    private void recalculateDataSets(String[] usedDataSets, String[] rptNames, Vector[] viewNames) {

        // Each data set is cleared and refreshed against the universe first, then refreshed once
        // for every requested view; every name must have a data set center.
        for (int i = 0; i < usedDataSets.length; i++) {
            /* get opened data set instance and dispose each */
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                usedDataSets[i]);
            dsCenter.clear();
            dsCenter.refresh(this.getUniverse());

            /* get used/related report view engines and re-new for each */
            for (int j = 0; j < rptNames.length; j++) {
                ReportCenter rptCenter = this.rptSetCenter.getReportCenter(rptNames[j]);
                for (int k = 0; k < viewNames[j].size(); k++) {
                    ReportViewCenter viewCenter = rptCenter.getReportViewCenter(
                        (String)viewNames[j].elementAt(k));
                    dsCenter.refresh(viewCenter);
                }
            }
        }
    }

    /**
     * Re-applies NLS to the name spaces of the data sets: each is rebuilt from the catalog, and the
     * open report views give back the names they use in the data sets.
     * @param usedDataSets used data set names
     */
    private void reapplyNLS(String[] usedDataSets) {
        refreshDataSetCenters(usedDataSets);
        Vector engines = getAllReportViewEngines();
        for (int i = 0; i < engines.size(); i++) {
            ((JReportEngine) engines.elementAt(i)).getReportViewCenter().refreshDataSet();
        }
    }

    /**
     * Recaculate the name space for dat set
     * @param usedDataSets used data set names
     */
    private void refreshDataSetCenters(String[] usedDataSets) {
        for (int i = 0; i < usedDataSets.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                usedDataSets[i]);
            // Names without a data set center are skipped.
            if (dsCenter == null) {
                continue;
            }
            dsCenter.clear();
            dsCenter.refresh(this.getUniverse());
        }
    }

    /**
     * Collects the report views whose objects have changed and need to run
     * @param rptNames report name
     * @param viewNames view name
     * @return report view names to run
     */
    private ReportViewNames getRunReportViewNames(String[] rptNames, Vector[] viewNames) {
        ReportViewNames runReportViewNames = new ReportViewNames();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String curViewName = (String)viewNames[i].elementAt(j);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,"get report view names to run, rptName: " +
                                rptNames[i] + " viewName: " + curViewName);
                }

                JReportEngine viewEngine = this.getReportViewEngine(rptNames[i],
                    curViewName);
                // Only views whose objects have changed are collected; each requested view must
                // have an engine.
                if (needReRun(viewEngine, viewLogic)) {
                    runReportViewNames.addRptViewNames(rptNames[i], curViewName);
                }
            }
        }

        return runReportViewNames;
    }

    /**
     * Collects the report views whose flags need to be reset
     * @param rptNames report name
     * @param viewNames view name
     * @param exceptRptViewNames report and view names to skip
     * @return report view names to reset
     */
    private ReportViewNames getResetReportViewNames(String[] rptNames, Vector[] viewNames,
                                   ReportViewNames exceptRptViewNames) {

        ReportViewNames resetRptViewNames = new ReportViewNames();

        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String curViewName = (String)viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(rptNames[i],
                    curViewName);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,"get report view names to reset flag, rptName: " +
                                rptNames[i] + " viewName: " + curViewName +
                                " exceptRptViewNames: " + exceptRptViewNames);
                }

                // Views that will be run are skipped, so a view is never both run and reset in the
                // same pass.
                if (exceptRptViewNames.contains(rptNames[i], curViewName)) {
                    continue;
                }

                if (this.needResetFlag(viewEngine)) {
                    resetRptViewNames.addRptViewNames(rptNames[i], curViewName);
                }
            }
        }

        return resetRptViewNames;
    }

	private boolean primaryFlag = false;

	private boolean secondaryFlag = false;

	private boolean tertiaryFlag = false;

	private HashMap subReportSets = new HashMap();

	private HashMap auxiliaryMap = new HashMap();

	private boolean extraFlag = false;

	private boolean auxiliaryFlag = false;

	private int optionLevel = 1;

	private Hashtable primaryTable;

	private Hashtable secondaryTable;

	private JDenyListProvider denyListProvider;

	private boolean needReRun(JReportEngine engine, ViewLogic logic) {
		Tools.logTrace(6, "JRptSetEngine.needReRun()...");
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), view engine is null, return true.");
			return true;
		}
		JCommunicator com = engine.getCommunicator();
		if (com == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), communicator is null, return true.");
			return true;
		} else if (com instanceof JCommunicator) {
			JCommunicator rptCom = com;
			if (!rptCom.isSuccess() || !rptCom.isEngineFinished()) {
				Tools.logTrace(6,
						"End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");
				return true;
			}
		}

		Tools.logTrace(6, "check nls.");
		if (logic.canApplyNLS(engine.getReportViewCenter().getOriReportView(),
                this.getNLSParam())) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), need apply nls, return true.");
			return true;
		}

		Tools.logTrace(6, "check style group.");
		ReportViewCenter viewCenter = engine.getReportViewCenter();
		ReportCenter rptCenter = viewCenter.getRptCenter();
		if (logic
				.isCanApplyDynamicStyle(engine.getRptSetEngine().getUniverse(),
                        viewCenter
						.getOriReportView(),
						getStyleGroupName(rptCenter.getRptName(), viewCenter
								.getViewName()))) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), need apply style group, return true.");
			return true;
		}

		boolean ret = viewCenter.getReportView() != viewCenter.getOriReportView();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.needReRun(), return " + ret);
		}
		return ret;
	}

	private String getStyleGroupName(String rptName,String viewName){
	     if (getEngineEnv() == null) {
			return null;
		}
		return getEngineEnv().getStyleGroup(rptName);
	}

	private void clearBeStopping(ReportViewNames rviews) {
		if (rviews.isEmpty()) {
			return;
		}
		String[] rptNames = rviews.getRptNames();
		for (int i = 0; i < rptNames.length; i++) {
			String[] viewNames = rviews.getViewNames(rptNames[i]);
			for (int j = 0; j < viewNames.length; j++) {
				JReportEngine engine = getReportViewEngine(rptNames[i],
						viewNames[j]);
				engine.getCommunicator().setBeStopping(false);
			}
		}
	}

	private int indexOfName(String[] names, String name) {
		int index = -1;
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	private boolean needResetFlag(JReportEngine engine) {
		Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), view engine is null, return false.");
			return false;
		}
		JCommunicator com = engine.getCommunicator();
		if (com == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), communicator is null, return false.");
			return false;
		} else if (com instanceof JCommunicator) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");
			return true;
		}
		Tools.logTrace(6,
				"End of JRptSetEngine.needResetFlag(), return false.");
		return false;
	}

	private boolean hasUsedParameters(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.hasUsedParameters()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		boolean hasNames = false;
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				ReportViewCenter viewCenter = rptSetCenter.getReportViewCenter(
                        rptNames[i], viewName);
				Vector vNamedParams = viewCenter
						.getMappingFields(1);
				hasNames = (vNamedParams != null && !vNamedParams.isEmpty());
				if (hasNames) {
					break;
				}
			}
			if (hasNames) {
				break;
			}
		}
		if (hasNames) {
			return hasNames;
		}

		String[] dataSetNames = getUsedDataSetNames(rptNames, vViewNames);
		if (dataSetNames != null) {
			IQueryParameterProvider queryProvider = new MemoryCacheQueryParameterProvider(
					new QueryParameterProvider(
							getEngineEnv(), false));
			JetUUniverse unv = getUniverse();
			for (int i = 0; i < dataSetNames.length; i++) {
				// the virtual data set has no query of its own
				if ("virtual\u0007dataset\u0007name".equals(dataSetNames[i])) {
					continue;
				}
				JetRptDataSet ds = rptSetCenter.getRptSet()
						.getDataSet(dataSetNames[i]);
				ObjectLogicFactory.getDataSetLogic();

				List userDefinedSQLParams = ResourceTool.getDataSetParamNames(getUniverse(), ds);
				if (userDefinedSQLParams != null && !userDefinedSQLParams.isEmpty()) {
					hasNames = true;
					break;
				}

				KeyDataSourceQuery query = ScheduleTools.getAvailableKeyDataSourceQuery(ds.getQueryInfo(), unv);
				if (query == null) {
					if (JRLog.isTrace(4)) {
						JRLog
								.trace(4,
										"can't get data source query info for data set: "
												+ ds.getName());
					}
					continue;
				}

				String dsName = query.getDataSourceName();
				String queryName = query.getQueryName();
				String[] names = null;
				try {
					names = queryProvider.getQueryParamNames(getUniverse(), dsName, queryName);
				} catch (DSException dse) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, dse);
					}
				}
				hasNames = names != null && names.length > 0;
				if (hasNames) {
					break;
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"End of JRptSetEngine.hasUsedParameters(). return: "
									+ hasNames);
		}
		return hasNames;
	}

	private void closeGroupDatas(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.closeGroupDatas()..., rptNames: "
									+ Tools.toString(rptNames)
									+ " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				JReportEngine engine = getReportViewEngine(rptNames[i],
						viewName);
				engine.closeAllGroups();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
	}

	public void closeAllGroupDatas() {
		Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");
		Vector engs = getAllReportViewEngines();
		if (engs != null && !engs.isEmpty()) {
			for (int i = 0; i < engs.size(); i++) {
				JReportEngine eng = (JReportEngine) engs.elementAt(i);
				eng.closeAllGroups();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
	}

	public void closeRawDatas(String[] dataSetNames) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"JRptSetEngine.closeRawDatas()..., dataSetNames: "
									+ Tools.toString(dataSetNames)
									+ " rptSetEngine: " + this);
		}
		if (dataSetNames != null && dataSetNames.length != 0) {
			for (int i = 0; i < dataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData(getDataService());
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
	}

	private String[] getUsedDataSetNamesByOtherReports(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getUsedDataSetNamesByOtherReports()..., rptNames: "
									+ Tools.toString(rptNames)
									+ " vViewNames: " + Tools.toString(vViewNames));
		}
		new ArrayList();
		ArrayList otherRptNames = new ArrayList();
		ArrayList otherViewNames = new ArrayList();
		if (htReportEngine != null && !htReportEngine.isEmpty()) {
			ArrayList rptNameList = new ArrayList(Arrays.asList(rptNames));
			ArrayList viewNameList = new ArrayList(Arrays.asList(vViewNames));
			Iterator iter = htReportEngine.keySet().iterator();
			while (iter.hasNext()) {
				Vector vViews = new Vector();
				String rptName = (String) iter.next();
				String[] viewNames = ((JRSReportEngine) htReportEngine.get(rptName)).getViewNames();
				int index = rptNameList.indexOf(rptName);
				if (index == -1) {
					for (int i = 0; i < viewNames.length; i++) {
						vViews.addElement(viewNames[i]);
					}
				} else {
					// keep only the views that were not requested
					for (int i = 0; i < viewNames.length; i++) {
						String viewName = viewNames[i];
						if (!((Vector) viewNameList.get(index)).contains(viewName)) {
							vViews.addElement(viewNames[i]);
						}
					}
				}
				if (!vViews.isEmpty()) {
					otherRptNames.add(rptName);
					otherViewNames.add(vViews);
				}
			}
		}
		String[] dataSetNames = getUsedDataSetNames((String[]) otherRptNames.toArray(new String[0]),
				(Vector[]) otherViewNames.toArray(new Vector[0]));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getUsedDataSetNamesByOtherReports(). return: "
							+ Tools.toString(dataSetNames));
		}
		return dataSetNames;
	}

	private String[] getExclusiveDataSetNames(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getExclusiveDataSetNames()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames) + " rptSetEngine: " + this);
		}
		String[] usedNames = getUsedDataSetNames(rptNames, vViewNames);
		String[] otherNames = getUsedDataSetNamesByOtherReports(rptNames, vViewNames);
		ArrayList list = new ArrayList(Arrays.asList(usedNames));
		list.removeAll(new ArrayList(Arrays.asList(otherNames)));
		String[] exclusiveNames = (String[]) list.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getExclusiveDataSetNames(), return: "
							+ Tools.toString(exclusiveNames));
		}
		return exclusiveNames;
	}

	public void cancelRawDataQueries(String[] dataSetNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.cancelRawDataQueries()..., dataSetNames: "
									+ Tools.toString(dataSetNames) + " rptSetEngine: "
									+ this);
		}
		if (dataSetNames != null && dataSetNames.length != 0) {
			for (int i = 0; i < dataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(dataSetNames[i]).cancelRawDataQuery(getDataService());
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.cancelRawDataQueries().");
	}

	public void closeUnusedRawQueries() {
		if (!(this instanceof JSubRptSetEngine) && getType() == 1) {
			String[] dataSetNames = rptSetCenter.getDataSetNames();
			if (dataSetNames != null && dataSetNames.length > 0) {
				for (int i = 0; i < dataSetNames.length; i++) {
					rptSetCenter.getDataSetCenter(dataSetNames[i]).closeUnusedRawQuery(getDataService());
				}
			}
			return;
		}
		String msg = "engine: " + this + " type: " + getType();
		throw new UnsupportedOperationException(msg);
	}

	// closes the group data of every view that uses one of the given data sets
	private void closeGroupDatasOfDataSets(String[] dataSetNames) {
		if (dataSetNames != null && dataSetNames.length != 0) {
			HashMap hmViews = new HashMap();
			String[] rptNames = getReportNames();
			if (rptNames != null && rptNames.length > 0) {
				for (int i = 0; i < rptNames.length; i++) {
					String[] viewNames = getReportEngine(rptNames[i]).getViewNames();
					if (viewNames != null && viewNames.length > 0) {
						for (int j = 0; j < viewNames.length; j++) {
							Vector usedDataSet = rptSetCenter.getReportViewCenter(rptNames[i], viewNames[j])
									.getUsedDataSet();
							for (int k = 0; k < dataSetNames.length; k++) {
								if (usedDataSet != null && usedDataSet.contains(dataSetNames[k])) {
									Vector vViews = hmViews.containsKey(rptNames[i]) ? (Vector) hmViews.get(rptNames[i])
											: new Vector();
									vViews.addElement(viewNames[j]);
									hmViews.put(rptNames[i], vViews);
									break;
								}
							}
						}
					}
				}
			}
			if (!hmViews.isEmpty()) {
				String[] usedRptNames = new String[hmViews.size()];
				Vector[] vViewNames = new Vector[hmViews.size()];
				int index = 0;
				Iterator iter = hmViews.keySet().iterator();
				while (iter.hasNext()) {
					usedRptNames[index] = (String) iter.next();
					vViewNames[index] = (Vector) hmViews.get(usedRptNames[index]);
					index++;
				}
				closeGroupDatas(usedRptNames, vViewNames);
			}
			return;
		}
	}

	private String[] getUsedDataSetNames(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getUsedDataSetNames()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		Vector vDataSets = new Vector();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				Vector usedDataSet = rptSetCenter.getReportViewCenter(rptNames[i], viewName).getUsedDataSet();
				for (int k = 0; k < usedDataSet.size(); k++) {
					String dsName = (String) usedDataSet.elementAt(k);
					if (!vDataSets.contains(dsName)) {
						vDataSets.addElement(dsName);
					}
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: " + vDataSets);
		}
		return (String[]) vDataSets.toArray(new String[vDataSets.size()]);
	}

	protected ParameterManager getParameterManager() {
		return parameterManager;
	}

	public ParameterAdapter getParamAdapter() {
		return parameterManager == null ? null : parameterManager
				.getParamAdapter();
	}

	public void refreshParameter(Hashtable htParam) {
		if (htParam == null || htParam.isEmpty()) {
			return;
		}
		Hashtable htParams = getParamsBuffer();

		Set ks = htParam.keySet();
		for (Iterator iter = ks.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String upperKey = key.toUpperCase();
			if (!htParams.containsKey(upperKey)) {
				htParams.put(upperKey, htParam.get(key));
			}
		}
	}

	public PrincipalAttributes createSubReportSet(String rptFullSetName, JetUUniverse unv)
            throws ResourceNotFoundException,
            ResourceLoadException, ReadFailureException {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"JRptSetEngine.createSubReportSet()..., subFullRptSetName: "
									+ rptFullSetName + " extUnv: "+unv);
		}
		PrincipalAttributes prinAttr = (PrincipalAttributes) subReportSets
				.get(rptFullSetName);
		if (prinAttr != null) {
			return prinAttr;
		}
		JetRptReportSet reportSet = null;
        JetRptReportSet rptSet = getReportSet();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.createSubReportSet()..., subFullRptSetName: "+rptFullSetName);
			JRLog.trace(6, "main full rpt set name: "+rptSet.getFullFileName());
		}
        if (rptFullSetName.equals(rptSet.getFullFileName())) {
            Tools.logTrace(6, "clone from main report set.");
            reportSet = cloneReportSet(rptSet);
        } else {
			Tools.logTrace(6, "load from file system.");
            JetRptReportSet set = ReportTools.loadReportSet(rptFullSetName, "",
                    (isDHTML()? false:true),
                    getUniverse(),
                    getEngineEnv().getResourceStore().getMemoryStore());
			if (isDHTML()) {
				reportSet = set;
			} else {
				reportSet = cloneReportSet(set);
				set.free();
			}
			if (isDHTML() || isDhtmlInteract()) {

				JetUUniverse currentUnv = unv != null ? unv : this.getUniverse();

				List lsts = reportSet.getReports().getChildren();
				DataContainerConvertor cv = DataContainerConvertor.getConvertInstant();
				for (int i=0; i<lsts.size(); i++){
					JetObject rpt = (JetObject)lsts.get(i);
					if (rpt instanceof JetRptReport)
						cv.doConvertDataContainerInReport(currentUnv, (JetRptReport)rpt);
				}
			}
		}
		prinAttr = new PrincipalAttributes(reportSet);
		prinAttr.setDiskPath(rptFullSetName);
		subReportSets.put(rptFullSetName, prinAttr);
		Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet(), return: "+prinAttr);
		return prinAttr;
	}

	public PrincipalAttributes removeSubRptSet(String subRptName) {
		return (PrincipalAttributes) subReportSets.remove(subRptName);
	}

	private JetRptReportSet cloneReportSet(JetRptReportSet rpts) {
		JetRptReportSet rptSet = (JetRptReportSet) rpts.deepDupWithName();
		rptSet.setPath(rpts.getPath());
		rptSet.setFullFileName(rpts.getFullFileName());
		rptSet.createNamingSystem();
		rptSet.afterInit();
		return rptSet;
	}

	public void addEngineRefreshListner(String rptName, String viewName,
			EngineRefreshListener listener) {
		getReportEngine(rptName).getViewEngine(viewName).addRefreshListener(
				listener);
	}

	public void initParamRuntimeEnv(ParamDesc param){
		parameterManager.initParamRuntimeEnv(param);
	}

	public void initParamRuntimeEnv(Hashtable paramHash) {
		parameterManager.initParamRuntimeEnv(paramHash);
	}

	private String catalogKey;

	private String userName;

	private String styleName = null;

	private Vector runningViews;

	private ArrayList registeredViews;

	private Object runLock = new Object();

	private boolean dhtmlPipeline = false;

	/**
	 * The priority of the thread, range from 0(MIN_PRIORITY) to
	 * 10(MAX_PRIORITY), default value is 5.
	 */
	private int priority = Thread.NORM_PRIORITY;

	private boolean dhtmlInteract = false;

	private boolean runRequested = false;

	private Hashtable disabledViews;

	private void refreshPartialData(String[] rptNames, Vector[] vViewNames)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.refreshPartialData(), this: " + this);
		}

		Vector vRptViewEngines = getReportViewEngines(rptNames, vViewNames);
		if (vRptViewEngines == null || vRptViewEngines.isEmpty())
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "view engines is "
						+ (vRptViewEngines == null ? "null." : "empty."));
				JRLog.trace(6, "End of JRptSetEngine.refreshPartialData()!");
			}
			return;
		}

		for (int i = 0; i < vRptViewEngines.size(); i++)
		{
			JReportEngine viewEngine = (JReportEngine) vRptViewEngines
					.elementAt(i);
			JSubReportEngine[] subEngins = viewEngine.getReportViewCenter()
					.getAllSubReportEngine();
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "subEngins: " + Tools.toString(subEngins));
			}
			if (subEngins == null)
			{
				continue;
			}

			for (int j = 0; j < subEngins.length; j++)
			{
				ReportViewCenter subViewCenter = subEngins[j]
						.getReportViewCenter();
				JetRptSubReport[] subReports = subEngins[j]
						.getReportViewCenter().getSubReportsOfSubEngine();
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "subReports: " + Tools.toString(subReports));
				}
				if (subReports == null)
				{
					continue;
				}

				// This local rptSetCenter hides the field. Partial data goes to the set center
				// reached from the sub view's report center, not to this engine's own center.
				ReportSetCenter rptSetCenter = subViewCenter.getRptCenter()
						.getRptSetCenter();
				for (int k = 0; k < subReports.length; k++)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "for viewEngine: " + i + " subEngine: "
								+ j + " subReport: " + k);
					}
					JetRptSubReport subReport = subReports[k];
					// An empty array here puts no PartialData for this sub report.
					String[] datasetNames = rawDataSetNames(subViewCenter,
							subReport);

					for (int m = 0; m < datasetNames.length; m++)
					{
						subViewCenter.getDataSet(datasetNames[m]);

						PartialData partialData = new PartialData(
								datasetNames[m], subViewCenter
										.getOriReportView(), subReport);
						if (JRLog.isTrace(6))
						{
							JRLog.trace(6, "put PartialData for data set: "
									+ datasetNames[m]);
							JRLog.trace(6, "PartialData: " + partialData);
						}

						rptSetCenter.getDataSetCenter(datasetNames[m])
								.putPartialData(partialData, getUniverse());
					}
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "end for viewEngine: " + i
								+ " subEngine: " + j + " subReport: " + k);
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
	}

	/**
	 * Returns the distinct names of data sets behind the sub-link targets that are also data
	 * containers of the sub view, e.g. two links targeting containers of the same data set give
	 * one name. Sub reports without link containers give an empty array.
	 */
	private String[] rawDataSetNames(ReportViewCenter subViewCenter,
			JetRptSubReport subReport)
	{
		Vector dataSets = new Vector();

		List slinkList = subReport.getSubLinkContainers();
		if (slinkList == null || slinkList.isEmpty())
		{
			return (String[]) dataSets.toArray(new String[dataSets.size()]);
		}

		List mainDocsContainers = containerInstNames(subViewCenter);
		for (int i = 0; i < slinkList.size(); i++)
		{
			JetRptSubLinkContainer jlcon = (JetRptSubLinkContainer) slinkList
					.get(i);
			if (jlcon.targetCompInst == null)
			{
				continue;
			}

			Vector compNames = jlcon.targetCompInst.get();
			if (compNames == null || compNames.isEmpty())
			{
				continue;
			}

			for (int k = 0; k < compNames.size(); k++)
			{
				String targetCompInstName = (String) compNames.elementAt(k);
				JetRptObject targetDetailObj = (JetRptObject) subViewCenter
						.getOriReportView().nameToObject(targetCompInstName);
				if (targetDetailObj == null)
				{
					continue;
				}

				// Targets that are not among the data container instances of the view are skipped,
				// as are targets without a data set.
				if (mainDocsContainers.contains(targetCompInstName))
				{
					DataSet ds = ReportTools.getDataSet(targetDetailObj);
					if (ds == null)
					{
						continue;
					}
					if (!dataSets.contains(ds.getName()))
					{
						dataSets.addElement(ds.getName());
					}
				}
			}
		}
		return (String[]) dataSets.toArray(new String[dataSets.size()]);
	}

	/**
	 * The result may hold the same instance name more than once; callers only test membership.
	 */
	private List containerInstNames(ReportViewCenter viewCenter)
	{
		List mainDocsContainers = new ArrayList();
		ContainerInfo[] conInfo = viewCenter.getContainerInfos();
		if (conInfo == null)
		{
			return mainDocsContainers;
		}

		String[] conInstNames = null;
		for (int i = 0; i < conInfo.length; i++)
		{
			conInstNames = conInfo[i].getAllDataContainerInstNames();
			if (conInstNames != null && conInstNames.length > 0)
			{
				mainDocsContainers.addAll(Arrays.asList(conInstNames));
			}
		}
		return mainDocsContainers;
	}

	public boolean requestRunReport(String[] rptNames, Vector[] vViewNames)
	{
		// engineStart is set only when tracing is on; the cost line below is printed under the
		// same condition.
		long engineStart = 0;

		if (JRLog.isTrace(6))
		{
			engineStart = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.requestRunReport()..., rptNames: "
					+ Tools.toString(rptNames) + " vViewNames: "
					+ Tools.toString(vViewNames) + " this: " + this);
		}

		// The lock makes the running/stopping check and the registration of the new views one
		// step, so two concurrent requests cannot both pass the check and start runs on this set
		// engine.
		synchronized (runLock)
		{
			// DHTML pipeline and on-demand runs may be requested while earlier streams are still
			// open. Instead of rejecting the request, they wait for each unfinished view engine's
			// stream to end.
			if (isDHTML() && (isDhtmlPipeline() || isOnDemandReport()))
			{
				// rptNames and vViewNames are parallel: vViewNames[j] holds the view names of
				// rptNames[j], so vViewNames must have at least rptNames.length entries.
				for (int j = 0; j < rptNames.length; j++)
				{
					for (int i = 0; i < vViewNames[j].size(); i++)
					{
						String viewName = (String) vViewNames[j].elementAt(i);
						JReportEngine viewEngine = getReportViewEngine(
								rptNames[j], viewName);
						if (viewEngine != null)
						{
							JCommunicator jc = viewEngine.getCommunicator();
							if (jc != null && !jc.isEngineFinished())
							{
								// ask for force exit generate steam process
								// for layout mode and dhtml interactive mode.
								if (isOnDemandReport())
									viewEngine.stopLayoutOnly();
								jc.waitStreamEngineFinished();
							}
						}
					}
				}
			} else
			{
				// In every other mode a set engine runs one request at a time. A request made
				// while running or stopping is reported through ThreadException with its schedule
				// error code and answered with false, and nothing is registered.
				if (isRunning())
				{
					ThreadException(Thread.currentThread(),
							new JRScheduleException(220038));
					Tools
							.logTrace(6,
									"End of JRptSetEngine.requestRunReport(), isRunning, return false!");
					return false;
				}
				if (isStopping())
				{
					ThreadException(Thread.currentThread(),
							new JRScheduleException(220040));
					Tools
							.logTrace(6,
									"End of JRptSetEngine.requestRunReport(), isStopping, return false!");
					return false;
				}
			}
			// These steps run only after the checks above pass and stay under runLock, so the
			// running-views list and the state change together.
			runRequested = true;

			prepareRun();
			registerRunningViews(rptNames, vViewNames);
			notifyScheduleListener(6);
		}

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "requestRunReport, cost time: "
					+ (System.currentTimeMillis() - engineStart) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.requestRunReport(), return true!");
		}
		return true;
	}

	/**
	 * Mark error flag.
	 * 
	 * @param rptNames
	 *            reports' names.
	 * @param vViewNames
	 *            report view names.
	 */
	private void markErrorFlags(String[] rptNames, Vector[] vViewNames)
	{
		for (int j = 0; j < rptNames.length; j++)
		{
			for (int i = 0; i < vViewNames[j].size(); i++)
			{
				String viewName = (String) vViewNames[j].elementAt(i);
				JReportEngine viewEngine = getReportViewEngine(rptNames[j],
						viewName);
				if (viewEngine != null)
				{
					viewEngine.setErrorFlag();
				}
			}
		}
	}

	/**
	 * Ignores the run request of one report view and marks its engine with
	 * the error flag.
	 * 
	 * @param rptName
	 *            report name.
	 * @param viewName
	 *            report view name.
	 */
	public void ignoreRequestRunReport(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog
					.trace(6,
							"JRptSetEngine.ignoreRequestRunReport()..., rptName: "
									+ rptName + " viewName: " + viewName
									+ " this: " + this);
		}
		// The view is dropped from the running set before its engine is flagged, and a view
		// without an engine is only dropped.
		removeRunningView(rptName, viewName);
		Vector[] vViewName =
		{ new Vector() };
		vViewName[0].addElement(viewName);
		markErrorFlags(new String[]
		{ rptName }, vViewName);

		Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
	}

	/**
	 * run one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 * @param applyStyleNls
	 *            boolean
	 */
	public void doRequestRunReport(String rptName, String viewName, boolean applyStyleNls)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.doRequestRunReport()..., this: " + this
							+ " rptName: " + rptName + " viewName: " + viewName
							+ " applyStyleNls: " + applyStyleNls);
		}

		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}

		// Only views listed for this report in disabledViews are run; any other view returns
		// without touching its engine.
		if (!isDisabled(rptName, viewName))
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "report view don't be requested to run.");
				JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
			}
			return;
		}

		JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptName);
		rptEngine.runReportView(new String[]
		{ viewName }, applyStyleNls);
		Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
	}

	/**
	 * run one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 */
	public void doRequestRunReport(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.doRequestRunReport()..., this: " + this
							+ " rptName: " + rptName + " viewName: " + viewName);
		}
		doRequestRunReport(rptName, viewName, true);
		Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
	}

	/**
	 * Drops the views registered by an earlier run request, so that only the views of the new
	 * request count as running and are run.
	 */
	private void prepareRun()
	{
		clearAllRunningReports();
		if (disabledViews != null)
		{
			disabledViews.clear();
		}
	}

	/**
	 * Registers the views of a run request: in the map isRunning and stop check, and in the table
	 * doRequestRunReport and free check before they touch a view. rptNames and vViewNames are
	 * parallel; each report keeps its own copy of the view names.
	 */
	private void registerRunningViews(String[] rptNames, Vector[] vViewNames)
	{
		addRunningReports(rptNames, vViewNames);
		if (disabledViews == null)
		{
			disabledViews = new Hashtable();
		}
		for (int i = 0; i < rptNames.length; i++)
		{
			disabledViews.put(rptNames[i], vViewNames[i].clone());
		}
	}

	/**
	 * Forgets one view as running: it leaves the map isRunning checks and the table of views to
	 * run. A report with no view left is removed from the table.
	 */
	private void removeRunningView(String rptName, String viewName)
	{
		clearRunningReports(rptName, viewName);
		if (disabledViews == null)
		{
			return;
		}
		Vector views = (Vector) disabledViews.get(rptName);
		if (views != null)
		{
			views.remove(viewName);
			if (views.isEmpty())
			{
				disabledViews.remove(rptName);
			}
		}
	}

	/**
	 * To check if the report view is listed in the table of the report.
	 * 
	 * @param rptName
	 *            report name.
	 * @param viewName
	 *            report view name.
	 * @return true, is listed; otherwise, false.
	 */
	private boolean isDisabled(String rptName, String viewName)
	{
		boolean ret = false;
		if ((disabledViews != null) && disabledViews.containsKey(rptName)
				&& ((Vector) disabledViews.get(rptName)).contains(viewName))
			ret = true;
		return ret;
	}

	/**
	 * free one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 */
	public void free(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.free()..., " + "rptName: " + rptName
					+ " viewName: " + viewName);
		}

		// Views not listed in disabledViews are left untouched, even after the engines were
		// cleared.
		if (!isDisabled(rptName, viewName))
			return;

		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}
		JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptName);
		// Order matters: stop the view, cancel its raw-data queries, wait for its run to end, and
		// only then clear its engine state and forget it as running. This way the engine is not
		// cleared while its run is still in progress.
		rptEngine.stop(viewName);

		cancelRawDataQueries(getExclusiveDataSetNames(
				new String[]
				{ rptName }, new Vector[]
				{ new Vector(Arrays.asList(new String[]
				{ viewName })) }));

		Map viewsInRunning = new HashMap();
		Vector vViewName = new Vector();
		vViewName.addElement(viewName);
		viewsInRunning.put(rptName, vViewName);

		waitRunFinished(viewsInRunning);
		rptEngine.clear(viewName);
		removeRunningView(rptName, viewName);
		Tools.logTrace(6, "End of JRptSetEngine.free().");
	}

	/**
	 * free all the reports.
	 */
	public void free()
	{
		Tools.logTrace(6, "JRptSetEngine.free()...");
		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}

		// Stopping and clearing under runLock keeps a new run request from registering between the
		// two. Memory is released after the lock is given up.
		synchronized (runLock)
		{
			stop();
			clear();
		}
		clearMem();
		Tools.logTrace(6, "End of JRptSetEngine.free().");
	}

	/**
	 * Fills the report set engine info.
	 * 
	 * @param rptSetEngineInfo
	 *            the ReportsetEngineInfo.
	 */
	public void fillRptSetEngineInfo(ReportsetEngineInfo rptSetEngineInfo)
	{
		if (rptSetEngineInfo == null)
		{
			throw new NullPointerException();
		}

		// sub report set engines don't fill the data engine info
		if (!(this instanceof JSubRptSetEngine))
		{
			DataEngineInfo datainfo = new DataEngineInfo();
			rptSetEngineInfo.setDataEngineInfo(datainfo);

			if (dataService != null)
				dataService.getEngineInfo(datainfo);
		}

		if (htReportEngine == null || htReportEngine.isEmpty())
		{
			return;
		}

		String[] rptNames = getReportNames();
		rptSetEngineInfo.setUser(getUserName());
		rptSetEngineInfo.setRunningReportName(rptNames);

		String tmpName = null;
		JRSReportEngine rptEngine = null;
		JReportEngine item = null;
		ReportEngineInfo info = null;
		Vector vectAllEngineInfo = new Vector();

		if (htReportEngine != null)
		{
			for (int i = 0; i < rptNames.length; i++)
			{
				tmpName = rptNames[i];
				rptEngine = getReportEngine(tmpName);
				if (rptEngine == null)
				{
					continue;
				}

				Vector vViewNames = rptEngine.getRptViewNames();
				if (vViewNames == null)
				{
					continue;
				}

				for (int j = 0; j < vViewNames.size(); j++)
				{
					item = rptEngine.getViewEngine((String) vViewNames
							.elementAt(j));
					if (item == null)
					{
						continue;
					}

					// The info is added to the list before it is filled. Views whose engine cannot
					// be found add no entry.
					info = new ReportEngineInfo();
					vectAllEngineInfo.addElement(info);
					item.getReportEngineInfo(info);
					info.setEngineName(tmpName);
				}
			}
		}
		rptSetEngineInfo.setReportEngineInfo((ReportEngineInfo[]) vectAllEngineInfo
				.toArray(new ReportEngineInfo[0]));
	}

	public void setRuntimeInfo(String rptName, String viewName,
			RuntimeInfoAgent runtimeInfoAgent)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.setRuntimeInfo()..., rptName: "
					+ rptName + " viewName: " + viewName
					+ " runtimeInfoAgent: " + runtimeInfoAgent);
		}
		if (getEngineEnv() != null)
		{
			getEngineEnv().setRuntimeInfo(rptName, runtimeInfoAgent);
		}
	}

	public RuntimeInfoAgent getRuntimeInfo(String rptName, String viewName)
	{
		return getEngineEnv().getRuntimeInfo(rptName);
	}

	/**
	 * To set the stream object
	 * 
	 * @param dbName
	 *            JetDatabase name that bound to an xml file
	 * @param isFactory
	 *            The input stream factory
	 * @exception JRScheduleException
	 *                if the database does not exist, has no connection or is
	 *                not an XML data source
	 */
	public void setStreamFactory(String dbName, InputStreamFactory isFactory)
			throws JRScheduleException
	{
		// Each check has its own error code: unknown database, database without a connection, and
		// a connection that is not XML. Only XML connections take a stream factory.
		JetUDatabase db = getUniverse().getDatabase(dbName);
		if (db == null)
		{
			throw new JRScheduleException(
					220058,
					new String[]
					{ dbName }, null);
		}
		JetUConnection cn = db.getConnection();
		if (cn == null)
		{
			throw new JRScheduleException(
					220059,
					new String[]
					{ dbName }, null);
		}
		if (!(cn instanceof JetUXMLConnection))
		{
			throw new JRScheduleException(
					220060,
					new String[]
					{ dbName }, null);
		}

		rptSetCenter.getDataSourceInfo(getUniverse(), dbName)
				.setStreamFactory(isFactory);
	}

	public void setStreamFactory(String dbName, String congName,
			InputStreamFactory isFactory) throws JRScheduleException
	{
		JetUQueriable qa = getUniverse().getQueriableByResourceName(dbName,
				congName);
		if (qa == null)
		{
			throw new JRScheduleException(
					220061,
					new String[]
					{ dbName, congName }, null);
		}
		// Only hierarchical data sources take a stream factory.
		if (!(qa instanceof JetUHierDataSource))
		{
			throw new JRScheduleException(
					220062,
					new String[]
					{ dbName, congName }, null);
		}
		rptSetCenter.getQueryInfo(getUniverse(), dbName, congName)
				.setStreamFactory(isFactory);
	}

	public InputStreamFactory getStreamFactory(String dbName, String congName)
	{
		return rptSetCenter.getQueryInfo(getUniverse(), dbName, congName)
				.getStreamFactory();
	}

	public JdbcDriversConfig getJdbcDriversCfg()
	{
		return driversConfig;
	}

	protected InputStreamFactory getStreamFactory(String dbName)
	{
		return rptSetCenter.getDataSourceInfo(getUniverse(), dbName)
				.getStreamFactory();
	}

	/**
	 * Apply style and nls to the report view.
	 */
	public void applyStyleNls(String rptName, String viewName)
	{
		JRSReportEngine rptEngine = getReportEngine(rptName);
		if (rptEngine != null)
			rptEngine.applyStyleNls(viewName, true);
	}

	/**
	 * keep note of a registered report view
	 * 
	 */
	public void registReportView(JetRptReport rptObj)
	{
		if (rptObj == null)
		{
			throw new NullPointerException();
		}
		// The list is created on first use. Registering the same report object again is ignored
		// and traced at level 5 with a stack trace.
		if (registeredViews == null)
		{
			registeredViews = new ArrayList();
		} else
		{
			if (registeredViews.contains(rptObj))
			{
				if (JRLog.isTrace(5))
				{
					JRLog
							.trace(5,
									"schedule error, can't regist same view multi times, detail info:\n"
											+ new Exception());
				}
				return;
			}
		}
		registeredViews.add(rptObj);
	}

	public boolean hasRegisted(JetRptReport rptObj)
	{
		return (registeredViews != null)
				&& (registeredViews.contains(rptObj));
	}

	public AccessController getAccessController(JUnifiedBusinessView bv)
			throws DSException
	{

		AccessController accessController = null;

		QueryInfo qi = ResourceTool.getQueryInfo(bv);
		// RSD runs build the controller from the denied business-logic names of kinds 1 and 2.
		// Otherwise a null business view yields no controller.
		if (isRsd())
		{
			RSDInfo info = getRSDInfo();
			accessController = AccessControllerFactory
					.createAccessController(info.getDeniedBLNames(
							1, qi.getDatasourceName(),
							qi.getBLName()), info.getDeniedBLNames(
							2, qi.getDatasourceName(), qi
									.getBLName()));
		} else
		{
			if (bv != null)
			{
				accessController = AccessControllerFactory
						.createAccessController(bv, qi, getEngineEnv(),
								getCatalogKey(), getAccessDenyListProvider());
			}
		}
		return accessController;
	}

	public void setIsDhtmlPipeline(boolean isDhtmlPipeline)
	{
		dhtmlPipeline = isDhtmlPipeline;
	}

	public boolean isDhtmlPipeline()
	{
		return dhtmlPipeline;
	}

	/**
	 * Get the locker to synchronize priority changes on, or null.
	 */
	private Object priorityLockerForType()
	{
		if (isDhtmlInteract())
			return null;

		return getType() == 1
				|| getType() == 2 ? null
				: getPriorityLocker();
	}

	/**
	 * set the priority of this thread and the threads under this thread,
	 * using global priority locker.
	 * 
	 * @param priority
	 *            thread's priority
	 */
	public void setThreadPriority(int priority)
	{
		Object priorityLocker = priorityLockerForType();
		if (priorityLocker == null)
		{
			asyncronizedSetPriority(priority);
			return;
		}

		synchronized (priorityLocker)
		{
			asyncronizedSetPriority(priority);
		}
	}

	/**
	 * Sets the priority on all report view engines, their sub report set
	 * engines and linked report engines.
	 * 
	 * @param priority -
	 *            priority value.
	 */
	protected void asyncronizedSetPriority(int priority)
	{
		this.priority = priority;

		Vector vAllReportViewEngines = getAllReportViewEngines();
		for (int i = 0; vAllReportViewEngines != null
				&& i < vAllReportViewEngines.size(); i++)
		{
			JReportEngine viewEngine = (JReportEngine) vAllReportViewEngines
					.elementAt(i);
			viewEngine.setThreadPriority(priority);

			ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
			JSubRptSetEngine[] rptSetEngines = viewCenter
					.getAllSubRptSetEngine();
			// getAllSubRptSetEngine() and getAllLinkReportEngine() must return arrays, possibly
			// empty; their lengths are read directly.
			for (int j = 0; j < rptSetEngines.length; j++)
			{
				rptSetEngines[j].asyncronizedSetPriority(priority);
			}

			JREngine[] rptEngines = viewCenter.getAllLinkReportEngine();
			for (int j = 0; j < rptEngines.length; j++)
			{
				JRptSetEngine rptSetEngine = rptEngines[j].getRptSetEngine();
				if (rptSetEngine != null)
				{
					rptSetEngine.asyncronizedSetPriority(priority);
				}
			}
		}
	}

	/**
	 * get the priority of this engine's threads.
	 * 
	 * @return the priority of this engine's threads.
	 */
	public int getPriority()
	{
		return priority;
	}

	public void setDhtmlInteract(boolean isDhtmlInteract)
	{
		dhtmlInteract = isDhtmlInteract;
	}

	public boolean isDhtmlInteract()
	{
		return dhtmlInteract;
	}

	/**
	 * Types 0 and 2 lock on their own locker. Type 1 shares the root set engine's locker, or gets
	 * null when there is no root. Any other type gets null.
	 */
	public Object getPriorityLocker()
	{
		Object locker = null;
		switch (getType())
		{
		case 0:
			locker = priorityLocker;
			break;

		case 1:
			JRptSetEngine rptEngine = getRootRptSetEngine();
			locker = rptEngine == null ? null : rptEngine.priorityLocker;
			break;

		case 2:
			locker = priorityLocker;
			break;
		}
		return locker;
	}

	/**
	 * Walks up through parent engines while the type is 1 or 2. It returns the first engine of
	 * another type, or null if the chain ends first. For example, a type 1 engine whose parent's
	 * set engine is type 0 returns that parent set engine.
	 */
	protected JRptSetEngine getRootRptSetEngine()
	{
		JReportEngine parentEngine = null;
		JRptSetEngine rptEngine = this;
		while (rptEngine != null
				&& (rptEngine.getType() == 1 || rptEngine
						.getType() == 2))
		{
			parentEngine = rptEngine.getParentEngine();
			rptEngine = parentEngine == null ? null : parentEngine
					.getRptSetEngine();
		}
		return rptEngine;
	}

	/**
	 * Fills reportMap with report object to display name, for each top-level report and for the
	 * reports of sub report engines under its views. A report object met twice keeps one entry.
	 */
	public void getAllReports(Map reportMap)
	{

		Vector vAllEngines = getAllReportEngines();
		JRSReportEngine[] engines = (JRSReportEngine[]) vAllEngines
				.toArray(new JRSReportEngine[vAllEngines.size()]);
		JRSReportEngine engine = null;
		for (int i = 0; i < engines.length; i++)
		{
			engine = engines[i];
			reportMap.put(engine.getReport(), engine.getReport()
					.getDisplayName());

			Vector vReportViewEngines = engine.getViewEngines();
			JReportEngine[] viewEngines = vReportViewEngines == null ? new JReportEngine[0]
					: (JReportEngine[]) vReportViewEngines
							.toArray(new JReportEngine[vReportViewEngines
									.size()]);
			for (int j = 0; j < viewEngines.length; j++)
			{
				ReportViewCenter center = viewEngines[j]
						.getReportViewCenter();
				JSubReportEngine[] viewEngs = center.getAllSubReportEngine();
				if (viewEngs == null)
				{
					continue;
				}
				for (int k = 0; k < viewEngs.length; k++)
				{
					JetRptReport rpt = viewEngs[k].getReportCenter()
							.getReport();
					reportMap.put(rpt, rpt.getDisplayName());
				}
			}
		}
	}

    private String rptViewNamesString;

    private Vector errorListeners;

    private boolean rawDatasClosed = false;

    protected boolean isBursting(){
    	return bursting;
    }

    private boolean bursting = false;

    private int sortMemorySize = -1;

    private boolean burstingFunction = false;

    private String currentBurstingSchemaName = null;

    private boolean burstingRequested = false;

    /**
     * Prepares a bursting run. The shared data sets must already have blocks (checkDataBlocks with
     * isShared true). The given blocks are installed, groups and queries are closed, and only then
     * are the schemas stored for later doRequestRunBurstingReport calls. It throws 220075 when the
     * engine is not in bursting mode.
     */
    public boolean requestRunBurstingReport(BurstingSchema[] burstingSchemas,
			DataBlock[] dataBlocks, boolean isBurstingFunction)
			throws JRScheduleException {
		long start = 0L;
        if(JRLog.isTrace(6)) {
        	start = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()..., "
                    + " bs: " + Tools.toString(burstingSchemas)
                    + " dataBlocks: " + Tools.toString(dataBlocks) 
                    + " isBurstingFunction: " + isBurstingFunction
                    +" this: " + this);
        }
        if(!isBursting()){
            throw new JRScheduleException(220075);
        }
        checkDataBlocks(burstingSchemas, dataBlocks, true);
        this.burstingFunction = isBurstingFunction;
        if(dataBlocks != null){
            int i = 0, nLen = dataBlocks.length;
            while(i < nLen){
                // Null entries are skipped here, but checkDataBlocks above still reads every
                // entry.
                if(dataBlocks[i] != null){
                    String dsName = dataBlocks[i].getDataSetName();
                    DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dsName);
                    dsCenter.setDataBlock(dataBlocks[i]);
                }
                i++;
            }
        }
        burstingRequested = true;
        
        clearAllRunningReports();
        String [] reportNames = getReportNames();
        Vector [] viewNames = getViewNames(reportNames);
        addRunningReports(reportNames, viewNames);
        this.burstingSchemas = burstingSchemas;
        
        if(JRLog.isTrace(6)){
        	long end = System.currentTimeMillis();
        	JRLog.trace(6, "requestRunBurstingReport, cost time: " + (end - start) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * Runs one bursting schema. Failures are reported to error listeners or the trace log rather
     * than thrown, and groups are closed before returning early.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, 
    		String currentBurstingSchemaName){
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()..., "
                    + " dataBlocks: " + Tools.toString(dataBlocks) 
                    + " currentBurstingSchemaName: " + currentBurstingSchemaName
                    +" this: " + this);
        }
        
        if(!isBursting()){
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null){
            return;
        }

            try{
            	// Checks the bursting data sets, unlike the shared check done in
            	// requestRunBurstingReport.
            	checkDataBlocks(burstingSchemas, dataBlocks, false);
            }catch(JRScheduleException ote){
            	Tools.logTrace(5, ote);
            	if(this.errorListeners != null && !errorListeners.isEmpty()){
            		for(int i = 0; i < errorListeners.size(); i ++){
            	        ((EngineErrorListener)errorListeners.elementAt(i)).noteError(Thread.currentThread(), ote, 
            	        		1, "Data blocks for bursting data sets are not enough.");
            		}
            	}
            	if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                }
            	this.clearAllRunningReports();
            	return;
            }
            // every report view related to the data blocks must have finished
            String [] dsNames = new String[dataBlocks.length];
            for(int i = 0; i < dataBlocks.length; i ++){
            	dsNames[i] = dataBlocks[i].getDataSetName();
            }
            String [] reportNames = getReportNames();
            Vector [] viewNames = getViewNames(reportNames);
            boolean finished = true;
            // One unfinished view anywhere stops the whole pass, so no view is rerun with a partly
            // replaced data set.
            out:
            for(int i = 0; i < reportNames.length; i ++){
            	for(int k = 0; k < viewNames[i].size(); k ++){
                    if(!this.isRunningView(reportNames[i], (String)viewNames[i].elementAt(k))){
                    	finished = false;
                    	break out;
                    }
            	}
            }
            if(!finished){
                this.clearAllRunningReports();
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "report view don't be requested to run.");
                    JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                }
                return;
            }
            for(int i = 0; i < reportNames.length; i ++){
                JRSReportEngine re = getReportEngine(reportNames[i]);
            	for(int k = 0; k < viewNames[i].size(); k++){
                    String vn = (String)viewNames[i].elementAt(k);
                    JReportEngine ve = re.getViewEngine(vn);
                    ArrayList vDataContainerNames = new ArrayList();
                    ArrayList tmpDataSets = new ArrayList(Arrays.asList(dsNames));
                    String[] names = ve.getReportViewCenter().getAllDataContainerNames();
                    // Picks only data containers bound to one of the incoming data sets. The
                    // contains check keeps a name from being added twice when
                    // getAllDataContainerNames repeats it.
                    for(int n = 0; n < names.length; n++){
                    	IDataContainer dc = (IDataContainer)ve.getReport().nameToObject(names[n]);
                    	if(dc != null && !vDataContainerNames.contains(names[n])){
                    		DataSet ds = ReportTools.getDataSet((JetObject)dc);
                    		if(ds != null && tmpDataSets.contains(ds.getName())){
                    			vDataContainerNames.add(names[n]);
                    		}
                    	}
                    }
                    re.closeRelatedDataInstance(vn, (String[])vDataContainerNames.toArray(new String[vDataContainerNames.size()]));
            	}
            }
            // Related data instances and raw data are closed before the new blocks are set on the
            // data set centers. After that, every view is run again.
            this.closeRawDatas(dsNames);
            
            this.currentBurstingSchemaName = currentBurstingSchemaName;
            int i = 0, dLen = dataBlocks.length;
            while(i < dLen){
                String dsName = dataBlocks[i].getDataSetName();
                DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dsName);
                dsCenter.setDataBlock(dataBlocks[i]);
                i ++;
            }
            // Views are run one per call, in report order and then view order.
            for(int j = 0; j < reportNames.length; j ++){
            	JRSReportEngine re = (JRSReportEngine)htReportEngine.get(reportNames[j]);
            	for(int k = 0; k < viewNames[j].size(); k ++){
            		String vn = (String)viewNames[j].elementAt(k);
            	    re.runReportView(new String[]{vn});
            	}
            }
      
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }

    /**
     * Verifies that every required data set has a block. It does nothing unless at least one view
     * engine holds a bursting report. With isShared true it checks shared data sets and throws
     * 220077; otherwise it checks bursting data sets and throws 220078. A null dataBlocks array
     * fails for the first required name.
     */
    private void checkDataBlocks(BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
    		throws JRScheduleException{
    	if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., "
					+ "burstingSchemas: " + Tools.toString(burstingSchemas)
					+ " dataBlocks: " + Tools.toString(dataBlocks) + " isShared: "
					+ isShared);
    	}
		Vector reports = getAllReportViewEngines();
		JReportEngine report = null;
		for (int i = 0; i < reports.size(); i++) {
			JReportEngine re = (JReportEngine) reports.elementAt(i);
			if (ObjectLogicFactory.getReportLogic().isBurstingReport(re.getReport())) {
				report = re;
				break;
			}
		}
		if (report == null) {
			Tools.logTrace(5, "no bursting report, " + "failed to check data blocks. ");
			return;
		}
		String[] dsNames = null;
		if (isShared) {
			dsNames = collectSharedDataSetNames(burstingSchemas);
		} else {
			dsNames = collectBurstingDataSetNames(burstingSchemas);
		}
		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(dsNames));
           }
		for (int j = 0; dsNames != null && j < dsNames.length; j++) {
			if (isShared) {
				// shared data set
				DataSetCenter dsc = rptSetCenter.getDataSetCenter(dsNames[j]);
				// A shared data set without a database field, pass-1 formula or constant global
				// formula needs no block and is skipped.
				if (!dsc.hasDbFieldOrPass1Formula()
						&& !dsc.hasConstantGlobalFormula()) {
					continue;
				}
			}
			boolean hasBlock = false;
			for (int k = 0; dataBlocks != null && k < dataBlocks.length; k++) {
				if (dsNames[j].equals(dataBlocks[k].getDataSetName())) {
					hasBlock = true;
					break;
				}
			}
			if (!hasBlock) {
				throw new JRScheduleException(isShared ? 220077
						: 220078, new String[]{dsNames[j]}, null);
			}
		}		
		Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");
    }

	/**
	 * Takes the first schema's bursting and shared names, then removes every name that is a
	 * bursting data set in any schema. Example: schema 0 has bursting {A} and shared {S, B}, and
	 * schema 1 has bursting {B}. The result is {S}.
	 */
	private String[] collectSharedDataSetNames(BurstingSchema[] burstingSchemas) {
		Vector vShared = new Vector();
		Vector filter = new Vector();
		for (int j = 0; j < burstingSchemas.length; j++) {
			String[] burstingDSNames = burstingSchemas[j].getBurstingDataSetNames();
			if (j == 0) {
				String[] staticNames = burstingSchemas[j].getSharedDataSetNames();
				vShared.addAll(Arrays.asList(burstingDSNames));
				vShared.addAll(Arrays.asList(staticNames));
			}
			for (int k = 0; k < burstingDSNames.length; k++) {
				if (!filter.contains(burstingDSNames[k])) {
					filter.addElement(burstingDSNames[k]);
				}
			}
		}
		// removeAll drops every occurrence, so a name listed twice in the first schema is still
		// removed.
		vShared.removeAll(filter);		
		return (String[]) vShared.toArray(new String[vShared.size()]);
	}

	/**
	 * Union of all schemas' bursting data set names, in first-seen order and without duplicates.
	 * Example: {A, B} and {B, C} give {A, B, C}.
	 */
	private String[] collectBurstingDataSetNames(BurstingSchema[] burstingSchemas) {
		Vector vAll = new Vector();
		for (int j = 0; j < burstingSchemas.length; j++) {
			String[] burstingDSNames = burstingSchemas[j].getBurstingDataSetNames();
			for (int k = 0; k < burstingDSNames.length; k++) {
				if (!vAll.contains(burstingDSNames[k])) {
					vAll.addElement(burstingDSNames[k]);
				}
			}
		}
		return (String[]) vAll.toArray(new String[vAll.size()]);
	}

	public RawDataQueryCreator getRawDataQueryCreator(String datasetName) throws JRScheduleException{
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + datasetName);
        }
        // Fails early with 250009 when the data set name is unknown, rather than handing out a
        // creator that cannot work.
        if(rptSetCenter.getDataSetCenter(datasetName) == null){
        	throw new JRScheduleException(250009, new String[]{datasetName}, null);
        }
        RawDataQueryCreator result = new EngineRawDataQueryCreator(datasetName);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + result);
        }
        return result;
	}

    /**
     * Reads the outer rptSetCenter at query time, so the data set is looked up again even though
     * getRawDataQueryCreator already checked it. A data set that has since disappeared throws
     * 250009 here.
     */
    private class EngineRawDataQueryCreator implements RawDataQueryCreator {
    	private String dataSetName = null;
    	EngineRawDataQueryCreator(String dataSetName){
    		this.dataSetName = dataSetName;
    	}

		@Override
		public JRawDataQuery createRawDataQuery(
				JQueryFactory jQueryFactory, CatalogKey shareData,
				ISortExpression sortExp) throws JRScheduleException {
	        if(JRLog.isTrace(6)) {
	            JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: " + sortExp 
	            		+ " dataSetName: " + this.dataSetName);
	        }
	        DataSetCenter dsc = rptSetCenter.getDataSetCenter(dataSetName);
	        if(dsc == null){
	        	throw new JRScheduleException(250009,
	                    new String[]{dataSetName}, null);
	        }
	        JRawDataQuery result = genRawDataQuery(jQueryFactory, shareData, dsc, sortExp, false);
	        if(JRLog.isTrace(6)){
	            JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + result);
	        }
			return result;
		}
    	
    }

    public IQueryBuilder getQueryBuilder(){
    	return new EngineQueryBuilder(this);
    }

    /**
     * Starts at -1 until set. Both accessors are synchronized so a value set on one thread is seen
     * on another.
     */
    public synchronized void setSortMemorySize(int memorySize){
    	this.sortMemorySize = memorySize;
    }

    public synchronized int getSortMemorySize(){
    	return this.sortMemorySize;
    }

    /**
     * Only layout is stopped. An unknown report or view is ignored.
     */
    public void stopLayout(String rptName, String viewName) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " + rptName 
            		+ " viewName: " + viewName);
        }
        JReportEngine ve = getReportViewEngine(rptName, viewName);
        if(ve != null){
        	Tools.logTrace(6, "stop layout for report view engine");            
        	ve.stopLayoutOnly();
        }
        Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");        
    }

    public boolean isBurstingFunction(){
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " + this.burstingFunction);
        }
    	return this.burstingFunction;
    }

    public String getCurrentBurstingSchemaName(){
    	return this.currentBurstingSchemaName;
    }

    /**
     * These values live on the engine returned by getMainRptSetEngine, so calling them on any
     * engine reads or writes that one engine's state.
     */
    public IRuntimeQueryInfoProvider getIRuntimeQueryInfoProvider(){
    	return this.getMainRptSetEngine().getEngineEnv().getRuntimeQueryInfoProvider();
    }

    public void setReportSetProvider(ReportSetProvider reportSetProvider){
    	this.getMainRptSetEngine().reportSetProvider = reportSetProvider;
    }

    public ReportSetProvider getReportSetProvider(){
    	return this.getMainRptSetEngine().reportSetProvider;
    }

    /**
     * Keeps report names in insertion order, each mapped to an array of its view names. Views are
     * not de-duplicated.
     */
    private class ReportViewNames{
    	private Vector rptNames = new Vector();
    	private HashMap viewNamesByRpt = new HashMap();
    	
    	ReportViewNames(){}
    	
    	void addRptViewNames(String rptName, String viewName){
    		if(!rptNames.contains(rptName)){
    			rptNames.addElement(rptName);
    			viewNamesByRpt.put(rptName, new String[]{viewName});
    		}else{
    			// The array is copied one element larger on every add, so adding n views to one
    			// report costs O(n^2).
    			String[] names = (String[])viewNamesByRpt.get(rptName);
    			String[] array = new String[names.length + 1];
    			for(int i = 0; i < names.length; i++){
    				array[i] = names[i];
    			}
    			array[names.length] = viewName;
    			viewNamesByRpt.put(rptName, array);
    		}
    	}
    	
    	/**
    	 * viewName must not be null, since equals is called on it.
    	 */
    	boolean contains(String rptName, String viewName){
    		if(!rptNames.contains(rptName)){
    			return false;
    		}
    		String [] viewNames = (String[])viewNamesByRpt.get(rptName);
    		for(int i = 0; i < viewNames.length; i ++){
    			if(viewName.equals(viewNames[i])){
    				return true;
    			}
    		}
    		return false;
    	}
    	
    	String[] getRptNames(){
    		return (String[])rptNames.toArray(new String[rptNames.size()]);
    	}
    	
    	/**
    	 * Element i holds the views of the report at index i of getRptNames, so both results must
    	 * be read as parallel arrays.
    	 */
    	Vector[] getViewNames(){
    		Vector[] views = new Vector[rptNames.size()];
    		String [] viewNames = null;
    		for(int i = 0; i < views.length; i ++){
    			views[i] = new Vector();
    			viewNames = (String[])viewNamesByRpt.get(rptNames.elementAt(i));
    			for(int j = 0; j < viewNames.length; j ++){
    				views[i].addElement(viewNames[j]);
    			}
    		}
    		return views;
    	}
    	
    	/**
    	 * Returns the stored array itself, or null for an unknown report.
    	 */
    	String[] getViewNames(String rptName){
    		return (String[])viewNamesByRpt.get(rptName);
    	}
    	
    	boolean isEmpty(){
    		return this.rptNames == null || this.rptNames.isEmpty();
    	}
    	
    	@Override
    	public String toString(){
    	    StringBuffer sb = new StringBuffer();
    	    sb.append("ReportViewNames:\n");
    	    sb.append(Tools.toString(rptNames) + "\n");
    	    int nLen = rptNames.size();
    	    for(int i = 0; i < nLen; i++){
    	    	sb.append(Tools.toString(((String[])viewNamesByRpt.get(rptNames.elementAt(i)))));
    	    	sb.append(i < nLen - 1 ? "," : "\n");
    	    }
    	    sb.append("End of ReportViewNames:\n");
    	    return sb.toString();
    	}
    }

    /**
     * Every method reads the rptSetCenter field at call time, so a provider obtained earlier
     * follows later changes to that field.
     */
    private class InfoCenterProviderImpl implements InfoCenterProvider{

		@Override
		public IReportSetCenter getRptSetCenter() {
			return rptSetCenter;
		}

		@Override
		public IReportCenter getReportCenter(String rptName) {
			return rptSetCenter.getReportCenter(rptName);
		}

		@Override
		public IDataSetCenter getDataSetCenter(String dataSetName) {
			return rptSetCenter.getDataSetCenter(dataSetName);
		}

		@Override
		public IReportViewCenter getReportViewCenter(String rptName,
				String viewName) {
			return rptSetCenter.getReportViewCenter(rptName, viewName);
		}
    	
    }

    public InfoCenterProvider getInfoCenterProvider(){
    	return new InfoCenterProviderImpl();
    }

    public void setExternalEnv(ExternalEnv env){
    	if (JRLog.isTrace(5)) {
			JRLog.trace(5, "JRptSetEngine.setExternalEnv()..., this: " + this
					+ " env: " + env);
		}
    	// With no report set center the environment is dropped and only a trace line is written.
    	if(rptSetCenter != null){
    		rptSetCenter.setExternalEnv(env);
    	}else{
    		Tools.logTrace(5, "rptSetCenter is null, " + "can't set external env.");
    	}
    }

    public String getImgResourceId() {
        return rsdInfo == null ? null : rsdInfo.getImgResourceId();
    }

    public void resetParamsBaseline() {
        final ParameterManager paramMgr = getParameterManager();
        if (paramMgr != null) {
            paramMgr.resetParamsBaseline();
        }
    }

	protected Observable getEngineEnvObservable() {
		return envContainer;
	}

	protected Observer getEngineEnvObserver() {
		return envContainer;
	}

    /**
     * The locale is set before the NLS parameter is applied, so observers notified by
     * applyNLSParam already see the new locale.
     */
    private void applyEngineEnvNLSParam(NLSApplyParam nlsAllParam) {
		envContainer.getEnv().setLocale(nlsAllParam.getLocale());
		envContainer.setNlsParamAndNotify(nlsAllParam);
    }

    public void changeNLSParam(NLSApplyParam nlsAllParam) {
        applyEngineEnvNLSParam(nlsAllParam);
        final ParameterManager paramMgr = getParameterManager();
        if (paramMgr != null) {
            paramMgr.redoParameterPromptNLS();
        }
    }

    /**
     * equals and hashCode are null-safe for both fields and consistent with each other. Two keys
     * with a null path and a null locale are equal and hash to 0.
     */
    private static class KeyNLSManager {
		private final String path;
		private final Locale locale;

		private KeyNLSManager(String path, Locale locale) {
			this.path = path;
			this.locale = locale;
		}

		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}

			if (!(object instanceof KeyNLSManager)) {
				return false;
			}

			KeyNLSManager another = (KeyNLSManager) object;
			return (path == null ? another.path == null : path.equals(another.path))
					&& (locale == null ? another.locale == null : locale.equals(another.locale));
		}

		@Override
		public int hashCode() {
			return 31 * (path == null ? 0 : path.hashCode()) + (locale == null ? 0 : locale.hashCode());
		}

		@Override
		public String toString() {
			return "path: " + path + " locale: " + locale;
		}
	}

    /**
     * Returns false when the report view engine cannot be found.
     */
    public boolean hasSpecPahInTemplate(String rptName, String viewName, int type){
    	JReportEngine jre = getReportViewEngine(rptName, viewName);
    	if(jre == null){
    		return false;
    	}else{
    		return jre.hasSpecPahInTemplate(type);
    	}
    }

    /**
     * A provider from the external environment wins and is checked again on every call. Otherwise
     * the default provider is used. The method is synchronized, so the lazy creation below runs at
     * most once per engine.
     */
    public synchronized JDenyListProvider getAccessDenyListProvider() throws DSException{
        ExternalEnv env = rptSetCenter.getExternalEnv();
        if(env != null && env.getAccessDenyListProvider() != null){
        	return env.getAccessDenyListProvider();
        }
        return getDefaultDenyListProvider();
    }

    /**
     * The default provider is created once and cached. Later changes to the user or the security
     * context do not rebuild it.
     */
    private JDenyListProvider getDefaultDenyListProvider() throws DSException{
    	if(this.denyListProvider == null){
    		if(this.isRsd()){
    			denyListProvider = new RSDAccessDenyListProvider(this.rsdInfo);
    		}else{
    			SecurityData securityData = null;
    			String currentUser = null;
    			SecurityContext securityContext = this.getSecurityContext();
    			// A SecurityContext, when present, supplies both the security data and the user
    			// name. Otherwise the engine's own security data and user name are used.
    			if(securityContext == null){
    				securityData = this.getSecurityData();
    				currentUser = this.getUserName();
    			}else{
                    securityData = new SecurityContextAdapter(securityContext);
                    currentUser = securityContext.getUserName();
    			}
    			denyListProvider = JDenyListProviderFactory.createJDenyListProvider(
    					securityData, this.getDataService(), currentUser);
    		}
    	}
    	return this.denyListProvider;
    }
}
