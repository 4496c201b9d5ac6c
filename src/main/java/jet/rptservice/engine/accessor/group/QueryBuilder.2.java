package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import jet.JRStopEngineException;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.ParameterNotResolved;
import jet.util.ScheduleTools;

public class QueryBuilder
{
	GTAccessor gtAccessor = null;
	QueryManager queryManager;

	    /**
     * For BL BalanceTable. Get record filter of given data container.
     * 
     * @param dc
     *            the data container
     * @param cInfo
     *            ContainerInfo
     * @return a copy of the record level filter, or null if there is none
     * @throws ConditionException
     */
    private IExpression getRecordLevelFilter(IDataContainer dc, ContainerInfo cInfo) throws ConditionException
    {
        IExpression exp = cInfo.getRecordLevelFilter();
        if (exp != null)
        {
            // A clone is returned so callers can change the filter without altering the one held
            // by ContainerInfo.
            return ReportTools.cloneIExpression(exp);
        }
        else
        {
            return null;
        }
    }

    /**
     * Get record filter of given data container. (From Drill Browser)
     * 
     * @param dc
     *            the data container
     * @param cInfo
     *            ContainerInfo
     * @return a copy of the browser filter, or null if none applies
     * @throws ConditionException
     */
    private IExpression getBrowserFilter(IDataContainer dc, ContainerInfo cInfo) throws ConditionException
    {
        IExpression exp = null;
        // A browser filter stored on the container is ignored unless the accessor says to apply it
        // for this container.
        if (gtAccessor.isApplyBrowserFilter(dc))
        {
            exp = (IExpression) cInfo.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
            if (exp != null)
            {
                return ReportTools.cloneIExpression(exp);
            }
        }
        return null;
    }
    
