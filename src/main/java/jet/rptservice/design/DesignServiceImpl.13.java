package jet.rptservice.design;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.RSCQueryInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class DesignServiceImpl implements DesignService 
{
    private final int ALIGNMENT_HOR_STR_NAMES = 0;
    
    /**
     * Keyed by report set id, with the JREngine for that set as the value.
     */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable(); //record the all engine
    
    @Override
    public ReportRst refresh(String rptSetId)throws JRScheduleException {   
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignServiceImpl.refresh()..., rptSetId: " + rptSetId);
        }
        
        JREngine reportSetEngine = (JREngine) this.SYSTEM_FIELD_TYPE.get(rptSetId);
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

        ReportRst reportStatus = addEngineListener(rptSetId, rptName, viewName);
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DesignServiceImpl.refresh(), return: " + reportStatus);
        }
        
        return reportStatus;
    
    }

    /**
     * Keeps, per request key, a list of report set ids without duplicates. A null key or id leaves
     * the map unchanged, and the list is created the first time its key is seen.
     */
    private void createLinkedReportEngine(Map mTable_requestKey_rptSetId, String requestKey, String rptSetId) {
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

        ReportViewCenter viewCenter = contains(rptSetId, rptName);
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
        JUnifiedBusinessView bv = canUndo(catalog, jetRptDs.getQueryInfo());
        // When no business view matches the data set's query info, the call fails with 220036,
        // naming the data set, its data source and its query.
        if (bv == null) { 
        	throw new JRScheduleException(220036, new String[] { dataSetName,
        		universeName, queryName }, null);
        }
        
        JRptSetEngine rsEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        try {
        	// The returned view is a copy with the nodes the caller may not see already removed.
        	bv = createNamingSystem(bv, formulainfo(rsEngine, bv), 1);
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
    private JUnifiedBusinessView createNamingSystem(JUnifiedBusinessView bv, AccessController control, int neededPermission) throws InvalidResource {
    	JUnifiedBusinessView cvView = (JUnifiedBusinessView) bv.copy();
    	// copiedView must be set before the permission walk, because createProvider compares
    	// against it to recognise the root. Only the copy is pruned; the bv passed in is left as
    	// it is.
    	this.copiedView = cvView;
    	createParameterInteractiveModeEnv(cvView, control, neededPermission);
    	return cvView;
    }
    
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;
    
    private void createParameterInteractiveModeEnv(CategoryInfo info, AccessController control, int neededPermission) {
    	try {
			createProvider(info, control, neededPermission);
		} catch (InvalidResource e) {
			if (JRLog.isError(1)) {
        	    JRLog.error(1, e.getMessage(), e);
        	}
			// Each NoPermissionException means exactly one child was removed, so the walk restarts
			// from the same node on the now smaller tree. It ends once a full pass removes
			// nothing.
			createParameterInteractiveModeEnv(info, control, neededPermission);
		} catch (NoPermissionException e) {
			createParameterInteractiveModeEnv(info, control, neededPermission);
		}
    }
    
    private void createProvider(CategoryInfo info, AccessController control, int neededPermission) throws InvalidResource, NoPermissionException {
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
        		createReportSet(info, control, neededPermission);
        	}
    	} else {
    		//recursive the all sub objects
    		createReportSet(info, control, neededPermission);
    	}
    }
    
    /**
     * The child arrays are read once, before any removal. After the first removal this method
     * throws rather than keep iterating the stale arrays, and createParameterInteractiveModeEnv
     * restarts the walk.
     */
    private void createReportSet(CategoryInfo info, AccessController control, int neededPermission) throws InvalidResource, NoPermissionException {
    	CategoryInfo[] categoryInfos = info.getCategories();
    	DimensionInfo[] dimensionInfos = info.getDimensions();
    	DetailInformation[] detailInformations = info.getDetailInfos();
    	MeasureInfo[] measureInfos = info.getMeasures();
    	
    	for (int i = 0; i < detailInformations.length; i ++) {
    		DetailInformation detailInformation = (DetailInformation) detailInformations[i];
    		boolean hasPermission = control.hasPermission(detailInformation.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(detailInformation.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	for (int i = 0; i < dimensionInfos.length; i ++) {
    		DimensionInfo dimensionInfo = (DimensionInfo) dimensionInfos[i];
    		boolean hasPermission = control.hasPermission(dimensionInfo.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(dimensionInfo.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	for (int i = 0; i < measureInfos.length; i ++) {
    		MeasureInfo measureInfo = (MeasureInfo) measureInfos[i];
    		boolean hasPermission = control.hasPermission(measureInfo.getQualifyDisplayName(), neededPermission);
    		if (hasPermission == false) {
    			info.removeChildByDisplayName(measureInfo.getQualifyDisplayName());
    			throw new NoPermissionException("permission: visible");
    		}
    	}
    	
    	// Leaf children (details, dimensions, measures) are checked before any sub-category is
    	// entered. A denied leaf therefore aborts the pass before deeper levels are visited.
    	for (int i = 0; i < categoryInfos.length; i ++) {
    		createProvider(categoryInfos[i], control, neededPermission);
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
        
        ReportViewCenter viewCenter = contains(rptSetId, rptName);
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
	
	JREngine reportEngine = (JREngine) this.SYSTEM_FIELD_TYPE.get(rptSetId);
	if (reportEngine == null) {
	    Exception e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
	    JRLog.error(2, 86017, new String[] { rptSetId }, e);
	}
	
	long hm = 0L;
	JRptSetEngine rptSetEngine = reportEngine.getRptSetEngine();
	ReportSetCenter rsc = rptSetEngine.getReportSetCenter();
	ReportViewCenter baseViewCenter = contains(rptSetId, rptName);
	ReportViewCenter viewCenter = continueRunForFilterControl(baseViewCenter, engineKeyword);

	JetRptReport reportView = viewCenter.getOriReportView();

	JetObject jetObject = reportView.nameToObject(compName);
	// The named object may sit inside a container, so the lookup climbs to the nearest supported
	// container before any conversion is checked.
	IDataContainer container = current((JetRptObject) jetObject);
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
	    toBCCompSucc = convertor.doConvertDataContainerToBV(catalog, bv, (IDataContainer) container, true);

	    if (toBCCompSucc) {
		JetRptReport curReportView = viewCenter.getReportView();
		if (curReportView != reportView) {
		    JetObject curObject = curReportView.nameToObject(compName);
		    IDataContainer curContainer = current((JetRptObject) curObject);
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
			viewCenter.generateDrillPathInfo(((IDataContainer) container).getInstName(), -1, null);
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
		delOnTheFlyMeasure("ACTION_EXECUTE", System.currentTimeMillis() - hm);
		hm = System.currentTimeMillis();

		// execute report view or run sub report, and add the report engine event listener
		HashMap fkParamValuesMap = new HashMap();
		// The result is keyed by displayName(engineKeyword) only when the action produced a
		// report-set result. Otherwise runReport gets an empty map.
		ReportSetActionResult rsActResult = actionRst.getReportSetActionResult();
		if (rsActResult != null) {
		    String thisRptViewNameInVector = displayName(engineKeyword);
		    
		    fkParamValuesMap.put(thisRptViewNameInVector, rsActResult);
		}
		
		ScheduleHelper.notifyDetailEngineRemoved(viewCenter.getReportViewEngine(), (DetailReportScene) scene);

		ScheduleHelper scheduleHelper = new ScheduleHelper(rptSetEngine);
		ReportRst reportStatus = null;
		// Every failure of the rerun, including unchecked ones, becomes a ReportRst with status -1
		// instead of propagating.
		try {
		    scheduleHelper.runReport(rptName, viewName, fkParamValuesMap);
		    delOnTheFlyMeasure("ACTION_RUNRPTVIEW", System.currentTimeMillis() - hm);
		    hm = System.currentTimeMillis();
		    reportStatus = addEngineListener(rptSetId, rptName, viewName);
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
		delOnTheFlyMeasure("ACTION_AFTERPROC", System.currentTimeMillis() - hm);
		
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
    private IDataContainer current(JetRptObject jetRptObject){
        if(jetRptObject == null){
            return null;
        }
        IDataContainer container = ReportTools.getDataContainer(jetRptObject, true);
        if(currentTimeMillis(container)){
            return container;
        }
        
        return current((JetRptObject)container.getParent());
    }

    /**
     * True only for section, new table, chart platform, paragraph, tabular, report body and
     * crosstab containers.
     */
    private boolean currentTimeMillis(IDataContainer container) {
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

        ReportViewCenter viewCenter = contains(rptSetId, rptName);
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
    private void cvIExpresstion(JReportEngine engine){
        engine.waitFinished();
    }
}
