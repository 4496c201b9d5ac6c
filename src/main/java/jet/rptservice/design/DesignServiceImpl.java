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
import jet.rptservice.api.EngineConstant;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import jet.JRStopEngineException;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.design.helper.ParameterHelper;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterTools;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import java.io.File;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptParamLink;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.service.DataContainerActionResult;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.PropValueProviderImpl;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkReportContext;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.util.DbValueComparer;
import jet.util.link.LinkTransmissionToolkit;
import java.util.Collections;
import java.util.Comparator;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.fArray;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.pub.DetailReportContext;
import jet.rptservice.pub.LinkValueEntry;
import com.mirevo.resstore.MemoryStore;
import java.io.OutputStream;
import jet.bean.EngineToolkit;
import jet.bean.ExportInfo;
import jet.bean.ReportInfo;
import jet.bean.XmlParameter;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.rptservice.engine.JSubRptSetEngine;
import java.io.InputStream;
import java.util.Properties;
import jet.bean.ExcelParameter;
import jet.bean.ExportInformation;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.report.JetRptGroupPanel;
import jet.rptservice.pub.KeyReportView;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.sql.Types;
import jet.controls.JetColumnName;
import jet.dataengine.api.DSException;
import jet.icontrols.QueryInfo;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.TreeIterater;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import jet.util.ScheduleTools;
import jet.controls.JetEnumeration;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.design.util.GetValueTools;
import com.mirevo.resstore.DiskStore;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptFilterControl;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.util.image.ImageProviderFactory;
import jet.dataengine.api.Group;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.universe.exception.CannotFindEntity;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.rptservice.api.design.BrowseInfo;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.rptservice.impl.RSCQueryInfo;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.formula.FormulaInfo;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.universe.JetUFormulaInterface;
import jet.rptservice.api.IActionParameter;
import jet.controls.QueryInfoImpl;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.JetUDatabase;
import java.sql.ResultSet;
import java.sql.SQLException;
import jet.dataengine.valuelist.ValueListLoader;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.IntVector;
import jet.connect.DbColDesc;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.naming.EnumerationConstant;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.util.EngineRuntimeInfo;
import jet.JRException;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.exception.ParseFormulaFailedException;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.util.JRInterruptedException;
import com.mirevo.datatypes.DataTypeUtils;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.naming.PropertyNames;
import jet.universe.JetUDemandQuery;
import jet.universe.businesslogic.FilterInfo;
import java.io.IOException;
import jet.connect.Record;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.engine.JEngineRawDataQueryEnv;
import jet.rptservice.pub.LinkToContentContext;
import jet.rptservice.pub.LinkToContentInfo;
import jet.rptservice.util.LinkToContentValueProvider;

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

				// The scene id that nextSceneId returns is the key for the break point, stored as
				// its string form. The same id is put on the exception so the caller holds the key
				// to that break point.
				int sceneId = nextSceneId();
				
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
		// These view lists are taken before getReportRst runs and go to waitEngineFinished. The
		// second set, taken after it, goes to regenerateDrillPathInfo.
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
		ReportRst rst_r = getReportRst(rptSetId, curRptName, curViewName);		
		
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

		regenerateDrillPathInfo(rptsetEng, curRptName_r, views_r);
	
		// Skipped for DHTML pipeline and on-demand reports.
		if ( !rptsetEng.isDhtmlPipeline() && !rptsetEng.isOnDemandReport() ) {
			waitEngineFinished(rptsetEng, curRptNames, views);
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

	/**
	 * The request parameters as text for the trace, without the credentials.
	 */
	private String map2String(Hashtable params)
	{
		return Tools.toString(withoutSensitiveParams(params));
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
		return jEngine.getThreadError();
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
		return doAction(1, params);
	}

	@Override
	public ReportRst undo(String rptSetId)
	{
		Tools.logTrace(6, "DesignService.undo()...");
		Hashtable params = new Hashtable();
		params.put("rpt_set_id", rptSetId);
		
		// action 0: undo
		return doAction(0, params);
	}

    /**
     * Builds mapping fields and raw data query info for each named report object. A null or empty
     * array returns at once. Schedule and stop-engine failures are only logged, so one failing
     * name does not stop the rest.
     */
    private void prepareReportDataQueries(JReportEngine engine, String rptNames[])
    {
        if (rptNames == null || rptNames.length <= 0)
            return;
        for (int i = 0; i < rptNames.length; i++)
        {
            IDataContainer ic = (IDataContainer)engine.getReportViewCenter().getReportView().nameToObject(rptNames[i]);
            try
            {
                engine.prepareRawDataQueryInfo(engine.prepareMappingFlds(ic));
            }
            catch (JRScheduleException e)
            {
                if (JRLog.isError(CHAR_SLOT))
                    JRLog.error(CHAR_SLOT, e.getMessage(), e);
            }
            catch (JRStopEngineException e)
            {
                if (JRLog.isError(CHAR_SLOT))
                    JRLog.error(CHAR_SLOT, e.getMessage(), e);
            }
        }
    }

    // Finds the engine whose original report view holds the given object: the view engine
    // itself, or one of its sub report engines (the last one checked if none matches).
    private JReportEngine findReportEngine(
        ReportViewCenter reportViewCenter,
        JetRptObject jetRptObject)
    {
        JReportEngine engine = null;
        JetRptReport jetRptReport = JetRptReport.getReport(jetRptObject);

        // Reports are matched by identity, not equals. With no sub report engines the result is
        // null.
        if (jetRptReport != reportViewCenter.getOriReportView())
        {
            JSubReportEngine subReportEngines[] = reportViewCenter.getAllSubReportEngine();
            for (int i = 0; i < subReportEngines.length; i++)
            {
                engine = subReportEngines[i];
                if (jetRptReport == engine.getReportViewCenter().getOriReportView())
                {
                    return engine;
                }
            }
        }
        else
        {
            engine = reportViewCenter.getReportViewEngine();
        }
        return engine;
    }

    /**
     * An unknown rptSetId is reported as status 3 with error 250001 in the result, not thrown.
     */
    @Override
    public ReportRst activeReportSheet(String rptSetId, String rptName)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.activeReportSheet()..., rptSetId : " + rptSetId + " rptName: " + rptName);
        JREngine engine = (JREngine)engines.get(rptSetId);
        if (engine == null)
        {
            JRScheduleException ex =
                new JRScheduleException(250001,
                        new String[] { rptSetId }, null);
            return new ReportRst(rptSetId, rptName, null,
                3,
                ex, this);
        }
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        JetRptReportSet reportSet = jrptSetEngine.getReportSet();
        // The report is made current before its view engine is looked up, so later steps see
        // rptName as the current report.
        reportSet.setCurReportId(rptName);
        JetRptReport jrpt = reportSet.getReport(rptName);
        String viewName = jrpt.getCurViewName();
        JReportEngine jre = jrptSetEngine.getReportViewEngine(rptName, viewName);
        ReportViewCenter reportViewCenter = jre.getReportViewCenter();
        // The report is run again only when its view center is no longer valid.
        if (!reportViewCenter.isReportValid())
        {
            // In DHTML pipeline or on-demand mode a streaming run may still be active. It must
            // finish before runReport starts again. In on-demand mode, layout is stopped first.
            if (jrptSetEngine.isDHTML()
                && (jrptSetEngine.isDhtmlPipeline() || jrptSetEngine.isOnDemandReport()))
            {
                JReportEngine pi_jre =
                    jrptSetEngine.getReportViewEngine(rptName, viewName);
                if (pi_jre != null)
                {
                    JCommunicator jc = pi_jre.getCommunicator();
                    if (jc != null)
                    {
                        if(jrptSetEngine.isOnDemandReport())
                        {
                            pi_jre.stopLayoutOnly();
                        }
                        jc.waitStreamEngineFinished();
                    }
                }
            }
            clearAllActionRst(reportViewCenter);
            jrptSetEngine.runReport(rptName, viewName);
        }
        ReportRst rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
        Tools.logTrace(6, "End of DesignService.activeReportSheet().");
        return rst;
    }

    @Override
    public ReportRst openReportSheets(
        String rptSetId,
        String rptNames[],
        int index,
        Map runtimeInfoMap)
    {
        if (JRLog.isTrace(6))
            JRLog.trace(
                6,
                "DesignService.openReportSheet()..., rptSetId : "
                    + rptSetId
                    + " rptNames: "
                    + Tools.toString(rptNames)
                    + " curIndex: "
                    + index);
        // An empty or null name list, or an index outside -1..length-1, yields status 3 with error
        // 250004. An index of -1 keeps the report set's current report as the default.
        if(rptNames == null || rptNames.length == 0)
        {
            if(JRLog.isError(1))
                JRLog.error(1, "rptNames is null or length is zero.");
            JRScheduleException ex = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 
                3, ex, this);
        }        
        if(index < -1 || index >= rptNames.length)
        {
            if(JRLog.isError(1))
                JRLog.error(1, "invalid curIndex, index out of bound.");
            JRScheduleException ex = new JRScheduleException(250004);
            return new ReportRst(rptSetId, null, null, 
                3, ex, this);
        }
        JREngine engine = (JREngine)engines.get(rptSetId);
        if (engine == null)
        {
            if(JRLog.isError(1))
                JRLog.error(1, "invalid parameter, code: 250001");
            JRScheduleException ex =
                new JRScheduleException(250001,
                        new String[] { rptSetId }, null);
            // With index -1 no report name is put in the result.
            return new ReportRst(rptSetId, index >= 0 ? rptNames[index] : null, null,
                3,
                ex, this);
        }
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        ReportSetCenter reportSetCenter = jrptSetEngine.getReportSetCenter();
        JetRptReportSet reportSet = jrptSetEngine.getReportSet();
        // The buffer is cloned so that parameters added by prepareParamBuff can be found further
        // down by comparing against it.
        Hashtable oldParam = (Hashtable) jrptSetEngine.getParamsBuffer().clone();
        String dataSets[] = reportSetCenter.getDataSetNames();
        ArrayList dataSetNames = dataSets == null ? new ArrayList() : 
            new ArrayList(Arrays.asList(dataSets));
        // This snapshot is restored if afterInitParameter fails or refuses. It is also kept in the
        // break point.
        RptSetStatus oriRptSetStatus = new RptSetStatus(reportSet);

        String dftRptName = reportSet.getCurReportId();
        JetRptReport dftReport = reportSet.getCurReport();
        String dftViewName = dftReport.getCurViewName();
        String view;
        // vec[i] holds the view names for rptNames[i]. Here each starts with only the report's
        // current view, and all later loops rely on this pairing.
        Vector vec[] = new Vector[rptNames.length];

        for (int i = 0; i < rptNames.length; i++)
        {
            vec[i] = new Vector();
            JetRptReport rpt = reportSet.getReport(rptNames[i]);
            rpt.setStatus(0);
            String viewName = rpt.getCurViewName();
            vec[i].addElement(viewName);
            if (index != -1 && index == i)
            {
                dftRptName = rptNames[i];
                dftViewName = viewName;
                reportSet.setCurReportId(dftRptName);
            }
        }

        // Keys not found in rptNames are skipped. Each view gets its own RuntimeInfoAgent around
        // the caller's RuntimeInfo.
        if(runtimeInfoMap != null 
            && !runtimeInfoMap.isEmpty())
        {
            Set keys = runtimeInfoMap.keySet();
            Iterator it = keys.iterator();
            while(it.hasNext())
            {
                String rptName = (String)it.next();
                int idx = Tools.getIndex(rptName, rptNames);
                if(idx >= 0)
                {
                    RuntimeInfo runtimeInfo = (RuntimeInfo)runtimeInfoMap.get(rptName);
                    for(int k = 0; k < vec[idx].size(); k++)
                    {
                        view = (String)vec[idx].elementAt(k);
                        RuntimeInfoAgent ariRuntimeInfo = new RuntimeInfoAgent(runtimeInfo, false);
                        jrptSetEngine.setRuntimeInfo(rptName, view, ariRuntimeInfo);
                    }
                }
            }
        }        
        
        // Order matters: prepare, beforeRun, preinit, then initRun. A false or throwing beforeRun
        // gives status 8, and a preinit failure gives status -1.
        jrptSetEngine.prepareReportEngines(rptNames, vec);
        
        try
        {
            if(!jrptSetEngine.beforeRun(rptNames, vec, engine))
                return new ReportRst(rptSetId, dftRptName, dftViewName, 
                    8, null, this);
        }
        catch(Exception ex)
        {
            if(JRLog.isTrace(5))
            {
                JRLog.trace(5, ex);
            }
            return new ReportRst(rptSetId, dftRptName, dftViewName, 
                8, ex, this);
        }
        
        try
        {
            jrptSetEngine.preinitEngineAbsolute(rptNames, vec);
        }
        catch(EngingPreinitException epex)
        {
            if(JRLog.isError(1))
            {
                JRLog.error(1, "a error occurs during preiniting engine.");
            }
            JRScheduleException ex = new JRScheduleException(epex);
            return new ReportRst(rptSetId, dftRptName, dftViewName, 
                -1, ex, this);
        }
        catch(JRScheduleException jrsex)
        {
            if(JRLog.isError(1))
            {
                JRLog.error(1, "a error occurs during preiniting engine.");
            }            
            return new ReportRst(rptSetId, dftRptName, dftViewName, 
                -1, jrsex, this);            
        }
        
        jrptSetEngine.initRunEngineAbsolute(rptNames, vec);
        for (int j = 0; j < rptNames.length; j++)
        {
            for (int k = 0; k < vec[j].size(); k++)
            {
                view = (String) vec[j].elementAt(k);
                JReportEngine jre = jrptSetEngine.getReportViewEngine(rptNames[j], view);
                // Every view's center refreshes the data set center before the used data sets are
                // read below.
                jrptSetEngine.getReportSetCenter().refreshDataSetCenter(jre.getReportViewCenter());
            }
        }
        Vector DataSetNameNeedQuery = reportSetCenter.getUsedDataSet(rptNames, vec);
        // A null list becomes an empty array, so no data set actions are built.
        String dataSetName[] =
            DataSetNameNeedQuery == null
                ? new String[0]
                : (String[]) DataSetNameNeedQuery.toArray(new String[0]);

        HashMap subReportEngineMap = new HashMap();
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int k = 0; k < vec[i].size(); k++)
            {
                view = (String) vec[i].elementAt(k);
                addRptSetIdForKey(subReportEngineMap, rptNames[i], view);
            }
        }
        HashMap resultMap = new HashMap();
        // A used data set missing from the known names gets action (1, 0). A known one needing an
        // initial query gets mode 3, a cube query mode 1. Otherwise it gets no entry. Any actions
        // go into resultMap under key "0".
        if (dataSetName.length > 0)
        {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < dataSetName.length; i++)
            {
                if (!dataSetNames.contains(dataSetName[i]))
                {
                    arrayList.add(new DataSetActionResult(
                        dataSetName[i], 
                        1,
                        0));
                }
                else
                {
                    DataSetCenter dataSetCenter =
                        reportSetCenter.getDataSetCenter(dataSetName[i]);
                    
                    DataSetCenter datSetCenterInProtertyBroker = null; 
                    int queryMode = 0;
                    
                    if (dataSetCenter.needInitQuery())
                    {
                        queryMode = 3;
                    }
                    else if (dataSetCenter.needInitCubeQuery())
                    {
                        queryMode = 1;
                    }
                    if (queryMode != 0)
                    {
                        arrayList.add(new DataSetActionResult(dataSetName[i], 
                            3, queryMode));
                    }
                }
            }
            if(!arrayList.isEmpty())
            {
                DataSetActionResult dataSetActionResults[] =
                    (DataSetActionResult[]) arrayList.toArray(
                        new DataSetActionResult[arrayList.size()]);
                ReportSetActionResult result =
                    new ActionRst(
                        dftRptName,
                        dftViewName,
                        null,
                        dataSetActionResults,
                        jrptSetEngine.getInfoCenterProvider()).getReportSetActionResult();
                resultMap.put(String.valueOf(0), result);
            }
        }

        Hashtable reportMap = new Hashtable();
        for (int i = 0; i < rptNames.length; i++)
        {
            reportMap.put(rptNames[i], vec[i]);
        }
        try
        {
        	jrptSetEngine.prepareParamBuff(reportMap);
        }
        catch(JRScheduleException sc)
        {
        	// This failure result carries no view name.
        	return new ReportRst(rptSetId, dftRptName, null, 3, sc, this);
        }
        
        // New parameters appeared: stop here and ask for their values, keeping a break point to resume from.
        Hashtable newParamsBuffer = jrptSetEngine.getParamsBuffer();
        // Only the sizes are compared. Example: 3 old entries and 5 new ones means the 2 keys
        // absent from oldParam are gathered as new.
        if(oldParam.size() != newParamsBuffer.size())
        {
            Hashtable newParams = new Hashtable();
            Vector addList = new Vector();
            Enumeration keys = newParamsBuffer.keys();
            while(keys.hasMoreElements())
            {
                String paraName = (String)keys.nextElement();
                if(!oldParam.containsKey(paraName))
                {
                    ParamDesc pms = (ParamDesc)newParamsBuffer.get(paraName);
                    addList.addElement(pms);
                    newParams.put(paraName, pms);
                }
            }
            // parameters holds the whole new buffer, while newParams holds only the added ones.
            Hashtable parameters = new Hashtable();
            parameters.putAll(newParamsBuffer);
            for(int m = 0; m < addList.size(); m++)
            {
                ParamDesc pms = (ParamDesc)addList.elementAt(m);
                // The runtime environment is initialized only for the added parameters.
                jrptSetEngine.initParamRuntimeEnv(pms);
            }
            
            List sortedParamList = 
                ObjectLogicFactory.getReportSetLogic().getSortParameters(jrptSetEngine.getUniverse(), jrptSetEngine.getReportSet(),
                null, true);        
            
            ParameterInteractiveModeEnv interactiveModeEnv = null;
            ArrayList unSortParamList = new ArrayList();

            try
            {
                interactiveModeEnv = buildParameterEnv(newParams, parameters, jrptSetEngine, rptNames, sortedParamList, unSortParamList);
            }
            catch(JRScheduleException ex)
            {
                return new ReportRst(rptSetId, dftRptName, dftViewName, 3, 
                    ex, null);
            }
                        
            // The break point is stored under the scene id as a string. Resuming must look it up
            // with that same key.
            int sceneId = nextSceneId();
            JRInteractionException interactionException = 
                new JRInteractionException(
                1,
                    (ParamDesc[])unSortParamList.toArray(new ParamDesc[0]),                
                    interactiveModeEnv);
            interactionException.setSceneId(sceneId);
            // The break point keeps the data set names, report and view lists, defaults and
            // resultMap, so the run can go on once values are supplied. The caller gets status 5
            // with the interaction exception.
            BreakPoint breakPoint = new BreakPoint(dataSetName, dataSetName.length, rptNames, vec, 
                dftRptName, dftViewName, resultMap);
            breakPoint.setRptSetId(rptSetId);
            breakPoint.setOriRptSetStatus(oriRptSetStatus);
            breakPoint.setParameterEnv(interactiveModeEnv);
            breakPoints.put(String.valueOf(sceneId), breakPoint);
            return new ReportRst(rptSetId, dftRptName, dftViewName, 
                    5, interactionException, null);
        }
        
        try
        {
            // Both a false result and an exception restore the original report set status and give
            // status 9.
            if(!jrptSetEngine.afterInitParameter(rptNames, vec, engine))
            {
                ReportTools.restoreRptSetStatus(reportSet, oriRptSetStatus);
                return new ReportRst(rptSetId, dftRptName, dftViewName, 
                    9, null, this);
            }
        }
        catch(Exception ex)
        {
            if(JRLog.isTrace(5))
            {
                JRLog.trace(5, ex);
            }
            ReportTools.restoreRptSetStatus(reportSet, oriRptSetStatus);
            return new ReportRst(rptSetId, dftRptName, dftViewName, 
                9, ex, this);
        }        
        ReportRst retVal = null;
        try
        {
            // A schedule failure here gives status 4 instead of propagating.
            retVal = runReportWithBreakPoint(rptSetId, dataSetName, 0, rptNames, vec, dftRptName, dftViewName, resultMap);
        }
        catch(JRScheduleException jrs)
        {
            retVal = new ReportRst(rptSetId, dftRptName, dftViewName, 
                4, jrs, null);
        }                  
        regenerateDrillPathInfo(jrptSetEngine, rptNames, vec);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + retVal);
        return retVal;
    }

    /**
     * Fills unSortParamList, when not null, with the parameters to notify in the order
     * ParameterTools sorts them. Names returned by toUpperCaseNames are removed from the full
     * name list passed to the environment.
     */
    private ParameterInteractiveModeEnv buildParameterEnv(Hashtable newParams,
        Hashtable parameters, JRptSetEngine jrptSetEngine, String[] rptNames,
        List sortedParamList, List unSortParamList) throws JRScheduleException
    {
        ParameterHelper paramChecker = new ParameterHelper(jrptSetEngine);
        ParamDesc[] paramsNeedNotify = paramChecker.relateParameters(newParams, parameters);
        paramsNeedNotify = ParameterTools.getInstance().sort(paramsNeedNotify);
        
        ArrayList onTheFls = toUpperCaseNames(paramsNeedNotify);
        ArrayList allParamNames = new ArrayList(parameters.keySet());
        allParamNames.removeAll(onTheFls);        
        if(unSortParamList != null)
        {
            unSortParamList.addAll(Arrays.asList(paramsNeedNotify));
        }
        return ParameterEnvFactory.createParameterInteractiveModeEnv(
            jrptSetEngine.getEngineEnv().getResourceStore(),
            jrptSetEngine.getUniverse(),
            parameters,
            jrptSetEngine.getEngineEnv(),
            jrptSetEngine.getDataService(),
            jrptSetEngine.getCatalogKey(),
            sortedParamList, 
            allParamNames,
            ConstFmlExecInfoProviderFactory.createProvider(jrptSetEngine, rptNames, 
            (String[])onTheFls.toArray(new String[0]), 
            parameters));
    }

    /**
     * Builds the same environment from lists. The parameter table is keyed by upper-cased name, so
     * "Year" and "YEAR" collapse into one entry "YEAR" holding the later one.
     */
    private ParameterInteractiveModeEnv buildParameterEnvFromLists(
        List paramsNeedNotify, 
        List allParams,
        JRptSetEngine jrptSetEngine, String[] rptNames,
        List sortedParamList) throws JRScheduleException
    {
        ArrayList onTheFls = toUpperCaseNames(
            (ParamDesc[])paramsNeedNotify.toArray(new ParamDesc[0]));
        ArrayList allParamNames = toUpperCaseNames(
            (ParamDesc[])allParams.toArray(new ParamDesc[0]));        
        allParamNames.removeAll(onTheFls);
        
        Hashtable parameters = new Hashtable();
        for(Iterator it = allParams.iterator(); it.hasNext();)
        {
            ParamDesc pd = (ParamDesc)it.next();
            parameters.put(pd.getName().toUpperCase(), pd);
        }         
        return ParameterEnvFactory.createParameterInteractiveModeEnv(
            jrptSetEngine.getEngineEnv().getResourceStore(),
            jrptSetEngine.getUniverse(),
            parameters,
            jrptSetEngine.getEngineEnv(),
            jrptSetEngine.getDataService(),
            jrptSetEngine.getCatalogKey(),
            sortedParamList, 
            allParamNames,
            ConstFmlExecInfoProviderFactory.createProvider(jrptSetEngine, rptNames, 
            (String[])onTheFls.toArray(new String[0]), 
            parameters));      
    }

    @Override
    public ReportRst openReRunReport(Hashtable params)
    {
    	
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "DesignService.openReRunReport(), params: " + map2String(params));

    	// params must not be null. Its keys are read directly.
    	String fileName = (String) params.get("save_file_name");
    	String rptSetId = (String) params.get("rpt_set_id");
    	// An id not in reportSetIds returns null, not a ReportRst.
    	if (rptSetId == null || !reportSetIds.contains(rptSetId))
    	{
    		if (JRLog.isError(1))
    			JRLog.error(1, "invalid report set id: " + rptSetId);
    		return null;
    	}

    	registerEngine(params);

    	JREngine engine = (JREngine) engines.get(rptSetId);

    	JROAttributes attrs = new JROAttributes();
    	String diskPath = (String) params.get("rsd_disk_path");
    	String serverPath = (String) params.get("rsd_server_path");
    	attrs.setDiskPath(diskPath);
    	attrs.setServerPath(serverPath);

    	engine.runReport(fileName, attrs);

    	// A nonzero engine error code becomes the result status, with the thread error attached.
    	if(engine.getEngineErrorCode() != 0)
    	{
    		Throwable ex = engine.getThreadError();
    		if (JRLog.isTrace(6))
    		{
    			JRLog.trace(6, "errorCode: " + engine.getEngineErrorCode());
    			JRLog.trace(6, "Exception: " + ex);
    			JRLog.trace(6, "status: " + engine.getStatus() + " reason: " + engine.getReason());
    			JRLog.trace(6, "The .rsd file isn't opened !");
    		}
    		return new ReportRst(rptSetId, null, null, engine.getEngineErrorCode(), engine.getThreadError(), null);
    	}

    	JetRptReportSet jrs = engine.getRptSetEngine().getReportSet();

    	String[] current = ReportTools.getCurrentReportName(jrs);
    	// current[0] is the report name and current[1] the view name.
    	String dr = current[0], dv = current[1];

    	JetRptReport rpt = jrs.getReport(dr);

    	// A current report whose status is not 0 gives status 0 with no report or view name.
    	if (rpt.getStatus() != 0)
    	{
    		Tools.logTrace(6, "The current report isn't opened in the report set.");
    		return new ReportRst(rptSetId, null, null, 0, null, null);
    	}

    	JRptSetEngine jrseEngine = engine.getRptSetEngine();
    	String[] reportNames = jrseEngine.getReportNames();
    	// This first snapshot of reports and views is taken before getReportRst. It is the
    	// one passed to waitEngineFinished.
    	Vector[] vec = new Vector[reportNames.length];
    	for(int i = 0; i < reportNames.length; i++)
    	{
    		vec[i] = new Vector();
    		String[] viewNames = jrseEngine.getReportEngine(reportNames[i]).getViewNames();
    		for(int j = 0; j < viewNames.length; j++)
    		{
    			vec[i].addElement(viewNames[j]);
    		}
    	}
    	ReportRst retVal = getReportRst(rptSetId, dr, dv);

    	// The report and view names are collected again, as running the engine may have changed them.
    	String[] reportNames1 = jrseEngine.getReportNames();
    	Vector[] vec1 = new Vector[reportNames1.length];
    	for(int i = 0; i < vec1.length; i++)
    	{
    		vec1[i] = new Vector();
    		String[] viewNames = jrseEngine.getReportEngine(reportNames1[i]).getViewNames();
    		for(int j = 0; j < viewNames.length; j++)
    		{
    			vec1[i].addElement(viewNames[j]);
    		}
    	}
    	regenerateDrillPathInfo(jrseEngine, reportNames1, vec1);

    	// waitEngineFinished runs only when the set is neither a DHTML pipeline nor an on-demand
    	// report.
    	if(!jrseEngine.isDhtmlPipeline() && !jrseEngine.isOnDemandReport())
        {
    	    waitEngineFinished(jrseEngine, reportNames, vec);   	        
        }
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "End of DesignService.openReRunReport(). return:\n: " + retVal);
    	return retVal;
    }

    private static final int STATUS_OK = 0;

    private ArrayList itemList = new ArrayList();

    @Override
    public ReportRst openBurstingRSDReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " +
                                         map2String(params));
        }

        RSDBurstingProvidor bursting = (RSDBurstingProvidor)params.get("bursting_rsd_providor");
        String id = (String)params.get("rpt_set_id");
        // Only ids in reportSetIds are accepted. A missing or unknown id returns null rather than
        // a ReportRst.
        if (id == null || !reportSetIds.contains(id)) {
            if (JRLog.isError(1)) {
                JRLog.error(1, "invalid report set id: " + id);
            }
            return null;
        }

        registerEngine(params);
        JREngine pngn = (JREngine)engines.get(id);
        pngn.runPLSReportResult(bursting);
        // A non-zero engine error code means the .rsd wasn't opened. The result then carries the
        // code and thread error but no report or view name.
        if (pngn.getEngineErrorCode() != 0) {
            Throwable exception = pngn.getThreadError();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "errorCode: " + pngn.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + exception);
                JRLog.trace(6, "status: " + pngn.getStatus() + " reason: " +
                                             pngn.getReason());
                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(id, null, null, pngn.getEngineErrorCode(),
                                 pngn.getThreadError(), null);
        }
        
        JetRptReportSet reportSet = pngn.getRptSetEngine().getReportSet();
        String[] name = ReportTools.getCurrentReportName(reportSet);
        String rptName = name[0];
        String viewName = name[1];
        JetRptReport rpt = reportSet.getReport(rptName);
        int error = rpt.getStatus();
        // A non-zero report status returns a result with error code 0 and no names.
        if (error != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(id, null, null, 0, null, null);
        }
        
        JRptSetEngine rse = pngn.getRptSetEngine();
        String[] rptNames = rse.getReportNames();
        // View names are read before getReportRst and again after it. waitEngineFinished gets the
        // names from before opening, while regenerateDrillPathInfo gets the names read afterwards.
        Vector[] allRemainingViewNames = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; ++i) {
            allRemainingViewNames[i] = new Vector();
            String[] viewNames = rse.getReportEngine(rptNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; ++j) {
                allRemainingViewNames[i].addElement(viewNames[j]);
            }
        }
        ReportRst rst = getReportRst(id, rptName, viewName);

        String[] newRptNames = rse.getReportNames();
        Vector[] newViewNames = new Vector[newRptNames.length];
        for (int i = 0; i < newViewNames.length; ++i) {
            newViewNames[i] = new Vector();
            String[] viewNames = rse.getReportEngine(newRptNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; ++j) {
                newViewNames[i].addElement(viewNames[j]);
            }
        }
        regenerateDrillPathInfo(rse, newRptNames, newViewNames);

        // waitEngineFinished is skipped for DHTML-pipeline and on-demand report sets.
        if (!rse.isDhtmlPipeline() && !rse.isOnDemandReport()) {
            waitEngineFinished(rse, rptNames, allRemainingViewNames);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: "
                                         + rst);
        }
        return rst;
    }

    // Returns the id under which the given engine is registered, or null.
    private String findEngineId(JREngine engine) {
        // Hashtable.contains tests the values, not the keys, so this asks whether the engine is
        // registered at all. The loop below compares by identity, so an equal but distinct engine
        // gives null.
        if (engines != null && engines.contains(engine)) {
            Enumeration enums = engines.keys();
            while (enums.hasMoreElements()) {
                String k = (String) enums.nextElement();
                if (engines.get(k) == engine) {
                    return k;
                }
            }
            return null;
        }
        return null;
    }

    // Runs the report directly on a new engine, otherwise refreshes it through link or
    // master-detail action results.
    private void runReport(String rptSetId, String rptName, String viewName,
                           LinkToReportContext lirc, boolean newEngine) {
        Tools.logTrace(6, "DesignServiceImpl.runReport()...");
        // rptSetId must be registered. An unknown id fails here with a NullPointerException.
        JRptSetEngine rse = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
        // The context is set before either branch, so both the direct run and the action run see
        // it.
        rse.getReportViewEngine(rptName, viewName).setLinkToReportContext(lirc);
        if (newEngine) {
            rse.runReport(rptName, viewName);
        } else {
            ActionHelper helper = new ActionHelper(rse);
            DataContainerActionResult[] containerResults = null;
            DataSetActionResult[] dataSetResults = null;
            // Type 1 uses link info and type 2 master-detail info. Any other type leaves both
            // result arrays null, so no action run happens.
            if (rse.getType() == 1) {
                LinkInfo linkInfo = rse.getLinkInfo();
                containerResults = helper.genDataContainerActionResults(linkInfo);
                dataSetResults = helper.genDataSetActionResults(linkInfo);
            } else if (rse.getType() == 2) {
                MasterDetailInfo masterDetailInfo = rse.getMasterDetailInfo();
                containerResults = helper.genDataContainerActionResults(masterDetailInfo);
                dataSetResults = helper.genDataSetActionResults(masterDetailInfo);
            }
            // && binds tighter than ||, so the action run happens when at least one of the two
            // result arrays is non-empty. With neither, nothing is refreshed.
            if (containerResults != null && containerResults.length > 0
                    || dataSetResults != null && dataSetResults.length > 0) {
                ReportSetActionResult actionResult = new ActionRst(rptName, viewName, containerResults,
                        dataSetResults, rse.getInfoCenterProvider()).getReportSetActionResult();
                HashMap actionMap = new HashMap();
                // The single action result is stored under the key made from "0".
                actionMap.put(toEngineKey(String.valueOf(0)), actionResult);
                try {
                    new ScheduleHelper(rse).runReport(rptName, viewName, actionMap);
                } catch (JRSInvalidParameterException e) {
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, e);
                    }
                }
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }

    private String[] getTargetCompNames(MasterDetailInfo info) {
        Vector targetCompName = info.getTargetCompName();
        // Returns null when the info holds no target component names.
        return targetCompName == null ? null
                : (String[]) targetCompName.toArray(new String[targetCompName.size()]);
    }

    // Uses the based area when the area is set to use the default one.
    private JetRptArea getEffectiveArea(JetRptArea area) {
        // The UseDefault property must be a JetBoolean, or the cast fails.
        return ((JetBoolean) area.getPropertyByName("UseDefault")).booleanValue()
                ? (JetRptArea) area.getBasedArea()
                : area;
    }

    @Override
    public ReportRst openLinkReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " +
                                         map2String(params));
        }

        String id = (String)params.get("rpt_set_id");
        String rptName = (String)params.get("rpt_name");
        // link_info is required; a missing entry fails on the next line.
        ActionWithValueInfo info = (ActionWithValueInfo)params.get("link_info");
        String sourceWidgetName = info.getObjectName();
        List availableValues = info.getAvailableValues();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "####log link report values.");
            // availableValues may be null. The loop then logs nothing.
            for(int i = 0; availableValues != null && i < availableValues.size(); ++i) {
                DbValueComparer comp = (DbValueComparer)availableValues.get(i);
                DbValue val = comp.getValue();
                JRLog.trace(6, "col: " + comp.columnName +
                                             " value: " + val +
                                             (val == null ? "" : " valueHash: " + val.hashCode()));
                if (val instanceof DbChar) {
                    DbChar dc = (DbChar)val;
                    // The marker tells a null char value apart from the text "null".
                    JRLog.trace(6, "dbChar.v: " + (dc.value == null ? "##NULL##" : dc.value));
                }
            }
            JRLog.trace(6, "####end log link report values.");
        }

        JREngine pngn = (JREngine)engines.get(id);
        ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider)params.get(
                "connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "connInfoProvider: " + connInfoProvider);
        }
        // The engine keeps its existing provider when none is passed.
        if (connInfoProvider != null) {
            pngn.setConnectionInfoProvider(connInfoProvider);
        }

        String engineKeyword = (String)params.get("engine_keyword");
        ReportViewCenter viewCenter;
        try {
            // A failure of either lookup is reported as 250004, with id, report name and keyword
            // joined by commas.
            viewCenter = getCurrentViewCenter(id, rptName);
            viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
        } catch(JRSInvalidParameterException e) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250004, new String[] {id + "," + rptName +
                    "," + engineKeyword}, null);
            return new ReportRst(id, rptName, null, 3, ex, this);
        }

        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine();
        JReportEngine srcViewCenter = viewCenter.getReportViewEngine();
        JetRptReport srcReport = srcViewCenter.getReport();
        JetRptObject sourceWidget = (JetRptObject) srcReport.nameToObject(sourceWidgetName);
        String path2 = null;
        // A source widget name not found in the source report gives 250010 with status 3.
        if (sourceWidget == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "object of " + sourceWidgetName + " doesn't exist!");
            }
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250010, new String[] {sourceWidgetName}, null);
            return new ReportRst(id, rptName, null, 3, ex, this);
        }
        
        LinkInfo linkInfo = new LinkInfo(sourceWidget);

        boolean createNewEngine = true;
        // Sharing is off unless share_engine says otherwise, with false as the default.
        boolean b = Tools.parseBoolean((String) params.get("share_engine"), false);
        JetRptReportSet rptSet = null;

        JREngine resultEngine = viewCenter.getIndependentLinkReportEngine(sourceWidgetName);
        // An existing engine is reused only when share_engine is set and this widget already has
        // an independent link engine with a report-set engine. path2 is then that engine's
        // registered id, or null if it isn't registered here.
        if (b && resultEngine != null && resultEngine.getRptSetEngine() != null) {
            createNewEngine = false;
            // merge strategy
            rptSet = resultEngine.getRptSetEngine().getReportSet();
            path2 = findEngineId(resultEngine); // set rpt_set_id
        } else {
            // Load rsd file.
            createNewEngine = true;
            try {
                JetUUniverse univ = rptSetEngine.getUniverse();
                // The path of .rsd file.
                String rptSetPath = rptSetEngine.getReportSet().getPath();
                // A separator is added only when the path lacks one, so the linked set name is
                // always appended as a child of the source set's directory.
                String savePath = rptSetPath.endsWith(File.separator) ? rptSetPath :
                                  rptSetPath + File.separator;
                rptSet = ReportTools.loadReportSet(savePath + linkInfo.getRptSetName(), "",
                                                   false, univ, rptSetEngine.getEngineEnv().
                        getResourceStore().getMemoryStore());
                
                // Convert the data containers of every report in the loaded set.
                List rptList = rptSet.getReports().getChildren();
                DataContainerConvertor converter = DataContainerConvertor.getConvertInstant();
                for (int i = 0; i < rptList.size(); ++i) {
                    JetObject obj1 = (JetObject) (rptList.get(i));
                    if (obj1 instanceof JetRptReport) {
                        JetRptReport report = (JetRptReport) obj1;
                        converter.doConvertDataContainerInReport(univ, report);
                    }
                }

            } catch (ResourceNotFoundException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            } catch (ResourceLoadException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            } catch (ReadFailureException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            }

            RuntimeInfo runtimeInfo = (RuntimeInfo) params.get("runtime_info");
            path2 = getReportId();
            Hashtable subparams = new Hashtable();
            if (connInfoProvider != null) {
                subparams.put("connection_info_provider", connInfoProvider);
            }
            String rptSetServerPath = (String)params.get("rpt_set_server_path");
            if (rptSetServerPath != null) {
                subparams.put("rpt_set_server_path", rptSetServerPath);
            }
            ExternalEnv externalEnv = (ExternalEnv) params.get("external_env");
            if(externalEnv != null) {
                subparams.put("external_env", externalEnv);
            }

            // Do data tranmission.
            JetRptReport sourceRpt = rptSet.getReport(linkInfo.getRptName(rptSet));
            // Properties of the source report are transmitted into the report of the loaded set
            // before the engine is created, so the new engine starts from the modified set.
            LinkTransmissionToolkit.doPropetyTransmission(linkInfo.getPropertyTransmission(),
                    srcReport, new PropValueProviderImpl(viewCenter), sourceRpt, true);

            // engine error listern
            EngineErrorListener[] engineErrorListeners = (EngineErrorListener[])params.get(
                    "engine_error_listener");
            if (engineErrorListeners != null) {
                subparams.put("engine_error_listener", engineErrorListeners);
            }

            resultEngine = EngineManager.createLinkedReportEngine(rptSet, srcViewCenter,
                    sourceWidgetName, new RuntimeInfoAgent(runtimeInfo, false), subparams, true);

            // With no engine created, null is returned and no id is registered.
            if (resultEngine == null) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "failed to create link report engine.");
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "failed to create link report engine.");
                }
                return null;
            }
            // The new id is registered only after engine creation succeeds. Every earlier failure
            // returns without adding an entry.
            engines.put(path2, resultEngine);
            resultEngine.setReportName(linkInfo.getRptSetName());
        }

        String tmpReportName = linkInfo.getRptName(rptSet);
        String viewName = linkInfo.getViewName(rptSet);
        String[] linkRptNames = new String[] { tmpReportName };
        Vector[] viewName2 = new Vector[] { new Vector() };
        viewName2[0].addElement(viewName);

        // constructing LinkToReportContext.
        LinkToReportContext lirc = null;
        // A failure building the context returns status 3 before any report status is changed.
        try {
            lirc = new LinkReportContext(linkInfo, info.getAvailableValues(), rptSetEngine.
                                         getParamsBuffer(), rptSetEngine.getUniverse());
        } catch (JRScheduleException e) {
            return new ReportRst(path2, tmpReportName, viewName, 3, e, this);
        }

        String[] rptNames = rptSet.getAllReportsName();
        // Only the link's target report and view get status 0. Every other report and view in the
        // set is set to 1.
        for (int i = 0; i < rptNames.length; ++i) {
            String[] viewNames = rptSet.getAllRptViewNames(rptNames[i]);
            JetRptReport rpt = rptSet.getReport(rptNames[i]);

            if (tmpReportName.equals(rptNames[i])) {
                rpt.setStatus(0);
            } else {
                rpt.setStatus(1);
            }

            for (int j = 0; j < viewNames.length; ++j) {
                JetRptView view = rpt.getViewObject(viewNames[j]);

                if (viewName.equals(viewNames[j])) {
                    view.setStatus(0);
                } else {
                    view.setStatus(1);

                }
            }
        }
        // The current report id is changed only when it differs from the target.
        if (!Tools.equals(tmpReportName, rptSet.getCurReportId())) {
            rptSet.setCurReportId(tmpReportName);
        }

        if (createNewEngine) {
            JRptSetEngine rse = resultEngine.getRptSetEngine();

            // check if need parameter
            ParamDesc[] params2 = rse.getInteractParameters();
            // With no interactive parameters nothing is prompted, and the report runs below.
            if (params2 == null || params2.length <= 0) {
            } else {
                boolean[] excludedFlag = new boolean[params2.length];
                for (int i = 0; i < excludedFlag.length; ++i) {
                    excludedFlag[i] = false;
                }

                // Parameters fed by a param link get their value from the link, so they are
                // dropped from the prompt list. Names match case-insensitively, and each link
                // marks only the first matching parameter.
                List list = linkInfo.getParamLinks();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i) {
                        JetRptParamLink link = (JetRptParamLink) (list.get(i));
                        String paramName = link.sNSubColumn.toUpperCase();
                        for (int j = 0; j < excludedFlag.length; ++j) {
                            if (paramName.equalsIgnoreCase(params2[j].getName())) {
                                excludedFlag[j] = true;
                                break;
                            }
                        }
                    }
                }

                Vector needPromptValVec = new Vector();
                for (int i = 0; i < params2.length; ++i) {
                    if (!excludedFlag[i]) {
                        needPromptValVec.addElement(params2[i]);
                    }
                }
                params2 = (ParamDesc[])needPromptValVec.toArray(new ParamDesc[needPromptValVec.size()]);

                // construct lirc
                try {
                    // The link context is applied before deciding on prompting, so the values
                    // passed through the link are already in place when the parameters are
                    // collected. An InvalidParameterException is wrapped as 220014.
                    applyLinkValues(rse, tmpReportName, viewName, lirc);
                } catch (InvalidParameterException e) {
                    JRScheduleException e2 = new JRScheduleException(220014,
                            e);
                    return new ReportRst(path2, tmpReportName, viewName,
                                         3, e2, null);
                }

                // If any parameter is still unsupplied, the report isn't run here. A breakpoint is
                // stored under a new scene id, and a JRInteractionException carrying the same id
                // is returned with status 5, so the caller can match its answer to the breakpoint.
                if (params2 != null && params2.length > 0) {
                    // populate other sourceDataContainers
                    params2 = rse.getAllParameters(params2);
                    Vector allParams = rse.getParameters();

                    int sceneID = nextSceneId();

                    // map holds every parameter and map2 only those still to prompt, both keyed by
                    // upper-cased name. A later parameter with the same name replaces the earlier
                    // one.
                    Hashtable map = new Hashtable();
                    Hashtable map2 = new Hashtable();
                    for (int i = 0; i < allParams.size(); ++i) {
                        ParamDesc pd = (ParamDesc) (allParams.get(i));
                        String pName = pd.getName().toUpperCase();
                        map.put(pName, pd);
                    }
                    for (int i = 0; i < params2.length; ++i) {
                        ParamDesc pd = params2[i];
                        String pName = pd.getName().toUpperCase();
                        map2.put(pName, pd);
                    }
                    // sort DDL array using the original paramerters sequence.
                    List dsNameLs = ObjectLogicFactory.getReportSetLogic().getSortParameters(
                            rse.getUniverse(), rse.getReportSet(), null, true);
                    ArrayList ddlLs = new ArrayList();

                    ParameterInteractiveModeEnv promtEnv;
                    try {
                        promtEnv = buildParameterEnv(map2, map, rse, linkRptNames, dsNameLs, ddlLs);
                    } catch (JRScheduleException e) {
                        return new ReportRst(path2, tmpReportName, viewName,
                                             3, e, null);
                    }

                    JRInteractionException ex = new JRInteractionException(
                            1,
                            (ParamDesc[]) ddlLs.toArray(new ParamDesc[
                                                        0]),
                            promtEnv);
                    ex.setSceneId(sceneID);
                    String[] dsNames = toStringArray(rse.getAllDataSetName());
                    Vector viewNames = new Vector();
                    viewNames.addElement(viewName);
                    BreakPoint bPoint = new BreakPoint(dsNames, 0, new String[] {tmpReportName},
                            new Vector[] {viewNames}, tmpReportName, viewName, null);
                    bPoint.setRptSetId(path2);
                    bPoint.setLinkReportInfo(linkInfo, info);

                    // The key is the scene id as a string, the same id set on the exception above.
                    breakPoints.put(String.valueOf(sceneID), bPoint);
                    Tools.logTrace(6,
                                   "need parameter for link report, link rpt set id: " + path2);
                    return new ReportRst(path2, tmpReportName, viewName,
                                         5, ex, this);
                }
            }
        } else { // merge strategy
            // A shared engine is never asked for parameters. Only the link context is applied
            // before the run.
            JRptSetEngine rse = resultEngine.getRptSetEngine();
            // construct lirc
            try {
                applyLinkValues(rse, tmpReportName, viewName, lirc);
            } catch (InvalidParameterException e) {
                JRScheduleException e2 = new JRScheduleException(220014,
                        e);
                return new ReportRst(path2, tmpReportName, viewName, 3, e2, null);
            }
        }

        // run this link report.
        runReport(path2, tmpReportName, viewName, lirc, createNewEngine);
        // check log and errors.
        if (resultEngine.getThreadError() != null) {
            if (JRLog.isError(1)) {
                JRLog.error(1, "", resultEngine.getThreadError());
                JRLog.error(1, "run report failed.");
            }
        }
        // The error code is read for the target report only. The thread error is fetched only when
        // that code is non-zero.
        int errorCode = resultEngine.getEngineErrorCode(tmpReportName);
        Throwable threadError = null;
        if (errorCode != 0) {
            threadError = threadErrorOf(path2, tmpReportName, viewName);
        }

        // Only the target report and its one view are passed on for updating.
        regenerateDrillPathInfo(resultEngine.getRptSetEngine(), linkRptNames, viewName2);
        ReportRst rst = new ReportRst(path2, tmpReportName, viewName, errorCode, threadError, this);
        Tools.logTrace(6,
                       "End of DesignService.openLinkReport(), return: " + rst);

        return rst;
    }

	/**
	 * Copies link values onto the matching parameters of a type 1 engine. The view is
	 * re-initialised only if at least one parameter actually changed.
	 */
	private void applyLinkValues(JRptSetEngine engine, String reportName, String viewName,
			LinkToReportContext linkParamInfo) throws InvalidParameterException {
		Vector vector = engine.getParameters();

		ParamDesc[] arrParamDesc;
		// A null parameter vector is treated as having no parameters, so nothing changes.
		if (vector == null) {
			arrParamDesc = new ParamDesc[0];
		} else {
			arrParamDesc = (ParamDesc[]) vector.toArray(new ParamDesc[0]);
		}
		boolean isChanged = false;
		if (engine.getType() == 1) {
			List<LinkValueEntry> paramLinks = linkParamInfo.getParamLinks();
			if (paramLinks != null && paramLinks.size() > 0) {
				for (int i = 0; i < arrParamDesc.length; i++) {
					for (LinkValueEntry linkPair : paramLinks) {
						ParamDesc curParamDesc = arrParamDesc[i];
						// Names are matched ignoring case. The break below means only the first
						// matching link entry is applied to each parameter.
						if (curParamDesc.getName().equalsIgnoreCase(
								linkPair.getColumnAttributes().getMappingName())) {
							
							
							DbValue valueValue = linkPair.getValue();
							if (valueValue != null)
							{
								// The link value is cloned before being applied to the parameter.
								DbValue dv = (DbValue)valueValue.clone();
								if (JRLog.isTrace(6))
								{
									JRLog.trace(6, "####log set param value. dbv: " + dv.hashCode());
									if (dv instanceof DbChar) {
										DbChar dbChar = (DbChar)dv;
										JRLog.trace(6, "vc: " + dbChar.hashCode());
										JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
									}
								}
								try {
									setParamValue(curParamDesc, dv, engine.getLocale());
									isChanged = true;
								}
								catch(InvalidParameterException ipe) {
									Tools.logTrace(4, ipe);
								}
							} 
							else
							{
								// With no direct value, the link's own ParamDesc supplies the
								// value. The all-selected flag is copied only for multi-value
								// parameters.
								ParamDesc cpd = linkPair.getParamDesc();
								if (curParamDesc.isMultipleValue())
									curParamDesc.setAllSelected(cpd.isAllSelected());
								curParamDesc.set(cpd.getValue());
								isChanged = true;
							}

							break;
						}
					}
				}
			}
		} else if (engine.getType() == 2) {
		}
		// Re-running initRun and refreshing the data set center makes the new parameter values
		// take effect for the view.
		if (isChanged) {
			JReportEngine reportViewEngine = engine.getReportViewEngine(
					reportName, viewName);
			reportViewEngine.initRun();
			engine.getReportSetCenter().refreshDataSetCenter(
					reportViewEngine.getReportViewCenter());
		}
	}

    /**
     * Multi-value parameters always receive an fArray. A single scalar is wrapped into a
     * one-element array of the parameter's data type, while an existing fArray and single-value
     * parameters pass through unchanged.
     */
    private void setParamValue(ParamDesc desc, DbValue value, Locale clientLocale) throws InvalidParameterException
    {
        DbValue targetValue = value;
        if(desc.isMultipleValue())
        {
            if(!(value instanceof fArray))
            {
                fArray array = fArray.getInstance(desc.getInfo().getDataType(), desc.getColDesc());
                DbValue dbValues[] = new DbValue[1];
                dbValues[0] = value;
                array.set(dbValues);
                targetValue = array;
            }
        }
        desc.setValue(targetValue, clientLocale);
    }

	@Override
	public ReportRst openDetailReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.openDetailReport()..., " +
					"params = " + map2String(params));

		String masterReportSetId = (String) params.get("rpt_set_id");
		String masterReportName = (String) params.get("rpt_name");
		LinkRecordInfo rInfo = (LinkRecordInfo) params.get("link_info");
		String masterLinkEngineKeyword = (String) params.get("engine_keyword");
		
								

		String masterViewName = getCurViewName(masterReportSetId,masterReportName);
		String objName = rInfo.getObjectName();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "rptSetId: " + masterReportSetId + " rptName: "
					+ masterReportName + " viewName: "
					+ masterViewName + " objectName: " + objName);
		}

		JREngine windowEngine = (JREngine) engines.get(masterReportSetId);
		JRptSetEngine windowEngineRptSetEngine = windowEngine.getRptSetEngine();
		JReportEngine windowEngineRptViewEngine =
			windowEngineRptSetEngine.getReportViewEngine(
					masterReportName, windowEngineRptSetEngine.getReportSet()
					.getReport(masterReportName).getCurViewName());
		
		JReportEngine linkEngineRptViewEngine = null;
		JRptSetEngine linkEngineRptSetEngine;
		// An unknown engine keyword is reported as status 3 with error 250004. The set id, report
		// name and keyword are joined by commas.
		try {
			linkEngineRptViewEngine = windowEngineRptViewEngine
			.getReportViewCenter()
			.getRptViewEngine(masterLinkEngineKeyword);
		} catch (JRSInvalidParameterException ex) {
			JRSInvalidParameterException invalidEx = new JRSInvalidParameterException(
					250004, 
				new String[]{masterReportSetId + "," + masterReportName + "," + masterLinkEngineKeyword}, null);
			return new ReportRst(masterReportSetId, masterReportName, null,
					3, invalidEx, this);
		}
		linkEngineRptSetEngine = linkEngineRptViewEngine.getRptSetEngine();

		JetRptObject rptObject = (JetRptObject) windowEngine.getRptSetEngine()
				.getReportViewEngine(masterReportName, masterViewName)
				.getReport().nameToObject(objName);

		MasterDetailInfo masterDetailInfo = null;
		try {
			masterDetailInfo = new MasterDetailInfo(rptObject);
		} catch (JRScheduleException exception) {
			if (JRLog.isError(1)) {
				JRLog.error(1, "", exception);
			}
			// This failure yields null rather than a ReportRst.
			return null;
		}
		IDataContainer parentQueryDC = linkEngineRptViewEngine.getReportViewCenter().getQueryDataContainer(rptObject);
		String qrryObjName = parentQueryDC.getInstName();
		masterDetailInfo.setParentQueryDCName(qrryObjName);

		JRecord aJRecord = rInfo.getRecord();
		DetailReportContext context = new DetailReportContext(masterDetailInfo, aJRecord);

		// For an area, the resolved area's instance name becomes the key used to look up the
		// detail engine.
		if (rptObject instanceof JetRptArea) {
			JetRptArea area = getEffectiveArea((JetRptArea)rptObject);
			objName = area.getInstName();
		}

		boolean isNewEngine = false;
		JREngine detailReportEngine;
		JetRptReportSet rptSet = null;

		String rptSetId = null;

		detailReportEngine = linkEngineRptSetEngine.getReportSetCenter()
				.getReportViewCenter(masterReportName, masterViewName)
				.getDetailReportEngine(objName);

		// An existing detail engine for this object is reused, and its report set and id are taken
		// from it.
		if (detailReportEngine != null
				&& detailReportEngine.getRptSetEngine() != null) {
			isNewEngine = false;
			rptSet = detailReportEngine.getRptSetEngine().getReportSet();
			rptSetId = findEngineId(detailReportEngine);
		} else {
			isNewEngine = true;
			try {
				JetUUniverse uUniverse = linkEngineRptSetEngine.getUniverse();
				String realPath = (String) params.get("real_path");
				// Makes sure a separator precedes the detail set name, e.g. "/rpt" becomes
				// "/rpt/".
				if(!realPath.endsWith(File.separator))
					realPath += File.separator;
				rptSet = ReportTools.loadReportSet(realPath
						+ masterDetailInfo.getDetailRptSetName(), "", false,
						uUniverse, linkEngineRptSetEngine.getEngineEnv()
						.getResourceStore().getMemoryStore());

				List allReports = rptSet.getReports().getChildren();
				DataContainerConvertor convertor = DataContainerConvertor
						.getConvertInstant();
				// Every JetRptReport in the loaded set has its data containers converted against
				// the master's universe before an engine is built.
				for (int i = 0; i < allReports.size(); i++) {
					JetObject report = (JetObject) allReports.get(i);
					if (report instanceof JetRptReport) {
						convertor.doConvertDataContainerInReport(uUniverse, (JetRptReport)report);
					}
				}
			} catch (ResourceNotFoundException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			} catch (ResourceLoadException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			} catch (ReadFailureException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			}

			rptSetId = getReportId();
			detailReportEngine = EngineManager.createDetailReportEngine(
					rptSet, linkEngineRptViewEngine, objName,
					masterDetailInfo, params);

			// If no engine could be created, null is returned and nothing is registered.
			if(detailReportEngine == null)
			   return null;
			
			detailReportEngine.setReportName(masterDetailInfo
					.getDetailRptSetName());
			engines.put(rptSetId, detailReportEngine);
		}

		String detailReportId = masterDetailInfo.getDetailRptName();
		// An empty or null detail report name falls back to the set's current report. The choice
		// is written back so later steps read the same name.
		if (masterDetailInfo.getDetailRptName() == null
				|| masterDetailInfo.getDetailRptName().equals("")) {
			detailReportId = rptSet.getCurReportId();
			masterDetailInfo.setDetailRptName(detailReportId);
		}

		String detailViewName = masterDetailInfo.getDetailViewName();
		if (masterDetailInfo.getDetailViewName() == null
				|| masterDetailInfo.getDetailViewName().equals("")) {
			detailViewName = rptSet.getReport(
							masterDetailInfo.getDetailRptName())
					.getCurViewName();
			masterDetailInfo.setDetailViewName(detailViewName);
		}
		// Marks the chosen report with status 0 and all others with 1 before making it current.
		// View names are compared against the views of every report, so any view named
		// detailViewName gets status 0.
		if (!Tools.equals(detailReportId, rptSet.getCurReportId())) {
			String[] rptNames = rptSet.getAllReportsName();
			String[] rptViewNames;
			for (int i = 0; i < rptNames.length; i++) {
				rptViewNames = rptSet.getAllRptViewNames(rptNames[i]);
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				if (detailReportId.equals(rptNames[i]))
					rpt.setStatus(0);
				else
					rpt.setStatus(1);

				for (int j = 0; j < rptViewNames.length; j++) {
					JetRptView rptView1 = rpt.getViewObject(rptViewNames[j]);
					if (detailViewName.equals(rptViewNames[j]))
						rptView1.setStatus(0);
					else
						rptView1.setStatus(1);
				}
			}
			rptSet.setCurReportId(detailReportId);
		}

		JRptSetEngine rptSetEngine = detailReportEngine.getRptSetEngine();
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(
		                masterDetailInfo.getDetailRptName(), masterDetailInfo.getDetailViewName());
		ReportViewCenter rViewCenter = rptViewEngine.getReportViewCenter();

		JetRptObject queryObject = (JetRptObject) linkEngineRptViewEngine.getReport().nameToObject(rInfo.getObjectName());
		IDataContainer queryDataContainer = linkEngineRptViewEngine.getReportViewCenter().getQueryDataContainer(queryObject);
		
		ActiveMastDetailExecutor executor 		= null;
		try {
			executor = MasterDetailAPITools.createActiveExecutor(
					DataHelper.getGroupTrees(linkEngineRptViewEngine, queryObject),
					rInfo.getGroupTreeIndex(), rInfo.getGroupNodeIndex(),
					queryObject, queryDataContainer, rInfo.getRecord(),	
					linkEngineRptSetEngine.getEngineEnv().getResourceStore());
		} catch (JRStopEngineException exception) {
			return new ReportRst(rptSetId, masterDetailInfo
					.getDetailRptName(), masterDetailInfo.getDetailViewName(),
					-1, new JRScheduleException(
							220042,
							exception), null);
		} catch (JRScheduleException exception) {
			return new ReportRst(rptSetId, masterDetailInfo
					.getDetailRptName(), masterDetailInfo.getDetailViewName(),
					-1, exception, null);
		}

		rViewCenter.setMasterExecutor(executor);
		rViewCenter.setSyncStatus(1);

		Throwable error = null;

		// Only a newly created engine can need interaction. Interactive parameters that the master
		// does not supply, listed in paraInDetail, must be asked for before running.
		if (isNewEngine) {
			ParamDesc[] rptParamDescs = rptSetEngine
					.getInteractParameters();
			ParamDesc[] curParamDescs;
			Vector paraInDetail = masterDetailInfo.getParaInDetail();
			Vector inOfRpt = new Vector();
			for (int i = 0; i < rptParamDescs.length; i++) {
				// paraInDetail is searched with the upper-cased parameter name, so its entries
				// must be upper case to match.
				if (paraInDetail.indexOf(rptParamDescs[i].getName()
						.toUpperCase()) == -1)
					inOfRpt.add(rptParamDescs[i]);
			}
			curParamDescs = new ParamDesc[inOfRpt.size()];
			for (int i = 0; i < inOfRpt.size(); i++) {
				curParamDescs[i] = (ParamDesc) inOfRpt.get(i);
			}
			ParameterInteractiveModeEnv parameterEnv = null;
			if (curParamDescs != null && curParamDescs.length > 0) {
				curParamDescs = rptSetEngine.getAllParameters(curParamDescs);
				Vector parameters = rptSetEngine.getParameters();

				int sceneId;

				sceneId = nextSceneId();
				Hashtable tmpCur = new Hashtable();
				Hashtable tmpAll = new Hashtable();
				// Both lookup tables are keyed by upper-cased name.
				for (int i = 0; i < parameters.size(); i++) {
					ParamDesc pd = (ParamDesc) parameters.get(i);
					tmpCur.put(pd.getName().toUpperCase(), pd);
				}
				for (int i = 0; i < curParamDescs.length; i++) {
					tmpAll.put(curParamDescs[i].getName().toUpperCase(), curParamDescs[i]);
				}


				ArrayList al = new ArrayList();
				try {
					parameterEnv = buildParameterEnv(tmpAll, tmpCur, linkEngineRptSetEngine,
							new String[] { masterDetailInfo.getDetailRptName() }, null, al);
				} catch (JRScheduleException exception) {
					return new ReportRst(masterReportSetId, masterDetailInfo
							.getDetailRptName(), masterDetailInfo
							.getDetailViewName(), 3,
							exception, null);
				}
				JRInteractionException interactionException = new JRInteractionException(
						1,
						(ParamDesc[]) al.toArray(new ParamDesc[0]),
						parameterEnv);
				// The scene id ties the returned interaction request to the BreakPoint stored
				// below. The report is not run on this path.
				interactionException.setSceneId(sceneId);
				
				
				String[] rptNames = toStringArray(rptSetEngine.getAllDataSetName());
				Vector v = new Vector();
				v.addElement(masterDetailInfo.getDetailViewName());

				BreakPoint bp = new BreakPoint(
						rptNames, 0,
						new String[] { masterDetailInfo.getDetailRptName() },
						new Vector[] { v },	masterDetailInfo.getDetailRptName(),
						masterDetailInfo.getDetailViewName(), null);
				bp.setRptSetId(rptSetId);
				bp.setLinkRecordInfo(rInfo);

				breakPoints.put(String.valueOf(sceneId), bp);
				// Status 5 returns the JRInteractionException. The caller must supply the missing
				// values and resume through the stored BreakPoint.
				return new ReportRst(rptSetId, masterDetailInfo
						.getDetailRptName(), masterDetailInfo.getDetailViewName(),
						5, interactionException, this);
			}
		}

		// The executor is positioned before the context's parameter values are applied.
		executor.current();
		Map param = context.getParamValues();
		if (param != null && !param.isEmpty()) {
			try {
				rptSetEngine.setParamValues(param);
			} catch (JRScheduleException exception) {
				return new ReportRst(rptSetId, masterDetailInfo
						.getDetailRptName(), masterDetailInfo.getDetailViewName(),
						-1, exception, null);
			}

			// A new engine is initialised again so the parameter values just set take effect. A
			// reused engine is not.
			if (isNewEngine) {
				rptViewEngine.initRun();
				rptSetEngine
						.getReportSetCenter()
						.refreshDataSetCenter(rptViewEngine.getReportViewCenter());
			}
		}

		String[] rptNames = { masterDetailInfo.getDetailRptName() };
		Vector[] rptViewNames = { new Vector() };
		rptViewNames[0].addElement(masterDetailInfo.getDetailViewName());
		runReport(rptSetId, masterDetailInfo.getDetailRptName(), masterDetailInfo
				.getDetailViewName(), context, isNewEngine);

		// A thread error is only logged. The result is still built, and a non-zero engine error
		// code supplies the error.
		if (detailReportEngine.getThreadError() != null && JRLog.isError(1)) {
			JRLog.error(1, "", detailReportEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		Tools.logTrace(6, "run report ok");

		int errorCode = detailReportEngine.getEngineErrorCode(masterDetailInfo.getDetailRptName());
		if (errorCode != 0) {
			error = threadErrorOf(rptSetId,
					masterDetailInfo.getDetailRptName(),
					masterDetailInfo.getDetailViewName());
		}

		jet.rptservice.engine.JRptSetEngine rptSetEngine0 = detailReportEngine
				.getRptSetEngine();
		JReportEngine rptViewEngine1 = rptSetEngine0.getReportViewEngine(
				masterDetailInfo.getDetailRptName(),
				masterDetailInfo.getDetailViewName());
		ReportViewCenter viewCenter = rptViewEngine1.getReportViewCenter();
		// The view center is given the master-detail info, link record, sync status and executor
		// again after the run.
		viewCenter.setMasterDetailInfo(masterDetailInfo);
		viewCenter.setLinkRecordInfo(rInfo);
		viewCenter.setSyncStatus(1);
		viewCenter.setMasterExecutor(executor);

		regenerateDrillPathInfo(detailReportEngine.getRptSetEngine(), rptNames,
				rptViewNames);

		ReportRst reportRst = new ReportRst(rptSetId,
				masterDetailInfo.getDetailRptName(), masterDetailInfo
				.getDetailViewName(), errorCode, error, this);

		Tools.logTrace(6,
				"End of DesignService.openDetailReport(), return: "
						+ reportRst);
		return reportRst;
	}

	/**
	 * Drains the enumeration into an array. Every element must be a String, or toArray throws
	 * ArrayStoreException.
	 */
	private String[] toStringArray(Enumeration e)
	{
		Vector v = new Vector();

		while(e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return (String[])v.toArray(new String[0]);
	}

	/**
	 * Sorts vec into the order given by vp. Both lists must be non-null and non-empty, or vec is
	 * left as is.
	 */
	private void sortByOrder(List vec, List vp)
	{
		if (vec != null && !vec.isEmpty() && vp != null && !vp.isEmpty())
		{
			Collections.sort(vec, new OrderParamComparator(vp));
			for (int i = 0; i < vp.size(); i++)
			{
				String p = (String)vp.get(i);
			}
		}
	}

	/**
	 * Returns one ParameterInteractiveModeEnv per report name. The map is empty when the parameter
	 * buffer is empty, and reports without parameters are left out.
	 */
	@Override
	public Map getParameterInteractiveModeEnvs(String masterReportSetId)
			throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getParameterInteractiveModeEnvs()..., "
					+ "rptSetId: " + masterReportSetId);

		Map returnMap = new HashMap();

		JREngine windowEngine;

		windowEngine = (JREngine) engines.get(masterReportSetId);

		JRptSetEngine rptSetEngine = windowEngine.getRptSetEngine();

		rptSetEngine.getReportSetCenter();

		Hashtable paramBuff = rptSetEngine.getParamsBuffer();
		Tools.logTrace(6, "paramBuff: " + paramBuff);

		if (paramBuff != null && !paramBuff.isEmpty()) {
			JetUUniverse universe = rptSetEngine.getUniverse();
			
			List ctlgDimensions = this.getUpperCasedSortParameters(universe, rptSetEngine.getReportSet());

			String[] reportNames = rptSetEngine.getReportNames();

			for (int i = 0; i < reportNames.length; i++) {
				String[] reportsParameters = rptSetEngine
						.getParametersInRpt(reportNames[i]);

				if ((reportsParameters == null) || (reportsParameters.length == 0)) {
					continue;
				}
				Hashtable rptParamDescs = new Hashtable();
				// Hashtable rejects null values, so every parameter name listed for a report must
				// be present in paramBuff.
				for (String name : reportsParameters) {
					rptParamDescs.put(name, paramBuff.get(name));
				}
				
				ResourceStore resourceStore = rptSetEngine.getEngineEnv().getResourceStore();
				
				try {
					ParameterInteractiveModeEnv env = ParameterEnvFactory
							.createParameterInteractiveModeEnv(resourceStore, 
											universe, rptParamDescs, rptSetEngine.getEngineEnv(),  
											rptSetEngine.getDataService(), rptSetEngine.getCatalogKey(),
											ctlgDimensions, null, ConstFmlExecInfoProviderFactory.createProvider(
											rptSetEngine, reportNames, (String[])rptParamDescs.keySet()
											.toArray(new String[0]),rptParamDescs));
					returnMap.put(reportNames[i],env);
				} catch (JRScheduleException exception) {

					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 
								"There is error occurs when build ParameterInteractiveModeEnv for report: "
								+ reportNames[i]);
						JRLog.trace(4, exception);
					}
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End DesignServiceImpl.getParameterInteractiveModeEnvs()..., return: " + returnMap);
		return returnMap;
	}

	/**
	 * Upper-cases each dimension name in place, so the list must be mutable and hold Strings. A
	 * null or empty result is returned unchanged.
	 */
	private List getUpperCasedSortParameters(JetUUniverse universe, JetRptReportSet reportSet) {
		List dimensions = ObjectLogicFactory.getReportSetLogic().getSortParameters(universe,
				reportSet, null, true);
		
		if (dimensions != null && !dimensions.isEmpty()) {
			int i = dimensions.size();
			// Walking from the end keeps each remove and add pair at the same index.
			while (i-- > 0) {
				String dim = ((String) dimensions.get(i)).toUpperCase();
				dimensions.remove(i);
				dimensions.add(i, dim);
			}
		}
		return dimensions;
	}

	/**
	 * Orders items by their position in the order list, and items missing from it sort after all
	 * listed ones. E.g. order [B, A] sorts [A, C, B] into [B, A, C].
	 */
	private class OrderParamComparator implements Comparator
	{
		private List order;

		private OrderParamComparator(List order)
		{
			this.order = order;
		}
		
		@Override
		public int compare(Object o1, Object o2) 
		{
			int idx1 = order.indexOf(o1);
			int idx2 = order.indexOf(o2);

			if (idx1 == -1) {
				if (idx2 == -1)
					return 0;
				return 1;
			} else if (idx2 == -1)
				return -1;
			// Both indexes are at least 0, so the subtraction cannot overflow.
			return idx1 - idx2;
		}

	}

	/**
	 * Detaches the detail engine for fieldName from the master's current view. It then unregisters
	 * and clears the first registry entry holding that same engine.
	 */
	public void clearDetailEngine(String masterRptSetId, String rptName,
			String fieldName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.clearDetailEngine()..., rptSetId: "
							+ masterRptSetId + " rptName: " + rptName
							+ " fieldName: " + fieldName);
		JREngine windowEngine = (JREngine) engines
				.get(masterRptSetId);
		jet.rptservice.engine.JRptSetEngine winRptSetEngine = windowEngine
				.getRptSetEngine();
		JetRptReport currReport = winRptSetEngine
				.getReport(rptName);
		JReportEngine rptViewEngine = winRptSetEngine
				.getReportViewEngine(rptName, currReport
						.getCurViewName());
		ReportViewCenter reportViewCenter = rptViewEngine
				.getReportViewCenter();
		JREngine dReportEngine = reportViewCenter
				.getDetailReportEngine(fieldName);
		reportViewCenter.removeDetailReportEngine(fieldName);

		Enumeration keys = engines.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JREngine eng = (JREngine) engines.get(key);
			if (dReportEngine.equals(eng)) {
				engines.remove(key);
				eng.clearEngine();
				break;
			}
		}
	}

    /**
     * Runs the report and stores a break point when the run stops for user interaction. A null
     * rptName or viewName falls back to the current report or view of the report set.
     */
    private ReportRst runReportWithBreakPoint(String rptSetId, String[] dataSetName, int runType, String[] params, Vector[] paramValues, String rptName, String viewName, Map runtimeInfoMap) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.runReport()..., rptSetId: " + rptSetId + " dataSetName: " + Tools.toString(dataSetName));
        }

        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        String curRptName = rptName == null?rptSetEngine.getReportSet().getCurReportId():rptName;
        String curViewName = viewName == null?rptSetEngine.getReport(curRptName).getCurViewName():viewName;
        Interaction interactionRst = (new ScheduleHelper(rptSetEngine)).runReport(dataSetName, runType, params, paramValues, curRptName, curViewName, runtimeInfoMap, jrEngine);
        ReportRst rst = null;
        // A non-null interaction result means the run stopped for input. Its break point is stored
        // under the scene id and tagged with the report set id, so the run can be found again from
        // the exception. The result carries code 4.
        if(interactionRst != null) {
            int sceneId = this.nextSceneId();
            JRInteractionException exception = interactionRst.getInteractionException();
            exception.setSceneId(sceneId);
            BreakPoint rstBreakPoint = interactionRst.getBreakPoint();
            rstBreakPoint.setRptSetId(rptSetId);
            this.breakPoints.put(String.valueOf(sceneId), rstBreakPoint);
            rst = new ReportRst(rptSetId, curRptName, curViewName, 4, exception, null);
        } else {
            rst = this.getReportRst(rptSetId, rptName, viewName);
        }
        return rst;
    }

    /**
     * Returns null when no engine is registered for rptSetId. Otherwise it returns a result that
     * carries the engine's error code for the report. Only a zero code carries this service.
     */
    private ReportRst getReportRst(String rptSetId, String rptName, String viewName) {
        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        if(jrEngine == null) {
            return null;
        } else {
            int errorCode = jrEngine.getEngineErrorCode(rptName);
            Object rst = null;
            if(errorCode != 0) {
                Throwable exception = this.threadErrorOf(rptSetId, rptName, viewName);
                rst = new ReportRst(rptSetId, rptName, viewName, errorCode, exception, null);
            } else {
                rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
            }

            return (ReportRst)rst;
        }
    }

    /**
     * A center whose engine is a sub report engine first moves up to the main view center of its
     * report set. Action results are then cleared on that center and on every sub report center
     * below it.
     */
    private void clearAllActionRst(ReportViewCenter reportViewCenter) {
        if(reportViewCenter.getReportViewEngine() instanceof JSubReportEngine) {
            this.clearAllActionRst(((JSubRptSetEngine)reportViewCenter.getReportViewEngine().getRptSetEngine()).getMainViewEngine().getReportViewCenter());
        } else {
            JSubReportEngine[] subReportEngines = reportViewCenter.getAllSubReportEngine();

            // index -1 stands for the given center itself, the others for its sub reports
            for(int i = -1; i < subReportEngines.length; ++i) {
                ReportViewCenter center = i == -1?reportViewCenter:subReportEngines[i].getReportViewCenter();
                (center).clearActionRst();
            }
        }

    }

    /**
     * Merges on-the-fly formula values by name. A null or empty formulaName returns ontheflyTable
     * itself, not a copy. formulaValue needs an entry for each name, and Hashtable rejects null
     * values. Example: {a:[1]} with names [a, b] and values [[1, 2], [3]] gives {a:[1, 2], b:[3]}.
     */
    private Hashtable mergeOnTheFlyFormulas(Hashtable ontheflyTable, String[] formulaName, Vector[] formulaValue) {
        if(formulaName != null && formulaName.length != 0) {
            Hashtable rtnTable = new Hashtable();
            int i;
            // With no existing table the given Vectors are stored as they are. A repeated name
            // keeps its last vector.
            if(ontheflyTable == null) {
                for(i = 0; i < formulaName.length; ++i) {
                    rtnTable.put(formulaName[i], formulaValue[i]);
                }

                return rtnTable;
            } else {
                // putAll copies only the references, so the Vectors already in ontheflyTable are
                // extended in place.
                rtnTable.putAll(ontheflyTable);

                Vector v;
                for(i = 0; i < formulaName.length; ++i) {
                    if(!rtnTable.containsKey(formulaName[i])) {
                        rtnTable.put(formulaName[i], new Vector());
                    }

                    v = (Vector)rtnTable.get(formulaName[i]);

                    for(int j = 0; j < formulaValue[i].size(); ++j) {
                        if(!v.contains(formulaValue[i].elementAt(j))) {
                            v.addElement(formulaValue[i].elementAt(j));
                        }
                    }
                }

                return rtnTable;
            }
        } else {
            return ontheflyTable;
        }
    }

    /**
     * measureNames must hold at least one name. The first name is used as the report name of the
     * result.
     */
    private ReportRst runReports(String rptSetId, String[] measureNames) {
        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        jrEngine.runReport(Tools.toVector(measureNames));
        return new ReportRst(rptSetId, measureNames[0], jrEngine.getReportSet().getReport(measureNames[0]).getCurViewName(), 0, null, this);
    }

    @Override
    public ReportRst runReportForRsd(String rptSetId) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptSetId);
        }

        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String[] rptNames = rptSetEngine.getReportNames();
        Vector[] viewNames = new Vector[rptNames.length];

        for(int i = 0; i < rptNames.length; ++i) {
            JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
            Vector views = new Vector();
            viewNames[i] = views;
            String[] engineViewNames = reportEngine.getViewNames();

            for(int j = 0; j < engineViewNames.length; ++j) {
                views.add(engineViewNames[j]);
            }
        }

        rptSetEngine.runReport(rptNames, viewNames);
        Tools.logTrace(6, "end of DesignService.runReportForRsd().");
        return new ReportRst(rptSetId, rptSet.getCurReportId(), rptSet.getCurReport().getCurViewName(), 0, null, this);
    }

    @Override
    public ParameterInteractiveModeEnv getParameterInteractiveModeEnv(Hashtable context) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getParameterInteractiveModeEnv()..., params = " + context);
        }

        String rptSetId = (String)context.get("rpt_set_id");
        // Without rpt_set_id a temporary engine is registered under a fresh id, used only for this
        // call.
        boolean newRptSet = rptSetId == null;
        ParameterInteractiveModeEnv env = null;
        JREngine jrEngine;
        if(newRptSet) {
            rptSetId = RptSetIdGenerator.getRptSetId();
            jrEngine = new JREngine();
            this.engines.put(rptSetId, jrEngine);
            this.applyEngineParams(jrEngine, context);
        } else {
            jrEngine = (JREngine)this.engines.get(rptSetId);
        }

        // env stays null when the engine has no report parameters or when building it throws. The
        // exception is logged only at trace level 5.
        try {
            Vector reportParams = jrEngine.getReportParams();
            if(reportParams != null && !reportParams.isEmpty()) {
                JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
                String[] rptNames = rptSetEngine.getReportNames();
                List setParam = rptSetEngine.getParameters();
                List rptSets = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptSetEngine.getUniverse(), rptSetEngine.getReportSet(), null, true);
                env = this.buildParameterEnvFromLists(reportParams, setParam, rptSetEngine, rptNames, rptSets);
            }
        } catch (Exception e) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
        } finally {
            // an engine created only for this call is released again
            if(newRptSet) {
                jrEngine.exit();
                this.engines.remove(rptSetId);
            }

        }

        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getParameterInteractiveModeEnv(),return: " + env);
        }

        return env;
    }

    @Override
    public JetRptReportSet getReportSetById(String rptSetId) {
        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        if(jrEngine == null) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            }

            return null;
        } else {
            return jrEngine.getReportSet();
        }
    }

    @Override
    public JetRptReportSet getReportSetByName(String rptSetName) {
        return null;
    }

    @Override
    public Vector getReportSheetNames(String rptSetName) {
        return this.getReportSheetNames(rptSetName, 0);
    }

    @Override
    public Vector getReportSheetNames(String rptSetName, int type) {
        return null;
    }

    /**
     * Loads the report set only to read per-report information, keyed by report name. Any of the
     * three load failures returns null instead of an empty table.
     */
    @Override
    public Hashtable getReportSheetInfo(String rptSetName, MemoryStore memoryStore) {
        Hashtable rtn = new Hashtable();
        JetRptReportSet rptSet = null;

        try {
            rptSet = ReportTools.loadReportSet(rptSetName, null, true, null, memoryStore);
        } catch (ResourceNotFoundException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        } catch (ResourceLoadException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        } catch (ReadFailureException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        }

        ReportLogic rptLogic = ObjectLogicFactory.getReportLogic();
        String[] rptsName = rptSet.getAllReportsName();
        ReportInformation rptInf = null;

        for(int i = 0; i < rptsName.length; ++i) {
            JetRptReport rpt = rptSet.getReport(rptsName[i]);
            rptInf = new ReportInformation(rpt.getInstName());
            rptInf.setRptDisplayName(rpt.getDisplayName());
            rptInf.setStatus(rpt.getStatus());
            rptInf.setBurstingReport(rptLogic.isBurstingReport(rpt));
            rtn.put(rptsName[i], rptInf);
        }

        // The loaded set is freed once the information is copied out.
        rptSet.free();
        return rtn;
    }

    @Override
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        if(jrEngine == null) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            }

            return null;
        } else {
            JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
            if(rptSetEngine == null) {
                if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " rptSetEngine is null.");
                }

                return null;
            } else {
                JetRptReportSet rptSet = rptSetEngine.getReportSet();
                JetUUniverse universe = rptSetEngine.getUniverse();
                String[] rptNames = rptSet.getAllReportsName();
                ReportInfo[] rptInfos = new ReportInfo[rptNames.length];

                for(int i = 0; i < rptNames.length; ++i) {
                    rptInfos[i] = EngineToolkit.getReportInfo(rptSet.getReport(rptNames[i]), universe);
                }

                return rptInfos;
            }
        }
    }

    @Override
    public Vector getDataContainers(String rptSetName, String rptName) {
        return null;
    }

    @Override
    public Vector getAvailableMappingNames(String rptSetName, String rptName, String containerName) {
        return null;
    }

    @Override
    public Vector getColNameOnDataContainer(String rptSetName, String rptName, String containerName) {
        return null;
    }

    @Override
    public Vector getFieldValues(String rptSetName, String rptName, String fieldName) {
        return null;
    }

    @Override
    public ReportRst exportTo(Hashtable context) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.exportTo()..., params: " + context);
        }

        String rptSetId = (String)context.get("rpt_set_id");
        String rptName = (String)context.get("rpt_name");
        String viewName = (String)context.get("view_name");

        // A JRScheduleException here ends the export before the engine is looked up.
        try {
            this.checkParams(context);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }

        JREngine jrEngine = (JREngine)this.engines.get(rptSetId);
        JetRptReportSet rptSet = jrEngine.getReportSet();
        if(rptName == null) {
            rptName = rptSet.getCurReportId();
        }

        if(viewName == null) {
            viewName = rptSet.getReport(rptName).getCurViewName();
        }

        DesignServiceImpl._KeyReportView viewKey = this.registerViewKey(rptSetId, rptName, viewName);
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "reportName: " + rptName + " viewName: " + viewName);
            JRLog.trace(6, "viewKey: " + viewKey + " hashCode: " + viewKey.hashCode());
        }

        // The runtime info of the view is swapped and restored inside this block. An export
        // holding the same key object cannot run in between and see the temporary values.
        synchronized(viewKey) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "start synchronize block...");
            }

            ExportInfo exportInfo = new ExportInfo();
            exportInfo.setReportName(rptName);
            exportInfo.setViewName(viewName);
            exportInfo.setFileName((String)context.get("export_file_name"));
            exportInfo.setStream((OutputStream)context.get("export_stream"));
            JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
            JReportEngine reportEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
            JetRptReport rpt = reportEngine.getReport();
            RuntimeInfo exportRuntimeInfo = (RuntimeInfo)context.get("runtime_info");
            boolean isLinkReportView = Tools.parseBoolean((String)context.get("with_link_report"), false);
            RuntimeInfoAgent exportRuntimeInfoAgent = new RuntimeInfoAgent(exportRuntimeInfo, isLinkReportView);
            RuntimeInfoAgent oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
            // When the export's runtime info matches the one the view was built with, the view is
            // exported as it is, without a restart.
            boolean same = ReportTools.equals(exportRuntimeInfoAgent, oriRuntimeInfo, rpt);
            boolean rtn;
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfoAgent + "\noriRuntimeInfo: " + oriRuntimeInfo + "\nsameRuntimeInfo: " + same);
            }

            int exportType = Integer.parseInt((String)context.get("export_type"));
            // a differing runtime info is applied for the export and restored afterwards
            if(!same) {
                // The report view cache is suspended during the temporary restart and resumed
                // after the export.
                reportEngine.getReportViewCenter().cacheReportView(true);
                jrEngine.setRuntimeInfo(rptName, exportRuntimeInfo);
                jrEngine.setIsLinkReport(rptName, isLinkReportView);
                ScheduleHelper.prepareReStartEngine(reportEngine, false);
            }

            rtn = false;
            // The numbers select the export format. 1 is handled like any unknown value and
            // returns -1 with error 250013.
            switch(exportType) {
            case 0:
                rtn = jrEngine.exportToHtml(exportInfo, this.getHtmlParameter(context));
                break;
            case 1:
            default:
                if(JRLog.isTrace(5)) {
                    JRLog.trace(5, "end of DesignService.exportTo(), invalid export type: " + exportType);
                }

                JRSInvalidParameterException exception = new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);
                return new ReportRst(rptSetId, rptName, viewName, -1, exception, null);
            case 2:
                // Each format builds its own parameter object from the same context.
                rtn = jrEngine.exportToPDF(exportInfo, this.getPDFParameter(context));
                break;
            case 3:
                rtn = jrEngine.exportToPS(exportInfo, this.getPSParameter(context));
                break;
            case 4:
                rtn = jrEngine.exportToRtf(exportInfo, this.getRtfParameter(context));
                break;
            case 5:
                rtn = jrEngine.exportToText(exportInfo, this.getTextParameter(context));
                break;
            case 6:
                rtn = jrEngine.exportToXls(exportInfo, this.getExcelParameter(context));
                break;
            case 7:
                XmlParameter xmlParameter = this.getXmlParameter(context);
                try {
                    // A ClassNotFoundException leaves rtn false, so the result reports a failure.
                    rtn = jrEngine.exportToXML(exportInfo, xmlParameter);
                } catch (ClassNotFoundException e) {
                    if(JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }
            }

            Object rst = null;
            if(!same) {
                reportEngine.getReportViewCenter().resumeCacheReportView(true);
                jrEngine.getThreadError();
                // A failed restore turns a successful export into a failure, because the view
                // would otherwise keep the export's runtime info.
                boolean restored = jrEngine.restore(rptName, oriRuntimeInfo);
                if(rtn) {
                    rtn = restored;
                }
            }

            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "end of DesignService.exportTo().");
            }

            // A failed export carries the engine's thread error as its exception.
            if(!rtn) {
                rst = new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);
            } else {
                rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
            }

            return (ReportRst)rst;
        }
    }

	/**
	 * export the listed reports of a report set with the given runtime info
	 * @param params
	 * <p>String rpt_set_id : the id of report set
	 * <p>String export_type : the type of export, 
	 * 0-html; 2-pdf; 3-ps; 4-rtf; 5-txt; 6-excel; 7-xml
	 * <p>RuntimeInfo runtime_info : the RuntimeInfo 
	 * <p>OutputStream export_stream : export to the it
	 * <p>String export_file_name : export to the it
	 * <p>boolean with_link_report : export with the link report or not
	 * <p>List report_names : the list of report need to be export
	 * <p>for the detail of the type parameters, see the sub-defined method
	 * @return
	 */
	@Override
	public ReportRst exportMultiReportTo(Hashtable params){
		if(JRLog.isTrace(6))
			JRLog.trace(6,"DesignService.exportMultiReportTo()...,"
							+" params: "+params);
		String  rptSetId	= (String)params.get("rpt_set_id");
		List reportNames = (List)params.get("report_names");
		JREngine jrEngine	= (JREngine)engines.get(rptSetId);
		if(jrEngine == null)	{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"End of DesignService.exportMultiReportTo, rptSetId: "+
						rptSetId+", invalid report set id.");
			// With an unknown set id there is no report set to ask for a current view, so the
			// error result carries the first requested report name and a null view.
			return new ReportRst(rptSetId , (String)reportNames.get(0), null, -1, ex, null);
		}
		JRptSetEngine setEngine = jrEngine.getRptSetEngine();
		if(setEngine == null)	{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"End of DesignService.exportMultiReportTo, rptSetId: "+
						rptSetId+", report set engine is null.");
			return new ReportRst(rptSetId, (String)reportNames.get(0), null, -1, ex, null);
		}
        
		JetRptReportSet reportSet = setEngine.getReportSet();
        String curReportName = reportSet.getCurReportId();
        String curViewName = reportSet.getCurReport().getCurViewName();
        
        // Validation runs after the report set lookups, so a rejected request is reported against
        // the set's current report and view, not the requested names.
        try {
            checkParams(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId , curReportName, curViewName, -1, e, null);
        }
        
        //prepare export type parameters
		String fileName	= (String)params.get("export_file_name");
		OutputStream os	= (OutputStream)params.get("export_stream");
		RuntimeInfo exportRuntimeInfo = (RuntimeInfo)params.get("runtime_info");
		// A missing with_link_report value means false.
		boolean isExportLinkReport = Tools.parseBoolean((String)params.get("with_link_report"), false);
		RuntimeInfoAgent exportRtInfo = new RuntimeInfoAgent(exportRuntimeInfo, isExportLinkReport);
		int exportType	= Integer.parseInt((String)params.get("export_type"));		
	    HashMap modifiedRuntimeInfos = new HashMap();			//record the original RuntimeInfo
		String reportName,viewName;
		_KeyReportView viewKey;
		JReportEngine reportEngine;
		JetRptReport rpt;
		boolean sameRuntimeInfo;
		RuntimeInfoAgent atInfo;
		KeyReportView krv;
		viewKey = registerViewKey(rptSetId, curReportName, curViewName);
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "reportName: " + curReportName + " viewName: " + curViewName);
			JRLog.trace(6, "viewKey: " + viewKey + " hashCode: " + viewKey.hashCode());
		}
		_KeyReportView[] rvs = new _KeyReportView[reportNames.size()];
		// The runtime-info swaps, the export and the view resume all run while holding the lock on
		// viewKey, so callers locking the same key object cannot interleave with them. Every
		// return inside this block releases the lock.
		synchronized(viewKey) {
			//prepare every report to export
			for(int i = 0; i < reportNames.size(); i++)
			{
				reportName = (String)reportNames.get(i);
				viewName = reportSet.getReport(reportName).getCurViewName();
				rvs[i] = new _KeyReportView(rptSetId, reportName, viewName);
				reportEngine = setEngine.getReportViewEngine(reportName, viewName);
				rpt = reportEngine.getReport();
				atInfo = setEngine.getRuntimeInfo(reportName, viewName);
				sameRuntimeInfo = ReportTools.equals(exportRtInfo, atInfo, rpt);
				if(JRLog.isTrace(6))
					JRLog.trace(6, "exportRuntimeInfo: " + 
                        exportRtInfo + "\noriRuntimeInfo: " + atInfo + "\nsameRuntimeInfo: " + sameRuntimeInfo);
	            // Only reports whose current runtime info differs from the export's are changed.
	            // Their original info is kept in modifiedRuntimeInfos, so the resume loop below
	            // visits exactly these views and skips the unchanged ones.
	            if (!sameRuntimeInfo)
	            {
	            	//record the original runtime info and cache the report view
					krv = new KeyReportView(reportName, viewName);
					modifiedRuntimeInfos.put(krv, atInfo);
					// The view is cached before the export runtime info is applied, so the
					// matching resumeCacheReportView(true) call after the export can bring it
					// back.
					reportEngine.getReportViewCenter().cacheReportView(true);
	            	//apply the export runtime info
					jrEngine.setRuntimeInfo(reportName, exportRuntimeInfo);
					jrEngine.setIsLinkReport(reportName, isExportLinkReport);
					ScheduleHelper.prepareReStartEngine(reportEngine, false);
	            }
			}
			// Export entries follow the order of report_names, and each uses the view that is
			// current for that report.
			ExportInformation exportInfo = buildExportInformation(fileName, os, rvs);
            boolean isSuccess = false;
            //execute export
            switch(exportType) {
	        case 0:
	        	isSuccess = jrEngine.exportToHtml(exportInfo, getHtmlParameter(params));
	            break;
	        case 2:
	        	isSuccess = jrEngine.exportToPDF(exportInfo,getPDFParameter(params));
	            break;
	        case 3:
	        	isSuccess = jrEngine.exportToPS(exportInfo, getPSParameter(params));
	            break;
	        case 4:
	        	isSuccess = jrEngine.exportToRtf(exportInfo, getRtfParameter(params));
	            break;
	        case 5:
	        	isSuccess = jrEngine.exportToText(exportInfo, getTextParameter(params));
	            break;
	        case 6:
	        	isSuccess = jrEngine.exportToXls(exportInfo, getExcelParameter(params));
	        	break;
	        case 7:
	        	XmlParameter p = getXmlParameter(params);
				try
				{
		        	isSuccess = jrEngine.exportToXML(exportInfo, p);
				}
				catch(ClassNotFoundException e)
				{
		        	// A ClassNotFoundException is only logged, and isSuccess stays false, so the
		        	// result below reports the engine's thread error.
		        	if (JRLog.isError(2))
		        	{
		        		JRLog.error(2, e);
		        	}
				}
	            break;
	        // checkParams has already thrown for any type other than 0 and 2 to 7, so
	        // this branch repeats error 250013 as a fallback.
	        default:
	        	//if exportType does not support, return 
	    		if (JRLog.isTrace(5))
	    			JRLog.trace(5,"end of DesignService.exportMultiReportTo(), invalid export type: "+exportType);
                return new ReportRst(rptSetId, curReportName, curViewName,
                        -1, new JRSInvalidParameterException(250013 , 
                                new String[]{String.valueOf(exportType)}, null), null);
	        }
	        
	        //resume the cached report views
			JReportEngine orReportEngine;
			Iterator keyIterator = modifiedRuntimeInfos.keySet().iterator();
			KeyReportView camedKey;
	        RuntimeInfoAgent orRuntimeInfo;
			// Walks only the views recorded at the swap above and calls
			// resumeCacheReportView(true) on each engine, pairing every cacheReportView(true) made
			// before the export, then restores the original runtime info; a failed restore fails
			// the export.
			while(keyIterator.hasNext()) {
			    camedKey=(KeyReportView)keyIterator.next();
				reportName = camedKey.getRptName();
				viewName = camedKey.getViewName();
				orRuntimeInfo = (RuntimeInfoAgent)modifiedRuntimeInfos.get(camedKey);
		        Object container = null;
	            orReportEngine = setEngine.getReportViewEngine(reportName, viewName);
    			orReportEngine.getReportViewCenter().resumeCacheReportView(true);
	            jrEngine.getThreadError();
	            if (!jrEngine.restore(reportName, orRuntimeInfo))
	                isSuccess = false;
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6, "end of DesignService.exportMultiReportTo().");
            // On failure the engine's thread error becomes the exception of the returned result.
            // On success the status is 0 and this service is passed along.
            if (!isSuccess)
                return new ReportRst(rptSetId, curReportName, curViewName,
                        -1, jrEngine.getThreadError(), null);
	        return new ReportRst(rptSetId, curReportName, curViewName, 0, null, this);
		}
	}

	/**
	 * private build the export information from the report names and view names
	 * @param fileName	the export file name
	 * @param stream	the export stream
	 * @param viewKeys	the reports and views to export
	 * @return
	 */
	private ExportInformation buildExportInformation(String fileName, OutputStream stream, _KeyReportView[] viewKeys){
		ArrayList exportToList = new ArrayList();
		for(int i=0; i<viewKeys.length; i++)
		{
			ExportInfo exportTo = new ExportInfo();
			exportTo.setReportName(viewKeys[i].reportView.getRptName());
			exportTo.setViewName(viewKeys[i].reportView.getViewName());
			exportToList.add(exportTo);
		}
		ExportInformation exportInfo = new ExportInformation(exportToList);
		exportInfo.setFileName(fileName);
		exportInfo.setStream(stream);
		return exportInfo;
	}

    /**
     *private check the params
     * @param params
     */
    private void checkParams(Hashtable params) throws JRScheduleException {
        //check the report set id
        String rptSetId = (String)params.get("rpt_set_id");
        // The set id must be both registered in reportSetIds and mapped to an engine in
        // engines; failing either check gives error 250001.
        if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        if (!engines.containsKey(rptSetId)) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        
        //check the export type parameter
        if (!params.containsKey("export_type")) {
            // The export type is parsed here before any export work, so a non-numeric value fails
            // with NumberFormatException at this point.
            throw new JRSInvalidParameterException(250013, new String[]{null}, null);
        }
        int exportType	= Integer.parseInt((String)params.get("export_type"));
        switch(exportType) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            //check the export to parameters
            if (!params.containsKey("export_file_name") &&
                    !params.containsKey("export_stream")) {
                throw new JRSInvalidParameterException(250014);
            }
            break;
        default:
            //if exportType does not support, return 
            throw new JRSInvalidParameterException(250013
                    , new String[]{String.valueOf(exportType)}, null);
        }
    }

	/**
	 * private get export html type parameter.
	 * if can find html type parameter in parmas, use it and ingore the other parameters
	 * @param params
	 * @return	HtmlParameter
	 */
	private HtmlParameter getHtmlParameter(Hashtable params) {
		// A ready-made HtmlParameter under export_parameter wins, and none of the keys below are
		// read. Each export-type builder follows the same rule.
		HtmlParameter parameter = (HtmlParameter)params.get("export_parameter");
		if (parameter != null) return parameter;
		parameter = new HtmlParameter();
		parameter.setDhtml(false);
		//no margin
		parameter.setIsNoMargin(
				Tools.parseBoolean(
						(String)params.get("b_no_margin")
						, false));
		//export image using applet
		parameter.setIsExportAppletChart(
				Tools.parseBoolean(
						(String)params.get("b_chart_applet")
						, false));
		//export to multi files
		parameter.setIsExportToMultiFiles(
				Tools.parseBoolean(
						(String)params.get("b_multi_file")
						, true));
		//using table format html
		parameter.setIsTableFormatHtml(
				Tools.parseBoolean(
						(String)params.get("b_using_table")
						, false));
		//export hyper link
		parameter.setHasHyperlink(
				Tools.parseBoolean(
						(String)params.get("b_hyperlink")
						, true));
		//page no
		parameter.setHasPageNumber(
				Tools.parseBoolean(
						(String)params.get("b_pageno")
						, true));
		//absolute font size using
		parameter.setIsAbsoluteFontSize(
				Tools.parseBoolean(
						(String)params.get("b_absolute")
						, true));
		//include drill down file
		parameter.setIsIncludeDrillDownFile(
				Tools.parseBoolean(
						(String)params.get("b_inc_drill_down_file"),
						false));

        // The browser type defaults to "0". A present key always has a non-null value here,
        // because Hashtable rejects nulls.
        String browser = "0";
        if(params.containsKey("browser")) {
            browser = (String)params.get("browser");
        }
		parameter.setBrowserType(Integer.parseInt(browser));
		//set title
		parameter.setTitle((String)params.get("title"));
		//set resolution
		int resolution = -1;
		String resolutionStr = (String)params.get("resolution");
		if(resolutionStr != null) {
			resolution = Integer.parseInt(resolutionStr);
		}
		parameter.setResolution(resolution);
		//set over flow type
		String overFlowType = (String)params.get("over_flow_type");
		// Without over_flow_type the overflow type is 1.
		if(overFlowType == null) {
			overFlowType = "1";
		}
		parameter.setOverflowType(Integer.parseInt(overFlowType));
		//set embeded css
		parameter.setEmbededCSS(
				Tools.parseBoolean((String)params.get("embeded_css"), false));
		
		//set image type
		String imageTypeStr = (String)params.get("image_type");
		int imageType = 0;
		if(imageTypeStr != null) imageType = Integer.parseInt(imageTypeStr);
		parameter.setExportImageType(imageType);
		
		//set use <table>
		String useTableStr = (String)params.get("use_html_table");
		// Unlike the flags above, use_html_table and use_scope are set only when the value is a
		// valid boolean string. Otherwise HtmlParameter keeps its own default.
		if(Tools.isValidBooleanStr(useTableStr))
			parameter.setUseHtmlTable(Tools.parseBoolean(useTableStr, false));
		
        //set use scope
        String useScopeStr = (String)params.get("use_scope");
        if(Tools.isValidBooleanStr(useScopeStr))
            parameter.setUseScope(Tools.parseBoolean(useScopeStr, false));
		
		//nls characters set
		Properties nlsProperties = (Properties)params.get("nls_properties");
		if(nlsProperties != null) parameter.setNLSProperties(nlsProperties);
		
		//page number filer
		int[][] prsArr = (int[][])params.get("page_number_range");
		if(prsArr != null) parameter.setExportPageNumberRange(prsArr);
		int[] pageNumbers = (int[])params.get("page_number_list");
		if(pageNumbers != null) parameter.setExportPageNumberList(pageNumbers);
		
		return parameter;
	}

	/**
	 * private: get export pdf type parameter
	 * if can find pdf type parameter in params
	 * use it and ingore other parameters in params
	 * @param params
	 * @return	PDFParameter
	 */
	private PDFParameter getPDFParameter(Hashtable params){
		// A ready-made PDFParameter under export_parameter is returned as is, and every other PDF
		// key is ignored.
		PDFParameter p = (PDFParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new PDFParameter();
		String param = null;
		//is no margin
		p.setNoMargin(Tools.parseBoolean((String)params.get("b_no_margin")	, false));
		//is sim print mode
		p.setIsSimPrintMode(Tools.parseBoolean((String)params.get("b_print_mode")	, false));
	//set the quaility of images when export to pdf
		int compressRation = 20;
		String ratio = (String)params.get("compress_image");
		if(ratio != null) compressRation = Integer.parseInt(ratio);
		p.setImageCompressRatio(compressRation);
	//is transparent
		param = (String)params.get("b_transparent");
		p.setTransparent(Tools.parseBoolean(param,false));
	//set as toc
		param = (String)params.get("b_toc");
		p.setToc(Tools.parseBoolean(param,false));
	//is drill
		param = (String)params.get("b_drill");
		p.setDrill(Tools.parseBoolean(param,false));
	//password protect
		param = (String)params.get("parssword");
		p.setPassword(param);
	//set page filter
		int[] pages = (int[])params.get("page_number_list");
		p.setExportPages(pages);
		int[][] prs = (int[][])params.get("page_number_range");
		p.setExportPageRange(prs);
	//set signature
		boolean isSign = Tools.parseBoolean((String)params.get("b_sign"), false);
		if(isSign){
			String digitalType = (String)params.get("signature_method");
			InputStream digitalIdStream = (InputStream)params.get("diginal_id_stream");
			String digitalPassword = (String)params.get("diginal_password");
			// When b_sign is true, signature_method must be present and numeric.
			// Integer.parseInt(null) throws NumberFormatException.
			p.setDigitalSignature(Integer.parseInt(digitalType), digitalIdStream, digitalPassword);
			p.setSigningReason((String)params.get("signature_reason"));
			p.setSigningLocation((String)params.get("location"));
			p.setSigningContact((String)params.get("contact_information"));
		}
	//set encryption
		boolean isEncrypt = Tools.parseBoolean((String)params.get("b_encrypt"), false);
		if(isEncrypt){
			boolean srength128bits = Tools.parseBoolean((String)params.get("b_strength128bits"), true);
			String userPassword	= (String)params.get("encrypt_user_password");
			String ownerPassword = (String)params.get("encrypt_owner_password");
			int permissions = 0;
			// Permissions are gathered only when an owner password is given; otherwise they stay
			// 0.
			if (ownerPassword != null)
			{
				String intTemp = (String)params.get("encrypt_print_allow");
				int intPrintAllow;
				if (intTemp != null)
				{
					intPrintAllow = Integer.parseInt(intTemp);
					permissions |= intPrintAllow;
				}
				intTemp =  (String)params.get("encrypt_change_allow");
				int intChangeAllow;
				if (intTemp != null)
				{
					intChangeAllow = Integer.parseInt(intTemp);
					permissions |= intChangeAllow;
				}
				boolean bCopy = Tools.parseBoolean((String)params.get("encrypt_allow_copy"), false);
				// Permission bits are OR-ed together. For example, encrypt_print_allow "4" with
				// copying allowed gives 4 | 0x10 = 20, and adding screen-reader access gives 20 |
				// 0x200 = 532.
				if (bCopy)		permissions |= 0x10;
				boolean bModify = Tools.parseBoolean((String)params.get("encrypt_allow_screen_reader"), false);
				if (bModify)		permissions |= 0x200;
			}
			p.setEncryption(srength128bits, userPassword, ownerPassword, permissions);
		}
		return p;
	}

	/**
	 * private: get the excel parameter
	 * @param params
	 * @return
	 */
	private ExcelParameter getExcelParameter(Hashtable params){
		ExcelParameter p = (ExcelParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new ExcelParameter();
		String param = null;
	//set the type of export excel type
		int wordWrapType = 0;
		param = (String)params.get("b_word_wrap");
		if(param != null)
			wordWrapType = Integer.parseInt(param);
		p.setWordWrapType(wordWrapType);
		
    //is biff8
    param = (String)params.get("b_biff8");
		boolean isBiff8 = Tools.parseBoolean(param,false);
    p.setBiff8(isBiff8);
    
    // With BIFF8 on, the header/footer, layout, shared-label, param and grid-line settings are
    // never set.
    if (!isBiff8) {
	//set excel need print header and footer
		String pageHeader = (String)params.get("page_header");
		String pageFooter = (String)params.get("page_footer");
		p.setPrintPageHeaderAndFooter(pageHeader, pageFooter);
	//set new excel layout
		param = (String)params.get("b_new_excel_layout");
		boolean newExcelLayout = Tools.parseBoolean(param,false);
		p.setNewExcelLayout(newExcelLayout);
	//set shareable lable
		param = (String)params.get("b_share_label");
		boolean isShareLable = Tools.parseBoolean(param, false);
		p.setShareLable(isShareLable);
	//set param
		int param1 = 0;
		param = (String)params.get("param");
		if(param != null) param1 = Integer.parseInt(param);
		p.setParam(param1);
	//set print grid lines
		param = (String)params.get("b_print_grid_lines");
		p.setPrintGridlinesAble(Tools.parseBoolean(param,false));
    }
    
    //set the file format
    String fileFormatStr = (String)params.get("excel_file_format");
    // An empty file format string is ignored. Only formats 0 and 1 are applied; any other number
    // is logged at trace level 5 and the parameter keeps its default.
    if(fileFormatStr != null) {
      if(!fileFormatStr.equals("")) {
        if(JRLog.isTrace(6)) {
          JRLog.trace(6,"excel file format: "+fileFormatStr);
        }
        int fileFormat = Integer.parseInt(fileFormatStr);
        switch(fileFormat) {
          case 0:
          case 1:
            p.setFileFormat(fileFormat);
  		      break;
  		    default:
  		      JRLog.trace(5, "export to excel, invalid format type " +
  		        fileFormat +" , ignore it.");
          break;
        }
      }
    }
		return p;
	}

	/**
	 * private: get the xml parameter
	 * @param params
	 * @return
	 */
	private XmlParameter getXmlParameter(Hashtable params){
		XmlParameter p = (XmlParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new XmlParameter();
		String param = null;
	//set is only data
		param = (String)params.get("b_only_data");
		boolean isOnlyData = Tools.parseBoolean(param,false);
		p.setOnlyData(isOnlyData);
	//set tthe schema file url
		param = (String)params.get("exist_schema_file");
		p.setSchemaFile(param);
		return p;
	}

	/**
	 * private: get the ps parameter
	 * @param params
	 * @return
	 */
	private PSParameter getPSParameter(Hashtable params) {
		PSParameter p = (PSParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new PSParameter();
		String param = null;
	//set is no margin
		param = (String)params.get("b_no_margin");
		boolean isNoMargin = Tools.parseBoolean(param,false);
		p.setNoMargin(isNoMargin);
		return p;
	}

	/**
	 * private: get the rtf parameter
	 * @param params
	 * @return
	 */
	private RtfParameter getRtfParameter(Hashtable params){
		RtfParameter p = (RtfParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new RtfParameter();
		String param = null;
	//is no margin
		param = (String)params.get("b_no_margin");
		boolean isNoMargin = Tools.parseBoolean(param,false);
		p.setNoMargin(isNoMargin);
		return p;
	}

	/**
	 * private: get the text parameter
	 * @param params
	 * @return
	 */
	private TextParameter getTextParameter(Hashtable params){
		TextParameter p = (TextParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new TextParameter();
		String param = null;
	//is the normal text
		param = (String)params.get("b_normal_text");
		// Normal text, header/footer, Windows line style and quote marks default to true.
		// Compression and repeat default to false.
		boolean isNormalText = Tools.parseBoolean(param,true);
		p.setNormalTextFile(isNormalText);
	//has header and footer
		param = (String)params.get("b_has_head_foot");
		boolean hasHeadFoot	= Tools.parseBoolean(param,true);
		p.setHasHeadFoot(hasHeadFoot);
	//is compress
		param = (String)params.get("b_compress");
		boolean isCompress = Tools.parseBoolean(param,false);
		p.setCompress(isCompress);
	//is for windows
		param = (String)params.get("b_for_win");
		boolean forWinExport = Tools.parseBoolean(param,true);
		p.setForWinExport(forWinExport);
	//has repeat
		param = (String)params.get("b_report");
		boolean hasRepeat = Tools.parseBoolean(param,false);
		p.setRepeat(hasRepeat);
	//set use quote mark
		param = (String)params.get("quote_mark");
		boolean useQuote = Tools.parseBoolean(param, true);
		p.setUseQuoteMark(useQuote);
	//has delimiter
		param = " ";
		String delim = (String)params.get("delimiter");
		if(delim != null) param = delim;
		p.setDelimiter(param.charAt(0));
        //set resolution
        int resolution = -1;
        String resolutionStr = (String)params.get("resolution");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setResolution(resolution);
        //set udch width
        resolution = -1;
        resolutionStr = (String)params.get("udch_width");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setUDCHWidth(resolution);
        
        resolution = -1;
        resolutionStr = (String)params.get("udch_height");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setUDCHHeight(resolution);
		return p;
	}

	@Override
	public String[] getAvailableDrillMappingName(String rptSetId, String rptName, JetRptObject object) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + rptSetId + " o: " + object);
		JREngine jrEngine = (JREngine)engines.get(rptSetId);
		// Returns null instead of throwing when no engine is registered for the set id.
		if(jrEngine == null) {
			Tools.logTrace(6, "error: can't get JREngine!");
			return null;
		}
		return jrEngine.getAvailableDrillMappingName(rptName, object);
	}

	@Override
	public boolean checkInsertDbfield(String s, String s1, String s2, String s3, String s4) {
		// Always returns true, whatever the arguments.
		return true;
	}

	/**
	 * private: get the group panel that is or contains the object
	 * @param object
	 * @return	the group panel, or null if there is none
	 */
	private JetRptGroupPanel getGroupPanelOf(JetRptObject object) {
		// An object that is itself a group panel is returned directly. Otherwise the parent chain
		// is walked up to the root, and null means no ancestor is a group panel.
		if(object instanceof JetRptGroupPanel) return (JetRptGroupPanel)object;
		for(JetRptObject parent = (JetRptObject)object.getParent(); parent != null; parent = (JetRptObject)parent.getParent())
		{
			if(parent instanceof JetRptGroupPanel) return (JetRptGroupPanel)parent;
		}
		return null;
	}

	/**
	 * Returns the BL element names available for drilling on the given object,
	 * excluding the column already bound to the cross table header field or to
	 * the enclosing group panel. Objects inside a detail panel get an empty
	 * table.
	 */
	@Override
	public Hashtable getAvailableDrillBLName(String rptSetId, String rptName,
			JetRptObject o) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
							+ rptSetId + " rptName: " + rptName + " o: " + o);
		}
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		IDataContainer dc = dcLogic.getBindDataContainer(o);
		JetRptDataSet usedDataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dc);
		if (usedDataSet == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Object groupOn = null;
		Object labelField = null;
		ReportViewCenter reportViewCenter = null;

		try {
			reportViewCenter = getCurrentViewCenter(rptSetId, rptName);
			reportViewCenter = continueRunForFilterControl(reportViewCenter,
					null);
		} catch (JRSInvalidParameterException e) {
			return null;
		}

		JetUUniverse universe = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getRptSetEngine().getUniverse();

		// Only data sets of type 1 or 4 can offer drill names; any other type falls through to the
		// final null.
		if (usedDataSet.getDatasetType() == 1
				|| usedDataSet.getDatasetType() == 4) {
			Hashtable validBLNames = getReadableBLElements(rptSetId,
					universe, usedDataSet);

			// A null or empty table is passed back as it is, so callers may get either one when
			// nothing is available.
			if (validBLNames == null || validBLNames.isEmpty()) {
				Tools
						.logTrace(6,
								"End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
				return validBLNames;
			}

			Hashtable excludeNames = null;
			// excludeCTHeaderColumn removes the matching entry from validBLNames itself, so the table
			// returned is the same one getReadableBLElements built.
			if (o instanceof JetRptCTHdDBField) {
				excludeNames = excludeCTHeaderColumn(universe, usedDataSet,
						(JetRptCTHdDBField) o, validBLNames);
			} else {
				// Walk up the parents until a group panel, detail panel or table detail is
				// reached, or the top is passed.
				JetRptObject obj = o;
				while (obj != null && !(obj instanceof JetRptGroupPanel)
						&& !(obj instanceof JetRptDetailPanel)
						&& !(obj instanceof JetRptTableDetail)) {
					obj = (JetRptObject) obj.getParent();
				}
				// Objects inside a detail panel or table detail cannot drill, so an empty table is
				// returned rather than null.
				if (obj instanceof JetRptDetailPanel
						|| obj instanceof JetRptTableDetail) {
					return new Hashtable();
				} else if (obj == null || obj instanceof JetRptReport) {
					;// do nothing
				} else if (obj instanceof JetRptGroupPanel) {
					excludeNames = excludeGroupColumn(universe, usedDataSet,
							(JetRptGroupPanel) obj, validBLNames);
				}
			}

			if (excludeNames != null) {
				if (JRLog.isTrace(6)) {
					JRLog
							.trace(
									6,
									"End of DesignServiceImpl.getAvailableDrillBLName(), return: "
											+ excludeNames);
				}
				return excludeNames;
			}
		}
		Tools
				.logTrace(6,
						"End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;

	}

	/**
	 * get valid BL elements by exclude some elements which will conflict with
	 * exist drill path tab controls.
	 * 
	 * When upDimen is true the category element is excluded, otherwise the
	 * series element.
	 */
	@Override
	public Hashtable getAvailableChartDrillBLName(String rptSetId,
			String rptName, JetRptChartPlatform chartPlatform, boolean upDimen) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(
							6,
							"DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: "
									+ rptSetId + " rptName: " + rptName
									+ " o: " + chartPlatform);
		}
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		IDataContainer dc = dcLogic.getBindDataContainer(chartPlatform);
		JetRptDataSet usedDataSet = (JetRptDataSet) dcLogic.getUsedDataSet(dc);
		if (usedDataSet == null) {
			Tools
					.logTrace(
							6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Object groupOn = null;
		Object labelField = null;
		ReportViewCenter reportViewCenter = null;

		try {
			reportViewCenter = getCurrentViewCenter(rptSetId, rptName);
			reportViewCenter = continueRunForFilterControl(reportViewCenter,
					null);
		} catch (JRSInvalidParameterException e) {
			return null;
		}

		JetUUniverse universe = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getRptSetEngine().getUniverse();

		Hashtable validBLNames = getReadableBLElements(rptSetId, universe,
				usedDataSet);

		if (validBLNames == null || validBLNames.isEmpty()) {
			Tools
					.logTrace(6,
							"End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
			return validBLNames;
		}

		String excludeImage = null;
		// upDimen drops the element already used as the chart category, otherwise the one used as
		// the series.
		if (upDimen) {
			excludeImage = (chartPlatform.getChartDefinition()).getCategory();
		} else {
			excludeImage = (chartPlatform.getChartDefinition()).getSeries();
		}

		// excludeCategoryColumn edits validBLNames in place and returns that same table.
		Hashtable excludeNames = excludeCategoryColumn(universe, usedDataSet,
				excludeImage, validBLNames);

		if (excludeNames != null) {
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(
								6,
								"End of DesignServiceImpl.getAvailableDrillBLName(), return: "
										+ excludeNames);
			}
			return excludeNames;
		}

		Tools
				.logTrace(6,
						"End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;

	}

	private Hashtable excludeGroupColumn(JetUUniverse universe,
			JetRptDataSet usedDataSet, JetRptGroupPanel group,
			Hashtable validbls) {
		// The result is a new table; validbls is left unchanged except when column is null, where
		// it is returned itself.
		Enumeration keys = validbls.keys();
		String column = null;
		Hashtable resultHt = new Hashtable<String, String>();
		// When the data resource type is 0 nothing is copied and an empty table is returned.
		if (usedDataSet.getDataResourceType() != 0) {
			// A name set by another object takes precedence over the panel's own bl column name.
			if (group.blColumnName.isChangeByOther()) {
				column = group.blColumnName.getChangeByObjectName();
			} else {
				column = group.blColumnName.get();
			}
			if (column == null)
				return validbls;
			while (keys.hasMoreElements()) {
				String name = (String) keys.nextElement();
				// The comparison is exact and case-sensitive; only the entry equal to column is
				// left out.
				if (name.compareTo(column) != 0) {
					resultHt.put(name, validbls.get(name));
				}

			}
		}
		return resultHt;

	}

	/**
	 * Gathers every JetRptDBField below the container, at any depth, into a new Vector.
	 */
	private Vector getAllDBFields(IDataContainer dc) {
		// collect all db fields under the container
		ArrayList list = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass((JetObject) dc,
						JetRptDBField.class, list);
		return new Vector(list);
	}

	/**
	 * Appends to names the upper-cased group-by field of every summary shown in a data container
	 * of this group, recursing into nested group panels; blank group-by values are skipped.
	 */
	private Vector collectSummaryGroupByNames(JetUUniverse universe, DataSet ds,
			JetRptGroupPanel group, Vector names) {
		String groupBy;
		Vector comps = group.getChildren();
		Vector fields;
		JetRptDBField field;
		Object matrial = null;
		JetUSummary summary;
		JetObject obj;
		for (int i = 0; i < comps.size(); i++) {
			obj = (JetObject) comps.elementAt(i);
			if (obj instanceof IDataContainer) {
				fields = getAllDBFields((IDataContainer) obj);
				for (int j = 0; j < fields.size(); j++) {
					field = (JetRptDBField) fields.elementAt(j);
					groupBy = null;
					matrial = null;
					if (field.columnName.get() != null)
						matrial = universe.getMaterialByName(ds.getDataSourceName(),
								field.columnName.get());
					if (matrial instanceof JetUSummary) {
						summary = (JetUSummary) matrial;
						groupBy = summary.groupbyFld.get();
					}
					if (groupBy != null && groupBy.trim().length() != 0)
						names.add(groupBy.toUpperCase());
				}
			} else if (obj instanceof JetRptGroupPanel) {
				names = collectSummaryGroupByNames(universe, ds, (JetRptGroupPanel) obj,
						names);
			}
		}
		return names;
	}

	/**
	 * Collects the upper-cased group-by names of every ancestor group panel, nearest ancestor
	 * first; the group itself is not included.
	 */
	private Vector getAncestorGroupByNames(JetRptGroupPanel group) {
		Vector names = new Vector();
		JetRptObject ancestorObj = null;
		ancestorObj = (JetRptObject) group.getParent();
		JetRptGroupPanel ancestorGroup = null;
		String groupBy = null;
		while (ancestorObj != null) {
			if (ancestorObj instanceof JetRptGroupPanel) {
				ancestorGroup = (JetRptGroupPanel) ancestorObj;
				// A group-by set by another object takes precedence over the panel's own column
				// name.
				if (ancestorGroup.groupBy.isChangeByOther()) {
					groupBy = ancestorGroup.groupBy.getChangeByObjectName();
				}else{
					groupBy = ((JetColumnName) ancestorGroup.groupBy).get();
				}
				names.add(groupBy.toUpperCase());
			}
			ancestorObj = (JetRptObject) ancestorObj.getParent();
		}
		return names;
	}

	/**
	 * Removes the bl column bound to the cross table header field.
	 */
	private Hashtable excludeCTHeaderColumn(JetUUniverse universe,
			JetRptDataSet dataSet, JetRptCTHdDBField field, Hashtable validbls) {

		Enumeration keys = validbls.keys();
		String column;
		while (keys.hasMoreElements()) {
			column = (String) keys.nextElement();
			// With data resource type 0 every key is skipped, so the table comes back unchanged.
			if (dataSet.getDataResourceType() == 0)
				continue;
			String bc = field.blColumnName.get();
			if (bc == null) {
				break;
			}
			// Keys are unique, so at most one entry can match; the loop stops right after removing
			// it rather than keep enumerating the changed table.
			if (column.compareTo(bc) == 0) {
				validbls.remove(column);
				break;
			}
		}
		return validbls;
	}

	private Hashtable excludeCategoryColumn(JetUUniverse universe,
			JetRptDataSet dataSet, String category, Hashtable validbls) {
		Enumeration keys = validbls.keys();
		String key = null;
		// No category or series means nothing to exclude.
		if (category == null)
			return validbls;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (category.compareTo(key) == 0) {
				validbls.remove(category);
				break;
			}
		}
		return validbls;
	}

	/**
	 * Returns the readable BL elements of the data set, qualified display name
	 * to display name.
	 */
	private Hashtable getReadableBLElements(String rptSetId,
			JetUUniverse universe, JetRptDataSet dataSet) {
		// Returns an empty table when there is no business view, and null when the report set
		// engine or its access controller cannot be obtained.
		Hashtable nameToDisplayNameM = new Hashtable();
		JUnifiedBusinessView buniView = getBusinessView(universe, dataSet
				.getQueryInfo());
		if (buniView == null) {
			return nameToDisplayNameM;
		}
		JRptSetEngine rptSetEngine = findRptSetEngine(rptSetId);
		if (rptSetEngine == null) {
			Tools.logTrace(6, "invalid report set id: "
					+ rptSetId);
			return null;
		}
		ActionValidator mappingValidator = new ActionValidator();
		AccessController accessController = null;
		try {
			accessController = getAccessController(rptSetEngine, buniView);
		} catch (DSException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
			return null;
		}
		BLNode[] blchilds = buniView.getBLChildren();
		BLNode root = null;
		for (int l = 0; l < blchilds.length; l++) {
			root = blchilds[l];
			TreeIterater ticc = new TreeIterater(root, false);
			Object node = null;
			while ((node = ticc.next()) != null) {
				if (!(node instanceof BLNode))
					continue;
				BLNode n = (BLNode) node;
				try {
					// A node without permission 1 hides its whole subtree, not only the node.
					if (!accessController.hasPermission(
							n.getQualifyDisplayName(), 1)) {
						ticc.skipBranch();
						continue;
					}
				} catch (InvalidResource e1) {
					if (JRLog.isError(1)) {
						JRLog.error(1, e1.getMessage(), e1);
					}
					// On InvalidResource only this node is dropped; its children are still visited
					// because the branch is not skipped.
					continue;
				}
				// Only elements of type 4 are offered, keyed by qualified display name with the
				// display name as value.
				if (n.getElementType() == 4) {
					// For RSD report sets each element's mapping must be bound in this data set;
					// mappings that fail validation are left out.
					if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
						String mappingName = ((DataElementInfo) n)
								.getRefMappingName().toUpperCase();
						RSDValidationContext context = createRSDValidationContext(
								rptSetEngine, dataSet.getName(),
								new String[] { mappingName });
						BasicValidationService validationService = new BasicValidationService(
								context, mappingValidator);
						try {
							validationService.validate();
						} catch (ValidationException e) {
							Tools.logTrace(6,
									"mapping name " + mappingName
											+ " don't in rsd.");
							continue;
						}

					}
					nameToDisplayNameM.put(n.getQualifyDisplayName(),
							((DataElementInfo) n).getDisplayName());
				}
			}
		}

		return nameToDisplayNameM;
	}

	/**
	 * Return a buniview
	 */
	private JUnifiedBusinessView getBusinessView(JetUUniverse universe,
			QueryInfo queryInfo) {
		JetRptReport report = null;
		// The scope is built with no report, so the business view comes only from the universe and
		// the query info.
		Scope scope = new Scope(report, universe, queryInfo);
		return scope.getBusinessView();
	}

	private RSDValidationContext createRSDValidationContext(
			JRptSetEngine rptSetEng, String rdsName, String[] mappingNames) {
		// A sub report set is checked through its main engine, since the RSD kind belongs to the
		// main one.
		final JRptSetEngine realRptSetEng = (rptSetEng instanceof JSubRptSetEngine) ? ((JSubRptSetEngine) rptSetEng)
				.getMainRptSetEngine()
				: rptSetEng;
		// The RSD key stays 0 unless the engine passed in is a sub report set engine.
		int rsdKey = 0;
		RSDValidationContext context = null;
		if (realRptSetEng.isRsd() || realRptSetEng.isBurstingRsd()) {
			String[][] bindInfo = null;
			if (realRptSetEng.isBurstingRsd()) {
				if (rptSetEng instanceof JSubRptSetEngine) {
					rsdKey = rptSetEng.getRSDKey();
				}
				bindInfo = realRptSetEng.getBurstingRSDProvidor()
						.getReportSetEnv(rsdKey).getResultSetProvidor(rdsName)
						.getBindInfo();
			} else {
				// Non-bursting bind info is read from the engine passed in, not from the main
				// engine.
				bindInfo = (String[][]) rptSetEng.getRSDInfoForRptSet()
						.getBindInfo().get(rdsName);
			}
			context = new RSDValidationContext(rdsName, bindInfo, mappingNames);
		}
		// Null when the main engine is neither an RSD nor a bursting RSD report set.
		return context;
	}

	/**
	 * Returns the hierarchies named hierarchyName in the business view of the
	 * data set.
	 */
	@Override
	public HierarchyInfo[] getHierarchy(JetUUniverse universe, DataSet dataset,
			String hierarchyName) {

		ObjectLogicFactory.getDataContainerLogic();

		// A missing data set or business view yields an empty array, while a null hierarchyName
		// yields null; the checks run in that order.
		if (dataset == null) {
			return new HierarchyInfo[0];
		}

		JUnifiedBusinessView buniView = getBusinessView(universe, dataset
				.getQueryInfo());
		if (buniView == null) {
			return new HierarchyInfo[0];
		}

		if (hierarchyName == null) {
			return null;
		}

		return buniView.getHierarchies(hierarchyName);

	}

	@Override
	public String[] getMappingNamesInDataSet(String rptSetId, String rptName,
			String dataSetName, String locale) throws JRScheduleException {

		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				getCurrentViewCenter(rptSetId, rptName), locale);
		DataSetCenter center = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse universe = getUniverse(reportViewCenter);
		// Without a universe or data set center there is nothing to resolve, so an empty array is
		// returned.
		if (universe == null || center == null) {
			return new String[0];
		}
		// Names of kind 0 come first in the result, then names of kind 2, each in the order the
		// center gives them.
		String[] names = center.getMappingNames(0);
		String[] function = center.getMappingNames(2);
		JetRptDataSet dataset = center.getDataSet();
		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// excludeMemo is false here, so only unresolved names and media fields are
				// dropped.
				if (isUsableResource(null, universe, dataset, names[i],
						false)) {
					result.add(names[i]);
				}
			}
		}
		if (function != null) {
			for (int i = 0; i < function.length; i++) {
				if (isUsableResource(null, universe, dataset, function[i],
						false)) {
					result.add(function[i]);
				}
			}

		}
		return (String[]) result.toArray(new String[0]);
	}

	@Override
	public String[] getMappingNamesInDataSetForFilter(String rptSetId,
			String rptName, String dataSetName, boolean incFormula,
			String locale) throws JRScheduleException {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				getCurrentViewCenter(rptSetId, rptName), locale);
		DataSetCenter center = reportViewCenter.getReportViewEngine()
				.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse universe = getUniverse(reportViewCenter);

		if (center == null) {
			return new String[0];
		}
		String[] names = center.getMappingNames(0);
		String[] functions = center.getMappingNames(2);
		JetRptDataSet dataset = center.getDataSet();

		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// excludeMemo is true for filters, so array, BLOB, CLOB and binary columns are
				// also dropped.
				if (isUsableResource(null, universe, dataset, names[i], true))
					result.add(names[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (isUsableResource(null, universe, dataset, functions[i],
						true))
					result.add(functions[i]);
			}

		}
		// On-the-fly formula names are appended last, in the table's enumeration order.
		if (incFormula) {
			Hashtable formulas = getAvailableSummaries(universe, center
					.getDataSet());
			for (Enumeration enume = formulas.keys(); enume.hasMoreElements();) {
				result.add(enume.nextElement());
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	@Override
	public String[] getMappingNamesInComponentForFilter(String rptSetId,
			String rptName, String componentName, boolean incFormula,
			String locale) throws JRScheduleException {

		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				getCurrentViewCenter(rptSetId, rptName), locale);
		JetUUniverse universe = getUniverse(reportViewCenter);
		JetRptReport report = reportViewCenter.getReportView();
		JetObject object = report.nameToObject(componentName);
		if (!ReportTools.supportBrowseAction(object)) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "can't get mapping in component, object: " + object);
			}
			return new String[0];
		}
		MappingFieldContainer container = reportViewCenter
				.getMappingFieldContainer(componentName);
		if (container == null) {
			return new String[0];
		}
		DataSet dataset = ReportTools
				.getDataSet((JetRptObject) report.nameToObject(componentName));
		
		String[] names = (String[]) (container.getDbFieldNames()
				.toArray(new String[0]));

		String[] functions = (String[]) (container.getFormulaNames(
				0).toArray(new String[0]));
		Vector result = new Vector();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				// Unlike the data set variants, the report is passed so names are resolved against
				// it.
				if (isUsableResource(report, universe, dataset, names[i],
						true))
					result.add(names[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (isUsableResource(report, universe, dataset, functions[i],
						true))
					result.add(functions[i]);
			}

		}
		if (incFormula) {
			Hashtable formulas = getAvailableSummaries(universe, dataset);
			for (Enumeration enume = formulas.keys(); enume.hasMoreElements();) {
				result.add(enume.nextElement());
			}
		}
		return (String[]) result.toArray(new String[0]);
	}

	private boolean isUsableResource(JetRptReport report,
			JetUUniverse universe, DataSet dataSet, String mappingName,
			boolean excludeMemo) {
		// Any missing universe, data set or resolved entity makes the name unusable.
		if (universe == null || dataSet == null) {
			return false;
		}

		JetUResourceEntity en = getResourceEntity(universe,
				report, dataSet.getQueryInfo(), mappingName, false);
		if (en == null) {
			return false;
		}

		if (en.isMediaField()) {
			return false;
		}
		if (excludeMemo && isSpecialEntity(en)) {
			return false;
		}

		return true;

	}

	private boolean isSpecialEntity(JetUResourceEntity en) {
		// Entities with no column description, or with an array column, always count as special.
		if (en.getColDesc() == null || en.getColDesc().isArray()) {
			return true;
		}
		// Entities other than db fields, parameters and formulas keep -1, which matches none of
		// the types below.
		int sqlType = -1;
		if (en instanceof JetUDBField) {
			sqlType = ((JetUDBField) en).getSqlType();
		} else if (en instanceof JetUParameter) {
			sqlType = ((JetUParameter) en).getValue().getSqlType();
		} else if (en instanceof JetUFormula) {
			sqlType = ((JetUFormula) en).getSqlType();
		}
		return sqlType == Types.BLOB || sqlType == Types.CLOB
				|| sqlType == Types.BINARY || sqlType == Types.LONGVARBINARY
				|| sqlType == Types.VARBINARY;

	}

	@Override
	public String[] getMappingNamesInComponent(String rptSetId, String rptName,
			String componentName, String locale) throws JRScheduleException {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(
				getCurrentViewCenter(rptSetId, rptName), locale);
		JetUUniverse universe = getUniverse(reportViewCenter);
		JetRptReport report = reportViewCenter.getReportView();
		JetObject object = report.nameToObject(componentName);

		if (!ReportTools.supportBrowseAction(object)) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5,
						"can't get mapping in component, object: " + object);
			}
			return new String[0];
		}

		MappingFieldContainer container = reportViewCenter
				.getMappingFieldContainer(componentName);
		if (container == null) {
			return new String[0];
		}
		DataSet dataset = ReportTools
				.getDataSet((JetRptObject) report.nameToObject(componentName));

		String[] fields = (String[]) container.getDbFieldNames().toArray(
				new String[0]);
		String[] functions = (String[]) (container
				.getFormulaNames(0).toArray(
						new String[0]));
		Vector result = new Vector();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (isUsableResource(report, universe, dataset, fields[i],
						false))
					result.add(fields[i]);
			}
		}
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (isUsableResource(report, universe, dataset, functions[i],
						false))
					result.add(functions[i]);
			}
		}

		return (String[]) result.toArray(new String[0]);

	}

	@Override
	public boolean isDbFiled(String rptSetId, String dataSetName,
			String mappingName) {
		JRptSetEngine rsEngine = findRptSetEngine(rptSetId);
		DataSetCenter dataSetCenter = rsEngine.getReportSetCenter()
				.getDataSetCenter(dataSetName);
		if (dataSetCenter == null) {
			return false;
		}
		String[] fieldNames = dataSetCenter
				.getMappingNames(0);
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				// Only names of kind 0 are checked, and the match ignores case.
				if (mappingName.equalsIgnoreCase(fieldNames[i])) {
					return true;
				}
			}
		}
		return false;
	}

    @Override
    public String[] getAllSumMappingName(String rptSetId, String rptName,
            String dsName, String viewName)
            throws JRSInvalidParameterException {
    	
    	ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
    	ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
    	DataSetCenter dataSetCenter= rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
        JetUUniverse uv = getUniverse(rvc);
        // An unknown data set or a missing universe gives an empty array rather than an error.
        if(uv==null||dataSetCenter==null){
        	return new String[0];
        }
        Hashtable ht = getAvailableSummaries(uv,dataSetCenter.getDataSet());
        return keysToArray(ht);
    }

    /**
     * Returns the table's keys as an array. Their order follows Hashtable enumeration, not
     * insertion, and an empty table gives an empty array.
     */
    private String[] keysToArray(Hashtable ht) {
		Vector v=new Vector();
		Enumeration enu = ht.keys();
		while(enu.hasMoreElements()){
			v.add(enu.nextElement());
		}
		return (String[])v.toArray(new String[0]);
	}

    @Override
    public String[] getAvailableSumNamesForGroup(String rptSetId,
            String dataSetName, String groupName) {
        JRptSetEngine rptSetEngine = findRptSetEngine(rptSetId);
        DataSetCenter dataSetCenter =
            rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dataSetCenter == null)
            return new String[0];

        // The group is looked up in the report set's current report and its current view, not in
        // any report or view the caller named elsewhere.
        JRSReportEngine re = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
        String rptViewName  = re.getReport().getCurViewName();
        ReportViewCenter reportViewCenter = re.getReportCenter().getReportViewCenter(rptViewName);
        JetUUniverse uv = getUniverse(reportViewCenter);
        JetRptObject grpPanel=(JetRptObject)reportViewCenter.getReportView().nameToObject(groupName);
        

        Hashtable ht = getAvailableSummaries(uv,dataSetCenter.getDataSet());
        // Names that are not found, or objects that are not group panels, give an empty array.
        if(grpPanel instanceof JetRptGroupPanel){
        	return getSummariesOfGroup((JetRptGroupPanel)grpPanel,ht);
        }
        return new String[0];
    }

    // Keeps the summaries that have no group-by field or are grouped by the panel's field.
    private String[] getSummariesOfGroup(JetRptGroupPanel grpPanel,Hashtable ht) {
    	Vector v=new Vector();
    	Enumeration enu=ht.keys();
    	String sumName;
    	JetUSummary jus;
    	String grpBy;
    	while(enu.hasMoreElements()){
    		sumName=(String)enu.nextElement();
    		jus=(JetUSummary)ht.get(sumName);
    		grpBy=jus.getGroupByFld();
    		if(grpBy==null||grpBy.trim().length()==0||grpBy.toUpperCase().equals(grpPanel.groupBy.get())){
    			v.add(sumName);
    		}
    	}
		return (String[])v.toArray(new String[0]);
	}

    // Maps the upper-case names of the data set's available summaries to the summaries.
	private Hashtable getAvailableSummaries(JetUUniverse uv,DataSet dataSet) {
    	// An empty table, never null, is returned, so callers can always enumerate the result.
    	if(uv==null||dataSet==null){
    		return new Hashtable();
    	}
    	Hashtable ht=new Hashtable();
        String dsName = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), uv);
        if (qi == null)
            return new Hashtable();
        String queryName = qi.getQueryName();
        JetUUniverse universe = uv;

        if (universe == null)
            return new Hashtable();
        Vector resList = universe.getAvailableResourceEntitys(dsName, queryName);
        int size = resList.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = resList.elementAt(i);
            if (obj instanceof JetUSummary) {
            	// Keys are upper case. When two summaries share an upper-case name, the later one
            	// replaces the earlier.
            	ht.put(((JetUSummary) obj).getResourceNameInUpperCase(), obj);
            }
        }
		return ht;
	}

    @Override
    public Vector getBrowseSortRange(String rptSetId,String rptName, String viewName,
            String objectName) throws JRScheduleException {
    	
        ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
    	JetObject jetObject = rvc.getReportView().nameToObject(objectName);
        
        // Only section objects are accepted; anything else, including an unknown name, raises
        // error 250001 with the object name.
        if (!(jetObject instanceof JetRptSectionObject)) {
            throw new JRSInvalidParameterException(250001,
                    new String[]{objectName}, null);
        }

        Vector dsFields = new Vector();
        Vector rv = new Vector();

        // Collects every JetRptDBField found anywhere below the section, not just its direct
        // children.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetObject,
                JetRptDBField.class, dsFields);

        for (int i = 0; i < dsFields.size(); i++) {
            JetRptDBField dbF = (JetRptDBField) dsFields.elementAt(i);
            String colName = dbF.columnName.get();
            // Duplicate column names are dropped and the order of first appearance is kept.
            if (!rv.contains(colName))
                rv.add(colName);
        }

        return rv;
    }

    @Override
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName,String viewName,
            String objectName) throws JRScheduleException {
        
    	ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        JetUUniverse uv =getUniverse(rvc);
        JetObject jetObject = rvc.getReportView().nameToObject(objectName);
        DataSet ds = null;
        
        Vector v = new Vector();
        // A report panel is rejected even when it also passes the group panel test; anything else
        // gets error 250001 with the object name.
        if (jetObject instanceof JetRptGroupPanel&&!(jetObject instanceof JetRptReportPanel)) {
            ds = ReportTools.getDataSet((JetRptGroupPanel) jetObject);
        } else {
            throw new JRSInvalidParameterException(250001,
                    new String[]{objectName}, null);
        }

        if (uv==null||ds == null) {
            return v;
        }
        // Column names go first and summary names after them. A summary whose name equals a column
        // name is dropped, so each name appears once.
        String[] columnNames = getAvailableResourceNames(uv, ds);
        // Summary names come from the report set's current report and view, found by group name,
        // not from rptName and viewName.
        String[] sumNames = getAvailableSumNamesForGroup(rptSetId,ds.getName(),objectName);
        for(int i=0;i<columnNames.length;i++) {
            if(!v.contains(columnNames[i])) {
                v.add(columnNames[i]);
            }
        }
        for(int i=0;i<sumNames.length;i++) {
            if(!v.contains(sumNames[i])) {
                v.add(sumNames[i]);
            }
        }
        return v;
    }

    /**
     * Returns the upper-case names of all resources available to the data set's query. A null data
     * set or no available query info gives an empty array, and every entry must be a
     * JetUResourceEntity.
     */
    private String[] getAvailableResourceNames(JetUUniverse dataBase,DataSet dataSet) {
    	if(dataSet==null){
    		return new String[0];
    	}
        Vector v = new Vector();
        
        String uvName = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(
                dataSet.getQueryInfo(), dataBase);
        if(qi == null) {
            return new String[0];
        }
        String queryName = qi.getQueryName();

        Vector resList = dataBase.getAvailableResourceEntitys(uvName, queryName);
        int size = resList.size();
        JetUResourceEntity res;
        for(int i=0;i<size;i++) {
            res = (JetUResourceEntity) resList.elementAt(i);
            v.addElement(res.getResourceNameInUpperCase());
        }
        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public boolean isFormula(String rptSetId, String dsName, String fieldName){
    	DataSetCenter dataSetCenter= findRptSetEngine(rptSetId).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter==null){
    		return false;
    	}
    	// Matching ignores case. An unknown data set or a null name list gives false, and
    	// fieldName must not be null.
    	String[] fmlFlds=dataSetCenter.getMappingNames(2);
    	if(fmlFlds!=null){
    		for(int i=0;i<fmlFlds.length;i++){
    			if(fieldName.equalsIgnoreCase(fmlFlds[i])){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Returns null for an object that is neither a data set nor a data container, including a name
     * that matches no object.
     */
    public IExpression getIExpression(String rptSetId, String objEvalName)
            throws ConditionException {
        JetRptObject obj=(JetRptObject) getReportSetById(rptSetId).nameToObject(objEvalName);
        IExpression eval;
        if(obj instanceof JetRptDataSet){
            eval = ((JetRptDataSet) obj).getIExpression();
        }else if(obj instanceof IDataContainer){
        	DataContainerLogic dataContainerLogic=ReportTools.getDataContainerLogic((IDataContainer)obj);
            eval=dataContainerLogic.getIExpression((IDataContainer)obj);
        }else{
            eval = null;
        }
        return eval;
    }

    @Override
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String viewName,String browseName)
            throws JRSInvalidParameterException {
    	
        ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        return rvc.getBrowseFilter(browseName);
    }

    @Override
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId,String rptName, String viewName,
            String browseName) throws JRSInvalidParameterException {

    	ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        return rvc.getBrowseSortContainer(browseName);
    }

	private Vector getDBFieldMappingNames(JetUUniverse uv,JetRptReport rpt) {
		List rptDbFs=ObjectLogicFactory.getReportLogic().getAllRptDBFields(rpt);
		return getMappingNames(uv,rpt,rptDbFs);
	}

	// Collects the distinct upper-case mapping names behind the given report objects.
	private Vector getMappingNames(JetUUniverse uv,JetRptReport rpt,List resObjs) {
		Vector v=new Vector();
		JetRptObject obj;
		IDataContainer dc;
		String bvName;
		String tempResName="";
		DataContainerLogic dataContainerLogic=ObjectLogicFactory.getDataContainerLogic();
		
		for(int i=0;i<resObjs.size();i++){
			obj=(JetRptObject)resObjs.get(i);
			dc=dataContainerLogic.getBindDataContainer(obj);
			// The business view name is reset for each object, so a name from an earlier object is
			// never reused.
			bvName="";
    		if(obj instanceof JetRptCTAggField){
    			bvName=((JetRptCTAggField)obj).getAggInfo().blColumnName.get();
    			tempResName=((JetRptCTAggField)obj).getAggInfo().field.get();
    		}else if(obj instanceof JetRptDBField){
    			bvName=((JetRptDBField)obj).blColumnName.get();
    			tempResName=((JetRptDBField)obj).columnName.get();
    		}else{
    			JetRptGroupPanel gp=getGroupPanelOf(obj);
    			if(gp!=null){
    				bvName=gp.blColumnName.get();
        			tempResName=gp.groupBy.get();
    			}
    		}
    		// When a business view column is set and resolves to a data element, its ref mapping
    		// name replaces the plain column name.
    		if(bvName!=null&&bvName.trim().length()!=0){
    			BLNode bvNode=getBLNode(uv,rpt,dataContainerLogic.getUsedDataSet(dc),bvName);
    			
				if(bvNode instanceof DataElementInfo){
					tempResName=((DataElementInfo)bvNode).getRefMappingName();
				}
    		}
    		tempResName=tempResName.toUpperCase();
    		// Names are upper-cased before the duplicate check, so names that differ only in case
    		// collapse to one entry.
    		if(!v.contains(tempResName)){
    			v.add(tempResName);
    		}
		}
		return v;
	}

	@Override
	public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String viewName)
			throws JRScheduleException {
		
		ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        JetUUniverse uv = getUniverse(rvc);
		return getDBFieldMappingNames(uv,rvc.getRptCenter().getReport());
	}

	@Override
	public Vector getUsedDataSet(String rptSetId,String rptName, String viewName) throws JRScheduleException {
		
		ReportViewCenter viewCenter=getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
		return rvc.getUsedDataSet();	
	}

	/**
	 * Returns the current view name of rptName; an unknown rptSetId throws NullPointerException
	 * here.
	 */
	private String getCurViewName(String rptSetId,String rptName) {
		return (((JREngine)engines.get(rptSetId)).getRptSetEngine()).getReport(rptName).getCurViewName();
	}

	@Override
	public String[] getFormatTypes(String rptSetId,String rptName, JetRptField field) {
		// The universe comes from the report set engine registered under rptSetId.
		jet.universe.JetUUniverse uv =(((JREngine) engines.get(rptSetId)).getRptSetEngine()).getUniverse();
		JetUResourceEntity bv=null;
        // A format list stored on the field always wins. Otherwise the formats come from the bound
        // resource and any aggregate function.
        if (field.format.getList()!=null) {
            return (String[])field.format.getList().toArray(new String[0]);
        }
        Vector moreFmt = new Vector();
        if(field instanceof JetRptDBField||field instanceof JetRptParameterField) {
            DataSet ds = ReportTools.getDataSet(field);
            String colName = null;
			String bvName = null; 
        	String aggFunc = null;
			boolean isFromBl=ObjectLogicFactory.getDataSetLogic().isFromBl(field);
            if(field instanceof JetRptCTAggField) {
            	if(!isFromBl){
            		colName = ((JetRptCTAggField)field).getAggInfo().field.get();
            		aggFunc = ((JetRptCTAggField)field).getAggInfo().sNFunction;
            	}else{
                	bvName=((JetRptCTAggField) field).getAggInfo().blColumnName.get();
            	}
            } else if(field instanceof JetRptDBField) {
            	if(!isFromBl){
            		colName = ((JetRptDBField) field).columnName.get();
            	}else{
            		
            		bvName=((JetRptDBField)field).blColumnName.get();
            	}
            } else if(field instanceof JetRptParameterField) {
                colName = ((JetRptParameterField)field).getDspFldName();
				// Parameter fields are always resolved against database resources, never through a
				// business view.
				isFromBl = false;
            }
            if(!isFromBl){
                bv = uv.getDatabase(ds.getDataSourceName()).getResourceByName(colName);
            }else{
            	JetRptReport rptObj=JetRptReport.getReport(field);
            	BLNode node=getBLNode(uv,rptObj,ds,bvName);
            	if(node!=null&& node instanceof DataElementInfo){
                	// Only measures contribute an aggregate function; other data elements leave
                	// aggFunc as it was.
                	if(node instanceof MeasureInfo){
                		aggFunc=((MeasureInfo)node).getAggFunction();
                	}
        			bv=getResourceEntityOfElement(uv,rptObj,ds,(DataElementInfo)node);
            	}
            }
            moreFmt = ObjectLogicFactory.getDataSetLogic().getDataFormat(bv,aggFunc);
        } else if(field instanceof JetRptSystemField) {
            int type = ((JetRptSystemField)field).fieldType.intValue();
            try {
                moreFmt = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
            } catch (JRUnSupportedSpecialTypeException e) {
                Tools.logTrace(250021, e);
            }
        } else if(field instanceof JetRptRefParameterField) {
    		String name=((JetRptRefParameterField) field).param.get();
            JetUUniverse uu = uv;
            bv = uu.getDatabase(
                    ((JetRptRefParameterField) field).getDataSourceName()).getResourceByName(name);
            moreFmt = ObjectLogicFactory.getDataSetLogic().getDataFormat(bv,null);
        }
        // Null comes back only when getDataFormat returns null. Field types not handled above give
        // an empty array.
        return moreFmt == null ? null : (String[]) moreFmt.toArray(new String[0]);
	}

	@Override
	public ReportRst nextRecordForDetail(String rptSetId, String rptName) {
		return runDetailReportWithOtherRecord(rptSetId, rptName, true);
	}

	@Override
	public ReportRst prevRecordForDetail(String rptSetId, String rptName) {
		return runDetailReportWithOtherRecord(rptSetId, rptName, false);		
	}

	@Override
	public boolean hasNextRecordForDetail(String rptSetId, String rptName) {
		return hasOtherRecordForDetail(rptSetId, rptName, true);
	}

	@Override
	public boolean hasPrevRecordForDetail(String rptSetId, String rptName) {
		return hasOtherRecordForDetail(rptSetId, rptName, false);
	}

	// Moves the master record forward or back and runs the detail report for it.
	private ReportRst runDetailReportWithOtherRecord(String rptSetId, String rptName, boolean isNext) {
		// Tracing at level 6 records the arguments and, at the end, the result.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., " 
					+ "rptSetId: " + rptSetId +" rptName: " + rptName +" next: " + isNext);
		}		
		JREngine engine = (JREngine) engines.get(rptSetId);
		
    	if (engine == null) {
    		JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(250001, new String[]{rptSetId}, null), this);
    	}
		JRptSetEngine rse = engine.getRptSetEngine();
				
		// Only report set engines of type 2 may navigate detail records. Any other type is
		// rejected with error 1220001, which carries the actual type.
		if (rse.getType() != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(rptSetId, rptName, null, -1, 
				new JRScheduleException(1220001, new String[]{String.valueOf(rse.getType())}, null), this);
		}
		
		JReportEngine re = rse.getDetailReportViewEngine();
    	if (re == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "can't get detail report view engine.");
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(250006), this);
    	}

    	// This check runs before the executor is moved. It also performs the master/detail
    	// synchronization. When there is no record in the requested direction, the result carries
    	// error 220068 and the executor is left where it was.
    	if (!hasOtherRecordForDetail(rptSetId, rptName, isNext)) {
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(220068), null);
    	}

    	ReportViewCenter mdViewCenter = re.getReportViewCenter();
    	InactiveMastDetailExecutor imdExecutor = mdViewCenter.getMasterExecutor();
    	
    	JRecord rec = null;
    	try {
			rec = isNext ? imdExecutor.next() : imdExecutor.prev();
		} catch (JRScheduleException e) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(rptSetId, rptName, null, -1, e, this);
		}
		
    	MasterDetailInfo mdInfo = mdViewCenter.getMasterDetailInfo();
    	Vector needCloseComps = mdInfo.getTargetCompName();
    	// Each target component has its queries closed twice, with false and then with true,
    	// before the detail report is rerun for the new record. The first failure stops the loop
    	// and is returned; components after it stay open.
    	if (needCloseComps != null && ! needCloseComps.isEmpty()) {
			for (int i = 0; i < needCloseComps.size(); i ++) {
				String comp = (String) needCloseComps.elementAt(i);
				try {
					re.closeQuerysForSelf(comp, false);
					re.closeQuerysForSelf(comp, true);
				} catch (JRScheduleException e) {
		    		if(JRLog.isError(1))
		    			JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(rptSetId, rptName, null, -1, e, this);
				}
			}
		}
		
    	DetailReportContext context = new DetailReportContext(mdInfo, rec);
    	// The context holding the new master record is set on the engine before runReport,
    	// so that run uses that record.
    	re.setLinkToReportContext(context);
    	runReport(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), context, false);
		
		// A thread error is only logged here. Whether the call counts as failed depends on the
		// engine error code read next.
		if (engine.getThreadError() != null) {
    		if(JRLog.isError(1)){
                JRLog.error(1, "",engine.getThreadError());
    			JRLog.error(1, "run report failed.");
    		}
		}
		Tools.logTrace(6, "run report ok" );
		
		int rc = engine.getEngineErrorCode(mdInfo.getDetailRptName());
		Throwable te = null;
		// Error details are fetched only for a non-zero code, so te is null on success.
		if (rc != 0) {
			te = threadErrorOf(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
		}
		
		// The result names the detail report and view, not rptName.
		ReportRst rst = new ReportRst(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), rc, te, this, rec);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);
		}
		
		return rst;
	}

	// Tells whether the master executor has a next or previous record for the detail report.
	private boolean hasOtherRecordForDetail(String rptSetId, String rptName, boolean hasNext) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., " 
					+ "rptSetId: " + rptSetId +" rptName: " + rptName +" next: " + hasNext);
		}
		

		boolean rc = false;
		JREngine engine = (JREngine) engines.get(rptSetId);
		
    	if (engine == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;			
    	}
		JRptSetEngine rse = engine.getRptSetEngine();
		
		if (rse.getType() != 2) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rse.getType());
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
			return false;
		}
		
		JReportEngine re = rse.getDetailReportViewEngine();
    	if (re == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "can't get detail report view engine.");
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;
    	}
    	
    	// A failed master/detail synchronization returns false, the same answer as having no
    	// record, so callers cannot tell the two apart.
    	if (!ScheduleHelper.syncMasterDetailEngine(re)) {
    		Tools.logTrace(6, "failed for synchronization between master and detail report." );
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;
    	}

    	ReportViewCenter mdViewCenter = re.getReportViewCenter();
    	InactiveMastDetailExecutor imdExecutor = mdViewCenter.getMasterExecutor();

    	try {
			rc = hasNext ? imdExecutor.hasNext() : imdExecutor.hasPrev();
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e );
    		if(JRLog.isError(1)){
    			JRLog.error(1, e);
    		}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc);
		}
		
		return rc;
	}

	@Override
	public String[] getDatasetNames(String rptSetId, String rptName, String viewName) throws JRScheduleException {
		return continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), viewName).
				getReportViewEngine().getReportSetCenter().getDataSetNames();
	}

    @Override
    public String getSelectNValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            // When selectN is bound to another object, that object's name is returned instead of
            // the number.
            if (((JetRptGroupPanel) object).selectN.isChangeByOther()) {
                return ((JetRptGroupPanel) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptGroupPanel) object).selectN.get());
        }
        if (object instanceof JetRptNewTable) {
            if (((JetRptNewTable) object).selectN.isChangeByOther()) {
                return ((JetRptNewTable) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptNewTable) object).selectN.get());
        }
        if (object instanceof JetRptSectionObject) {
            if (((JetRptSectionObject) object).selectN.isChangeByOther()) {
                return ((JetRptSectionObject) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptSectionObject) object).selectN.get());
        }
        // Null for any object that is not a group panel, new table or section object.
        return null;
    }

    @Override
    public String getSelectTypeValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            return ((JetRptGroupPanel) object).selectType.getCurKey();
        }
        if (object instanceof JetRptNewTable) {
            return ((JetRptNewTable) object).selectType.getCurKey();
        }
        if (object instanceof JetRptSectionObject) {
            return ((JetRptSectionObject) object).selectType.getCurKey();
        }
        return null;
    }

    @Override
    public int getSelectTypeIntValue(JetRptObject object) {
        JetEnumeration enumeration = null;
        if (object instanceof JetRptGroupPanel) {
            enumeration = ((JetRptGroupPanel) object).selectType;
        } else if (object instanceof JetRptNewTable) {
            enumeration = ((JetRptNewTable) object).selectType;
        } else if (object instanceof JetRptSectionObject) {
            enumeration = ((JetRptSectionObject) object).selectType;
        }
        if (enumeration != null) {
            return enumeration.getValue(enumeration.getCurKey());
        }
        // -1 marks an object type that has no selectType.
        return -1;
    }

    @Override
    public Vector getSelectTypeKeys(JetRptObject object) {
        Vector vector = new Vector<>();
        JetEnumeration enumeration = null;
        if (object instanceof JetRptGroupPanel) {
            enumeration = ((JetRptGroupPanel) object).selectType;
        } else if (object instanceof JetRptNewTable) {
            enumeration = ((JetRptNewTable) object).selectType;
        } else if (object instanceof JetRptSectionObject) {
            enumeration = ((JetRptSectionObject) object).selectType;
        }
        if (enumeration != null) {
            // Both keys are removed from the object's own selectType rather than from a copy, so
            // later reads of that enumeration no longer offer them.
            enumeration.remove("NONE");
            enumeration.remove("SELECT");
            return enumeration.getPropertyChoice();
        }
        // Object types other than these three get an empty vector.
        return vector;
    }

    @Override
    public String getSelectStartPositionValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            return String.valueOf(((JetRptGroupPanel) object).selectStartPosition.get());
        }
        if (object instanceof JetRptNewTable) {
            return String.valueOf(((JetRptNewTable) object).selectStartPosition.get());
        }
        if (object instanceof JetRptSectionObject) {
            return String.valueOf(((JetRptSectionObject) object).selectStartPosition.get());
        }
        return null;
    }

    @Override
    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab tab, int index) {
        Vector children = tab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject object = (JetRptObject) children.elementAt(i);
            if (object instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) object).getIndex() == index) {
                return (JetRptCTAggInfo) object;
            }
        }
        return null;
    }

    // Returns the next value of the counter, incremented under the lock.
    private int nextSceneId() {
        // The pre-increment runs inside the lock, so concurrent callers never receive the same
        // number; the first call returns 1.
        int next;
        synchronized (lock) {
            next = ++sceneIdBase;
        }
        return next;
    }

    @Override
    public ReportRst resumeRunReport(int opCode, String bpLabel) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + opCode + " joinPath: " + bpLabel);
        }
        // Removing the entry consumes the break point, so each opCode resumes at most once; the
        // key is the opCode as a decimal string.
        BreakPoint hmBp = (BreakPoint) breakPoints.remove(String.valueOf(opCode));
        String rptSetID = hmBp.getRptSetId();
        String[] rptSetDataSetName = hmBp.getDataSetNames();
        String rptName = hmBp.getReportName();
        String viewName = hmBp.getViewName();
        String[] rptNames = hmBp.getRptNames();
        Vector[] rptViews = hmBp.getViewNames();
        Map htParams = hmBp.getActionRst();
        int currentDataSetNameIndx = hmBp.getCurrentDataSetNameIndx();
        // The data set at the saved index is the one the run stopped on; the chosen join is added
        // to it before addElement continues from that same index.
        JetRptOnDemandDataSet dataSet = (JetRptOnDemandDataSet) ((JREngine) engines.get(rptSetID)).getRptSetEngine().getReportSet().getDataSet(rptSetDataSetName[currentDataSetNameIndx]);
        dataSet.addJoinName(bpLabel);
        ReportRst triRst = null;
        try {
            // A scheduling failure is returned as a result with status -1 rather than thrown to
            // the caller.
            triRst = runReportWithBreakPoint(rptSetID, rptSetDataSetName, currentDataSetNameIndx, rptNames, rptViews, rptName, viewName, htParams);
        } catch (JRScheduleException ex) {
            triRst = new ReportRst(rptSetID, rptName, viewName, -1, ex, null);
        }
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        return triRst;
    }

    @Override
    public ReportRst resumeRunReport(int opCode, List paramNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + opCode + " paramNames: " + paramNames);
        }
        // Same keying as the join-path overload; the break point is taken out of the table before
        // any step can fail.
        BreakPoint hmBp = (BreakPoint) breakPoints.remove(String.valueOf(opCode));

        String rptSetID = hmBp.getRptSetId();
        String[] rptSetDataSetName = hmBp.getDataSetNames();
        String rptName = hmBp.getReportName();
        String viewName = hmBp.getViewName();
        String[] rptNames = hmBp.getRptNames();
        Vector[] rptViews = hmBp.getViewNames();
        Map htParams = hmBp.getActionRst();
        int currentDataSetNameIndx = hmBp.getCurrentDataSetNameIndx();

        // 1. set the parameters with input value.
        // !!! must transform the param name to upper case.
        JREngine rEngine = (JREngine) engines.get(rptSetID);
        JRptSetEngine rptSetEngine = rEngine.getRptSetEngine();
        Hashtable pb = rptSetEngine.getParamsBuffer();
        ParameterInteractiveModeEnv parameterEnv = hmBp.getParameterEnv();
        // 是否带参数的break point，返回break point 不一定有parameterEnv
        if (parameterEnv != null) {
            Hashtable hsParas = null;
            try {
                hsParas = parameterEnv.getAllParameters(false);
            } catch (JRScheduleException se) {
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, se);
                }
                return new ReportRst(rptSetID, rptName, viewName, -1, se, null);
            }

            // Names are upper-cased to match the buffer keys, and a value already in the buffer is
            // kept rather than replaced by the environment's value.
            for (String str: (List<String>) paramNames) {
                String s1 = str.toUpperCase();
                if (!pb.containsKey(s1)) {
                    pb.put(s1, hsParas.get(s1));
                }
            }
        }

        // 2. prepare report and set context.
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
        boolean b_doAction = hmBp.isDoAction();
        // Type 2 resumes with a detail context built from the master-detail info and the saved
        // record. Type 1 resumes with a link context built from the parent engine's parameters and
        // universe.
        if (rptSetEngine.getType() == 2) {
            LinkRecordInfo linkRecordInfo = hmBp.getLinkRecordInfo();
            JRecord record = linkRecordInfo.getRecord();

            try {
                // The depend cursor is moved to the saved record's position before the detail
                // context is built from that record.
                if (record.getDependCursor() != null)
                    record.getDependCursor().setPosition(record.getPosition());
            } catch (DSException e) {
                new ReportRst(rptSetID, rptName, viewName, -1, e, null);
            }
            DetailReportContext detailReportContext = new DetailReportContext(rptSetEngine.getMasterDetailInfo(), record);
            reportViewEngine.setLinkToReportContext(detailReportContext);
            reportViewEngine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);

            // add values of linkers to buffer.
            Map paramValues = detailReportContext.getParamValues();
            // Values from the linking record go into the parameter buffer only when there are any;
            // a failure ends the resume with status -1.
            if (paramValues != null && !paramValues.isEmpty()) {
                try {
                    rptSetEngine.setParamValues(paramValues);
                } catch (JRScheduleException e) {
                    return new ReportRst(rptSetID, rptName, viewName, -1, e, null);
                }
            }
        } else if (rptSetEngine.getType() == 1) {
            LinkInfo linkInfo = hmBp.getLinkInfo();
            ActionWithValueInfo linkValueInfo = hmBp.getLinkValueInfo();
            JRptSetEngine parentEngine = rptSetEngine.getParentEngine().getRptSetEngine();
            LinkReportContext linkReportContext = null;
            try {
                linkReportContext = new LinkReportContext(linkInfo, linkValueInfo.getAvailableValues(),
                        parentEngine.getParamsBuffer(), parentEngine.getUniverse());
            } catch (JRScheduleException e) {
                return new ReportRst(rptSetID, rptName, viewName, -1, e, null);
            }
            reportViewEngine.setLinkToReportContext(linkReportContext);
        }
        // initRun runs before the data set center is refreshed, so the refresh reads the view
        // center after it has been initialized.
        reportViewEngine.initRun();
        rptSetEngine.getReportSetCenter().refreshDataSetCenter(reportViewEngine.getReportViewCenter());
        // Read before the break point is freed below, so both restore calls still have the status
        // that was saved when the run paused.
        RptSetStatus oriRptSetStatus = hmBp.getOriRptSetStatus();

        // 3. release break point.
        hmBp.free();

        // 4. invoke parameter environment if b_doAction is false.
        ReportRst triRst = null;
        if (b_doAction) {
            triRst = doActionWithOutParamCheck(hmBp.getOpCode(), hmBp.getHtParams());
            return triRst;
        } else if (rptSetEngine.getType() != 1 && rptSetEngine.getType() != 2) {
            try {
                boolean b_cancel = !rptSetEngine.afterInitParameter(rptNames, rptViews, rEngine);
                // On cancel the report set is restored to its state before the pause, and status 9
                // is returned with this service attached.
                if (b_cancel) {
                    ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(), oriRptSetStatus);
                    return new ReportRst(rptSetID, rptName, viewName, 9, null, this);
                }
            } catch (Exception e) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, e);
                }
                // An exception in the parameter step also restores the saved state and returns
                // status 9, this time carrying the exception.
                ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(), oriRptSetStatus);
                return new ReportRst(rptSetID, rptName, viewName, 9, e, this);
            }
        }

        try {
            triRst = runReportWithBreakPoint(rptSetID, rptSetDataSetName, currentDataSetNameIndx, rptNames, rptViews, rptName, viewName, htParams);
        } catch (JRScheduleException ex) {
            triRst = new ReportRst(rptSetID, rptName, viewName, -1, ex, null);
        }
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        return triRst;
    }

    /**
     * @see DesignService#hasDisplayName(String, String, String, String)
     */
    @Override
    public boolean hasDisplayName(String rptSetID, String rptName, String viewName, String dataSet)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        JRptSetEngine setEg = viewEng.getRptSetEngine();
        JetRptReportSet rset = setEg.getReportSet();
        setEg = null;
        if (rset != null) {
            JetRptDataSet rstDataSet = rset.getDataSet(dataSet);
            if (rstDataSet != null) {
                return rstDataSet.hasDisplayName();
            } else {
                // 250009 reports an unknown data set name, and 250001 an unknown report set id.
                throw new JRSInvalidParameterException(250009, new String[]{dataSet}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#getSortDispName(String, String, String, String)
     */
    @Override
    public Hashtable getSortDispName(String rptSetID, String rptName, String dataSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return getColumnDisplayNames(rptSetID, rptName, ds, 0, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{dataSetName}, null);
        }
    }

    /**
     * Builds a map from resource name to display name for the columns whose flag matches type: 0
     * sort, 1 search, 2 filter, 3 drill. Any other type selects no column. Returns null when the
     * data set has no resource attributes.
     */
    private Hashtable getColumnDisplayNames(String rptSetID, String rptName, DataSet dataSet, int type, String viewName)
            throws JRScheduleException {
        Vector vcCol = dataSet.getResourceAttrs();
        if (vcCol == null) {
            return null;
        }
        Hashtable htDispName = new Hashtable();
        Vector vtColName = getChangeByObjectNames(dataSet);
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        JRptSetEngine setEngine = viewEng.getRptSetEngine();
        Hashtable formulaValues = null;
        try {
            formulaValues = GetValueTools.getFormulaValueList(setEngine, dataSet,
                    (String[]) vtColName.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        for (int i = 0; i < vcCol.size(); i++) {
            JetRptColAttr colAttr = (JetRptColAttr) vcCol.elementAt(i);
            boolean bUsed = true;
            switch (type) {
                case 0:
                    bUsed = colAttr.sort.get();
                    break;
                case 1:
                    bUsed = colAttr.search.get();
                    break;
                case 2:
                    bUsed = colAttr.filter.get();
                    break;
                case 3:
                    bUsed = colAttr.drill.get();
                    break;
                default:
                    bUsed = false;
                    break;
            }
            if (!bUsed) {
                continue;
            }

            String displayName = "";
            // A display name bound to another object takes the last value computed for that
            // formula. For values [a, b, c] the result is "c", and it is an empty string when
            // there are no values.
            if (colAttr.displayName.isChangeByOther()) {
                // obtain the last value as displayName.
                Vector v = (Vector) formulaValues.get(colAttr.displayName.getChangeByObjectName());
                // A null or empty value list leaves the display name as an empty string.
                if (v != null && v.size() > 0) {
                    displayName = v.get(v.size() - 1).toString();
                }
            } else {
                displayName = colAttr.displayName.get();
            }
            // A later column with the same resource name replaces the earlier entry.
            htDispName.put(colAttr.resourceName.get(), displayName);
        }
        return htDispName;
    }

    /**
     * @see DesignService#getSearchDispName(String, String, String, String)
     */
    @Override
    public Hashtable getSearchDispName(String rptSetID, String rptName, String datsSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(datsSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return getColumnDisplayNames(rptSetID, rptName, ds, 1, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{datsSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#getFilterDispName(String, String, String, String)
     */
    @Override
    public Hashtable getFilterDispName(String rptSetID, String rptName, String dataSet, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSet);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return getColumnDisplayNames(rptSetID, rptName, ds, 2, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSet}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{dataSet}, null);
        }
    }

    /**
     * @see DesignService#getDrillDispName(String, String, String, String)
     */
    @Override
    public Hashtable getDrillDispName(String rptSetID, String rptName, String dataSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return getColumnDisplayNames(rptSetID, rptName, ds, 3, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#canSortOnGroup(String, String, String, String, String)
     */
    @Override
    public boolean canSortOnGroup(String rptSetID, String rptName, String resourceName, String groupName,
                                  String viewName) throws JRScheduleException {
        ReportViewCenter reportViewCenter = getCurrentViewCenter(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JetUUniverse universe = getUniverse(reportViewCenter);

        JetRptReport report = reportViewCenter.getReportView();

        // Obtain JetRptGroupPanel object.
        JetRptObject obi;
        obi = (JetRptObject) report.nameToObject(groupName);
        // A missing object and an object that is not a group panel are rejected with the same
        // code.
        if (obi == null || (obi != null && !(obi instanceof JetRptGroupPanel))) {
            throw new JRSInvalidParameterException(2500010, new String[]{groupName}, null);
        }
        DataSet dataSet = ReportTools.getDataSet(obi);
        // A group with no data set cannot be sorted.
        if (dataSet == null)
            return false;

        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
                .getBindDataContainer(obi);
        if (dataContainer == null) {
            throw new JRSInvalidParameterException(2500010, new String[]{groupName}, null);
        }

        String realGroupName = null;
        // Get executing group name.
        if (((JetRptGroupPanel) obi).groupBy.isChangeByOther()) {
            realGroupName = ((JetRptGroupPanel) obi).groupBy.getChangeByObjectName();
        } else if (dataSet.fromBl()) {
            String field = ((JetRptGroupPanel) obi).blColumnName.get();
            // get field's BL-element Information
            BLNode blNode = getBLNode(universe, report, dataSet, field);

            // get field's DB-Field by conversion info.
            if (blNode instanceof DataElementInfo) {
                realGroupName = ((DataElementInfo) blNode).getRefMappingName();
            }
        } else {
            realGroupName = ((JetColumnName) ((JetRptGroupPanel) obi).groupBy).get();
        }
        // With no resolvable group name, sorting on the group is refused.
        if (realGroupName == null)
            return false;

        Vector vcCol = null;
        // get the good fields (have DisplayName)
        if (dataSet.hasDisplayName(dataContainer)) {
            vcCol = dataSet.getResourceAttrs(dataContainer);
        } else {
            vcCol = dataSet.getResourceAttrs();
        }
        for (int j = 0; vcCol != null && j < vcCol.size(); j++) {
            JetRptColAttr colAttr = (JetRptColAttr) vcCol.elementAt(j);
            // Resource names are matched without regard to case, and the group name is upper-cased
            // before the check.
            if (colAttr.resourceName.get().equalsIgnoreCase(resourceName)) {
                // can sort on group
                return colAttr.isSortOnGroup(realGroupName.toUpperCase());
            }
        }
        // A resource that matches no column is allowed to sort on the group.
        return true;
    }

    /**
     * summary:<br>
     * Get basic information of report with the report name and report set ID.<br>
     * <br>
     * more:<br>
     * error code:<br>
     * throw exception JRSInvalidParameterException, whose error code is 250001 for an unknown
     * report set id or 250002 for an unknown report name.<br>
     *
     * @param rptSetID : Report set id in report set center.
     * @param rptName  : Report instance name.
     * @return ReportViewInfo
     * @see ReportViewInfo
     */
    @Override
    public ReportViewInfo getReportInfo(String rptSetID, String rptName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetID + " rptName: " + rptName);
        }
        // 1. find out the report set engine and report engine with the report set id and report name.
        JREngine eng = (JREngine) engines.get(rptSetID);
        if (eng == null) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
        JRptSetEngine rptSetEngine = eng.getRptSetEngine();
        JRSReportEngine repEngine = rptSetEngine.getReportEngine(rptName);
        JetRptReportSet reportSet = null;
        JetRptReport rptDefine = null;
        // With no running report engine, the information comes from the report definition in the
        // set; an unknown name there fails with 250002.
        if (repEngine == null) {
            reportSet = rptSetEngine.getReportSet();
            rptDefine = reportSet.getReport(rptName);
            if (rptDefine == null) {
                throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
            }
        } else {
            rptDefine = repEngine.getViewEngine().getReport();
        }

        // 2. fill in information
        String locale = rptDefine.getInstName();
        String description = rptDefine.getDescription();
        String caption = rptDefine.getDisplayName();
        return new ReportViewInfo(locale, description, caption);
    }

    /**
     * @see jet.rptservice.api.design.DesignService#save(java.lang.String, boolean, boolean)
     */
    @Override
    public void save(String rptSetID, boolean keepCache, boolean bNeedCheckDoc) throws JRScheduleException {
        JREngine eng = (JREngine) engines.get(rptSetID);
        // An unknown id is logged before it is thrown, and an unknown id never reaches saveAs.
        if (eng == null) {
            JRSInvalidParameterException JRSinvalidParam = new JRSInvalidParameterException(250001,
                    new String[]{rptSetID}, null);
            if (JRLog.isError(2)) {
                JRLog.error(2, 73729, new String[]{rptSetID}, JRSinvalidParam);
            }
            throw JRSinvalidParam;
        }
        // Saving goes to the report set's current full file name.
        saveAs(rptSetID, keepCache, bNeedCheckDoc, eng.getReportSet().getFullFileName());
    }

    /**
     * Saves the report set under fileName, first storing the current view state as selected by the
     * flags. An unknown reportName throws JRSInvalidParameterException 250001.
     */
    @Override
    public void saveAs(String reportName, boolean saveFilter, boolean saveSort, String fileName) throws JRScheduleException {

    	if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + reportName + " saveFilter: " +
					saveFilter + " saveSort: " + saveSort + " fileName: " + fileName);
		}

        JREngine al = (JREngine) this.engines.get(reportName);

        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 73729, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rptSetEngine = al.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();

        // Browse filters, sorts and on-screen selections are written into rptSet before either
        // save branch, so the .clx deep copy also carries them.
        storeBrowseStates(rptSet, rptSetEngine, saveFilter, saveSort);

        DiskStore diskstore = rptSetEngine.getEngineEnv().getResourceStore().getDiskStore();


        // A .clx target saves a deep copy holding its own copy of the universe with images
        // embedded, while rptSet itself is left unchanged. Any other name saves rptSet in place.
        if(fileName.endsWith(".clx")) {
        	// self-contained report set: embed the catalog and images into a copy
        	JetRptReportSet newRS = (JetRptReportSet) rptSet.deepDupWithName();
        	JetUUniverse universe = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();

        	if(JRLog.isTrace(6)) {
    			JRLog.trace(6, "save self contain, universe: " + universe);
    		}
        	String defUnivFullName = rptSetEngine.getUniverse().getFullFileName();

        	// new File(null) throws NullPointerException, so a universe without a full file name
        	// is passed on as an empty path.
        	if (defUnivFullName==null)
				defUnivFullName ="";
        	File file = new File(defUnivFullName);

        	ObjectLogicFactory.getReportSetLogic().setImageEmbeded(newRS, ImageProviderFactory.createDefaultImageProvider(file));

        	newRS.setBoundUniverse(universe);

           try{
                newRS.beforeSave();

                ReportLoader.save(diskstore,
                newRS,
                newRS.getInstName(),
                fileName);
        	}catch (WriteFailureException wfe){
        		throw new JRScheduleException(wfe);
        	}finally{
        		// The copy is released in finally, so it is freed even when the save fails.
        		newRS.clearMem();
        	}
        }else{
            try{

            	rptSet.beforeSave();

                ReportLoader.save(diskstore,
                rptSet,
                rptSet.getInstName(),
                fileName);
            }catch (WriteFailureException wfe){
        		throw new JRScheduleException(wfe);
        	}

        }

        // These run only after a successful save. On WriteFailureException the report set and
        // engine keep their previous name.
        rptSet.setFullFileName(fileName);

        al.setReportName(fileName);
    }

	/**
	 * With saveFilter or saveSort, each view's browse state replaces the stored state of its data
	 * containers. Containers that have no entry in the view are cleared. On-screen filter control
	 * selections are copied whatever the flags are.
	 */
	private void storeBrowseStates(JetRptReportSet rptSet, JRptSetEngine rptSetEngine, boolean saveFilter, boolean saveSort) {

		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

		if (saveFilter || saveSort) {
			String[] reportNames = rptSetEngine.getReportNames();
			for (int i = 0; i < reportNames.length; i++) {
				JRSReportEngine rse = rptSetEngine.getReportEngine(reportNames[i]);
				String[] viewNames = rse.getViewNames();
				for (int j = 0; j < viewNames.length; j++) {

					ReportViewCenter viewCenter = rse.getReportCenter().getReportViewCenter(viewNames[j]);

					String[] dataContainerNames = viewCenter.getAllDataContainerNames();
					ArrayList dcList = new ArrayList(Arrays.asList(dataContainerNames));

					if (saveFilter) {
						Map filters = viewCenter.getBrowseFilters();
						if (filters != null) {
							String[] containerNames = (String[]) filters.keySet().toArray(new String[0]);
							for (int index = 0; index < containerNames.length; index++) {
								JetObject dataC = rptSet.nameToObject(containerNames[index]);
								if (dataC != null && dataC instanceof IDataContainer) {
									IBooleanExpression ie = viewCenter.getBrowseFilter(containerNames[index]);
									CvIExpression cvi = new CvIExpression();
									JetFilterExpression jfe = null;
									try {
										// If conversion fails, the error is logged and jfe stays
										// null, and that null is still stored below.
										jfe = cvi.cvIExpresstion(ie);
									} catch (ConditionException e) {
										if(JRLog.isError(2)) {
											JRLog.error(2, 220019, new Object[]{ie}, e);
										}
									}
									((JetFilterExpLogic) dataContainerLogic).setBrowserJetFilterExpression(
										(IDataContainer) dataC, jfe, 4098);
								}
							}
						}

						// Containers of the view that have no browse filter get their stored
						// browse expression cleared. For example, containers [A, B, C] with filter
						// keys {A} clear B and C.
						ArrayList filterList = filters == null ? new ArrayList() : new ArrayList(filters.keySet());
						ArrayList missList = new ArrayList(dcList);
						missList.removeAll(filterList);
						if (!missList.isEmpty()) {
							for (Iterator iter = missList.iterator(); iter.hasNext();) {
								String componentName = (String) iter.next();
								JetObject dataC = rptSet.nameToObject(componentName);
								if (dataC != null && dataC instanceof IDataContainer) {
									dataContainerLogic.clearBrowserIExpression((IDataContainer) dataC,
														4098);
								}
							}
						}
					}

					if (saveSort) {
						Map sort = viewCenter.getRptSortContainers();
						if (sort != null) {
							String[] containerNames = (String[]) sort.keySet().toArray(new String[0]);
							for (int index = 0; index < containerNames.length; index++) {
								JetObject dataC = rptSet.nameToObject(containerNames[index]);
								if (dataC != null && ReportTools.supportBrowseAction(dataC)) {
									JetRptSortContainer jrsc = viewCenter.getBrowseSortContainer(containerNames[index]);
									replaceSortContainer((IDataContainer) dataC, jrsc);
								}
							}
						}

						// As with filters, containers with no browse sort pass null to clone,
						// which only removes their existing sort container.
						ArrayList sortList = sort == null ? new ArrayList() : new ArrayList(sort.keySet());
						ArrayList missList = new ArrayList(dcList);
						missList.removeAll(sortList);
						if (!missList.isEmpty()) {
							for (Iterator iter = missList.iterator(); iter.hasNext();) {
								String componentName = (String) iter.next();
								JetObject dataC = rptSet.nameToObject(componentName);
								if (dataC != null && dataC instanceof IDataContainer) {
									replaceSortContainer((IDataContainer) dataC, null);
								}
							}
						}
					}

				}
			}
		}

		// Filter controls are collected from the report, while their values are read from each
		// view's center.
		String[] reportNames = rptSetEngine.getReportNames();
		for (int i = 0; i < reportNames.length; i++) {
			JRSReportEngine rse = rptSetEngine.getReportEngine(reportNames[i]);
			String[] viewNames = rse.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				List fcList = new ArrayList();
				ReportViewCenter viewCenter = rse.getReportCenter().getReportViewCenter(viewNames[j]);
				ObjectLogicFactory.getBasicComponentLogic()
						.getAllPosterityComponentByClass(rse.getReport(), JetRptFilterControl.class, fcList);
				if (fcList != null && !fcList.isEmpty()) {
					for (int k = 0; k < fcList.size(); k++) {
						JetRptFilterControl filterControl = (JetRptFilterControl) fcList.get(k);
						IOnScreenFilterValue osfv = viewCenter.getOnScreenFilterValue(filterControl);
						List ls = osfv == null ? null : osfv.getValues();
						List values = null;
						if (ls != null) {
							values = new ArrayList();
							for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
								// Each value entry is a String[], and only its first element is
								// kept as the selection.
								String[] o = (String[])iterator.next();
								values.add(o[0]);
							}
						}
						// With no on-screen value, the control is saved with select-all off, null
						// selections and condition not reversed.
						filterControl.setCurrentSelections(osfv == null ? false : osfv.isSelectAll(), values);
						filterControl.setConditionReversed(osfv == null ? false : osfv.isReverse());
					}
				}
			}
		}

	}

	// Replaces the container's existing sort container (if any) with the given one.
	private JetRptSortContainer replaceSortContainer(IDataContainer container, JetRptSortContainer jrsc) {
		// A null jrsc removes the existing sort container and adds nothing.
		if (findSortContainer(container) != null) {
			removeSortContainer(container);

		}

		if(jrsc==null){
			return null;
		}
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(container, jrsc);
	}

	/**
	 * Returns the first sort container child, or null. It does not modify the container.
	 */
	private JetRptSortContainer findSortContainer(IDataContainer child) {
		Vector children = child.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object ele = children.elementAt(i);
				if (ele instanceof JetRptSortContainer) {
					return (JetRptSortContainer) ele;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first sort container child and returns the result of the remove call. It
	 * returns null when there is none.
	 */
	private JetRptSortContainer removeSortContainer(IDataContainer dataC) {
		Vector children = dataC.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object ele = children.elementAt(i);

				if (ele instanceof JetRptSortContainer) {
					return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) ele);
				}
			}
		}
		return null;
	}

    @Override
    public void saveCatalogAs(String reportName, String fileName) throws JRScheduleException {
        JREngine al = (JREngine) this.engines.get(reportName);
        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JetUUniverse universe = al.getRptSetEngine().getUniverse();
        try{
        	ReportLoader.save(universe,universe.getInstName(),fileName);
        }catch (WriteFailureException wfe){
        	throw new JRScheduleException(wfe);
        }

        al.setCatName(fileName);
    }

    @Override
    public DisplayName[] getChangeByResourceNames(String reportName, String reportId, String viewId,
			String fieldName, String propertyName) throws JRScheduleException {

        JREngine al = (JREngine) this.engines.get(reportName);
        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rptSetEngine = al.getRptSetEngine();
        JRSReportEngine rptEngine = rptSetEngine.getReportEngine(reportId);
		if (rptEngine == null) {
			JRSInvalidParameterException se = new JRSInvalidParameterException(
							250002, new String[] { reportId }, null);
			if (JRLog.isError(2)) {
				JRLog.error(2, 86018, new String[]{reportId}, se);
			}
			throw se;
		}

		String selViewId = rptEngine.getReport().getCurViewName();
		// The view center is taken from the report's current view and then narrowed to viewId.
		ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(selViewId).getRptViewEngine(viewId).getReportViewCenter();
        JetRptObject jrObject = (JetRptObject)viewCenter.getReportView().nameToObject(fieldName);

		DataSet dataSet = ReportTools.getDataSet(jrObject);
		int conpDataset = ObjectLogicFactory.getDataContainerLogic()
				.getDataControlType(jrObject,propertyName);
		// A data control type of 0 means the data set is taken from the field's parent.
		if(conpDataset==0){
			dataSet = ReportTools.getDataSet((JetRptObject) jrObject.getParent());
		}
		if(dataSet==null){
			return null;
		}

        JetUUniverse universe = rptSetEngine.getUniverse();

        JReportEngine engine = viewCenter.getReportViewEngine();
        String dataSourceId = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe);
        if(qi == null)
            return null;

        String queryPath = qi.getQueryName();

		JetProperty jp = jrObject.nameToProperty(propertyName);
		if (jp == null) {
			String[] params = new String[] { propertyName };
			throw new JRSInvalidParameterException(250021, params,
					null);
		}
		int[] dt = jp.getMatchingSqlType();

        Vector allResources=universe.getDatabase(dataSourceId).getAllFomulasValidToQuery(queryPath);

        Vector fields=universe.getQueriableByResourceName(dataSourceId,queryPath).getFields();

        Vector allResourcesVaildToQueryIncludingFields = new Vector();
        if (allResources != null && allResources.size() > 0) {
        	allResourcesVaildToQueryIncludingFields.addAll(allResources);
        }
        if (fields != null && fields.size() > 0) {
        	allResourcesVaildToQueryIncludingFields.addAll(fields);
        }

        Vector changeResource = new Vector();
        int sqlType = 0;
        for (int i = 0; allResourcesVaildToQueryIncludingFields != null && i < allResourcesVaildToQueryIncludingFields.size(); i++) {
        	Object temp = allResourcesVaildToQueryIncludingFields.elementAt(i);
        	// sqlType is reset for every candidate. An entry that is neither a formula nor a DB
        	// field keeps 0 and matches only if the property accepts type 0.
        	sqlType = 0;
        	if (temp instanceof JetUFormula) {
        		JetUFormula jf = (JetUFormula) temp;
        		if (!isFormulaUsable(engine,jrObject,universe, dataSourceId,queryPath,jf))
                	continue;

                // isFormulaUsable has already returned false for a null column descriptor, so
                // getColDesc is non-null here.
                sqlType = jf.getColDesc().getSqlType();
        	} else if (temp instanceof JetUDBField) {
        		JetUDBField jf = (JetUDBField) temp;
                sqlType = jf.getSqlType();
            }

    		boolean tag = false;
    		// The loop does not stop at the first hit. Only whether any accepted type equals
    		// sqlType matters.
    		for(int j = 0; j < dt.length; j++) {
    			if (dt[j] == sqlType) {
    				tag = true;
    			}
    		}

    		if (tag) {
    			// A matching summary is also required to pass the group-by check against the
    			// field.
    			if (temp instanceof JetUSummary) {
    				JetUSummary js = (JetUSummary) temp;
    				tag = isSummaryGroupByValid(engine,js,jrObject);
    				if(!tag){
                		continue;
                	}

    				DisplayName dispName = new DisplayName();
                	dispName.setNameType(1);
                	dispName.setOriginalMappingName(((JetUResourceEntity)temp).getResourceName());
    				dispName.setMappingName(((JetUResourceEntity)temp).getResourceName().toUpperCase());
                	changeResource.addElement(dispName);
    			} else {
    				DisplayName dispName = new DisplayName();
                	dispName.setNameType(0);
                	dispName.setOriginalMappingName(((JetUResourceEntity)temp).getResourceName());
    				dispName.setMappingName(((JetUResourceEntity)temp).getResourceName().toUpperCase());
                	changeResource.addElement(dispName);

    			}
    		}
        }
		return (DisplayName[]) changeResource.toArray(new DisplayName[0]);
	}

	/**
	 * A formula is usable only if every summary it references, directly or through other formulas,
	 * passes the group-by check and it has a column descriptor.
	 */
	private boolean isFormulaUsable(JReportEngine engine , JetRptObject jrObject, JetUUniverse universe, String dsName, String queryPath,
			JetUFormula jf ) {
		Vector cfNames = new Vector();
		collectReferencedSummaries(universe, dsName, queryPath, jf, cfNames);

		for (int i = 0; i < cfNames.size(); i++) {
			boolean tag = isSummaryGroupByValid(engine,(JetUSummary) cfNames.elementAt(i),jrObject);
			if(!tag){
				return false;
			}
		}

    	if (jf.getColDesc() == null) {
    		if(JRLog.isError(3)) {
    			JRLog.error(3,"DbColDesc of formula " + jf + " is null.");
    		}
    		return false;
    	}
		return true;
	}

	/**
	 * A summary with a null or empty group-by list is rejected. Each group-by name is upper-cased
	 * and checked against the template, stopping at the first failure.
	 */
	private boolean isSummaryGroupByValid(JReportEngine engine,JetUSummary js, JetRptObject jrObject) {
		Vector vector = js.getGroupByVector();
    	if (vector == null || vector.size() == 0) {
    		if(JRLog.isError(3)) {
    			JRLog.error(3,"group by vector of " + js + " does not exist");
    		}
    		return false;
    	}
    	boolean bl = true;
    	for (int i = 0; i < vector.size(); i++) {
			bl =  engine.checkBreakNameValidationInTemplate(
					jrObject, vector.elementAt(i).toString().toUpperCase());
			if(!bl){
				return false;
			}

    	}
		return bl;
	}

	/**
	 * Walks the formula's references recursively and collects each referenced summary once. Names
	 * that do not resolve are skipped.
	 */
	private void collectReferencedSummaries( JetUUniverse universe, String dsName, String queryPath,
			JetUFormula jf, Vector vector) {
		Vector refV;

		refV = jf.getFormulaInfo().refFormula;

		JetUResourceEntity JetUResourceEntity;
		for (int i = 0; refV!= null && i < refV.size(); i ++) {
			JetUResourceEntity = universe.getResourceByName(dsName, queryPath,
					(String) refV.elementAt(i));

    		if (JetUResourceEntity == null) {
    			continue;
    		}

    		if ((JetUResourceEntity instanceof JetUSummary)) {
    			if(!vector.contains(JetUResourceEntity)){
    				vector.add(JetUResourceEntity);
    			}
    		} else if (JetUResourceEntity instanceof JetUFormula) {
    			collectReferencedSummaries(universe, dsName, queryPath,
    					(JetUFormula) JetUResourceEntity,vector);
    		}
    	}

	}

    @Override
    public String[] getDetailReportDataSourceNames(String reportName, String reportId, String fieldName,
			String reportFolder, MemoryStore ms) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = "+fieldName);
		}
    	JREngine je = (JREngine) this.engines.get(reportName);
        if (je == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRSReportEngine rese = je.getRptSetEngine().getReportEngine(reportId);
		if (rese == null) {
			JRSInvalidParameterException se = new JRSInvalidParameterException(
							250002, new String[] { reportId }, null);
			if (JRLog.isError(2)) {
				JRLog.error(2, 86018, new String[]{reportId}, se);
			}
			throw se;
		}

		String selViewId = rese.getReport().getCurViewName();
		ReportViewCenter viewCenter =  rese.getReportCenter().getReportViewCenter(selViewId);


        JetRptField detailField = (JetRptField) viewCenter.getReportView().nameToObject(fieldName);

		MasterDetailInfo mdInfo = null;
		try{
			mdInfo = new MasterDetailInfo(detailField);
		}catch (JRScheduleException re){
			throw re;
		}

		JetRptReportSet detailRptSet = null;
		String detailReptSetPath = null;
		String rootDir = null;
		rootDir = reportFolder;

		// The separator is added only when the folder lacks it. For example, "reports" and "d.cls"
		// give "reports" + File.separator + "d.cls".
		if(rootDir.endsWith(File.separator)){
			detailReptSetPath = rootDir + mdInfo.getDetailRptSetName();
		}else{
			detailReptSetPath = rootDir+File.separator + mdInfo.getDetailRptSetName();
		}

		try {
			// All three load failures are rethrown wrapped in JRScheduleException.
			detailRptSet = ReportTools.loadReportSet(detailReptSetPath, "",
					false, null, ms);
		} catch (ResourceNotFoundException e) {
			throw new JRScheduleException(e);
		} catch (ResourceLoadException e) {
			throw new JRScheduleException(e);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(e);
		}

		String[] sources = null;
		String[] dataSetIds = detailRptSet.getDataSetIds();
		if (dataSetIds != null && dataSetIds.length > 0) {
			Vector v = new Vector();
			for (int i = 0; i < dataSetIds.length; i++) {
				String dsName = detailRptSet.getDataSet(dataSetIds[i]).getDataSourceName();
				if (!v.contains(dsName)) {
					v.addElement(dsName);
				}
			}
			sources = (String[]) v.toArray(new String[0]);
		}

		// The loaded detail set is only needed to read data source names, so it is released before
		// returning.
		detailRptSet.clearMem();

		return sources;
	}

	@Override
	public String[] getUsedDataSets(String reportName, String reportId, String reportControlId)
	    throws JRScheduleException {

	    ReportViewCenter viewCenter = getCurrentViewCenter(reportName, reportId);
	    viewCenter = continueRunForFilterControl(viewCenter, reportControlId);

	    return (String[]) viewCenter.getUsedDataSet().toArray(new String[0]);
	}

	@Override
	public String[] getRelevantReports(String reportName, String[] dataSourceIds) throws JRScheduleException {
        JREngine je = (JREngine) this.engines.get(reportName);
        if (je == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rse = je.getRptSetEngine();
        String[] reportIds = rse.getReportNames();
        Vector v = new Vector();
        for (int i = 0; i < reportIds.length; i ++) {
            JRSReportEngine rsr = rse.getReportEngine(reportIds[i]);
            String curViewName = rsr.getReport().getCurViewName();
            ReportViewCenter vc = rsr.getReportCenter().getReportViewCenter(curViewName);

            Vector vDS = vc.getUsedDataSet();
            for (int j = 0; j < dataSourceIds.length; j ++) {
                if (vDS.contains(dataSourceIds[j])) {
                    v.addElement(reportIds[i]);
                    break;
                }
            }
        }

        return (String[]) v.toArray(new String[0]);
    }

	@Override
	public ReportRst refreshReport(String reportName, String reportId)
			throws JRScheduleException {
	    return null;
	}

	/**
	 * Closes the named reports of an open report set and moves the current report away from them
	 * if needed. Throws 250001 when the id is unknown, and skips names that have no report engine.
	 */
	@Override
	public ReportRst closeReportSheets(
		String rptSetId,
		String[] rptNames)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.closeReportSheets()...,"
					+ " rptSetId : "
					+ rptSetId
					+ " rptNames: "
					+ Tools.toString(rptNames));

		//check parameter validation
		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetEngine = appEngine.getRptSetEngine();

		// First pass over all view engines of the closed reports: notify detail engines and close
		// master-detail executors before any engine is stopped.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					JReportEngine engine = (JReportEngine) engines.elementAt(j);
					// These failures are only traced, so the executors below are still closed and
					// the remaining engines are still processed.
					try
					{
						ScheduleHelper.notifyDetailEngineClosed(engine);
					}
					catch(JRStopEngineException e)
					{
						if(JRLog.isTrace(4))
						{
							JRLog.trace(4, e);
						}
					}
					catch (JRScheduleException e)
					{
						if (JRLog.isTrace(4))
						{
							JRLog.trace(4, e);
						}
					}
					ScheduleHelper.closeMasterDetaiExecutors(engine);
				}
			}
		}
		// The second pass stops every engine before the third pass waits on any, so one slow
		// engine does not hold back the stop call to the others.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					((JReportEngine) engines.elementAt(j)).stop();
				}
			}
		}
		// Third pass: an engine is cleared only after waitFinished returns.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					JReportEngine engine = (JReportEngine) engines.elementAt(j);
					engine.waitFinished();
					engine.clear();
				}
			}
		}
		
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		boolean remove = false;
		//When the current view is removed, the current view will turned to another one.
		String newReportName = reportSet.getCurReportId();
		for (int i = 0; i < rptNames.length; i++)
		{
			if (rptNames[i].equals(newReportName))
			{
				remove = true;
				newReportName = null;
			}
			//clear the memory related with the rptName
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				JetRptReport rpt = reportEngine.getReport();
				rpt.setStatus(1);
				reportEngine.clearMem();
				rptSetEngine.processEngineForClosedRpt(rptNames[i]);
			}
		}
		//current view in report set
		String[] rptNamesAll = reportSet.getOpenedRptNames();
		// A new current report is picked only when the old one was closed, and it is the first
		// still opened report. If none remain, the current id becomes null and the result carries
		// null report and view names.
		if (rptNamesAll.length > 0 && remove)
			newReportName = rptNamesAll[0];
		reportSet.setCurReportId(newReportName);
		String newViewName = null;
		if (newReportName != null)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(newReportName);
			newViewName = reportEngine.getReport().getCurViewName();
		}

		ReportRst result =
			new ReportRst(rptSetId, newReportName, newViewName, 0, null,this);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + result);

		return result;
	}

	/**
	 * Frees a whole report set. An unknown id, including a repeat call for the same id, is traced
	 * and ignored instead of raising an error.
	 */
	@Override
	public void closeReport(String rptSetId) throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + rptSetId);

		// Both maps drop the id before the null check, so a second close finds nothing and returns
		// early.
		JREngine appEngine = (JREngine) engines.remove(rptSetId);
		paramsById.remove(rptSetId);
		if (appEngine == null)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + rptSetId);

			return;
		}

		JRptSetEngine rptSetEngine = appEngine.getRptSetEngine();
		JetRptReportSet reportSet = null;
		JetUUniverse universe = null;
		JRSReportEngine reportEngine = null;
		if (rptSetEngine != null)
		{
			String[] rptNames = rptSetEngine.getReportNames();
			for (int i = 0; i < rptNames.length; i++)
			{
				reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
				if (reportEngine != null)
				{
					Vector engines = reportEngine.getViewEngines();
					for (int j = 0; j < engines.size(); j++)
					{
						JReportEngine engine = (JReportEngine) engines.elementAt(j);
						try
						{
							ScheduleHelper.notifyDetailEngineClosed(engine);
						}
						catch(JRStopEngineException e)
						{
							if(JRLog.isTrace(4))
							{
								JRLog.trace(4, e);
							}
						}
						catch(JRScheduleException e)
						{
							if(JRLog.isTrace(4))
							{
								JRLog.trace(4, e);
							}
						}
						ScheduleHelper.closeMasterDetaiExecutors(engine);
					}
				}
			}
			int type = rptSetEngine.getType();
			LinkInfo li = null;
			MasterDetailInfo mdi = null;
			// Type 1 reads the link info and type 2 the master-detail info to detach from the
			// parent's view center. Only these two types pick up the report set and universe that
			// are freed below; for other types both stay null.
			switch (type)
			{
				case 1 :
					{
						li = rptSetEngine.getLinkInfo();
						JReportEngine parentEngine = rptSetEngine.getParentEngine();
						if(parentEngine != null)
						{
							ReportViewCenter viewCenter = parentEngine.getReportViewCenter();
							if(viewCenter != null)
								viewCenter.removeIndependentLinkReportEngine(li.getParentComponentName());
						}
						reportSet = rptSetEngine.getReportSet();
						universe = rptSetEngine.getUniverse();
						break;
					}
				case 2 :
					{
						mdi = rptSetEngine.getMasterDetailInfo();
						JReportEngine parentEngine = rptSetEngine.getParentEngine();
						if(parentEngine != null)
						{
							ReportViewCenter viewCenter = parentEngine.getReportViewCenter();
							if(viewCenter != null)
								viewCenter.removeDetailReportEngine(mdi.getParentComponentName());
						}
						reportSet = rptSetEngine.getReportSet();
						universe = rptSetEngine.getUniverse();
						break;
					}
				default :
					break;
			}
			// On demand reports stop layout on every view engine before the application engine
			// exits.
			if(rptSetEngine.isOnDemandReport())
			{
				Vector views = rptSetEngine.getAllReportViewEngines();
				if(views != null)
				{
					for(int k = 0; k < views.size(); k++)
					{
						JReportEngine engine = (JReportEngine)views.elementAt(k);
						engine.stopLayoutOnly();
					}
				}
			}
		}

		// The engine exits before the report set and universe are freed.
		appEngine.exit();
		
		if(reportSet != null)
			reportSet.free();
		if(universe != null)
			universe.free();
		reportSetIds.remove(rptSetId);

		Tools.logTrace(6, "End of DesignService.closeReport().");
	}

	/**
	 * Removes the named reports from the report set through ReportSetLogic, while
	 * closeReportSheets only marks them with status 1. It uses the same current report handling
	 * and the same 250001 error for an unknown id.
	 */
	@Override
	public ReportRst removeReportSheets(
		String rptSetId,
		String[] rptNames)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignServiceImpl.removeReportSheets()...,"
					+ " rptSetId : "
					+ rptSetId
					+ " rptNames: "
					+ Tools.toString(rptNames));

		//check parameter validation
		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetEngine = appEngine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		boolean remove = false;
		//When the current view is removed, the current view will turned to another one.
		String newViewName = reportSet.getCurReportId();
		ReportSetLogic rsLogic = null;
		for (int i = 0; i < rptNames.length; i++)
		{
			if (rptNames[i].equals(newViewName))
			{
				remove = true;
				newViewName = null;
			}
			//clear the memory related with the rptName
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			JetRptReport rpt = rptSetEngine.getReport(rptNames[i]);
			if (reportEngine != null)
			{
				// Created on first use, and only when at least one named report has an engine.
				if(rsLogic == null)
					rsLogic = ObjectLogicFactory.getReportSetLogic();
				
				String[] viewNames = reportEngine.getViewNames();
				for(int j = 0; j < viewNames.length; j++)
				{
					rptSetEngine.clearMem(rptNames[i]);
				}
				//remove report from ReportSet
				rsLogic.removeReport(reportSet,rpt);
			}
		}
	
		//current view in report set
		String[] rptNamesAll = reportSet.getOpenedRptNames();
		// As in closeReportSheets, a new current report is chosen only if the old one was removed.
		if (rptNamesAll.length > 0 && remove)
			newViewName = rptNamesAll[0];
		reportSet.setCurReportId(newViewName);
		String newName = null;
		if (newViewName != null)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(newViewName);
			newName = reportEngine.getReport().getCurViewName();
		}

		ReportRst result =
			new ReportRst(rptSetId, newViewName, newName, 0, null,this);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.removeReportSheets().");

		return result;
	}

	/**
	 * Shorthand for the full overload with nulls left out of the list.
	 */
	@Override
	public List getOriginalValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,String engineKeyword)
		throws JRScheduleException
	{
		return getOriginalValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false,engineKeyword);
	}

	/**
	 * Returns up to number original values of colName for the component, starting at fromIndx,
	 * read through the engine picked by engineKeyword. fromIndx must be at least 0 and number at
	 * least 1, otherwise error 250011 or 250012 is thrown.
	 */
	@Override
	public List getOriginalValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,
		boolean bIncludeNull,String engineKeyword)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.getOriginalValueListForComp()...,"
					+ " rptSetId: "
					+ rptSetId
					+ " rptName: "
					+ rptName
					+ " compName: "
					+ compName
					+ " colName: "
					+ colName
					+ " fromIndx: "
					+ fromIndx
					+ " number: "
					+ number
					+ " bIncludeNull: "
					+ bIncludeNull
					+ " engineKeyword: "
					+ engineKeyword);

		//check parameter validation
		if (fromIndx < 0)
		{
			throw new JRSInvalidParameterException(250011, new String[] { String.valueOf(fromIndx)}, null);
		}
		if (number <= 0)
		{
			throw new JRSInvalidParameterException(250012, new String[] { String.valueOf(number)}, null);
		}

		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);	
		// Switches to the view center of the engine picked by engineKeyword. Throws 220026 if
		// there is no such engine.
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
		// value type 1: original values
		List ret = viewCenter.getValueList(compName, colName, fromIndx, number, 1, bIncludeNull);

		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
		return ret;
	}

	/**
	 * Shorthand for the full overload with nulls left out of the list.
	 */
	@Override
	public List getCurrentValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,String engineKeyword)
		throws JRScheduleException
	{
		return getCurrentValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false,engineKeyword);
	}

	/**
	 * Same as getOriginalValueListForComp, but for current values. The same range checks apply.
	 */
	@Override
	public List getCurrentValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,
		boolean bIncludeNull,String engineKeyword)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.getCurrentValueListForComp()...,"
					+ " rptSetId: "
					+ rptSetId
					+ " rptName: "
					+ rptName
					+ " compName: "
					+ compName
					+ " colName: "
					+ colName
					+ " fromIndx: "
					+ fromIndx
					+ " number: "
					+ number);

		//check parameter validation
		if (fromIndx < 0)
		{
			throw new JRSInvalidParameterException(250011, new String[] { String.valueOf(fromIndx)}, null);
		}
		if (number <= 0)
		{
			throw new JRSInvalidParameterException(250012, new String[] { String.valueOf(number)}, null);
		}

		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);	
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);		
		// value type 0: current values
		List ret = viewCenter.getValueList(compName, colName, fromIndx, number, 0, bIncludeNull);
		
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
		return ret;
	}

	/**
	 * Finds the SQL type of colName through the dataset behind the component in the report's
	 * current view. Returns -1, logging but not throwing, when the set id, the component or its
	 * dataset is not found.
	 */
	@Override
	public int getResourceSqlTypeForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			return -1;
		}

		JRptSetEngine rptSetEngine = appEngine.getRptSetEngine();
		String viewName = rptSetEngine.getReport(rptName).getCurViewName();
		JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptName);
		
		ReportViewCenter viewCenter = reportEngine.getReportCenter().getReportViewCenter(viewName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);			
		//check parameter validation
		JetRptObject rsObj = (JetRptObject)viewCenter.getReportView().nameToObject(compName);
		if (rsObj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[] { compName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86024, new String[] {compName }, e);
			return -1;
		}

		DataSet dataset = null;
		// A component that is itself a dataset is used directly. Any other component is mapped to
		// its dataset through ReportTools.
		if (rsObj instanceof DataSet)
			dataset = (JetRptDataSet) rsObj;
		else
			dataset = ReportTools.getDataSet(rsObj);
		//check parameter validation
		if (dataset == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250015, new String[] { compName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86029, new String[] {compName }, e);
			return -1;
		}

		return getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), colName,engineKeyword);
	}

	/**
	 * Returns the SQL type of colName when it resolves to a database field, parameter or formula
	 * of dsName. Throws for an unknown set id or a null dsName. Returns -1 when the universe,
	 * dataset or column cannot be resolved, or when the column is another kind of entity.
	 */
	@Override
	public int getResourceSqlTypeForDataset(
		String rptSetId,
		String rptName,
		String dsName,
		String colName,String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250001,  new String[] { rptSetId }, null);
			throw e;
		}

		if (dsName == null)
		{
			throw new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);		
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
		JetUUniverse univ = this.getUniverse(viewCenter);
		DataSet dataset = dsCenter.getDataSet();
		if ( univ != null &&  dataset != null)
		{
			JetUResourceEntity entity =
				getResourceEntity(univ, viewCenter.getReportView(), dataset.getQueryInfo(), colName, false);
			if (entity == null)
			{
				if (JRLog.isError(3))
					JRLog.error(3, 3215003, new String[] { colName});
				return -1;
			}
	
			if (entity instanceof JetUDBField)
			{
				return ((JetUDBField) entity).getSqlType();
			} 
			else if (entity instanceof JetUParameter)
			{
				// A parameter's type is taken from its value.
				return ((JetUParameter) entity).getValue().getSqlType();
			}
			else if (entity instanceof JetUFormula)
			{
				return ((JetUFormula) entity).getSqlType();
			}
			else
			{
				if (JRLog.isError(3))
					JRLog.error(3, 3215005, new String[] { colName});
				return -1;
			}
		}
		else
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 250009, e);
			return -1;
		}
	}

	/**
	 * Tells whether colName in dsName is an array column. Unlike getResourceSqlTypeForDataset, an
	 * unresolved dataset or column throws instead of yielding -1.
	 */
	@Override
	public boolean isArray(
		String rptSetId,
		String rptName,
		String dsName,
		String colName,
		String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250001,  new String[] { rptSetId }, null);
			throw e;
		}
		
		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);			
		
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
		JetUUniverse univ = getUniverse(viewCenter);
		DataSet dataset = dsCenter.getDataSet();


		if (dataset != null)
		{
			JetUResourceEntity entity =
				getResourceEntity(univ, viewCenter.getReportView(), dataset.getQueryInfo(), colName, false);
			if (entity == null)
			{
				throw new JRScheduleException(250004, new Object[] { new CannotFindEntity(colName)}, null);
			}

			return entity.getColDesc().isArray();
		}

		else
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
			throw e;
		}
	}

	/**
	 * Entry i of the result lists the view names of rptNames[i]. Every name must have a report
	 * engine.
	 */
	private Vector[] containDataContainer(JRptSetEngine rptSetEngine, String[] rptNames)
	{
		Vector[] result = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++)
		{
			result[i] = new Vector();
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++)
			{
				result[i].addElement(viewNames[j]);
			}
		}
		return result;
	}

	/**
	 * Looks up the instance in the report's current view first. At report set level, only a
	 * dataset is accepted. Throws 250010 when neither lookup matches.
	 */
	@Override
	public JetRptObject getObjectByInstName(String rptSetId,
		String rptName,
		String instName,
		String engineKeyword)
	throws JRScheduleException
	{
		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
		
		JetRptReport rpt = viewCenter.getReportView();
		JetRptObject obj = (JetRptObject)rpt.nameToObject(instName);
		if (obj == null)
		{
			obj = (JetRptObject)rpt.getReportset().nameToObject(instName);
			if (!(obj instanceof DataSet))
				obj = null;
		}
		
		//check parameter validation
		if(obj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[] { instName }, null);
			if(JRLog.isError(3))
				JRLog.error(3,86024,new String[]{instName},e);
			throw e;
		}
		
		return obj;
	}

	/**
	 * Returns false as soon as any available value has a null or blank column name. An empty list
	 * counts as valid.
	 */
	@Override
	public boolean isValidForDrillToDetail(ActionWithValueInfo awvi)
	{
		//check invalid value for action
		List dimValues = awvi.getAvailableValues();
		for (int i = 0; i < dimValues.size(); i++)
		{
			String dimName = ((DbValueComparer) dimValues.get(i)).getColumnName();
			if (dimName == null || dimName.trim().length() == 0)
				return false;
		}
		return true;
	}

	/**
	 * Drops one report set and clears its memory. An unknown id, or a service already finalized,
	 * leaves nothing to do.
	 */
	@Override
	public void clearMem(String rptSetId)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + rptSetId);
		if (engines != null)
		{
			JREngine engine = (JREngine)engines.remove(rptSetId);
			if(engine != null)
			{
				JRptSetEngine rptSetEngine = engine.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
				engines.remove(rptSetId);
			}
		}
		if(reportSetIds != null)
		{
			reportSetIds.remove(rptSetId);
		}
		Tools.logTrace(6, "End of DesignService.clearMem().");
	}

	/**
	 * After this, both collections are null. Only clearMem(String) and finalize check for that.
	 */
	@Override
	public void clearMem()
	{
		finalize();
	}

	/**
	 * Clears the memory of every report set engine, then empties both collections and sets them to
	 * null. A second call finds them null and does nothing.
	 */
	@Override
	public void finalize()
	{
		if (engines != null)
		{
			Enumeration keys = engines.keys();
			while (keys.hasMoreElements())
			{
				JRptSetEngine rptSetEngine = ((JREngine)engines.get(keys.nextElement())).getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
			}
			engines.clear();
			engines = null;
		}
		if(reportSetIds != null)
		{
			reportSetIds.clear();
			reportSetIds = null;
		}
	}

	/**
	 * Resolves the view center of the report's current view. Throws 250001 for an unknown set id.
	 */
	private ReportViewCenter getCurrentViewCenter(String rptSetId, String rptName)
	throws JRSInvalidParameterException
	{
		JREngine appEngine = (JREngine)engines.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			
			throw e;
		}

		JRptSetEngine rptSetEngine = appEngine.getRptSetEngine();
		
		JetRptReport rpt = rptSetEngine.getReport(rptName);
		
		String curViewName = rpt.getCurViewName();
		return rptSetEngine.getReportSetCenter().getReportViewCenter(rptName,curViewName);
	}

	private ReportViewCenter getCurrentViewCenter(JRptSetEngine engine, String rptName)
	{
		JetRptReport rpt = engine.getReport(rptName);		
		String curViewName = rpt.getCurViewName();
		return engine.getReportSetCenter().getReportViewCenter(rptName, curViewName);
	}

	private ReportViewCenter continueRunForFilterControl(ReportViewCenter viewCenter,String engineKeyword)
		throws JRSInvalidParameterException
	{
		JReportEngine engine = viewCenter.getRptViewEngine(engineKeyword);
		if(engine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(220026, new String[]{engineKeyword}, null);
			throw e;
		}
		return engine.getReportViewCenter();
	}

	// returns the child of the parent group whose siblings contain the given group
	private Group getSiblingOwner(Group group)
	{
		Group pGroup = group.getParent();

		// A group without a parent is returned as it is.
		if(pGroup == null)
			return group;
		Vector children = pGroup.getChildren();
		int childNum = children.size();
		for(int i = 0; i < childNum; i++)
		{
			Group child = (Group)children.get(i);
			Vector siblings = child.getSiblings();
			if(siblings != null)
			{
				if(siblings.contains(group))
					return child;
			}
		}
		// No child's sibling list holds the group, so the group itself is returned.
		return group;
	}

	@Override
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword, String compName, int groupTreeIndex,
	        int[][] groupNodeIndex) throws JRScheduleException {
	
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		// continue to run report
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {
			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			// A component without a group tree gives false rather than an error.
			if (realGroup == null) {
				return false;
			}
			Group group = realGroup.peek(groupNodeIndex, true);
			Group currentGroup = group;
			Group parent;
			// The root node of the tree has no parent, so there is nothing to go up to.
			if ((parent = currentGroup.getParent()) == null) {
				return false;
			}
			// create the real active GroupModel for this comp
			GroupModel gm = getRootGroupModel(realGroup.getGroupModel(), comp);
			if (gm == null) {
				return false;
			}
			// Going up is allowed only while the parent's group level is strictly deeper than the
			// model returned by getRootGroupModel. An equal or shallower index means the parent
			// is at or above the component's top level.
			if (parent.getGroupModel().getGroupIndex() <= gm.getGroupIndex()) {
				return false;
			}

			return true;
		} catch (DSException ex) {
			// DSException and JRStopEngineException from tree navigation are both reported as
			// error 250016.
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}
	}

	// Break Down interactive
	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param engineKeyword
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 * @throws JRScheduleException
	 */
	@Override
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {

			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			if (realGroup == null) {
				return false;
			}
			Group group = getSiblingOwner(realGroup.peek(groupNodeIndex, true));
			Group currentGroup = group;
			// A non-null child list counts even when it is empty. The same rule applies to every
			// sibling below.
			if (currentGroup.getChildren() != null) {
				return true;
			}

			Vector siblings = null;
			if ((siblings = currentGroup.getSiblings()) == null) {
				return false;
			}

			int size = siblings.size();

			Group sibling;
			for (int i = 0; i < size; i++) {
				sibling = (Group) siblings.get(i);
				if (sibling.getChildren() != null) {
					return true;
				}
			}
			return false;
		} catch (DSException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}

	}

	// Select Branch interactive
	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param engineKeyword
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 * @throws JRScheduleException
	 */
	@Override
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		
		try {
			Group realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
			if (realGroup == null) {
				return false;
			}
			Group group = getSiblingOwner(realGroup.peek(groupNodeIndex, true));
			Group currentGroup = group;
			Vector siblings = null;
			// Any non-null sibling list, even an empty one, reports a branch.
			if ((siblings = currentGroup.getSiblings()) != null) {
				return true;
			}
			return false;
		} catch (DSException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		} catch (JRStopEngineException ex) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" },
			        ex);
		}
	}

	/**
	 * Returns the group model to compare against for a component. When the component does not
	 * inherit a data set, gm is returned unchanged. Otherwise the chain from gm is walked through
	 * nextToMe for the model created by the component's first group panel, and the model before it
	 * is returned. The result is null when the component has no group panels, the panel is never
	 * found, or that model has no predecessor.
	 */
	private GroupModel getRootGroupModel(GroupModel gm, IDataContainer comp) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");

		if (!comp.isInheritDataSet()) {
			return gm;
		}
		GroupModel root = gm;
		GroupModel parent = null;
		// Starts as null, so every path that breaks nothing returns null.
		GroupModel realRoot = parent;

		Object tmpGP = null;
		if (comp instanceof JetRptSectionObject) {
			Vector gps = ((JetRptSectionObject) comp).getGroupPanels();
			if (gps != null && gps.size() > 0)
				tmpGP = gps.firstElement();
		} else if (comp instanceof JetRptNewTable) {
			Vector gps = ((JetRptNewTable) comp).getGroups();
			if (gps != null && gps.size() > 0)
				tmpGP = gps.firstElement();
		} else {
			// Only sections and new tables carry group panels that can be matched here.
			return null;
		}
		if (tmpGP != null) {
			JetRptGroupPanel gPanel = null;
			do {
				Object modelCreater = root.getModelCreater();
				if (null != modelCreater && (modelCreater instanceof JetRptGroupPanel)) {
					gPanel = (JetRptGroupPanel) modelCreater;
					// Matching is by identity with the first element of the component's group
					// list.
					if (gPanel == tmpGP) {
						root = root.prevGroupModel();
						realRoot = root;
						break;
					}
				}
			} while ((root = root.nextToMe()) != null);
		}
		return realRoot;

	}

	@Override
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String compName)
	        throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName);
		}

		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		// Group names always come from the first group tree of the component.
		int groupTreeIndex = 0;
		Group realGroup = null;
		try {
			realGroup = DataHelper.getGroupTree(tmpReportViewEngine, comp, groupTreeIndex);
		} catch (JRStopEngineException ex) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + ex);
			}

			throw new JRScheduleException(ex);
		}

		if (realGroup == null) {
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			// No group tree yields null, not an empty array.
			return null;
		}

		Vector vt = new Vector();
		Vector nameVt = new Vector();
		GroupModel gm = realGroup.getGroupModel();
		String groupName = null;
		// Follows the model chain and keeps the first group index seen for each full group-by
		// name. For example, models named A at 0, B at 1 and A at 2 give [0:A, 1:B].
		while (gm != null) {
			groupName = gm.getFullGroupByName();
			if (!nameVt.contains(groupName)) {
				nameVt.addElement(groupName);
				vt.addElement(new BrowseInfo(gm.getGroupIndex(), groupName));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] retValue = (BrowseInfo[]) vt.toArray(new BrowseInfo[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + retValue);
		}
		return retValue;

	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 */
	@Override
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex, int type) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
			        + " branchIndex: " + type);
		}

		// These browse calls do not continue the run here. The engine keyword is handed to
		// DataHelper along with the report name.
		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoToValues(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex, type);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 */
	// Break Down interactive
	@Override
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoDownBranches(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	// Break Down interactive
	@Override
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName,
	        int groupTreeIndex, int[][] groupNodeIndex, int branchIndex) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex)
			        + " branchIndex: " + branchIndex);
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoDownValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex,
			        branchIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 * @param groupNodeIndex --
	 *            the group node index
	 */
	@Override
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + compName
			        + " groupTreeIndex: " + groupTreeIndex + " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}

		ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
		BrowseInfo[] retValue = null;
		try {
		    JReportEngine rptEngine = viewCenter.getReportViewEngine();
			DataHelper dataHelper = new DataHelper(rptEngine.getRptSetEngine());
			retValue = dataHelper.getGoUpValues(rptName, engineKeyword, compName, groupTreeIndex, groupNodeIndex);
		} catch (DSException ex) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ex);
		} catch (JRStopEngineException ste) {
			throw new JRScheduleException(250016,
			        new String[] { "pararmeter path error" }, ste);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: "
			        + (retValue == null ? "null" : String.valueOf(retValue.length)));
		}
		return retValue;

	}

	/**
	 * Pairs a group node with its index path. Row 0 of the path holds branch indexes and row 1
	 * holds group numbers, one column per tree level.
	 */
	private class GroupInfo {
		private Group group;
		private int[][] indexPath;
	}

	/**
	 * Fills tmpGInfo with the group and a path one column longer than indexPath, appending the
	 * group's branch index and group number. For example, [[0,1],[3,5]] with branch 2 and number 7
	 * gives [[0,1,2],[3,5,7]]. A null path gives a single column. Row 1 must be at least as long
	 * as row 0.
	 */
	private void fillGroupInfo(Group realGroup, GroupInfo tmpGInfo, int[][] indexPath) {
		tmpGInfo.group = realGroup;
		int tmpLen;
		if (indexPath == null) {
			tmpLen = 0;
		} else {
			tmpLen = indexPath[0].length;
		}

		tmpGInfo.indexPath = new int[2][tmpLen + 1];
		for (int i = 0; i < tmpLen; i++) {
			tmpGInfo.indexPath[0][i] = indexPath[0][i];
			tmpGInfo.indexPath[1][i] = indexPath[1][i];
		}
		tmpGInfo.indexPath[0][tmpLen] = realGroup.getBranchIdx();
		tmpGInfo.indexPath[1][tmpLen] = realGroup.groupNumber();
	}

	/**
	 * Walks the tree under group and collects info for available groups at level grIdx, but only
	 * at or below the point where nowGroup is reached. hasFound is a parameter, so setting it
	 * affects only this call and its recursive calls. Siblings are walked only from groups other
	 * than nowGroup.
	 */
	private void collectAvailableGroups(Group group, Group nowGroup, GroupInfo nowInfo, ArrayList groups, int grIdx,
	        boolean hasFound) {
		Group child = null;
		GroupInfo tmpGInfo;

		boolean noParent = true;
		if (group == nowGroup) {
			noParent = false;
			hasFound = true;
		}
		Vector children = group.getChildren();
		if (children != null) {
			int len = children.size();
			for (int i = 0; i < len; i++) {
				child = (Group) children.get(i);
				tmpGInfo = new DesignServiceImpl.GroupInfo();
				fillGroupInfo(child, tmpGInfo, nowInfo.indexPath);
				if (child.getGroupModel().getGroupIndex() == grIdx && hasFound && child.isAvail())
					groups.add(tmpGInfo);
				collectAvailableGroups(child, nowGroup, tmpGInfo, groups, grIdx, hasFound);
			}
		}

		if (!noParent) {
			return;
		}
		Vector siblings = group.getSiblings();
		if (siblings != null) {
			int len = siblings.size();
			for (int i = 0; i < len; i++) {
				child = (Group) siblings.get(i);
				tmpGInfo = new DesignServiceImpl.GroupInfo();
				// A sibling sits on the same level as the current node, so the current node's
				// column is removed before the sibling's is appended.
				fillGroupInfo(child, tmpGInfo, getParentIndexPath(nowInfo.indexPath));
				if (child.getGroupModel().getGroupIndex() == grIdx && hasFound && child.isAvail())
					groups.add(tmpGInfo);
				collectAvailableGroups(child, nowGroup, tmpGInfo, groups, grIdx, hasFound);
			}
		}
	}

	/**
	 * Returns indexPath without its last column, for example [[0,1,2],[3,5,7]] to [[0,1],[3,5]]. A
	 * null path gives null. A path with zero columns would ask for a negative array size.
	 */
	private int[][] getParentIndexPath(int[][] indexPath) {
		if (indexPath == null) {
			return null;
		}
		int len = indexPath[0].length;
		int[][] retValue = new int[2][len - 1];
		for (int i = 0; i < len - 1; i++) {
			retValue[0][i] = indexPath[0][i];
			retValue[1][i] = indexPath[1][i];
		}
		return retValue;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 */
	@Override
	public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, String str, int topN) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, concat(new String[] {
			        "DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ",
			        engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupTreeIndex),
			        " colName: ", str, " topN: ", String.valueOf(topN) }));
		}

		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		DbValue[] dbvs = null;
		List ids = null;
		try {
			// groupTreeIndex selects a query ID from the component's current query list, so it
			// must be a valid position in that list.
			ids = tmpReportViewEngine.getCurQueryIds(comp);
			dbvs = GroupTool.getTopNValues(topN, str, tmpReportViewEngine.getDataService().getResult(
			        ((Integer) ids.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			// Data and stop-engine failures while computing top or bottom values are reported as
			// error 250019.
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return dbvs;
	}

	/**
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            thereport name
	 * @param compName --
	 *            the component's name
	 * @param groupTreeIndex --
	 *            the group tree index
	 */
	@Override
	public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String compName,
	        int groupTreeIndex, String str, int topN) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, concat(new String[] {
			        "DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName,
			        " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ",
			        String.valueOf(groupTreeIndex), " colName: ", str, " topN: ", String.valueOf(topN) }));
		}
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine tmpReportViewEngine = reportCenter.getReportViewEngine();
		IDataContainer comp = (IDataContainer) tmpReportViewEngine.getReport().nameToObject(compName);
		DbValue[] dbvs = null;
		List ids = null;
		try {
			ids = tmpReportViewEngine.getCurQueryIds(comp);
			dbvs = GroupTool.getBottomNValues(topN, str, tmpReportViewEngine.getDataService().getResult(
			        ((Integer) ids.get(groupTreeIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}
		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return dbvs;
	}

	/**
	 * Concatenates the parts for trace output and is called only inside isTrace checks. A null
	 * array gives null, an empty one gives "", and a single element is returned as is. Null
	 * elements are appended as "null".
	 */
	private String concat(String[] sarray) {
		if (sarray == null) {
			return null;
		}
		int len = sarray.length;
		if (len == 0) {
			return "";
		}

		else if (len == 1) {
			return sarray[0];
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sarray.length; i++) {
			sb.append(sarray[i]);
		}
		return sb.toString();
	}

	/**
	 * Return subreport keyword's list of the report in this view.
	 * 
	 * @param rptSetId --
	 *            the report set ID
	 * @param rptName --
	 *            the report name
	 */
	@Override
	public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException {
		// review hava many views
		JREngine jrEngine = getJREngine(rptSetId);
		JRptSetEngine jrSetEngine = jrEngine.getRptSetEngine();
		// Only the report's current view is consulted, so keywords of other views are not
		// returned.
		JReportEngine re = jrSetEngine.getViewEngine(rptName, jrSetEngine.getReport(rptName).getCurViewName());
		JSubReportEngine[] ses = re.getReportViewCenter().getAllSubReportEngine();
		Vector v = new Vector();
		int len = ses.length;
		for (int i = 0; i < len; i++) {
			v.addElement(ses[i].getEngineKeyWord());
		}
		// Keywords keep the order of getAllSubReportEngine.
		return (String[]) v.toArray(new String[0]);

	}

	@Override
	public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine reportViewEngine = reportCenter.getReportViewEngine();
		return reportViewEngine.getReport();
	}

	@Override
	public boolean isAlphabeticOrder(String rptSetId, String rptName, String queryName, String engineKeyword)
	        throws JRScheduleException {
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		reportCenter = continueRunForFilterControl(reportCenter, engineKeyword);
		JReportEngine reportViewEngine = reportCenter.getReportViewEngine();
		DataSetCenter dataSetCenter = reportViewEngine.getReportSetCenter().getDataSetCenter(queryName);
		if (dataSetCenter != null) {

			JetRptDataSet dataSet = dataSetCenter.getDataSet();
			if (dataSet != null) {

				return dataSet.isAlphabeticOrder.get();

			} else {
				// A data set center without a data set is reported against the query name with
				// error 250009.
				throw new JRSInvalidParameterException(250009,
				        new String[] { queryName }, null);

			}
		} else {
			// A missing data set center is reported against the report set ID with error 250001.
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId },
			        null);

		}
	}

	@Override
	public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId
			        + " rptName: " + rptName);
		}
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, rptName);
		String cssFileName = reportCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFileName);
		}
		return cssFileName;

	}

	@Override
	public ReportRst refresh(String rptSetId, String rptName, String queryName, String engineName)
	        throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: "
			        + rptName + " engineKeyword: " + engineName + " dataSetName: " + queryName);
		}
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException jrsipe = new JRSInvalidParameterException(
			        250001, new String[] { rptSetId }, null);

			if (JRLog.isError(2)) {
				JRLog.error(2, 86017,
				        new String[] { rptSetId }, jrsipe);
			}
			throw jrsipe;
		}

		JRptSetEngine currentRptSetEngine = jrEngine.getRptSetEngine();
		// RSD and bursting RSD report sets cannot be refreshed. This check comes before the report
		// lookup, so the report name is not validated for them.
		if (currentRptSetEngine.isRsd() || currentRptSetEngine.isBurstingRsd()) {
			JRScheduleException jre = new JRScheduleException(250030);
			Tools.logTrace(4, jre);
			throw jre;
		}
		ReportViewCenter reportCenter;
		try {
			// An unknown report or view does not throw. It returns a result with status 3, a null
			// view name and error 250004 naming set, report and engine.
			reportCenter = getCurrentViewCenter(rptSetId, rptName);
		} catch (JRSInvalidParameterException e) {
			JRSInvalidParameterException realException = new JRSInvalidParameterException(
			        250004, new String[] { rptSetId + "," + rptName + "," + engineName },
			        null);
			return new ReportRst(rptSetId, rptName, null, 3, realException, this);
		}
		String viewName = reportCenter.getViewName();
		// refresh data
		ActionHelper actionHelper = new ActionHelper(currentRptSetEngine);
		ReportSetActionResult refreshResult = actionHelper.refresh(rptName, viewName, engineName, queryName);
		HashMap engineKeyRst = new HashMap();
		// The refresh result is keyed by the engine's display name, which is what runReport reads
		// from engineKeyRst.
		engineKeyRst.put(this.toEngineKey(engineName), refreshResult);

		ScheduleHelper scheduleHelper = new ScheduleHelper(currentRptSetEngine);
		// stop invalid sub-reports
		scheduleHelper.stopInvalidReports(rptName, viewName);
		try {
			// prepare to run invalid sub-reports
			scheduleHelper.prepareRunInvalidSubReport(rptName, viewName);
			// running report
			scheduleHelper.runReport(rptName, viewName, engineKeyRst);
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
			ReportRst rst = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
			}
			return rst;

		}
		// Only the successful path attaches an engine listener to the returned result.
		ReportRst rst = this.getReportRst(rptSetId, rptName, viewName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
		}
		return rst;
	}

    @Override
    public ReportRst refresh(String rptSetId)throws JRScheduleException {   
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignServiceImpl.refresh()..., rptSetId: " + rptSetId);
        }
        
        JREngine reportSetEngine = (JREngine) this.engines.get(rptSetId);
        if( reportSetEngine == null ){
            Exception e = new JRSInvalidParameterException(250001,
                    new String[]{rptSetId}, null );
            if (JRLog.isError(2)) {
                JRLog.error(2, 86017,
                        new String[] {rptSetId}, e);
            }
        }
        
        //rsd can't be run, remove from execute queue.
        JRptSetEngine rptSetEngine = reportSetEngine.getRptSetEngine();
        // Report set definitions, bursting or not, are rejected with 250030 before any refresh
        // work is done.
        if(rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
            JRScheduleException jRScheduleException= new JRScheduleException(
        	    250030);
            Tools.logTrace(4, jRScheduleException);
            throw jRScheduleException;
        }
        
        JetRptReportSet rptSet = rptSetEngine.getReportSet();

        String rptName=rptSet.getCurReportId();
        String viewName = rptSet.getReport(rptName).getCurViewName();
        
        ActionHelper actionHelper = new ActionHelper(rptSetEngine);
        HashMap fkParamValuesMap  = actionHelper.refresh();
        // if the refresh return null, the engine has run the same records
        // as last run, so just return JetRptRefreshResult
        if(fkParamValuesMap == null) {
            ReportRst reportStatus = new ReportRst(rptSetId, rptName, viewName, 
                	    0, null, this);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, 
                        "End of DesignServiceImpl.refresh(), same record number, return: " + reportStatus);
            }
            return reportStatus;
        }
        
        // Order matters here. Invalid reports are stopped and the parameter baseline reset before
        // the invalid sub-reports are prepared and the report is run with the new foreign-key
        // values.
        ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
        scheduleHelper.stopInvalidReports(rptName, viewName); //stop all invalid reports
        rptSetEngine.resetParamsBaseline();
        
        try {
            scheduleHelper.prepareRunInvalidSubReport(rptName, viewName);
            scheduleHelper.runReport( rptName, viewName, fkParamValuesMap );
        } catch( JRSInvalidParameterException e ){
            if(JRLog.isTrace(5)){
                JRLog.trace(5, e);
            }
            ReportRst reportStatus = new ReportRst(rptSetId, rptName, viewName, -1, e, null);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "End of DesignServiceImpl.refresh()..., return: " + reportStatus);
            }
            return reportStatus;
        }

        ReportRst reportStatus = getReportRst(rptSetId, rptName, viewName);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignServiceImpl.refresh(), return: " + reportStatus);
        }
        
        return reportStatus;
    
    }

    /**
     * Keeps, per request key, a list of report set ids without duplicates. A null key or id leaves
     * the map unchanged, and the list is created the first time its key is seen.
     */
    private void addRptSetIdForKey(Map mTable_requestKey_rptSetId, String requestKey, String rptSetId) {
        if(null == requestKey) return ;
        if(null == rptSetId) return ;
        
        Vector vectorRptSetId = null;
        if(mTable_requestKey_rptSetId.containsKey(requestKey)) {
            vectorRptSetId = (Vector)mTable_requestKey_rptSetId.get(requestKey);
        } else {
            vectorRptSetId = new Vector();
            mTable_requestKey_rptSetId.put(requestKey, vectorRptSetId);
        }
        
        if(false == vectorRptSetId.contains(rptSetId)) {
            vectorRptSetId.addElement(rptSetId);
        }
    }

    @Override
    public JUnifiedBusinessView getBusinessView(String rptSetId, String rptName, String subReportName, String dataSetName)
    	    throws JRScheduleException {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.getBusinessView()..., rptSetId: " + rptSetId 
            		+" rptName: " + rptName + " engineKeyword: " + subReportName+ " dataSetName: " + dataSetName);
        }

        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
        viewCenter = continueRunForFilterControl(viewCenter, subReportName);
        ReportSetCenter rsc = viewCenter.getReportViewEngine().getReportSetCenter();
        JetRptDataSet jetRptDs = rsc.getDataSetCenter(dataSetName).getDataSet();
        // A null or empty business-logic name means the data set is not built on business logic,
        // and null is returned.
        if(jetRptDs.getBlName() == null || jetRptDs.getBlName().length() ==0) {
            JRLog.trace(6, "End of DesignService.getBusinessView(), not base on bl, return null");
            return null;
        }
        JetUUniverse catalog = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        String universeName = jetRptDs.getDataSourceName();
        String queryName = jetRptDs.getQueryName();
        JUnifiedBusinessView bv = getBusinessView(catalog, jetRptDs.getQueryInfo());
        // When no business view matches the data set's query info, the call fails with 220036,
        // naming the data set, its data source and its query.
        if (bv == null) { 
        	throw new JRScheduleException(220036, new String[] { dataSetName,
        		universeName, queryName }, null);
        }
        
        JRptSetEngine rsEngine = findRptSetEngine(rptSetId);
        try {
        	// The returned view is a copy with the nodes the caller may not see already removed.
        	bv = getPermittedBusinessView(bv, getAccessController(rsEngine, bv), 1);
        } catch (InvalidResource e) {
        	if (JRLog.isError(1)) {
        	    JRLog.error(1, e.getMessage(), e);
        	}
        } catch (DSException e) {
        	if (JRLog.isError(1)) {
        		JRLog.error(1, e.getMessage(), e);
        	}
        }
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignService.getBusinessView(), return " + bv);
        }
        return bv;
    }

    private JUnifiedBusinessView copiedView = null;

    private JUnifiedBusinessView getPermittedBusinessView(JUnifiedBusinessView bv, AccessController control, int neededPermission) throws InvalidResource {
    	JUnifiedBusinessView cvView = bv.copy();
    	// copiedView must be set before the permission walk, because checkCategoryPermission compares
    	// against it to recognise the root. Only the copy is pruned; the bv passed in is left as
    	// it is.
    	this.copiedView = cvView;
    	removeDeniedCategories(cvView, control, neededPermission);
    	return cvView;
    }

    private static final int LEVEL_ONE = 1;

    private static final int LEVEL_TWO = 2;

    private static final int LEVEL_THREE = 3;

    private static final int LEVEL_FOUR = 4;

    private void removeDeniedCategories(CategoryInfo info, AccessController control, int neededPermission) {
    	try {
			checkCategoryPermission(info, control, neededPermission);
		} catch (InvalidResource e) {
			if (JRLog.isError(1)) {
        	    JRLog.error(1, e.getMessage(), e);
        	}
			// Each NoPermissionException means exactly one child was removed, so the walk restarts
			// from the same node on the now smaller tree. It ends once a full pass removes
			// nothing.
			removeDeniedCategories(info, control, neededPermission);
		} catch (NoPermissionException e) {
			removeDeniedCategories(info, control, neededPermission);
		}
    }

    private void checkCategoryPermission(CategoryInfo info, AccessController control, int neededPermission) throws InvalidResource, NoPermissionException {
    	// The root copy has no business-logic parent to be removed from, so it is matched by
    	// identity against copiedView and only its children are checked.
    	if(info != this.copiedView) {
    		boolean hasPermission = control.hasPermission(info.getQualifyDisplayName(), neededPermission);
        	if (hasPermission == false) {
        		// A category the control denies is dropped from its parent together with its whole
        		// subtree. Its children are never checked.
        		info.getBLParent().removeChildByDisplayName(info.getQualifyDisplayName());//parent removes the no permission object
        		throw new NoPermissionException("permission: visible");
        	} else {
        		//recursive the all sub objects
        		checkChildPermissions(info, control, neededPermission);
        	}
    	} else {
    		//recursive the all sub objects
    		checkChildPermissions(info, control, neededPermission);
    	}
    }

    /**
     * The child arrays are read once, before any removal. After the first removal this method
     * throws rather than keep iterating the stale arrays, and removeDeniedCategories
     * restarts the walk.
     */
    private void checkChildPermissions(CategoryInfo info, AccessController control, int neededPermission) throws InvalidResource, NoPermissionException {
    	CategoryInfo[] categoryInfos = info.getCategories();
    	DimensionInfo[] dimensionInfos = info.getDimensions();
    	DetailInformation[] detailInformations = info.getDetailInfos();
    	MeasureInfo[] measureInfos = info.getMeasures();
    	
    	for (int i = 0; i < detailInformations.length; i ++) {
    		DetailInformation detailInformation = detailInformations[i];
    		boolean hasPermission = control.hasPermission(detailInformation.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(detailInformation.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	for (int i = 0; i < dimensionInfos.length; i ++) {
    		DimensionInfo dimensionInfo = dimensionInfos[i];
    		boolean hasPermission = control.hasPermission(dimensionInfo.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(dimensionInfo.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	for (int i = 0; i < measureInfos.length; i ++) {
    		MeasureInfo measureInfo = measureInfos[i];
    		boolean hasPermission = control.hasPermission(measureInfo.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(measureInfo.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	// Leaf children (details, dimensions, measures) are checked before any sub-category is
    	// entered. A denied leaf therefore aborts the pass before deeper levels are visited.
    	for (int i = 0; i < categoryInfos.length; i ++) {
    		checkCategoryPermission(categoryInfos[i], control, neededPermission);
    	}
    }

    @Override
    public boolean isBaseOnBusinessLogic(String rptSetId, String rptName, String engineKeyword, String comId)
    		throws JRScheduleException {

        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.isBaseOnBusinessLogic()..., rptSetId: " + rptSetId
            		+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
            		+ " compName: " + comId);
        }
        
        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
        viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
        JetRptReport reportView = viewCenter.getReportViewEngine().getReport();
        IDataContainer container = (IDataContainer) reportView.nameToObject(comId);
        // An unknown component name fails with 250003. A container with no data set is reported as
        // not based on business logic.
        if (container == null) {
        	throw new JRScheduleException(250003, new String[] {comId}, null);
        }
        
        DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
        boolean baseOnRsdCommand = false;
        if(dataSet == null){
            baseOnRsdCommand = false;
        }
        else{
            baseOnRsdCommand = dataSet.fromBl();
        }
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + baseOnRsdCommand);
        }
        
        return baseOnRsdCommand;
    }

    @Override
    public ReportStatus getReportStatus(String rptSetId, String rptName) throws JRScheduleException {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignService.getReportStatus()..., rptSetId: " + rptSetId
            		+ " rptName: " + rptName );
        }
        
        return null;
    }

    @Override
    public ReportRst toBusinessCubeComp(String rptSetId, String rptName, String compName, 
            String engineKeyword, String bvName ) throws JRScheduleException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6,
		    "DesignService.toBusinessCubeComp()..., rptSetId: " + rptSetId 
		    		+ " rptName: " + rptName + " compName: " + compName + " engineKeyword: "
			    + engineKeyword + " bvName: " + bvName);
	}
	
	JREngine reportEngine = (JREngine) this.engines.get(rptSetId);
	if (reportEngine == null) {
	    Exception e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
	    JRLog.error(2, 86017, new String[] { rptSetId }, e);
	}
	
	long hm = 0L;
	JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();
	ReportSetCenter rsc = rptSetEngine.getReportSetCenter();
	ReportViewCenter baseViewCenter = getCurrentViewCenter(rptSetId, rptName);
	ReportViewCenter viewCenter = continueRunForFilterControl(baseViewCenter, engineKeyword);

	JetRptReport reportView = viewCenter.getOriReportView();

	JetObject jetObject = reportView.nameToObject(compName);
	// The named object may sit inside a container, so the lookup climbs to the nearest supported
	// container before any conversion is checked.
	IDataContainer container = findSupportedDataContainer((JetRptObject) jetObject);
	if (container == null) {
	    throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
	}
	DataSet dataSet = ReportTools.getDataContainerLogic(container).getUsedDataSet(container);
	if (dataSet == null) {
	    throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
	}
	String dataSourceName = dataSet.getDataSourceName();
	if(JRLog.isTrace(6)){
	    JRLog.trace(6, "dataSourceName: " + dataSourceName);
	}
	    
	JetUUniverse catalog = viewCenter.getRptCenter().getRptSetCenter().getCatalog();
	UnifiedBusinessView bv = catalog.getBV(dataSourceName, bvName);
	if(bv == null){
	    throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
	}
	DataContainerConvertor convertor = DataContainerConvertor.getConvertInstant();
	boolean isCanConvert = convertor.isCanConvertDataContainerToBV(catalog, bv, container);
	boolean toBCCompSucc = true;
	// The container in the original view is converted first. If the current view is a different
	// object, its container of the same name is converted too, so both views stay bound to the
	// same business view.
	if (isCanConvert) {
	    toBCCompSucc = convertor.doConvertDataContainerToBV(catalog, bv, container, true);

	    if (toBCCompSucc) {
		JetRptReport curReportView = viewCenter.getReportView();
		if (curReportView != reportView) {
		    JetObject curObject = curReportView.nameToObject(compName);
		    IDataContainer curContainer = findSupportedDataContainer((JetRptObject) curObject);
		    if (curContainer == null) {
			throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
		    }
		    if (convertor.isCanConvertDataContainerToBV(catalog, bv, curContainer)) {
			toBCCompSucc = convertor.doConvertDataContainerToBV(catalog, bv, curContainer, true);
		    } else {
			// Conversion has already been applied to the original view at this point. If the
			// current view's container cannot follow, the call fails with 250022.
			throw new JRScheduleException(250022, new String[] { compName }, null);
		    }
		}
	    }

	    if (isCanConvert) {
		if (!toBCCompSucc) {
		    Tools.logTrace(4,
			    "End of DesignService.toBusinessCubeComp(), failed to convert the specified data container, return null.");
		    return null;
		}

		// Drill path, go-to and sort settings held for the component are cleared after a
		// successful conversion. A drill path is rebuilt only when the container is still a
		// drill-path component, and a failure there is logged without stopping the action.
		viewCenter.removeDrillPathInfo(compName);
		viewCenter.removeGoToInfo(compName);
		viewCenter.removeSortContainer(compName);

		if (ReportTools.isDrillPathComponent(container)) {
		    try {
			viewCenter.generateDrillPathInfo(container.getInstName(), -1, null);
		    } catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
			    JRLog.error(2, e);
			}
		    }
		}

		// The view name comes from the base view center, not from the one resolved through
		// engineKeyword.
		String viewName = baseViewCenter.getViewName();

		Hashtable actionParameterAttr = new Hashtable(4);
		actionParameterAttr.put("rpt_set_id", rptSetId);
		actionParameterAttr.put("rpt_name", rptName);
		actionParameterAttr.put("view_name", viewName);
		if (engineKeyword != null) {
		    actionParameterAttr.put("engine_keyword", engineKeyword);
		}
		container.getInstName();
		List actionResultInfos = new ArrayList();
		ActionResultInfo arInfo = new ActionResultInfo((JetObject) container);
		arInfo.setActionType(63);
		arInfo.setOperation(3);
		actionResultInfos.add(arInfo);
		
		actionParameterAttr.put("action_result_infos", actionResultInfos);

		ActionParameter actionParameter = null;
		try {
		    actionParameter = new ActionParameter(
			    163, actionParameterAttr);
		} catch (InvalidParameterException e) {
		    JRLog.error(1, e.getMessage(), e);
		    JRLog.trace(4,
			    "End of DesignService.toBusinessCubeComp(), error occurs when generate action parameter.");
		    return new ReportRst(rptSetId, rptName, viewName, -1, e, this);
		}

		ActionExecutor actionExec = null;
		try {
		    actionExec = new ActionExecutor(actionParameter, rsc);
		} catch (JRSInvalidParameterException e) {
		    JRLog.error(1, e.getMessage(), e);
		    JRLog.trace(4, "End of DesignService.toBusinessCubeComp(), throw JRScheduleException.");
		    return new ReportRst(actionParameter.getRptSetId(), rptName, viewName, -1, e, null);
		}
		
		DetailReportScene scene = null;
		try {
		    // The active detail scene is taken before the action executes. It is handed to
		    // notifyDetailEngineRemoved only after the action result is known, and just before the
		    // report is rerun.
		    scene = ScheduleHelper.getActiveDetailReportScene(viewCenter.getReportViewEngine());
		} catch (JRStopEngineException e) {
		    return new ReportRst( 
			    (String)actionParameterAttr.get("rpt_set_id"), 
			    (String)actionParameterAttr.get("rpt_name"), 
			    (String)actionParameterAttr.get("view_name"),
			    -1, e, this );
		} catch (JRScheduleException e) {
		    return new ReportRst( 
			    (String)actionParameterAttr.get("rpt_set_id"), 
			    (String)actionParameterAttr.get("rpt_name"), 
			    (String)actionParameterAttr.get("view_name"),
			    -1, e, this );
		}
		

		AbstractActionRst actionRst = null;
		try {
		    actionRst = actionExec.execute();
		} catch (ConditionException e) {
		    Tools.logError(1, e.getMessage(), e);
		    Tools.logTrace(4, "End of DesignService.toBusinessCubeComp(), throw ConditionException.");
	    	    desc();
		    return new ReportRst(actionParameter.getRptSetId(), rptName, viewName, -1,
			    e, null);
		} catch (JRScheduleException e) {
		    Tools.logError(1, e.getMessage(), e);
		    Tools.logTrace(4, "End of DesignService.toBusinessCubeComp(), throw JRScheduleException.");
	    	    desc();
		    return new ReportRst(actionParameter.getRptSetId(), rptName, viewName, -1,
			    e, null);
		} catch (ActionException e) {
		    Tools.logError(1, e.getMessage(), e);
		    Tools.logTrace(4, "End of DesignService.toBusinessCubeComp(), throw ActionException.");
	    	    desc();
		    return new ReportRst(rptSetId,
			    rptName, viewName, -1, e, null);
		}

		if (JRLog.isTrace(6)) {
		    JRLog.trace(6, "ActionExecutor.execute() return: " + Tools.toString(actionRst));
		}
		logElapsed("ACTION_EXECUTE", System.currentTimeMillis() - hm);
		hm = System.currentTimeMillis();

		// execute report view or run sub report, and add the report engine event listener
		HashMap fkParamValuesMap = new HashMap();
		// The result is keyed by toEngineKey(engineKeyword) only when the action produced a
		// report-set result. Otherwise runReport gets an empty map.
		ReportSetActionResult rsActResult = actionRst.getReportSetActionResult();
		if (rsActResult != null) {
		    String thisRptViewNameInVector = toEngineKey(engineKeyword);
		    
		    fkParamValuesMap.put(thisRptViewNameInVector, rsActResult);
		}
		
		ScheduleHelper.notifyDetailEngineRemoved(viewCenter.getReportViewEngine(), scene);

		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		ReportRst reportStatus = null;
		// Every failure of the rerun, including unchecked ones, becomes a ReportRst with status -1
		// instead of propagating.
		try {
		    scheduleHelper.runReport(rptName, viewName, fkParamValuesMap);
		    logElapsed("ACTION_RUNRPTVIEW", System.currentTimeMillis() - hm);
		    hm = System.currentTimeMillis();
		    reportStatus = getReportRst(rptSetId, rptName, viewName);
		} catch (JRSInvalidParameterException e) {
		    JRLog.trace(5, e);
		    reportStatus = new ReportRst(actionParameter.getRptSetId(), rptName, viewName,
			    -1, e, null);
		} catch(Throwable th){
		    if(JRLog.isTrace(5)){
			JRLog.trace(5, th);
		    }
		    reportStatus = new ReportRst(actionParameter.getRptSetId(), rptName, viewName,
				-1, th, null);
		}
		logElapsed("ACTION_AFTERPROC", System.currentTimeMillis() - hm);
		
		if (JRLog.isTrace(6)) {
		    JRLog.trace(6, "End of DesignService.toBusinessCubeComp(), return: " + reportStatus);
		}

		return reportStatus;
	    }
	    Tools.logTrace(4, "End of DesignService.toBusinessCubeComp(), can't to convert the specified data container, return null.");
	    return null;
	}
	// Reached only when the container cannot be converted to the requested business view.
	throw new JRScheduleException(250022, new String[] { compName }, null);
    }

    /*
     * Walks up the parents until a supported data container is found.
     * */
    private IDataContainer findSupportedDataContainer(JetRptObject jetRptObject){
        if(jetRptObject == null){
            return null;
        }
        IDataContainer container = ReportTools.getDataContainer(jetRptObject, true);
        if(isSupportedDataContainer(container)){
            return container;
        }
        
        return findSupportedDataContainer((JetRptObject)container.getParent());
    }

    /**
     * True only for section, new table, chart platform, paragraph, tabular, report body and
     * crosstab containers.
     */
    private boolean isSupportedDataContainer(IDataContainer container) {
        if (container instanceof JetRptSectionObject || container instanceof JetRptNewTable
                || container instanceof JetRptChartPlatform || container instanceof JetRptParagraph
                || container instanceof JetRptTabular || container instanceof JetRptReportBody || container instanceof JetRptCTCrossTab) {
            return true;
        }
        
        return false;
    }

    @Override
    public List getCanConvertBVInfos(String rptSetId, String rptName, String compName, String engineKeyword) throws JRScheduleException {
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignServiceImpl.getCanConvertBVInfos()..., rptSetId: " + rptSetId
            		+ " rptNames: " + rptName + " compName: " + compName
            		+ " engineKeyword: " + engineKeyword);
        }

        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
        viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);

        JetRptReport reportView = viewCenter.getReportView();
        JetObject jetObject = reportView.nameToObject(compName);
        // Only components that are data containers can be converted. Anything else fails with
        // 250004.
        if(!(jetObject instanceof IDataContainer)){
            throw new JRSInvalidParameterException(250004, new String[] {compName}, null);
        }
        IDataContainer container = (IDataContainer) jetObject;

        JetUUniverse catalog = viewCenter.getRptCenter().getRptSetCenter().getCatalog();
        DataContainerConvertor convertor = DataContainerConvertor.getConvertInstant();
        // Heat map charts are never offered for conversion, so null is returned before any
        // candidate lookup.
        if (container instanceof JetRptChartPlatform && ((JetRptChartPlatform) container).getDefinition().isHeatMapChart()) {
        	if (JRLog.isTrace(6)) {
        	    JRLog.trace(6, "End of DesignServiceImpl.getCanConvertBVInfos(), heat map chart, return null.");
        	}
        	return null;
        }
        
        List bvInfos = convertor.getCanUsedBVInfosOnConverting(catalog, container);
        
        List restBVInfos = null;
        // Null is returned both when there are no candidates and when the convertor returns null,
        // never an empty list. Each candidate is wrapped in an RSCQueryInfo.
        if (bvInfos != null && !bvInfos.isEmpty()) {
            restBVInfos = new ArrayList();
            for (Iterator iter = bvInfos.iterator(); iter.hasNext();) {
        	    JUnifiedBusinessView bv = (JUnifiedBusinessView) iter.next();
        	    QueryInfo qi = new RSCQueryInfo(bv);
        	    restBVInfos.add(qi);
            }
        }
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignServiceImpl.getCanConvertBVInfos()..., return : " + restBVInfos);
        }
        return restBVInfos;
    }

    /**
     * Blocks the calling thread until the engine reports it has finished.
     */
    private void waitFinished(JReportEngine engine){
        engine.waitFinished();
    }

	/**
	 * rptNames and viewNames are parallel: viewNames[i] holds the view names of rptNames[i], so
	 * viewNames needs at least as many entries as rptNames.
	 */
	private void waitEngineFinished(JRptSetEngine engine, String[] rptNames, Vector[] viewNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
		// Nothing is visited when the engine is idle.
		if (!engine.isRunning()) {
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
			return;
		}
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				JReportEngine reportViewEngine = engine.getReportViewEngine(rptNames[i], viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName);
				waitFinished(reportViewEngine);
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
	}

	/**
	 * Generically performs an action on report components, identified by the
	 * op code. Asks for parameter input first when the action needs parameters
	 * that are not yet buffered.
	 */
	@Override
	public ReportRst doAction(int op, Hashtable params) {
		Tools.logTrace(6, "DesignService.doAction()..., op: " + op + " params = " + Tools.toString(params));
		long l1 = 0L;
		// When no view is named, the caller's own params map is filled in with the current report
		// (if rpt_name is also absent) and that report's current view, so later lookups and any
		// stored break point see the completed keys.
		if ((String) params.get("view_name") == null) {
			String rptSetId = (String) params.get("rpt_set_id");
			String rptName = (String) params.get("rpt_name");
			JetRptReportSet reportSet = ((JREngine) engines.get(rptSetId)).getReportSet();
			if (rptName == null) {
				rptName = reportSet.getCurReportId();
				params.put("rpt_name", rptName);
			}
			params.put("view_name", reportSet.getReport(rptName).getCurViewName());
		}
		ActionParameter parameter = null;
		try {
			parameter = new ActionParameter(op, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
		}
		long l2 = System.currentTimeMillis();
		String rptSetId = parameter.getRptSetId();
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		String rptName = parameter.getRptName();
		String viewName = parameter.getViewName();
		String engineKeyWord = parameter.getEngineKeyWord();
		ReportViewCenter center = null;
		ReportViewCenter center1 = null;
		try {
			center = getCurrentViewCenter(rptSetId, rptName);
			center1 = continueRunForFilterControl(center, engineKeyWord);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		ActionParser cell = new ActionParser(parameter, rptSetEngine.getUniverse(), center1.getOriReportView());

		ActionExecutor executor = null;
		try {
			executor = new ActionExecutor(parameter, rptSetEngine.getReportSetCenter());
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			if (JRLog.isTrace(4))
				JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		}
		try {
			executor.validateAction(op, parameter, cell);
		} catch (ValidationException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		} catch (JRScheduleException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		}
		logElapsed("ACTION_CHKVALIDITY", System.currentTimeMillis() - l2);
		long l3 = System.currentTimeMillis();
		Hashtable rptParam = rptSetEngine.getParamsBuffer();
		JetUUniverse universe1 = rptSetEngine.getUniverse();
		InteractionParameterInfo[] infos = null;
		try {
			// A failure here is only traced. infos stays null, no prompt is raised, and the action
			// runs straight away.
			infos = collectInteractionParameters(rptSetId, op, params);
		} catch (JRScheduleException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
		}
		ArrayList infoList = new ArrayList();
		// Buffer keys are upper case, so names are upper-cased before the check. Only parameters
		// that are not buffered yet cause a prompt.
		if (infos != null && infos.length > 0) {
			for (int i = 0; i < infos.length; i++) {
				if (!rptParam.containsKey(infos[i].getParamName().toUpperCase()))
					infoList.add(infos[i]);
			}
		}
		if (!infoList.isEmpty()) {
			// The helper gets a shallow copy, not the engine's own buffer.
			Hashtable paramCopy = new Hashtable(rptParam);
			ParameterHelper helper = new ParameterHelper(rptSetEngine);
			Hashtable initializedParams;
			try {
				initializedParams = helper.initParameters(infoList, center1, paramCopy);
			} catch (JRScheduleException e) {
				// Code 3 reports a failure to initialise parameters. The other failures in this
				// method use -1.
				return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), 3, e, null);
			}
			ParamDesc[] rtParams = null;
			rtParams = helper.relateParameters(initializedParams, paramCopy);
			ParamDesc[] rtParamsDesc = ParameterTools.getInstance().sort(rtParams);
			JRptSetEngine engine = center1.getReportViewEngine().getRptSetEngine();
			// Prompted names become formula names, and every other buffered name stays lexical.
			// For example, buffer {P1, P2} with prompts for P2 and P3 gives formulas [P2, P3] and
			// lexical [P1].
			ArrayList formulaList = toUpperCaseNames(rtParamsDesc);
			ArrayList lexicalList = new ArrayList(paramCopy.keySet());
			lexicalList.removeAll(formulaList);
			ResourceStore store = engine.getEngineEnv().getResourceStore();
			ParameterInteractiveModeEnv env;
			try {
				env = ParameterEnvFactory.createParameterInteractiveModeEnv(store, universe1, paramCopy, engine.getEngineEnv(), engine.getDataService(), engine.getCatalogKey(), null,
						lexicalList, ConstFmlExecInfoProviderFactory.createProvider(engine, new String[] { center1.getRptName() },
								(String[]) formulaList.toArray(new String[0]), paramCopy));
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), -1, e, null);
			}
			JRInteractionException exception = new JRInteractionException(1, rtParamsDesc, env);
			// The scene id links the returned exception to the break point stored below. The break
			// point keeps the original params and op so the action can be replayed after input.
			int sceneId = nextSceneId();
			exception.setSceneId(sceneId);
			BreakPoint breakPoint = new BreakPoint(null, 0, null, null, null, null, true, params, op);

			breakPoint.setRptSetId(rptSetId);
			breakPoint.setParameterEnv(env);
			breakPoints.put(String.valueOf(sceneId), breakPoint);
			Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
			// Code 5 with a JRInteractionException tells the caller that parameter input is needed
			// before the action can run.
			return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), 5, exception, null);
		}
		logElapsed("ACTION_CHKPARAMETER", System.currentTimeMillis() - l3);
		// All needed parameters are buffered, so execution goes on without another check.
		ReportRst rst = doActionWithOutParamCheck(op, params);
		Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
		return rst;
	}

	/**
	 * Returns the parameter names upper-cased to match the buffer key convention. An empty array
	 * gives an empty list.
	 */
	private ArrayList toUpperCaseNames(ParamDesc[] rtParams) {
		ArrayList formulaList = new ArrayList();
		for (int i = 0; i < rtParams.length; i++) {
			formulaList.add(rtParams[i].getName().toUpperCase());
		}
		return formulaList;
	}

	/**
	 * Logs the elapsed milliseconds of one step, at trace level 4 only.
	 */
	private void logElapsed(String s, long l) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, s + ", [ELAPSED]: " + l + " [ms]");
		}
	}

	public ReportRst doActionWithOutParamCheck(int op, Hashtable params) {
		Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + op + " params = " + params);
		long l1 = 0;
		if ((String) params.get("view_name") == null) {
			String rptSetId2 = (String) params.get("rpt_set_id");
			String rptName2 = (String) params.get("rpt_name");
			JetRptReportSet reportSet = ((JREngine) engines.get(rptSetId2)).getReportSet();
			if (rptName2 == null) {
				rptName2 = reportSet.getCurReportId();
				params.put("rpt_name", rptName2);
			}
			params.put("view_name", reportSet.getReport(rptName2).getCurViewName());
		}
		long l2 = System.currentTimeMillis();
		ActionParameter parameter = null;
		try {
			parameter = new ActionParameter(op, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
		}
		String rptSetId = parameter.getRptSetId();
		JRptSetEngine engine1 = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		ReportSetCenter center = engine1.getReportSetCenter();

		ReportRst rst = null;
		switch (op) {
		// For op 125: a nonzero error code returns at once, and a zero code with an empty
		// sub_action_params list returns without rerunning the report. Otherwise undo/redo is
		// restarted and the data level of rst is passed to runReport. When rst is non-null with
		// code 0, sub_action_params must hold a List. A null rst lets op 125 run like any other
		// action.
		case EngineConstant.COMBINE_ACTIONS:
			rst = applyParameterChangeActions(rptSetId, params);
			if (rst != null) {
				if (rst.getErrorCode() != 0) {
					Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + rst);
					return rst;
				} else if (((java.util.List) params.get("sub_action_params")).isEmpty()) {
					Tools.logTrace(6, "combined actions only include change parameters.");
					Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + rst);
					return rst;
				}
				else {
					parameter.setRestartUndoRedo(true);
				}
			}
			break;
		default:
			break;
		}

		String rptName1 = parameter.getRptName();
		String viewName = parameter.getViewName();
		String engineKeyWord = parameter.getEngineKeyWord();
		ReportViewCenter center1 = null;
		ReportViewCenter center2 = null;
		try {
			center1 = getCurrentViewCenter(rptSetId, rptName1);
			center2 = continueRunForFilterControl(center1, engineKeyWord);
		} catch (JRSInvalidParameterException e) {
			JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		center2.getRptCenter().getRptName();
		center2.getViewName();
		HashMap otherResults = new HashMap();

		if (op == EngineConstant.UNDO || op == EngineConstant.REDO) {
			// undo (0) or redo (1): continue with the report view center recorded by the action manager
			if (op == EngineConstant.UNDO) {
				center2 = (ReportViewCenter) center1.getActionManager().getUndoActionRVC();
			}
			else if (op == EngineConstant.REDO) {
				center2 = (ReportViewCenter) center1.getActionManager().getRedoActionRVC();
			}
			// Keeps the caller's engine_keyword in step with the recorded view center. A null
			// keyword removes the key, so a stale value is not left behind. The local keyword is
			// replaced as well, which changes the key of the result below.
			engineKeyWord = center2.getEngineKeyWord();
			if (engineKeyWord == null)
				params.remove("engine_keyword");
			else
				params.put("engine_keyword", engineKeyWord);
		}
		ActionExecutor executor = null;
		try {
			executor = new ActionExecutor(parameter, center);
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			if (JRLog.isTrace(4))
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		DetailReportScene activeDetailReportScene = null;
		try {
			// Captured before execution so the scene can be reported as removed once the action
			// has run.
			activeDetailReportScene = ScheduleHelper.getActiveDetailReportScene(center2.getReportViewEngine());
		} catch (JRStopEngineException e1) {
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e1, this);
		} catch (JRScheduleException e1) {
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e1, this);
		}
		AbstractActionRst result = null;
		// Each failure becomes a ReportRst with code -1, and the exception is not rethrown.
		try {
			result = executor.execute();
		} catch (ConditionException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (JRScheduleException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (ActionException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}

		Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(result));

		logElapsed("ACTION_EXECUTE", System.currentTimeMillis() - l2);
		long l3 = System.currentTimeMillis();
		ReportSetActionResult result2 = result.getReportSetActionResult();
		if (result2 != null) {
			// Results are keyed by engine keyword, with a null or empty keyword stored as "0".
			String keys = engineKeyWord;
			keys = toEngineKey(keys);
			String key = keys;
			otherResults.put(key, result2);
		}

		ScheduleHelper.notifyDetailEngineRemoved(center2.getReportViewEngine(), activeDetailReportScene);
		ReportRst rst1 = null;
		ScheduleHelper engineHelper = new ScheduleHelper(engine1);
		// Any Throwable from running the report or from the listener step becomes a ReportRst with
		// code -1, so this method returns a result instead of throwing.
		try {
			// A non-null rst only comes from op 125, and its data level is passed on.
			if (rst == null)
				engineHelper.runReport(rptName1, viewName, otherResults);
			else
				engineHelper.runReport(rptName1, viewName, otherResults, rst.getDataLevel());
			logElapsed("ACTION_RUNRPTVIEW", System.currentTimeMillis() - l3);
			l3 = System.currentTimeMillis();
			rst1 = getReportRst(rptSetId, rptName1, viewName);
		} catch (JRSInvalidParameterException e) {
			JRLog.trace(5, e);
			rst1 = new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (Throwable e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
			rst1 = new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		logElapsed("ACTION_AFTERPROC", System.currentTimeMillis() - l3);
		Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
		return rst1;
	}

	private void desc() {

	}

	/**
	 * Checks whether the named data component is blank.
	 * 
	 * @return boolean true if data component is blank, or else, return false
	 * @throws JRScheduleException
	 */
	@Override
	public boolean isBlankDataComponent(String rptSetId, String rptName, String componentId, String engineKeyWord)

			throws JRScheduleException {

		ReportViewCenter center = getCurrentViewCenter(rptSetId, rptName);

		// The component is resolved in the original report view of the keyword's view center.
		JetRptObject object = (JetRptObject) continueRunForFilterControl(center, engineKeyWord).getOriReportView().nameToObject(componentId);

		// An unknown component id raises error 2500010, carrying the id.
		if (object == null) {

			throw new JRSInvalidParameterException(2500010, new String[] { componentId }, null);

		}

		return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(object, true));

	}

	public boolean hasBrowseInfo(ReportViewCenter center, String componentId) {
		// True only when the center holds a browse filter for the component.
		return center.getBrowseFilter(componentId) != null;
	}

	/**
	 * Returns the given name, or "0" if it is null or empty.
	 */
	private String toEngineKey(String fieldName) {
		if (fieldName == null || fieldName.length() == 0)
			return String.valueOf(0);
		return fieldName;
	}

	/**
	 * Get display name information in data set.
	 * 
	 */
	@Override
	public DisplayNameInformation getDisplayNameInfomationInDataSet(String rptSetId, String rptName, String dataSetName, String engineKeyWord) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: " + rptSetId + " rptName: " + rptName + " dataSetName: " + dataSetName + " engineKeyword: "
					+ engineKeyWord);
		ReportViewCenter center = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyWord);
		DataSetCenter dataSetCenter = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		// An unknown data set name raises error 250009, carrying the name.
		if (dataSetCenter == null) {
			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
		}
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		JetUUniverse universe = getUniverse(center);
		JetRptReport report = center.getReportView();
		DisplayNameInformation dninfo = new DisplayNameInformation();

		if (dataSet.hasDisplayName()) {
			dninfo.setActionLimitedByDisplayName(true);
		} else {
			dninfo.setActionLimitedByDisplayName(false);
		}
		dninfo.setAlphabeticOrder(dataSet.isAlphabeticOrder.get());

		boolean fromBL = dataSet.fromBl();
		Vector dbFields = null;
		Vector formulaNames = null;

		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		// Data sets from a business view get their names through the BL column list. values[0]
		// holds the formula names and values[1] the database fields.
		if (fromBL) {
			Vector names = dataSetLogic.getBlColumnNames(universe, dataSet, dataSet.getMappingListType(), report);
			List[] values = splitFormulaAndDBFieldNames(universe, report, dataSet, names);
			formulaNames = (Vector) values[0];
			dbFields = (Vector) values[1];
		} else {
			dbFields = dataSetLogic.getDbFieldNames(universe, dataSet, dataSet.getMappingListType());
			formulaNames = dataSetLogic.getFormulaNames(universe, dataSet, dataSet.getMappingListType());
		}

		Vector constants = null;
		// Only the formulas classified under key 104 are taken as constants. The bucket may be
		// absent, in which case the vector is null and the loop below is skipped.
		constants = (Vector) ResourceTool.classfyFmlNames(universe, dataSet.getQueryInfo(), formulaNames).get(new Integer(104));

		Vector realFormulas = getChangeByObjectNames(dataSet);
		Hashtable paramsBuffer = new Hashtable(0);

		JRptSetEngine engine = center.getReportViewEngine().getRptSetEngine();
		paramsBuffer = null;
		try {
			// Data service failures are rethrown as JRScheduleException. The same value buffer is
			// shared by every display name built below.
			paramsBuffer = GetValueTools.getFormulaValueList(engine, dataSet, (String[]) realFormulas.toArray(new String[0]), 0, 1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		// Display names are added database fields first, then constants. A null vector adds
		// nothing.
		if (dbFields != null) {
			for (int i = 0; i < dbFields.size(); i++) {
				String dbFieldName = (String) dbFields.elementAt(i);
				DisplayName dn = createDisplayName(universe, dataSet, null, dbFieldName, fromBL, center, paramsBuffer);
				dninfo.addDisplayName(dn);
			}
		}
		if (constants != null) {
			for (int i = 0; i < constants.size(); i++) {
				String constantName = (String) constants.elementAt(i);
				DisplayName dn = createDisplayName(universe, dataSet, null, constantName, fromBL, center, paramsBuffer);
				dninfo.addDisplayName(dn);
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + dninfo);
		return dninfo;
	}

    /**
     * Returns two lists: index 0 holds names resolving to formulas and index 1 names resolving to
     * DB fields. Names resolving to neither are dropped.
     */
    private List[] splitFormulaAndDBFieldNames(JetUUniverse universe, JetRptReport rpt, DataSet dataSet, Vector dataContainerResourceNames) {
        List[] retResult = new Vector[2];
        Vector formulaNames = new Vector();
        Vector dbFieldNames = new Vector();
        BLNode blNode = null;
        for (int i = 0; i < dataContainerResourceNames.size(); i++) {
            String columnOrName = (String) dataContainerResourceNames.elementAt(i);
            blNode = getBLNode(universe, null, dataSet, columnOrName);
            if (blNode instanceof DataElementInfo) {
                JetUResourceEntity entity = getResourceEntityOfElement(universe, rpt, dataSet, (DataElementInfo) blNode);
                if (entity instanceof JetUDBField) {
                    dbFieldNames.add(columnOrName);
                } else if (entity instanceof JetUFormulaInterface) {
                    formulaNames.add(columnOrName);
                }
            }
        }
        retResult[0] = formulaNames;
        retResult[1] = dbFieldNames;
        return retResult;
    }

    /**
     * Builds one DisplayName for a column, reading it as a business logic name when isBlColumnName
     * is set and as a resource name in the data source otherwise. Returns null when no entity
     * resolves, when a formula has no parse result or failed to parse, or when isSpecialEntity
     * is true.
     */
    private DisplayName createDisplayName(JetUUniverse universe,
                                                  DataSet dataSet, IDataContainer dataContainer,
                                                  String refMappingName, boolean isBlColumnName,
                                                  ReportViewCenter rvCenter, Hashtable formulaValueList) throws JRScheduleException {
        DisplayName displayNameInfo = new DisplayName();
        copyQueryInfo(universe, dataSet, displayNameInfo);
        String mappingName = "";
        BLNode node = null;
        JetUResourceEntity resourceEntity = null;
        if (isBlColumnName) {
            displayNameInfo.setBlColumnName(refMappingName);
            node = getBLNode(universe, rvCenter.getReportView(), dataSet, refMappingName);
            if (node != null && node instanceof DataElementInfo) {
                displayNameInfo.setBlDisplayName(((DataElementInfo) node).getDisplayName());
                mappingName = ((DataElementInfo) node).getRefMappingName();
                // The on-the-fly checks come before the element type checks, so a node matching
                // both gets type 6 or 7.
                if (node instanceof JetRptFlyFormula) {
                    displayNameInfo.setNameType(6);
                } else if (node instanceof JetRptFlyMeasure) {
                    displayNameInfo.setNameType(7);
                } else if (((DataElementInfo) node).getElementType() == 4) {
                    displayNameInfo.setNameType(3);
                } else if (((DataElementInfo) node).getElementType() == 5) {
                    displayNameInfo.setNameType(5);
                } else if (((DataElementInfo) node).getElementType() == 7) {
                    displayNameInfo.setNameType(4);
                }
                resourceEntity = getResourceEntityOfElement(universe, rvCenter.getReportView(), dataSet, (DataElementInfo) node);
            }
            displayNameInfo.setNode(node);
        } else {
            // Here dataSet must not be null, since its data source name selects the database.
            mappingName = refMappingName;
            resourceEntity = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(mappingName);
        }
        if (resourceEntity != null)
            displayNameInfo.setOriginalMappingName(resourceEntity.getResourceName());
        // Upper-casing here must happen before setMappingName and fillColAttributeInfo, since later lookups
        // compare this form, including the root container check in
        // getDisplayNameInfomationInComponent.
        if (mappingName != null) {
            mappingName = mappingName.toUpperCase();
        }

        displayNameInfo.setMappingName(mappingName);

        Vector dataFormatInfo = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, null);

        displayNameInfo.setDataFormat(dataFormatInfo);
        // The column attributes are copied onto displayNameInfo before the checks below, so they
        // are set even when this method then returns null.
        fillColAttributeInfo(dataSet, dataContainer, mappingName, displayNameInfo, rvCenter, dataFormatInfo, formulaValueList);

        if (resourceEntity == null) {
            JRLog.error(3, 3215003, new CannotFindEntity(mappingName));
            return null;
        }
        if (resourceEntity instanceof JetUFormulaInterface) {
            FormulaInfo fi = ((JetUFormulaInterface) resourceEntity).getFormulaInfo();
            if (fi == null || !fi.parseOK) {
                return null;
            }
        }
        if (isSpecialEntity(resourceEntity))
            return null;

        int dataSqlType = getEntitySqlType(resourceEntity);
        displayNameInfo.putResourceProperties(ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(resourceEntity));

        displayNameInfo.setBaseSqlType(dataSqlType);
        int sqlType = dataSqlType;
        // A measure's aggregate function can change its result type, so the base type and the
        // effective type are stored separately.
        if (isBlColumnName && node instanceof MeasureInfo) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) node).getAggFunction(), dataSqlType);
        }
        displayNameInfo.setSqlType(sqlType);
        // Resource names get their type from the entity class; the first matching check wins, so
        // the order of these branches matters for an entity matching several.
        if (!isBlColumnName) {
            if (resourceEntity instanceof JetUParameter) {
                displayNameInfo.setNameType(8);
            } else if (resourceEntity instanceof JetUDBField) {
                displayNameInfo.setNameType(0);
            } else if (resourceEntity instanceof JetUSummary) {
                displayNameInfo.setNameType(1);
            } else if (resourceEntity instanceof JetUFormula) {
                displayNameInfo.setNameType(2);
            }
        }
        return displayNameInfo;
    }

    private JetUResourceEntity getResourceEntity(JetUUniverse universe, JetRptReport rpt, QueryInfo availbaleQueryInfo, String referenceId, boolean alphabetic) {
        Scope scope = new Scope(rpt, universe, ScheduleTools.getAvailableQueryInfo(availbaleQueryInfo, universe));
        return scope.getResourceEntity(referenceId, alphabetic);
    }

    /**
     * The scope is limited to the query info that is available in the universe for this data set.
     */
    private JetUResourceEntity getResourceEntityOfElement(JetUUniverse universe, JetRptReport report, DataSet dataSet, DataElementInfo dataElement) {
        Scope scope = new Scope(report, universe, ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe));
        return resolveResourceEntity(scope, dataElement);
    }

    /**
     * A null element resolves to null without consulting the scope.
     */
    private JetUResourceEntity resolveResourceEntity(Scope scope, DataElementInfo deInfo) {
        if (deInfo == null)
            return null;
        return scope.getResourceEntity(deInfo);
    }

    /**
     * Only the query info is copied; a null data set leaves it unset.
     */
    private void copyQueryInfo(JetUUniverse universe, DataSet dataSet, DisplayName displayNameInfo) {
        if (dataSet == null)
            return;
        displayNameInfo.setQueryInfo(dataSet.getQueryInfo());
    }

    private int getEntitySqlType(JetUResourceEntity entity) {
        return ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
    }

    private void fillColAttributeInfo(DataSet dataSet, IDataContainer dataContainer, String mappingName, DisplayName displayNameInfo,
                        ReportViewCenter rvCenter, List dataformat, Hashtable formulaValueList) throws JRScheduleException {
        Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
        Vector colAttrs = null;
        // Attributes kept for this data container take precedence; the data set's own attributes
        // are used only when none are kept for the container.
        if (dataContainer != null && dataSet.hasDisplayName(dataContainer))
            colAttrs = dataSet.getResourceAttrs(dataContainer);
        else if (dataSet.hasDisplayName())
            colAttrs = dataSet.getResourceAttrs();
        JetRptColAttr colAttribute = null;
        for (int i = 0; colAttrs != null && i < colAttrs.size(); i++) {
            colAttribute = (JetRptColAttr) colAttrs.elementAt(i);
            // Names are matched ignoring case because mappingName has already been upper-cased by
            // the caller; only the first matching attribute is applied, as the loop breaks after
            // it.
            if (mappingName.compareToIgnoreCase(colAttribute.resourceName.get()) != 0)
                continue;

            String displayName;
            boolean canGoToByReportEngine = true;

            // When the display name is linked to another object, the text comes from the last
            // value that object produced in formulaValueList, looked up by its upper-cased name,
            // formatted with the first character format in the engine locale. With no values, a
            // null list or a non-character value, the display name stays null.
            if (colAttribute.displayName.isChangeByOther()) {
                JRptSetEngine engine = rvCenter.getReportViewEngine().getRptSetEngine();
                List formulaValues = null;
                if (formulaValueList != null) {
                    formulaValues = (Vector) formulaValueList.get(colAttribute.displayName.getChangeByObjectName().toUpperCase());
                }
                if (formulaValues != null && formulaValues.size() > 0) {
                    DbValue value = (DbValue) formulaValues.get(formulaValues.size() - 1);
                    Locale Locale = engine.getLocale();
                    Vector vCharFormat = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
                    // only character values (CHAR, VARCHAR, LONGVARCHAR) are formatted as display names
                    if (value.desc.getSqlType() == 1 || value.desc.getSqlType() == 12 || value.desc.getSqlType() == -1) {
                        displayName = ReportFormat.getOneFormat(value.desc.getSqlType(), (String) vCharFormat.get(0), Locale).format(value);
                    } else {
                        displayName = null;
                    }
                } else {
                    displayName = null;
                }
            } else {
                displayName = colAttribute.displayName.get();
            }
            displayNameInfo.setDisplayName(displayName);
            displayNameInfo.setCanSort(colAttribute.sort.get());
            displayNameInfo.setCanSearch(colAttribute.search.get());
            displayNameInfo.setCanFilter(colAttribute.filter.get());
            // Going to a target needs both the drill flag and a data set type other than 3.
            canGoToByReportEngine = colAttribute.drill.get() && (dataSet.getDatasetType() != 3);
            displayNameInfo.setCanGoto(canGoToByReportEngine);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "displayName: " + displayName + " setCanGoto: " + colAttribute.drill.get() + " && " + (dataSet.getDatasetType() != 3));
            }
            break;
        }
        Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");

    }

    @Override
    public DisplayNameInformation getDisplayNameInfomationInComponent(String rptSetId, String rptName,
                                                                      String componentName, String engineKeyword) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + componentName + " engineKeyword: " + engineKeyword);
        }

        ReportViewCenter rvCenter = getCurrentViewCenter(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        JetUUniverse universe = getUniverse(rvCenter);
        JetRptReport rpt = rvCenter.getReportView();
        String compName = componentName;
        JetObject jObject = rpt.nameToObject(compName);
        IDataContainer dataContainer = ReportTools.getDataContainer((JetRptObject) jObject, true);//从数据容器控件中获得数据容器
        DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(universe, null, (JetObject) dataContainer, true, true, true);

        DataSet dataSet = ReportTools.getDataSet((JetRptObject) rvCenter.getReportView().nameToObject(compName));

        DisplayNameInformation ret = new DisplayNameInformation();
        DisplayName displayNameInfo = null;
        // A component without a data set gets an empty result, with no limit flag or alphabetic
        // order set.
        if (dataSet != null) {
            if (dataSet.hasDisplayName())
                ret.setActionLimitedByDisplayName(true);
            else
                ret.setActionLimitedByDisplayName(false);
            ret.setAlphabeticOrder(dataSet.isAlphabeticOrder());
        } else {
            //the component has no data set.
            return ret;
        }

        boolean isBlColumnName = dataSet.fromBl();

        // Requests both DB fields (key 0) and formulas (key 1) for the current container and its
        // children.
        int[] dataTypes = new int[]{0, 1};
        Hashtable dataContainerInfoList = getAllFieldNamesByType(universe, rvCenter, dataContainerInfo, dataTypes, isBlColumnName);
        Vector availableDbFields = (Vector) dataContainerInfoList.get(new Integer(0));
        Vector availableFormulas = (Vector) dataContainerInfoList.get(new Integer(1));
        JRptSetEngine reportSetEngine = rvCenter.getReportViewEngine().getRptSetEngine();

        // These names select whose values GetValueTools fetches; a data engine failure is rethrown
        // as JRScheduleException.
        Vector vNames = getChangeByObjectNames(dataSet);//对于选项设置了与其他报表字段联动的必须将其联动的字段通过该方法传入
        Hashtable formulaValueList = null;
        try {
            formulaValueList = GetValueTools.getFormulaValueList(reportSetEngine, dataSet, (String[]) vNames.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        Hashtable formulaList = ResourceTool.classfyFmlNames(universe, dataSet.getQueryInfo(), availableFormulas);
        Vector onTheFlyFmlNames = (Vector) formulaList.get(new Integer(104));
        List rootDCRefedMappingNames = dataContainerInfo.getDataContainerReferencedMappingFlds(true);

        // Results are added in a fixed order: DB fields, classified on-the-fly formula names,
        // report-level on-the-fly formulas, and for group panels only, break names.
        if (availableDbFields != null) {
            for (int i = 0; i < availableDbFields.size(); i++) {
                displayNameInfo = createDisplayName(universe, dataSet, dataContainer, (String) availableDbFields.elementAt(i), isBlColumnName, rvCenter, formulaValueList);
                if (displayNameInfo != null) {
                    ret.addDisplayName(displayNameInfo);
                    // A column the root container does not reference by its upper-cased mapping
                    // name is flagged as not being a data container resource.
                    if (!rootDCRefedMappingNames.contains(displayNameInfo.getMappingName()))
                        displayNameInfo.setIsDataContainerResource(false);
                }
            }
        }

        if (onTheFlyFmlNames != null) {
            for (int i = 0; i < onTheFlyFmlNames.size(); i++) {
                displayNameInfo = createDisplayName(universe, dataSet, dataContainer, (String) onTheFlyFmlNames.elementAt(i), isBlColumnName, rvCenter, formulaValueList);
                if (displayNameInfo != null) {
                    if (!rootDCRefedMappingNames.contains(displayNameInfo.getMappingName()))
                        displayNameInfo.setIsDataContainerResource(false);
                    ret.addDisplayName(displayNameInfo);
                }
            }
        }
        JetRptReport report = JetRptReport.getReport((JetObject) dataContainer);
        // Only report formulas that are on-the-fly (type 104) and pass isUsedByReport are listed,
        // under their qualified display name rather than the formatted one.
        List list = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(universe, report, dataSet));
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof JetRptFlyFormula)) {
                continue;
            }
            JetRptFlyFormula rptFormula = (JetRptFlyFormula) obj;
            if (!isUsedByReport(universe, rvCenter.getReportView(), rptFormula.getQualifiedDisplayName(), true)) {
                continue;
            }
            JetUFormula jetUFormula = rptFormula.getJetUFormula();
            int type = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), jetUFormula);
            if (!(type == 104)) {
                continue;
            }
            displayNameInfo = createDisplayName(universe, dataSet, dataContainer, rptFormula.getQualifiedDisplayName(), isBlColumnName, rvCenter, formulaValueList);
            if (displayNameInfo != null) {
                displayNameInfo.setDisplayName(rptFormula.getQualifiedDisplayName());
            }
            ret.addDisplayName(displayNameInfo);
        }

        // A report panel is excluded even though it is checked as a group panel; break names are
        // always resolved as resource names, not BL names.
        if (jObject instanceof JetRptGroupPanel && !(jObject instanceof JetRptReportPanel)) {
            Hashtable invalidFormulas = getAvailableSummaries(universe, (JetRptDataSet) dataSet);
            String[] breakNames = getSummariesOfGroup((JetRptGroupPanel) jObject, invalidFormulas);
            for (int i = 0; i < breakNames.length; i++) {
                ret.addDisplayName(createDisplayName(universe, dataSet, dataContainer, breakNames[i], false, rvCenter, formulaValueList));
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + ret);
        }
        return ret;
    }

    private Hashtable getAllFieldNamesByType(JetUUniverse universe, ReportViewCenter rvCenter, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        Hashtable ret = getFieldNamesByType(universe, rvCenter.getReportView(), dataContainerInfo, typeList, isBlColumnName);//当前容器需要显示的列
        mergeChildFieldNames(ret, universe, rvCenter, dataContainerInfo, typeList, isBlColumnName);//合并尚未处理过的容器及其孩子容器的列
        return ret;
    }

    private void mergeChildFieldNames(Hashtable parentList, JetUUniverse universe, ReportViewCenter rvCenter, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        // Only containers the view centre has not yet handled add their columns, but the recursion
        // still visits every child, so an already handled parent does not hide unhandled children.
        if (!rvCenter.containDataContainer(dataContainerInfo.getDataContainer().getInstNameDirectly())) {//如果还没有处理过
            Hashtable currentList = getFieldNamesByType(universe, rvCenter.getReportView(), dataContainerInfo, typeList, isBlColumnName);//得到该数据容器中对应列的名字表
            for (int i = 0; i < typeList.length; i++) {//放入到parentList中
                Vector parentVector = (Vector) parentList.get(new Integer(typeList[i]));
                Vector currentVector = (Vector) currentList.get(new Integer(typeList[i]));
                // New names are appended only when missing, which keeps the merged list free of
                // duplicates. An empty or missing parent list is replaced by the child's vector
                // itself, so later merges go into that same vector.
                if (parentVector != null && parentVector.size() != 0) {
                    for (Iterator iter = currentVector.iterator(); iter.hasNext(); ) {
                        String currentObject = (String) iter.next();
                        if (!parentVector.contains(currentObject))
                            parentVector.add(currentObject);
                    }
                } else
                    parentList.put(new Integer(typeList[i]), currentVector);
            }
        }
        Vector vectorChild = dataContainerInfo.getChildren();
        for (int i = 0; i < vectorChild.size(); i++) {
            DataContainerInfo subDataContainerInfo = (DataContainerInfo) vectorChild.elementAt(i);
            mergeChildFieldNames(parentList, universe, rvCenter, subDataContainerInfo, typeList, isBlColumnName);
        }
    }

    /**
     * Returns a table keyed by type: 0 maps to DB field names and 1 maps to formula names, each
     * present only when that type is requested in typeList.
     */
    private Hashtable getFieldNamesByType(JetUUniverse universe, JetRptReport rpt, DataContainerInfo dataContainerInfo, int[] typeList, boolean isBlColumnName) {
        Hashtable ret = new Hashtable();
        Hashtable retFieldsByBl = new Hashtable();
        if (isBlColumnName) {//数据集的字段是业务逻辑字段时，数据容器的字段同样按BL字段名字获得
            Vector blNames = dataContainerInfo.getBlColumnNames(false);
            for (int i = 0; i < blNames.size(); i++) {
                BLNode blColumnNode = getBLNode(universe, rpt, dataContainerInfo.getDataSet(), (String) blNames.elementAt(i));
                if (blColumnNode != null && blColumnNode instanceof DataElementInfo) {
                    JetUResourceEntity jetEntity = this.getResourceEntityOfElement(universe, rpt, dataContainerInfo.getDataSet(), (DataElementInfo) blColumnNode);
                    // When several BL names resolve to the same entity, only the first one is
                    // kept.
                    if (jetEntity != null && !retFieldsByBl.containsKey(jetEntity)) {
                        retFieldsByBl.put(jetEntity, (String) blNames.elementAt(i));
                    }
                }
            }
        }
        if (containsType(typeList, 0)) {
            Vector dbFields = new Vector();
            if (isBlColumnName) {
                // Names come out in Hashtable key order, so the result does not follow the order
                // of the BL column names.
                for (Enumeration keys = retFieldsByBl.keys(); keys.hasMoreElements(); ) {
                    Object resEntity = keys.nextElement();
                    if (resEntity instanceof JetUDBField)
                        dbFields.add(retFieldsByBl.get(resEntity));
                }
            } else {
                // Without BL names the container's own fields come first and the data set's fields
                // follow, with no removal of repeats.
                dbFields = dataContainerInfo.getDbFields(false);
                dbFields.addAll(dataContainerInfo.getDataSetDbFields(false));
            }
            ret.put(new Integer(0), dbFields);
        }
        if (containsType(typeList, 1)) {
            Vector formulas = new Vector();
            if (isBlColumnName) {
                for (Enumeration keys = retFieldsByBl.keys(); keys.hasMoreElements(); ) {
                    Object resEntity = keys.nextElement();
                    if (resEntity instanceof JetUFormulaInterface)
                        formulas.add(retFieldsByBl.get(resEntity));
                }
            } else {
                formulas = dataContainerInfo.getFmlNames(false);
                formulas.addAll(dataContainerInfo.getDataSetFmlNames(false));
            }
            ret.put(new Integer(1), formulas);
        }
        return ret;
    }

    /**
     * True when type occurs anywhere in typeList, whatever its position.
     */
    private boolean containsType(int[] typeList, int type) {
        for (int i = 0; i < typeList.length; i++) {
            int currentType = typeList[i];
            if (currentType == type)
                return true;
        }
        return false;
    }

    /**
     * Collects each distinct name of an object that drives a display name, in first-seen order;
     * returns an empty vector when the data set has no column attributes.
     */
    private Vector getChangeByObjectNames(DataSet dataSet) {
        Vector colAttrSet = null;
        Vector retNames = new Vector(0);
        colAttrSet = dataSet.getResourceAttrs();
        JetRptColAttr colAttribute = null;
        for (int i = 0; colAttrSet != null && i < colAttrSet.size(); i++) {
            colAttribute = (JetRptColAttr) colAttrSet.elementAt(i);
            if (colAttribute.displayName.isChangeByOther()) {
                String name = colAttribute.displayName.getChangeByObjectName();
                if (!retNames.contains(name))
                    retNames.add(name);
            }
        }
        return retNames;
    }

    @Override
    public Hashtable getTableDisplayNameInfomationInComponent(String rptSetId, String rptName,
                                                              String componentName, String engineKeyword) throws JRScheduleException {
        Hashtable ret = new Hashtable();
        ReportViewCenter rvCenter = getCurrentViewCenter(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        JetRptReport report = rvCenter.getReportView();
        JetUUniverse universe = getUniverse(rvCenter);
        JetRptObject rptObj = (JetRptObject) report.nameToObject(componentName);
        IDataContainer dataContainer = ReportTools.getDataContainer(rptObj, true);//从数据容器控件中获得数据容器
        // Only new-style table containers yield results; any other component gives an empty table.
        if (!(dataContainer instanceof JetRptNewTable))
            return ret;
        DataSet tableUsedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        boolean isBlColumnName;
        // Without a used data set the columns are read by their plain column names.
        if (tableUsedDataSet == null)
            isBlColumnName = false;
        else
            isBlColumnName = tableUsedDataSet.fromBl();
        Vector dncVector;
        Vector dbFieldList = ((JetRptNewTable) dataContainer).getAllDbField();
        for (int index = 0; index < dbFieldList.size(); index++) {
            JetRptDBField dbField = (JetRptDBField) dbFieldList.elementAt(index);
            JetRptTableCell dbCell = null;
            JetObject tmpCell = (JetObject) dbField.getParent();
            // A field inside a paragraph replace element sits two levels below its table cell;
            // fields not inside a table cell are skipped.
            if (tmpCell instanceof JetRptTableCell) {
                dbCell = (JetRptTableCell) tmpCell;
            } else if (tmpCell instanceof JetRptParaReplaceElement) {
                tmpCell = (JetObject) ((JetObject) tmpCell.getParent()).getParent();
                if (tmpCell instanceof JetRptTableCell)
                    dbCell = (JetRptTableCell) tmpCell;
            }
            if (dbCell != null) {
                String columnName;
                if (isBlColumnName)
                    columnName = dbField.blColumnName.get();
                else
                    columnName = dbField.columnName.get();
                // A cell spanning several columns registers the field under every column it
                // covers, for example xIndex 2 with colNum 3 fills keys 2, 3 and 4, so each key
                // holds one entry per field cell over that column.
                for (int i = dbCell.getXIndex(); i < dbCell.getXIndex() + dbCell.getColNum(); i++) {
                    dncVector = (Vector) ret.get(new Integer(i));
                    if (dncVector == null) {
                        dncVector = new Vector();
                        ret.put(new Integer(i), dncVector);
                    }
                    // No formula values are passed here, so display names linked to another object
                    // come out null.
                    dncVector.add(createDisplayName(universe, tableUsedDataSet, dataContainer, columnName, isBlColumnName, rvCenter, null));
                }
            }
        }
        return ret;
    }

    @Override
    public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName,
                                          String engineKeyword, String dcName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
        }

        ReportViewCenter rvCenter = getCurrentViewCenter(rptSetId, rptName);

        rvCenter = continueRunForFilterControl(rvCenter, engineKeyword);
        InnerDrillPathInfo drillPathInfo = rvCenter.getDrillPathInfo(dcName);
        // Null when the view centre has no drill path for dcName; otherwise the inner info is
        // wrapped in the API type.
        DrillPathInfo ret = drillPathInfo == null ? null : new DrillPathInfo(drillPathInfo);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + ret);
        }
        return ret;
    }

    /**
     * Regenerates the drill path info of every drill path data container
     * in the given views and in their sub-reports.
     * @param rptSetEngine
     * @param rptNames
     * @param viewNames
     */
    private void regenerateDrillPathInfo(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] viewNames)
    {
        jet.rptengine.JReportEngine viewEngine;
        JSubReportEngine[] subEngines;
        Object currentEngine;
        ReportViewCenter viewCenter;
        String[] containerNames;
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                viewEngine = rptSetEngine.getReportViewEngine(rptNames[i], (String) viewNames[i].elementAt(j));
                subEngines = viewEngine.getReportViewCenter().getAllSubReportEngine();
                currentEngine = null;
                // k starts at -1 so that one loop visits the view engine itself first and then
                // each of its sub-report engines. This avoids a separate copy of the container
                // scan for the main view.
                for (int k = -1; k < subEngines.length; k ++)
                {
                    if (k == -1)
                    {
                        currentEngine = viewEngine;
                    }
                    else
                    {
                        currentEngine = subEngines[k];
                    }
                    
                    viewCenter = ((JReportEngine) currentEngine).getReportViewCenter();
                    containerNames = viewCenter.getAllDataContainerNames(); 
                    for (int m = 0 ; containerNames != null && m < containerNames.length; m++)
                    {
                        IDataContainer container = (IDataContainer) viewCenter.getOriReportView().nameToObject(containerNames[m]);
                        if (!ReportTools.isDrillPathComponent(container))
                        {
                            continue;
                        }
                        try
                        {
                            viewCenter.generateDrillPathInfo(containerNames[m], -1, null);
                        }
                        catch (JRScheduleException e)
                        {
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean canReset(String rptSetId,String rptName,String compName, String transactionType) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.canReset()..." +
                           ", rptSetId: " + rptSetId +
                           " rptName: " + rptName +
                           " compName: " + compName);
        }
        // Every call resolves its engine through the report set id. An id with no registered
        // engine is logged and thrown as 250001.
        JREngine rptEngine = (JREngine) engines.get(rptSetId);
        if (rptEngine == null)
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
            throw e;
        }
        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, rptName);
        // The view center returned for this transaction type replaces the one found by report
        // name, and the lookup below uses it.
        viewCenter = continueRunForFilterControl(viewCenter, transactionType);
        if (viewCenter.getInitialView() != null)
        {
            JetObject compObj = viewCenter.getInitialView().nameToObject(compName);
            // True exactly when the initial view holds a component with this name. A view center
            // without an initial view gives false.
            return compObj != null;
        }
        return false;
    }

    @Override
    public ReportRst setLimitedRecords(String rptSetId, int maxRecNum)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.setLimitedRecords()..." +
                           ", rptSetId: " + rptSetId +
                           " recordNumber: " + maxRecNum);
        }
        final JREngine rptEngine = (JREngine) engines.get(rptSetId);
        if (rptEngine == null)
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
            // Unlike the boolean queries, an unknown report set id is returned as a result with
            // status 6 instead of being thrown.
            ReportRst rst = new ReportRst(rptSetId, null, null, 6,
                                          e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);
            }
            return rst;
        }
        
        JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        
        String rptName = rptSet.getCurReportId();
        
        JetRptReport report = rptSet.getReport(rptName);
        
        String viewName = report.getCurViewName();

        ActionHelper helper = new ActionHelper(rptSetEngine);
        HashMap requestParamMap = helper.setLimitedRecords(maxRecNum);
        ReportRst rst = null;
        ScheduleHelper scheHelper;
        // A null map means the record limit is unchanged. The result then has status 0 and the
        // report is not stopped or rerun.
        if (requestParamMap == null)
        {
            rst = new ReportRst(rptSetId, rptName, viewName, 0,
                                null, this);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
            }
            return rst;
        }
        
        scheHelper = new ScheduleHelper(rptSetEngine);
        // stop report and sub-reports if necessary
        scheHelper.stopInvalidReports(rptName, viewName);
        try
        {
            scheHelper.prepareRunInvalidSubReport(rptName, viewName);
            
            // Invalid sub-reports are prepared before the main report runs with the new request
            // parameters.
            scheHelper.runReport(rptName, viewName, requestParamMap);
        }
        catch (JRSInvalidParameterException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            
            // A run failure is returned as a status -1 result carrying the exception, not thrown.
            rst = new ReportRst(rptSetId, rptName, viewName, -1,
                                e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
            }
            return rst;
        }

        // The engine listener is added only after the run has started, and its result is what the
        // caller gets back.
        rst = getReportRst(rptSetId, rptName, viewName);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
        }
        return rst;
    }

    /**
     * Moves every action parameter with op 123 out of "sub_action_params" into a separate list;
     * the shared list is changed in place. Returns null, and leaves the list as it is, when there
     * is no such entry. Otherwise the parameter ids of all those entries go through changeParameterValues.
     */
    private ReportRst applyParameterChangeActions(String rptSetId, Hashtable subActionParam)
    {
        
        ArrayList toAddList = null; 
        List list = (List) subActionParam.get("sub_action_params");
        int size = list.size();
        List exchange = new ArrayList();
        // The walk runs backwards so that list.remove(size) never shifts an index that has not
        // been visited yet. exchange.add(0, ap) puts the removed entries back in their original
        // order.
        while (size -- > 0)
        {
            IActionParameter ap = (IActionParameter) list.get(size);
            if (ap.getOp() == EngineConstant.CHANGE_PARAM_VALUES)
            {
                exchange.add(0, ap);
                list.remove(size);
            }
        }
        
        if (exchange.isEmpty())
        {
            return null;
        }
        else
        {
            toAddList = new ArrayList();
            Set changedParamIds = null;
            for (int i = 0; i < exchange.size(); i ++)
            {
                changedParamIds = ( (IActionParameter) exchange.get(i)).getParams().keySet();
                for (Object key : changedParamIds)
                {
                    // Ids are upper-cased and kept once each across all moved entries. For
                    // example, keys "p1" in one entry and "P1" in another give the single id "P1".
                    String id = ((String) key).toUpperCase();
                    if (!toAddList.contains(id))
                    {
                        toAddList.add(id);
                    }
                }
            }
        }
        // The report is run only when no other sub-action parameters are left in the list.
        // Otherwise the run is only prepared, so the remaining sub-actions can follow first.
        return changeParameterValues( rptSetId, toAddList, list.isEmpty());
    }

    @Override
    public ReportRst changeParameterValues(final String rptSetId, final List changedParameterIds)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.changeParameterValues()..." +
                           ", rptSetId: " + rptSetId +
                           " paramNames: " + changedParameterIds);
        }
        ReportRst rst = changeParameterValues( rptSetId, changedParameterIds, true);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        return rst;
    }

    /**
     * Shared path for parameter changes. It applies the changed ids, stops invalid reports and
     * drops cached form values for those ids. Then it either runs the current view (flag true) or
     * only prepares it and records the returned data level (flag false).
     */
    private ReportRst changeParameterValues(final String rptSetId, final List paramIds, final boolean flag)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.changeParameterValues()..." +
                           ", rptSetId: " + rptSetId +
                           " paramNames: " + paramIds + " runReport: " + flag);
        }
        final JREngine rptEngine = (JREngine) engines.get(rptSetId);
        if (rptEngine == null)
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
        }
        
        JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        
        String rptName = rptSet.getCurReportId();
        JetRptReport report = rptSet.getReport(rptName);
        String viewName = report.getCurViewName();
        HashMap requestParamMap = null;

        ReportRst rst = null;
        
        try
        {
            ActionHelper aHelper = new ActionHelper(rptSetEngine);
            requestParamMap = aHelper.changeParameterValues(paramIds);
        }
        catch (JRScheduleException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            
            // A failure while applying the parameter ids comes back as status 3, separate from the
            // -1 used for run failures below.
            rst = new ReportRst(rptSetId, rptName, viewName, 3,
                                e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            return rst;
        }
        
        // A null map from the helper means no parameter value actually changed. The result then
        // has status 0 and nothing is stopped or rerun.
        if (requestParamMap == null)
        {
            rst = new ReportRst(rptSetId, rptName, viewName, 0,
                                null, this);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..." +
                                         ", no parameter values are changed, return: " + rst);
            }
            return rst;
        }
        
        ScheduleHelper scheHelper = new ScheduleHelper(rptSetEngine);
        //先停止，清楚缓存
        scheHelper.stopInvalidReports(rptName, viewName);
        
        // The ids are copied into a Vector because removeParamFormCatch takes one.
        Vector parameterNames = new Vector(paramIds);
        
    	String[] rptNames = rptSetEngine.getReportNames();
		
		// Cached parameter form values for the changed ids are dropped in every view of every
		// report in the set, not only the current view.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);  //这个可以获取所有的view
			
			String[] vNames = reportEngine.getViewNames();
			for (int j = 0; j < vNames.length; j ++)
			{
				reportEngine.getViewEngine(vNames[j]).removeParamFormCatch(parameterNames);
			}
        }
        // Stays 1 on the runReport path; only the prepare-only path changes it.
        int dataLevel = 1;
        try
        {
            scheHelper.prepareRunInvalidSubReport(rptName, viewName);
            // With flag false the report is only prepared, and dataLevel takes the value returned
            // by prepareRunReport instead of staying 1.
            if (flag)
            {
                scheHelper.runReport(rptName, viewName, requestParamMap);
            }
            else
            {
            	dataLevel  = scheHelper.prepareRunReport(rptSetEngine, rptName, viewName, requestParamMap);
            }
        }
        catch (JRSInvalidParameterException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            
            rst = new ReportRst(rptSetId, rptName, viewName, -1,
                                e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            
            return rst;
        }
        
        rst = getReportRst(rptSetId, rptName, viewName);
        // The data level is set on the listener result so the caller can tell a prepared view from
        // a run one.
        rst.setDataLevel(dataLevel);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        
        return rst;
    }

    @Override
    public ReportRst changeParameterFormValues(String rptSetId, String rptName, String transactionType, String paramFormId)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.changeParameterFormValues()..." +
                           ", rptSetId: " + rptSetId + " rptName: " + rptName +
                           " engineKeyword: " + transactionType + " compName: " + paramFormId);
        }
        
        ReportViewCenter viewCenter = null;
        try
        {
            viewCenter = getCurrentViewCenter(rptSetId, rptName);
            continueRunForFilterControl(viewCenter, transactionType);
        }
        catch (JRSInvalidParameterException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3,
                                          e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        
        // Report and view names come from the resolved view center from here on, replacing the
        // name passed in.
        rptName = viewCenter.getRptName();
        String viewName = viewCenter.getViewName();

        Object[] valueChangedIds = null;
        
        ReportRst rst = null;
        
        if (valueChangedIds == null || valueChangedIds.length == 0)
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "not change parameter values.");
            }
            rst = new ReportRst(rptSetId, rptName, viewName, 0,
                                null, this);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        
        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getRptSetEngine();
        HashMap requestParamMap = null;

        ArrayList changedParamIds = new ArrayList();
        for (int i = 0; i < valueChangedIds.length; i ++)
        {
            // Ids are upper-cased before they reach the helper, the same as in the op 123 path
            // above.
            changedParamIds.add(((String) valueChangedIds[i]).toUpperCase());
        }
        
        try
        {
            ActionHelper helper = new ActionHelper(rptSetEngine);
            requestParamMap = helper.afterChangeParamValues(changedParamIds);
        }
        catch (JRScheduleException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            
            rst = new ReportRst(rptSetId, rptName, viewName, 3,
                                e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        
        if (requestParamMap == null)
        {
            rst = new ReportRst(rptSetId, rptName, viewName, 0,
                                null, this);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..." +
                                         ", no parameter values are changed, return: " + rst);
            }
            return rst;
        }
        
        ScheduleHelper scheHelper = new ScheduleHelper(rptSetEngine);
        // stop report and sub-reports if necessary
        scheHelper.stopInvalidReports(rptName, viewName);
        int dataLevel = 1;
        try
        {
            scheHelper.prepareRunInvalidSubReport(rptName, viewName);
            // The form path always runs the report, so its data level stays 1.
            scheHelper.runReport(rptName, viewName, requestParamMap);
        }
        catch (JRSInvalidParameterException e)
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, e);
            }
            
            rst = new ReportRst(rptSetId, rptName, viewName, -1,
                                e, null);
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
       
        rst = getReportRst(rptSetId, rptName, viewName);
        rst.setDataLevel(dataLevel);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
        }
        
        return rst;
    }

    @Override
    public boolean canConvertToChart(String rptSetId, String viewName, String id, String transactionType) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.canConvertToChart()..." +
                           ", rptSetId: " + rptSetId + " rptName: " + viewName +
                           " compName: " + id);
        }
        JREngine rptEngine = (JREngine) engines.get(rptSetId);
        
        if (rptEngine == null)
        {
            //未找到此rptSetId 对应的 JREngine 
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
            throw e;
        }
        
        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, viewName);
        
        viewCenter = continueRunForFilterControl(viewCenter, transactionType);
        
        JetRptReport rpt = viewCenter.getReportView();
        
        // The report set's universe is the scope used to resolve both dimension fields and
        // measures below.
        JetUUniverse rptSetDsourceEntity = rptEngine.getRptSetEngine().getUniverse();

        JetObject comp = rpt.nameToObject(id);

        // A null from nameToObject also fails instanceof, so an unknown id throws the same 250010
        // error as a component of the wrong type.
        if (!(comp instanceof JetRptCTCrossTab) ) 
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250010,
                                                                               new String[]{ id }, null);
             if (JRLog.isError(2))
             {
                 JRLog.error(2, 86024, new String[]{ id }, e);
             }
             throw e;
        }
        
        JetRptCTCrossTab cComp = (JetRptCTCrossTab) comp;
        DataSet set = ReportTools.getDataSet(cComp);
        // A crosstab with no data set answers false instead of throwing.
        if (set == null)
        {
            return false;
        }
        Scope scope = new Scope(rptSetDsourceEntity, rpt, set);

        Vector childs = ((JetRptCTCrossTab) comp).getChildren();
        int goValue = -1;
        int num = 0;
        int aggnum = 0;
        JetUResourceEntity dataC = null;
        JetUResourceEntity meaDataC = null;
        // set once any dimension field has a numeric type
        boolean isNumber = false;
        // set once any measure has a non-numeric type
        boolean canChart = false;
        for (int i = 0; i < childs.size(); i++)
        {
            Object obj = childs.elementAt(i);
            
            if (obj instanceof JetRptCTHdDBField)
            {
                num++;
                // Dimension fields are resolved by business-object column name or by plain column
                // name, depending on the data set.
                if(set.fromBl())
                    dataC = scope.getResourceEntity(((JetRptCTHdDBField)obj).blColumnName.get(), true);
                else
                    dataC = scope.getResourceEntity(((JetRptCTHdDBField)obj).columnName.get(), false);
                // Reset for every dimension so that an unresolved field keeps -1, which exit
                // treats as non-numeric.
                goValue = -1;
                if (dataC != null)
                {
                    goValue = getEntitySqlType (dataC);
                   
                }
                if(isNumericType(goValue))
                {
                    isNumber = true;
                }
                
            }
            if (obj instanceof JetRptCTAggInfo)
            {
                //绑定的是业务对象
                String colName = ((JetRptCTAggInfo) obj).blColumnName.get();
                //绑定的是非业务对象
                String field = ((JetRptCTAggInfo) obj).field.get();
                // A business-object column name takes precedence over the plain field. An
                // aggregate with both empty is not counted at all.
                if (colName != null && colName.trim().length() != 0)
                {
                	//这种情况绑定的是业务对象属性
                    aggnum++;
                    DataElementInfo elementInfo = (DataElementInfo) getBLNode(rptSetDsourceEntity, rpt, set, colName);
                    meaDataC = getResourceEntityOfElement(rptSetDsourceEntity,rpt, set, elementInfo);
                    
                    goValue = getEntitySqlType (meaDataC);
                    //聚合计算的自定义列,返回dttype一定是聚合的返回值类型而不是计算列的来源
                    if(elementInfo instanceof  MeasureInfo)
                    {
                        String aggFunName = ((MeasureInfo) elementInfo).getAggFunction();
                        // For a measure, the type checked is the result type of its aggregate
                        // function, not the type of the column it reads.
                        goValue = (ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggFunName, goValue));

                    }
                    if (!(isNumericType(goValue)))
                    {
                        canChart = true;
                    }
                    
                
                }
                else
                if (field != null && field.trim().length() != 0)
                {
                    //先 convert 出 去实体层，再convert 回字段
                    aggnum++;
                    // A plain field is first converted through the universe entity layer and then
                    // back to a field before its type is read.
                    meaDataC = getResourceEntity(rptSetDsourceEntity,rpt,set.getQueryInfo(), field, false);
                    goValue = getEntitySqlType (meaDataC);

                    String aggFunVal = ((JetRptCTAggInfo) obj).aggFunc.get();
                    // The plain field is checked by the result type of its aggregate function too,
                    // the same way as the business-object case.
                    goValue = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggFunVal, goValue);

                    if (!isNumericType(goValue))
                    {
                        canChart = true;
                    }
                
                }
            }
        }

        // Conversion is refused when any measure is non-numeric, when there are fewer than two
        // fields in total, or when there is no dimension field. With dimensions only, at least one
        // of them must be numeric. For example, one dimension with no measures gives 1 + 0 = 1
        // field and returns false. Two dimensions, one of them numeric, return true.
        if(canChart || (num + aggnum) <= 1 || num <= 0)
            return false;
        else if( aggnum== 0)
            return isNumber;
        else
            return true;
    }

    @Override
    public boolean canConvertToCrosstab(String rptSetId, String viewName, String id, String transactionType) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.canConvertToCrosstab()..." +
                           ", rptSetId: " + rptSetId + " rptName: " + viewName +
                           " compName: " + id);
        }
        JREngine rptEngine = (JREngine) engines.get(rptSetId);
        
        if (rptEngine == null)
        {
            //未找到此rptSetId 对应的 JREngine 
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
            throw e;
        }
        
        JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
        
        JetUUniverse rptsetEntity = rptSetEngine.getUniverse();
        
        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, viewName);
        
        viewCenter = continueRunForFilterControl(viewCenter, transactionType);
        
        JetRptReport rpt = viewCenter.getReportView();

        JetObject comp = rpt.nameToObject(id);

        if (!(comp instanceof JetRptChartPlatform))  
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250010,
                                                                               new String[]{ id }, null);
             if (JRLog.isError(2))
             {
                 JRLog.error(2, 86024, new String[]{ id }, e);
             }
             throw e;
        }
        
        JetRptChartPlatform cComp = (JetRptChartPlatform) comp;
        DataSet set = ReportTools.getDataSet(cComp);
        // A chart with no data set answers false instead of throwing.
        if (set == null)
        {
            return false;
        }
        cComp.getDefinition();
        String[] names = cComp.getMappingNames();
        boolean fromBl = set.fromBl();
        Scope scope = new Scope(rptsetEntity, rpt, set);
        JetUResourceEntity formulaC = null;
        for (int i = 0; i < names.length; i++)
        {
            // Names are resolved with the data set's own business-logic flag. Only mappings that
            // resolve to a formula are checked; all other names pass.
            formulaC = scope.getResourceEntity(names[i], fromBl);
            if (formulaC instanceof JetUFormula)
            {
                // A single formula whose type is not 104 stops the conversion.
                if (ReportTools.getFormulaType(rptsetEntity, set.getDataSourceName(), (JetUFormula) formulaC) != 104)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the given SQL type code is a numeric type.
     */
    private boolean isNumericType(int sqlType)
    {
        switch (sqlType)
        {
            case -6:
            case -5:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    @Override
    public ReportRst stopLayout(String rptSetId, String engineKeyword)
    {

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.stopLayout()..." +
                           ", rptSetId: " + rptSetId);
        }
        JREngine rptEngine = (JREngine) engines.get(rptSetId);
        if (rptEngine == null)
        {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
        }
        
        JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        
        // The engine keyword is used directly as the report name, and the report's current view is
        // the one whose layout is stopped.
        String rptName = engineKeyword;
        
        JetRptReport report = rptSet.getReport(rptName);
        
        String viewName = report.getCurViewName();
        
        ReportViewCenter viewCenter = rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName);

        JReportEngine reportEngine = viewCenter.getReportViewEngine();
        // Only the layout is stopped here. The method returns after the communicator reports the
        // engine finished.
        reportEngine.stopLayoutOnly();
        JCommunicator communicator = reportEngine.getCommunicator();
        // The wait runs under this object's monitor, which wait(50L) releases while sleeping. The
        // engine's finished flag is therefore polled every 50 ms without blocking other callers of
        // this monitor.
        synchronized (this)
        {
            while (communicator.isEngineFinished() == false)
            {
                try
                {
                    this.wait(50L);
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        
        // Always returns null, even after a layout was stopped.
        return null;
    }

    @Override
    public boolean isMainBandedObject(String rptSetId, String viewName, String id, String transactionType) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.isMainBandedObject()..." +
                           ", rptSetId: " + rptSetId + " rptName: " + viewName +
                           " compName: " + id);
        }
        
        JREngine rptEngine = (JREngine) engines.get(rptSetId);
        
        if (rptEngine == null)
        {
            //未找到此rptSetId 对应的 JREngine 
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                                                                              new String[]{ rptSetId }, null);
            if (JRLog.isError(2))
            {
                JRLog.error(2, 86017, new String[]{ rptSetId }, e);
            }
            throw e;
        }
        
        ReportViewCenter viewCenter = getCurrentViewCenter(rptSetId, viewName);
        
        viewCenter = continueRunForFilterControl(viewCenter, transactionType); 
        
        JetRptReport reportView = viewCenter.getReportView();

        JetObject comp = reportView.nameToObject(id);

        // A null component fails instanceof as well, so an unknown id returns false instead of
        // throwing.
        if (!(comp instanceof JetRptSectionObject)) {
            return false;
        }
        return !hasPageBreakBefore(comp);   
    }

    /**
     * Walks up the parent chain and stops with false at the JetRptReportBody. The item must sit
     * under a report body, since a null parent fails at the next check.
     */
    private boolean hasPageBreakBefore(JetObject item) {
        if (item instanceof JetRptReportBody) {
            return false;
        }
        JetObject parent = (JetObject)item.getParent();
        if (parent instanceof JetRptPagePanel) {
            Vector refObjects = ((JetRptPagePanel)parent).getRefObjects();
            int i = 0;
            // A null refObjects list counts as no match, and the walk continues with the parent.
            while (refObjects != null && i < refObjects.size()) {
                Object objects = refObjects.elementAt(i);
                if (objects instanceof JetRptPageStart ||
                        objects instanceof JetRptPageEnd) {
                    return true;
                }
                i++;
            }
        } else {
            Vector vector = parent.getChildren();
            // If item is not among its parent's children, indexOf gives -1 and no sibling is
            // checked. Only siblings placed before item count.
            int pos = vector.indexOf(item);
            for (int i = 0; i < pos; i++) {
                if (vector.elementAt(i) instanceof JetRptPageStart) {
                    return true;
                }
            }
        }
        return hasPageBreakBefore(parent);
    }

    private BLNode getBLNode(JetUUniverse univ, JetRptReport report,
                              DataSet ds, String blName) {
        // Returns null without building a Scope when there is no universe or data set.
        if (univ == null || ds == null) {
            return null;
        }
        Scope scope = new Scope(univ, report, ds);

        return scope.getBLNodeByQualifiedDisplayName(blName);
    }

    private BLNode getBLNodeByDisplayName(JetUUniverse univ, JetRptReport report,
                              DataSet ds, String blName) {
        if (univ == null || ds == null) {
            return null;
        }
        Scope scope = new Scope(univ, report, ds);

        return scope.getBLNodeByQualifiedDisplayName(blName);
    }

    /**
     * report may be null, as getValueList passes null and resolves the name through the query info
     * only.
     */
    private BLNode getBLNodeOfQuery(JetRptReport report, JetUUniverse univ,
                                   QueryInfo qi,
                                   String elemName) {
        Scope scope = new Scope(report, univ, qi);
        return scope.getBLNodeByQualifiedDisplayName(elemName);
    }

    @Override
    public BLNode getRefDataElement(String jrptSetId, String rptId,
                                    String elementId, String blName,
                                    String engineKeyword) throws JRScheduleException {
        // Hashtable rejects null keys, so a null jrptSetId throws a NullPointerException before
        // the engine check.
        JREngine engine = (JREngine)engines.get(jrptSetId);
        if (engine== null) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                                250001, new String[]{jrptSetId}, null);
            if (JRLog.isError(2)) {
                JRLog.error(2, 86017,  new String[]{jrptSetId}, ex);
            }
            throw ex;
        }
        JetUUniverse univ = engine.getRptSetEngine().getUniverse();
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();

        JetRptObject rptObject = (JetRptObject)page.nameToObject(elementId);
        DataSet ds = ReportTools.getDataSet(rptObject);

        return getBLNode(univ, page, ds, blName);
    }

    /**
     * Each private setter stores one field, which the matching getter returns.
     */
    private class DataSourceInfo implements IDataSourceInfo {
        private int dataResourceType;
        private String dataSourceName, queryName, blName;

        private void setDataResourceType(int type) {
            dataResourceType = type;
        }

        private void setDataSourceName(String name) {
            dataSourceName = name;
        }

        private void setQueryName(String name) {
            queryName = name;
        }

        private void setBLName(String name) {
            blName = name;
        }

        @Override
        public String getDataSourceName() {
            return dataSourceName;
        }

        @Override
        public String getQueryName() {
            return queryName;
        }

        @Override
        public String getBLName() {
            return blName;
        }

        @Override
        public int getDataResourceType() {
            return dataResourceType;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DataSourceInfo)) {
                return false;
            }
            DataSourceInfo info = (DataSourceInfo)obj;
            // All three names must be non-null here, or the comparison throws a
            // NullPointerException. The type is compared as an int.
            return getDataSourceName().equals(info.getDataSourceName()) &&
                    getQueryName().equals(info.getQueryName()) &&
                    getBLName().equals(info.getBLName()) &&
                    getDataResourceType() == info.getDataResourceType();
        }

        @Override
        public String toString() {
            return "datasoucename:" + dataSourceName +
                    ", queryname:" + queryName +
                    ", blname:" + blName +
                    ", dataresourcetype: " + dataResourceType;
        }
    }

    private IDataSourceInfo getDataSourceInfo(JetUUniverse univ, String blName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl."
                            + "getDataSourceInfo()..., univ: "
                        + univ + " datasetBlName: " + blName);
        }
        return new ParseDHTMLActionParameterTool().getDataSourceInfo(univ, blName);
    }

    /**
     * jrptSetId must be a key in engines, because a missing entry ends in a
     * NullPointerException at the next line. params must hold the keys read below, and a missing
     * entry reads as null.
     */
    private InteractionParameterInfo[] collectInteractionParameters(String jrptSetId, int targetActionType, Hashtable params) throws JRScheduleException {
        JREngine engine = (JREngine)engines.get(jrptSetId);
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, jrptSetEngine.getReportSet().getCurReportId());
        String engineKeyword = (String)params.get("engine_keyword");
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();

        JetUUniverse univ = jrptSetEngine.getUniverse();
        //parse params to get the data resource information for the action's target data container.
        IDataSourceInfo info = (IDataSourceInfo)params.get("datasource_info");
        if (info == null) {
            // The "dhtml_view" entry is preferred over "bl_name", and both may be absent, in which
            // case a null BL name is passed on.
            String datasetBLName = (String) params.get("dhtml_view");
            if (datasetBLName == null) {
                datasetBLName = (String) params.get("bl_name");
            }
            
            info = getDataSourceInfo(univ, datasetBLName);
        }
        // The same type value is passed to every getParameterNames call in this method.
        int type = 2;
        
        ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
        // The slots of targets are read as 0 row sort, 1 filter, 2 row group, 3 aggregation, and 4
        // the target object name.
        Object[] targets = tool.getActionRscNamesForAddParameter(targetActionType, params, page, univ);
        String targetName = (String)targets[4];
        // A missing target, or one that is not inside a data container, gives null rather than an
        // empty array.
        if (targetName == null)
            return null; //nothing to do
        
        JetObject targetObj = page.nameToObject(targetName);
        if(ReportTools.getDataContainer(targetObj, true) == null)
            return null;
        
        String dsName = null, qName = null;
        DataSet ds_for_test = null;
        
        QueryInfo qi = null;  
        //get universe object names according resource names and get the type of them.
        if (info != null) {
            dsName = info.getDataSourceName();
            qName = info.getQueryName();
            qi = new QueryInfoImpl("", dsName, info.getQueryName(), info.getBLName(), info.getDataResourceType());
        } else {
            ds_for_test = ReportTools.getDataSet(targetObj);
            if (ds_for_test == null) {
                return null;
            }
            dsName = ds_for_test.getDataSourceName();
            qName = ds_for_test.getQueryName();
            qi = ds_for_test.getQueryInfo();
        }

        // A key query found for qi replaces qName for every parameter lookup below, while dsName
        // is kept.
        KeyDataSourceQuery kdsq = ScheduleTools.getAvailableKeyDataSourceQuery(qi, univ);
        
        if (kdsq != null) {
            qName = kdsq.getQueryName();
        } else {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "note: can't get KeyDataSourceQuery.");
            }
        }
            
        
        // get the query parameters name           
        String[] queryParam = ResourceTool.getQueryParamNames(univ, dsName, qName);
        
        // get the filter parameters and the aggregation parameters 
        List filterRscNames = (List)targets[1];
        List aggRscNames = (List)targets[3];
        Vector filterParamNames = ResourceTool.getParameterNames(univ, dsName,
                                                                 qName, type,
                                                                 new Vector(filterRscNames),
                                                                 false);
        // Merge order is filter names, then query parameter names, then aggregation names, and a
        // name already present is skipped. For example, filter [a,b], query [b,c] and aggregation
        // [c,d] give [a,b,c,d].
        if(queryParam != null){
            for(int i=0; i<queryParam.length; i++)
            {
                if(!filterParamNames.contains(queryParam[i]))
                    filterParamNames.add(queryParam[i]);
            }
        }
        
        Vector aggParamNames = ResourceTool.getParameterNames(univ, dsName,
                                                              qName, type,
                                                              new Vector(aggRscNames),
                                                              true);
        if (aggParamNames != null) {
            for (Object o: aggParamNames) {
                if (!filterParamNames.contains(o)) {
                    filterParamNames.add(o);
                }
            }
        }
        
        // construct the InteractionParameterInfo array to return back.
        InteractionParameterInfo interectionParamInfo = null;
        String paramName = null;
        java.util.List retRslts = new ArrayList();
        // Filter and aggregation parameters are added with groupBy false, and row parameters
        // follow with groupBy true. The two lists are not deduplicated against each other, so one
        // name can appear twice, once for each groupBy value.
        for (int i = 0; i < filterParamNames.size(); i++) {
            paramName = (String)filterParamNames.get(i);
            interectionParamInfo = new InteractionParameterInfo(paramName);
            interectionParamInfo.setDataSourceName(dsName);
            interectionParamInfo.setQueryName(qName);
            interectionParamInfo.setGroupBy(false);
            retRslts.add(interectionParamInfo);
        }

        
        // get the row sort and row group parts.
            List rowSortRscNames = (List)targets[0];
            List rowGroupRscNames = (List)targets[2];
            Vector rowParamNames = ResourceTool.getParameterNames(univ, dsName,
                                                                  qName, type,
                                                                  new Vector(rowSortRscNames),
                                                                  false);
            Vector rowGroupParamNames = ResourceTool.getParameterNames(univ,
                    dsName,
                    qName, type, new Vector(rowGroupRscNames), true);
            if (rowGroupParamNames != null) {
                for (Object o: rowGroupParamNames) {
                    if (!rowParamNames.contains(o)) {
                        rowParamNames.add(o);
                    }
                }
            }

            for (int i = 0; i < rowParamNames.size(); i++) {
                paramName = (String)rowParamNames.get(i);
                interectionParamInfo = new InteractionParameterInfo(paramName);
                interectionParamInfo.setDataSourceName(dsName);
                interectionParamInfo.setQueryName(qName);
                interectionParamInfo.setGroupBy(true);
                retRslts.add(interectionParamInfo);
            }
            
            // An empty result list gives an empty array, not null.
            return (InteractionParameterInfo[])retRslts.toArray(new InteractionParameterInfo[0]);
    }

    @Override
    public int getDataSqlType(String jrptSetId, String rptId,
                              String engineKeyword, String dataSetName,
                              BLNode blNode, JUnifiedBusinessView view) throws JRScheduleException {
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetUUniverse univ = vc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        String databaseName = view.getDatabase().name.get();
        String schemaName = null;

        // -1 is returned unless blNode is a DataElementInfo. The schema name is always null, and
        // view.getDatabase() must return a JetUDatabase.
        int sqlType = -1;
        if (blNode instanceof DataElementInfo) {
            Scope scope = new Scope(vc.getReportView(), univ, databaseName, schemaName, dataSetName);
            sqlType = ObjectLogicFactory.getDataSetLogic().
                      getDataSqlType(univ, scope, (DataElementInfo)blNode);
        }
        return sqlType;
    }

    @Override
    public boolean isNoRecordForDetailDataContainer(String jrptSetId,
                                                    String dataContainerId) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl."
                        + "isNoRecordForDetailDataContainer()..., rptSetId: "
                        + jrptSetId + " rptName: " + dataContainerId);
        }
        boolean isNoRecord = false;

        // check if the rptSetId is valid.
        JRptSetEngine engine = findRptSetEngine(jrptSetId);
        if (engine == null) {
            throw new JRSInvalidParameterException(250001,
                                                   new String[] {jrptSetId},
                                                   null);
        }

        // check if the jrptSetEngine is ondemand engine.
        if (engine.getType() != 2) {
            String rptSetType = "unknown";
            if (engine.getType() == 0) {
                rptSetType = "normal";
            } else if (engine.getType() == 1) {
                rptSetType = "link";
            }
            new JRSInvalidParameterException(250029, new String[]{rptSetType}, null);
        }
        // check if the parameter dataContainerId is valid.
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, dataContainerId);
        if (vc == null) {
            throw new JRSInvalidParameterException(250002,
                                             new String[]{dataContainerId},
                                             null);
        }

        // get the master detail info
        MasterDetailInfo masterDetailInfo = vc.getMasterDetailInfo();
        // isNoRecord is still false here, so the method returns false whatever the trace text
        // says.
        if (masterDetailInfo == null) { // no master detail info, add this check
            Tools.logTrace(6, "no mster detail info, return true");
            return isNoRecord;
        }

        // get the child component of the DataContainer with dataContainerId.
        String[] ids = getTargetCompNames(masterDetailInfo);
        if (ids == null || ids.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return isNoRecord;
        }

        JReportEngine rptEngine = vc.getReportViewEngine();

        // wait the engine generate the first page.
        if (engine.isOnDemandReport()) {
            JCommunicator communicator = rptEngine.
                                         getCommunicator();
            try {
                communicator.getOnDemandPage(1);
            } catch (JRStopEngineException ex) {
                throw new JRScheduleException(ex);
            }
        } else {
            rptEngine.waitFinished();
        }

        // get the datasource manager and its associated queries information.
        boolean haveDS = false; // add this check to avoid no datasource/query case
        // The first query result that holds records returns false at once. Containers with no
        // current queries are skipped and do not set haveDS, and results that throw
        // JRStopEngineException are logged and skipped.
        for (int i = 0; i < ids.length; i++) {
            IDataContainer dataContainer = (IDataContainer)rptEngine.getReport().nameToObject(
                    ids[i]);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "check data container " + dataContainer);
            }
            List queryIds = rptEngine.getCurQueryIds(dataContainer);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "query ids: " + queryIds);
            }
            if (queryIds == null || queryIds.isEmpty()) {
                continue;
            }

            haveDS = true;
            for (int j = 0; j < queryIds.size(); j++) {
                IDataResultInfo rsltInfo = null;
                try {
                    rsltInfo = rptEngine.getDataResultInfo(dataContainer, j);
                } catch (JRStopEngineException e) {
                    Tools.logTrace(5, e);
                    continue;
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "check data result: " + rsltInfo);
                }
                if (rsltInfo == null || DataHelper.isNoRecord(rsltInfo)) {
                    continue;
                }

                // has record, return false.
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of DesignServiceImpl."
                                + "isNoRecordForDetailDataContainer(), component "
                                + ids[i] + " has record, return false.");
                }
                return false;
            }
        }

        JCommunicator communicator = rptEngine.getCommunicator();
        // The result is true when the engine is not an on-demand engine or has finished, or when
        // any container had queries. For example, an on-demand engine still running with no
        // queries found gives false, and the same engine with haveDS true gives true.
        isNoRecord = !(engine.isOnDemandReport() && !communicator.isEngineFinished());
        isNoRecord = isNoRecord || haveDS;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl."
                        + "isNoRecordForDetailDataContainer(), return "
                        + isNoRecord);
        }
        return isNoRecord;
    }

    @Override
    public IExpressionInfo getPreFilter(String jrptSetId, String rptId,
                                        String dataSetName,
                                        String engineKeyword) throws JRScheduleException {
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();
        JetObject jetRptObject = page.nameToObject(dataSetName);
        // A name that does not resolve, or resolves to something other than a data container,
        // fails with 250004. A container without a data set gives null.
        if (!(jetRptObject instanceof IDataContainer)) {
            throw new JRSInvalidParameterException(250004,
                                                   new String[] {dataSetName},
                                                   null);
        }

        DataSet ds = ReportTools.getDataSet((JetRptObject)jetRptObject);
        if (ds == null) {
            return null;
        }

        IExpressionInfo filter = null;
        try {
            filter = ds.getPreIExpressionWithName();
        } catch (ConditionException e) {
            throw new JRScheduleException(e);
        }
        return filter;
    }

    private void addUsernameField(ResourceListInfo ri) {
        // Adds a "username" special field with resource type 9, using the same display and mapping
        // name.
        ResourceNameInfo usernameInfo = new ResourceNameInfo(9);
        usernameInfo.setDisplayName("username");
        usernameInfo.setMappingName("username");
        ri.addSpecialFiedls(usernameInfo);
    }

    private ResourceNameInfo createParameterInfo(JetUParameter rsc) {
        // Parameters are described as resource type 8, with SQL type and mapping name taken from
        // the column descriptor.
        int resourceType = 8;
        ResourceNameInfo resourceInfo = new ResourceNameInfo(resourceType);

        int sqlType = rsc.getColDesc().getSqlType();
        resourceInfo.setSqlType(sqlType);
        resourceInfo.setMappingName(rsc.getColDesc().getColName());
        return resourceInfo;
    }

    private ResourceNameInfo createResourceNameInfo(JetUUniverse univ, String database,
                                       String schema, DataElementInfo node,
                                       int resourceType) {
        ResourceNameInfo resourceInfo = new ResourceNameInfo(resourceType);

        resourceInfo.setBlColumnName(node.getQualifyDisplayName());
        resourceInfo.setBlDisplayName(node.getDisplayName());

        String baseRscName = node.getRefMappingName();
        resourceInfo.setMappingName(baseRscName);
        resourceInfo.setNode(node);

        // resource in universe
        JetUResourceEntity rsc = univ.getResourceByName(database,
                                                        schema,
                                                        baseRscName);
        // A resource that is not in the universe gives null, even though the mapping name and node
        // were already set.
        if (rsc == null) {
            return null;
        }

        // only formulas of type 100 or 104 are accepted
        if (rsc instanceof JetUFormula) {
            int formulaSourcefulType = ReportTools.getFormulaType(univ,
                    database,
                    (JetUFormula)rsc);
            if (formulaSourcefulType != 104 && formulaSourcefulType != 100) {
                return null;
            }
            resourceInfo.setBasedOnFormula(true);
        }

        //calculate the database sql-type
        int basedSqlType = getEntitySqlType(rsc);
        String aggFunction = null;
        int schemaSqlType = basedSqlType;
        resourceInfo.setBaseSqlType(basedSqlType);
        // A measure's SQL type comes from its aggregation function applied to the base type, and
        // every other node keeps the base type. aggFunction stays null for non-measures when the
        // data format is read.
        if (node instanceof MeasureInfo) {
            aggFunction = ((MeasureInfo)node).getAggFunction();
            schemaSqlType = ObjectLogicFactory.getDataSetLogic().
                            getFuncSqlType(aggFunction, basedSqlType);
        }
        resourceInfo.setSqlType(schemaSqlType);            
        resourceInfo.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(rsc, aggFunction));
        return resourceInfo;
    }

    @Override
    public boolean canDoPreFilter(String jrptSetId, String rptId,
                                  String dataSetName,
                                  String engineKeyword) throws JRScheduleException {
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();
        JetObject jetRptObject = page.nameToObject(dataSetName);
        // Only checks that the name resolves to a data container. Unlike getPreFilter, it neither
        // reads the data set nor throws for a bad name.
        if (!(jetRptObject instanceof IDataContainer)) {
            return false;
        }
        return true;
    }

    @Override
    public List getValueList(String jrptSetId, String rptId,
                             String engineKeyword, String dataSetName,
                             String poolCode, String columnName,
                             boolean viewRecords)
            throws JRScheduleException {
        JREngine engine = (JREngine)engines.get(jrptSetId);
        if (engine== null) {
            throw new JRSInvalidParameterException(250004, new String[] {jrptSetId}, null);
        }
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        JetUUniverse univ = jrptSetEngine.getUniverse();

        // get the report
        ReportViewCenter vc = getCurrentViewCenter(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JReportEngine rptEngine = vc.getReportViewEngine();
        // The name is resolved on the original report view, whereas the other methods use
        // getReportView.
        JetRptObject rptObject = (JetRptObject)vc.getOriReportView().
                                 nameToObject(dataSetName);
        IDataContainer dataContainer = ReportTools.getDataContainer(rptObject, true);
        if (dataContainer == null) {
            return null;
        }

        // A data container is assumed to always have a data set here, since ds is used without a
        // check.
        DataSet ds = ReportTools.getDataSet((JetObject)dataContainer);

        String mappedDSName = ds.getName(); // view's name

        BLNode blnode = getBLNodeOfQuery(null, univ, ds.getQueryInfo(), columnName);
        String name = "";
        // Only data elements of type 4 or 7 are accepted, and anything else, including a name that
        // does not resolve, fails with 250004.
        if (blnode != null && blnode instanceof DataElementInfo) {
            int elementType = blnode.getElementType();
            if (elementType != 4 && elementType != 7) {
                throw new JRSInvalidParameterException(250004, new String[] {columnName}, null);
            }

            name = ((DataElementInfo)blnode).getRefMappingName();
        } else {
            throw new JRSInvalidParameterException(250004, new String[] {columnName}, null);
        }

        DataHelper dataHelper = new DataHelper(jrptSetEngine);

        // add the pre datafilter
        DbBufferDataAdapterRelation dbbufferRelation = loadValueList(dataHelper.getValueListLoader(rptEngine, mappedDSName,
            name, viewRecords, Integer.MAX_VALUE, false));

        List list = null;

        if (dbbufferRelation != null) {
            list = dataHelper.getValueList(
            dbbufferRelation, name);
        }

        // No values are reported as null, not as an empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }

        return list;
    }

	@Override
	public List getValueList(String reportSetId, String reportName,
			String dataRef, String compName, DisplayName resourceInfo,
			boolean isDistinct, int recNumber) throws JRScheduleException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5,  "DesignServiceImpl.getValueList()..., rptSetId: " + reportSetId 
					+ " rptName: " + reportName + " engineKeyword: " + dataRef 
					+ " compName: " + compName + " resourceInfo: " 
					+ resourceInfo + " isDistinct: " + isDistinct +
					" recNumber: " + recNumber);
		}
		
		/*1. Get report set engine from report set engine cache*/
		JREngine reportSetJREngine = (JREngine)engines.get(reportSetId);
		// An unknown report set id or a null resourceInfo throws 250004 before any engine work is
		// done.
		if (reportSetJREngine == null || resourceInfo == null) {
			throw new JRSInvalidParameterException(250004, new Object[] 
					{reportSetId, resourceInfo}, null);
		}
		
		/*2. Get resource mapping name*/
		JRptSetEngine resourceRptSetEngine = reportSetJREngine.getRptSetEngine();		
		JetUUniverse  universe = resourceRptSetEngine.getUniverse();
		String resourceName = "";

		if(resourceInfo.isFromBl()){
			QueryInfo qi = resourceInfo.getQueryInfo();		
			JUnifiedBusinessView oldBl = getBusinessView(universe, qi);
			// A null business view for the query info is treated as an invalid parameter.
			if(oldBl == null){
				throw new JRSInvalidParameterException(250004, new Object[] {qi}, null);
			}
			// Name types 6 and 7 return null before the column is looked up, so they never reach
			// the checks below.
			if(resourceInfo.getNameType() == 6 || 
					resourceInfo.getNameType() == 7){
				if(JRLog.isTrace(5)) {
					JRLog.trace(5, "Can not get value list for the Dynamic resource  " 
							+ resourceInfo.getBlColumnName());
					JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
				}
				return null;
			}
			
			BLNode node = oldBl.getByDisplayName(resourceInfo.getBlColumnName());
			// A measure returns null quietly. A missing node, or any node that is not a
			// DataElementInfo, throws 250004 instead.
			if(node != null && node instanceof MeasureInfo){
				if(JRLog.isTrace(5)) {
					JRLog.trace(5, "Can not get value list for Measure  " 
							+ resourceInfo.getBlColumnName());
					JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
				}
				return null;
			}
			if(node == null || !(node instanceof DataElementInfo)){
				throw new JRSInvalidParameterException(250004, 
						new String[]{resourceInfo.getBlColumnName()}, null);
			}
			
			int elementType =  node.getElementType();
			// Only element types 4 and 7 have a value list. Any other element type throws.
			if(elementType != 4 && elementType != 7){
				throw new JRSInvalidParameterException(250004, new String[]{resourceInfo.getBlColumnName()}, null);
			}
			
			DataElementInfo dimInfo = (DataElementInfo)node;
			resourceName = dimInfo.getRefMappingName(); 
		}else{
			if (resourceInfo.getCFStr() != null 
					&& resourceInfo.getCFStr().trim().length() != 0) {
				String aggFld = resourceInfo.getCFStr();
				int pos1 = aggFld.lastIndexOf("[");
				int pos2 = aggFld.lastIndexOf("]");
				if (pos1 != -1 && pos2 != -1 && pos2 - pos1 > 1) {
					if (JRLog.isTrace(5)) {
						// The last '[' and last ']' must enclose at least one character for the
						// string to count as an aggregate field. For "Sum([Amount])", pos1 = 4 and
						// pos2 = 11, so 11 - 4 = 7 and null is returned. For "x[]" the difference
						// is 1, so the mapping name is used.
						JRLog.trace(5, "Can not get value list for agg field.  ");
						JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
					}
					return null;
				}
			}
			resourceName = resourceInfo.getMappingName();
		}

		/*3. Get report view center*/
		ReportViewCenter rvCenter = getCurrentViewCenter(reportSetId, reportName);

		/*4. Get customized report from report view center*/
		ReportViewCenter rvCenter2 = continueRunForFilterControl(rvCenter, dataRef);
		JReportEngine customizedReportEngine = rvCenter2.getReportViewEngine();
		JetRptReport customizedReport = rvCenter2.getOriReportView();
		
		/*5. Only a JetUDBField resource has a value list*/
		Object po = getResourceEntity(universe, customizedReport, 
				resourceInfo.getQueryInfo(), resourceName, false);
		if(!(po instanceof JetUDBField)){
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, "Can not get value list for the non JetUDBField resource  " 
						+ resourceName);
				JRLog.trace(5, "End of DesignServiceImpl.getValueList().");					
			}
			return null;
		}
		
		/*6. Get dc through component name*/
		JetRptObject dataObj = (JetRptObject)customizedReport.nameToObject(compName);
		IDataContainer dc = ReportTools.getDataContainer(dataObj, true);
		// A component without a data container ends with null rather than an exception.
		if(dc == null){
			if(JRLog.isTrace(5)) {
				JRLog.trace(5, "End of DesignServiceImpl.getValueList()., dc is null.");	
			}
			return null;
		}
		
		/*7.Get Dataset Name through dc*/
		DataSet poDataSet = ReportTools.getDataSet((JetObject)dc);	
		String dataSetName = poDataSet.getName();
	
		/*8. load value list*/
		DataHelper dataHelper = new DataHelper(resourceRptSetEngine);
		ValueListLoader loader = dataHelper.getValueListLoader(customizedReportEngine, 
				dataSetName, resourceName, isDistinct, recNumber, true);
		
		DbBufferDataAdapterRelation dbData = loadValueList(loader);

		/*9. get list value*/
		List list = null;
		if (dbData != null) {
			list = dataHelper.getValueList(dbData, resourceName); 
		}

		if(JRLog.isTrace(5)) {
			JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
		}
		// An empty list is returned as null, so callers see null for no values and never an empty
		// list.
		return (list != null && !list.isEmpty()) ? list : null;
	}

	/**
	 * Each of the four load exceptions is wrapped only for tracing and then dropped. Any load
	 * failure returns null, which the caller treats as no values.
	 */
	private DbBufferDataAdapterRelation loadValueList(ValueListLoader loader) {
		DbBufferDataAdapterRelation dbData = null;
		JRScheduleException e1 = null;
		try {
			dbData = loader.loadValueList();	
		} catch (DSException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (JRStopEngineException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (SQLException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} catch (UDSDriverFormatException e) {
			e1 = new JRScheduleException(e);
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e1);
			}
		} 
		return dbData;
	}

	/**
	 * Help method to get data set name of a data container in the
	 * customized report
	 * @param reportSetId report set id
	 * @param reportName report name
	 * @param dataRef engine keyword
	 * @param instNamae data container name
	 * @return data set name
	 * @throws JRScheduleException
	 */
	@Override
	public String getDataSetName(String reportSetId, String reportName,
			String dataRef, String instNamae) throws JRScheduleException {
		/*1. Get report view through report view center*/
		ReportViewCenter rvCenter = getCurrentViewCenter(reportSetId, reportName);

		/*2. Get customized report from report view center*/
		ReportViewCenter fcRvCenter = continueRunForFilterControl(rvCenter, dataRef);
		JReportEngine cusMandatoryEngine = fcRvCenter.getReportViewEngine();
		JetRptReport cusMandatoryView = cusMandatoryEngine.getReport();

		/*3. Get data set*/					
		Object dataObj = cusMandatoryView.nameToObject(instNamae);
		// The named object must be a data container; any other object makes this cast throw
		// ClassCastException.
		IDataContainer dc = (IDataContainer) dataObj;
		DataSet poDataSet = ReportTools.getDataSet((JetObject)dc);
		
		// The result is null when the container has no data set.
		return (poDataSet == null) ? null : poDataSet.getName();
	}

	/**
	 * @see DesignService#getAllAvailableBLColNamesForRsd(String, String, String, String)
	 */
	@Override
	public String[] getAllAvailableBLColNamesForRsd(String reportSetId, 
			String reportName, String examineText, String dataSetName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " 
					+ reportSetId + " rptName: " + reportName 
					+ " engineKeyword: " + examineText + " dataSetName: " + dataSetName);
		}
	
		/*1. Get report view center*/
		ReportViewCenter rvCenter = getCurrentViewCenter(reportSetId, reportName);

		/*2. Get customized report from report view center*/
		ReportViewCenter rvCenter2 = continueRunForFilterControl(rvCenter, examineText);
		JReportEngine customizedReportEngine = rvCenter2.getReportViewEngine();			
		JRptSetEngine resourceEngine = customizedReportEngine.getRptSetEngine();
		
		/*3. Get data set center and universe*/
		DataSetCenter dataSetCenter = resourceEngine.getReportSetCenter().getDataSetCenter(dataSetName);
		JetUUniverse  universe = resourceEngine.getUniverse();
	
		/*4. Get parameters*/
		if(dataSetCenter == null){
			Tools.logTrace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"dataSetCenter is null, return null.");			
			return null;
		}
		String[][] bindInfo = dataSetCenter.getBindInfo();
		if(bindInfo == null){
			Tools.logTrace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"bindInfo is null, return null.");			
			return null;
		}
		Vector blColNames= new Vector();
		
		JUnifiedBusinessView oldBl = getBusinessView(universe, dataSetCenter.getDataSet().getQueryInfo());
		
		// Only the first row of bindInfo is read. Each entry is a mapping name, and every entry
		// adds the display names of all BL nodes that match it, so one node can appear more than
		// once.
		for(int i = 0; i < bindInfo[0].length; i++){
			Vector names = getBlDisplayNamesOfMapping(universe, dataSetCenter.getDataSet(), oldBl, bindInfo[0][i]);
			blColNames.addAll(names);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,	"End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), " +
					"return: " + blColNames);
		}

		return (String[])blColNames.toArray(new String[0]);
	}

	private Vector getBlDisplayNamesOfMapping(JetUUniverse universe, DataSet dataSet, 
			JUnifiedBusinessView oldBl, String mappingName) {
		Vector result = new Vector();
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
	
		/* 1.Filter according usable mapping */
		Vector mappings = getUsableMappings(universe, dataSet, oldBl, true);
		// The contains check is case-sensitive, while the node match below ignores case. A mapping
		// with nothing found gives an empty vector, never null.
		if (mappings.contains(mappingName)) {
			Vector allNodes = dsLogic.getAllBlNodes(universe, oldBl);
			for (int i = 0; i < allNodes.size(); i++) {
				DataElementInfo dimInfo = (DataElementInfo) allNodes.elementAt(i);
				if (dimInfo.getRefMappingName().equalsIgnoreCase(mappingName)) {
					result.add(dimInfo.getQualifyDisplayName());
				}
			}
		}
		return result;
	}

	/*Get the usable mappings: db fields, parameters and formulas of kind 104. */
	private Vector getUsableMappings(JetUUniverse universe, DataSet dataSet, JUnifiedBusinessView oldBl, boolean useBl) {
		Vector mappings = new Vector();/* dimensions + params + flds  usable mppings*/
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();

		Vector names = new Vector();
		if(useBl){
			Vector allNodes = dsLogic.getAllBlNodes(universe, oldBl);
			for (int i = 0; i < allNodes.size(); i++) {
				DataElementInfo dataElemInfo = (DataElementInfo)allNodes.elementAt(i);
				names.add(dataElemInfo.getRefMappingName());
			}
		}else{
			names = dsLogic.getResourceNames(universe, dataSet, dataSet.getMappingListType(), 
			true);	
		}

		/* 2.Use mappings filter usable mapping */
		QueryInfo asQueryInfo = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe);
		// The query info keeps only the data source and query name of the available query; the
		// other fields are empty or zero when the names are classified.
		QueryInfoImpl dummyQueryInfo = new QueryInfoImpl("", asQueryInfo.getDatasourceName(), 
				asQueryInfo.getQueryName(), "", 0);
		Hashtable mappingsHashtable = ResourceTool.classfyResourceNames(universe, dummyQueryInfo, names);
		
		// The usable mappings are appended as db fields, then parameters, then formulas of kind
		// 104. A category missing from the table adds nothing.
		Vector tempMappings = (Vector) mappingsHashtable.get("dbfield");
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}

		tempMappings = (Vector) mappingsHashtable.get("parameter");
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}
	
		tempMappings = (Vector) mappingsHashtable.get("formula");
		// Only the formula names are classified a second time. Formulas of any kind other than 104
		// are left out.
		Hashtable fmlMappingsHashtable = ResourceTool.classfyFmlNames(universe, dummyQueryInfo, tempMappings);
		tempMappings = (Vector) fmlMappingsHashtable.get(new Integer(104));
		for (int i = 0; tempMappings != null && i < tempMappings.size(); i++) {
			mappings.add(tempMappings.elementAt(i));
		}	  
		return mappings;
	}

	/**
	 * @see DesignService#getPhysicalRootGroup(String, String, String, String)
	 */
	public BrowseInfo[] getPhysicalRootGroup(String reportSetId,
			String reportName, String examineText, String instNameInSection) {
		
		   return null;
		
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#getLogicRootGroup(String, String, String, String, int)
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup(String reportSetId, String reportName,
			String examineText, String instNameInSection, int format) 
			throws JRScheduleException {
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,  "DesignService.getLogicRootGroup()..., rptSetId: " 
					+ reportSetId + " rptName: " + reportName 
					+ " sectionName: " + instNameInSection);
		}
		
		/*1. Get Report View Engine through reportset cache and re-examine report*/
		ReportViewCenter reportViewCenter = getCurrentViewCenter(reportSetId, reportName);

		ReportViewCenter filterReportViewCenter = continueRunForFilterControl(reportViewCenter, examineText);
		JReportEngine reportViewEngine = filterReportViewCenter.getReportViewEngine();

		/*2. Get IDataContainer*/
		IDataContainer iDataContainer = (IDataContainer)reportViewEngine.getReport().
		nameToObject(instNameInSection);
		
		Vector infos = new Vector();		
		// The group is read through the engine of the base view center. The container comes from
		// the filtered view's report.
		Group group = reportViewCenter.getReportViewEngine().getCommunicator().getGroup(iDataContainer, format);
		infos.addElement(new BrowseInfo(group.getGroupModel().getGroupIndex(), 
				group.getGroupByName(), group.getBranchIdx(), getIndexPath(group), 
				group.getGroupValue()));		
		Vector siblings = group.getSiblings();
		if(siblings != null){
			for(int i=0; i<siblings.size(); i++){
				Group sibling = (Group) siblings.elementAt(i);
				infos.addElement(new BrowseInfo(sibling.getGroupModel().getGroupIndex(),
						sibling.getGroupByName(), sibling.getBranchIdx(), 
						getIndexPath(sibling), sibling.getGroupValue()));
			}
		}
		
		BrowseInfo[] returnVal = 
			(BrowseInfo[]) infos.toArray(new BrowseInfo[infos.size()]);
		if(JRLog.isTrace(6)){
			JRLog.trace(6,  "End of DesignService.getLogicRootGroup()..., return: " 
					+ Tools.toString(returnVal));
		}
	
		return returnVal;
	}

	/**
	 * Walks from the group up to the root, inserting at index 0, so both rows run root first. Row
	 * 0 holds branch indexes and row 1 holds group numbers. For a leaf with branch 1 under branch
	 * 2 under root branch 0, row 0 is [0, 2, 1].
	 */
	private int[][] getIndexPath(Group group){
		IntVector groupTreeIndexVect = new IntVector();
		IntVector groupIndexes = new IntVector();

		for(Group cGroup = group; cGroup!=null; cGroup = cGroup.getParent()){
			groupTreeIndexVect.insertElementAt(cGroup.getBranchIdx(), 0);
			groupIndexes.insertElementAt(cGroup.groupNumber(), 0);
		}
		
		int[][] groupIndex = new int[2][];
		groupIndex[0] = new int[groupTreeIndexVect.size()];
		groupIndex[1] = new int[groupTreeIndexVect.size()];
		for(int i=0; i<groupTreeIndexVect.size(); i++){
			groupIndex[0][i] = groupTreeIndexVect.elementAt(i);
			groupIndex[1][i] = groupIndexes.elementAt(i);
		}
		return groupIndex;
	}

	/**
	 * @see DesignService#saveRSD(String, boolean, String)
	 */
	@Override
	public void saveRSD(String rptSetId, boolean hasData, String fileName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,  "DesignService.saveRSD()..., rptSetId: " + rptSetId 
					+ " compress: " + hasData + " fileName: " + fileName);
		}
	
		JREngine engine = getJREngine(rptSetId);
		
		if (engine != null) {
			engine.saveRunnableResult(fileName, hasData);	
		}else{
			if(JRLog.isTrace(6)){
				JRLog.trace(6,  "End of DesignService.saveRSD(), " +
						"invalid report id: " + rptSetId);
			}
			// An id with no engine throws 250001 after the trace, and nothing is saved.
			throw new JRScheduleException(250001, new String[]{rptSetId}, null);			
		}
		
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}

	private AccessController getAccessController(JRptSetEngine rptSetEngine, JUnifiedBusinessView blModel) throws DSException {
		return rptSetEngine.getAccessController(blModel);
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#goToDetail(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		return goToAction(4, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#goTo(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goTo(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		return goToAction(1, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#goUp(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		return goToAction(2, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
	}

	/**
	 * @see jet.rptservice.api.design.DesignService#goDown(String, String, String, String, int, int[], DbValue[], Properties, EngineErrorListener[])
	 */
	@Override
	public ReportRst goDown(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int instId, int[] groupValue, DbValue[] params,
			Properties props, EngineErrorListener[] engineListeners) {
		return goToAction(3, rptSetId, rptName, engineKeyword,
				sectionName, instId, groupValue, params, props, engineListeners);
	}

	/*Runs a go-to (1), go-up (2), go-down (3) or go-to-detail (4) action on a data container*/
	private ReportRst goToAction(int action, String rptSetId, String rptName, 
			String engineKeyword, String sectionName, int instdId, int[] groupIndexes, 
			DbValue[] paramsValue, Properties props, EngineErrorListener[] engineListeners) {
		
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " + action +  
					" rptSetId: " + rptSetId +" rptName: "+ rptName + 
					" engineKeyword: " + engineKeyword + 
					" compName: " + sectionName + " groupTreeIndex: " + instdId +
					" groupIndexes: " + Tools.toString(groupIndexes) +
					" values: " + Tools.toString(paramsValue) +
					" props: " + props +
					" engineErrListeners: " + Tools.toString(engineListeners));
		}
		
		ReportRst returnVal = null;
		ReportViewCenter reportViewCenter = null;
		ReportViewCenter filterReportViewCenter = null;
		// The id must be in reportSetIds. An unknown id, like a bad set, name or keyword below,
		// returns status 3. Failures after the action is applied return status -1.
		if(rptSetId == null || !reportSetIds.contains(rptSetId)){	
			returnVal = new ReportRst(rptSetId, rptName, null, 3, 
					new JRScheduleException(250001, new String[]{rptSetId}, null), null);
			if(JRLog.isTrace(6)){		
				JRLog.trace(6,"invalid report set id: " + rptSetId);
				JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);
			}
			return returnVal;
		}else{
			try {
				/*1.Get base ReportViewCenter filter ReportViewCenter */
				reportViewCenter = getCurrentViewCenter(rptSetId, rptName);
				filterReportViewCenter =  continueRunForFilterControl(reportViewCenter, engineKeyword);
				
			} catch (JRSInvalidParameterException e) {
				// The caught exception is replaced by one whose only argument is the set id,
				// report name and keyword joined by commas.
				e = new JRSInvalidParameterException(250004, 
						new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
				returnVal = new ReportRst(rptSetId, rptName, null, 
						3, e, this);
				if(JRLog.isTrace(6)){
					JRLog.trace(6, 	"End of DesignService.goToAction(), return: " + returnVal);		
				}
				return returnVal;
			}
			
			
			
			JREngine reportSetEngine = getJREngine(rptSetId);
			JRptSetEngine baseEngine = reportSetEngine.getRptSetEngine();
			baseEngine.getReportSet();
			
			JReportEngine customizedReportEngine = filterReportViewCenter.getReportViewEngine();
			JRptSetEngine rptSetEngine = customizedReportEngine.getRptSetEngine();
			JetRptReportSet reportSet = rptSetEngine.getReportSet();
			
			JetRptObject compInReportView2 = (JetRptObject)filterReportViewCenter.getReportView().
			nameToObject(sectionName);
			IDataContainer dc = ReportTools.getDataContainer(compInReportView2, true);
			
			String[] chlidrenNames = filterReportViewCenter.getChildrenDataContainerNames(dc.getInstName());
			JetRptReportSet actionReportSet = ReportTools.
			createReportSet(reportSet, filterReportViewCenter.getReportView(), dc.getInstName(), chlidrenNames);
			// When the system property saveTemplate is "true", the report set is saved before the
			// action is applied. A second save follows after the run.
			if(System.getProperty("saveTemplate") != null && 
					System.getProperty("saveTemplate").equals("true")){
				String debugName = "reportset_before_gotoaction_" + action + "_";
				saveTemplate(actionReportSet, debugName);	
			}
			
			/*2.Get base component instance name*/
			String baseCompName = null;
			// Only go-to-detail (4) takes the base name straight from the original report view by
			// sectionName. Any action code outside 1 to 4 also takes this branch and is only
			// turned away by the switch default.
			if(action != 1 && action != 3 &&
					action != 2){
				baseCompName = ((JetRptObject)filterReportViewCenter.getOriReportView().nameToObject(sectionName)).getInstName();
			}else{
				try {
					JetRptObject baseComponent = findGroupPanel(filterReportViewCenter, dc, 
							instdId, groupIndexes[groupIndexes.length-1]);
					baseCompName =  baseComponent.getInstName();
				} catch (JRScheduleException e1) {				
					returnVal = new ReportRst(rptSetId, rptName, null, 
							3, e1, this);
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "End of DesignService.goToAction(), return: " + returnVal);
					}
					return returnVal;
				}
			}
			
			/*3.Do action against report*/
			boolean refreshFvAll = false;
			switch(action){
			case 1:
				ReportTools.doGoTo(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = false;
				break;
			case 2:
				ReportTools.doGoUp(actionReportSet.getCurReport(), baseCompName);
				refreshFvAll = true;
				break;
			case 3:
		    	ReportTools.doGoDown(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = true;
				break;
			case 4:
		    	ReportTools.doGoToDetail(actionReportSet.getCurReport(), baseCompName);	
				refreshFvAll = true;
				break;
			default:
				// An action code outside 1 to 4 returns status -1 with error 250033, and nothing
				// is run.
				JRScheduleException e = new JRScheduleException(250033);
				returnVal = new ReportRst(rptSetId, rptName, null,	-1, e, null);
				if(JRLog.isTrace(6)){
					JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);	
				}
				return returnVal;
			}
			
			/*4.Get the action's result set and run report*/		
			EngineProperties rptSetEngineProperties = reportSetEngine.getEngineProperties();

			/*Get data result set*/
			ResultSet rs = null;
			try {
				DataHelper dataHelper = new DataHelper(rptSetEngine); 
				rs = dataHelper.getGoToActionResultSet(filterReportViewCenter.getRptCenter().getRptName(), filterReportViewCenter.getViewName(), 
						dc.getInstName(), instdId, groupIndexes, paramsValue, refreshFvAll);
			} 
			catch (DSException e) {
				// Each failure while fetching the result set returns status -1 and stops before a
				// new engine is built.
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRStopEngineException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			}
			
			/*Run report engine with temp report set*/
			JREngine oneTimeRunReportEngine = new JREngine(rptSetEngineProperties);

			/*Generate the data container action results*/
			try {
				initOneTimeEngine(oneTimeRunReportEngine, 
						baseEngine, actionReportSet, rptName, 
						reportViewCenter.getViewName(), 
						rs, engineListeners, 
						filterReportViewCenter.getReportViewEngine(), dc.getInstName(), instdId);
			} 
			catch (DSException e) {
				// Each failure while building the action results returns status -1, and runReport
				// is never called.
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			} catch (JRStopEngineException e) {
				return new ReportRst(rptSetId, rptName, null,	-1, e, null);
			}
			
			oneTimeRunReportEngine.runReport(false);

			// Failures of runReport are read back through getThreadError. In that case the report
			// name in the result is null and no new id is cached.
			Throwable threadError = oneTimeRunReportEngine.getThreadError();
			if (threadError != null) {
				Tools.logTrace(5, "run report failed.");
				Tools.logTrace(5,threadError);
				return new ReportRst(rptSetId, null, null,	-1, threadError, null);
			}

			String newActionReportSetId = getReportId();
			// The one-time engine is cached under a new id in the same table that getValueList
			// reads, so later calls can address the action result by that id.
			engines.put(newActionReportSetId, oneTimeRunReportEngine);
			String[] rptSetAndViewIds = ReportTools.getCurrentReportName(actionReportSet);
			String newActionReportSetName = rptSetAndViewIds[0];
			String newActionReportName = rptSetAndViewIds[1];
			
			String[] strs = new String[]{newActionReportSetName};
			Vector[] vInfos = new Vector[]{new Vector()};
			vInfos[0].addElement(newActionReportName);
			
			JRptSetEngine actionRptSetEngine = oneTimeRunReportEngine.getRptSetEngine();

			returnVal = getReportRst(newActionReportSetId, newActionReportSetName, newActionReportName);

			regenerateDrillPathInfo(actionRptSetEngine, strs, vInfos);
			// waitEngineFinished runs only when the engine is neither a DHTML pipeline nor an
			// on-demand report. regenerateDrillPathInfo above runs in every case.
			if(!actionRptSetEngine.isDhtmlPipeline() && 
					!actionRptSetEngine.isOnDemandReport()){
				waitEngineFinished(actionRptSetEngine, strs, vInfos);
			}

			if(JRLog.isTrace(6)){
				JRLog.trace(6,	"End of DesignService.goToAction(), return: " + returnVal);	
			}

			if(System.getProperty("saveTemplate") != null && 
					System.getProperty("saveTemplate").equals("true")){
				String debugName = "reportset_gotoaction_" + action;
				VersionTools.saveTemplate(actionReportSet, debugName);
			}
			return returnVal;
		}
	}

	private JetRptGroupPanel findGroupPanel(ReportViewCenter center, IDataContainer container, int treeIndex, int groupIndex) throws JRScheduleException {
		JReportEngine engine = center.getReportViewEngine();
		Group root = null;
		GroupModel groupModel = null;
		try {
			root = DataHelper.getGroupTree(engine, container, treeIndex);
		} catch (JRScheduleException e) {
			throw new JRSInvalidParameterException(250004, new String[] {"0"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250004, new String[] {"0"}, e);
		}
		
		if (root != null)
			groupModel = root.getGroupModel();
		else if (JRLog.isTrace(5)) 
			JRLog.trace(5, "root == null."); 
		
		if (groupModel == null)
			throw new JRSInvalidParameterException(250004, new String[] {"0"}, null);

		while (groupModel != null && groupModel.getGroupIndex() != groupIndex)
			groupModel = groupModel.nextToMe();
		
		if (groupModel == null)
			throw new JRSInvalidParameterException(250004, new String[] {String.valueOf(groupIndex)}, null);
			
		JetRptGroupPanel panel = (JetRptGroupPanel) groupModel.getModelCreater();
		JetRptGroupPanel ret = (JetRptGroupPanel) center.getOriReportView().nameToObject(panel.getInstName());

		if (ret == null) 
			throw new JRSInvalidParameterException(250004, new String[] {String.valueOf(groupIndex)}, null);
		return ret;
	}

	private void initOneTimeEngine(JREngine engine, JRptSetEngine rptSetEngine, JetRptReportSet set, String rptName, String keyword, ResultSet userResultSet, EngineErrorListener[] engineErrorListeners, JReportEngine rptEngine, String dataContainerName, int chooseGroupLevel) throws DSException, JRScheduleException, JRStopEngineException {
		engine.setCatalogBean(null);
		engine.setReportSet(set);
		
		PrincipalAttributes principalAttributes = rptSetEngine.getCataLogAttributes();
		engine.setDataService(rptSetEngine.getCatalogKey(), (JetUUniverse) principalAttributes.getPrincipal(), rptSetEngine.getDataService());
		
		engine.setUnvAttributes(principalAttributes.getAttributes());
		engine.setAllowFFP(rptSetEngine.isAllowFFP());
		engine.setLimitedRecNum(rptSetEngine.getLimitedRecNum());
		engine.setSecurityContext(rptSetEngine.getSecurityContext());
		engine.setEngineStableSecurityData(rptSetEngine.getSecurityData());
		engine.setPriority(rptSetEngine.getPriority());
		engine.setSingleThread(rptSetEngine.isSingleThread());
		engine.setLocale(rptSetEngine.getLocale());
		engine.setEncoding(rptSetEngine.getEncoding());
		engine.setConvertEncoding(rptSetEngine.getFromEncoding(), rptSetEngine.getToEncoding());
		engine.setTimeZone(rptSetEngine.getTimeZone());
		engine.setClientName(rptSetEngine.getClientName());
		engine.setServerInfo(rptSetEngine.getServerInfo());
		
		for (int i = 0; engineErrorListeners != null && i < engineErrorListeners.length; i++) 
			engine.addEngineListener(engineErrorListeners[i]);
		
		RuntimeInfoAgent runtimeInfo = rptSetEngine.getRuntimeInfo(rptName, keyword);
		if (runtimeInfo != null) {
			RuntimeInfo newRuntimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			newRuntimeInfo.setHighPrecision(runtimeInfo.isHighPrecision());
			engine.setRuntimeInfo(newRuntimeInfo);
		}
		
		engine.setDHTML(true);
		engine.setIsDHtmlPipe(rptSetEngine.isDhtmlPipeline());
		engine.setDhtmlInteract(true);
		engine.setOnDemandReport(rptSetEngine.isOnDemandReport());

		engine.setUserName(rptSetEngine.getUserName());		
		engine.setUserResultSet(userResultSet);
		engine.setEngineType(3);
		engine.setSortMemorySize(rptSetEngine.getSortMemorySize());

		Map paramVals = rptSetEngine.getValidParamValues();
		Map goToParamVals = new HashMap();
		if (paramVals != null)
			goToParamVals.putAll(paramVals);
		paramVals = getGoToParamValues(rptEngine, dataContainerName, chooseGroupLevel);
		if (paramVals != null)
			goToParamVals.putAll(paramVals);
		if (!goToParamVals.isEmpty())
			engine.setParamValueDescs(goToParamVals);
		
		NLSApplyParam nlsApplyParam = rptSetEngine.getNLSParam();
		if(nlsApplyParam != null){
			engine.setNLSApplyParamInfo(nlsApplyParam);
		}
		
	}

	public Map getGoToParamValues(JReportEngine rptEngine, String dataContainerName, int chooseGroupLevel) throws DSException, JRScheduleException, JRStopEngineException {
		JetRptReport rpt = rptEngine.getReport();
		IDataContainer ibasedObject = (IDataContainer) rpt.nameToObject(dataContainerName);
		JGroupQuery groupQuery = DataHelper.getGroupQuery(rptEngine, ibasedObject, chooseGroupLevel);
		ParamDesc[] paramDesc = null;
		Map paramDescMap = null;
		if (groupQuery != null) {
			ParameterValueList params = groupQuery.getParameterValues();
			if (params != null)
				paramDesc = params.getParameterDescriptions();
			
			if (paramDesc != null && paramDesc.length > 0) {
				paramDescMap = new HashMap();
				Locale locale = rptEngine.getRptSetEngine().getLocale();
				for (int i = 0; i < paramDesc.length; i++) {
					String[] paramar = null;
					DbValue value = paramDesc[i].getValue();

					if (!paramDesc[i].isMultipleValue()) {
						//单值
						String v = paramDesc[i].getDisplayValue(value, locale);
						if (!"".equals(v))
							paramar = new String[] { v };
					} else {
						//多值
						if (paramDesc[i].isAllSelected())
							paramar = new String[] { "\u0007" };
						else {
							if (value != null) 
								paramar = paramDesc[i].getMultiDisplayValue((fArray) value, locale);
						}
					}
					if (paramar != null && paramar.length > 0) {
						ParameterValueDescImpl parameterValueDesc = new ParameterValueDescImpl(paramar);
						paramDescMap.put(paramDesc[i].getName().toUpperCase(), parameterValueDesc);
					}
				}
			}
		}
		return paramDescMap != null && !paramDescMap.isEmpty() ? paramDescMap: null;
	}

	@Override
	public void setSortMemorySize(String rptSetId, int sortMemorySize) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) 	
			JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., " + "rptSetId: " + rptSetId + " size: " + sortMemorySize);

		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) 
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		rptSetEngine.setSortMemorySize(sortMemorySize);
		Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
	}

	@Override
	public QueryCategory getQueryCategory(String rptSetId, String dataSourceName, String queryName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., " + "rptSetId: " + rptSetId + " dataSourceName: " + dataSourceName + " queryName: " + queryName);		
		JREngine engine = (JREngine) engines.get(rptSetId);
		if (engine == null) 
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		if (rptSetEngine == null)
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		QueryCategory qc = new QueryCategory(rptSetEngine.getUniverse(), dataSourceName, queryName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + qc);
		return qc;
	}

	/**
	 * Get all the data container names in the report.
	 * 
	 * @param rptSetId reportset唯一id
	 * @param rptName report的名臣（reportset下report对象的唯一性名字）
	 * @param engineKeyword
	 * 
	 * @return data container 名称数组
	 * @throws JRScheduleException
	 */
	@Override
	public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		String[] names = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword).getAllDataContainerNames();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names);
		return names;
	}

	@Override
	public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		ReportViewCenter center = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);	
		JetRptReport rptView = center.getReportView();
		JetRptField obj = (JetRptField) rptView.nameToObject(fieldName);
		Vector conditionalFormats = new Vector();
		try {
			conditionalFormats = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(obj);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + conditionalFormats);
		return conditionalFormats;
	}

	/**
	 * @param rptSetId reportset唯一id
	 * @param rptName report的名臣（reportset下report对象的唯一性名字）
	 * @param engineKeyword
	 * @param tagData
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKeyword, String tagData) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		
		ReportViewCenter center = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
		
		JetRptReport rptView = center.getReportView();
		JetUUniverse universe = getUniverse(center);
		JetRptField obj = (JetRptField) rptView.nameToObject(tagData);
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

		IDataContainer dataContainer = dataContainerLogic.getBindDataContainer(obj);
		if (dataContainer == null || (!(dataContainer instanceof IDataContainer)))
			throw new JRSInvalidParameterException(250004, new String[] {tagData}, null);

		DataSet dataSet = dataContainerLogic.getUsedDataSet(dataContainer);
		
		//table
		if (dataContainer instanceof JetRptNewTable) {
			dataContainerLogic = ObjectLogicFactory.getTableLogic();
		} else if (dataContainer instanceof JetRptCTCrossTab) {
			dataContainerLogic = ObjectLogicFactory.getCrosstabLogic();
		} else if (dataContainer instanceof JetRptSectionObject) {
			dataContainerLogic = ObjectLogicFactory.getSectionObjectLogic();
		}
		
		boolean fromBl = true;
		if (dataSet == null)
			fromBl = false;
		else
			fromBl = dataSet.fromBl();
		
		List listNames = dataContainerLogic.getAvailableRscListForConditionFM(universe, obj, fromBl);
		Vector vall = new Vector();
		DisplayName dis = null;
		if (dataContainer instanceof JetRptCTCrossTab) {
			// entries come in pairs: measure name, then condition string
			for (int i = 0; i < listNames.size(); i++) {
				dis = createConditionDisplayName(universe, center, dataSet, dataContainer, (String)listNames.get(i+1), (String)listNames.get(i), fromBl);
				if (dis != null) {
					vall.add(dis);
				}
				i++;
			}
		} else {
			for (int i = 0; i < listNames.size(); i++) {
				dis = createDisplayName(universe, dataSet, dataContainer, (String)listNames.get(i), fromBl, center, null);
				if (dis != null) {
					vall.add(dis);
				}
			}
			dis = createSystemFieldDisplayName(1);
			copyQueryInfo(universe, dataSet, dis);
			vall.add(dis);
			dis = createSystemFieldDisplayName(12);
			vall.add(dis);
			copyQueryInfo(universe, dataSet, dis);			
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + vall);		
		DisplayName aa[] = new DisplayName[] {};
		return (DisplayName[]) vall.toArray(aa);
	}

	private DisplayName createConditionDisplayName(JetUUniverse universe, ReportViewCenter center, DataSet dataset, IDataContainer dataContainer, String conditionstr, String measureName, boolean fromBl) throws JRScheduleException {
		DisplayName parameter = createDisplayName(universe, dataset, dataContainer, measureName, fromBl, center, null);
		if (parameter != null) 
			parameter.setCFStr(conditionstr);
		return parameter;
	}

	private DisplayName createSystemFieldDisplayName(int filedType) {
		DisplayName parameter = new DisplayName();
		parameter.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setNameType(9);		
		parameter.setSpecialFieldType(filedType);
		DbColDesc dbColDesc = null;
		try {
			dbColDesc = JetRptSystemField.getColDescForType(filedType);
		} catch (JRUnSupportedSpecialTypeException e) {
		}
		if (dbColDesc != null)
			parameter.setSqlType(dbColDesc.getSqlType());

		return parameter;
	}

	/**
	 * 获取报表中定义的所有 On-the-Fly 的公式
	 * 
	 * @param rptSetId reportservice 下 reportset 的 id
	 * @param scope on-the-fly resource scope 包含 report 的名字
	 * 
	 * @return 根据 scope 返回本身的 on-the-fly 公式
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);		
		
		ReportViewCenter center = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport rptView = center.getReportView();
		JetUUniverse universe = getUniverse(center);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		//所有的database信息
		String[] rscInfo = getResourceInfo(scope);
		Scope reportScope = new Scope(rptView, universe, rscInfo[0], rscInfo[1], rscInfo[2], Integer.parseInt(rscInfo[3]));
		
		List allMeasureList = logic.getJetRptFlyFormulaList(reportScope);		
		List allFormulaAndMeasures = new ArrayList();
		for (Iterator iter = allMeasureList.iterator(); iter.hasNext();) {
			JetRptAbstractFormula formulaAndMeasure = (JetRptAbstractFormula)iter.next();
			if (!(formulaAndMeasure instanceof JetRptFlyFormula))
				continue;		
			allFormulaAndMeasures.add(createFormulaDisplayName((JetRptFlyFormula)formulaAndMeasure, reportScope));
		}
		DisplayName[] displayNames_ = (DisplayName[]) allFormulaAndMeasures.toArray(new DisplayName[0]);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + displayNames_);
		return displayNames_;
	}

	/**
	 * 加载可以用于 placeholder 上的 on-the-fly 公式
	 * 
	 * @param rptSetId reportservice 下 reportset 的 id
	 * @param scope on-the-fly resource scope 包含 report 的名字
	 * @param objName 该方法返回数据会基于该 placeObject 具体的 placeholder 而变化 
	 * @param phName ph的名字, PlaceObject 可以有多个 placeholder 
	 * 
	 * @return 可以用于该 placeholder 的 on-the-fly formula
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope, String objName,	String phName) throws JRScheduleException {
		if (JRLog.isTrace(6))	
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., " + "rptSetId: " + rptSetId + " scope: " + scope +  " objName: " + objName + "propName: " + phName);
		
		ReportViewCenter center = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport rptView = center.getOriReportView();
		JReportEngine engine = center.getReportViewEngine();
		JetUUniverse universe = getUniverse(center);
		JetRptObject placeObject = (JetRptObject) rptView.nameToObject(objName);
		
		JetProperty proper = placeObject.nameToProperty(phName);
		int ph = ObjectLogicFactory.getDataContainerLogic().getDataControlType(placeObject, phName);
		DataSet ds = ReportTools.getDataSet(placeObject);
		
		//获取所有的database信息
		String[] rscInfo = getResourceInfo(scope);
		if (ph == 0) {			
			ds = ReportTools.getDataSet((JetRptObject) placeObject.getParent());
			if (ds != null) {
				rscInfo[0] = ds.getDataSourceName();
				rscInfo[1] = ds.getQueryName();			
				JUnifiedBusinessView businessView = getBusinessView(universe, ds.getQueryInfo());
				if (businessView != null)
					rscInfo[2] = businessView.getDisplayName();				
			}
		}			
		if (ds == null)
			return new DisplayName[] { };
		
		//only can be used for special type of columns
		int[] channelTypes = proper.getMatchingSqlType();
		
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope reportScope = new Scope(rptView, universe, rscInfo[0], rscInfo[1], rscInfo[2], Integer.parseInt(rscInfo[3]));
		
		List allMeasureList = logic.getJetRptFlyFormulaList(reportScope);
		Vector filterOnObject = new Vector(0);
		
		for (Iterator iter = allMeasureList.iterator(); iter.hasNext();) {
			JetRptAbstractFormula formulaAndMeasure = (JetRptAbstractFormula) iter.next();
			if (!(formulaAndMeasure instanceof JetRptFlyFormula))
				continue;
			
			JetRptFlyFormula onTheFlyFormula = (JetRptFlyFormula)formulaAndMeasure;
			JetUFormula formula = onTheFlyFormula.getJetUFormula();
			if (!isFormulaUsable(engine, placeObject, universe, rscInfo[0], rscInfo[1], formula))
				continue;
			
			int colType = formula.getColDesc().getSqlType();
			boolean sameType = false;
			for (int i = 0; i < channelTypes.length; i++) {
				if (channelTypes[i] ==  colType) {
					sameType =  true;
					break;
				}
			}
			
			if (!sameType) 
				continue;
			
			filterOnObject.add(createFormulaDisplayName((JetRptFlyFormula)formulaAndMeasure, reportScope));
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + filterOnObject);
		return (DisplayName[]) filterOnObject.toArray(new DisplayName[0]);
	}

	private DisplayName createFormulaDisplayName(JetRptFlyFormula formula, Scope reportScope){
		if (formula == null) 
			return null;
		
		DisplayName formulas = new DisplayName();		
		fillFormulaDisplayName(formula, formulas, reportScope);
		return formulas;
	}

	private void fillFormulaDisplayName(JetRptFlyFormula formula, DisplayName formulas, Scope reportScope) {
		if (formula == null) 
			return;
		
		formulas.setBlColumnName(formula.getQualifiedDisplayName());
		formulas.setBlDisplayName(formula.getDisplayName());
		formulas.setFmlExp(formula.getFormulaExpression());
		formulas.setNameType(6);		
		formulas.setQueryInfo(reportScope.getQueryInfo());
		formulas.setSqlType(formula.getJetUFormula().getSqlType());
		formulas.setCanBeUsedInDynamicMeasure(reportScope.isReferenceDynamicResource(formula));
		formulas.setMappingName(formula.getRefMappingName());
	}

	private DisplayName createMeasureDisplayName(JetRptFlyMeasure measure, Scope scope) {
		if (measure == null)
			return null;
		
		DisplayName name = new DisplayName();
		fillMeasureDisplayName(measure, name, scope);
		return name;
		
	}

	private void fillMeasureDisplayName(JetRptFlyMeasure measure, DisplayName name, Scope scope) {
		if (measure == null)
			return;
		
		name.setBlColumnName(measure.getQualifiedDisplayName());
		name.setBlDisplayName(measure.getDisplayName());
		name.setBasedQualifiedDispName(measure.getBasedFieldName());
		name.setAggFunc(measure.getAggFunction());
		name.setNameType(7);		
		name.setQueryInfo(scope.getQueryInfo());
		name.setMappingName(measure.getRefMappingName());
	}

	private Vector entries = new Vector<>();

	@Override
	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId +  " scope: " + scope);
		}
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		Scope curScope = createScope(reportCenter.getReportView(), 
				                           getUniverse(reportCenter), scope);

		List flyMeasureList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyMeasureList(curScope);
		// There is one display name per measure, in list order. The base SQL type comes from the
		// resource entity the measure is built on, and the SQL type is what the aggregate function
		// produces from that base type.
		DisplayName[] displayNames = new DisplayName[flyMeasureList.size()];
		for(int i = 0; i < flyMeasureList.size(); i++) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure)flyMeasureList.get(i);			
			displayNames[i] = createMeasureDisplayName(measure, curScope);
			
			JetUResourceEntity ue = resolveResourceEntity(curScope, measure);
			displayNames[i].setBaseSqlType(ue.getColDesc().getSqlType());
			displayNames[i].setSqlType(ObjectLogicFactory.getDataSetLogic()
					.getFuncSqlType(measure.getAggFunction(), displayNames[i].getBaseSqlType()));	
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + displayNames);
		}
		return displayNames;
	}

	@Override
	public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String resourceName) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resourceName);
		}
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, scope.getReportName());	
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport oriReport = reportCenter.getReportView();
		JetUUniverse uni = getUniverse(reportCenter);
		Scope curScope = createScope(oriReport, uni, scope);
		
		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		// The lookup uses the filtered view's scope (getReportView), whereas the add methods start
		// from the original report.
		BLNode node = formulaLogic.getBLNode(curScope, resourceName);
		if (node == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { resourceName }, null);
		}
		
		// Deletion is refused if the report itself uses the resource, or if another on-the-fly
		// formula or measure refers to it.
		if (isUsedByReport(uni, oriReport,node.getQualifyDisplayName(), true) || isReferencedByOtherResource(curScope, node)) {
			throw new JRScheduleException(250034,
					new String[] { node.getQualifyDisplayName() }, null);
		}

		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();
		
		// The formula and measure deletions are kept separate. Any node that is not a
		// JetRptFlyFormula is handled as a measure.
		if (node instanceof JetRptFlyFormula) {
			formulaLogic.delOnTheFlyFormula(curScope, resourceName, store);
		} else {
			formulaLogic.delOnTheFlyMeasure(curScope, resourceName, store);
		}
		
		// Reached only after the delete returned without throwing; a failed check or delete above
		// leaves the undo history untouched.
		clearReportUndoStack(rptSetId, scope.getReportName());
		
		return node;
	}

	@Override
	public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String resourceName) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + resourceName);
		}
		
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport origReport = reportCenter.getReportView();
		JetUUniverse uni = getUniverse(reportCenter);
		Scope curScope = createScope(origReport, uni, scope);
		
		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode node = formulaLogic.getBLNode(curScope, resourceName);
		if (node == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { resourceName }, null);
		}
		
		// Uses the same two checks that block removeFlyResource, without changing anything.
		if (isUsedByReport(uni, origReport,node.getQualifyDisplayName(), true) || isReferencedByOtherResource(curScope, node)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns whether the on-the-fly parameter is used by the report.
	 */
	@Override
	public boolean isUsedFlyParameter(String rptSetId, FlyResourceScope scope, String paramName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.isUsedFlyParameter()..., rptSetId: " + rptSetId + " scope: " + scope + " paramName: " + paramName);
		}
		ReportViewCenter reportCenter = getCurrentViewCenter(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport origReport = reportCenter.getReportView();
		JetUUniverse uni = getUniverse(reportCenter);

		// An unknown parameter name is rejected as an invalid parameter rather than reported as
		// unused.
		if (createScope(origReport, uni, scope).getResourceEntity(paramName, false) == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { paramName }, null);
		}

		boolean result = ObjectLogicFactory.getOnTheFlyParameterLogic().isUsed(uni, origReport, paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.isUsedFlyParameter()..., return: " + result);
		}
		return result;
	}

	/**
	 * The last argument tells the usage check that the resource is an on-the-fly resource.
	 */
	private boolean isUsedByReport(JetUUniverse uni, JetRptReport origRpt, String resource, boolean onTheFlyRes){
		return ResourceTool.isUsedByReport(uni, origRpt, resource, onTheFlyRes);
	}

	/**
	 * Reports whether another on-the-fly resource depends on this node. Only formulas are checked;
	 * a measure node always yields false.
	 */
	private boolean isReferencedByOtherResource(Scope scope, BLNode node){
		String mappingName = "";
		
		if (node instanceof JetRptFlyFormula) {
			mappingName = ((JetRptFlyFormula)node).getMappingName();
			
			OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory
			.getOnTheFlyFormulaMeasureLogic();
			List flyFormulas = formulaLogic.getJetRptFlyFormulaList(scope);
			List flyMeasures = formulaLogic.getJetRptFlyMeasureList(scope);
			Iterator it = flyFormulas.iterator();
			while (it.hasNext()) {
				JetRptAbstractFormula formula = (JetRptAbstractFormula) it.next();	
				// The node itself is skipped, or every formula would count as referencing itself.
				if (!formula.equals(node)) {
					String expression = String.valueOf(formula.getJetUFormula().formulainfo.refFormula);					
					// This is a substring test against the upper-cased mapping name in the other
					// formula's referenced text, not a whole-token match.
					if (expression.contains(mappingName.toUpperCase())) {
						return true;
					}
				}
			}
			for (int i = 0; i < flyMeasures.size(); i++) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) flyMeasures.get(i);
				// Measures match on their referenced mapping name, ignoring case.
				if (measure.getRefMappingName().equalsIgnoreCase(mappingName)) {
					return true;
				}
			}
		}
		return false;

	}

	@Override
	public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info)
			throws JRScheduleException, JRException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope
						+ "info: " + info);
		}
		ReportViewCenter reportCenter = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope
				.getKeyword());

		JetRptReport origReport = reportCenter.getOriReportView();
		JetUUniverse uni = getUniverse(reportCenter);

		Scope curScope = createScope(origReport, uni, scope);
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptAbstractFormula node = formulaLogic.addOnTheFlyFormula(curScope, info.getDisplayName(), info
				.getExpression(), info.getRoleType(), store);

		if (!(node instanceof JetRptFlyFormula)) {
			throw new JRScheduleException(250039, new String[] { info
					.getDisplayName() }, null);
		}

		JetRptFlyFormula curNode = (JetRptFlyFormula) node;

		JetRptReport rptView = reportCenter.getReportView();

		// When the filtered view is a distinct report object (identity, not equals), the same
		// formula is added to it as well, so the original report and the view both carry it.
		if (!(rptView == origReport)) {
			curScope = createScope(rptView, uni, scope);
			node = formulaLogic.addOnTheFlyFormula(curScope, info.getDisplayName(), info.getExpression(), info
					.getRoleType(), store);
			if (!(node instanceof JetRptFlyFormula)) {
				throw new JRScheduleException(250039, new String[] { info
						.getDisplayName() }, null);
			}

		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: " + curNode);
		}
		// curNode comes from the original report's add, while curScope is the view's scope
		// whenever a separate view exists.
		return createFormulaDisplayName(curNode, curScope);
	}

	@Override
	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope
						+ "info: " + info);
		}
		ReportViewCenter reportCenter = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope
				.getKeyword());
		
		JetRptReport origReport = reportCenter.getOriReportView();
		JetUUniverse uni = getUniverse(reportCenter);
		
		Scope curScope = createScope(origReport, uni, scope);
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

		JetRptFlyMeasure measure;
		try {
			measure = formulaLogic.addOnTheFlyMeasure(curScope, info.getDisplayName(), info.getBasedResource(), info
					.getFunction(), store);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		JetRptReport rptView = reportCenter.getReportView();

		// Mirrors the add into the filtered view when it is a different object. The result of this
		// second add is not kept; the returned display name is built from the original report's
		// measure.
		if (rptView != origReport) {
			try {
				curScope = createScope(rptView, uni, scope);
				formulaLogic.addOnTheFlyMeasure(curScope, info.getDisplayName(), info.getBasedResource(), info
						.getFunction(), store);
			} catch (DisplayNameAlreadyExistsException e) {
				throw new JRScheduleException(e);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: " + measure);
		}
		return createMeasureDisplayName(measure, curScope);
	}

	@Override
	public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String resourceName, FlyFormulaInfo info,
			DisplayName disBeModify) throws JRScheduleException, JRException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope
					+ "info: " + info);
		}

		ReportViewCenter orgReportViewCenter = getCurrentViewCenter(rptSetId, scope.getReportName());
		
		ReportViewCenter reportCenter = continueRunForFilterControl(orgReportViewCenter, scope.getKeyword());
		JetRptReport rptView = reportCenter.getReportView();
		JetRptReport origReport = reportCenter.getOriReportView();
		
		JetUUniverse uni = getUniverse(reportCenter);
		
		Scope curScope = createScope(rptView, uni, scope);
		// oldScope is null when the view and the original report are the same object, which skips
		// the second modify.
		Scope oldScope = (origReport != rptView) ? createScope(origReport, uni, scope) : null;
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		// The view is modified first and the original report second, the reverse of the add order.
		JetRptAbstractFormula node = formulaLogic.modifyOnTheFlyFormula(curScope, resourceName, info.getDisplayName(), info
				.getExpression(), info.getRoleType(), store);

		if (!(node instanceof JetRptFlyFormula)) {
			throw new JRScheduleException(250039,
					new String[] { resourceName }, null);
		}

		if (oldScope != null) {
			node = formulaLogic.modifyOnTheFlyFormula(oldScope, resourceName, info.getDisplayName(), info.getExpression(),
					info.getRoleType(), store);
			if (!(node instanceof JetRptFlyFormula)) {
				throw new JRScheduleException(250039,
						new String[] { resourceName }, null);
			}
		}

		// When oldScope is set, flyFormula is the node returned for the original report, not the
		// one returned for the view.
		flyFormula = (JetRptFlyFormula) node;

		fillFormulaDisplayName(flyFormula, disBeModify, curScope);

		IDataContainer[] dataContainers = getDataContainersUsing(uni, rptView, flyFormula.getQualifyDisplayName(), true);
		DataSet[] dataSets = getDataSetsOf(dataContainers);

		// If no data set uses the formula, nothing is re-run. The result is built from the
		// unfiltered center's report and view names.
		if (dataSets == null || dataSets.length == 0) {
			ReportRst rst = new ReportRst(rptSetId, orgReportViewCenter.getRptCenter().getRptName(), orgReportViewCenter.getViewName(), 0, null, this);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
			}
			return rst;
		}

		// The engine must be re-initialized before the data sets are backed up and the report is
		// re-run with the changed formula.
		reinitEngine(reportCenter);

		ReportSetCenter rptSetCenter = reportCenter.getRptCenter().getRptSetCenter();
		
		// The backups are taken before the query and parameter steps below, and restoreDataSetCenters
		// receives them.
		BackupDataSetInfo[] backups = backupDataSetCenters(dataSets, rptSetCenter);

		DataSetActionResult dsActionRsts[] = new DataSetActionResult[dataSets.length];
		clearDataSetCenters(dataSets, rptSetCenter);
		
		restoreDataSetCenters(dataSets, backups, rptSetCenter);

		for (int i = 0; i < dataSets.length; i++) {
			dsActionRsts[i] = new DataSetActionResult(dataSets[i].getName(), 3,
					3);
		}

		ActionRst actionRst = new ActionRst(scope.getReportName(),reportCenter.getViewName(), null, dsActionRsts,rptSetCenter.getRptSetEngine().getInfoCenterProvider());
		ReportSetActionResult rsActionRsts = actionRst.getReportSetActionResult();
		Map reportActions = new HashMap();
		// The actions map holds a single entry, keyed by the display name derived from the scope
		// keyword.
		reportActions.put(toEngineKey(scope.getKeyword()),rsActionRsts);
		ScheduleHelper helper = new ScheduleHelper(orgReportViewCenter.getReportViewEngine().getRptSetEngine());
		helper.runReport(scope.getReportName(),reportCenter.getViewName(), reportActions);

		ReportRst rst = new ReportRst(rptSetId, scope.getReportName(), reportCenter.getViewName(), 0, null, this);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: " + rst);
		}
		return rst;
	}

	/**
	 * Collects the distinct, non-null data sets behind the given containers, in first-seen order.
	 * Returns an empty array, never null, when no container resolves to a data set.
	 */
	private DataSet[] getDataSetsOf(IDataContainer[] resources){
		Vector v = new Vector();
		for(int i=0;i<resources.length;i++){			
			DataSet ds = ReportTools.getDataSet((JetObject)resources[i]);
			if(!v.contains(ds)&&ds!=null)v.add(ds);			
		}
		return (DataSet[])v.toArray(new DataSet[0]);
	}

	@Override
	public ReportRst modifyFlyMeasure(String rptSetId,
			FlyResourceScope scope, String resourceName, FlyMeasureInfo info,
			DisplayName disBeModify) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyMeasure()..., rptSetId: "
							+ rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter orgReportViewCenter = getCurrentViewCenter(rptSetId, scope
				.getReportName());

		ReportViewCenter reportCenter = continueRunForFilterControl(
				orgReportViewCenter, scope.getKeyword());
		JetRptReport rptView = reportCenter.getReportView();
		JetRptReport origReport = reportCenter.getOriReportView();
		
		JetUUniverse uni = getUniverse(reportCenter);
		
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory
				.getOnTheFlyFormulaMeasureLogic();
		Scope curScope = createScope(rptView, uni, scope);
		Scope oldScope = (origReport != rptView) ? createScope(origReport, uni, scope) : null;
		
		JetRptFlyMeasure measure;
		try {
			measure = measureLogic.modifyOnTheFlyMeasure(curScope, resourceName,
					info.getDisplayName(), info.getBasedResource(), info
							.getFunction(), store);
			if (oldScope != null){
				measureLogic.modifyOnTheFlyMeasure(oldScope, resourceName,
						info.getDisplayName(), info.getBasedResource(), info
								.getFunction(), store);	
			}
			
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		// Unlike modifyFlyFormula, this step uses the measure returned for the view's scope, since
		// the original report's result is not kept.
		fillMeasureDisplayName(measure, disBeModify, curScope);

		IDataContainer[] dataContainers = getDataContainersUsing(uni, rptView, measure
				.getQualifyDisplayName(), true);
		DataSet[] dataSets = getDataSetsOf(dataContainers);

		// With no dependent data set, the modified measure is returned without re-running the
		// report.
		if (dataSets == null || dataSets.length == 0) {
			ReportRst rst = new ReportRst(rptSetId, orgReportViewCenter
					.getRptCenter().getRptName(), orgReportViewCenter
					.getViewName(), 0, null, this);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: "
								+ rst);
			}
			return rst;
		}

		reinitEngine(reportCenter);

		ReportSetCenter rptSetCenter = reportCenter.getRptCenter()
				.getRptSetCenter();
		
		BackupDataSetInfo[] backups = backupDataSetCenters(dataSets, rptSetCenter);

		DataSetActionResult dsActionRsts[] = new DataSetActionResult[dataSets.length];

		clearDataSetCenters(dataSets, rptSetCenter);
		
		restoreDataSetCenters(dataSets, backups, rptSetCenter);

		for (int i = 0; i < dataSets.length; i++) {
			dsActionRsts[i] = new DataSetActionResult(dataSets[i].getName(),
					3,
					3);
		}

		ActionRst actionRst = new ActionRst(scope.getReportName(),
				reportCenter.getViewName(), null, dsActionRsts, reportCenter
						.getReportViewEngine().getRptSetEngine()
						.getInfoCenterProvider());

		ReportSetActionResult rsActionRsts = actionRst
				.getReportSetActionResult();

		Map reportActions = new HashMap();
		reportActions.put(toEngineKey(scope.getKeyword()), rsActionRsts);

		ScheduleHelper helper = new ScheduleHelper(orgReportViewCenter.getReportViewEngine().getRptSetEngine());
		helper.runReport(scope.getReportName(),
				reportCenter.getViewName(), reportActions);

		ReportRst rst = new ReportRst(rptSetId, scope.getReportName(),
				reportCenter.getViewName(), 0, null, this);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of DesignServiceImpl.modifyFlyMeasure()...,  return: "
							+ rst);
		}
		return rst;
	}

	/**
	 * Re-initializes the report engine for the current view. Browse filters and sort containers
	 * are cleared for the duration of preinit and initRun and put back afterwards, on both the
	 * success path and the preinit failure path.
	 */
	private void reinitEngine(ReportViewCenter reportCenter) throws JRScheduleException {
		JReportEngine engine = reportCenter.getReportViewEngine();
		HashMap browseFilters = reportCenter.getBrowseFilters(); 
		HashMap rptSortContainers = reportCenter.getRptSortContainers();
		
		reportCenter.setBrowseFiters(null);
		reportCenter.setRptSortContainers(null);
		
		try{		
			engine.preinitEngine();
		}catch(EngingPreinitException e){
			reportCenter.setBrowseFiters(browseFilters);
			reportCenter.setRptSortContainers(rptSortContainers);
			
			throw new JRScheduleException(e);
		}
		
		engine.initRun();
		
		reportCenter.setBrowseFiters(browseFilters);
		reportCenter.setRptSortContainers(rptSortContainers);
	}

	/**
	 * Converts the containers that use the resource into an array. An empty result gives a
	 * zero-length array.
	 */
	private IDataContainer[] getDataContainersUsing(JetUUniverse uni,JetRptReport origRpt,String resource,boolean onTheFlyRes){
		return (IDataContainer[])ObjectLogicFactory.getDataContainerLogic()
				.getDataContainersUseResource(uni,origRpt,resource,onTheFlyRes).toArray(new IDataContainer[0]);
	}

    /**
     * Looks up an on-the-fly formula by name in the scope built from the report view and its
     * catalog.
     */
    @Override
    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId, FlyResourceScope scope, String flyFormulaName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyFormulaName);
        FlyFormulaInfo fi = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getUniverse(rvc);
        Scope scope_ = createScope(rv, universe, scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode bln = logic.getBLNode(scope_, flyFormulaName);
        // instanceof is also false for null, so a missing name and a name bound to a measure both
        // end in error 250004.
        if(!(bln instanceof JetRptFlyFormula)){
            throw new JRSInvalidParameterException(250004, new String[]{flyFormulaName}, null);
        }
        JetRptFlyFormula ff = (JetRptFlyFormula)bln;
        fi = new FlyFormulaInfo(ff.getQualifiedDisplayName(), ff.getFormulaExpression(), ff.getRoleType());
        DisplayName dn = createFormulaDisplayName(ff, scope_);
        fi.setFlyFmlNameInfomation(dn);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaInfo()..., "+" return : "+fi);
        return fi;
    }

    /**
     * Same lookup as getFlyFormulaInfo, but the name must resolve to an on-the-fly measure.
     */
    @Override
    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId, FlyResourceScope scope, String flyMeasureName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyMeasureName);
        FlyMeasureInfo fmi = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getUniverse(rvc);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        Scope scope_ = createScope(rv, universe, scope);
        BLNode bln = logic.getBLNode(scope_, flyMeasureName);
        // Rejects a missing name as well as a name bound to a formula, with the same error code as
        // the formula lookup.
        if(!(bln instanceof JetRptFlyMeasure)){
            throw new JRSInvalidParameterException(250004, new String[]{flyMeasureName}, null);
        }
        JetRptFlyMeasure fm = (JetRptFlyMeasure)bln;
        fmi = new FlyMeasureInfo(fm.getBasedFieldName(), fm.getQualifiedDisplayName(), fm.getAggFunction());
        DisplayName dn = createMeasureDisplayName(fm, scope_);
        fmi.setFlyMeasureNameInfomation(dn);
        
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()..., "+" return : "+fmi);
        return fmi;
    }

    /**
     * Returns true when no on-the-fly formula or measure already uses the given display name.
     */
    @Override
    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String flyResourceName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyResourceName);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getUniverse(rvc);
        Scope scope_ = createScope(rv, universe, scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        boolean b = logic.checkOnTheFlyFormulaMeasureDisplayNameExists(scope_, flyResourceName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.checkFlyResourceName()..., "+" return: "+b);
        // The logic reports whether the name is taken, so the result is negated: true means the
        // name is still free.
        return !b;
    }

    /**
     * Returns true or throws; it never returns false. A grammar failure arrives as a
     * JRScheduleException that wraps the parse error.
     */
    @Override
    public boolean checkFlyFormulaSyntax(String rptSetId, 
                               FlyResourceScope scope, 
                               String formulaName,
                               String formulaText) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: "+rptSetId+" scope: "+scope+" expression: "+formulaName);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getUniverse(rvc);
        Scope scope_ = createScope(rv, universe, scope);

        // The grammar check needs the resource store of the engine that owns this report view.
        ResourceStore resourceStore = rvc.getReportViewEngine().getRptSetEngine()
            .getEngineEnv().getResourceStore();
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        
        try {
            logic.checkOnTheFlyFormulaGrammar(scope_, formulaName, formulaText, resourceStore);
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.checkFlyFormulaSyntax()..., "+"  return:  "+true+". ");
        return true;
    }

    private String[] getResourceInfo(FlyResourceScope scope) throws JRScheduleException{
        return ReportTools.getDataPara(scope);
    }

    private Scope createScope(JetRptReport rv, JetUUniverse universe, FlyResourceScope scope) throws JRScheduleException {
        return new Scope(rv, universe, createQueryInfo(universe, scope));
    }

    /**
     * The data source, query and business view names come from what the tool resolves for the
     * scope's business view name; the resource type is taken from the scope unchanged.
     */
    private QueryInfo createQueryInfo(JetUUniverse universe, FlyResourceScope scope){
        ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
        IDataSourceInfo idsi = tool.getDataSourceInfo(universe, scope.getBLName());
        return new QueryInfoImpl("", idsi.getDataSourceName(), idsi.getQueryName(), idsi.getBLName(), scope.getResourceType());
    }

    /**
     * Returns null when the engine holds no buffered parameter values, so callers must handle a
     * null environment.
     */
    @Override
    public ParameterInteractiveModeEnv getParameterInteractiveModeEnv(String rptSetId) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getParameterInteractiveModeEnv()..., rptSetId = "+rptSetId);
        ParameterInteractiveModeEnv res = null;
        JRptSetEngine engine = findRptSetEngine(rptSetId);
        // An unknown report set id is logged and reported as error 250001 instead of returning
        // null.
        if(engine == null){
            JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
            if(JRLog.isError(2))JRLog.error(2, 86017, new String[]{rptSetId}, ex);
            throw ex;
        }
        Hashtable pv = engine.getParamsBuffer();
        if(pv != null && !pv.isEmpty()){
            // Hashtable.clone copies only the table, so the copy and the original share their keys
            // and values; both are passed on.
            Hashtable pvCopy = (Hashtable)pv.clone();
            // Parameters come sorted from the report set logic over the engine's universe.
            List pl = ObjectLogicFactory.getReportSetLogic().getSortParameters(engine.getUniverse(), engine.getReportSet(), null, true);
            res = buildParameterEnv(pvCopy, pv, engine, engine.getReportNames(), pl, null);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getParameterInteractiveModeEnv(), return = "+res);
        return res;
    }

    /**
     * Snapshots the state of the data set center of each given data set.
     */
    private BackupDataSetInfo[] backupDataSetCenters(DataSet[] names, ReportSetCenter rptCenter){
        BackupDataSetInfo[] res = null;
        DataSetCenter dstmp = null;
        // A null array yields null, not an empty array; an empty array yields an empty result.
        if(names != null){
            res = new BackupDataSetInfo[names.length];
            for(int i = 0; i < names.length; i ++){
                // Backups stay in the same order as names, because restoreDataSetCenters reads them
                // back by the same index.
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                res[i] = new BackupDataSetInfo(dstmp);
            }
        }
        return res;
    }

    /**
     * Clears the data set center of each given data set; does nothing for a null or empty array.
     */
    private void clearDataSetCenters(DataSet[] names, ReportSetCenter rptCenter){
        DataSetCenter dstmp = null;
        if(names != null && names.length > 0){
            for(int i = 0; i < names.length; i ++){
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                dstmp.clear();
            }
        }
    }

    /**
     * Refreshes each data set center and restores the query flags saved in the backups.
     */
    private void restoreDataSetCenters(DataSet[] names, BackupDataSetInfo[] backupDS, ReportSetCenter rptCenter){
        DataSetCenter dstmp = null;
        // backupDS must be non-null and hold at least names.length entries in the order of names,
        // as built by backupDataSetCenters.
        if(names != null && names.length > 0){
            JRptSetEngine engine = rptCenter.getRptSetEngine();
            for(int i = 0; i < names.length; i ++){
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                dstmp.refresh(engine.getUniverse());
                // Every report view engine of the set is fetched again for each data set, and each
                // of their centers refreshes this data set center.
                Vector rves = engine.getAllReportViewEngines();
                for(int j = 0; j < rves.size(); j ++){
                    dstmp.refresh(((JReportEngine)rves.get(j)).getReportViewCenter());
                }
                // The saved flags are written after all refresh calls, so they are what remain
                // whatever the refreshes set.
                dstmp.setNeedInitQuery(backupDS[i].needInitRawQuery());
                dstmp.setNeedRefresh(backupDS[i].needRefresh());
                dstmp.setNeedInitCubeQuery(backupDS[i].needInitCubeQuery());
                dstmp.setNeedRefreshCube(backupDS[i].needRefreshCube());
            }
        }
    }

    @Override
    public void setCurrentValues(String rptSetId, String rptName, 
                                 String engineKeyword, 
                                 String currValNames, 
                                 List values) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.setCurrentValues()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" compName: "+currValNames+" values: "+values);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        rvc.setCurrValue(currValNames, values);
        
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.setCurrentValues().");
    }

    /**
     * The catalog comes from the source report's engine while the report set comes from the engine
     * reached through the keyword; the two engines may differ.
     */
    @Override
    public DrillFilterInfo getDrillFilterInfo(String rptSetId, String rptName, 
                                              String engineKeyword, 
                                              String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDrillFilterInfo()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" compName: "+firedValueCtrlName+" values: "+firedValueCtrlName);
        DrillFilterInfo dfi = null;
        ReportViewCenter sourceRVC = getCurrentViewCenter(rptSetId, rptName);
        ReportViewCenter firedRVC = continueRunForFilterControl(sourceRVC, engineKeyword);
        JRptSetEngine sourceReportSetEngine = sourceRVC.getReportViewEngine().getRptSetEngine();
        JRptSetEngine firedReportSetEngine = firedRVC.getReportViewEngine().getRptSetEngine();
        JetUUniverse catalog = sourceReportSetEngine.getUniverse();
        JetRptReportSet firedReportSet = firedReportSetEngine.getReportSet();
        try{
            dfi = ReportTools.getDrillFilterInfo(catalog, firedReportSet, rptName, firedValueCtrlName);
        }catch(ConditionException ex){
            if(JRLog.isTrace(5))JRLog.trace(5, ex);
            if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo().");
            throw new JRScheduleException(ex);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo(), return: "+"\n"+dfi);
        return dfi;
    }

    @Override
    public ParameterInteractiveModeEnv getParameterFormEnv(String rptSetId, String rptName, 
                                                           String engineKeyword, 
                                                           String compName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getParameterFormEnv()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" compName: "+compName);
        ParameterInteractiveModeEnv res = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        res = rvc.getReportViewEngine().getParameterFormEnv(compName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getParameterFormEnv()..., return: "+res);
        return res;
    }

    /**
     * Returns the instance names of the data containers in the report view that share the given
     * data source and business view. Returns null, not an empty array, when the view has no data
     * containers or none match.
     */
    @Override
    public String[] getDataContainerNames(String rptSetId, String rptName, 
                                          String engineKeyword, 
                                          String dataSourceName, 
                                          String bvName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDataContainerNames()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" dataSourceName: "+dataSourceName+" bvName: "+bvName);
        String[] res = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        List dcs = new ArrayList();
        String[] dcNames = rvc.getAllDataContainerNames();
        // The catalog and the original report view are only read when the view has at least one
        // data container.
        if(dcNames != null && dcNames.length > 0){
            JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getCatalog();
            JetRptReport rptReportView = rvc.getOriReportView();
            QueryInfoImpl dbn = new QueryInfoImpl("", dataSourceName, null, bvName, 2);
            dcs = ObjectLogicFactory.getOnScreenFilterLogic().getSameQueryDataContainerForOSF(universe, dbn, rptReportView);
            if(dcs != null && !dcs.isEmpty()){
                res = new String[dcs.size()];
                // Names keep the order of the list returned by the on-screen filter logic.
                for(int i = 0; i < dcs.size(); i ++){
                    res[i] = ((IDataContainer)dcs.get(i)).getInstName();
                }
            }
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDataContainerNames()..., return: "+Tools.toString(res));
        return res;
    }

    /**
     * Continues the engine run for the fired filter control; an engine stop is rethrown as
     * JRScheduleException.
     */
    @Override
    public void continueRunForFilterControl(String rptSetId, String rptName, 
                                            String engineKeyword, 
                                            String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.continueRunForFilterControl()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        try{
            rvc.getReportViewEngine().continueRunForFilterControl(firedValueCtrlName);
        }catch(JRStopEngineException ex){
            if(JRLog.isTrace(5))JRLog.trace(5, ex);
            throw new JRScheduleException(ex);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.continueRunForFilterControl().");
    }

    /**
     * Returns null when the original report view has no object with the given name.
     */
    @Override
    public IOnScreenFilterValue getFilterCtrlCurrValues(String rptSetId, 
                                                        String rptName, 
                                                        String engineKeyword, 
                                                        String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFilterCtrlCurrValues()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName);
        IOnScreenFilterValue res = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        // The name is looked up in the original report view; an object of another type with that
        // name fails the cast.
        JetRptFilterControl rfc = (JetRptFilterControl)rvc.getOriReportView().nameToObject(firedValueCtrlName);
        if(rfc != null){
            res = rvc.getOnScreenFilterValue(rfc);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlCurrValues(), return: "+Tools.toString(res));
        return res;
    }

    /**
     * Returns null when the named filter control is not found. Every failure in fetching the list
     * is rethrown as JRScheduleException.
     */
    @Override
    public JDbBufferData[] getFilterCtrlValueList(String rptSetId, String rptName, 
                                                   String engineKeyword, 
                                                   String firedValueCtrlName, 
                                                   String bvName, 
                                                   boolean sort,
                                                   int resultDataType) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFilterCtrlValueList()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName
                +" runtimeColName: "+bvName+" includeNull: "+sort+" resultDataType: "+resultDataType);
        JDbBufferData[] res = null;
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        
        JetRptFilterControl frc = (JetRptFilterControl)rvc.getOriReportView().nameToObject(firedValueCtrlName);
        if(frc!=null) {
            JReportEngine rve = rvc.getReportViewEngine();
            IFilterControlInfoProvider ifcip = rvc.getFilterControlInfoProvider();
            try{
                // A filter control info provider, when present, takes precedence; that path uses
                // neither bvName nor sort.
                if(ifcip!=null) {
                    res = ifcip.getFilterControlValueList(firedValueCtrlName, resultDataType);
                }
                else {
                    // Without a provider the list is fetched through a registration: register,
                    // read by the returned id, then unregister that id.
                    int fcvlId = rve.registForFCValueList(frc, bvName, sort, resultDataType);
                    res = rve.getFCValueList(fcvlId);
                    rve.unregistForFCValueList(fcvlId);
                }
            }catch(JRInterruptedException ex){
                if(JRLog.isTrace(4))JRLog.trace(4, ex);
                throw new JRScheduleException(ex);
            }catch(Exception ex){
                if(JRLog.isTrace(4))JRLog.trace(4, ex);
                throw new JRScheduleException(ex);
            }
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlValueList(), return: "+res
                +" len: "+(res == null ? 0 : res.length));
        return res;
    }

    @Override
    public boolean canForward(String rptSetId, String rptName, 
                              String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.canForward()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        boolean canforward = rvc.canForward(0);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.canForward()..., return: "+canforward);
        return canforward;
    }

    @Override
    public boolean canBack(String rptSetId, String rptName, 
                              String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.canBack()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        boolean canback = rvc.canBackward(0);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.canBack()..., return: "+canback);
        return canback;
    }

    @Override
    public List getDirectUsedBlNames(String rptSetId, String rptName, 
                                     String engineKeyword, 
                                     String dcName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDirectUsedBlNames()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" dcName: "+dcName);
        ReportViewCenter rvc = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineKeyword);
        JReportEngine re = rvc.getReportViewEngine();
        List blNames = re.getDirectlyUsedBlNames(dcName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDirectUsedBlNames()..., return: "+blNames);
        return blNames;
    }

    /**
     * Always returns null; no relayout result is produced here.
     */
    @Override
    public ReportRst relayout(String rptSetId, String rptName){
        return null;
    }

    /**
     * Returns the registered key equal to the given one, registering it first if it is absent.
     */
    private synchronized _KeyReportView registerViewKey(String rptSetId, String rptName, String fcPath)
    {
        // Matching uses indexOf and so the key's equals method; a linear search over all
        // registered keys.
        _KeyReportView key = new _KeyReportView(rptSetId, rptName, fcPath);
        int tmp = itemList.indexOf(key);
        // Synchronized, so two concurrent callers with equal keys cannot both add one; both get
        // back the same instance.
        if(tmp < 0){
            itemList.add(key);
        }
        else{
            key = (_KeyReportView)itemList.get(tmp);
        }
        return key;
    }

    // key of a report view inside a report set
    private class _KeyReportView
    {
        private String rptSetId = null;
        private KeyReportView reportView = null;

        private _KeyReportView(String rptSetId, String rptName, String viewName)
        {
            this.rptSetId = rptSetId;
            reportView = new KeyReportView(rptName, viewName);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            if (!(obj instanceof _KeyReportView))
            {
                return false;
            }
            _KeyReportView key = (_KeyReportView) obj;
            // A null field matches only a null field on the other key.
            return (rptSetId == null ? key.rptSetId == null : rptSetId.equals(key.rptSetId))
                    && (reportView == null ? key.reportView == null : reportView.equals(key.reportView));
        }

        @Override
        public int hashCode()
        {
            // Null fields count as 0. For example, a null rptSetId gives just the KeyReportView
            // hash.
            return 31 * (rptSetId == null ? 0 : rptSetId.hashCode()) + (reportView == null ? 0 : reportView.hashCode());
        }

        @Override
        public String toString()
        {
            return new StringBuffer().append("rptSetId: [").append(rptSetId).append("] ").append("reportName: [")
                    .append(reportView == null ? "null" : reportView.getRptName()).append("] ").append("viewName: [")
                    .append(reportView == null ? "null" : reportView.getViewName()).append("] ").toString();
        }
    }

	/**
	 * Returns -1 unless blNode is a DataElementInfo.
	 */
	@Override
	public int getDataSqlType(String sResourceKeyword,String sReportName,String sViewName , int type, BLNode blNode, String engineIdPostfix) throws JRScheduleException
    {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(getCurrentViewCenter(sResourceKeyword, sReportName), engineIdPostfix);
		JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		IDataSourceInfo dsi = getDataSourceInfo(universe,sViewName);
		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();
		int sqlType = -1;
		if(blNode instanceof DataElementInfo)
		{
			Scope scope = new Scope(reportViewCenter.getReportView(), universe, sDatabaseName, sQueryName, dsi.getBLName());
			sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo) blNode);
		}
		return sqlType;
    }

	@Override
	public Hashtable getResouceDefaultProps(String sResourceKeyword,String sReportName,String sViewName , int type,
			String sBlNode, String engineIdPostfix) throws JRScheduleException
    {
    	// A null node name returns null before any engine or universe lookup.
    	if(sBlNode==null)
    		return null;
    	ReportViewCenter reportViewCenter = continueRunForFilterControl(getCurrentViewCenter(sResourceKeyword, sReportName), engineIdPostfix);
    	reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
        JetUUniverse universe = getUniverse(reportViewCenter);
		IDataSourceInfo dsi = getDataSourceInfo(universe,sViewName);
		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();

		JetRptReport reportView = reportViewCenter.getReportView();
		Scope scope = new Scope(reportView, universe, dsi.getDataSourceName(), dsi.getQueryName(),dsi.getBLName(), type);

		Hashtable styleProps = ObjectLogicFactory.getDataSetLogic()
             .getFieldStyleProps(universe, reportView, sDatabaseName, sQueryName,dsi.getBLName(), dsi.getDataResourceType(), sBlNode, true, null,true);

		BLNode node = scope.getBLNodeByQualifiedDisplayName(sBlNode);
		// A name that does not resolve to a node returns the field style properties unchanged.
		if(node==null)
			return styleProps;
		// Stays 0 for nodes that are not DataElementInfo; the non-measure defaults below are then
		// derived from 0.
		int sqlType = 0;
   		if (node instanceof DataElementInfo)
   		   sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo) node);
   	    // Measures always overwrite format and both alignments with defaults based on the
   	    // aggregation function. Other nodes only fill in values that are still missing.
   	    if (node instanceof MeasureInfo)
   	    {
   	        JetUResourceEntity jUResourceEntity = resolveResourceEntity(scope, (MeasureInfo) node);

   	        styleProps.put(PropertyNames.getDefinitionName(PropertyNames.Format), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(jUResourceEntity, ((MeasureInfo) node).getAggFunction()));
   	        styleProps.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(jUResourceEntity, ((MeasureInfo) node).getAggFunction()));
   	        styleProps.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(jUResourceEntity, ((MeasureInfo) node).getAggFunction()));
   	    }
   	    else
   	    {
   	        if (styleProps.get(PropertyNames.getDefinitionName(PropertyNames.Format)) == null)
   	        {
   	            styleProps.put(PropertyNames.getDefinitionName(PropertyNames.Format), DataTypeUtils.getDefaultFormat(sqlType));
   	        }
   	     	if (styleProps.get(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null)
   	            styleProps.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
   	        if (styleProps.get(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null)
   	            styleProps.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
   	    }

   	    return styleProps;
    }

	@Override
	public BLNode  getRefDataElementWithScope(String sResourceKeyword,String sReportName,String sViewName , int type,String elementName, String engineIdPostfix) throws JRScheduleException
    {
    	ReportViewCenter reportViewCenter = continueRunForFilterControl(getCurrentViewCenter(sResourceKeyword, sReportName), engineIdPostfix);
		JetRptReport reportView = reportViewCenter.getReportView();
		JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		IDataSourceInfo dsi = getDataSourceInfo(universe,sViewName);
		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();

		// A null elementName returns null, but only after the lookups above have run.
		if(elementName==null)
			return null;

		return  getBLNodeOfQuery(reportView,
          					universe,
          					new QueryInfoImpl("", sDatabaseName, sQueryName, dsi.getBLName(), type),
          					elementName);
    }

  @Override
  public BLNode  getRefDataElementFromUnv(String sResourceKeyword,String sReportName,String sViewName ,
		  int type,String elementName, String engineIdPostfix) throws JRScheduleException
	{
	  // Checked before any engine lookup, unlike getRefDataElementWithScope.
	  if(elementName==null)
		  return null;
	  	ReportViewCenter reportViewCenter = continueRunForFilterControl(getCurrentViewCenter(sResourceKeyword, sReportName), engineIdPostfix);
	    JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

		IDataSourceInfo dsi = getDataSourceInfo(universe,sViewName);

		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();
		// Unlike getRefDataElementWithScope, no report view is passed here.
		return getBLNodeOfQuery(null,
					universe,
					new QueryInfoImpl("", sDatabaseName, sQueryName, dsi.getBLName(), type),
					elementName);
	}

  /**
   * Joins the three names with dots, e.g. "db1", "q1", "bv1" gives "db1.q1.bv1". An empty query
   * name gives "db1..bv1". Names that contain dots make the result ambiguous to split.
   */
  private String joinNames(String sDatabaseName,String sQueryName,String sViewName)
  {
	  return sDatabaseName + "." + sQueryName + "." + sViewName;
  }

	/**
	 * Returns the business view only when its display name equals dsInfo.getBLName() exactly
	 * (case-sensitive); any other result becomes null. A null dsInfo throws NullPointerException
	 * at getBLName().
	 */
	private JUnifiedBusinessView findBusinessView(String rptSetId, IDataSourceInfo dsInfo) throws JRScheduleException
    {
        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        String sViewName = dsInfo.getBLName();
        String sModuleName = dsInfo.getDataSourceName();

        JUnifiedBusinessView bv = getBusinessView(engine.getRptSetEngine().getUniverse(),
										  new QueryInfoImpl("",
                                                            sModuleName,
                                                            dsInfo.getQueryName(),
                                                            dsInfo.getBLName(),
                                                            dsInfo.getDataResourceType()));

        if (bv != null)
        {
            if (bv.getDisplayName().equals(sViewName))
            {
                return bv;
            }
        }
        return null;
    }

    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String blName) throws JRScheduleException
    {
        // Guarded so the message string is built only when trace level 6 is on.
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.getAllPreFilterInfo()..., rptSetId: " + rptSetId + " blName: " + blName);
        }

        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        FilterInfo[] prefilters = findBusinessView(rptSetId, getDataSourceInfo(engine.getRptSetEngine().getUniverse(), blName))
                .getPrefilterInfo();

        if (prefilters == null)
        {
            return null;
        }

        // One entry per prefilter, in the same order. A prefilter whose condition fails keeps its
        // entry with the ConditionException attached rather than failing the whole call.
        IExpressionInfo[] expInfos = new IExpressionInfo[prefilters.length];
        for (int i = 0; i < prefilters.length; i++)
        {
            IExpressionInfo expInfo = new IExpressionInfo(prefilters[i].getQualifyDisplayName());
            expInfo.setDisplayName(prefilters[i].getTitle());
            expInfo.setName(prefilters[i].getQualifyDisplayName());
            expInfo.setDescription(prefilters[i].getComment());
            try
            {
                expInfo.setIExp(prefilters[i].getFilter());
            }
            catch (ConditionException e)
            {
                expInfo.setException(e);
            }
            expInfos[i] = expInfo;
        }
        return expInfos;
    }

    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String blName, String blColumnName) throws JRScheduleException
    {
        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JetUUniverse universe = engine.getRptSetEngine().getUniverse();

        IDataSourceInfo info = getDataSourceInfo(universe, blName);

        if (info == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        String dataSourceName = info.getDataSourceName();
        String queryName = info.getQueryName();

        // The resolved column is cast to DataElementInfo, so a column naming another node kind
        // throws ClassCastException. -1 is passed as the last argument here, while the list
        // builder below passes 3 and 4.
        ResourceNameInfo columnInfo = createResourceNameInfo(universe, dataSourceName, queryName,
                (DataElementInfo) getBLNodeOfQuery(null, universe,
                        new QueryInfoImpl("", dataSourceName, queryName, info.getBLName(), info.getDataResourceType()), blColumnName), -1);

        // keep only the resources whose sql type matches the given column
        ResourceListInfo rscList = getAvailableRscNames(rptSetId, blName);

        Vector measures = rscList.getMeasures();
        // Walking from the end keeps the indices still to be visited valid if a removal shrinks
        // the vector being walked. The same applies to the three loops below.
        for (int i = measures.size() - 1; i >= 0; i--)
        {
            ResourceNameInfo rscInfo = (ResourceNameInfo) measures.elementAt(i);
            // Sql types are compared as plain ints; a resource survives only with exactly the
            // column's type.
            if (rscInfo.getSqlType() != columnInfo.getSqlType())
            {
                rscList.removeMeasures(rscInfo);
            }
        }

        Vector dimensions = rscList.getDimensions();
        for (int i = dimensions.size() - 1; i >= 0; i--)
        {
            ResourceNameInfo rscInfo = (ResourceNameInfo) dimensions.elementAt(i);
            if (rscInfo.getSqlType() != columnInfo.getSqlType())
            {
                rscList.removeDimensions(rscInfo);
            }
        }

        Vector detailInfos = rscList.getDetailInfos();
        for (int i = detailInfos.size() - 1; i >= 0; i--)
        {
            ResourceNameInfo rscInfo = (ResourceNameInfo) detailInfos.elementAt(i);
            if (rscInfo.getSqlType() != columnInfo.getSqlType())
            {
                rscList.removeDetailInfo(rscInfo);
            }
        }

        Vector parameters = rscList.getParameters();
        for (int i = parameters.size() - 1; i >= 0; i--)
        {
            ResourceNameInfo rscInfo = (ResourceNameInfo) parameters.elementAt(i);
            if (rscInfo.getSqlType() != columnInfo.getSqlType())
            {
                rscList.removeParameters(rscInfo);
            }
        }

        return rscList;
    }

    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String blName) throws JRScheduleException
    {
        ResourceListInfo rscList = new ResourceListInfo();

        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JRptSetEngine rse = engine.getRptSetEngine();

        JetUUniverse universe = rse.getUniverse();

        IDataSourceInfo info = getDataSourceInfo(universe, blName);

        JUnifiedBusinessView bv = findBusinessView(rptSetId, info);

        if (bv == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        String dataSourceName = info.getDataSourceName();
        String queryName = info.getQueryName();

        TreeIterater iter = new TreeIterater(bv, false);

        // A DSException is only traced. The access controller then stays null, no dimension or
        // detail entries are collected, and only database parameters are returned.
        AccessController accessController = null;
        try
        {
            accessController = getAccessController(rse, bv);
        }
        catch (DSException e)
        {
            if (JRLog.isTrace(4))
            {
                JRLog.trace(4, e);
            }
        }

        if (accessController != null)
        {
            Object obj;

            while ((obj = iter.next()) != null)
            {
                if (!(obj instanceof BLNode))
                {
                    continue;
                }

                BLNode node = (BLNode) obj;

                try
                {
                    // nodes without permission are skipped together with their children
                    if (!accessController.hasPermission(node.getQualifyDisplayName(), 1))
                    {
                        // Skipping the branch drops the node and all its descendants from the
                        // result.
                        iter.skipBranch();
                        continue;
                    }
                }
                catch (InvalidResource e)
                {
                    if (JRLog.isError(1))
                    {
                        JRLog.error(1, e.getMessage(), e);
                    }
                    continue;
                }

                // Element type 4 becomes a dimension (built with 3) and type 7 a detail (built
                // with 4). Every other type is ignored, so only type 7 passes the next check.
                if (node.getElementType() == 4)
                {
                    ResourceNameInfo rscInfo = createResourceNameInfo(universe, dataSourceName, queryName, (DataElementInfo) node, 3);
                    if (rscInfo != null)
                    {
                        rscList.addDimensions(rscInfo);
                    }
                    continue;
                }

                if (node.getElementType() == 5 || node.getElementType() != 7)
                {
                    continue;
                }

                ResourceNameInfo rscInfo = createResourceNameInfo(universe, dataSourceName, queryName, (DataElementInfo) node, 4);
                if (rscInfo != null)
                {
                    rscList.addDetailInfo(rscInfo);
                }
            }
        }

        // Parameters come from the data source's database and are added without a permission
        // check. An unknown database adds none.
        JetUDatabase database = universe.getDatabase(dataSourceName);

        if (database != null)
        {
            Vector parameters = database.getParameters();
            for (int i = 0; i < parameters.size(); i++)
            {
                rscList.addParameters(createParameterInfo((JetUParameter) parameters.elementAt(i)));
            }
        }

        addUsernameField(rscList);

        return rscList;
    }

    @Override
    public String getBlDisplayName(String rptSetId, String blName) throws JRScheduleException
    {
        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JUnifiedBusinessView bv = findBusinessView(rptSetId, getDataSourceInfo(engine.getRptSetEngine().getUniverse(), blName));

        if (bv == null)
        {
            return null;
        }

        return bv.getDisplayName();
    }

	@Override
	public List getValueList(String rptSetId, String blName, String blColumnName, boolean isDistinct) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.getValueList()..., rptSetId: " + rptSetId + " blName: " + blName +
                        " blColumnName: " + blColumnName + " isDistinct: " + isDistinct);
        }

        JREngine engine = (JREngine) engines.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JRptSetEngine rse = engine.getRptSetEngine();

        JetUUniverse universe = rse.getUniverse();

        IDataSourceInfo info = getDataSourceInfo(universe, blName);

        if (info == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        String dataSourceName = info.getDataSourceName();
        String queryName = info.getQueryName();

        BLNode node = getBLNodeOfQuery(null, universe, new QueryInfoImpl("", dataSourceName, queryName, info.getBLName(), info.getDataResourceType()), blColumnName);

        String refMappingName = "";
        List list = null;

        if ((node == null) || !(node instanceof DataElementInfo))
        {
            throw new JRSInvalidParameterException(250004, new String[] {blColumnName}, null);
        }

        int nodeType = node.getElementType();

        // Only element types 4 and 7 carry a ref mapping name. Any other type is rejected with
        // 250004 naming the column.
        if ((nodeType == 4) || (nodeType == 7))
        {
            refMappingName = ((DataElementInfo) node).getRefMappingName();
        } else
        {
            throw new JRSInvalidParameterException(250004, new String[] {blColumnName}, null);
        }
        JetRptReportSet rs = rse.getReportSet();
        String rName = rs.getCurReportId();

        // Values are loaded through the engine of the report set's current report and that
        // report's current view.
        JReportEngine jre = rse.getReportViewEngine(rName, rs.getReport(rName).getCurViewName());

        DataHelper dataHelper = new DataHelper(rse);
        String localBlName;
        // A null or empty blName builds the query info from data source and query only, without a
        // business view name.
        localBlName = (blName != null && !blName.equals("")) ? blName : null;
        DbBufferDataAdapterRelation rowset = loadValueList(dataHelper.getValueListLoader(jre, (localBlName != null) ?
					new QueryInfoImpl(null, dataSourceName, queryName, blName, info.getDataResourceType()) :
										new QueryInfoImpl(null, dataSourceName, queryName),
										refMappingName, isDistinct, Integer.MAX_VALUE));

        if (rowset != null)
        {
            list = dataHelper.getValueList(rowset, refMappingName);
        }

        // An empty result is returned as null, so callers see null both for no rows and for no
        // values.
        return (list != null && !list.isEmpty()) ? list : null;
    }

    /**
     * The engine is not checked here, so an unknown rptSetId fails before the 250004 check on the
     * business view.
     */
    @Override
    public IExpressionFactory getIExpFactory(String rptSetId, String blName) throws JRScheduleException
    {
        JetUUniverse universe = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getUniverse();

        IDataSourceInfo info = getDataSourceInfo(universe, blName);

        JUnifiedBusinessView bv = findBusinessView(rptSetId, info);

        if (bv == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        return ExpressionFactoryCreator.getIExpressionFactory(universe, info.getDataSourceName(), bv);
    }

    @Override
    public Vector getReportUsedRCName(String rptSetId, String rptName, String engineIdPostfix) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., rptSetId: " + rptSetId + " rptName: " + rptName
                    + " engineKeyword: " + engineIdPostfix);
        }

        ReportViewCenter reportViewCenter = continueRunForFilterControl(getCurrentViewCenter(rptSetId, rptName), engineIdPostfix);

        JetUUniverse universe = ((JREngine) engines.get(rptSetId)).getRptSetEngine().getUniverse();

        Vector usedDataSets = getUsedDataSet(rptSetId, rptName, engineIdPostfix);

        Vector dsInfos = new Vector();

        for (int i = 0; i < usedDataSets.size(); i++)
        {
            DataSet dataSet = reportViewCenter.getDataSet((String) usedDataSets.elementAt(i));

            Vector dataContainers = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet) dataSet);

            // A data set counts only if at least one of its containers has type 2; the scan stops
            // at the first match.
            boolean hasContainerOfType2 = false;
            for (int j = 0; j < dataContainers.size(); j++)
            {
                IDataContainer container = (IDataContainer) dataContainers.elementAt(j);
                if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container) == 2)
                {
                    hasContainerOfType2 = true;
                    break;
                }
            }

            if (hasContainerOfType2)
            {
                dataSet.getBlName();
                JUnifiedBusinessView bv = getBusinessView(universe, dataSet.getQueryInfo());
                String dataSourceName = dataSet.getDataSourceName();
                String queryName = dataSet.getQueryName();
                if (bv != null)
                {
                    DataSourceInfo dsInfo = new DataSourceInfo();
                    dsInfo.setDataSourceName(dataSourceName);
                    dsInfo.setQueryName(bv.getQuery() == null ? "" : queryName);
                    dsInfo.setBLName(bv.getDisplayName());
                    dsInfo.setDataResourceType(2);
                    // Duplicates are dropped through DataSourceInfo equality, so each data source,
                    // query and view combination appears once.
                    if (!dsInfos.contains(dsInfo))
                    {
                        dsInfos.add(dsInfo);
                    }
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., return: " + dsInfos);
        }

        Vector names = new Vector();
        // Names keep the order in which their data sets were first found.
        for (int i = 0; i < dsInfos.size(); i++)
        {
            IDataSourceInfo dsInfo = (IDataSourceInfo) dsInfos.get(i);
            names.add(joinNames(dsInfo.getDataSourceName(), dsInfo.getQueryName(), dsInfo.getBLName()));
        }
        return names;
    }

    /**
     * Returns every database name in the universe, whatever mBlName holds. When mBlName is given,
     * it is also filled, keyed by database name, with "db.query.view" strings; the query part is
     * empty for views without a query.
     */
    @Override
    public List getAllBLNames(String rptSetId,Map mBlName) throws JRScheduleException
    {
    	if (JRLog.isTrace(6))
    	{
    		JRLog.trace(6, "DesignServiceImpl.getAllBLNames()..., rptSetId: " + rptSetId +" mBlName: " + mBlName);
    	}

    	JREngine engine = (JREngine) engines.get(rptSetId);

    	JetUUniverse universe = engine.getRptSetEngine().getUniverse();

    	Vector databases = universe.getAllDatabaseNames();

    	List allPossibleEngines = new ArrayList(databases);

    	// A null mBlName skips the business view scan entirely.
    	if(mBlName != null)
    	{
        	// collect the business views of each database
        	for(int i = 0; i < databases.size(); i++)
        	{
    			UnifiedBusinessView v;
    			String db = (String)databases.elementAt(i);
    			List tables = new Vector();
    			UnifiedBusinessView[] uBvs = (UnifiedBusinessView[]) universe.getDatabase(db).getBvs().toArray(new UnifiedBusinessView[0]);
    			for (int j = 0; j < uBvs.length; j++)
    			{
    				v = uBvs[j];
    				JetUDemandQuery dq = v.getQuery();
    				tables.add(joinNames(db,(dq == null)? "": dq.getResourceName(),v.getDisplayName()));
    			}
	            // only databases that have at least one business view are added
	            if(tables.size() > 0)
	            {
	            	mBlName.put(db,tables);
	            }
        	}
    	}

    	return allPossibleEngines;
    }

	@Override
	public String getRCNameForComp(String reportSetId, String rcName, String compName,
			String pEngineKeyword) throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getRCNameForComp()..., rptSetId: " + reportSetId + " rptName: " + rcName + " compName: " + compName + " engineKeyword: " + pEngineKeyword);
		}
		
		ReportViewCenter rvc = getCurrentViewCenter(reportSetId,rcName);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		JetObject obj = rvc.getReportView().nameToObject(compName);
		// Only data containers carry a data set, so any other component, including an unknown
		// name, is rejected with 250004 naming the component.
		if(!(obj instanceof IDataContainer))
		{
			throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
		}
		DataSet ds = ReportTools.getDataSet((JetRptObject)obj);
		// A missing data set, or a mapping list source of 3, skips the business view lookup and
		// yields null.
		if(ds != null && ds.getMappingListSrc() != 3)
		{
			String dataSourceName = ds.getDataSourceName();
			ds.getQueryName();
			JUnifiedBusinessView ubv = getBusinessView(rvc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse(),
					ds.getQueryInfo());
			DataSourceInfo dsi = null;
			// The info is built only when a business view resolves, so otherwise null is returned.
			if(ubv != null)
			{
				dsi = new DataSourceInfo();
				dsi.setDataSourceName(dataSourceName);
				JetUDemandQuery juq = ubv.getQuery();
				dsi.setQueryName(juq == null ? "" : juq.getResourceName());
				dsi.setBLName(ubv.getDisplayName());
				dsi.setDataResourceType(2);
			}
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignServiceImpl.getRCNameForComp()..., return: " + dsi);
			}
			String usableRCName = null;
			if(dsi != null)
			{
				usableRCName = joinNames(dsi.getDataSourceName(), 
						dsi.getQueryName(), 
						dsi.getBLName());
			}
			return usableRCName;
		}
		return null;
	}

	@Override
	public String getUsableRCNameForComp(String reportSetId, String rcName, String compName,
			String pEngineKeyword) throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getUsableRCNameForComp()..., rptSetId: " + reportSetId + " rptName: " + rcName + " compName: " + compName + " engineKeyword: " + pEngineKeyword);
		}
		String result = getRCNameForComp(reportSetId, rcName, compName, pEngineKeyword);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.getUsableRCNameForComp()..., return: " + result);
		}
		return result;
	}

	@Override
	public Vector getRCNameForUsedDataSet(String reportSetId, String rcName,
			String pEngineKeyword) throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + reportSetId + " rptName: " + rcName + " engineKeyword: " + pEngineKeyword);
		}
		
		ReportViewCenter rvc = getCurrentViewCenter(reportSetId,rcName);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		// Each used data set name is resolved through the same view center to reach its data set.
		Vector vector = getUsedDataSet(reportSetId,rcName,pEngineKeyword);
		
		JetUUniverse universe = ((JREngine)engines.get(reportSetId)).getRptSetEngine().getUniverse();
		Vector dsList = new Vector();
		for(int i=0; i<vector.size(); i++){
			DataSet ds = rvc.getDataSet((String)vector.elementAt(i));
			String blName = ds.getBlName();
			QueryInfo qi = ds.getQueryInfo();
			JUnifiedBusinessView ubv = getBusinessView(universe,qi);
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			// For data sets whose resource type is not 2, the first business view registered for
			// the data source and query replaces the one from getBusinessView. If none is registered,
			// getBusinessView's result is kept.
			if(ds.getDataResourceType()!=2){
				List ubvs = universe.getUbvByQuery(dataSourceName, queryName);
				if(ubvs!=null && ubvs.size()>0){
					ubv = (JUnifiedBusinessView)ubvs.get(0);
				}
			}
			if(ubv!=null){
				DataSourceInfo dsi = new DataSourceInfo();
				dsi.setDataSourceName(dataSourceName);
				JetUDemandQuery juq = ubv.getQuery();
				dsi.setQueryName(juq == null ? "" : juq.getResourceName());
				dsi.setBLName(ubv.getDisplayName());
				dsi.setDataResourceType(2);
				// Entries equal under DataSourceInfo equality are added only once.
				if(!dsList.contains(dsi)){
					dsList.add(dsi);
				}
			}
		}
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + dsList);
		}
		// One name per distinct entry, in the order the data sets were first listed.
		Vector rcNameList = new Vector();
		for(int i=0;i<dsList.size();i++)
		{
			String usableRCName = null;
			IDataSourceInfo dsi = (IDataSourceInfo)dsList.get(i);
			usableRCName = joinNames(dsi.getDataSourceName(), 
					dsi.getQueryName(), 
					dsi.getBLName());
			rcNameList.add(usableRCName);
		}
		return rcNameList;
	}

	@Override
	public JUnifiedBusinessView getBusinessViewFromName(String reportSetId, String rcName, String text,String pEngineKeyword)
			throws JRScheduleException {
		ReportViewCenter rvc = getCurrentViewCenter(reportSetId,rcName);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		JRptSetEngine engine = rvc.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = engine.getUniverse();
		IDataSourceInfo info = getDataSourceInfo(universe, text);
		QueryInfo queryInfo = new QueryInfoImpl("", info.getDataSourceName(), info.getQueryName(), info.getBLName(), info.getDataResourceType());
		JUnifiedBusinessView ubv = getBusinessView(universe, queryInfo);
		// The view is rebuilt against the engine from HOR_SLOT. If that fails with
		// InvalidResource or DSException, the error is only logged and the view as resolved above
		// is returned.
		if (ubv != null) {
			JRptSetEngine engine_ = findRptSetEngine(reportSetId);
			try {
				ubv = getPermittedBusinessView(ubv, getAccessController(engine_, ubv), 1);
			} catch (InvalidResource e) {
				if (JRLog.isError(1)) {
					JRLog.error(1, e.getMessage(), e);
				}
			} catch (DSException e) {
				// A DSException is also traced at level 4, on top of the error log.
				if (JRLog.isTrace(4)) {
					JRLog.trace(4, e);
				}
				if (JRLog.isError(1)) {
					JRLog.error(1, e.getMessage(), e);
				}
			}
		}
		return ubv;
	}

	/**
	 * 根据报表Context查询JetUniverse
	 * @param context
	 */
	private JetUUniverse getUniverse(ReportViewCenter context){
		// Returns null when the view engine has no report set engine.
		JRptSetEngine rseg =  context.getReportViewEngine().getRptSetEngine();
		if(rseg == null)
			return null;
		return rseg.getUniverse();
	}

	@Override
	public JetUUniverse getUniverse(String reportSetId, String reportId,String pEngineKeyword)
			throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getUniverse()..., rptSetId: " + reportSetId + " rptName: " + reportId + " engineKeyword: " + pEngineKeyword);
		}
		
		// A null report id means the current report of the set. An unknown set id fails with
		// 250001.
		if(reportId == null)
		{//为空则取当前报表
			JetRptReportSet jrrs = getReportSetById(reportSetId);
			if(jrrs == null)
			{
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignServiceImpl.getUniverse(), invalid report set id.");
				}
				throw new JRSInvalidParameterException(250001, 
						new String[]{reportSetId}, null);
			}
			reportId = jrrs.getCurReportId();
		}
		
		
		ReportViewCenter rvc = getCurrentViewCenter(reportSetId,reportId);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		JetUUniverse result = getUniverse(rvc);
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.getUniverse(), return: " + result);
		}
		
		return result;
	}

	@Override
	public ReportRst changeNLSParam(String reportSetId,NLSApplyParam nlsParam) throws JRScheduleException{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.changeNLSParam()..., rptSetId: " + reportSetId + " nlsParam: " + nlsParam);
		}
		
		// An unregistered set id is logged with message 86017 at error level 2 before 250001 is
		// thrown.
		JREngine jrreg = ((JREngine)engines.get(reportSetId));
		if(jrreg == null)
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250001,
					new String[] {reportSetId},
					null
			);
			if(JRLog.isError(2))
			{
				JRLog.error(
						  2,
						  86017,
						  new String[] {reportSetId},
						  exception
				);
			}
			throw exception;
		}
		
		JRptSetEngine rse = jrreg.getRptSetEngine();
		// NLS changes are refused with 250036 for RSD and bursting RSD sets.
		if(rse.isRsd() || rse.isBurstingRsd()){
			JRScheduleException exception = new JRScheduleException(250036);
			Tools.logTrace(4, exception);
			throw exception;
		}
		
		JetRptReportSet jrrs = rse.getReportSet();
		// The change is applied to the current report and its current view only.
		String rcName = jrrs.getCurReportId();
		String viewName = jrrs.getReport(rcName).getCurViewName();
		
		ActionHelper actionHelper = new ActionHelper(rse);
		HashMap result= actionHelper.changeNLSParam(nlsParam);
		
		// With no result from the helper, nothing is stopped or rerun, and a status 0 result is
		// returned.
		if(result == null){
			ReportRst rst = new ReportRst(reportSetId,rcName,viewName,0,null,this);
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignServiceImpl.changeNLSParam(), same record number, return: " + rst);
			}
			return rst;
		}
		
		ScheduleHelper scheduleHelper = new ScheduleHelper(rse);
		// Invalid reports are stopped before the subreports are prepared and the report is rerun
		// with the new values.
		scheduleHelper.stopInvalidReports(rcName, viewName);
		
		try{
			scheduleHelper.prepareRunInvalidSubReport(rcName, viewName);
			scheduleHelper.runReport(rcName, viewName, result);
		}
		catch(JRSInvalidParameterException e){
			if(JRLog.isTrace(5)){
				JRLog.trace(5, e);
			}
			ReportRst rst = new ReportRst(reportSetId,rcName,viewName,-1,e,null);
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignServiceImpl.changeNLSParam()..., return: " + rst);
			}
			return rst;//如果抛出异常
		}
		ReportRst rst = getReportRst(reportSetId,rcName,viewName);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.changeNLSParam(), return: " + rst);
		}
	    return rst;
	}

	@Override
	public RuntimeColMapPool getRuntimeColMapPool(String reportSetId,
			String rcName) throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getRuntimeColMapPool()..., rptSetId: " + reportSetId + " rptName: " + rcName);
		}

		// A null report name means the current report of the set. An unknown set id fails with
		// 250001.
		if(rcName == null)
		{//为空则取当前报表
			JetRptReportSet jrrs = getReportSetById(reportSetId);
			if(jrrs == null)
			{
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, "End of DesignServiceImpl.getLinkMainColNameMap(), invalid report set id.");
				}
				throw new JRSInvalidParameterException(250001, 
						new String[]{reportSetId}, null);
			}
			rcName = jrrs.getCurReportId();
		}
		
		ReportViewCenter rvc = getCurrentViewCenter(reportSetId,rcName);
		// This lookup does not go through continueRunForFilterControl, so no engine keyword
		// applies.
		JReportEngine viewEngine = rvc.getReportViewEngine();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "viewEngine: " + viewEngine);
		}
		RuntimeColMapPool result = viewEngine.getRuntimeColMapPool();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.getRuntimeColMapPool()..., return: " + result);
		}
	    return result;
	}

	@Override
	public ReportRst changeSpecialPath(String reportSetId,
			JROAttributes rptSetAttr, JROAttributes catalogAttr)
			throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.changeSpecialPath()..., rptSetId: " + reportSetId + " rptSetAttr: " + rptSetAttr + " catalogAttr: " + catalogAttr);
		}
		
		JREngine jrreg = ((JREngine)engines.get(reportSetId));
		if(jrreg == null)
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250001,
					new String[] {reportSetId},
					null
			);
			Tools.logTrace(4, exception);
			throw exception;
		}
		
		JRptSetEngine rse = jrreg.getRptSetEngine();
		// Path changes are refused with 250038 for RSD and bursting RSD sets.
		if(rse.isRsd() || rse.isBurstingRsd())
		{
			JRScheduleException exception = new JRScheduleException(250038);
			Tools.logTrace(4, exception);
			throw exception;
		} 

		ActionHelper actionHelper = new ActionHelper(rse);
        // The action runs before the engine's stored attributes are updated. A null argument
        // leaves that stored attribute as it was.
        ReportSetActionResult result = actionHelper.changeSpecialPath(rptSetAttr, catalogAttr);
		
        if(rptSetAttr != null)
        {
        	jrreg.setReportSetAttributes(rptSetAttr);//更新引擎保存的路径信息
        }
        if(catalogAttr != null)
        {
        	jrreg.setUnvAttributes(catalogAttr);
        }
        ReportRst rst = null;
        // The report is rerun only when the action returns a result, passed under key "0".
        // Otherwise null is returned.
        if(result != null){
        	HashMap hp = new HashMap();
        	hp.put(String.valueOf(0), result);
        	
	        JetRptReportSet jrrs = rse.getReportSet();
	        String rcName = jrrs.getCurReportId();
	        String viewName = jrrs.getReport(rcName).getCurViewName();
	        ScheduleHelper scheduleHelper = new ScheduleHelper(rse);
	        scheduleHelper.stopInvalidReports(rcName, viewName);
	        scheduleHelper.runReport(rcName, viewName, hp);
	        rst = getReportRst(reportSetId, rcName, viewName);
        }
        
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.changeSpecialPath()..., return: " + rst);
		}
        return rst;
	}

	@Override
	public Record getLinkToContentRecord(String reportSetId, String rcName, 
			String pEngineKeyword,
			ActionWithValueInfo valueInfo) throws JRScheduleException{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getLinkToContentRecord()..., rptSetId: " + reportSetId 
					+ " rptName: " + rcName + " valueInfo: " + valueInfo);
		}
		String name = valueInfo.getObjectName();
		// The available values may be null. The trace loop below casts each entry to
		// DbValueComparer.
		List avilableVal = valueInfo.getAvailableValues();
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "####log link report values.");
			for(int i=0;avilableVal!=null && i<avilableVal.size();i++)
			{
				DbValueComparer rv = (DbValueComparer)avilableVal.get(i);
				DbValue value = rv.getValue();
				
				JRLog.trace(6, "col: "+rv.columnName
						+" value: "+value+(value == null?"":(" valueHash: "+value.hashCode())));
				if(value instanceof DbChar)
				{
					DbChar dbChar = (DbChar)value;
					// A null string value is traced as the marker ##NULL## so it stands apart from
					// an empty string.
					JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
				}
			}
			JRLog.trace(6, "####end log link report values.");
		}
		ReportViewCenter rvc = null;
		try {
			rvc = getCurrentViewCenter(reportSetId,rcName);
			rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		} catch (JRSInvalidParameterException e) {
			String resPath = reportSetId+","+rcName+","+pEngineKeyword;
			throw new JRSInvalidParameterException(250004, 
					new String[]{resPath}, null);
		}
		JRptSetEngine rptEngine =  rvc.getReportViewEngine().getRptSetEngine();

		JReportEngine viewEngine = rvc.getReportViewEngine();
		
		// A name that resolves to an object of another type fails here with ClassCastException.
		JetRptObject jro = (JetRptObject)viewEngine.getReport().nameToObject(name);
		LinkToContentInfo linkInfo = new LinkToContentInfo(jro);
		LinkToContentContext linkContext = new LinkToContentContext(linkInfo,avilableVal,rptEngine.getParamsBuffer(),rptEngine.getUniverse());
		QueryInfo qi = linkInfo.getTargetQueryInfo();
		JEngineRawDataQueryEnv dataQueryEnv = new JEngineRawDataQueryEnv(viewEngine,qi);
		LinkToContentValueProvider provider = new LinkToContentValueProvider(rptEngine.getDataService(),linkInfo,
				linkContext,dataQueryEnv,rptEngine.getEngineEnv());
		Record result = null;
		// Data, condition, I/O and parameter failures are all wrapped in JRScheduleException with
		// the cause kept.
		try {
			result = provider.getResult();
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		} catch (IOException e) {
			throw new JRScheduleException(e);
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(e);
		}
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignServiceImpl.getLinkToContentRecord()..., return: " + result);
		}
		
	    return result;
	}

	/**
	 * The copy gets the original's path and file name. Its naming system is built before afterInit
	 * runs.
	 */
	private JetRptReportSet copyReportSet(JetRptReportSet orgRptSet) {
		JetRptReportSet jrs = (JetRptReportSet)orgRptSet.deepDupWithName();
		jrs.setPath(orgRptSet.getPath());
		jrs.setFullFileName(orgRptSet.getFullFileName());
		jrs.createNamingSystem();
		jrs.afterInit();
		return jrs;
	}

	@Override
	public JREngine createJREngine(String reportSetId) throws JRScheduleException {	
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.createJREngine()..., rptSetId: " + reportSetId);
		}
		JREngine orgJRE = (JREngine)engines.get(reportSetId);
		Hashtable localOpenReportParams = (Hashtable)paramsById.get(reportSetId);
		// Both the engine and the stored open parameters must exist for the id, else 250001 is
		// thrown.
		if(orgJRE == null || localOpenReportParams == null)
		{
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, "oriEngine: " + orgJRE + " openParams: " + localOpenReportParams);
			}
			
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250001,
					new String[] {reportSetId},
					null
			);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, exception);
			}
			throw exception;
		}
		
		// The stored open parameters are copied so the puts and remove below do not change the map
		// kept for this id.
		Hashtable openReportParams = new Hashtable(localOpenReportParams);
		
		JRptSetEngine orgRse = orgJRE.getRptSetEngine();
		
		PrincipalAttributes pa =  orgRse.getRptSetAttributes();
		JetRptReportSet orgRptSet = (JetRptReportSet)pa.getPrincipal();
		JROAttributes jros = pa.getAttributes();
		
		JetRptReportSet rptSet = copyReportSet(orgRptSet);
		PrincipalAttributes localPa = new PrincipalAttributes(rptSet);
		localPa.setDiskPath(jros.getDiskPath());
		localPa.setServerPath(jros.getServerPath());
		
		// The copied report set is paired with the original's disk and server paths.
		openReportParams.put("report_set",localPa);
		openReportParams.put("catalog",orgRse.getCataLogAttributes());
		NLSApplyParam nlsParam = orgRse.getNLSParam();
		// The NLS key is removed when the engine has no NLS parameter, so no value copied from the
		// stored parameters remains.
		if(nlsParam == null){
			openReportParams.remove("nls_apply_param");
		}
		else{
			openReportParams.put("nls_apply_param",nlsParam);
		}
		
		
		storeBrowseStates(rptSet,orgRse,true,true);
		JREngine result = createEngine(openReportParams);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.createJREngine()..., return: " + result);
		}
		
		return result;
	}

	@Override
	public Map getParamBuff(String reportSetId) throws JRScheduleException{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.getParamBuff()..., rptSetId: " + reportSetId);
		}
		
		JREngine orgJRE = (JREngine)engines.get(reportSetId);
		if(orgJRE == null)
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250001,
					new String[] {reportSetId},
					null
			);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, exception);
			}
			throw exception;
		}
		Hashtable ht = orgJRE.getRptSetEngine().getParamsBuffer();
		
		// A copy is returned so callers cannot change the engine's parameter buffer. A null buffer
		// is returned as null.
		if(ht != null){
			ht = new Hashtable(ht);
		}
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.getParamBuff()..., return: " + ht);
		}
		
		return ht;
	}

	@Override
	public NLSApplyParam getNLSApplyParam(String reportSetId)
			throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignService.getNLSApplyParam()..., rptSetId: " + reportSetId);
		}
		
		JREngine orgJRE = (JREngine)engines.get(reportSetId);
		if(orgJRE == null)
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException(
					250001,
					new String[] {reportSetId},
					null
			);
			if(JRLog.isTrace(4))
			{
				JRLog.trace(4, exception);
			}
			throw exception;
		}
		// May be null when no NLS parameter has been applied to the engine.
		NLSApplyParam nlsParam = orgJRE.getRptSetEngine().getNLSParam();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of DesignService.getNLSApplyParam()..., return: " + nlsParam);
		}
		return nlsParam;
	}
}
