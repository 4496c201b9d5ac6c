package jet.rptservice.design;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.datastream.Communicator;
import jet.exception.JRExitFunctionException;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;
import jet.util.VersionTools;
import jet.util.nls.NLSApplyParam;

// Design service: creates and configures report engines, opens reports,
// and handles undo and redo.
public class DesignServiceImpl implements DesignService
{
	private final int HOR_SLOT = 0;
	private final int VER_SLOT = 1;
	private final int CHAR_SLOT = 2;
	private final int FORMAT_SLOT = 3;

	private static final int HORIZONTAL_CODE = 0;

	private static final int ONE_CODE = 1;
	
	/*
	 * KEY: rpt_set_id
	 * VALUE: JREngine corresponding to rpt_set_id.
	 */
	private Hashtable engines = new Hashtable();
	
	/*
	 * KEY: rpt_set_id
	 * VALUE: params corresponding to rpt_set_id.
	 */
	private Hashtable paramsById = new Hashtable();

	/*
	 * Ids of the working report sets.
	 */
	private Vector reportSetIds = new Vector();

	/*
	 * lock
	 */
	private Object lock = new Object();

	/*	
	 * The base of scene id.	
	 */
	private int sceneIdBase = 0;

	/*
	 * Stores the break points.
	 * KEY: scene id;
	 * VALUE: break point.
	 */
	private Hashtable breakPoints = new Hashtable();
	

	/**
	 * Generate a rpt set id for the working report.
	 * @return reportSetId.
	 */
	@Override
	public String getReportId()
	{
		// The id is kept in reportSetIds so openReport will accept it.
		String reportSetId = null;
		reportSetId = RptSetIdGenerator.getRptSetId();
		
		reportSetIds.addElement(reportSetId);
		return reportSetId;
	}

	public JREngine getJREngine(String rptSetId)
	{
		return (JREngine) engines.get (rptSetId );
	}
	
	/**
	 * Returns null for an id with no registered engine.
	 */
	private JRptSetEngine findRptSetEngine(String rptSetId) {
		JREngine jEngine = (JREngine)engines.get(rptSetId); 
		if ( jEngine == null ) {
			return null ;
		}
		
		return jEngine.getRptSetEngine();	
	}
	
