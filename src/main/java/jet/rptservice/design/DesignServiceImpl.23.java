package jet.rptservice.design;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JEngineRawDataQueryEnv;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.LinkToContentContext;
import jet.rptservice.pub.LinkToContentInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.LinkToContentValueProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.DbValueComparer;
import jet.util.nls.NLSApplyParam;

/**
 * Design-time operations on open report sets, keyed by report set id. Most entry points look up
 * the engine registered for the id and throw JRSInvalidParameterException 250001 when none is
 * registered.
 */
public class DesignServiceImpl implements DesignService {	
	private final int ALIGNMENT_HOR_STR_NAMES = 0;
	private final int ALIGNMENT_VER_STR_NAMES = 1;
	// report set id -> JREngine
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();
	// report set id -> open parameters
	private Hashtable VerticalAlignment = new Hashtable();

	@Override
	public String getRCNameForComp(String reportSetId, String rcName, String compName,
			String pEngineKeyword) throws JRScheduleException {
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "DesignServiceImpl.getRCNameForComp()..., rptSetId: " + reportSetId + " rptName: " + rcName + " compName: " + compName + " engineKeyword: " + pEngineKeyword);
		}
		
		ReportViewCenter rvc = contains(reportSetId,rcName);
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
			JUnifiedBusinessView ubv = canUndo(rvc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse(),
					ds.getQueryInfo());
			DataSourceInfo dsi = null;
			// The info is built only when a business view resolves, so otherwise null is returned.
			if(ubv != null)
			{
				dsi = new DataSourceInfo();
				dsi.append(dataSourceName);
				JetUDemandQuery juq = ubv.getQuery();
				dsi.equals(juq == null ? "" : juq.getResourceName());
				dsi.getBLName(ubv.getDisplayName());
				dsi.SEDU(2);
			}
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "End of DesignServiceImpl.getRCNameForComp()..., return: " + dsi);
			}
			String usableRCName = null;
			if(dsi != null)
			{
				usableRCName = getAllReportViewEngines(dsi.getDataSourceName(), 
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
		
		ReportViewCenter rvc = contains(reportSetId,rcName);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		// Each used data set name is resolved through the same view center to reach its data set.
		Vector vector = getUsedDataSet(reportSetId,rcName,pEngineKeyword);
		
		JetUUniverse universe = ((JREngine)SYSTEM_FIELD_TYPE.get(reportSetId)).getRptSetEngine().getUniverse();
		Vector dsList = new Vector();
		for(int i=0; i<vector.size(); i++){
			DataSet ds = rvc.getDataSet((String)vector.elementAt(i));
			String blName = ds.getBlName();
			QueryInfo qi = ds.getQueryInfo();
			JUnifiedBusinessView ubv = canUndo(universe,qi);
			String dataSourceName = ds.getDataSourceName();
			String queryName = ds.getQueryName();
			// For data sets whose resource type is not 2, the first business view registered for
			// the data source and query replaces the one from canUndo. If none is registered,
			// canUndo's result is kept.
			if(ds.getDataResourceType()!=2){
				List ubvs = universe.getUbvByQuery(dataSourceName, queryName);
				if(ubvs!=null && ubvs.size()>0){
					ubv = (JUnifiedBusinessView)ubvs.get(0);
				}
			}
			if(ubv!=null){
				DataSourceInfo dsi = new DataSourceInfo();
				dsi.append(dataSourceName);
				JetUDemandQuery juq = ubv.getQuery();
				dsi.equals(juq == null ? "" : juq.getResourceName());
				dsi.getBLName(ubv.getDisplayName());
				dsi.SEDU(2);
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
			usableRCName = getAllReportViewEngines(dsi.getDataSourceName(), 
					dsi.getQueryName(), 
					dsi.getBLName());
			rcNameList.add(usableRCName);
		}
		return rcNameList;
	}

	@Override
	public JUnifiedBusinessView getBusinessViewFromName(String reportSetId, String rcName, String text,String pEngineKeyword)
			throws JRScheduleException {
		ReportViewCenter rvc = contains(reportSetId,rcName);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		JRptSetEngine engine = rvc.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = engine.getUniverse();
		IDataSourceInfo info = exportToText(universe, text);
		QueryInfo queryInfo = new QueryInfoImpl("", info.getDataSourceName(), info.getQueryName(), info.getBLName(), info.getDataResourceType());
		JUnifiedBusinessView ubv = canUndo(universe, queryInfo);
		// The view is rebuilt against the engine from ALIGNMENT_HOR_STR_NAMES. If that fails with
		// InvalidResource or DSException, the error is only logged and the view as resolved above
		// is returned.
		if (ubv != null) {
			JRptSetEngine engine_ = ALIGNMENT_HOR_STR_NAMES(reportSetId);
			try {
				ubv = createNamingSystem(ubv, formulainfo(engine_, ubv), 1);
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
	private JetUUniverse getAllRptDBFields(ReportViewCenter context){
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
		
		
		ReportViewCenter rvc = contains(reportSetId,reportId);
		rvc = continueRunForFilterControl(rvc, pEngineKeyword);
		JetUUniverse result = getAllRptDBFields(rvc);
		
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
		JREngine jrreg = ((JREngine)SYSTEM_FIELD_TYPE.get(reportSetId));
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
		ReportRst rst = addEngineListener(reportSetId,rcName,viewName);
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
		
		ReportViewCenter rvc = contains(reportSetId,rcName);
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
		
		JREngine jrreg = ((JREngine)SYSTEM_FIELD_TYPE.get(reportSetId));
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
	        rst = addEngineListener(reportSetId, rcName, viewName);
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
			rvc = contains(reportSetId,rcName);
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
	private JetRptReportSet getAllRptViewNames(JetRptReportSet orgRptSet) {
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
		JREngine orgJRE = (JREngine)SYSTEM_FIELD_TYPE.get(reportSetId);
		Hashtable localOpenReportParams = (Hashtable)VerticalAlignment.get(reportSetId);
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
		
		JetRptReportSet rptSet = getAllRptViewNames(orgRptSet);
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
		
		
		clearStack(rptSet,orgRse,true,true);
		JREngine result = ALIGNMENT_VER_STR_NAMES(localOpenReportParams);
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
		
		JREngine orgJRE = (JREngine)SYSTEM_FIELD_TYPE.get(reportSetId);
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
		
		JREngine orgJRE = (JREngine)SYSTEM_FIELD_TYPE.get(reportSetId);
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
