package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.ireport.IDataContainer;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.security.AccessController;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.TreeIterater;

/**
 * Serves design-time lookups for report sets whose engines are held in SYSTEM_FIELD_TYPE; methods
 * that check the engine throw JRSInvalidParameterException 250004 with the report set id when none
 * is registered.
 */
public class DesignServiceImpl implements DesignService
{
    /**
     * Maps report set id to JREngine. Every lookup casts the value to JREngine, so anything else
     * stored here fails with ClassCastException. Hashtable rejects null keys, so a null rptSetId
     * throws NullPointerException on lookup.
     */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

    // key of a report view inside a report set
    private class _KeyReportView
    {
        private String SEDU = null;
        private KeyReportView append = null;

        private _KeyReportView(String rptSetId, String rptName, String viewName)
        {
            SEDU = rptSetId;
            append = new KeyReportView(rptName, viewName);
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
            return (SEDU == null ? key.SEDU == null : SEDU.equals(key.SEDU))
                    && (append == null ? key.append == null : append.equals(key.append));
        }

        @Override
        public int hashCode()
        {
            // Null fields count as 0. For example, a null rptSetId gives just the KeyReportView
            // hash.
            return 31 * (SEDU == null ? 0 : SEDU.hashCode()) + (append == null ? 0 : append.hashCode());
        }

        @Override
        public String toString()
        {
            return new StringBuffer().append("rptSetId: [").append(SEDU).append("] ").append("reportName: [")
                    .append(append == null ? "null" : append.getRptName()).append("] ").append("viewName: [")
                    .append(append == null ? "null" : append.getViewName()).append("] ").toString();
        }
    }

