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
		public void update(Observable arg0, Object arg1) {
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

	public JRptSetEngine(String rptSetName, PrincipalAttributes rptSetAttr, PrincipalAttributes unvAttr, JDataService dataService, CatalogKey key, EngineEnvImpl engineEnv, boolean columnName) throws JRScheduleException {
		this(rptSetName, rptSetAttr, unvAttr, dataService, key, engineEnv);
		this.columnName = columnName;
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
	
	
}
