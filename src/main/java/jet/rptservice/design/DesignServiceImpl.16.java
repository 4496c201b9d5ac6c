package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService
{
    /**Rpt set ID to engine */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();   

    /**
     * Regenerates the drill path info of every drill path data container
     * in the given views and in their sub-reports.
     * @param rptSetEngine
     * @param rptNames
     * @param viewNames
     */
    private void equalsIgnoreCase(JRptSetEngine rptSetEngine, String[] rptNames, Vector[] viewNames)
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
        JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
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
        ReportViewCenter viewCenter = contains(rptSetId, rptName);
        // The view center returned for this transaction type replaces the one found by report
        // name, and the lookup below uses it.
        viewCenter = continueRunForFilterControl(viewCenter, transactionType);
        if (viewCenter.getInitialView() != null)
        {
            JetObject compObj = viewCenter.getInitialView().nameToObject(compName);
            // True exactly when the initial view holds a component with this name. A view center
            // without an initial view gives false.
            boolean canReset = compObj != null;
            return canReset;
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
        final JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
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
        rst = addEngineListener(rptSetId, rptName, viewName);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
        }
        return rst;
    }
    
    /**
     * Moves every action parameter with op 123 out of "sub_action_params" into a separate list;
     * the shared list is changed in place. Returns null, and leaves the list as it is, when there
     * is no such entry. Otherwise the parameter ids of all those entries go through execute.
     */
    private ReportRst error(String rptSetId, Hashtable subActionParam)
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
            if (ap.getOp() == 123)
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
        return execute( rptSetId, toAddList, list.isEmpty());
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
        ReportRst rst = execute( rptSetId, changedParameterIds, true);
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
    private ReportRst execute(final String rptSetId, final List paramIds, final boolean flag)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "DesignService.changeParameterValues()..." +
                           ", rptSetId: " + rptSetId +
                           " paramNames: " + paramIds + " runReport: " + flag);
        }
        final JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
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
        
        rst = addEngineListener(rptSetId, rptName, viewName);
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
            viewCenter = contains(rptSetId, rptName);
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
       
        rst = addEngineListener(rptSetId, rptName, viewName);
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
        JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
        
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
        
        ReportViewCenter viewCenter = contains(rptSetId, viewName);
        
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
                    goValue = doGoToDetail (dataC);
                   
                }
                if(exit(goValue))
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
                    DataElementInfo elementInfo = (DataElementInfo) exportToPDF(rptSetDsourceEntity, rpt, set, colName);
                    meaDataC = doConvertDataContainerToBV(rptSetDsourceEntity,rpt, set, elementInfo);
                    
                    goValue = doGoToDetail (meaDataC);
                    //聚合计算的自定义列,返回dttype一定是聚合的返回值类型而不是计算列的来源
                    if(elementInfo instanceof  MeasureInfo)
                    {
                        String aggFunName = ((MeasureInfo) elementInfo).getAggFunction();
                        // For a measure, the type checked is the result type of its aggregate
                        // function, not the type of the column it reads.
                        goValue = (ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggFunName, goValue));

                    }
                    if (!(exit(goValue)))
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
                    meaDataC = doConvertDataContainerInReport(rptSetDsourceEntity,rpt,set.getQueryInfo(), field, false);
                    goValue = doGoToDetail (meaDataC);

                    String aggFunVal = ((JetRptCTAggInfo) obj).aggFunc.get();
                    // The plain field is checked by the result type of its aggregate function too,
                    // the same way as the business-object case.
                    goValue = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggFunVal, goValue);

                    if (!exit(goValue))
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
        JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
        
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
        
        ReportViewCenter viewCenter = contains(rptSetId, viewName);
        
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
    private boolean exit(int sqlType)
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
        JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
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
        
        JREngine rptEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
        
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
        
        ReportViewCenter viewCenter = contains(rptSetId, viewName);
        
        viewCenter = continueRunForFilterControl(viewCenter, transactionType); 
        
        JetRptReport reportView = viewCenter.getReportView();

        JetObject comp = reportView.nameToObject(id);

        // A null component fails instanceof as well, so an unknown id returns false instead of
        // throwing.
        if (!(comp instanceof JetRptSectionObject)) {
            return false;
        }
        return !exportToHtml(comp);   
    }
}