	/**
	 * Returns -1 unless blNode is a DataElementInfo.
	 */
	@Override
	public int getDataSqlType(String sResourceKeyword,String sReportName,String sViewName , int type, BLNode blNode, String engineIdPostfix) throws JRScheduleException
    {
		ReportViewCenter reportViewCenter = continueRunForFilterControl(contains(sResourceKeyword, sReportName), engineIdPostfix);
		JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		IDataSourceInfo dsi = exportToText(universe,sViewName);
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
    	ReportViewCenter reportViewCenter = continueRunForFilterControl(contains(sResourceKeyword, sReportName), engineIdPostfix);
    	reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
        JetUUniverse universe = getAllRptDBFields(reportViewCenter);
		IDataSourceInfo dsi = exportToText(universe,sViewName);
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
   	        JetUResourceEntity jUResourceEntity = doGoDown(scope, (MeasureInfo) node);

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
    	ReportViewCenter reportViewCenter = continueRunForFilterControl(contains(sResourceKeyword, sReportName), engineIdPostfix);
		JetRptReport reportView = reportViewCenter.getReportView();
		JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		IDataSourceInfo dsi = exportToText(universe,sViewName);
		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();

		// A null elementName returns null, but only after the lookups above have run.
		if(elementName==null)
			return null;

		return  exportToRtf(reportView,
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
	  	ReportViewCenter reportViewCenter = continueRunForFilterControl(contains(sResourceKeyword, sReportName), engineIdPostfix);
	    JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

		IDataSourceInfo dsi = exportToText(universe,sViewName);

		String sDatabaseName = dsi.getDataSourceName();
		String sQueryName = dsi.getQueryName();
		// Unlike getRefDataElementWithScope, no report view is passed here.
		return exportToRtf(null,
					universe,
					new QueryInfoImpl("", sDatabaseName, sQueryName, dsi.getBLName(), type),
					elementName);
	}

  /**
   * Joins the three names with dots, e.g. "db1", "q1", "bv1" gives "db1.q1.bv1". An empty query
   * name gives "db1..bv1". Names that contain dots make the result ambiguous to split.
   */
  private String getAllReportViewEngines(String sDatabaseName,String sQueryName,String sViewName)
  {
	  return sDatabaseName + "." + sQueryName + "." + sViewName;
  }

	/**
	 * Returns the business view only when its display name equals dsInfo.getBLName() exactly
	 * (case-sensitive); any other result becomes null. A null dsInfo throws NullPointerException
	 * at getBLName().
	 */
	private JUnifiedBusinessView getAllReportsName(String rptSetId, IDataSourceInfo dsInfo) throws JRScheduleException
    {
        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        String sViewName = dsInfo.getBLName();
        String sModuleName = dsInfo.getDataSourceName();

        JUnifiedBusinessView bv = canUndo(engine.getRptSetEngine().getUniverse(),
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

        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        FilterInfo[] prefilters = getAllReportsName(rptSetId, exportToText(engine.getRptSetEngine().getUniverse(), blName))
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
        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JetUUniverse universe = engine.getRptSetEngine().getUniverse();

        IDataSourceInfo info = exportToText(universe, blName);

        if (info == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        String dataSourceName = info.getDataSourceName();
        String queryName = info.getQueryName();

        // The resolved column is cast to DataElementInfo, so a column naming another node kind
        // throws ClassCastException. -1 is passed as the last argument here, while the list
        // builder below passes 3 and 4.
        ResourceNameInfo columnInfo = fieldType(universe, dataSourceName, queryName,
                (DataElementInfo) exportToRtf(null, universe,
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

        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JRptSetEngine rse = engine.getRptSetEngine();

        JetUUniverse universe = rse.getUniverse();

        IDataSourceInfo info = exportToText(universe, blName);

        JUnifiedBusinessView bv = getAllReportsName(rptSetId, info);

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
            accessController = formulainfo(rse, bv);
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
                    ResourceNameInfo rscInfo = fieldType(universe, dataSourceName, queryName, (DataElementInfo) node, 3);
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

                ResourceNameInfo rscInfo = fieldType(universe, dataSourceName, queryName, (DataElementInfo) node, 4);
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
                rscList.addParameters(field((JetUParameter) parameters.elementAt(i)));
            }
        }

        exportToXls(rscList);

        return rscList;
    }

    @Override
    public String getBlDisplayName(String rptSetId, String blName) throws JRScheduleException
    {
        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JUnifiedBusinessView bv = getAllReportsName(rptSetId, exportToText(engine.getRptSetEngine().getUniverse(), blName));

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

        JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

        if (engine == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {rptSetId}, null);
        }

        JRptSetEngine rse = engine.getRptSetEngine();

        JetUUniverse universe = rse.getUniverse();

        IDataSourceInfo info = exportToText(universe, blName);

        if (info == null)
        {
            throw new JRSInvalidParameterException(250004, new String[] {blName}, null);
        }

        String dataSourceName = info.getDataSourceName();
        String queryName = info.getQueryName();

        BLNode node = exportToRtf(null, universe, new QueryInfoImpl("", dataSourceName, queryName, info.getBLName(), info.getDataResourceType()), blColumnName);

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
        DbBufferDataAdapterRelation rowset = filter(dataHelper.getValueListLoader(jre, (localBlName != null) ?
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
        JetUUniverse universe = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine().getUniverse();

        IDataSourceInfo info = exportToText(universe, blName);

        JUnifiedBusinessView bv = getAllReportsName(rptSetId, info);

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

        ReportViewCenter reportViewCenter = continueRunForFilterControl(contains(rptSetId, rptName), engineIdPostfix);

        JetUUniverse universe = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine().getUniverse();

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
                JUnifiedBusinessView bv = canUndo(universe, dataSet.getQueryInfo());
                String dataSourceName = dataSet.getDataSourceName();
                String queryName = dataSet.getQueryName();
                if (bv != null)
                {
                    DataSourceInfo dsInfo = new DataSourceInfo();
                    dsInfo.append(dataSourceName);
                    dsInfo.equals(bv.getQuery() == null ? "" : queryName);
                    dsInfo.getBLName(bv.getDisplayName());
                    dsInfo.SEDU(2);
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
            names.add(getAllReportViewEngines(dsInfo.getDataSourceName(), dsInfo.getQueryName(), dsInfo.getBLName()));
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

    	JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);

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
    			UnifiedBusinessView[] uBvs = universe.getDatabase(db).getBvs();
    			for (int j = 0; j < uBvs.length; j++)
    			{
    				v = uBvs[j];
    				JetUDemandQuery dq = v.getQuery();
    				tables.add(getAllReportViewEngines(db,(dq == null)? "": dq.getResourceName(),v.getDisplayName()));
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
}
