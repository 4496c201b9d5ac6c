package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SimpleDbBufferDataFactory;
import jet.dataservice.api.DbBufferDataFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.ScheduleTools;

/**
 * Build simple queries for data container.
 */
public class QueryBuilder {

    /**
     * Parent accessor.
     */
    GTAccessor gtAccessor = null;
    QueryManager queryManager;

    /**
     * Initialize this object with parent accessor.
     */
    public QueryBuilder(GTAccessor accessor) {
        this.gtAccessor = accessor;
        // The query manager is taken from the accessor once here. Every query id used by this
        // builder is looked up in it.
        this.queryManager = accessor.getQueryManager();
    }


    /**
     * Build the simple queries for one data container.
     * @param dataContainer the data container used to build the queries.
     * @param container the sub link container used to build HDS queries.
     * @param isSublink not used here.
     * @param parentContainer the container info of the data container.
     * @param parentQueryId the component query id to reuse, or -1 to build a new one.
     * @param parentGroup the group of the parent data container, used for inherited data.
     * @return the component query, if one was built, followed by the data query.
     */
    JQuery[] build(IDataContainer dataContainer, JSubLinkContainer container,
                   boolean isSublink, ContainerInfo parentContainer,
                   int parentQueryId, Group parentGroup) throws JRScheduleException, JRStopEngineException {
        JQuery dataQuery = null;
        JQuery compQuery = null;
        String instName = dataContainer.getInstName();
        long start = 0;
        long end = 0;

        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        // This stays -1 until the data query exists, so traces written before that show -1 as the
        // data id.
        int dataQueryId = -1;
        // This starts as the caller's component query id. -1 means a new component query must be
        // built here and returned ahead of the data query.
        int baseQueryId = parentQueryId;

        try {
            this.prepareContainerInfo(parentContainer);
            boolean cacheGroupP = parentContainer.isCacheGroupP();

            JReportEngine rptEngine = gtAccessor.rptEngine;
            Vector aggreFmlvs = null;
            if (rptEngine instanceof JSubReportEngine) {
                // Aggregate formulas are collected only under a sub-report engine.
                aggreFmlvs = aggFunc(parentContainer, ((JSubReportEngine) rptEngine).getRptSubReport());
            }
            Vector groupFmls = null;
            if (!cacheGroupP) {
                // Group parameters are skipped when isCacheGroupP is set.
                groupFmls = parentContainer.getGroupParams();
            }
            Hashtable clearlv = null;

            // addSibling runs only when there are aggregate formulas or group parameters, and it
            // never receives a null vector. Otherwise clearlv stays null and is passed on to the
            // query builders as null.
            if ((aggreFmlvs != null && aggreFmlvs.size() > 0) || (groupFmls != null && groupFmls.size() > 0)) {
                if (aggreFmlvs == null) {
                    aggreFmlvs = new Vector();
                }
                if (groupFmls == null) {
                    groupFmls = new Vector();
                }
                clearlv = addSibling(parentContainer, aggreFmlvs, groupFmls);
            }

            if (parentContainer != null) {
                //Prepare sql query or hds query.
                DataSet dataset = ScheduleTools.getRawQueryDataSet(dataContainer);
                boolean canBeShared = false;
                boolean cacheTempl = parentContainer.isCacheTempl();
                if (parentContainer.getDataSetType() == ContainerInfo.DATASET_HDS) {
                    if (dataContainer instanceof JetRptCTCrossTab) {
                        // An HDS crosstab is accepted only with real inherited data and a non-null
                        // parent group; anything else throws 225035.
                        if (!ReportTools.isRealDataInherit(dataContainer) || parentGroup == null) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, "build crosstaQuery error: for DataContainer [" +
                                        instName + "], hds for crosstab should be inherited data and parent dc's group should not be null. group = " + parentGroup);
                            }
                            throw new JRScheduleException(225035,
                                    new String[] {instName, "hds for crosstab should be inherited data and parent dc's group should not be null. pls check."}, null);
                        }
                        if (JRLog.isTrace(5)) {
                            String methodName = name();
                            JRLog.trace(5, methodName + " build(...) for dataContainer["
                                    + instName + "], which is crosstab && inherited data && hds , the inheritCurrGroup = " + parentGroup);
                        }

                        Hashtable param = gtAccessor.getParameters();
                        Object tmpRef = null;
                        int tmpId = -1;
                        JCrossTableQuery crosstabQuery;
                        int crosstabQueryId;
                        //Create component query and crosstab query.
                        if (baseQueryId == -1) {
                            JComponentFilterQuery filterQuery = this.createComponentQuery(parentContainer, param);
                            baseQueryId = filterQuery.getQueryId();
                            compQuery = filterQuery;

                            // The report filter is ANDed with the container's sublink filter. When
                            // the result is null, no component filter is set.
                            IExpression usedExp = ReportTools.getAndExpression(
                                    (IExpression) parentContainer.getFilterInfo(RptFilterInfoContainer.TYPE_REPORT_FILTER),
                                    (IBooleanExpression) parentContainer.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK));
                            if (usedExp != null) {
                                IExpression clonedExp = ReportTools.cloneIExpression(usedExp);
                                filterQuery.setComponentFilter(clonedExp);
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, name() + ", Get record level filter(TOTAL): "
                                            + " for dataContainer [" + instName + "] : " + clonedExp);
                                }
                            }
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): Build component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName + "].");
                            }

                            IDataContainer rootContainer = null;
                            if (ReportTools.isRealDataInherit(dataContainer)) {
                                rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                            }
                            int rootId = -1;
                            // isRealDataInherit already held above, so this fails only when no
                            // group root container is found.
                            if (rootContainer == null) {
                                throw new JRScheduleException(76318, new String[] {instName}, null);
                            }
                            int currQueryId = gtAccessor.getCurrQueryId(rootContainer);
                            // The component query is based on the root container's current query
                            // id, while its rows come from the parent group's current buffer data.
                            filterQuery.setBaseId(currQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName
                                        + "\tbegin to using GroupTools to get current buffer data with inheritCurrGroup = "
                                        + parentGroup);
                            }
                            JDbBufferData crosstabGroup = GroupTool.getCurDataFromGroup(parentGroup,
                                    rptEngine.getReportEngineEnv().getResourceStore());
                            filterQuery.setDbBufferDataFactory(new SimpleDbBufferDataFactory(crosstabGroup));

                            crosstabQuery = createCrosstabQuery((JetRptCTCrossTab) dataContainer, parentContainer, clearlv, param);
                            crosstabQueryId = crosstabQuery.getQueryId();
                            // This is registered after the crosstab query exists, because its id
                            // is part of the relation: root name, own name, root query id,
                            // component id and data id.
                            gtAccessor.registerInheritIdRelation(rootContainer.getInstName(), instName, currQueryId,
                                    baseQueryId, crosstabQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery) Build new dataQuery(crosstabQuery) and new compQuery for inherited group: dataId = "
                                        + crosstabQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. Which inherited groupId =  " + currQueryId);
                            }
                        } else {
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): reuse component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName + "], dataId = " + dataQueryId);
                            }
                            crosstabQuery = createCrosstabQuery((JetRptCTCrossTab) dataContainer, parentContainer, clearlv, param);
                            crosstabQueryId = crosstabQuery.getQueryId();
                            gtAccessor.collectInheritIdRelation(instName, baseQueryId, crosstabQueryId);
                            // The reused id is cast to a component filter query. Its base id is
                            // read only for the trace.
                            int pBaseQueryId = ((JComponentFilterQuery) queryManager.getQuery(baseQueryId)).getBaseId();
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery) Build new dataQuery(crosstabQuery) and reuse compQuery: dataId = "
                                        + crosstabQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. which based parent gid_pDC = " + pBaseQueryId);
                            }
                        }
                        // In both branches the crosstab query is based on the component query id.
                        crosstabQuery.setBaseId(baseQueryId);

                        if (JRLog.isTrace(5)) {
                            String methodName = name();
                            JRLog.trace(5, methodName + "... for data container [ " + instName
                                    + "], crosstab query id: " + crosstabQueryId + ", based Id(compId): " + baseQueryId);
                        }

                        dataQuery = crosstabQuery;
                        dataQueryId = crosstabQueryId;
                    } else {
                        //Create component query and HDS query.
                        Object tmpRef = null;
                        int tmpId = -1;
                        JHDSQuery hdsQuery;
                        int hdsQueryId;
                        // A new component level needs three chained queries: raw HDS, then
                        // component HDS on it, then data HDS on that.
                        if (baseQueryId == -1) {
                            JQuery rawHdsQuery = queryManager.createHDSRawDataQuery();
                            int rHdsId = rawHdsQuery.getQueryId();

                            JQuery[] tmp = new JQuery[1];
                            tmp[0] = rawHdsQuery;
                            long start1 = 0;
                            long end1 = 0;
                            if (JRLog.isTrace(4)) {
                                start1 = System.currentTimeMillis();
                            }
                            // The raw HDS query is prepared before any HDS query is based on it.
                            queryManager.prepareQuery(tmp);
                            if (JRLog.isTrace(4)) {
                                long elapsed = System.currentTimeMillis() - start1;
                            }

                            // The call with false gives the component-level HDS query, which is
                            // returned as compQuery. The call with true below gives the data-level
                            // query.
                            JHDSQuery newHDSQuery = this.createHDSQuery(parentContainer, container, clearlv, false);
                            newHDSQuery.setBaseId(rHdsId);

                            baseQueryId = newHDSQuery.getQueryId();
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): Build component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName +
                                        "], dataId = " + dataQueryId);
                            }

                            hdsQuery = this.createHDSQuery(parentContainer, container, clearlv, true);
                            hdsQueryId = hdsQuery.getQueryId();
                            // The raw, component and data ids are registered together once all
                            // three exist.
                            gtAccessor.RegisterLocalRawQueryId(rHdsId, baseQueryId, hdsQueryId);

                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName + "\t... Register Query(HDSQuery): Build a new HDSQuery " +
                                        "and new compQuery: hdsQueryId = " +
                                        hdsQueryId + ", cid = " +
                                        baseQueryId + ", for dataContainer[" +
                                        instName + "]. Which based rawQuery: rHdsId = " + rHdsId);
                            }
                            compQuery = newHDSQuery;
                        } else {
                            hdsQuery = this.createHDSQuery(parentContainer, container, clearlv, true);
                            hdsQueryId = hdsQuery.getQueryId();
                            // With a reused component query, only the new data id is collected
                            // under it.
                            gtAccessor.collectDataQueryId(baseQueryId, hdsQueryId);

                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(HDSQuery): Build new HDSQuery and reuse compQuery: " +
                                        "hdsQueryId = " + hdsQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName + "].");
                            }
                        }
                        // The data HDS query is always based on the component query id, whether
                        // new or reused.
                        hdsQuery.setBaseId(baseQueryId);

                        if (JRLog.isTrace(5)) {
                            String methodName = name();
                            JRLog.trace(5, methodName + "... for data container [ " + instName
                                    + "], hds query id: " + hdsQueryId + ", based Id(compId): " + baseQueryId);
                        }

                        dataQuery = hdsQuery;
                        dataQueryId = dataQuery.getQueryId();
                        int dataCount = 0;
                    }
                } else { // not HDS: cube view, crosstab or group query
                    JComponentFilterQuery filterQuery = null;
                    int dataConditionId = -1;

                    Hashtable param = gtAccessor.getParameters();
                    // A cube view object is tested first, then a crosstab; any other container
                    // gets a group query.
                    if (dataContainer instanceof JetRptVCTObject) {
                        dataQuery = createCubeViewQuery((JetRptVCTObject) dataContainer, parentContainer,
                                clearlv, param);
                    } else if (dataContainer instanceof JetRptCTCrossTab) {
                        dataQuery = createCrosstabQuery((JetRptCTCrossTab) dataContainer,
                                parentContainer,
                                clearlv, param);
                    } else {
                        dataQuery = createGroupQuery(parentContainer, clearlv, param);
                    }
                    // The data query is built before the component query, so its id is known for
                    // the traces and registrations that follow.
                    dataQueryId = dataQuery.getQueryId();

                    //Create Component QueryId
                    if (baseQueryId == -1) { //component query id has not be create in this DC.
                        filterQuery = this.createComponentQuery(parentContainer, param);
                        baseQueryId = filterQuery.getQueryId();
                        compQuery = filterQuery;
                        if (JRLog.isTrace(5)) {
                            String methodName = name();
                            JRLog.trace(5, methodName +
                                    "\t... Register Query(cQuery): Build component query, compId = " +
                                    baseQueryId + ", for dataContainer[" + instName +
                                    "], dataId = " + dataQueryId);
                        }
                    } else {
                        if (JRLog.isTrace(5)) {
                            String methodName = name();
                            JRLog.trace(5, methodName +
                                    "\t... Register Query(cQuery): Reuse component query, compId = " +
                                    baseQueryId + ", for dataContainer[" + instName +
                                    "], dataId = " + dataQueryId);
                        }
                    }
                    // A data query that is neither a group nor a crosstab query gets no base id
                    // here.
                    if (dataQuery instanceof JGroupQuery) {
                        ((JGroupQuery) dataQuery).
                                setBaseId(baseQueryId);
                    } else if (dataQuery instanceof JCrossTableQuery) {
                        ((JCrossTableQuery) dataQuery).
                                setBaseId(baseQueryId);
                    }

                    //Create Query for data set

                    if (filterQuery != null) {
                        // check whether there is condition for this lowest raw query
                        IExpression rptExp = (IExpression) parentContainer.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
                        Object tmpRef = null;
                        // This is reached only when this call built the component query; a reused
                        // one goes to the else branch below, which sets no filter. The record
                        // filter is ANDed with the sublink filter when one exists.
                        IExpression exp1 = buildRecordFilter(dataContainer, parentContainer);

                        IExpression usedExp;
                        if (rptExp != null) {
                            usedExp = ReportTools.getAndExpression(exp1, (IBooleanExpression) rptExp);
                        } else {
                            usedExp = exp1;
                        }

                        if (usedExp != null) {
                            // The cloned expression is what gets set on the component query and
                            // later moved or cleared.
                            usedExp = ReportTools.cloneIExpression(usedExp);
                            filterQuery.setComponentFilter(usedExp);

                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, name() + ", Get record level filter(TOTAL): "
                                        + " for dataContainer [" + instName + "] : " + usedExp);
                            }
                        }

                        // The raw-query path is taken unless all three hold: the container is a
                        // crosstab or an org chart, it really inherits data, and a parent group
                        // exists. When all three hold, the else branch feeds the component query
                        // from the parent group's buffer instead of from a raw query.
                        if (!((dataContainer instanceof JetRptCTCrossTab) || (dataContainer instanceof JetRptChartPlatform && ((JetRptChartPlatform) dataContainer).getChartDefinition().isORGChart()))
                                || !ReportTools.isRealDataInherit(dataContainer) || parentGroup == null) {
                            int rootId = -1;
                            int iterativeQueryId = -1;
                            Object rootRef = null;
                            boolean bRptSetShare = false;

                            JRawDataQuery rawDataQuery;
                            // A container with its own data set shares the report-set raw query.
                            // An inheriting container takes the root raw query of its group root
                            // container, and falls back to the report-set query when it has no
                            // root container.
                            if (!dataContainer.isInheritDataSet()) {
                                rawDataQuery = gtAccessor.getShareRawDataQuery(
                                        dataContainer);
                                bRptSetShare = true;
                            } else { //must share real data from firstly real data container.
                                IDataContainer rootContainer = null;
                                if (ReportTools.isRealDataInherit(dataContainer)) {
                                    rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                                }

                                if (rootContainer != null) {
                                    int rootContainerQId = gtAccessor.getCurrQueryId(rootContainer);
                                    rawDataQuery = queryManager.getRootRawQuery(rootContainerQId);
                                } else {
                                    rawDataQuery = gtAccessor.getShareRawDataQuery(
                                            dataContainer);
                                    bRptSetShare = true;
                                }
                            }

                            // No raw query from either source stops the build with 225024.
                            if (rawDataQuery == null) {
                                throw new JRScheduleException(225024,
                                        new String[] {instName},
                                        null);
                            }

                            boolean canShareDcRQuery = false;
                            //Need special flag to check if rawDataQuery can be shared!!!
                            if (cacheTempl) {
                                canBeShared = true;

                                Vector fvs = parentContainer.getDataSetP();

                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, name() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                            " ...   isCacheTempl = " + cacheTempl +
                                            ", try to cache rptSetRQuery/inheritedRQuery... rid = " +
                                            rawDataQuery.getQueryId());
                                }

                                // When the data set columns can be appended to the raw query
                                // already chosen, that query is shared as is and the dc-level
                                // query is never looked at.
                                if (!appendColumn(fvs, rawDataQuery)) {
                                    int currId = parentContainer.getCurrRQId();
                                    JRawDataQuery dcShareRQuery = null;
                                    // -1 means this container has no current raw query, so no
                                    // dc-level query is tried and sharing fails.
                                    if (currId != -1) {
                                        dcShareRQuery = (JRawDataQuery) queryManager.getQuery(currId);
                                    }

                                    if (JRLog.isTrace(5)) {
                                        JRLog.trace(5, name() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                " ...  canCacheDataSetP = false, can not cache rptSetRQuery/inheritedRQuery. try to cache dc level rawQuery[n-1]... dcShareRQuery = " +
                                                dcShareRQuery);
                                    }
                                    //begin to cache dc level rawDataQuery[n-1]
                                    Scope scope = new Scope(rptEngine.getReport(), rptEngine.getReportEngineEnv().getUniverse(), parentContainer.getDataSourceName(), parentContainer.getQueryName(),
                                            parentContainer.getBLName(), parentContainer.getDataResourceType());

                                    // The container filter is combined with the filters of the raw
                                    // query first chosen above, not with those of dcShareRQuery.
                                    // The dc-level query is accepted only if canShareRawQuery
                                    // accepts this combined filter.
                                    IExpression tempExp = ReportTools.getAndExpression(usedExp, (IBooleanExpression) rawDataQuery.getFilters());

                                    // The checks short-circuit in order. A missing dc-level query
                                    // skips both checks, and canShareRawQuery runs only after
                                    // appendColumn succeeds on that query. Any failure leaves
                                    // canBeShared false, so a new raw query is made from
                                    // rawDataQuery further down.
                                    if (dcShareRQuery == null || !appendColumn(fvs, dcShareRQuery) || !canShareRawQuery(dcShareRQuery, tempExp, scope)) {
                                        canBeShared = false;
                                        //this raw data query and relative DB query can not be shared!
                                        if (JRLog.isTrace(5)) {
                                            JRLog.trace(5, name() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                    "...  canBeShared is false! Can not cached rawQuery. dataId = " +
                                                    dataQueryId + ", compId = " + baseQueryId);
                                        }
                                    } else {
                                        canShareDcRQuery = true;
                                        rawDataQuery = dcShareRQuery;
                                        bRptSetShare = false;

                                        if (JRLog.isTrace(5)) {
                                            JRLog.trace(5, name() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                    "...  canBeShared is true! canShareDCRQuery is true! Can cached rawQuery for dc level's rawQuery (rid = " +
                                                    rawDataQuery.getQueryId() + " ), dataId = " + dataQueryId + ", compId = " + baseQueryId);
                                        }
                                    }
                                }
                            } else {
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, name() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                            " ...  canBeShared is false!  isCacheTempl = " + cacheTempl +
                                            ". dataId = " + dataQueryId + ", compId = " + baseQueryId);
                                }
                                canBeShared = false;
                            }

                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, name() + ", ###cache### for dataContainer [" + instName + "]" +
                                        " ...  canBeShared = " + canBeShared +
                                        " ****: isCacheTempl = " + cacheTempl +
                                        ", bRptSetShare = " + bRptSetShare + ", canShareDCRQuery = " +
                                        canShareDcRQuery + ". (dataId = " + dataQueryId +
                                        "; compId = " + baseQueryId + ")");
                            }

                            int currDcRawQueryId;
                            if (canBeShared) {
                                currDcRawQueryId = rawDataQuery.getQueryId();
                                if (bRptSetShare) {
                                    String tobOperSetKey = dataset.getName();

                                    long start1 = 0;
                                    long end1 = 0;

                                    if (JRLog.isTrace(4)) {
                                        start1 = System.currentTimeMillis();
                                    }
                                    // The report-set data set is run only when a report-set raw
                                    // query is shared, and it runs before that query's id is
                                    // recorded on the container.
                                    gtAccessor.getRptSetEngine().runDataSet(tobOperSetKey, false);
                                    if (JRLog.isTrace(4)) {
                                        end = System.currentTimeMillis() - start1;
                                    }

                                    IntVector rptSetQIds = parentContainer.getRptSetRQueryIds();

                                    if (rptSetQIds == null) {
                                        rptSetQIds = new IntVector();
                                        parentContainer.setRptSetQueryIds(rptSetQIds);
                                    }
                                    // Each shared report-set raw query id is recorded once per
                                    // container. The id list is created on first use and stored on
                                    // the container.
                                    if (!rptSetQIds.contains(currDcRawQueryId)) {
                                        rptSetQIds.addElement(currDcRawQueryId);

                                        if (JRLog.isTrace(5)) {
                                            String methodName = name();
                                            JRLog.trace(5,
                                                    methodName + "\tPrint Query(rQuery) infor... (cached for reportSet level): "
                                                    + " r0_Id = " + currDcRawQueryId + ", for dataContainer[" +
                                                    instName + "], compId = " + baseQueryId + ", dataId = " +
                                                    dataQueryId);
                                            ContainerInfo.printRawDataQuery(rawDataQuery);
                                        }
                                    }
                                }
                                // This runs for every shared case, whether the shared query is
                                // report-set, inherited or dc-level.
                                gtAccessor.collectLocalRawQueryInfo(currDcRawQueryId, baseQueryId, dataQueryId);

                                if (JRLog.isTrace(5)) {
                                    String methodName = name();
                                    JRLog.trace(5, methodName + "\t... Register Query(rQuery): Get sent raw data query, r0_Id = " +
                                            currDcRawQueryId + ", for dataContainer[" + instName +
                                            "], compId = " + baseQueryId + ", dataId = " + dataQueryId);
                                }

                                if (canShareDcRQuery) {
                                    Object oldTopExp = null;
                                    // For a shared dc-level raw query, which passed
                                    // canShareRawQuery together with this filter, the component
                                    // filter is cleared. A filter that is not boolean stays in
                                    // place.
                                    if (usedExp instanceof IBooleanExpression) {
                                        IBooleanExpression booleanTempExp = (IBooleanExpression) usedExp;
                                        filterQuery.setComponentFilter(null);
                                    }
                                }

                                CalculationTool tool = null;

                                FormulaQueue fq = parentContainer.getFormulaQueue();
                                HashVector computeFmls = new HashVector();
                                Vector cFmls = fq.getConstFmlQueue();

                                // Constant formulas are gathered first, then record formulas of
                                // level 0, all keyed by formula name.
                                if (cFmls != null) {
                                    for (int i = 0; i < cFmls.size(); i++) {
                                        JetRptFormula computeFml = (JetRptFormula) cFmls.elementAt(i);
                                        computeFmls.put(computeFml.getName(), computeFml);
                                    }
                                }

                                Vector rFormulas = fq.getByRecordQueue(0);

                                if (rFormulas != null) {
                                    for (int i = 0; i < rFormulas.size(); i++) {
                                        JetRptFormula computeFml = (JetRptFormula) rFormulas.elementAt(i);
                                        computeFmls.put(computeFml.getName(), computeFml);
                                    }
                                }

                                // A calculation tool is built only when there is at least one
                                // constant or level-0 record formula. Without a tool, no iterative
                                // query is made and the component query reads the raw query
                                // directly.
                                if (computeFmls != null && computeFmls.size() > 0) {
                                    JavaFormula javaFormula = gtAccessor.buildJavaFormulaContainer(dataContainer, parentContainer, dataset.getQueryInfo());
                                    if (javaFormula != null) {
                                        javaFormula.setDenyList(parentContainer.getDenyList());
                                    }
                                    // This fetches the query registered under currDcRawQueryId,
                                    // which may be the report-set, inherited or dc-level raw query
                                    // chosen above.
                                    JRawDataQuery ownerQuery = (JRawDataQuery) queryManager.getQuery(currDcRawQueryId);
                                    // rebind reportFormulas into target rawQuery
                                    Hashtable reportFormulas = ownerQuery.getReportFormulas();
                                    tool = new CalculationTool(ownerQuery, queryManager, computeFmls, gtAccessor.getParameters(),
                                            javaFormula, gtAccessor.getUniverse(), parentContainer.getDataSourceName(), parentContainer.getQueryName(),
                                            parentContainer.getBLName(), parentContainer.getDataResourceType(), reportFormulas);
                                }

                                // The iterative query is prepared at once, with the accessor's
                                // error listeners and threading mode set, before the component
                                // query is based on it.
                                if (tool != null && tool.needBuildIterativeQuery()) {
                                    JIterativeQuery iterativeQuery = tool.createIterativeQuery(gtAccessor.getRptSetEngine().getCatalogKey());
                                    iterativeQueryId = iterativeQuery.getQueryId();

                                    RawDataQueryOption option = iterativeQuery.getOption();
                                    // A missing option is created and set on the query, so the
                                    // listener and thread settings always have a target.
                                    if (option == null) {
                                        option = new RawDataQueryOption();
                                        iterativeQuery.setOption(option);
                                    }
                                    option.setErrorlisteners(gtAccessor.getListeners());
                                    option.setSingleThread(gtAccessor.isSingleThread());

                                    JRawDataQuery[] _tmp = new JRawDataQuery[1];
                                    _tmp[0] = iterativeQuery;
                                    long start1 = 0;
                                    long end1 = 0;
                                    if (JRLog.isTrace(4)) {
                                        start1 = System.currentTimeMillis();
                                    }
                                    queryManager.prepareQuery(_tmp);
                                    if (JRLog.isTrace(4)) {
                                        end += System.currentTimeMillis() - start1;
                                    }

                                    if (JRLog.isTrace(5)) {
                                        String methodName = name();
                                        JRLog.trace(5, methodName +
                                                "\t... Register Query(iQuery): Build a new jiterative query, ri_Id = " +
                                                iterativeQueryId + ", for dataContainer[" + instName +
                                                "], based r0_Id = " + currDcRawQueryId);
                                    }
                                }
                            } else { //Totally create new rawDataQuery (r0_n) for no-share raw data query.
                                int sid = 0;
                                // The query returned by copyQuery has its own id, which becomes
                                // this container's raw query id (r0_n) for registration and for
                                // the component query's base.
                                JRawDataQuery rq = (JRawDataQuery) queryManager.copyQuery(rawDataQuery);
                                currDcRawQueryId = rq.getQueryId();

                                // Filters built by the data container are assigned to the raw data query,
                                // so the component query does not use them.
                                IBooleanExpression rExp = null;
                                // Only a boolean expression moves onto the raw query. Any other
                                // kind stays as the component filter, and rExp remains null.
                                if (usedExp instanceof IBooleanExpression) {
                                    rExp = (IBooleanExpression) usedExp;
                                    filterQuery.setComponentFilter(null);
                                }
                                // This re-preparation runs before the query is prepared, so the
                                // moved filter and the raw Java formula are in place when
                                // preparation happens.
                                this.rePrepareRawDataQuery(dataContainer, rq, rExp, parentContainer.getJavaFormula_raw());
                                RawDataQueryOption option = rq.getOption();
                                if (option == null) {
                                    option = new RawDataQueryOption();
                                    rq.setOption(option);
                                }
                                option.setErrorlisteners(gtAccessor.getListeners());

                                // set share info, we need it for caching
                                ShareInfo shareInfo = null;
                                // Share info is left null when the environment has no provider,
                                // and the null is still set on the query.
                                IShareInfoProvider provider = rptEngine.getReportEngineEnv().getShareInfoProvider();
                                if (provider != null) {
                                    String setName = dataset.getName();
                                    shareInfo = rptEngine.getRptSetEngine().generateShareInfo(setName, provider);
                                }
                                rq.setShareInfo(shareInfo);

                                JRawDataQuery[] tempQueries = new JRawDataQuery[1];
                                tempQueries[0] = rq;
                                long start1 = 0;
                                long end1 = 0;
                                if (JRLog.isTrace(4)) {
                                    start1 = System.currentTimeMillis();
                                }
                                queryManager.prepareQuery(tempQueries);
                                if (JRLog.isTrace(4)) {
                                    end = System.currentTimeMillis() - start1;
                                }

                                // The new raw query is registered together with the component and
                                // data ids only after it has been prepared.
                                gtAccessor.RegisterLocalRawQueryId(currDcRawQueryId, baseQueryId, dataQueryId);

                                if (JRLog.isTrace(5)) {
                                    String methodName = name();
                                    JRLog.trace(5, methodName + "\t... Register Query(rQuery): Build a new raw data query, r0_Id = " + currDcRawQueryId + ", for dataContainer[" +
                                            instName + "], compId = " + baseQueryId + ", dataId = " + dataQueryId);
                                    JRLog.trace(5, methodName + "\tPrint Query(rQuery) infor... " +
                                            "(noCached):  r0_Id = " + currDcRawQueryId + ", for dataContainer[" +
                                            instName + "], compId = " + baseQueryId + ", dataId = " +
                                            dataQueryId);
                                    ContainerInfo.printRawDataQuery(rq);
                                }
                            }

                            //Register query relation.
                            if (iterativeQueryId != -1) {
                                // The component query reads from the iterative query when one was
                                // built, otherwise directly from the raw query. iterativeQueryId
                                // is set only in the shared branch, so an unshared raw query is
                                // always the direct base.
                                filterQuery.setBaseId(iterativeQueryId);
                            } else {
                                filterQuery.setBaseId(currDcRawQueryId);
                            }

                            if (JRLog.isTrace(4)) {
                                String methodName = name();
                                JRLog.trace(4, 5225012,
                                        new Object[] {methodName, instName, new Integer(currDcRawQueryId), new Long(end).toString()});
                            }
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(dataQuery): Build a new dataQuery and new compQuery: dataId = " +
                                        dataQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName +
                                        "]. Which based rawQuery: r0_Id = " + currDcRawQueryId + ", ri_Id = " + iterativeQueryId);
                            }
                        } else {
                            if (JRLog.isTrace(5)) {
                                name();
                            }
                            IDataContainer rootContainer = null;
                            if (ReportTools.isRealDataInherit(dataContainer)) {
                                rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                            }
                            int rootId = -1;
                            // Here isRealDataInherit already held, so this fails with 76318 only
                            // when no group root container is found.
                            if (rootContainer == null) {
                                throw new JRScheduleException(76318, new String[] {instName}, null);
                            }
                            int currQueryId = gtAccessor.getCurrQueryId(rootContainer);
                            filterQuery.setBaseId(currQueryId);
                            // Rows for the component query come from the parent group, read
                            // through the container's record model info.
                            RecordModelInfo recordModelInfo = parentContainer.getRecordModelInfo();
                            DbBufferDataFactory factory = new DbBufferDataFactory(parentGroup, recordModelInfo,
                                    rptEngine.getReportEngineEnv().getResourceStore());
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName + "\tsetDbBufferDataFactory on componentQuery :  cid = " + baseQueryId
                                        + ", for dataContainer[" + instName + "], recordModelInfo = " + recordModelInfo);
                                if (recordModelInfo != null) {
                                    recordModelInfo.dump();
                                }
                            }
                            filterQuery.setDbBufferDataFactory(factory);
                            // The inherit relation is registered after the factory is set, with
                            // the root query id as the component query's base.
                            gtAccessor.registerInheritIdRelation(rootContainer.getInstName(), instName, currQueryId,
                                    baseQueryId, dataQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery): Build a new dataQuery(crosstabQuery/gropQuery) and new compQuery for inherited group: dataId = "
                                        + dataQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. Which inherited groupId =  " + currQueryId);
                            }
                        }
                    } else {  // component query reused
                        // On the raw-query path the reused component query's base is a raw query,
                        // or an iterative query on top of one. On the inherited-group path it is
                        // the root container's current query id.
                        int crId = ((JComponentFilterQuery) queryManager.getQuery(baseQueryId)).getBaseId();
                        int ri_Id = -1;

                        // An iterative query passes this test, since it is stored in a
                        // JRawDataQuery array where it is prepared.
                        if (queryManager.getQuery(crId) instanceof JRawDataQuery) {
                            gtAccessor.collectDataQueryId(baseQueryId,
                                    dataQueryId);

                            int r0_Id = queryManager.getRootRawQuery(crId).getQueryId();
                            // A base that differs from its root raw query is reported as ri_Id;
                            // otherwise ri_Id stays -1.
                            if (r0_Id != crId) {
                                ri_Id = crId;
                            }

                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(dataQuery): Build a new dataQuery and reuse compQuery: dataId = " +
                                        dataQueryId + ", cid = " +
                                        baseQueryId + ", for dataContainer[" +
                                        instName +
                                        "]. Which based rawQuery: r0_Id = " +
                                        r0_Id + ", ri_Id = " + ri_Id);
                            }
                        } else {
                            gtAccessor.collectInheritIdRelation(instName,
                                    baseQueryId, dataQueryId);

                            int pBaseQueryId = crId;
                            if (JRLog.isTrace(5)) {
                                String methodName = name();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(dataQuery): Build a new dataQuery and reuse compQuery: dataId = " +
                                        dataQueryId + ", cid = " +
                                        baseQueryId + ", for dataContainer[" +
                                        instName +
                                        "]. which based parent gid_pDC = " +
                                        pBaseQueryId);
                            }
                        }
                    }

                    // collect no-cached dataId
                    if (cacheTempl && !canBeShared) {
                        // canBeShared also stays false on the reuse and inherited-group paths, so
                        // with a cached template those data ids are collected here too.
                        gtAccessor.collectNoCachedQIdByPValue(dataQueryId);
                    }
                }
            }

            // A component id supplied by the caller lets compQuery stay null. Otherwise both
            // queries must exist, or 225012 is thrown.
            if (dataQuery == null || (parentQueryId == -1 && compQuery == null)) {
                throw new JRScheduleException(225012,
                        new String[] {instName},
                        null);
            }
        } catch (DSException e) {
            // Data-source and condition failures are rethrown as 225001 and 225002, carrying the
            // container name.
            throw new JRScheduleException(225001,
                    new String[] {
                            " DataContainer [" +
                                    instName + "]"},
                    e);
        } catch (ConditionException e) {
            throw new JRScheduleException(225002,
                    new String[] {
                            " DataContainer [" +
                                    instName + "]"},
                    e);
        }
        if (JRLog.isTrace(5)) {
            String methodName = name();
            long end1 = System.currentTimeMillis();
            // start is set only at trace level 5, the same level checked here, so the logged
            // elapsed time is measured from a real start.
            JRLog.trace(5, 5225011, new Object[] {methodName, instName, new Integer(dataQueryId), new Long(end1 - start).toString()});
        }

        // The component query comes first when one was built here; otherwise the array holds only
        // the data query.
        if (compQuery == null) {
            return new JQuery[] {dataQuery};
        } else {
            return new JQuery[] {compQuery, dataQuery};
        }
    }

}