	/**
	 * Get communicator for the current report.
	 * @param rptSetId rptSetId
	 * @param rptName rptName
	 * @return communicator
	 */
	@Override
	public Communicator getCommunicator(String rptSetId, String rptName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.getCommunicator()..., rptSetId: " + rptSetId 
					+ " rptName: " + rptName  );
		}
		
		JREngine jrEngine = (JREngine) engines.get (rptSetId );
		if (jrEngine == null) 
			return null ;
		
		Communicator communicator = jrEngine.getCommunicator(rptName);

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.getCommunicator(), return: "
					+ communicator);
		}
		
		return communicator;
	}
	
	/**
	 * Create an engine according to the given params.
	 * @param params A hash table with the request information.
	 * @return the JREngine.
	 */
	private JREngine createEngine(Hashtable params) 
	{
		String userId = (String) params.get ("user_id");
		String pwd = (String) params.get ("key");
		String cId = (String) params.get ("caller_id");

		JdbcDriversConfig jdbcDrvInst = (JdbcDriversConfig) params.get("jdbc_drivers_config");
		String bCacheZip = (String) params.get("b_cache_zip");
		// b_cache_zip defaults to false when it is missing or not parsed as true.
		EngineProperties props = new EngineProperties(userId, pwd, cId, jdbcDrvInst,
				Tools.parseBoolean(bCacheZip, false));

		ResourceStore resStore = (ResourceStore) params.get ("resource_store");
		if ( resStore != null )
		{
			props.setResourceStore(resStore);
		}
		JREngine jrEngine = new JREngine(props);

		applyEngineParams(jrEngine, params);
		
		return jrEngine;
	}
	
	/**
	 * Prepare corresponding JREngine.
	 * @param params params
	 * @return rptSetId
	 */
	private String registerEngine(Hashtable params)
	{
		String rptSetId = (String) params.get ("rpt_set_id");
		JREngine jrEngine = createEngine(params);
		
		engines.put(rptSetId, jrEngine);
		paramsById.put(rptSetId, params);
		return rptSetId;
	}

	/**
	 * Apply params to engine.
	 * @param jrEngine
	 * @param params
	 */
	private void applyEngineParams(JREngine jrEngine, Hashtable params)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.prepareEngineInfo()..., params = "
					+ withoutSensitiveParams(params));
		}

		// Force to DHTML client.
		jrEngine.setDHTML(true);
		
		// limited_records, priority, log_level, the two encodings and sort_memory_size must be
		// decimal integers if present. Integer.parseInt throws NumberFormatException otherwise.
		String limitedRecNum = (String) params.get ("limited_records");
		if ( limitedRecNum != null )
		{
			jrEngine.setLimitedRecNum( Integer.parseInt(limitedRecNum) );
		}

		String rptSetName = (String) params.get ("rpt_set_name");
		PrincipalAttributes prinAttr = 
				(PrincipalAttributes) params.get ("report_set");
		
		JROAttributes jro_attr = null ;

		/*
		 * For report set, use prinAttr.
		 * For report, use report set name.
		 */
		if ( prinAttr != null ) {
			jrEngine.setReportSet((JetRptReportSet)prinAttr.getPrincipal());
			jro_attr = prinAttr.getAttributes();
		} 
		else if( rptSetName != null ) {
			jrEngine.setReportName(rptSetName);
			String rptSetServerPath = (String)params.get("rpt_set_server_path");
			jro_attr = new JROAttributes();
			jro_attr.setDiskPath(rptSetName);
			jro_attr.setServerPath(rptSetServerPath);
		}
		jrEngine.setReportSetAttributes(jro_attr);
		
		prinAttr = (PrincipalAttributes) params.get ("catalog");
		JDataService dataService = (JDataService) params.get("data_service");
		CatalogKey catalogKey = (CatalogKey) params.get("catalog_key");
		// The data service, catalog key and runtime query provider are applied only when a catalog
		// is present.
		if ( prinAttr != null ) {
			jrEngine.setDataService(catalogKey, (JetUUniverse) prinAttr.getPrincipal(), dataService);
			jrEngine.setUnvAttributes(prinAttr.getAttributes());
			
			IRuntimeQueryInfoProvider runUniProvider = (IRuntimeQueryInfoProvider) params.get("runtime_query_info_provider");
			if (runUniProvider != null) {
				jrEngine.setIRuntimeQueryInfoProvider(runUniProvider);
			}
		}

		// user_id and key also went into EngineProperties in createEngine; they are set on the
		// engine here as well.
		String uid =(String) params.get ("user_id");
		if ( uid != null )
		{
			jrEngine.setUID(uid);
		}
		
		String key = (String)params.get("key");
		if (key != null)
		{
			jrEngine.setKey(key);
		}

		String userName = (String) params.get ("user_name");
		if (userName != null) 
		{
			jrEngine.setUserName(userName);
		}

		SecurityContext securityContext = (SecurityContext) params.get ("security_context");
		if (securityContext != null) 
		{
			jrEngine.setSecurityContext(securityContext);
		}

		SecurityData securityData = (SecurityData) params.get("security_data");
		if (securityData != null) {
			jrEngine.setEngineStableSecurityData(securityData);
		}

		String priority = (String) params.get ("priority");
		if (priority != null) 
		{
			jrEngine.setPriority(Integer.parseInt(priority));
		}

		String logLevel = (String) params.get ("log_level");
		if (logLevel != null) 
		{
			jrEngine.setLogLevel(Integer.parseInt(logLevel));
		}	

		String singleThread = (String) params.get("single_thread");
		if (singleThread != null)
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "singleThread=" + singleThread);
			}
			jrEngine.setSingleThread(Tools.parseBoolean(singleThread, false));

			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "singleThread=" + Tools.parseBoolean(singleThread,
					false));
			}
		}
	
		String styleGroup = (String) params.get("style_group");
		if (styleGroup != null) 
		{
			jrEngine.setStyleGroup(styleGroup);
		}

		Locale locale = (Locale) params.get ("locale");
		if (locale != null) 
		{
			jrEngine.setLocale(locale);
		}
		
		String encoding = (String) params.get("encoding");	
		if (encoding != null) 
		{
			jrEngine.setEncoding(encoding);
		}
		
		String convertFromEncoding = (String) params.get ("convert_from_encoding");
		String convertToEncoding = (String) params.get ("convert_to_encoding");
		// Conversion is set only when both encodings are given.
		if (convertFromEncoding != null && convertToEncoding != null) 
		{
			jrEngine.setConvertEncoding(Integer.parseInt(convertFromEncoding),
			Integer.parseInt(convertToEncoding));
		}

		TimeZone timeZone = (TimeZone) params.get ("timezone");
		if (timeZone != null) 
		{
			jrEngine.setTimeZone(timeZone);
		}

		String clientName = (String) params.get("client_name");
		if (clientName != null) 
		{
			jrEngine.setClientName(clientName);
		}


		String tempPath = (String) params.get("temp_path");
		if (tempPath != null) 
		{
			jrEngine.setTempPath(tempPath);
		}

		String templatePath = (String) params.get("template_path");
		if (templatePath != null) 
		{
			jrEngine.setTemplatePath(templatePath);
		}
		
		String reportHome = (String) params.get("report_home");
		if (reportHome != null) 
		{
			jrEngine.setReportHome(reportHome);
		}

		String logFile = (String) params.get("log_file");
		if (logFile != null)
		{
			jrEngine.setLogFile(logFile);
		}
		
		// This is always called, even when all four values are null. A Connection object under
		// "connection" is applied later.
		jrEngine.setConnection((String)params.get("db_url"), (String)params.get("db_user_name"),
				(String)params.get("db_user_password"), (String)params.get("db_jdbc_driver"));
		
		String onDemandReport = (String) params.get("on_demand_report");
		jrEngine.setOnDemandReport(Tools.parseBoolean(onDemandReport, false));
		
		// setup descs
		Map paramValueDescs = ( Map )params.get ("param_value_descs");
		// Only one parameter source is used, in this order: descs, then the values string, then
		// the file. An empty map or an empty string counts as absent.
		if ( paramValueDescs!=null && !paramValueDescs.isEmpty()  ) 
		{
			jrEngine.setParamValueDescs( paramValueDescs );
		}
		else 
		{
			String paramValues = (String) params.get ("param_values");
			if ( paramValues!=null && paramValues.length() > 0 ) 
			{
				jrEngine.setParamValues(paramValues);
			}
			else 
			{
				String paramFile = (String) params.get ("param_file");
				if ( paramFile!=null && paramFile.length() > 0 ) 
				{
					jrEngine.setParamFile(paramFile);
				}
			}
		}
		
		ServerInfo serverInfo = (ServerInfo)params.get("server_info") ;
		if ( serverInfo != null ) {
			jrEngine.setServerInfo(serverInfo) ;
		}
		String wherePortion = (String)params.get("where_portion");
		// A where portion or name made only of whitespace is ignored.
		if ( wherePortion != null && wherePortion.trim().length() > 0 ) {
			jrEngine.setWherePortion(wherePortion);
		}
		
		String whereName = (String)params.get("where_name") ;
		if ( whereName != null && whereName.trim().length() > 0 ) {
			jrEngine.setNamedWherePortion(whereName) ;
		}
		
		ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider) params.get("connection_info_provider");
		if (connInfoProvider != null) {
			jrEngine.setConnectionInfoProvider(connInfoProvider);
		}

		EngineErrorListener[] eelTmp = (EngineErrorListener[]) params.get("engine_error_listener");
		// A missing listener array is skipped by the loop condition.
		for(int i=0;eelTmp!=null&&i<eelTmp.length;i++)
		{
			jrEngine.addEngineListener(eelTmp[i]);
		}
		
		// runtime info: either a map of named infos or a single info
		Object onj = params.get("runtime_info");
		if (onj != null) 
		{
			if (onj instanceof Map)
			{
				Map map = (Map)onj;
				if(!map.isEmpty())
				{
					// Keys must be Strings and values RuntimeInfo, or the casts throw
					// ClassCastException. Any other object type is ignored.
					for (String infoKey : (Set<String>) map.keySet())
					{
						jrEngine.setRuntimeInfo(infoKey, (RuntimeInfo)map.get(infoKey));
					}
				}
			}
			else if(onj instanceof RuntimeInfo)
			{
				jrEngine.setRuntimeInfo((RuntimeInfo)onj);
			}
		}
		
		String isDHtmlPipeline = (String) params.get("is_dhtml_pipeline");
		if ( isDHtmlPipeline != null ) {
			jrEngine.setIsDHtmlPipe( Tools.parseBoolean(isDHtmlPipeline,false) ) ;
		}

		
		ScheduleListener scheduleListener = (ScheduleListener) params.get("schedule_listener");
		if (scheduleListener != null) 
		{
			jrEngine.addScheduleListeners(scheduleListener);
		}
		

		// Like setDHTML above, this is set on every engine whatever the params say.
		jrEngine.setDhtmlInteract(true);
		
		Connection conn = (Connection)params.get("connection");
		if (conn != null) 
		{
			jrEngine.setConnection(conn);
		}
		
		String sortMemSize = (String) params.get("sort_memory_size");
		if (sortMemSize != null)
		{
			jrEngine.setSortMemorySize(Integer.parseInt(sortMemSize));
		}
		
		NLSApplyParam nlsApplyParam = (NLSApplyParam) params.get("nls_apply_param");
		if (nlsApplyParam != null)
		{
			jrEngine.setNLSApplyParamInfo(nlsApplyParam);
		}
		
		Vector descs = (Vector)params.get("paramdescs");
		if (descs != null) {
			jrEngine.setParamDescs(descs);
		}
		
		ReportSetProvider reportSetProvider = (ReportSetProvider) params.get("rpt_set_provider");
		if (reportSetProvider != null) {
			jrEngine.setReportSetProvider(reportSetProvider);
		}
		
		ISecurityProvider secuProvider = (ISecurityProvider)params.get("security_provider");
		if(secuProvider != null){
			jrEngine.setSecurityProvider(secuProvider);
		}
		
		ExternalEnv externEnv = (ExternalEnv)params.get("external_env");
		
		if(externEnv != null)
			jrEngine.setExternalEnv(externEnv);
		
		Tools.logTrace(6, "End of DesignService.prepareEngineInfo().");
	}
	

	/**
	 * Opens Report.
	 * @param params A hash table with the request information.
	 * @return ReportRst
	 */
	@Override
	public ReportRst openReport(Hashtable params)
	{
		if (JRLog.isTrace(4))
		{
			JRLog.trace(4, "DesignService.openReport()..., param(s): " + withoutSensitiveParams(params));
		}
		long t1 = System.currentTimeMillis();
		String rptSetId = (String) params.get ("rpt_set_id");
		// An id is accepted only if getReportId handed it out first. Otherwise no engine is built
		// and the caller gets null rather than a result object.
		if (rptSetId == null || !reportSetIds.contains(rptSetId)) 
		{
			if (JRLog.isError(1))
			{
				JRLog.error(1, "invalid report set id: " + rptSetId );
			}
			return null ;
		}

		// The template is saved only when the system property is exactly "true". It is saved
		// before the engine is built, so it holds the report set as passed in, before any run.
		if(System.getProperty("saveTemplate")!=null
				&&System.getProperty("saveTemplate").equals("true"))
		{
			PrincipalAttributes prinAttr = 
				(PrincipalAttributes) params.get ("report_set");
			if(prinAttr!=null)
			{
				JetRptReportSet reportSet = (JetRptReportSet)prinAttr.getPrincipal();
				saveTemplate(reportSet,"OpeningReportset_");
			}
		}
		Tools.logTrace(6, "before initEngine.");
		// Hashtable.put replaces any engine and params already stored under the same rpt_set_id,
		// so opening again with one id drops the earlier engine from this table.
		registerEngine(params);

		Tools.logTrace(6, "before get JREngine.");
		JREngine jrEngine = (JREngine) engines.get (rptSetId);
		
		// Run the report.
		Tools.logTrace(6, "before open report");

		Vector rptNameList = (Vector) params.get ("rpt_name");

		if ( rptNameList != null ) 
		{
			Tools.logTrace(6, "runreport with report name");
			jrEngine.runReport(rptNameList);
			JetRptReportSet reportSet = jrEngine.getReportSet();
			if (reportSet != null)
			{
				String[] rptNames = (String[])rptNameList.toArray(new String[0]);
				
				// Each views entry holds only that report's current view name. A name with no
				// matching report leaves a null entry.
				syncReportStatus(reportSet, rptNames, collectCurrentViews(reportSet, rptNames));
			}
		}
		else 
		{
			Tools.logTrace(6, "runreport with open status.");
			jrEngine.runReport( false );
		}

		Tools.logTrace(6, "jrEngine.runReport is over.");

		/*
		 * If run report with exception, return immediately.
		 */

		Throwable threadError = jrEngine.getThreadError();
		if (threadError != null)
		{				
			// Result codes: 4 means the run stopped for user interaction, 8 and 9 map the two
			// exit-function keys, and -1 covers every other failure, including other exit keys.
			int errK = -1;				
			
			if (threadError instanceof JRInteractionException)
			{
				Tools.logTrace(6, "need interaction.");
				errK = 4;

				// The scene id that clearEngine returns is the key for the break point, stored as
				// its string form. The same id is put on the exception so the caller holds the key
				// to that break point.
				int sceneId = clearEngine();
				
				// Add the break point to the break point list.	
				BreakPoint bp = jrEngine.getBreakPoint();
				bp.setRptSetId(rptSetId);
				// KEY: scene id;
				// VALUE: break point.
				breakPoints.put(String.valueOf(sceneId), bp);
				// Add the sceneId of the break point to the exception.
				JRInteractionException ite = (JRInteractionException)threadError;
				ite.setSceneId(sceneId);
			}
			else if (threadError instanceof JRExitFunctionException)
			{
				JRExitFunctionException ee = (JRExitFunctionException)threadError;
				switch(ee.getErrorKey())
				{
				case 2230050:
					errK = 8;

					break;
						
				case 2230051:
					errK = 9;

					break;
					
				}

			}
			else 
			{
				if (JRLog.isError(1))
				{
					JRLog.error(1, "run report failed. threadError: ", threadError);
				}
				
				errK = -1;
			}

			// On a thread error the result carries only the id, the code and the throwable, with
			// no report or view names.
			return new ReportRst(rptSetId, null, null, errK, threadError, null);
			
		}
		
		JRptSetEngine rptsetEng = jrEngine.getRptSetEngine();
		// With no report set engine after the run, the result wraps error 220072 with the engine
		// status and its throwable.
		if ( rptsetEng == null ) {
			String curTableName = jrEngine.getStatus();
			Throwable he = jrEngine.getThrowable();
			return new ReportRst(rptSetId, null, null, -1, 
					new JRScheduleException(220072, 
							new String[] {curTableName}, he), null);
		}
		
		JetRptReportSet jrptset = jrEngine.getRptSetEngine().getReportSet();
		String str[] = ReportTools.getCurrentReportName(jrptset);
		String curRptName = str[0];
		String curViewName = str[1];
		
		JetRptReport jrpt = jrptset.getReport(curRptName);
		// A nonzero status means the current report was not opened. The result then has code 0 and
		// no throwable.
		if (jrpt.getStatus() != 0)
		{
			Tools.logTrace(6, "The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}
		
		String curRptNames[] = rptsetEng.getReportNames();
		// These view lists are taken before addEngineListener runs and go to deepDupWithName. The
		// second set, taken after it, goes to equalsIgnoreCase.
		Vector views[] = new Vector[curRptNames.length];		
		for(int k = 0 ; k < curRptNames.length ; k++) {
			views[k] = new Vector() ;
			String allviewNames[] = rptsetEng.getReportEngine(curRptNames[k]).getViewNames();		
			for( int h = 0 ; h < allviewNames.length ; h++ )
			{
				views[k].addElement( allviewNames[h] );
			}
		}

		// add engine listener and prepare helper
		ReportRst rst_r = addEngineListener(rptSetId, curRptName, curViewName);		
		
		String curRptName_r[] = rptsetEng.getReportNames();
		Vector views_r[] = new Vector[curRptName_r.length];
		for(int k = 0 ; k < curRptName_r.length ; k++) {
			views_r[k] = new Vector() ;
			String allviewNames[] = rptsetEng.getReportEngine(curRptName_r[k]).getViewNames();		
			for( int h = 0 ; h < allviewNames.length ; h++ )
			{
				views_r[k].addElement( allviewNames[h] );
			}
		}

		equalsIgnoreCase(rptsetEng, curRptName_r, views_r);
	
		// Skipped for DHTML pipeline and on-demand reports.
		if ( !rptsetEng.isDhtmlPipeline() && !rptsetEng.isOnDemandReport() ) {
			deepDupWithName(rptsetEng, curRptNames, views);
		}
		
		long t2 = System.currentTimeMillis();
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "time: " + (t2 - t1));
		}

		if (JRLog.isTrace(4))
		{
			JRLog.trace(4, "End of DesignService.openReport(). return: " + rst_r);	
		}
		
		return rst_r;
	}
	
	private void saveTemplate(JetRptReportSet rptset,String prefix)
	{
		VersionTools.saveTemplate(rptset,prefix);
	}
	
	private Map withoutSensitiveParams(Map params)
	{
		if (params == null)
		{
			return params;
		}
		// The entries are copied so the caller's table keeps its credentials. Only the log output
		// loses user_id, key, caller_id and the database user name and password.
		Map cloneParams = new HashMap();
		cloneParams.putAll(params);
		cloneParams.remove("user_id");
		cloneParams.remove("key");
		cloneParams.remove("caller_id");
		cloneParams.remove("db_user_name");
		cloneParams.remove("db_user_password");
		return cloneParams;
	}
	
	private void syncReportStatus(JetRptReportSet rptset, String[] rptNames, Vector[] views)
	{
		/*
		 * Judges if the curRptName is in the names.
		 */
		String id = rptset.getCurReportId();
		
		int i =0 ;		
		// After a break, i is the index of the match. If no name matches, i equals
		// rptNames.length.
		for ( ; i < rptNames.length ; i++ ) {
			if ( id.equals( rptNames[i] ) ) {
				break;
			}
		}
		
		/*
		 * Sets the current report to the first report if
		 * current report is not in names.
		 */
		if ( i >= rptNames.length ) {
			rptset.setCurReportId( rptNames[0] );
			JetRptReport curRpt = rptset.getCurReport();
			String cv_name = curRpt.getCurViewName();
			if ( !views[0].contains(cv_name) ) {
				String curViewName = (String) views[0].elementAt(0);
				curRpt.setCurViewName(curViewName);
			}
		}
		
		/*
		 * Sets the status of the named reports to 0.
		 */
		String allRptNames[] = rptset.getAllReportsName();
		int k = 0;
		int h = 0;	
		for ( k = 0;  k < allRptNames.length ; k++ ) {
			for ( h = 0 ; h < rptNames.length ; h++ ) {
				if ( allRptNames[k].equals( rptNames[h] ) ) {
					JetRptReport rpt = rptset.getReport( rptNames[h] );
					rpt.setStatus(0);
					JetRptView jv = rpt.getCurrentViewObject();
					// A current view with status 1 is reset to 0. Other view statuses are left as
					// they are.
					if ( jv.getStatus() == 1) {
						jv.setStatus(0);
					}
					break;
				}
			}
			
			/*
			 * Reports not in the names get status 1.
			 */
			if ( h == rptNames.length ) {
				JetRptReport rpt = rptset.getReport( allRptNames[k]);
				rpt.setStatus(1);
			}
		}
	}
	
	private Vector[] collectCurrentViews(JetRptReportSet report, String[] names)
	{
		if (report != null)
		{
			Vector[] curviews = new Vector[ names.length ] ;
			for( int i = 0 ; i < names.length ; i++ ) {
				JetRptReport jreport = report.getReport(names[i]);
				if( jreport != null)
				{
					Vector oches = new Vector();
					oches.add( jreport.getCurViewName() );
					curviews[i] = oches;
				}
			}	
			
			return curviews;
		}

		return null;
	}
	
	private Throwable threadErrorOf(String rptSetId, String rptName, String viewName)
	{
		JREngine jEngine = (JREngine)engines.get(rptSetId);
		Throwable th = jEngine.getThreadError(); 

		return th;
	}

	@Override
	public void clearUndoRedoStack(String rptSetId)
	{
		// rptSetId must have a registered engine with a report set engine, or this throws
		// NullPointerException. canUndo, canRedo and clearReportUndoStack need the same. The stack
		// cleared belongs to the current view of the current report.
		JRptSetEngine rptSetEngine = ((JREngine)engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
		String view = rptEng.getReport().getCurViewName();
		rptEng.getReportCenter().getReportViewCenter(view).getActionManager().clearStack();
	}
	
	private void clearReportUndoStack(String rptSetId, String rptName)
	{
		JRptSetEngine rptSetEngine = ((JREngine)engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = rptSetEngine.getReportEngine(rptName);
		String view = rptEng.getReport().getCurViewName();
		rptEng.getReportCenter().getReportViewCenter(view).getActionManager().clearStack();
	}
	
	@Override
	public boolean canUndo(String rptSetId)
	{
		JRptSetEngine rptSetEngine = ((JREngine)engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
		String view = rptEng.getReport().getCurViewName();
		return rptEng.getReportCenter().getReportViewCenter(view).getActionManager().canUndo();
	}
	
	@Override
	public boolean canRedo(String rptSetId)
	{
		JRptSetEngine rptSetEngine = ((JREngine)engines.get(rptSetId)).getRptSetEngine();
		JRSReportEngine rptEng = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
		String view = rptEng.getReport().getCurViewName();
		return rptEng.getReportCenter().getReportViewCenter(view).getActionManager().canRedo();
	}
	
	@Override
	public ReportRst redo(String rptSetId)
	{
		Tools.logTrace(6, "DesignService.redo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);
		
		// action 1: redo
		ReportRst rst = doAction(1, params);
		return rst;
	}

	@Override
	public ReportRst undo(String rptSetId)
	{
		Tools.logTrace(6, "DesignService.undo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);
		
		// action 0: undo
		ReportRst rst = doAction(0, params);
		return rst;
	}

}
