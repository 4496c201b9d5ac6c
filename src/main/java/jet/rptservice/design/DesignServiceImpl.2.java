package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ParameterHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService
{
    private final int CHAR_DESC = 2;

    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

    private Vector reportSetIds = new Vector();

    private Hashtable breakPoints = new Hashtable();

    private static final int HorizontalAlignment = 0;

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
                if (JRLog.isError(CHAR_DESC))
                    JRLog.error(CHAR_DESC, e.getMessage(), e);
            }
            catch (JRStopEngineException e)
            {
                if (JRLog.isError(CHAR_DESC))
                    JRLog.error(CHAR_DESC, e.getMessage(), e);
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
        JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.get(rptSetId);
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
            addJoinName(reportViewCenter);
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
        JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.get(rptSetId);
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
                        RuntimeInfo ariRuntimeInfo = new RuntimeInfoAgent(runtimeInfo, false);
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
                createLinkedReportEngine(subReportEngineMap, rptNames[i], view);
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
            int sceneId = clearEngine();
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
            retVal = addElement(rptSetId, dataSetName, 0, rptNames, vec, dftRptName, dftViewName, resultMap);
        }
        catch(JRScheduleException jrs)
        {
            retVal = new ReportRst(rptSetId, dftRptName, dftViewName, 
                4, jrs, null);
        }                  
        equalsIgnoreCase(jrptSetEngine, rptNames, vec);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + retVal);
        return retVal;
    }

    /**
     * Fills unSortParamList, when not null, with the parameters to notify in the order
     * ParameterTools sorts them. Names returned by delOnTheFlyFormula are removed from the full
     * name list passed to the environment.
     */
    private ParameterInteractiveModeEnv buildParameterEnv(Hashtable newParams,
        Hashtable parameters, JRptSetEngine jrptSetEngine, String[] rptNames,
        List sortedParamList, List unSortParamList) throws JRScheduleException
    {
        ParameterHelper paramChecker = new ParameterHelper(jrptSetEngine);
        ParamDesc[] paramsNeedNotify = paramChecker.relateParameters(newParams, parameters);
        paramsNeedNotify = ParameterTools.getInstance().sort(paramsNeedNotify);
        
        ArrayList onTheFls = delOnTheFlyFormula(paramsNeedNotify);
        ArrayList allParamNames = new ArrayList(parameters.keySet());
        allParamNames.removeAll(onTheFls);        
        if(unSortParamList != null)
        {
            unSortParamList.addAll(Arrays.asList(paramsNeedNotify));
        }
        ParameterInteractiveModeEnv interactiveModeEnv = 
            (ParameterInteractiveModeEnv)ParameterEnvFactory.createParameterInteractiveModeEnv(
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
        return interactiveModeEnv;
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
        ArrayList onTheFls = delOnTheFlyFormula(
            (ParamDesc[])paramsNeedNotify.toArray(new ParamDesc[0]));
        ArrayList allParamNames = delOnTheFlyFormula(
            (ParamDesc[])allParams.toArray(new ParamDesc[0]));        
        allParamNames.removeAll(onTheFls);
        
        Hashtable parameters = new Hashtable();
        for(Iterator it = allParams.iterator(); it.hasNext();)
        {
            ParamDesc pd = (ParamDesc)it.next();
            parameters.put(pd.getName().toUpperCase(), pd);
        }         
        ParameterInteractiveModeEnv interactiveModeEnv = 
            (ParameterInteractiveModeEnv)ParameterEnvFactory.createParameterInteractiveModeEnv(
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
        return interactiveModeEnv;      
    }    

    @Override
    public ReportRst openReRunReport(Hashtable params)
    {
    	
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "DesignService.openReRunReport(), params: " + HorizontalAlignment(params));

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

    	CHAR_DESC(params);

    	JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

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
    	// This first snapshot of reports and views is taken before addEngineListener. It is the
    	// one passed to deepDupWithName.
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
    	ReportRst retVal = addEngineListener(rptSetId, dr, dv);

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
    	equalsIgnoreCase(jrseEngine, reportNames1, vec1);

    	// deepDupWithName runs only when the set is neither a DHTML pipeline nor an on-demand
    	// report.
    	if(!jrseEngine.isDhtmlPipeline() && !jrseEngine.isOnDemandReport())
        {
    	    deepDupWithName(jrseEngine, reportNames, vec);   	        
        }
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "End of DesignService.openReRunReport(). return:\n: " + retVal);
    	return retVal;
    }        
}
