package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ScheduleTools;

public class DesignServiceImpl implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;
    /**
     * Maps a report set id to its JREngine, as every lookup below casts the value that way.
     */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

    /**
     * Walks up the parent chain and stops with false at the JetRptReportBody. The item must sit
     * under a report body, since a null parent fails at the next check.
     */
    private boolean exportToHtml(JetObject item) {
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
        return exportToHtml(parent);
    }

    private BLNode exportToPDF(JetUUniverse univ, JetRptReport report,
                              DataSet ds, String blName) {
        // Returns null without building a Scope when there is no universe or data set.
        if (univ == null || ds == null) {
            return null;
        }
        Scope scope = new Scope(univ, report, ds);

        return scope.getBLNodeByQualifiedDisplayName(blName);
    }

    private BLNode exportToPS(JetUUniverse univ, JetRptReport report,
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
    private BLNode exportToRtf(JetRptReport report, JetUUniverse univ,
                                   QueryInfo qi,
                                   String elemName) {
        Scope scope = new Scope(report, univ, qi);
        BLNode node = scope.getBLNodeByQualifiedDisplayName(elemName);
        return node;
    }

    @Override
    public BLNode getRefDataElement(String jrptSetId, String rptId,
                                    String elementId, String blName,
                                    String engineKeyword) throws JRScheduleException {
        // Hashtable rejects null keys, so a null jrptSetId throws a NullPointerException before
        // the engine check.
        JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.get(jrptSetId);
        if (engine== null) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                                250001, new String[]{jrptSetId}, null);
            if (JRLog.isError(2)) {
                JRLog.error(2, 86017,  new String[]{jrptSetId}, ex);
            }
            throw ex;
        }
        JetUUniverse univ = engine.getRptSetEngine().getUniverse();
        ReportViewCenter vc = contains(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();

        JetRptObject rptObject = (JetRptObject)page.nameToObject(elementId);
        DataSet ds = ReportTools.getDataSet(rptObject);

        return exportToPDF(univ, page, ds, blName);
    }


    /**
     * Each private setter stores one field, which the matching getter returns. Because
     * equals(String) overloads equals(Object), a call with a String argument picks the setter, not
     * the comparison.
     */
    private class DataSourceInfo implements IDataSourceInfo {
        private int SEDU;
        private String append, equals, getBLName;

        private void SEDU(int type) {
            SEDU = type;
        }

        private void append(String name) {
            append = name;
        }

        private void equals(String name) {
            equals = name;
        }

        private void getBLName(String name) {
            getBLName = name;
        }

        @Override
        public String getDataSourceName() {
            return append;
        }

        @Override
        public String getQueryName() {
            return equals;
        }

        @Override
        public String getBLName() {
            return getBLName;
        }

        @Override
        public int getDataResourceType() {
            return SEDU;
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
            return "datasoucename:" + append +
                    ", queryname:" + equals +
                    ", blname:" + getBLName +
                    ", dataresourcetype: " + SEDU;
        }
    }

    private IDataSourceInfo exportToText(JetUUniverse univ, String blName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl."
                            + "getDataSourceInfo()..., univ: "
                        + univ + " datasetBlName: " + blName);
        }
        IDataSourceInfo info = new ParseDHTMLActionParameterTool().getDataSourceInfo(univ, blName); 
        return info;
    }

    /**
     * jrptSetId must be a key in SYSTEM_FIELD_TYPE, because a missing entry ends in a
     * NullPointerException at the next line. params must hold the keys read below, and a missing
     * entry reads as null.
     */
    private InteractionParameterInfo[] exportToXML(String jrptSetId, int targetActionType, Hashtable params) throws JRScheduleException {
        JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.get(jrptSetId);
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        ReportViewCenter vc = contains(jrptSetId, jrptSetEngine.getReportSet().getCurReportId());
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
            
            info = exportToText(univ, datasetBLName);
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
        ReportViewCenter vc = contains(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetUUniverse univ = vc.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        String databaseName = ((JetUDatabase)view.getDatabase()).name.get();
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
        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(jrptSetId);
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
        ReportViewCenter vc = contains(jrptSetId, dataContainerId);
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
        String[] ids = getDetailComponentNames(masterDetailInfo);
        if (ids == null || ids.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return isNoRecord;
        }

        JReportEngine rptEngine = vc.getReportViewEngine();

        // wait the engine generate the first page.
        if (engine.isOnDemandReport()) {
            JCommunicator communicator = ((JReportEngine)rptEngine).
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
        ReportViewCenter vc = contains(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();
        JetObject jetRptObject = (JetObject)page.nameToObject(dataSetName);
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

    private void exportToXls(ResourceListInfo ri) {
        // Adds a "username" special field with resource type 9, using the same display and mapping
        // name.
        ResourceNameInfo usernameInfo = new ResourceNameInfo(9);
        usernameInfo.setDisplayName("username");
        usernameInfo.setMappingName("username");
        ri.addSpecialFiedls(usernameInfo);
    }

    private ResourceNameInfo field(JetUParameter rsc) {
        // Parameters are described as resource type 8, with SQL type and mapping name taken from
        // the column descriptor.
        int resourceType = 8;
        ResourceNameInfo resourceInfo = new ResourceNameInfo(resourceType);

        int sqlType = rsc.getColDesc().getSqlType();
        resourceInfo.setSqlType(sqlType);
        resourceInfo.setMappingName(rsc.getColDesc().getColName());
        return resourceInfo;
    }

    private ResourceNameInfo fieldType(JetUUniverse univ, String database,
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
        int basedSqlType = doGoToDetail(rsc);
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
        ReportViewCenter vc = contains(jrptSetId, rptId);
        vc = continueRunForFilterControl(vc, engineKeyword);
        JetRptReport page = vc.getReportView();
        JetObject jetRptObject = (JetObject)page.nameToObject(dataSetName);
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
        JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.get(jrptSetId);
        if (engine== null) {
            throw new JRSInvalidParameterException(250004, new String[] {jrptSetId}, null);
        }
        JRptSetEngine jrptSetEngine = engine.getRptSetEngine();
        JetUUniverse univ = jrptSetEngine.getUniverse();

        // get the report
        ReportViewCenter vc = contains(jrptSetId, rptId);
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

        BLNode blnode = exportToRtf(null, univ, ds.getQueryInfo(), columnName);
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
        DbBufferDataAdapterRelation dbbufferRelation = filter(dataHelper.getValueListLoader(rptEngine, mappedDSName,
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
}