    /**
     * The filter-control provider takes priority. The engine's on-screen filter list is read only
     * when no provider is set. Returns null when neither yields a filter.
     */
    private IExpression getOnScreenFilterExpression(JReportEngine engine, IDataContainer dc, ContainerInfo cInfo) throws ConditionException
	{
    	IExpression exp = null;
		IFilterControlInfoProvider tmpfilterControlInfoProvider = engine.getReportEngineEnv().getFilterControlInfoProvider();
		if (tmpfilterControlInfoProvider != null)
		{
			IFilterControlInfoProvider filterControlInfoProvider = tmpfilterControlInfoProvider;
			exp = filterControlInfoProvider.getFilterControlExpression(dc.getInstName());
			
			if (exp != null)
			{	
				// qualify the names of the expression only when the container has a raw query data set
				if (ScheduleTools.getRawQueryDataSet(dc) != null)
				{
					// Names are qualified against this container's report, universe, data source,
					// query, business view and resource type, honouring its deny list.
					exp = ExpressionToolKit.newExpWithQualifyNameExp(
							new Scope(JetRptReport.getReport((JetRptObject) dc), gtAccessor.getUniverse(), cInfo.getDataSourceName(), cInfo.getQueryName(), cInfo.getBLName(), cInfo.getDataResourceType()),
							exp, cInfo.getDenyList());
				}
			}
		}
		else
		{
			List onScreenFilter = engine.getOnScreenFilter(dc.getInstName());
			ReportViewCenter rvc = engine.getReportViewCenter();
			
			if (onScreenFilter != null)
			{
				exp = OnScreenFilterTool.buildOnScreenFilterExpression_Normal(engine.getReportEngineEnv().getUniverse(), engine.getReport(), rvc, onScreenFilter, dc, cInfo.getDenyList(), true);
			}
		}

		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, "[OnScreenFilter]Get onScreenFilter IExpression of dc: " + dc.getInstName() + " : " + exp);
		}
		
		return exp;
	}    
    

    /**
     * Check whether parameter values used in Data Container query are resolved or not.
     * 
     * @param cInfo
     * @throws JRScheduleException
     *             if a column parameter has no value, or its column can't be found in the resource.
     */
    private void checkGroupParamValues(ContainerInfo cInfo) throws JRScheduleException
    {
        IDataContainer dc = cInfo.getContainer();

        if (JRLog.isTrace(5))
        {
            String methodName = "checkGroupParamValues";
            JRLog.trace(5, name() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] begin...");
        }

        try
        {
            Hashtable allparams = gtAccessor.getParameters();
            cInfo.getAllDataContainerInstNames();

            QueryInfoImpl queryInfo = new QueryInfoImpl("", cInfo.getDataSourceName(), cInfo.getQueryName(), null, 0);

            for (Enumeration et = allparams.keys(); et.hasMoreElements();)
            {
                String pName = (String) et.nextElement();
                // only check parameters that are really used by the query of this container
                if(!cInfo.getGroupParams().contains(pName.toUpperCase()))
                {
                    continue;
                }

                ParamDesc param = (ParamDesc) allparams.get(pName);

                if (param.isColumnCal())
                {
                    String columnName = param.getInternalValue();
                    // A column parameter with no internal value can't be resolved to a column.
                    if (columnName == null)
                    {
                        // The column name of Parameter [" + param.name + "] can't be null.
                        throw new ParameterNotResolved(param.name);
                    }

                    // Names are upper-cased before lookup, matching the upper-case names held in
                    // the group parameter set.
                    columnName = columnName.toUpperCase();
                    // With an unknown data set type the column lookup is skipped, so a missing
                    // column is not reported for such containers.
                    if (cInfo.getDataSetType() != ContainerInfo.DATASET_UNKNOWN)
                    {
                        Object column = ReportTools.getResourceObject(gtAccessor.getUniverse(), gtAccessor.getRptReport(), queryInfo, columnName, false, null, null);
                        if (column == null)
                        {
                            if (cInfo.getGroupParams().contains(param.name.toUpperCase()))
                            {
                                throw new CannotFindEntity(columnName + ", which is the value of parameter: "
                                        + param.name);
                            }
                        }
                    }

                }

            }
        }
        catch (Exception e)
        {
            throw new JRScheduleException(225015,
                    new Object[]
                    { dc.getInstName() }, e);
        }
    }

    /**
     * Reinitialize the query's execution information in RptSetEngine server.
     * 
     * @param dc
     * @throws JRScheduleException
     */
    private void rePrepareRawDataQuery(IDataContainer dc, JRawDataQuery rQuery,
    		IBooleanExpression pushdownFilters, JavaFormula pushdownAggs) throws JRScheduleException
    {
    	// The container must have a raw query data set; a null data set fails on the next line.
    	JetRptDataSet rds = ScheduleTools.getRawQueryDataSet(dc);
        String dataSetName = rds.getName();
        Hashtable stat = new Hashtable();
        // Hashtable rejects null values, so pushdownAggs must not be null; pushdownFilters is
        // optional and is stored only when present.
        stat.put("java_formula", pushdownAggs);
        stat.put("is_fast_pass", new Boolean(gtAccessor.isDbBufferFast()));
        stat.put("parameters", gtAccessor.getParameters());
        if (pushdownFilters != null)
        	stat.put("filter", pushdownFilters);

        long startResetStatTime = 0;
        long endResetStatTime = 0;
        // Timestamps are taken only at trace level 4, so the elapsed time is logged only then.
        if (JRLog.isTrace(4))
        {
        	startResetStatTime = System.currentTimeMillis();
        }

        // stat is used to transmit the changed query info here.
        gtAccessor.getRptSetEngine().resetRawDataQuery(dataSetName, rQuery, stat);
        
        if (JRLog.isTrace(4))
        {
        	endResetStatTime = System.currentTimeMillis();
            JRLog.trace(4, name() + " rptEngine SCHEDULE_RPTSETENGINE_RESETRQUERY on DataContainer [" + dc.getInstName()
                    + "] , [ELAPSED]: " + (endResetStatTime - startResetStatTime) + " ms.");
        }

        if (JRLog.isTrace(5))
        {
            // getRawDataId may throw DSException; that failure is logged and does not stop the
            // re-preparation.
            try
            {
                JRLog.trace(5, name() + ", rePrepareRawDataQueryInfo for local rQuery(rid = " + rQuery.getRawDataId() + "): "
                        + " container = " + dc.getInstName() + ", params = " + stat);
            }
            catch (DSException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        
        stat.clear();
	}


	/**
	 * Returns null when the report engine can't give a group query for this container, so callers
	 * must handle a null query. stat maps parameter names to ParamDesc values; a null or empty map
	 * gives an empty ParameterValueList.
	 */
	private JComponentFilterQuery createComponentQuery(ContainerInfo cInfo, Hashtable stat) throws JRScheduleException
    {
        IDataContainer dc = cInfo.getContainer();

        if (JRLog.isTrace(5))
        {
            String methodName = "createComponentQuery";
            JRLog.trace(5, name() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] begin...");
        }

		JComponentFilterQuery ccomp = null;
		if (gtAccessor.rptEngine.canGetGroupQuery(dc))
		{
			try
			{
				ccomp = queryManager.createComponentFilterQuery();
				
				ccomp.setJavaFormula(cInfo.getJavaFormula());
				
				ParameterValueList pvl = new ParameterValueList();
				if(stat != null && !stat.isEmpty())
				{
					String pName;
					for (Enumeration et = stat.keys(); et.hasMoreElements();)
					{
						pName = (String) et.nextElement();
						ParamDesc param = (ParamDesc)stat.get(pName);
						pvl.addParameterValue(param);
					}
				}
				ccomp.setParameterValues(pvl);
				JetRptDataSet rds = ScheduleTools.getRawQueryDataSet(dc);
				RawDataQueryOption option = new RawDataQueryOption();
				// maxRecords is unboxed here, so the data set's limit must be set.
				option.setMaxRecords(rds.maxRecords.longValue());
				// The single-thread setting is copied from the accessor for this query.
				option.setSingleThread(gtAccessor.isSingleThread());
				ccomp.setQueryOption(option);
		        
			}
			catch (DSException e)
			{
				// DSException and JRStopEngineException are both rethrown as error 225001 naming
				// the container.
				throw new JRScheduleException(225001, new String[]
				        { " DataContainer [" + dc.getInstName() + "]" }, e);
			} catch (JRStopEngineException e) {	
				
				throw new JRScheduleException(225001, new String[]
										    { " DataContainer [" + dc.getInstName() + "]" }, e);
			}
		}

        if (JRLog.isTrace(5))
        {
            String methodName = "createComponentQuery";
            JRLog.trace(5, name() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] end.");
        }
        
		return ccomp;
    }

}
