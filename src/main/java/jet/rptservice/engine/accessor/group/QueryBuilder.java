/*
 * Builds the chain of queries a report data container runs on: a data query (group, crosstab, cube
 * view or HDS query), the component filter query it is based on, and below that a raw data query,
 * an iterative query over it, or the inherited group of a parent container. Along the way it fills
 * the container's ContainerInfo with a group model, a formula queue, the buffered formulas and a
 * record model, and later steps read what earlier ones stored there. So the group model must be
 * built before prepareFormulaQueue runs, and the formula queue before createRecordModelInfo. Every
 * query is created, copied, prepared and looked up through the QueryManager taken from the
 * GTAccessor, and new ids are registered with the accessor so the relation between raw, component
 * and data queries can be found again. Container filters are cloned before they are attached, so
 * the component query does not hold the expression object kept in the ContainerInfo.
 */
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
import java.util.Enumeration;
import java.util.List;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.ParameterNotResolved;
import java.util.HashSet;
import java.util.Iterator;
import jet.Env;
import jet.connect.DbColDesc;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.icontrols.QueryInfo;
import jet.report.chart.JetRptChartOrgNode;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import java.util.Stack;
import jet.controls.JetObject;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.exception.UserException;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.rptengine.JGroupInitializer;
import jet.rptservice.util.GroupStructionInfo;
import jet.controls.JetContainable;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.SpecFormulaInfo;
import jet.report.JetRptSection;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.specialFunc.SpecialFunction;
import jet.universe.businesslogic.MeasureInfo;
import jet.report.JetRptReportPanel;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUResourceEntity;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.datasource.InputStreamFactory;
import jet.exception.InvalidParameterException;
import jet.rptengine.MappingFldsParseTool;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.universe.JetUWhereFormula;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.util.DbValueComparer;
import jet.util.TreeIterater;
import toolkit.db.DM;
import java.util.StringTokenizer;
import jet.connect.Groupable;
import jet.naming.EnumerationConstant;
import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.report.JetRptSubReport;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.PartialDataSet;
import jet.connect.DbValue;
import jet.dataengine.api.query.AggSpecFldInfo;
import jet.dataengine.api.query.CTAggregationKey;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.api.query.CellModel;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.formula.JetRptAbstractFormula;
import jet.rptservice.pub.CrossTableTemplateInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;

/**
 * Build simple queries for data container.
 */
public class QueryBuilder {

    /**
     * Parent accessor.
     */
    GTAccessor gtAccessor = null;
    /**
     * Taken from the accessor once, in the constructor. Every query built here is created, copied,
     * prepared and looked up by id through this manager, so the ids passed between the methods are
     * ids within it.
     */
    QueryManager queryManager;

    /**
     * Initialize this object with parent accessor.
     */
    public QueryBuilder(GTAccessor accessor) {
        this.gtAccessor = accessor;
        // The manager is read from the accessor right away, so the accessor must not be null.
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
        // Ends up as the group, crosstab, cube view or HDS query that serves the container; it is
        // always the last element of the returned array.
        JQuery dataQuery = null;
        // Stays null whenever an existing component query is reused, that is when parentQueryId is
        // not -1; only the data query is then returned.
        JQuery compQuery = null;
        String instName = dataContainer.getInstName();
        // start and end feed only the trace output. start is taken only when level 5 tracing is
        // on, and the elapsed time is logged at the end under the same check.
        long start = 0;
        long end = 0;

        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        // Stays -1 until a data query exists; the trace messages and the registration calls below
        // read it.
        int dataQueryId = -1;
        // Holds the id of the component query that the data query is based on. It is the caller's
        // id when one is passed, and otherwise it is replaced by the id of the component query
        // built below.
        int baseQueryId = parentQueryId;

        try {
            // Fails before any query is made if a column parameter used by this container has no
            // column name, or names a column the resource does not have.
            this.checkGroupParamValues(parentContainer);
            // When group parameters are cached, groupFmls stays null, and only the sub report's
            // mapping names, if any, drive parseMappingNamesInfo.
            boolean cacheGroupP = parentContainer.isCacheGroupP();

            JReportEngine rptEngine = gtAccessor.rptEngine;
            Vector aggreFmlvs = null;
            // Only a sub report engine collects extra mapping names. They are the database fields
            // and the constant, per-record, page, group and global formulas that the sub report's
            // partial data set uses.
            if (rptEngine instanceof JSubReportEngine) {
                aggreFmlvs = getMappingNameInSubLink(parentContainer, ((JSubReportEngine) rptEngine).getRptSubReport());
            }
            Vector groupFmls = null;
            if (!cacheGroupP) {
                // Group parameter names of the container; parseMappingNamesInfo resolves them into
                // parameter descriptors.
                groupFmls = parentContainer.getGroupParams();
            }
            // When filled, it holds two entries keyed ContainerInfo.DB_NAMES and
            // ContainerInfo.F_CONTAINER. Each create*Query method reads them as extra database
            // fields and extra formulas for the container.
            Hashtable clearlv = null;

            // parseMappingNamesInfo runs only when there are aggregate formulas or group parameters, and it
            // never receives a null vector. Otherwise clearlv stays null and is passed on to the
            // query builders as null.
            if ((aggreFmlvs != null && aggreFmlvs.size() > 0) || (groupFmls != null && groupFmls.size() > 0)) {
                if (aggreFmlvs == null) {
                    aggreFmlvs = new Vector();
                }
                if (groupFmls == null) {
                    groupFmls = new Vector();
                }
                // For example, a sub report that uses fields A and B and has no group parameters
                // gets a table with two entries. DB_NAMES holds the database fields the parse tool
                // found for A and B, and F_CONTAINER holds a formula container that also carries
                // the container's buffered formulas.
                clearlv = parseMappingNamesInfo(parentContainer, aggreFmlvs, groupFmls);
            }

            if (parentContainer != null) {
                //Prepare sql query or hds query.
                DataSet dataset = ScheduleTools.getRawQueryDataSet(dataContainer);
                // Becomes true only on the raw query path, and only when template caching is on.
                // It then decides whether an existing raw query is reused as is, or a private copy
                // is made and prepared.
                boolean canBeShared = false;
                // Whether the template allows caching. With it off, the raw query path always
                // copies the raw query, and no data id is collected as not cached.
                boolean cacheTempl = parentContainer.isCacheTempl();
                // HDS data sets take their own branch. There the component query is itself an HDS
                // query, or, for a crosstab, a component filter query over the parent group's
                // current data.
                if (parentContainer.getDataSetType() == ContainerInfo.DATASET_HDS) {
                    if (dataContainer instanceof JetRptCTCrossTab) {
                        // A crosstab over HDS data can only work on inherited data. It needs
                        // really inherited data and the parent's current group, and ends with an
                        // error otherwise.
                        if (!ReportTools.isRealDataInherit(dataContainer) || parentGroup == null) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, "build crosstaQuery error: for DataContainer [" +
                                        instName + "], hds for crosstab should be inherited data and parent dc's group should not be null. group = " + parentGroup);
                            }
                            throw new JRScheduleException(225035,
                                    new String[] {instName, "hds for crosstab should be inherited data and parent dc's group should not be null. pls check."}, null);
                        }
                        if (JRLog.isTrace(5)) {
                            String methodName = getLogTag();
                            JRLog.trace(5, methodName + " build(...) for dataContainer["
                                    + instName + "], which is crosstab && inherited data && hds , the inheritCurrGroup = " + parentGroup);
                        }

                        // All report parameters; they become the parameter values of both the
                        // component query and the crosstab query.
                        Hashtable param = gtAccessor.getParameters();
                        Object tmpRef = null;
                        int tmpId = -1;
                        JCrossTableQuery crosstabQuery;
                        int crosstabQueryId;
                        //Create component query and crosstab query.
                        if (baseQueryId == -1) {
                            // No component query was passed in, so a new one is made; it becomes
                            // the first element of the returned array.
                            JComponentFilterQuery filterQuery = this.createComponentQuery(parentContainer, param);
                            baseQueryId = filterQuery.getQueryId();
                            compQuery = filterQuery;

                            // The report filter and the sublink filter of the container are joined
                            // with AND. The result is cloned so the component query does not share
                            // the expression object held by the ContainerInfo.
                            IExpression usedExp = ReportTools.getAndExpression(
                                    (IExpression) parentContainer.getFilterInfo(RptFilterInfoContainer.TYPE_REPORT_FILTER),
                                    (IBooleanExpression) parentContainer.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK));
                            if (usedExp != null) {
                                IExpression clonedExp = ReportTools.cloneIExpression(usedExp);
                                filterQuery.setComponentFilter(clonedExp);
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, getLogTag() + ", Get record level filter(TOTAL): "
                                            + " for dataContainer [" + instName + "] : " + clonedExp);
                                }
                            }
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): Build component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName + "].");
                            }

                            IDataContainer rootContainer = null;
                            // The root container is the one whose data this container inherits.
                            // Without it the component query has no base, so the method fails.
                            if (ReportTools.isRealDataInherit(dataContainer)) {
                                rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                            }
                            int rootId = -1;
                            if (rootContainer == null) {
                                throw new JRScheduleException(76318, new String[] {instName}, null);
                            }
                            // The component query is based on the root container's current query
                            // rather than on a raw query, so its input comes from the inherited
                            // data.
                            int currQueryId = gtAccessor.getCurrQueryId(rootContainer);
                            filterQuery.setBaseId(currQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName
                                        + "\tbegin to using GroupTools to get current buffer data with inheritCurrGroup = "
                                        + parentGroup);
                            }
                            // The records of the parent group currently being processed are read
                            // out and handed to the component query through a factory, so the
                            // crosstab only sees that group's rows.
                            JDbBufferData crosstabGroup = GroupTool.getCurDataFromGroup(parentGroup,
                                    rptEngine.getReportEngineEnv().getResourceStore());
                            filterQuery.setDbBufferDataFactory(new SimpleDbBufferDataFactory(crosstabGroup));

                            // The crosstab query is built after the component query, so both ids
                            // exist for the registration that follows.
                            crosstabQuery = createCrosstabQuery((JetRptCTCrossTab) dataContainer, parentContainer, clearlv, param);
                            crosstabQueryId = crosstabQuery.getQueryId();
                            // Records the inheritance: the root container name, this container
                            // name, the root's query id, the new component id and the crosstab id.
                            gtAccessor.registerInheritIdRelation(rootContainer.getInstName(), instName, currQueryId,
                                    baseQueryId, crosstabQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery) Build new dataQuery(crosstabQuery) and new compQuery for inherited group: dataId = "
                                        + crosstabQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. Which inherited groupId =  " + currQueryId);
                            }
                        } else {
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): reuse component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName + "], dataId = " + dataQueryId);
                            }
                            // Reuse case: only the crosstab query is new, and it is added to the
                            // existing component query's inherited relation.
                            crosstabQuery = createCrosstabQuery((JetRptCTCrossTab) dataContainer, parentContainer, clearlv, param);
                            crosstabQueryId = crosstabQuery.getQueryId();
                            gtAccessor.collectInheritIdRelation(instName, baseQueryId, crosstabQueryId);
                            // The id that the reused component query is based on; it is only read
                            // for the trace message.
                            int pBaseQueryId = ((JComponentFilterQuery) queryManager.getQuery(baseQueryId)).getBaseId();
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery) Build new dataQuery(crosstabQuery) and reuse compQuery: dataId = "
                                        + crosstabQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. which based parent gid_pDC = " + pBaseQueryId);
                            }
                        }
                        // In both cases the crosstab query is based on the component query.
                        crosstabQuery.setBaseId(baseQueryId);

                        if (JRLog.isTrace(5)) {
                            String methodName = getLogTag();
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
                        // New chain. A raw HDS query is created and prepared at once, and then two
                        // HDS queries are built for the same container. The one without the
                        // browser filter acts as the component query on top of the raw query, and
                        // the one with it becomes the data query on top of the component query.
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
                            // Prepared immediately, before the HDS queries that name it as their
                            // base are built.
                            queryManager.prepareQuery(tmp);
                            if (JRLog.isTrace(4)) {
                                long elapsed = System.currentTimeMillis() - start1;
                            }

                            // The false argument leaves the browser filter off here, so it is
                            // applied only once, on the data query.
                            JHDSQuery newHDSQuery = this.createHDSQuery(parentContainer, container, clearlv, false);
                            newHDSQuery.setBaseId(rHdsId);

                            baseQueryId = newHDSQuery.getQueryId();
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName + "\t... Register Query(cQuery): Build component query, compId = " +
                                        baseQueryId + ", for dataContainer[" + instName +
                                        "], dataId = " + dataQueryId);
                            }

                            hdsQuery = this.createHDSQuery(parentContainer, container, clearlv, true);
                            hdsQueryId = hdsQuery.getQueryId();
                            // Registers the three ids together: the raw HDS query, the component
                            // HDS query and the data HDS query.
                            gtAccessor.RegisterLocalRawQueryId(rHdsId, baseQueryId, hdsQueryId);

                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName + "\t... Register Query(HDSQuery): Build a new HDSQuery " +
                                        "and new compQuery: hdsQueryId = " +
                                        hdsQueryId + ", cid = " +
                                        baseQueryId + ", for dataContainer[" +
                                        instName + "]. Which based rawQuery: rHdsId = " + rHdsId);
                            }
                            compQuery = newHDSQuery;
                        } else {
                            // Reuse case: only a new data HDS query is built, with the browser
                            // filter, and its id is collected under the existing component query.
                            hdsQuery = this.createHDSQuery(parentContainer, container, clearlv, true);
                            hdsQueryId = hdsQuery.getQueryId();
                            gtAccessor.collectDataQueryId(baseQueryId, hdsQueryId);

                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(HDSQuery): Build new HDSQuery and reuse compQuery: " +
                                        "hdsQueryId = " + hdsQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName + "].");
                            }
                        }
                        // Either way, the data query reads from the component query.
                        hdsQuery.setBaseId(baseQueryId);

                        if (JRLog.isTrace(5)) {
                            String methodName = getLogTag();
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
                    // The data query type follows the container class: a VCT object gets a cube
                    // view query, a crosstab gets a crosstab query, and every other container gets
                    // a group query.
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
                    // The data query is created before the component query, so its id can appear
                    // in the component traces and registrations.
                    dataQueryId = dataQuery.getQueryId();

                    //Create Component QueryId
                    if (baseQueryId == -1) { //component query id has not be create in this DC.
                        // The new component query carries all report parameters and the data set's
                        // record limit; see createComponentQuery.
                        filterQuery = this.createComponentQuery(parentContainer, param);
                        baseQueryId = filterQuery.getQueryId();
                        compQuery = filterQuery;
                        if (JRLog.isTrace(5)) {
                            String methodName = getLogTag();
                            JRLog.trace(5, methodName +
                                    "\t... Register Query(cQuery): Build component query, compId = " +
                                    baseQueryId + ", for dataContainer[" + instName +
                                    "], dataId = " + dataQueryId);
                        }
                    } else {
                        if (JRLog.isTrace(5)) {
                            String methodName = getLogTag();
                            JRLog.trace(5, methodName +
                                    "\t... Register Query(cQuery): Reuse component query, compId = " +
                                    baseQueryId + ", for dataContainer[" + instName +
                                    "], dataId = " + dataQueryId);
                        }
                    }
                    // Only group and crosstab queries receive the base id here; a cube view query
                    // is not given one at this point.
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
                        // A copy of the ContainerInfo's record level filter, or null.
                        IExpression exp1 = getRecordLevelFilter(dataContainer, parentContainer);

                        IExpression usedExp;
                        // When a sublink filter exists, it is joined with the record level filter
                        // by AND; otherwise the record level filter is used alone.
                        if (rptExp != null) {
                            usedExp = ReportTools.getAndExpression(exp1, (IBooleanExpression) rptExp);
                        } else {
                            usedExp = exp1;
                        }

                        if (usedExp != null) {
                            // Cloned again so the component query holds its own expression. The
                            // raw query path below may later move this filter onto the raw query
                            // and clear it here.
                            usedExp = ReportTools.cloneIExpression(usedExp);
                            filterQuery.setComponentFilter(usedExp);

                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, getLogTag() + ", Get record level filter(TOTAL): "
                                        + " for dataContainer [" + instName + "] : " + usedExp);
                            }
                        }

                        // The raw query path is taken unless the container is a crosstab or an org
                        // chart that really inherits data and has a parent group. For example, a
                        // plain table always goes here, while an inherited crosstab with a current
                        // parent group takes the else branch and reads that group's data.
                        if (!((dataContainer instanceof JetRptCTCrossTab) || (dataContainer instanceof JetRptChartPlatform && ((JetRptChartPlatform) dataContainer).getChartDefinition().isORGChart()))
                                || !ReportTools.isRealDataInherit(dataContainer) || parentGroup == null) {
                            int rootId = -1;
                            int iterativeQueryId = -1;
                            Object rootRef = null;
                            boolean bRptSetShare = false;

                            JRawDataQuery rawDataQuery;
                            // A container with its own data set uses the raw query shared at
                            // report set level. bRptSetShare records that, so the data set is run
                            // below.
                            if (!dataContainer.isInheritDataSet()) {
                                rawDataQuery = gtAccessor.getShareRawDataQuery(
                                        dataContainer);
                                bRptSetShare = true;
                            } else { //must share real data from firstly real data container.
                                IDataContainer rootContainer = null;
                                if (ReportTools.isRealDataInherit(dataContainer)) {
                                    // An inheriting container shares the root raw query of its
                                    // root container's current query.
                                    rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                                }

                                if (rootContainer != null) {
                                    int rootContainerQId = gtAccessor.getCurrQueryId(rootContainer);
                                    rawDataQuery = queryManager.getRootRawQuery(rootContainerQId);
                                } else {
                                    // Without a root container, it falls back to the report set's
                                    // shared raw query.
                                    rawDataQuery = gtAccessor.getShareRawDataQuery(
                                            dataContainer);
                                    bRptSetShare = true;
                                }
                            }

                            // There is no raw query to base on, so the container cannot be
                            // queried.
                            if (rawDataQuery == null) {
                                throw new JRScheduleException(225024,
                                        new String[] {instName},
                                        null);
                            }

                            // Set only when the dc-level raw query left from an earlier build
                            // passes both the parameter check and the filter check.
                            boolean canShareDcRQuery = false;
                            //Need special flag to check if rawDataQuery can be shared!!!
                            if (cacheTempl) {
                                // An optimistic start; the checks below may turn it back to false.
                                canBeShared = true;

                                // Names of the data set parameters. Their current values are
                                // compared with the values the cached queries ran with.
                                Vector fvs = parentContainer.getDataSetP();

                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, getLogTag() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                            " ...   isCacheTempl = " + cacheTempl +
                                            ", try to cache rptSetRQuery/inheritedRQuery... rid = " +
                                            rawDataQuery.getQueryId());
                                }

                                // When the data set parameter values allow the cached raw query
                                // already chosen, that query is shared as is and the dc-level
                                // query is never looked at.
                                if (!canCacheDataSetParamValue(fvs, rawDataQuery)) {
                                    // The dc-level raw query id stored on the ContainerInfo by an
                                    // earlier build, or -1 when there is none.
                                    int currId = parentContainer.getCurrRQId();
                                    JRawDataQuery dcShareRQuery = null;
                                    if (currId != -1) {
                                        dcShareRQuery = (JRawDataQuery) queryManager.getQuery(currId);
                                    }

                                    if (JRLog.isTrace(5)) {
                                        JRLog.trace(5, getLogTag() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                " ...  canCacheDataSetP = false, can not cache rptSetRQuery/inheritedRQuery. try to cache dc level rawQuery[n-1]... dcShareRQuery = " +
                                                dcShareRQuery);
                                    }
                                    //begin to cache dc level rawDataQuery[n-1]
                                    Scope scope = new Scope(rptEngine.getReport(), rptEngine.getReportEngineEnv().getUniverse(), parentContainer.getDataSourceName(), parentContainer.getQueryName(),
                                            parentContainer.getBLName(), parentContainer.getDataResourceType());

                                    // The filter compared against the dc-level query joins this
                                    // container's filter with the filter already on the shared raw
                                    // query, so both must match for the query to be reused.
                                    IExpression tempExp = ReportTools.getAndExpression(usedExp, (IBooleanExpression) rawDataQuery.getFilters());

                                    // The checks short-circuit in order. A missing dc-level query
                                    // skips both checks, and canShareRawQuery runs only after
                                    // canCacheDataSetParamValue holds for that query. Any failure leaves
                                    // canBeShared false, so a new raw query is made from
                                    // rawDataQuery further down.
                                    if (dcShareRQuery == null || !canCacheDataSetParamValue(fvs, dcShareRQuery) || !canShareRawQueryFilter(dcShareRQuery, tempExp, scope)) {
                                        canBeShared = false;
                                        //this raw data query and relative DB query can not be shared!
                                        if (JRLog.isTrace(5)) {
                                            JRLog.trace(5, getLogTag() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                    "...  canBeShared is false! Can not cached rawQuery. dataId = " +
                                                    dataQueryId + ", compId = " + baseQueryId);
                                        }
                                    } else {
                                        // The dc-level raw query replaces the shared one.
                                        // bRptSetShare is cleared, so the report set data set is
                                        // not run again for it.
                                        canShareDcRQuery = true;
                                        rawDataQuery = dcShareRQuery;
                                        bRptSetShare = false;

                                        if (JRLog.isTrace(5)) {
                                            JRLog.trace(5, getLogTag() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                                    "...  canBeShared is true! canShareDCRQuery is true! Can cached rawQuery for dc level's rawQuery (rid = " +
                                                    rawDataQuery.getQueryId() + " ), dataId = " + dataQueryId + ", compId = " + baseQueryId);
                                        }
                                    }
                                }
                            } else {
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5, getLogTag() + ", DDD###cache### for dataContainer [" + instName + "]" +
                                            " ...  canBeShared is false!  isCacheTempl = " + cacheTempl +
                                            ". dataId = " + dataQueryId + ", compId = " + baseQueryId);
                                }
                                canBeShared = false;
                            }

                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, getLogTag() + ", ###cache### for dataContainer [" + instName + "]" +
                                        " ...  canBeShared = " + canBeShared +
                                        " ****: isCacheTempl = " + cacheTempl +
                                        ", bRptSetShare = " + bRptSetShare + ", canShareDCRQuery = " +
                                        canShareDcRQuery + ". (dataId = " + dataQueryId +
                                        "; compId = " + baseQueryId + ")");
                            }

                            int currDcRawQueryId;
                            // Sharing path: no new raw query is made. Only the id relations, an
                            // optional iterative query and the report set run are set up.
                            if (canBeShared) {
                                currDcRawQueryId = rawDataQuery.getQueryId();
                                if (bRptSetShare) {
                                    // The data set name is the key by which the report set engine
                                    // runs the data.
                                    String tobOperSetKey = dataset.getName();

                                    long start1 = 0;
                                    long end1 = 0;

                                    if (JRLog.isTrace(4)) {
                                        start1 = System.currentTimeMillis();
                                    }
                                    // Runs the report set data set before the raw query is used;
                                    // this happens only for report-set level sharing.
                                    gtAccessor.getRptSetEngine().runDataSet(tobOperSetKey, false);
                                    if (JRLog.isTrace(4)) {
                                        end = System.currentTimeMillis() - start1;
                                    }

                                    // The list of report-set raw query ids on the ContainerInfo is
                                    // created on first use, and an id already in it is not added
                                    // again.
                                    IntVector rptSetQIds = parentContainer.getRptSetRQueryIds();

                                    if (rptSetQIds == null) {
                                        rptSetQIds = new IntVector();
                                        parentContainer.setRptSetQueryIds(rptSetQIds);
                                    }
                                    if (!rptSetQIds.contains(currDcRawQueryId)) {
                                        rptSetQIds.addElement(currDcRawQueryId);

                                        if (JRLog.isTrace(5)) {
                                            String methodName = getLogTag();
                                            JRLog.trace(5,
                                                    methodName + "\tPrint Query(rQuery) infor... (cached for reportSet level): "
                                                    + " r0_Id = " + currDcRawQueryId + ", for dataContainer[" +
                                                    instName + "], compId = " + baseQueryId + ", dataId = " +
                                                    dataQueryId);
                                            ContainerInfo.printRawDataQuery(rawDataQuery);
                                        }
                                    }
                                }
                                // Links the shared raw query, the component query and the data
                                // query for this container.
                                gtAccessor.collectLocalRawQueryInfo(currDcRawQueryId, baseQueryId, dataQueryId);

                                if (JRLog.isTrace(5)) {
                                    String methodName = getLogTag();
                                    JRLog.trace(5, methodName + "\t... Register Query(rQuery): Get sent raw data query, r0_Id = " +
                                            currDcRawQueryId + ", for dataContainer[" + instName +
                                            "], compId = " + baseQueryId + ", dataId = " + dataQueryId);
                                }

                                if (canShareDcRQuery) {
                                    Object oldTopExp = null;
                                    // For a shared dc-level raw query, which passed
                                    // canShareRawQuery together with this filter, the component
                                    // filter is cleared when that query carries its own filter. A
                                    // filter that is not boolean stays in place.
                                    if (usedExp instanceof IBooleanExpression && rawDataQuery.getFilters() != null) {
                                        IBooleanExpression booleanTempExp = (IBooleanExpression) usedExp;
                                        filterQuery.setComponentFilter(null);
                                    }
                                }

                                CalculationTool tool = null;

                                // Constant formulas and pass 0 per-record formulas are gathered by
                                // name. When there are any, they are handed to a CalculationTool
                                // working on the shared raw query.
                                FormulaQueue fq = parentContainer.getFormulaQueue();
                                HashVector computeFmls = new HashVector();
                                Vector cFmls = fq.getConstFmlQueue();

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

                                // A calculation tool is set up only when at least one such formula
                                // exists. With none, tool stays null and no iterative query is
                                // built.
                                if (computeFmls != null && computeFmls.size() > 0) {
                                    // A java formula container for this data container, with the
                                    // ContainerInfo's deny list applied when it is built.
                                    JavaFormula javaFormula = gtAccessor.buildJavaFormulaContainer(dataContainer, parentContainer, dataset.getQueryInfo());
                                    if (javaFormula != null) {
                                        javaFormula.setDenyList(parentContainer.getDenyList());
                                    }
                                    // The shared raw query; its report formulas are passed to the
                                    // tool along with the collected formulas.
                                    JRawDataQuery ownerQuery = (JRawDataQuery) queryManager.getQuery(currDcRawQueryId);
                                    // rebind reportFormulas into target rawQuery
                                    Hashtable reportFormulas = ownerQuery.getReportFormulas();
                                    tool = new CalculationTool(ownerQuery, queryManager, computeFmls, gtAccessor.getParameters(),
                                            javaFormula, gtAccessor.getUniverse(), parentContainer.getDataSourceName(), parentContainer.getQueryName(),
                                            parentContainer.getBLName(), parentContainer.getDataResourceType(), reportFormulas);
                                }

                                // The iterative query sits between the shared raw query and the
                                // component query. It is prepared at once, and its id becomes the
                                // component query's base further down.
                                if (tool != null && tool.needBuildIterativeQuery()) {
                                    JIterativeQuery iterativeQuery = tool.createIterativeQuery(gtAccessor.getRptSetEngine().getCatalogKey());
                                    iterativeQueryId = iterativeQuery.getQueryId();

                                    RawDataQueryOption option = iterativeQuery.getOption();
                                    if (option == null) {
                                        option = new RawDataQueryOption();
                                        iterativeQuery.setOption(option);
                                    }
                                    // Error listeners and the thread mode are taken from the
                                    // accessor; an option object is created first if the query has
                                    // none.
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
                                        String methodName = getLogTag();
                                        JRLog.trace(5, methodName +
                                                "\t... Register Query(iQuery): Build a new jiterative query, ri_Id = " +
                                                iterativeQueryId + ", for dataContainer[" + instName +
                                                "], based r0_Id = " + currDcRawQueryId);
                                    }
                                }
                            } else { //Totally create new rawDataQuery (r0_n) for no-share raw data query.
                                int sid = 0;
                                // A private copy of the raw query with a query id of its own, used
                                // when sharing is not allowed.
                                JRawDataQuery rq = (JRawDataQuery) queryManager.copyQuery(rawDataQuery);
                                currDcRawQueryId = rq.getQueryId();

                                // Filters built by the data container are assigned to the raw data query,
                                // so the component query does not use them.
                                IBooleanExpression rExp = null;
                                if (usedExp instanceof IBooleanExpression) {
                                    rExp = (IBooleanExpression) usedExp;
                                    filterQuery.setComponentFilter(null);
                                }
                                // Sends the moved filter and the container's raw java formula to
                                // the report set engine, which resets the copied query for this
                                // data set.
                                this.rePrepareRawDataQuery(dataContainer, rq, rExp, parentContainer.getJavaFormula_raw());
                                RawDataQueryOption option = rq.getOption();
                                if (option == null) {
                                    option = new RawDataQueryOption();
                                    rq.setOption(option);
                                }
                                // Error listeners go on the copy's option, which is created if it
                                // is missing.
                                option.setErrorlisteners(gtAccessor.getListeners());

                                // set share info, we need it for caching
                                ShareInfo shareInfo = null;
                                // Share info is generated by the report set engine only when a
                                // provider is configured; otherwise null is set on the copy.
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
                                // The copy is prepared before it is registered and before the
                                // component query is pointed at it.
                                queryManager.prepareQuery(tempQueries);
                                if (JRLog.isTrace(4)) {
                                    end = System.currentTimeMillis() - start1;
                                }

                                // Registers the copied raw query together with the component and
                                // data query ids.
                                gtAccessor.RegisterLocalRawQueryId(currDcRawQueryId, baseQueryId, dataQueryId);

                                if (JRLog.isTrace(5)) {
                                    String methodName = getLogTag();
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
                                // The chain runs raw query, then the iterative query when one was
                                // built, then the component query, then the data query. For
                                // example, with raw id 7 and iterative id 9 the component query is
                                // based on 9; with no iterative query it is based on 7.
                                filterQuery.setBaseId(iterativeQueryId);
                            } else {
                                filterQuery.setBaseId(currDcRawQueryId);
                            }

                            if (JRLog.isTrace(4)) {
                                String methodName = getLogTag();
                                JRLog.trace(4, 5225012,
                                        new Object[] {methodName, instName, new Integer(currDcRawQueryId), new Long(end).toString()});
                            }
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(dataQuery): Build a new dataQuery and new compQuery: dataId = " +
                                        dataQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName +
                                        "]. Which based rawQuery: r0_Id = " + currDcRawQueryId + ", ri_Id = " + iterativeQueryId);
                            }
                        } else {
                            if (JRLog.isTrace(5)) {
                                getLogTag();
                            }
                            // Inherited-group path: the component query is based on the root
                            // container's current query and reads the parent's current group.
                            IDataContainer rootContainer = null;
                            if (ReportTools.isRealDataInherit(dataContainer)) {
                                rootContainer = gtAccessor.rptEngine.getGroupRootContainer(dataContainer);
                            }
                            int rootId = -1;
                            if (rootContainer == null) {
                                throw new JRScheduleException(76318, new String[] {instName}, null);
                            }
                            int currQueryId = gtAccessor.getCurrQueryId(rootContainer);
                            filterQuery.setBaseId(currQueryId);
                            // The ContainerInfo's record model info describes the columns of the
                            // group's buffered records for the factory.
                            RecordModelInfo recordModelInfo = parentContainer.getRecordModelInfo();
                            DbBufferDataFactory factory = new DbBufferDataFactory(parentGroup, recordModelInfo,
                                    rptEngine.getReportEngineEnv().getResourceStore());
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName + "\tsetDbBufferDataFactory on componentQuery :  cid = " + baseQueryId
                                        + ", for dataContainer[" + instName + "], recordModelInfo = " + recordModelInfo);
                                if (recordModelInfo != null) {
                                    recordModelInfo.dump();
                                }
                            }
                            // The factory feeds the component query from the parent group's data
                            // instead of from a raw query.
                            filterQuery.setDbBufferDataFactory(factory);
                            // Records the root name, this container's name, the root's query id,
                            // the new component id and the data id.
                            gtAccessor.registerInheritIdRelation(rootContainer.getInstName(), instName, currQueryId,
                                    baseQueryId, dataQueryId);
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName
                                        + "\t... Register Query(dataQuery): Build a new dataQuery(crosstabQuery/gropQuery) and new compQuery for inherited group: dataId = "
                                        + dataQueryId + ", cid = " + baseQueryId + ", for dataContainer[" + instName
                                        + "]. Which inherited groupId =  " + currQueryId);
                            }
                        }
                    } else {  // component query reused
                        // Reuse path: the id the existing component query is based on tells which
                        // kind of chain it belongs to.
                        int crId = ((JComponentFilterQuery) queryManager.getQuery(baseQueryId)).getBaseId();
                        int ri_Id = -1;

                        // For a raw-based component, the data query id is collected under it.
                        if (queryManager.getQuery(crId) instanceof JRawDataQuery) {
                            gtAccessor.collectDataQueryId(baseQueryId,
                                    dataQueryId);

                            // When the component's base is not the root raw query, that base is an
                            // iterative query. For example, root raw 7 with base 9 gives ri_Id 9,
                            // and root raw 7 with base 7 leaves ri_Id at -1. These ids are only
                            // traced.
                            int r0_Id = queryManager.getRootRawQuery(crId).getQueryId();
                            if (r0_Id != crId) {
                                ri_Id = crId;
                            }

                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
                                JRLog.trace(5, methodName +
                                        "\t... Register Query(dataQuery): Build a new dataQuery and reuse compQuery: dataId = " +
                                        dataQueryId + ", cid = " +
                                        baseQueryId + ", for dataContainer[" +
                                        instName +
                                        "]. Which based rawQuery: r0_Id = " +
                                        r0_Id + ", ri_Id = " + ri_Id);
                            }
                        } else {
                            // Otherwise the component reads inherited group data, and the data id
                            // joins that inherited relation.
                            gtAccessor.collectInheritIdRelation(instName,
                                    baseQueryId, dataQueryId);

                            int pBaseQueryId = crId;
                            if (JRLog.isTrace(5)) {
                                String methodName = getLogTag();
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
                        // With template caching on but no sharing, the data query id is collected
                        // as not cached. canBeShared is only set on the raw query path, so reused
                        // components and inherited-group data queries are collected here too
                        // whenever caching is on.
                        gtAccessor.collectNoCachedQIdByPValue(dataQueryId);
                    }
                }
            }

            // A data query is required. When no component query id was passed in, a new component
            // query is required as well, and either one missing ends the build with an error.
            if (dataQuery == null || (parentQueryId == -1 && compQuery == null)) {
                throw new JRScheduleException(225012,
                        new String[] {instName},
                        null);
            }
        } catch (DSException e) {
            // Data service and condition errors are wrapped with the container name, each with its
            // own code.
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
            String methodName = getLogTag();
            long end1 = System.currentTimeMillis();
            // The elapsed time is only meaningful because start was taken under the same level 5
            // check.
            JRLog.trace(5, 5225011, new Object[] {methodName, instName, new Integer(dataQueryId), new Long(end1 - start).toString()});
        }

        // The caller gets [component, data] when a component query was built, and [data] when one
        // was reused.
        if (compQuery == null) {
            return new JQuery[] {dataQuery};
        } else {
            return new JQuery[] {compQuery, dataQuery};
        }
    }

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
            // A clone is returned, so the caller can combine and attach it without sharing the
            // ContainerInfo's expression.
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
        // The browser filter is used only when the accessor says so for this container; otherwise
        // null is returned even if one is stored.
        if (gtAccessor.isApplyBrowserFilter(dc))
        {
            exp = (IExpression) cInfo.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
            if (exp != null)
            {
                // Cloned for the same reason as the record level filter.
                return ReportTools.cloneIExpression(exp);
            }
        }
        return null;
    }

    /**
     * Gets the on-screen filter of a container, which may be null. When the environment has a
     * filter control info provider, its expression is used and the engine's own on-screen filter
     * list is never consulted, even when the provider returns null. Without a provider, the
     * engine's filter list for the container is turned into an expression.
     */
    private IExpression getOnScreenFilterExpression(JReportEngine engine, IDataContainer dc, ContainerInfo cInfo) throws ConditionException
	{
    	IExpression exp = null;
		IFilterControlInfoProvider tmpfilterControlInfoProvider = engine.getReportEngineEnv().getFilterControlInfoProvider();
		if (tmpfilterControlInfoProvider != null)
		{
			IFilterControlInfoProvider filterControlInfoProvider = tmpfilterControlInfoProvider;
			// The provider is asked by the container's instance name.
			exp = filterControlInfoProvider.getFilterControlExpression(dc.getInstName());
			
			if (exp != null)
			{	
				// qualify the names of the expression only when the container has a raw query data set
				if (ScheduleTools.getRawQueryDataSet(dc) != null)
				{
					// Field names in the provider's expression are qualified against a scope built
					// from the report, the universe, the data source, the query, the BL name and
					// the resource type, together with the container's deny list.
					exp = ExpressionToolKit.newExpWithQualifyNameExp(
							new Scope(JetRptReport.getReport((JetRptObject) dc), gtAccessor.getUniverse(), cInfo.getDataSourceName(), cInfo.getQueryName(), cInfo.getBLName(), cInfo.getDataResourceType()),
							exp, cInfo.getDenyList());
				}
			}
		}
		else
		{
			// No provider: the engine keeps on-screen filter entries by container instance name;
			// when there are none, the result stays null.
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
            JRLog.trace(5, getLogTag() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] begin...");
        }

        try
        {
            // Every report parameter is scanned, but only those in the container's group parameter
            // list are checked.
            Hashtable allparams = gtAccessor.getParameters();
            cInfo.getAllDataContainerInstNames();

            // A query info naming the container's data source and query, used to look up column
            // resources.
            QueryInfoImpl queryInfo = new QueryInfoImpl("", cInfo.getDataSourceName(), cInfo.getQueryName(), null, 0);

            for (Enumeration et = allparams.keys(); et.hasMoreElements();)
            {
                String pName = (String) et.nextElement();
                // only check parameters that are really used by the query of this container
                if(!cInfo.getGroupParams().contains(pName.toUpperCase()))
                {
                    continue;
                }

                // The value stored for each name is expected to be a ParamDesc.
                ParamDesc param = (ParamDesc) allparams.get(pName);

                // Only parameters whose value is a column name need checking; for them, the
                // internal value is that column name.
                if (param.isColumnCal())
                {
                    String columnName = param.getInternalValue();
                    if (columnName == null)
                    {
                        // The column name of Parameter [" + param.name + "] can't be null.
                        throw new ParameterNotResolved(param.name);
                    }

                    // Column names are looked up in upper case.
                    columnName = columnName.toUpperCase();
                    // With an unknown data set type no lookup is done, so only the null name check
                    // applies.
                    if (cInfo.getDataSetType() != ContainerInfo.DATASET_UNKNOWN)
                    {
                        // A null result means the universe and the report do not resolve this
                        // column for the container's query.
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
            // Every failure inside, including an unresolved parameter or a missing column, is
            // reported as one schedule error that carries the container's instance name and keeps
            // the original as its cause.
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
    	// rds is dereferenced right away, so the container must have a raw query data set; its
    	// name identifies the data set to the report set engine.
    	JetRptDataSet rds = ScheduleTools.getRawQueryDataSet(dc);
        String dataSetName = rds.getName();
        // A key-value table of what changed: java_formula, is_fast_pass, parameters, and filter
        // when there is one. Hashtable rejects null values, so pushdownAggs and the parameters
        // must not be null, and the filter is only put when present.
        Hashtable stat = new Hashtable();
        stat.put("java_formula", pushdownAggs);
        stat.put("is_fast_pass", new Boolean(gtAccessor.isDbBufferFast()));
        stat.put("parameters", gtAccessor.getParameters());
        if (pushdownFilters != null)
        	stat.put("filter", pushdownFilters);

        long startResetStatTime = 0;
        long endResetStatTime = 0;
        if (JRLog.isTrace(4))
        {
        	startResetStatTime = System.currentTimeMillis();
        }

        // stat is used to transmit the changed query info here.
        gtAccessor.getRptSetEngine().resetRawDataQuery(dataSetName, rQuery, stat);
        
        if (JRLog.isTrace(4))
        {
        	endResetStatTime = System.currentTimeMillis();
            JRLog.trace(4, getLogTag() + " rptEngine SCHEDULE_RPTSETENGINE_RESETRQUERY on DataContainer [" + dc.getInstName()
                    + "] , [ELAPSED]: " + (endResetStatTime - startResetStatTime) + " ms.");
        }

        if (JRLog.isTrace(5))
        {
            try
            {
                JRLog.trace(5, getLogTag() + ", rePrepareRawDataQueryInfo for local rQuery(rid = " + rQuery.getRawDataId() + "): "
                        + " container = " + dc.getInstName() + ", params = " + stat);
            }
            catch (DSException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        
        // The table is emptied once the reset and its trace are done. The trace prints its
        // contents, so clearing comes last.
        stat.clear();
	}

	/**
	 * Creates the component filter query of a container, or returns null when the engine cannot
	 * give this container a group query. The query gets the container's java formula, every
	 * parameter in stat as a parameter value, and an option holding the raw data set's maximum
	 * records and the accessor's thread mode. The caller sets its base id and filter later.
	 */
	private JComponentFilterQuery createComponentQuery(ContainerInfo cInfo, Hashtable stat) throws JRScheduleException
    {
        IDataContainer dc = cInfo.getContainer();

        if (JRLog.isTrace(5))
        {
            String methodName = "createComponentQuery";
            JRLog.trace(5, getLogTag() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] begin...");
        }

		JComponentFilterQuery ccomp = null;
		if (gtAccessor.rptEngine.canGetGroupQuery(dc))
		{
			try
			{
				ccomp = queryManager.createComponentFilterQuery();
				
				ccomp.setJavaFormula(cInfo.getJavaFormula());
				
				ParameterValueList pvl = new ParameterValueList();
				// stat maps parameter names to ParamDesc objects. A null or empty table leaves the
				// list empty, and the empty list is still set on the query.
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
				// The raw query data set must exist and define maxRecords, since both are
				// dereferenced here.
				option.setMaxRecords(rds.maxRecords.longValue());
				option.setSingleThread(gtAccessor.isSingleThread());
				ccomp.setQueryOption(option);
		        
			}
			catch (DSException e)
			{
				// Data service errors and stop-engine errors both surface under the same schedule
				// error code, with the container name.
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
            JRLog.trace(5, getLogTag() + "... " + methodName + ", for data container [ " + dc.getInstName() + "] end.");
        }
        
		return ccomp;
    }

    /**
     * 构造底层查询的参数，即GroupQuery
     * 这里需要使用template信息
     *
     * @param cInfo       需要获取相关的查询的查询信息的数据容器信息
     * @param sharedItems
     * @param parm
     * @throws JRScheduleException
     */
    protected JGroupQuery createGroupQuery(ContainerInfo cInfo, Hashtable sharedItems, Hashtable parm)
            throws JRScheduleException {

        IDataContainer dContainer = cInfo.getContainer();
        if (JRLog.isTrace(5)) {
            String clazz = this.getLogTag();
            JRLog.trace(5, clazz + "... createGroupQuery, for data container [ " + dContainer.getInstName()
                    + "] begin...");
        }
        JGroupQuery jgq = null;

        JReportEngine rptEngine = gtAccessor.rptEngine;
        // When the container cannot be queried, nothing is built and null is returned.
        if (cInfo.canGetQuery()) {
            try {
                // The engine's fast-pass flag; it ends up on the query option.
                boolean fastPass = rptEngine.isDbBufferFast();
                JetUUniverse jUniver = rptEngine.getReportEngineEnv().getUniverse();

                // The group model is built and stored on the ContainerInfo first, because
                // prepareFormulaQueue walks the group model it finds there.
                GroupModel gModel = this.createGroupModel(cInfo);
                cInfo.setGroupModel(gModel);

                // 获得formulaContainer
                RptFormulaContainer formulaContainer = cInfo.getParseEngine().getFormulaContainer();

                // 查询的过程中需要获得这些信息，包括 汇总方式，何种字段，用来设置SummaryEngine
                FormulaQueue ffq = null;
                HashVector runtimeAddFields = null;
                if (sharedItems != null) {
                    // sharedItems is the table from parseMappingNamesInfo. Its DB_NAMES entry
                    // becomes the container's own database fields, which createRecordModelInfo
                    // adds to the mapped columns.
                    Hashtable dbFlds_self = (Hashtable) sharedItems.get(ContainerInfo.DB_NAMES);
                    cInfo.setDbFields_self(dbFlds_self);
                    // Formulas from that table's formula container are passed to
                    // prepareFormulaQueue as runtime-added columns; without the table, they stay
                    // null.
                    RptFormulaContainer fc4tt = (RptFormulaContainer) sharedItems.get(ContainerInfo.F_CONTAINER);
                    if (fc4tt != null) {
                        runtimeAddFields = fc4tt.getFormulas();
                    }
                }
                // Builds the runtime formula queue and the buffered formulas and stores both on
                // the ContainerInfo; createRecordModelInfo reads them afterwards.
                ffq = prepareFormulaQueue(cInfo, formulaContainer, runtimeAddFields);
                cInfo.setFormulaQueue(ffq);

                // Sort groups are attached to the leaves once the group model and the groupables
                // are final.
                applySortGroups(cInfo, gModel);
                // 设置查询时控制参数，包括是否使用CFJ，是否有iterator，index等
                boolean isOrg = false;

                // Org charts are queried differently: their record model gets no leading group
                // header column, and the query is told the parent and child columns.
                if (dContainer instanceof JetRptChartPlatform) {
                    if (((JetRptChartPlatform) dContainer).getChartDefinition().isORGChart()) {
                        isOrg = true;
                    }
                }

                // The group header column is added unless the container is an org chart.
                RecordModelInfo rmi = createRecordModelInfo(cInfo, !isOrg);

                gModel.setRecordModelInfo(rmi);

                // 建立GroupQuery

                jgq = queryManager.createGroupQuery();
                if (isOrg) {
                    //如果是组织结构图，则需要设置相应的参数
                    jgq.setOrgChartQuery(true);
                    jgq.setParentColName(cInfo.getOrgChartParentRuntimeColName());
                    jgq.setChildColName(cInfo.getOrgChartChildRuntimeColName());
                    JetRptChartPlatform paperPlatform = (JetRptChartPlatform) dContainer;
                    // Deny checks for org charts apply only when the platform's isBVData flag is
                    // set and a deny list exists. The org node's parent and child column names are
                    // then looked up in that list.
                    boolean isBVData = paperPlatform.isBVData.get();
                    HashSet denyList = cInfo.getDenyList();
                    boolean denyParent = false;
                    boolean denyChild = false;
                    if (isBVData && denyList != null) {
                        JetRptChartOrgNode ocNode = paperPlatform.getPaper().getOrgNode();
                        String parentProperty = ocNode.getParentColumn();
                        if (denyList.contains(parentProperty)) {
                            denyParent = true;
                        }
                        String childProperty = ocNode.getChildColumn();
                        if (denyList.contains(childProperty)) {
                            denyChild = true;
                        }
                    }
                    jgq.setDenyParentCol(denyParent);
                    jgq.setDenyChildCol(denyChild);
                }


                jgq.setGroupModel(gModel);

                // The special group formulas and their group name formulas were collected by
                // processGroupModelColumns while the group model was built.
                jgq.setSpecialGroupFormulas((SpecFormula[]) cInfo.getSpecFormulas().toArray(new SpecFormula[0]));
                jgq.setSpecGroupNames((SpecFormulaGroupName[]) cInfo.getSpecFormulasGName().toArray(
                        new SpecFormulaGroupName[0]));
                // 如何设置formulaqueue
                jgq.setFormulaQueue(ffq);

                JavaFormula jf = cInfo.getJavaFormula();
                Hashtable htForJF = new Hashtable();
                // Runtime names of dynamic summary formulas; each one carries a marker after its
                // base name.
                Hashtable refDynamicSummaryFormula_runtime = cInfo.getRefDynamicSummaryFormula_runtime();
                // A name mapping is built only when the container has a java formula.
                if (jf != null) {

                    if (refDynamicSummaryFormula_runtime != null) {
                        Enumeration enumr = refDynamicSummaryFormula_runtime.keys();
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            // The base name is the part before the #_# marker, which is used as
                            // the substring end, so every key must contain it. For example,
                            // SUM1#_#A and SUM1#_#B are both grouped under SUM1.
                            String orig_flnm = flnm.substring(0, flnm.indexOf("#_#"));
                            if (htForJF.containsKey(orig_flnm)) {
                                Vector vec = (Vector) htForJF.get(orig_flnm);
                                vec.add(flnm);
                            } else {
                                Vector nv = new Vector();
                                nv.add(flnm);
                                htForJF.put(orig_flnm, nv);
                            }
                        }
                    }
                    Hashtable htDynamicSummary_runtime = cInfo.getHtDynamicSummary_runtime();
                    if (htDynamicSummary_runtime != null) {
                        Enumeration enumr = htDynamicSummary_runtime.keys();
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            // The same grouping for the other table, split at the @_@ marker.
                            // Names from both tables with the same base end up in the same vector.
                            String orig_flnm = flnm.substring(0, flnm.indexOf("@_@"));
                            if (htForJF.containsKey(orig_flnm)) {
                                Vector vec = (Vector) htForJF.get(orig_flnm);
                                vec.add(flnm);
                            } else {
                                Vector nv = new Vector();
                                nv.add(flnm);
                                htForJF.put(orig_flnm, nv);
                            }
                        }
                    }
                    // Each vector is turned into a string array, and the mapping is set on the
                    // java formula and kept on the ContainerInfo. For example, the result could be
                    // {SUM1 -> [SUM1#_#A, SUM1@_@B]}.
                    if (htForJF.size() > 0) {
                        Hashtable ht = new Hashtable();
                        Enumeration enumr = htForJF.keys();//原始的beneathFormula Name，累计累加sum
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            Vector vec = (Vector) htForJF.get(flnm);
                            String[] nns = (String[]) vec.toArray(new String[0]);
                            ht.put(flnm, nns);
                        }
                        jf.setNameMapping(ht);
                        cInfo.setJavaFormulaMapping(ht);

                        if (JRLog.isTrace(6)) {
                            JRLog.trace(5, this.getLogTag() + " set namemapping into javaformula for dataContainer ["
                                    + dContainer.getInstName() + "] : " + ht);
                        }
                    }
                }

                // The java formula set here is the one that was just given a name mapping, if
                // there was one.
                jgq.setJavaFormula(cInfo.getJavaFormula());

                // Every entry of parm, a table of parameter name to ParamDesc, becomes a parameter
                // value of the query.
                ParameterValueList pvl = new ParameterValueList();
                if (parm != null && !parm.isEmpty()) {
                    Enumeration enumr = parm.keys();
                    while (enumr.hasMoreElements()) {
                        String pnName = (String) enumr.nextElement();
                        ParamDesc prmDesc = (ParamDesc) parm.get(pnName);
                        pvl.addParameterValue(prmDesc);
                    }

                }
                jgq.setParameterValues(pvl);
                GroupQueryExtender gqe = jgq.getExtender();
                //set push down agg
                int pushDown = 0;
                // The push-down setting is 2 when the ContainerInfo disables push-down. Otherwise
                // it comes from the report set, and it stays 0 when no report set is loaded.
                boolean isDisablePushDown = cInfo.isDisablePushDown();
                if (isDisablePushDown) {
                    pushDown = 2;
                } else {
                    JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
                    if (rptSetEngine.getReportSet() != null) {
                        pushDown = rptSetEngine.getReportSet().getPushDownAllGroupQueryOption();
                    }
                }

                gqe.setPushDownAgg(pushDown);
                //优化中，所有需要不下推的mappingfld名称存放在这里
                String[] mappingFlds = (String[]) cInfo.getMappingFlds_pushAgg().toArray(new String[0]);
                // The mapping field names collected on the ContainerInfo for push-down are handed
                // to the extender as an array.
                gqe.setMappingNames(mappingFlds);

                // The on-screen filter and the browser filter are kept apart on the query; either
                // one may be null, and it is then not set.
                IExpression exp00 = getOnScreenFilterExpression(rptEngine, dContainer, cInfo);
                IExpression exp01 = getBrowserFilter(dContainer, cInfo);
                if (exp00 != null) {// FilterControls的尾巴
                    jgq.setOnScreenFilter(exp00);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.getLogTag() + "...createGroupQuery...  [OnScreenFilter]Get IExpression of FilterControls which control dataContainer ["
                                + dContainer.getInstName() + "] : " + exp00);
                    }
                }
                if (exp01 != null) {//BrowserFilter
                    jgq.setDhtmlFilter(exp01);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.getLogTag() + "...createGroupQuery... [BrowserFilter]Get BrowserFilter IExpression of dataContainer ["
                                + dContainer.getInstName() + "] : " + exp01);
                    }
                }


                jgq.setApplyCubeListener(rptEngine.getReportEngineEnv().getApplyCubeListener());

                GroupQueryOption option = new GroupQueryOption();
                // timeout and maxrow come from the universe queriable that matches the data source
                // and the query name; both stay 0 when none is found.
                int timeout = 0;
                int maxrow = 0;
                String dmtFilePull = null;
                JetRptDataSet dataSet = ScheduleTools.getRawQueryDataSet(dContainer);
                QueryInfo queryInfo = dataSet.getQueryInfo();
                String name = EngineTools.getQueryName(jUniver, queryInfo);
                JetUQueriable query = jUniver.getQueriableByResourceName(cInfo.getDataSourceName(), name);
                if (query != null) {
                    timeout = query.getMaxDuration();
                    maxrow = query.getMaxRows();
                }
                // The DMT file path is set only when a time or row limit is positive and
                // Env.alwaysShowDMRecord is on; maxrow itself is not put on the option.
                if ((timeout > 0 || maxrow > 0) && Env.alwaysShowDMRecord) {
                    dmtFilePull = toolkit.db.DM.getDMTPath(jUniver.getName(), cInfo.getDataSourceName(), name);
                }


                JetRptReport rpt = rptEngine.getReport();
                // Paging values are copied only when the data set defines them.
                if (dataSet.recordsPerPage != null) {
                    option.setRecordsPerPage(dataSet.recordsPerPage.longValue());
                }
                if (dataSet.maxPageNumber != null) {
                    option.setMaxPageNumber(dataSet.maxPageNumber.longValue());
                }

                option.setMaxDuration(timeout);
                option.setDmtFile(dmtFilePull);

                String rptSetInstName = rptEngine.getRptSetInstName();

                String rptName = rpt.getDisplayName();

                String queryName = dataSet.getDisplayName();

                // A key of the form [report set].[report].[data set], made from the report set
                // instance name and the display names. For example, set S1, report Sales and data
                // set Orders give [S1].[Sales].[Orders].
                String jdbcRecordKey = new StringBuilder().append("[").append(rptSetInstName).
                        append("]").append(".[").append(rptName).append("]").
                        append(".[").append(queryName).append("]").toString();

                option.setReportName(jdbcRecordKey);

                option.setSingleThread(gtAccessor.isSingleThread());
                option.setErrorlisteners(gtAccessor.getListeners());
                option.setFastPass(fastPass);

                // Counting total records: a container with special fields for total gets a group
                // listener and counting. Otherwise counting is turned on only when a buffered
                // formula refers to either report item system field, and no listener is added.
                boolean hasSpecFldsForTotal = cInfo.hasSpecFldsForTotal();
                if (!hasSpecFldsForTotal) {
                    HashVector buffFls = cInfo.getFrmlsBuff();
                    if (buffFls != null && usesReportItemSysVars(buffFls)) {
                        hasSpecFldsForTotal = true;
                    }
                } else {
                    JReportEngine mainRptEngine = gtAccessor.rptEngine.getMainReportEngine();
                    JGroupListenerImpl listener = new JGroupListenerImpl(jgq.getQueryId(), mainRptEngine.getCommunicator());
                    option.addGroupListener(listener);
                }
                //Some Fields/Formulas from cfj_buffer.dat are used, so need count total record.
                if (hasSpecFldsForTotal) {
                    option.setNeedCountTotalRecord(true);
                }

                jgq.setOption(option);
                //for special group formula, holds the names of fields which need to be executed before the report filter.
                Vector vecRuntimeColsNamesBeforeFilter = new Vector();
                // Names of runtime columns that must be computed before the report filter,
                // gathered both from parsing and from the group model build.
                Vector vecRuntimeColsNamesBeforeFilter_formulaField = cInfo.getRuntimeColsNamesBeforeFilter_parse();
                if (vecRuntimeColsNamesBeforeFilter_formulaField != null) {
                    vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_formulaField);
                }
                Vector vecRuntimeColsNamesBeforeFilter_Runtime = cInfo.getRuntimeColsNamesBeforeFilter_Runtime();
                if (vecRuntimeColsNamesBeforeFilter_Runtime != null) {
                    vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_Runtime);
                }
                // When there are such names, a formula queue restricted to them is attached as
                // before-filter info, together with a separate java formula that carries the deny
                // list.
                if (vecRuntimeColsNamesBeforeFilter != null && vecRuntimeColsNamesBeforeFilter.size() > 0) {
                    FormulaQueue ffq4sf = cInfo.getFormulaQueue();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.getLogTag() + " ...createGroupQuery... buildFormulaQueueForSpecGroupFormula for data container [ "
                                + dContainer.getInstName() + ": vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter);
                    }
                    FormulaQueue ffq005 = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter, ffq4sf);
                    JavaFormula jf2 = gtAccessor.buildJavaFormulaContainer(dContainer, cInfo, queryInfo);
                    jf2.setDenyList(cInfo.getDenyList());
                    BeforeFilterInfo brfofInfo = new BeforeFilterInfo(jf2, ffq005);
                    jgq.setBeforeFilterInfo(brfofInfo);
                }

                // Charts whose series are not overall get formula info for each group that keeps a
                // top or bottom N.
                if (dContainer instanceof JetRptChartPlatform && !((JetRptChartPlatform) dContainer).overallSeries.get()) {
                    Vector allGroupModels = EngineTools.getAllGroupModel(gModel);
                    Hashtable serisesInfos = new Hashtable();
                    FormulaQueue ffq4sf = cInfo.getFormulaQueue();
                    for (Iterator iter = allGroupModels.iterator(); iter.hasNext(); ) {
                        GroupModel grp = (GroupModel) iter.next();
                        // Groups with overall series, with no top or bottom N, or with no
                        // reprocess columns are skipped.
                        if (grp.isOverallSeries()) {
                            continue;
                        }
                        int topN = grp.getTopN();
                        int bottomN = grp.getBottomN();
                        if (topN <= 0 && bottomN <= 0) {
                            continue;
                        }
                        DbColDesc[] reprocess = grp.getReprocess();
                        Vector vecRuntimeColsNamesBeforeFilter005 = new Vector();
                        if (reprocess != null && reprocess.length > 0) {
                            for (int i = 0; i < reprocess.length; i++) {
                                if (reprocess[i].getColName() != null) {
                                    vecRuntimeColsNamesBeforeFilter005.add(reprocess[i].getColName());
                                }
                            }
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, this.getLogTag() + " ...createGroupQuery... buildFormulaQueueForSpecGroupFormula for data container [ "
                                        + dContainer.getInstName() + ": vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter005);
                            }
                        } else {
                            continue;
                        }
                        FormulaQueue ffq005 = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter005, ffq4sf);
                        JavaFormula jf2 = gtAccessor.buildJavaFormulaContainer(dContainer, cInfo, queryInfo);
                        jf2.setDenyList(cInfo.getDenyList());
                        SerisesFormulaInfo serisesInfo = new SerisesFormulaInfo(ffq005, jf2);
                        // Keyed by group index. For example, group 2 with topN 5 and reprocess
                        // columns A and B maps 2 to a formula queue over A and B.
                        serisesInfos.put(new Integer(grp.getGroupIndex()), serisesInfo);
                    }
                    if (serisesInfos.size() > 0) {
                        jgq.setSerisesFormulaInfo(serisesInfos);
                    }
                }
            } catch (jet.dataengine.api.DSException e) {
                // Errors are wrapped with the container's instance name; condition errors get
                // their own code.
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, e);
            } catch (jet.dataengine.api.expression.ConditionException ce) {
                throw new JRScheduleException(225002,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, ce);
            } catch (jet.JRStopEngineException jrse) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, jrse);
            }
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, new StringBuilder().append(this.getLogTag()).append("... createGroupQuery, for data container [ ").append(dContainer.getInstName()).append("] end.").toString());
        return jgq;

    }

    /**
     * Builds the group model chain of a container from scratch. The used column descriptors, the
     * special formulas and the stored group model are cleared first, because
     * findInheritedGroupModel refills them from the parent's groups. buildGroupModels then adds
     * this container's own groups after the inherited ones, and the head of the chain is returned.
     */
    public GroupModel createGroupModel(ContainerInfo cInfo) throws JRScheduleException {
        IDataContainer container = cInfo.getContainer();
        if (JRLog.isTrace(5)) {
            String clazz = this.getLogTag();
            JRLog.trace(5, clazz + "... createGroupModel, for data container [ " + container.getInstName()
                    + "] begin...");
        }

        // Column descriptors are shared by name across the models built below, so descriptors from
        // an earlier build must not remain.
        cInfo.getUsedColDescs().clear();
        //需要在确定SpecFormulas 和specppGroupIndex之前先进行清空
        cInfo.getSpecFormulas().clear();
        cInfo.getSpecFormulasGName().clear();

        // Cleared so that buildGroupModels starts from the root stored by findInheritedGroupModel,
        // not from a model left by an earlier build.
        cInfo.setGroupModel(null);

        // Returns the inherited group that this container is nested in, or null. It may also set
        // the ContainerInfo's group model to the copied inherited root.
        GroupModel gmFC = findInheritedGroupModel(cInfo);

        // This one-element array acts as a mutable index counter for buildGroupModels. With
        // an inherited filter group at index 3, numbering starts at 4; with no filter group, it
        // starts at 0.
        int[] nextOne = new int[1];

        if (gmFC != null) {
            // The inherited group's index is kept on the ContainerInfo; prepareFormulaQueue and
            // addMappingNames start from it.
            int inheritGroupIdx = gmFC.getGroupIndex();
            cInfo.setInheritGroupIdx(inheritGroupIdx);
        }

        // next free group index follows the inherited filter group, if any
        nextOne[0] = gmFC == null ? 0 : gmFC.getGroupIndex() + 1;


        // Returns the root of the whole chain, which is the inherited root when one was stored.
        GroupModel ori_groupModel = buildGroupModels(cInfo, gmFC, nextOne);

        if (JRLog.isTrace(5)) {
            String clazz = this.getLogTag();
            JRLog.trace(5, clazz + ", rptEngine create ori_groupModel from template for DataContainer["
                    + container.getInstName() + "] like...");
            ContainerInfo.printGroupModel(ori_groupModel);

            JRLog.trace(5, this.getLogTag() + "... createGroupModel, for data container [ " + container.getInstName()
                    + "] end.");
        }

        return ori_groupModel;
    }

	/**
	 * Walks the container's break structure and builds one group model per group level, chained
	 * below pModel. Each leaf is registered under its branch name in a fresh groupables table and
	 * branch name list on the ContainerInfo, and the parallel branch names belonging to each
	 * parent name are recorded. Parallel siblings found along the way are pushed onto a stack and
	 * built after the main chain, each one beside the model its parent name points to.
	 * levelOffset[0] gives the first level and receives the next free level, and the root of the
	 * chain is returned.
	 */
	private GroupModel buildGroupModels(ContainerInfo containerInfo, GroupModel pModel, int[] levelOffset) throws JRScheduleException {
		int groupID;
		IDataContainer cont;
		JReportEngine engine;
		GroupModel cur, rtnModel;
		boolean b;

		engine = gtAccessor.rptEngine;

		cont = containerInfo.getContainer();
		cur = null;
		// Starts as the root stored by findInheritedGroupModel, or null.
		rtnModel = containerInfo.getGroupModel();
		// One id from the engine is stamped on every model built here.
		groupID = engine.getID();

		JetRptBreakContainer rptGroupPanel = null;
		{
			// Fresh tables replace those of an earlier build: parent name to parallel branch
			// names, branch name to leaf list, and the branch names in build order.
			Hashtable nameToParallelNames = new Hashtable();
			containerInfo.setNameToParallelNames(nameToParallelNames);

			Hashtable groupables = new Hashtable();
			containerInfo.setGroupables(groupables);

			Vector branchNames = new Vector();
			containerInfo.setBranchNames(branchNames);

			int level = levelOffset[0], i;
			String paraName;
			Vector parallelNames;
			// Parallel group panels and detail panels waiting to be built. They are popped last
			// in, first out once the main chain ends.
			Stack parallelNodes = new Stack();
			// Maps a parent name to the model beside which its parallel siblings are attached.
			Hashtable nameNodes = new Hashtable();

			// b is true when the chain continues below an inherited model. The first model is then
			// not stamped with id, creator and key here, and the level is not advanced for it.
			b = (pModel != null);

			// The runtime before-filter column list is emptied or created, so that it only holds
			// names gathered during this build.
			Vector v_clearFilterCols = containerInfo.getRuntimeColsNamesBeforeFilter_Runtime();
			if (v_clearFilterCols != null)
				v_clearFilterCols.clear();
			else
				containerInfo.setRuntimeColsNamesBeforeFilter_Runtime(new Vector());
			try {
				// Tables, GMap containers, heat map charts and geo maps get their group holder
				// from the container itself: the first group of a table, the first group marker,
				// the chart's group rectangle or the geo group.
				if (cont instanceof JetRptNewTable || cont instanceof JetRptGMap || (cont instanceof JetRptChartPlatform && ((JetRptChartPlatform) cont).getDefinition().isHeatMapChart()) || cont instanceof JetRptGeoMap) {
					Vector v;

					v = null;
					if (cont instanceof JetRptNewTable) {
						v = ((JetRptNewTable) cont).getGroups();
					} else if (cont instanceof JetRptGMap) {
						v = ((JetRptGMap) cont).getGroupMarkers();
					} else if (cont instanceof JetRptChartPlatform) {
						JetRptChartGroupRect rect = ((JetRptChartPlatform) cont).getPaper().getGroupRectangle();
						if (rect != null) {
							v = new Vector();
							v.addElement(rect);
						}
					} else if (cont instanceof JetRptGeoMap) {
						JetRptGeoGroup rect = ((JetRptGeoMap) cont).getGeoGroup();
						if (rect != null) {
							v = new Vector();
							v.addElement(rect);
						}
					}

					if (v != null && v.size() > 0) {
						rptGroupPanel = (JetRptBreakContainer) v.firstElement();
					}

					// With a group holder, the top model is a non-leaf and the panel walk
					// continues from the holder. Without one, the container has a single leaf,
					// registered under the empty branch name.
					if (rptGroupPanel != null) {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo);
					} else {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
						if (cur instanceof LeafGroupModel) {
							groupables.put("", new LeafGroupList((LeafGroupModel)cur));
							branchNames.addElement("");
						}
					}

					// A top model that does not continue an inherited chain gets the engine id, no
					// creator and an empty key.
					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					}
					// The root is the model built at level 0, or the first model when no root
					// exists yet.
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
					pModel = cur;
				} else if (cont instanceof JetRptChartPlatform || cont instanceof JetRptMap) {
					// Other charts and maps describe their groups as a chain of GroupStructionInfo
					// children. Each level adds one model, and the last one, which has no child,
					// is a leaf under the empty branch name.
					GroupStructionInfo groupStructionInfo = containerInfo.getGroupInfo().getChild();
					if (groupStructionInfo != null) {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo); 
					} else {
						cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
						if (cur instanceof LeafGroupModel) {
							groupables.put("", new LeafGroupList((LeafGroupModel)cur));
							branchNames.addElement("");
						}
					}

					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					}
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
					pModel = cur;

					{
						GroupStructionInfo _groupStructionInfo;

						while (groupStructionInfo != null) {
							_groupStructionInfo = groupStructionInfo.getChild();
							if (_groupStructionInfo != null) {
								// A level with a child yields a non-leaf. The info object becomes
								// the model's creator, and its key name becomes the model's key.
								cur = JGroupInitializer.createGroupModel(groupStructionInfo, _groupStructionInfo, engine, pModel, level, false, containerInfo); 
							} else {
								cur = JGroupInitializer.createGroupModel(groupStructionInfo, _groupStructionInfo, engine, pModel, level, true, containerInfo);
								groupables.put("", new LeafGroupList((LeafGroupModel)cur));
								branchNames.addElement("");
							}

							if (cur != null) {
								cur.setID(groupID);
								cur.setModelCreater(groupStructionInfo);
								cur.setKeyName(groupStructionInfo.getKeyName());
							}
							level++;
							groupStructionInfo = _groupStructionInfo;
							pModel = cur;
						}
					}
				} else if (cont instanceof JetRptSectionObject) {
					// A section object builds nothing here; its page panel starts the walk below.
					rptGroupPanel = ((JetRptSectionObject) cont).getPage(); 
				} else {
					// Any other container has exactly one leaf model, registered under the empty
					// branch name.
					cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
					groupables.put("", new LeafGroupList((LeafGroupModel) cur));
					branchNames.addElement("");
					if (cur != null && !b) {
						cur.setID(groupID);
						cur.setModelCreater(null);
						cur.setKeyName("");
					} 
					if (level == 0 || rtnModel == null) {
						rtnModel = cur;
					}
					if (!b)
						level++;
				}

				// The main walk over break containers, from the first group holder down to the
				// last group panel.
				while (rptGroupPanel != null) {
					JetRptBreakContainer _rptGroupPanel;

					// Looks ahead to the next group panel, skipping other break containers. When
					// none follows, the current panel is the last one and yields a leaf.
					_rptGroupPanel = rptGroupPanel.nextBreakContainer();
					while (_rptGroupPanel != null && !(_rptGroupPanel instanceof JetRptGroupPanel)) {
						_rptGroupPanel = _rptGroupPanel.nextBreakContainer();
					}

					if (rptGroupPanel instanceof JetRptGroupPanel || rptGroupPanel instanceof JetRptSectionPagePanel) {
						// A parallel group panel records the branch names for its parent name
						// once, and queues its sibling for later.
						if (rptGroupPanel instanceof JetRptParallelGroupPanel) { // 组
							String parentName;
							boolean sameName;

							paraName = ((JetRptParallelGroupPanel)rptGroupPanel).branchName.get();

							if (pModel != null) {
								// The parent name comes from the panel that created the previous
								// model; sameName tells whether this panel's branch name is that
								// parent name itself.
								parentName = this.getParentName((JetRptGroupPanel) pModel.getModelCreater(), paraName, containerInfo);
								sameName = parentName.equals(paraName);
								((ParaGroupModel) pModel).setBranchName(paraName);
							} else {
								parentName = paraName;
								sameName = true;
							}

							// Only the first panel seen for a parent name sets its list. That is
							// its own parallel nodes when the names match; otherwise those of the
							// previous model's panel, or, for a section, the branch names of its
							// first-level parallel node.
							if (nameToParallelNames.get(parentName) == null) {
								if (sameName) {
									parallelNames = ((JetRptParallelGroupPanel) rptGroupPanel).getParallelNodes();
									nameToParallelNames.put(parentName, parallelNames);
								} else {
									JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
									if (groupPanel != null) {
										parallelNames = groupPanel.getParallelNodes();
										nameToParallelNames.put(parentName, parallelNames);
									} else if (cont instanceof JetRptSectionObject) {
										parallelNames = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getBranchNamesInFirstLevelParallelNode(engine.getReportEngineEnv().getUniverse(), (JetRptSectionObject) cont);
										nameToParallelNames.put(parentName, parallelNames);
									}
								}
							}

							// The sibling is queued. The model it will stand beside is remembered
							// once per parent name, and the previous model's brother is preferred
							// when it has one.
							Object siblingPanel = rptGroupPanel.getSiblingContainer(null); 
							if (siblingPanel != null) { 
								parallelNodes.push(siblingPanel);
								if (nameNodes.get(parentName) == null) {
									if (pModel instanceof ParaGroupModel && ((ParaGroupModel) pModel).getBrother() != null) {
										nameNodes.put(parentName, ((ParaGroupModel) pModel).getBrother());
									} else {
										nameNodes.put(parentName, pModel);
									}
								}
							}
						}

						// Not the last panel: the result is a non-leaf model, from the group
						// panel, or from the container for a section page.
						if (_rptGroupPanel != null) {
							if (rptGroupPanel instanceof JetRptGroupPanel) {
								cur = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level, false, containerInfo);
							} else if (rptGroupPanel instanceof JetRptSectionPagePanel) {
								cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, false, containerInfo);
							}
						} else {
							boolean bHasParallelNodes;
							if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) {
								bHasParallelNodes = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).hasFirstLevelParallelNode((JetRptSectionObject) cont);
							} else {
								bHasParallelNodes = ((JetRptGroupPanel) rptGroupPanel).hasParallelNodes();
							}

							// build the parallel detail models up to the first parallel group, which is queued for later
							if (bHasParallelNodes) {
								// pg becomes the first parallel group panel found among the
								// details, which ends the loop; paraName keeps the last branch
								// name seen.
								JetRptParallelGroupPanel pg = null;
								paraName = "";
								Vector detailGroups = new Vector();
								if (rptGroupPanel instanceof JetRptGroupPanel) { 
									detailGroups = rptGroupPanel.getDetails_Groups(null);
								} else if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) { 
									detailGroups = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getFirstLevelParallelNode((JetRptSectionObject) cont, null);
								}
								int size = detailGroups.size();
								Object obj;
								Vector v = new Vector();

								GroupModel cur_brother = null;

								int k = 0;
								// Each parallel detail panel becomes a leaf at level + i. The
								// first one is cur, and each later one is added to cur as a
								// sibling and registered under its branch name; k ends as one past
								// the last detail's index.
								for (i = 0; i < size; i++) {
									obj = detailGroups.elementAt(i);
									if (obj instanceof JetRptParallelDetailPanel) {
										paraName = ((JetRptParallelDetailPanel) obj).branchName.get();
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											cur_brother = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level + i, true, containerInfo);
										} else {
											cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel, level + i, true, containerInfo);
										}

										if (i != 0) {
											((ParaGroupModel) cur).addSibling(paraName, (ParaGroupModel) cur_brother);
											if (rptGroupPanel instanceof JetRptSectionPagePanel && cont instanceof JetRptSectionObject) {
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) cur);
											}
										} else {
											cur = cur_brother;
										}
										cur_brother.setID(groupID);
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											cur_brother.setModelCreater(rptGroupPanel);
											cur_brother.setKeyName(((JetRptGroupPanel)rptGroupPanel).getInstName()); 
										} else {
											cur_brother.setModelCreater(null);
											cur_brother.setKeyName(""); 
										}

										((ParaGroupModel) cur_brother).setBranchName(paraName);									
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel) cur_brother));
										branchNames.addElement(paraName);
										k = i + 1;

										v.add(paraName); 
									} else {
										// A parallel group panel ends the detail run. The detail
										// names gathered so far are discarded, and its parent name
										// is mapped to cur if it is not mapped yet.
										v.removeAllElements();
										pg = (JetRptParallelGroupPanel) obj;
										String parentName;
										if (rptGroupPanel instanceof JetRptGroupPanel) {
											parentName = this.getParentName((JetRptGroupPanel) rptGroupPanel, paraName, containerInfo);
										} else {
											parentName = this.getParentName(null, paraName, containerInfo);
										}

										if (parentName != null && nameNodes.get(parentName) == null) {
											nameNodes.put(parentName, cur);
										}

										break;
									}
								}

								// Advances by the details beyond the first; the increment after
								// the panel adds the first one. For example, three details
								// followed by a parallel group give k = 3, so the level moves by 2
								// here and by 1 below, three levels in all.
								level = level + k - 1;

								i = 0;
								// cur's creator may be null for a section page; getParentName then
								// falls back to the dotted prefix of paraName.
								String parentName = this.getParentName((JetRptGroupPanel) cur.getModelCreater(), paraName, containerInfo);
								boolean sameName = parentName.equals(paraName);

								// With a parallel group panel pending, it is queued under cur and
								// its parent name gets its branch names. With none, the parent
								// name maps to the detail names just built.
								if (pg != null) {
									pModel = cur;
									if (pModel != null) {
										if (sameName) {
											parallelNames = pg.getParallelNodes();
											nameToParallelNames.put(parentName, parallelNames);
										} else {
											JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
											if (groupPanel != null) {
												parallelNames = groupPanel.getParallelNodes();
												nameToParallelNames.put(parentName, parallelNames);
											} else if (cont instanceof JetRptSectionObject) {
												parallelNames = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getBranchNamesInFirstLevelParallelNode(engine.getReportEngineEnv().getUniverse(), (JetRptSectionObject) cont);
												nameToParallelNames.put(parentName, parallelNames);
											}
										}
									}
									parallelNodes.push(pg);
									if (nameNodes.get(parentName) == null) {
										nameNodes.put(parentName, pModel);
									}
								} else {
									parallelNames = v;
									nameToParallelNames.put(parentName, parallelNames);
								}
							} else {
								// No parallel nodes: the last group panel becomes one leaf
								// registered under its parallel detail name. A type 5 model is
								// registered as a parallel leaf, and any other as a plain leaf.
								if (rptGroupPanel instanceof JetRptGroupPanel) {
									cur = JGroupInitializer.createGroupModel((JetRptGroupPanel) rptGroupPanel, engine, pModel, level, true, containerInfo);

									if (cur.getType() == 5) {
										paraName = ((JetRptGroupPanel)rptGroupPanel).getParallelDetailName();
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)cur));
										branchNames.addElement(paraName);
									} else {
										paraName = ((JetRptGroupPanel)rptGroupPanel).getParallelDetailName();
										groupables.put(paraName, new LeafGroupList((LeafGroupModel)cur));
										branchNames.addElement(paraName);
									}
								} else {
									// A last section page panel yields a leaf from the container,
									// registered under the empty name when it is a plain leaf.
									cur = JGroupInitializer.createGroupModel(cont, engine, pModel, level, true, containerInfo);
									if (cur instanceof LeafGroupModel) {
										groupables.put("", new LeafGroupList((LeafGroupModel)cur));
										branchNames.addElement("");
									}
								}
							}
						}

						// Models from group panels take the panel as creator and its instance name
						// as key. A first-level section page model gets no creator and an empty
						// key.
						if (cur != null) {
							cur.setID(groupID);							
							if (rptGroupPanel instanceof JetRptGroupPanel) {
								cur.setModelCreater(rptGroupPanel);
								cur.setKeyName(((JetRptGroupPanel)rptGroupPanel).getInstName());
							} else {
								if (rptGroupPanel instanceof JetRptSectionPagePanel) {
									if (pModel == null) { //第一层
										cur.setModelCreater(null);
										cur.setKeyName("");
									}
								}
							}
						}
						if (level == 0 || rtnModel == null) {
							rtnModel = cur;
						}
						// && binds tighter than ||, so group panels always advance the level,
						// while section page panels do so only when not below an inherited model.
						if (rptGroupPanel instanceof JetRptGroupPanel || rptGroupPanel instanceof JetRptSectionPagePanel && !b) {
							level++;
						}
					}

					pModel = cur;
					rptGroupPanel = _rptGroupPanel;

					// The main chain has ended. Queued nodes are popped until a parallel group
					// panel is found to resume the walk from, and detail panels are built on the
					// way.
					if (rptGroupPanel == null) {
						// continue with the queued parallel branches
						if (parallelNodes.size() != 0) {
							rptGroupPanel = null;
							while (rptGroupPanel == null && parallelNodes.size() != 0) {
								Object obj = parallelNodes.pop();
								if (obj instanceof JetRptBreakContainer) { 
									rptGroupPanel = (JetRptParallelGroupPanel) obj;
									paraName = ((JetRptParallelGroupPanel)rptGroupPanel).branchName.get();
								} else {
									paraName = ((JetRptParallelDetailPanel)obj).branchName.get();
								}

								// The parent name of the popped node comes from its parent panel.
								// When the node has no parent, it is the node's own branch name
								// without the last dotted segment; for example, A.B.C gives A.B.
								String pn = null;
								JetObject parent = (JetObject) ((JetObject)obj).getParent();
								if (parent != null) { 
									if (parent instanceof JetRptGroupPanel) {
										pn = this.getParentName((JetRptGroupPanel) parent, paraName, containerInfo);	
									} else if (parent instanceof JetRptNewTable || parent instanceof JetRptSectionPagePanel) {
										pn = this.getParentName(null, paraName, containerInfo);
									}
								} else {
									i = paraName.lastIndexOf(".");
									if (i != -1) {
										pn = paraName.substring(0, i);
									} else {
										pn = paraName;
									}
								}

								// fall back to shorter dotted prefixes until a parent model is found
								pModel = (GroupModel) nameNodes.get(pn);
								// For example, if A.B.C has no model, A.B is tried and then A;
								// when none is found, the root is used.
								while (pModel == null && (i = pn.lastIndexOf(".")) != -1) {
									pn = pn.substring(0, i);
									pModel = (GroupModel) nameNodes.get(pn);
								}

								if (pModel == null) {
									pModel = rtnModel; 
								}

								// The sibling is built from the parent model's creator panel, or
								// from the container when that panel is null.
								JetRptGroupPanel groupPanel = (JetRptGroupPanel) pModel.getModelCreater();
								GroupModel brother;
								if (obj instanceof JetRptBreakContainer) { 
									if (groupPanel == null) {
										// The sibling is built under pModel.prevGroupModel()
										// rather than under pModel itself, then hung on pModel
										// through parseMappingNamesInfo.
										brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level, false, containerInfo, (JetRptBreakContainer) obj); 
									} else {
										brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level, false, containerInfo);
									}
								} else {
									if (groupPanel == null) {
										brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level, true, containerInfo);
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)brother));
										branchNames.addElement(paraName);
									} else {
										brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level, true, containerInfo);
										groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel)brother));
										branchNames.addElement(paraName);
									}
								}

								// Only container-built siblings, whose creator panel is null, link
								// back to the model they stand beside.
								if (groupPanel == null) {
									((ParaGroupModel) brother).setBrother((ParaGroupModel) pModel); 
								}

								((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) brother); 

								// Every sibling takes the engine id, the panel as creator, and the
								// panel's instance name as key, or an empty key when there is no
								// panel.
								brother.setID(groupID);
								brother.setModelCreater(groupPanel);
								brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());
								((ParaGroupModel) brother).setBranchName(paraName);
								level++;

								// A popped detail panel also builds the details beneath it as
								// further siblings. A parallel group among them sets
								// rptGroupPanel, so the main walk resumes from it with that
								// sibling as parent.
								if (!(obj instanceof JetRptBreakContainer)) {
									GroupModel cur_brother = null;
									Vector detailGroups;
									i = 0;

									detailGroups = null;
									// For a container-built sibling, only section objects supply
									// the detail list.
									if (groupPanel == null) {
										if (cont instanceof JetRptSectionObject) {
											detailGroups = ((SectionObjectLogic) ReportTools.getDataContainerLogic(cont)).getFirstLevelParallelNode((JetRptSectionObject) cont, obj);
										}
									} else {
										detailGroups = groupPanel.getDetails_Groups(obj);
									}

									int size = detailGroups.size();
									int k = 0;
									Object obj1;
									for (i = 0; i < size; i++) {
										obj1 = detailGroups.elementAt(i);
										if (obj1 instanceof JetRptParallelDetailPanel) {
											paraName = ((JetRptParallelDetailPanel) obj1).branchName.get();
											if (groupPanel == null) {
												cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level + i, true, containerInfo);
											} else {
												cur_brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level + i, true, containerInfo);
											}

											((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) cur_brother); 
											if (groupPanel == null)
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) pModel);
											cur_brother.setID(groupID);
											cur_brother.setModelCreater(groupPanel);
											cur_brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());
											((ParaGroupModel) cur_brother).setBranchName(paraName);									
											groupables.put(paraName, new LeafGroupList((ParaLeafGroupModel) cur_brother));
											branchNames.addElement(paraName);

											k = i + 1;
										} else {
											rptGroupPanel = (JetRptParallelGroupPanel) obj1;
											paraName = ((JetRptParallelGroupPanel)obj1).branchName.get();
											if (groupPanel == null) {
												cur_brother = JGroupInitializer.createGroupModel(cont, engine, pModel.prevGroupModel(), level + i, false, containerInfo);
											} else {
												cur_brother = JGroupInitializer.createGroupModel(groupPanel, engine, pModel.prevGroupModel(), level + i, false, containerInfo);
											}

											((ParaGroupModel) pModel).addSibling(paraName, (ParaGroupModel) cur_brother);
											if (groupPanel == null)
												((ParaGroupModel) cur_brother).setBrother((ParaGroupModel) pModel);
											cur_brother.setID(groupID);
											cur_brother.setModelCreater(groupPanel);
											cur_brother.setKeyName(groupPanel == null ? "" : groupPanel.getInstName());

											((ParaGroupModel) cur_brother).setBranchName(paraName);
											k = i + 1;
											pModel = cur_brother;
											break;
										}
									}

									// The level moves past every sibling just built. For example,
									// two details followed by a parallel group give k = 3.
									level += k;
								} else {
									// A popped group panel is walked next, with its new sibling as
									// the parent model.
									pModel = brother;
								}
							}
						}
					}
				}
				// When the last model built is a leaf, its list becomes the container's groupable.
				if (cur != null && (cur instanceof LeafGroupModel)) {
					containerInfo.setGroupable(((LeafGroupModel) cur).getList());
				}

				// The next free level goes back to the caller.
				levelOffset[0] = level;
				return rtnModel;
			} catch (UserException la) {
				// User errors during model creation are reported with the container name.
				throw new JRScheduleException(225013, new String[] { cont.getInstName() }, la);
			}
		}
	}

    /**
     * Get the group model of the inherit parent container.
     */
    private GroupModel findInheritedGroupModel(ContainerInfo cinfo) {
        // get the inherit parent container.
        IDataContainer dc = cinfo.getContainer();
        // The container this one inherits from. Without it, or without really inherited data, null
        // is returned and nothing is changed.
        IDataContainer pdc = cinfo.getParentContainer();
        Vector inheritColDescs = new Vector();

        GroupModel inheritGm = null;
        if (ReportTools.isRealDataInherit(dc) && pdc != null) {
            // Climbs the inheritance chain while the parent's group model is not built yet. If a
            // link in the chain does not really inherit, the search ends with null.
            ContainerInfo pcinfo = gtAccessor.getContainerInfo(pdc.getInstName());
            // move to find the non-null parent.
            while (pcinfo != null && pcinfo.getGroupModel() == null) {
                dc = pcinfo.getContainer();
                pdc = pcinfo.getParentContainer();
                if (!ReportTools.isRealDataInherit(dc) || pdc == null)
                    return inheritGm;
                pcinfo = gtAccessor.getContainerInfo(pdc.getInstName());
            }
            if (pcinfo != null) {
                // The Item from which data container inherits may be in sections.
                GroupModel parentGm = pcinfo.getGroupModel();
                // A parent that has only a leaf model has no group to inherit.
                if (parentGm instanceof LeafGroupModel) {
                    return inheritGm;
                } else if (pdc instanceof JetRptSectionObject || pdc instanceof JetRptNewTable) {
                    // For section and table parents, the break container that encloses this
                    // container decides which of the parent's groups it sits in.
                    JetRptBreakContainer userBreakContainer = null;
                    JetObject parent = (JetObject) dc.getParent();
                    // Climbs from this container's parent until it reaches a section, a data
                    // container that does not really inherit data, or a break container.
                    while (parent != null && !(parent instanceof JetRptSection) &&
                            (!(parent instanceof IDataContainer) || 
                             ReportTools.isRealDataInherit((IDataContainer)parent)) &&
                            !(parent instanceof JetRptBreakContainer)) 
                                parent = (JetObject) parent.getParent();

                    if (parent != null) {
                        // Inside a section: if the section's parent is a break container other
                        // than a page panel, that container is used. Otherwise a parent without
                        // real inheritance gives null, and a really inheriting parent gives the
                        // group at its own inherit index.
                        if (parent instanceof JetRptSection) {
                            JetContainable section = parent.getParent();
                            if (section != null
                                    && (section instanceof JetRptBreakContainer)
                                    && (!(section instanceof JetRptSectionPagePanel))) {
                                userBreakContainer = (JetRptBreakContainer) section;
                            } else if (!ReportTools.isRealDataInherit(pdc))
                                return inheritGm;
                            else {
                                // Find which groupmodel pdc is 
                                int groupIdx = pcinfo.getInheritGroupIdx();
                                if (groupIdx != -1) {
                                    GroupModel gmodel = parentGm;
                                    while (gmodel != null) {
                                        if (gmodel.getGroupIndex() == groupIdx) {
                                            inheritGm = gmodel;
                                            break;
                                        }
                                        gmodel = gmodel.nextGroupModel();
                                    }
                                }
                            }
                        } else if (parent instanceof JetRptBreakContainer) {
                            userBreakContainer = (JetRptBreakContainer) parent;
                        }
                    }
                    // The parent's chain is searched for the model created by the enclosing break
                    // container; when none matches, nothing is inherited.
                    if (userBreakContainer != null) {
                        GroupModel gmodel = parentGm;
                        while (gmodel != null) {
                            Object creater = gmodel.getModelCreater();
                            if (creater != null) {
                                if (creater instanceof JetRptBreakContainer) {
                                    if (creater.equals(userBreakContainer)) {
                                        inheritGm = gmodel;
                                        break;
                                    } else {
                                        gmodel = gmodel.nextGroupModel();
                                        continue;
                                    }
                                }
                            }
                            gmodel = gmodel.nextGroupModel();
                        }
                    }
                } else {
                    // Any other parent: the container is treated as sitting in the parent's last
                    // leaf.
                    inheritGm = parentGm.getLastLeaf();
                }
            }
            // set the inherit parent group and its parents to this container.
            if (inheritGm != null) {
                // The inherited group and each of its ancestors are copied, or converted when this
                // container's parallel mode differs from the parent's, so that this container
                // links its own models rather than the parent's.
                GroupModel crtParentGm = inheritGm.prevGroupModel();
                if (cinfo.isParallel() == pcinfo.isParallel()) 
                    inheritGm = inheritGm.copyGroupModel();
                else 
                    inheritGm = JGroupInitializer.convertGroupModel(inheritGm, cinfo.isParallel());
                // Record model info is cleared on every copy; this container gets its own from
                // createRecordModelInfo.
                inheritGm.setRecordModelInfo(null);
                // Each copy's columns are merged into the used column descriptors and into the
                // inherited column list.
                processGroupModelColumns(inheritGm, inheritColDescs, cinfo);
                GroupModel crtGroupModel = inheritGm;
                // Links the copies upward: the copy of each ancestor becomes the previous model of
                // the copy below it, and the copy with group index 0 is stored as the container's
                // root.
                while (crtGroupModel != null && crtParentGm != null) {
                    GroupModel gm;
                    if (cinfo.isParallel() == pcinfo.isParallel()) 
                        gm = crtParentGm.copyGroupModel();
                    else 
                        gm = JGroupInitializer.convertGroupModel(crtParentGm, cinfo.isParallel());
                    gm.setRecordModelInfo(null);                
                    // set copied parent model to sub model as previous groupmodel.
                    crtGroupModel.setPrevGroupModel(gm);
                    crtGroupModel = gm;
                    crtParentGm = crtParentGm.prevGroupModel();
                    // The root groupmodel of the container 
                    // is to be remembered in ContainerInfo.
                    if (crtGroupModel != null && crtGroupModel.getGroupIndex() == 0) {
                        cinfo.setGroupModel(crtGroupModel);
                    }
                    processGroupModelColumns(gm, inheritColDescs, cinfo);
                }            
            }                        
            if (inheritGm != null) {
                // When the inherited group itself has index 0, it is the root. When nothing is
                // inherited, any stored root is cleared.
                if (inheritGm.getGroupIndex() == 0) {
                    cinfo.setGroupModel(inheritGm);
                }
            } else {
                cinfo.setGroupModel(null);            
            }
            // Sort for the groupindex in all groupmodels.
            GroupModel sqgm = cinfo.getGroupModel();
            // Renumbers the chain from the root; for example, copied groups with indexes 0, 2 and
            // 5 become 0, 1 and 2.
            int idx = 0;
            while (sqgm != null) {
                sqgm.setGroupIndex(idx++);
                sqgm = sqgm.nextToMe();
            }        
            // createRecordModelInfo appends these inherited columns to the container's own
            // columns.
            cinfo.setInheritColDescs(inheritColDescs);

            // The returned model is the copied inherited group at the bottom of the copied chain;
            // its index plus one is where the container's own levels start.
            return inheritGm;
        }
        return inheritGm;
    }

    /**
     * Registers a group model's preprocess and reprocess column descriptors. The first descriptor
     * seen for a column name is kept in the used column table, and later models are pointed at it,
     * so all models share one descriptor per name. Each shared descriptor is added once to
     * inheritColDescs, and a group panel with a special function also adds a special formula and
     * its group name formula, at matching positions in the two lists.
     */
    private void processGroupModelColumns(GroupModel model, Vector inheritColDescs, ContainerInfo cinfo) {
        DbColDesc colDesc = model.getPreprocess();
        if (colDesc != null) {
             // There 's always only one definition for one column.
            String key = colDesc.getColName();
            // An existing descriptor wins, and the model's own preprocess descriptor is replaced
            // by it.
            DbColDesc oldcd = (DbColDesc)cinfo.getUsedColDescs().get(key);
            if (oldcd == null) {
                cinfo.getUsedColDescs().put(key, colDesc);
                oldcd = colDesc;
            } else
                model.setPreprocess(oldcd);
            // Merge the colDesc to inheritColDescs.
            addColDescIfAbsent(inheritColDescs, oldcd);
            Object ct = model.getModelCreater();
            if (ct != null && ct instanceof JetRptGroupPanel) {
                SpecialFunction spec = ((JetRptGroupPanel)ct).getSpecialFunction();                    
                if (spec != null) {
                    // Get the SpecFormulaInfo from the specFunc.
                    SpecFormulaInfo sfi = JGroupInitializer.buildSpecFormulaInfo(spec);
                    // Create SpecFormula
                    SpecFormula sf = new SpecFormula(sfi); 
                    // The special formula gets the shared preprocess column as target and the
                    // model's special function column as its column. The group name formula gets
                    // the special function column as target and the group name column as its
                    // column, and createRecordModelInfo places each pair side by side.
                    sf.setTarget(oldcd);
                    sf.setColDesc(model.getSpecFunc());
                    cinfo.getSpecFormulas().addElement(sf);
                    SpecFormulaGroupName sfgn = new SpecFormulaGroupName(sfi);
                    sfgn.setTarget(model.getSpecFunc());
                    sfgn.setColDesc(model.getSpecGroupName());
                    cinfo.getSpecFormulasGName().addElement(sfgn);                                        
                }                    
            }
        }
        DbColDesc[] colDescs = model.getReprocess();
        if(colDescs != null) {
            // Reprocess entries are replaced in place in the model's array by the shared
            // descriptor.
            for (int i=0; i<colDescs.length; i++) {
                String key = colDescs[i].getColName();
                DbColDesc oldcd = (DbColDesc)cinfo.getUsedColDescs().get(key);
                if (oldcd == null) {
                    cinfo.getUsedColDescs().put(key, colDescs[i]);
                    oldcd = colDescs[i];
                } else
                    colDescs[i] = oldcd;
                // Merge the colDesc to inheritColDescs.
                addColDescIfAbsent(inheritColDescs, oldcd);
            }
        }
    }

    /**
     * Appends a descriptor unless one with the same column name is already in the vector; null is
     * ignored, and the check is a linear scan.
     */
    private void addColDescIfAbsent(Vector colDescs, DbColDesc colDesc) {
        if (colDesc == null) return;
        boolean notexist = true;
        for (int i=0; i<colDescs.size(); i++) {
            String name = ((DbColDesc)colDescs.elementAt(i)).colName;
            if (colDesc != null && colDesc.colName.equals(name)) {
                notexist = false;
                break;
            }
        }
        if (notexist)
            colDescs.addElement(colDesc);
    }

    /**
     * Builds the runtime formula container of one data container and returns its formula queue. It
     * copies the settings of the parsed formula container into a new one, keeps only the formulas
     * that belong to this container, orders them with checkDAG using the group-by names of the
     * group chain, and applies the deny list. The queue, the ordered formulas and the runtime
     * summary tables are stored on the ContainerInfo, and a group model must already be set there.
     */
    private FormulaQueue prepareFormulaQueue(ContainerInfo info, RptFormulaContainer fmlContainer, HashVector LPColumns)
            throws JRScheduleException {
        IDataContainer dc = info.getContainer();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, getLogTag() +
                "... prepareFormulaQueue, for data container [ "+
                dc.getInstName() + "] begin...");
        }
        // The do-while reads the group model before testing it, so a group model must be set.
        GroupModel tempGm = info.getGroupModel();
        // Get the group field list
        Vector gdbnames = new Vector();
        // Maps branch names to group indexes for parallel models. For example, a parallel model of
        // branch A.B at index 2 adds A.B -> 2.
        Hashtable branchToIdx = new Hashtable();
        do {
            gdbnames.addElement(tempGm.getFullGroupByName());
            if (tempGm instanceof ParaGroupModel) {
                String branchName = ((ParaGroupModel)tempGm).getBranchName();
                if (branchName != null) {
                    branchToIdx.put(branchName, new Integer(tempGm.getGroupIndex()));
                }
            }
        } while ((tempGm = tempGm.nextToMe()) != null);
        HashVector formulas = null;
        RptFormulaContainer refc = fmlContainer;
        if (fmlContainer != null) {
            // A new container per data container, so that formulas of other containers are not
            // mixed in.
            refc = new RptFormulaContainer(fmlContainer.getReport(), fmlContainer.getUniverse(),
                            fmlContainer.getQueryInfo());
            // every datacontainer only have its own formulas.
            refc.setAllRefDymSumFormulaRuntimeColumnNames(info.getAllRefDymSumFormulaRuntimeColumnNames());            
            refc.setRptFormulas(info.getReportFmls());
            refc.setHtOnTheFlyFlms(fmlContainer.getHtOnTheFlyFlms());
            refc.setOnTheFlyParameter(fmlContainer.getOnTheFlyParameter());
            refc.setHtRefDymSumFormulas(info.getRefDynamicSummaryFormula());
            refc.setCFFlmsForIgnore(fmlContainer.getCFFlmsForIgnore());
            refc.setDC(dc);
            refc.setGroupModel(info.getGroupModel());
            HashVector fmls = fmlContainer.getFormulas();
            String key;
            Hashtable  ht            = info.getRefDynamicSummaryFormula();
            Hashtable  htDymSummary  = info.getHtDynamicSummary();
            refc.setHtDynamicSummary(htDymSummary);
            for (int i=0; i<fmls.size(); i++) {
                // Keys without a dynamic summary marker are always taken; keys with #_# or @_@ are
                // taken only if this container's summary tables list them. For example, F1 is
                // kept, while SUM#_#X is kept only when it is in the container's reference table.
                key = (String)fmls.elementAt(i);
                boolean needPut = false;
                // Just select the name which belongs to the inherited items.
                if (key.indexOf("@_@") == -1 && key.indexOf("#_#") == -1) {
                    needPut = true;
                } else {
                    if (ht != null && ht.containsKey(key)) {
                        needPut = true;
                    } else if (htDymSummary != null && htDymSummary.containsKey(key)) {
                        needPut = true;
                    }
                }
                if (needPut) {
                    try {
                        refc.putFormula((JetRptFormula)fmls.get(key));
                    } catch (ParseFormulaFailedException e) {
                        throw new JRScheduleException(e);
                    } catch (DSException e) {
                        throw new JRScheduleException(225001,
                                new String[]{" DataContainer ["+dc.getInstName()+"]"}, e);
                    }
                }
            }
        }
        // formulas stays null when no parsed container was given.
        if(refc != null)
            formulas = refc.getFormulas();
        if (formulas != null) {
            Hashtable fldToBranch = info.getFldToBranch();
            if (fldToBranch != null)
                refc.setFldToBranch(fldToBranch);
            if (branchToIdx.size() > 0)
                refc.setBranchToGroupIdx(branchToIdx);
            Hashtable fmlWithoutSec = info.getFmlWithoutSec();
            if (fmlWithoutSec != null) {
                refc.setFmlWithoutSec(fmlWithoutSec);
            }
            // The inherited group index serves as the root index for the formula container.
            refc.setRootGMIdx(info.getInheritGroupIdx());
            try {
                // Add data for formulaToHostPanel only if there's some...
                Hashtable tempForToHostPanel = info.getFormulaToBreakContainer();
                if (tempForToHostPanel != null)
                    refc.setFormulaToBreakContainer(tempForToHostPanel);

                // checkDAG returns the formulas in an evaluation order. Its inputs are the
                // group-by names, the parameters, the runtime-added columns and the aggregation
                // descriptors.
                formulas = refc.checkDAG (
                                    null,
                                    info.getFormulaToSection(),
                                    gdbnames,
                                    gtAccessor.getParameters(),
                                    LPColumns,
                                    info.getAggDescs());
                
                // Who use the deny-listed column, what formula will not be processed.
                HashSet denyList = info.getDenyList();
                // Deny checks run only for a non-zero data resource type with a non-empty deny
                // list. A formula whose dynamic summary measure is based on a denied field is
                // denied; fly measures are matched by based field name, and other measures by
                // qualified display name.
                if ((info.getDataResourceType() != 0) && (denyList != null) && !denyList.isEmpty()) {
                    int size = formulas.size();
                    JReportEngine engine = gtAccessor.rptEngine;
                    new Scope (engine.getReport(), 
                               engine.getReportEngineEnv().getUniverse(),
                               info.getDataSourceName(), 
                               info.getQueryName(), 
                               info.getBLName(),
                               info.getDataResourceType());                                        
                    Hashtable htDymSummary  = refc.getHtDynamicSummary();
                    Object       mifo ;
                    JetRptFormula f;
                    for (int i=0; i<size; i++) {
                        f = (JetRptFormula) formulas.get(formulas.elementAt(i));
                        String name = f.getName();
                        if (htDymSummary != null && htDymSummary.containsKey(name)) {
                            mifo = htDymSummary.get(name);
                            if (mifo instanceof MeasureInfo) {
                                if (mifo instanceof JetRptFlyMeasure) {
                                    if (denyList.contains(((JetRptFlyMeasure)mifo).getBasedFieldName())) {
                                        f.deny();
                                    }
                                }
                                else {
                                    if (denyList.contains(((MeasureInfo)mifo).getQualifyDisplayName())) {
                                        f.deny();
                                    } 
                                }
                                                                
                            }                            
                        }
                    }
                }
            } catch (UserException e) {
                throw new JRScheduleException(225021, new String[]{info.getContainer().getInstName()}, e);
            } 
            
            // Update the formulaToBranch
            info.setFmlToBranch(refc.getFormulaToBranch());

            // The runtime summary tables are copied back; createGroupQuery and createCrosstabQuery
            // build name mappings from them.
            info.setAllRefDymSumFormulaRuntimeColumnNames_runtime(refc.getAllRefDymSumFormulaRuntimeColumnNames());            
            info.setRefDynamicSummaryFormula_runtime(refc.getHtRefDymSumFormulas());
            info.setHtDynamicSummary_runtime(refc.getHtDynamicSummary());
        }
        // Got the formulas
        info.setRptFormulaContainer_runtime(refc);
        FormulaQueue queue = refc.getFormulaQueue();
        // Set the denyList to Aggregation ( JetRtpFormula already done before)
        if (queue != null) {
            // The deny list is set on every pass 0 aggregation of every group level.
            int gSize = queue.getGroupSize();
            for (int i=0; i<gSize; i++) {
                Vector aggs = queue.getSumFuncQueue(0, i);
                if (aggs != null) {
                    for (int j=0; j<aggs.size(); j++) {
                        Aggregation agg = (Aggregation) aggs.elementAt(j);
                        agg.setDenyList(info.getDenyList());                            
                    }
                }
            }
        }
        info.setFormulaQueue(queue);
        // The ordered formulas are kept as the buffered formulas read by addFormulaColDescs,
        // usesReportItemSysVars and createCrossTableModel.
        info.setFrmlsBuff(formulas);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, getLogTag() +
                "... prepareFormulaQueue, for data container [ " +
                dc.getInstName() + "] end.");
        }
        return queue;
    }

	/**
	 * Collects the column descriptors of the container and builds its record model info.
	 * @throws JRScheduleException 
	 */
	private RecordModelInfo createRecordModelInfo(ContainerInfo cInfo, boolean addGroupHeaderCol) throws JRScheduleException 
	{
		// HDS containers get their record model in createHDSQuery instead.
		if(cInfo.getDataSetType() == ContainerInfo.DATASET_HDS)
		{
			return null;
		}
		IDataContainer dataContainer = cInfo.getContainer();
		if(JRLog.isTrace(5))
		{
			String methodName = this.getLogTag();
			JRLog.trace(5, methodName + "... prepareRecordModelInfo, " +
					"for data container [ " + 
					dataContainer.getInstName() + "] begin...");
		}
		Vector specformulas = cInfo.getSpecFormulas();
		Vector specFormulasGName = cInfo.getSpecFormulasGName();
		Vector inheritColDescs = cInfo.getInheritColDescs();
		RecordModelInfo rmodel = null;
		final JReportEngine rptEngine = gtAccessor.rptEngine;
		// The container's pass 0 mapping fields are cloned, so the container's own database fields
		// can be added without changing the view center's list.
		Vector mappingFields = rptEngine.getReportViewCenter().getMappingFields(
				0,
				dataContainer.getInstName());
		
		Vector tmpv=new Vector();
		Vector mFields = null;
		if(mappingFields!=null)
			mFields = (Vector)mappingFields.clone();
		Hashtable dbFields = cInfo.getDbFields_self();
		if(dbFields!=null)
		{
			Enumeration enu = dbFields.keys();
			while(enu.hasMoreElements())
			{
				String fldName = (String)enu.nextElement();
				ReportTools.addMappingNames(mFields,fldName);
			}
		}
		// Column order: displayed columns first, then buffered formula columns with group level
		// formulas placed first, then running total aggregation columns.
		addDisplayedColDescs(tmpv, mFields, cInfo,rptEngine.getReportEngineEnv().getUniverse());
		addFormulaColDescs(tmpv, cInfo);  // Filters

		// running total aggregate columns
		RptFormulaContainer runtimeFormulaContainer = cInfo.getRptFormulaContainer_runtime();
		if(runtimeFormulaContainer != null)
		{
			FormulaTools.appendRunningTotalAggDescColDescs(tmpv, runtimeFormulaContainer.getAggDescs4RunningTotal());
		}
		
		Vector init_descs = (Vector) tmpv.clone();

		int fCount = specformulas.size();
		int dbCount = init_descs.size();

		// Database columns come first, followed by one pair per special formula. For example, 5
		// columns and 2 special formulas give 9 slots: 0 to 4 for the columns, 5 and 6 for the
		// first pair, and 7 and 8 for the second.
		DbColDesc[] new_ds = new DbColDesc[dbCount + fCount*2];
		
		// copy database columns desc
		for (int i = 0; i < dbCount; i++) {
			new_ds[i] = (DbColDesc) init_descs.elementAt(i);
		}
		// append the special formulas and their group name formulas
		if(fCount != 0)
		{
			for(int ii = 0; ii < fCount; ii++){ 
				// The two special formula lists are read by the same index, so they must have the
				// same length and order.
				new_ds[dbCount + ii*2] = ((SpecFormula) specformulas.elementAt(ii)).getColDesc();
				new_ds[dbCount + ii*2 + 1] = ((SpecFormulaGroupName) specFormulasGName.elementAt(ii)).getColDesc();
			}
		}
		
		//convert encoding info
		int fromEncoding = rptEngine.getFromEncoding();
		int toEncoding = rptEngine.getToEncoding();
		boolean convertEncoding = false;
		// Encoding conversion is set only when both encodings are known, that is when neither is
		// -1.
		if (!(fromEncoding == -1 || toEncoding == -1))
		{
			convertEncoding = true;
		}
		// Columns listed as UTF8 are marked for UTF8, with automatic encoding switched off.
		Vector vUTF8Col = cInfo.getVUTF8Col();
		for (int ii = 0; ii < new_ds.length; ii++){
			if(vUTF8Col!=null && vUTF8Col.contains(new_ds[ii].colName))
			{
				new_ds[ii].setEncode(false);
				new_ds[ii].setNotAutoEncode(true);
				new_ds[ii].setEncodingName("UTF8");				
			}
			if (convertEncoding) {
				new_ds[ii].setConvertEncoding(fromEncoding, toEncoding);
			}
		}
		
		/** in case of Sub-Report, need to inherit Database Columns **/
		if((inheritColDescs != null) && (inheritColDescs.size() > 0))
		{
			Vector tmp = new Vector();
			for(int i=0;i<new_ds.length;i++)
				tmp.addElement(new_ds[i]);
			for(int i=0;i<inheritColDescs.size();i++)
			{
				// Inherited columns that are missing from the list are appended at the end.
				addColDescIfAbsent(tmp, (DbColDesc)inheritColDescs.elementAt(i));
			}
			new_ds = (DbColDesc[])tmp.toArray(new DbColDesc[0]);
			
		}

		// leading column for the group header field
		LeafGroupList glist = cInfo.getGroupable();
		// The extra leading slot is added only when the container has a groupable and the caller
		// asks for it; crosstabs and org charts pass false. Every other column moves one place to
		// the right.
		if (glist != null && addGroupHeaderCol) {
			DbColDesc[] temp_ds = new DbColDesc[new_ds.length + 1];
			temp_ds[0] = new DbColDesc(null, 4, 0, 0, 2);
			System.arraycopy(new_ds, 0, temp_ds, 1, new_ds.length);
			new_ds = temp_ds;
		}
		
		rmodel = new RecordModelInfo(new_ds);

		//store groupable object into record model info. 
		rmodel.setGroupable(glist);
		
		// Stored on the ContainerInfo; the caller also sets it on the group model.
		cInfo.setRecordModelInfo(rmodel);
		if(JRLog.isTrace(5))
		{
			String methodName = this.getLogTag();
			JRLog.trace(5, methodName + "... prepareRecordModelInfo, " +
					"for data container [ " + 
					dataContainer.getInstName() + "] end.");
		}
		return rmodel;
	}

	/**
	 * Adds the column descriptors of the displayed columns, resolving missing ones from the universe.
	 */
	private void addDisplayedColDescs(Vector result, Vector checkedCols, ContainerInfo cInfo, JetUUniverse universe) throws JRScheduleException
	{
		if(checkedCols != null)
		{
			int size = checkedCols.size();
			Hashtable usedColDescs = cInfo.getUsedColDescs();
			String filter = null;
			QueryInfoImpl qInfo = new QueryInfoImpl("", cInfo.getDataSourceName(), 
					cInfo.getQueryName(), cInfo.getBLName(), cInfo.getDataResourceType());
			for(int i=0; i<size; i++)
			{
				filter = (String) checkedCols.elementAt(i);
				// A descriptor already registered for the name is reused. Otherwise the column's
				// SQL type is looked up in the universe, named after the column and registered, so
				// later lookups get the same object.
				DbColDesc cd = (DbColDesc) usedColDescs.get(filter);
				if(cd == null)
				{
					String dsName = cInfo.getDataSourceName();
					String qName = cInfo.getQueryName();
					cd = EngineTools.getSQLType(universe, qInfo, filter);
					if(cd == null){
						// An unknown column stops the build, reporting the column, data source and
						// query names.
						throw new JRScheduleException(76314,
								new String[]{filter, dsName, qName}, null);
					}
					cd.setColName(filter);
					usedColDescs.put(filter, cd);
				}
				// Names are added in the order given, and a name listed twice adds the same
				// descriptor twice.
				result.addElement(cd);
			}
		}
	}

	/**
	 * Adds the column descriptors of the buffered formulas, skipping page level formulas;
	 * group level formulas are put first.
	 * @param result
	 * @param cInfo
	 */
	private void addFormulaColDescs(Vector result, ContainerInfo cInfo)
	{
		FormulaQueue formulaQueue = cInfo.getFormulaQueue();
		HashVector frmlsBuff = cInfo.getFrmlsBuff();
		Hashtable usedColDescs = cInfo.getUsedColDescs();
		if (formulaQueue == null || frmlsBuff == null) return;

		Vector pageLevelNames = null, groupLevelNames = null;
		// Page and group level names are only used for non-HDS containers, so for HDS every
		// buffered formula is added in order.
		if (cInfo.getDataSetType() != ContainerInfo.DATASET_HDS) 
		{
			pageLevelNames = formulaQueue.getPageLevelFormulaNames();
	        groupLevelNames = ReportTools.getGroupLevelValue(formulaQueue, 0);
		}
		for (Enumeration filterNames = frmlsBuff.keys(); filterNames.hasMoreElements();) 
		{
			String filter = (String) filterNames.nextElement();
			JetRptFormula formula = (JetRptFormula) frmlsBuff.get(filter);
			// Page level formulas get no column.
			if (pageLevelNames!=null && pageLevelNames.contains(filter)) {
				continue;
			}
			
			// On first use, the formula's own descriptor is registered under its name.
			DbColDesc cd = (DbColDesc) usedColDescs.get(filter);
			if (cd == null) {
				cd = formula.getColDesc();
				cd.setColName(filter);
				usedColDescs.put(filter, cd);
			}
			// Constant formulas mark their column as constant.
			if(formula.isConstant())
			{
				cd.setConstant(true);
			}
			
			// crosstab: skip the CF formulas
			if((cInfo.getContainer() instanceof JetRptCTCrossTab)){
				// For a crosstab, CF formulas are skipped, after their descriptor has already been
				// registered.
				Hashtable hCf = formulaQueue.getCFFormulas();    
				if(hCf!=null&&hCf.containsKey(filter))
					continue;
			}
			
			if (groupLevelNames != null && groupLevelNames.contains(filter)) {
				// Each group level formula is inserted at index 0, ahead of the display columns
				// and of any group level formula added before it. Its value is held by the group.
				cd.setGroupable(true);
				// For example, group level formulas G1 and then G2 leave the result starting with
				// G2, G1.
				result.add(0, cd);
			}else {
				result.addElement(cd);
			}
		}
	}

	/**
	 * Attaches sort groups to leaf models. A model of a type other than 5 gets one sort group on
	 * its leaf, and only when the container has fewer than two groupables. A type 5 model of a
	 * section object gets one sort group per branch name, placed on that branch's leaf, or on the
	 * model's own leaf when the branch is unknown, and never over a sort group already set.
	 */
	private void applySortGroups(ContainerInfo cInfo, GroupModel branch) {
		JetRptSectionObject container = null;
		IDataContainer dataContainer = cInfo.getContainer();
		if (dataContainer instanceof JetRptSectionObject)
			container = (JetRptSectionObject) dataContainer;
		GroupModel nextGroup = branch.nextGroupModel();
		LeafGroupModel leaf = null;
		ParaLeafGroupModel pLeaf = null;
		JetUUniverse universe = gtAccessor.getUniverse();
		JReportEngine rptEngine = gtAccessor.rptEngine;
		Hashtable groupables = cInfo.getGroupables();
		if(branch.getType() != 5){
			// find leaf node.
			if(nextGroup==null){
				// A model with no next model is itself the leaf.
				leaf = (LeafGroupModel) branch;
			}else{
				leaf = (LeafGroupModel) branch.getLeaf();
			}
			
			if(groupables.size() < 2)
			{
				if(leaf!=null){
					GroupModel sorter = JGroupInitializer.createSortGroup(dataContainer, 
							rptEngine, universe, cInfo);
					if(sorter!=null){
						leaf.setSortGroupInLeaf(sorter);	
					}
				}
			}
		} else {  /* parallel groups */
			if(container!=null){
				Hashtable pgs = JGroupInitializer.createSortGroups(container, 
						rptEngine, universe, cInfo);
				String groupName;
				LeafGroupList list;
				for(Enumeration e = pgs.keys(); e.hasMoreElements();){
					groupName = (String)e.nextElement();
					list = (LeafGroupList)groupables.get(groupName);
					if(list!=null){
						pLeaf = (ParaLeafGroupModel)list.getLeafModel();
					}else{
						pLeaf = (ParaLeafGroupModel) branch.getLeaf();
					}
					if (pLeaf!=null && pLeaf.getSortGroupInLeaf() == null) {
						pLeaf.setSortGroupInLeaf((ParaGroupModel)pgs.get(groupName));
					}
				}
			}
			
			
		}
	}

	/**
	 * Finds the parent name used to key parallel branches. A parallel group panel gives its branch
	 * name, and any other panel except the report panel gives the full name of the HDS table that
	 * owns its first group-by field. When neither applies or yields nothing, fldNm without its
	 * last dotted segment is used, or fldNm itself when it has no dot; the result is null only
	 * when fldNm is null too. For example, ORDERS.ITEMS.QTY gives ORDERS.ITEMS.
	 */
	private String getParentName(JetRptGroupPanel panel, String fldNm,
			ContainerInfo cInfo) {
		String fltLink = null;
		if (panel != null) {

			if (panel instanceof JetRptParallelGroupPanel) {
				fltLink = ((JetRptParallelGroupPanel) panel).branchName.get();
			} else if (!(panel instanceof JetRptReportPanel)) {
					String[] bGroups = 
						JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel,
								gtAccessor.getUniverse(), cInfo.getDataSourceName(),
								cInfo.getQueryName(), cInfo.getBLName());
					// Only the first group-by field decides the table.
					String field = bGroups[0];
					JetUResourceEntity rentity = null;
					QueryInfoImpl qInfo = new QueryInfoImpl("", 
							cInfo.getDataSourceName(), cInfo.getQueryName(),
							cInfo.getBLName(), 0);
					Object obj = ReportTools.getResourceObject(gtAccessor.getUniverse(),
							gtAccessor.getRptReport(),
							qInfo, field, false, null, null);
					if(obj instanceof JetUResourceEntity)
						rentity = (JetUResourceEntity)obj;
					if(rentity!=null && rentity instanceof JetUHDSField){
						fltLink = ((JetUHDSTable)rentity.getParent()).getFullName();
					}
				
			}
		}
			if (fltLink == null) {
				if (fldNm != null) {
					int i = fldNm.lastIndexOf(".");
					if (i != -1) {
						fltLink = fldNm.substring(0, i);
					} else {
						fltLink = fldNm;
					}
				}
			}
			return fltLink;
	}

    /**
     * Builds the HDS query of a container. It builds the group model, gathers the fields the
     * container uses into a tree of fake HDS tables, lays out their columns table by table with
     * offsets, drops parallel branches that match no mapped table, and prepares the formula queue.
     * It then creates one branch description per branch, along with the record model, filters,
     * security settings and options. It returns null when the container has no raw query data set,
     * has no parse engine, or its data set is not HDS.
     */
    private JHDSQuery createHDSQuery(ContainerInfo info, JSubLinkContainer sublink, Hashtable hFld2Fml, boolean applyBrowserFilter) throws JRScheduleException {
        IDataContainer dc = info.getContainer();
        JetRptDataSet rawQueryDataSet = null;
        JHDSQuery hdsQuery = null;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, getLogTag() + "... createHDSQuery, for data container [ " + dc.getInstName() + "] begin...");
        }

        rawQueryDataSet = ScheduleTools.getRawQueryDataSet(dc);
        // Without a raw query data set, there is nothing to query.
        if (rawQueryDataSet == null) {
            if (JRLog.isTrace(3)) {
                JRLog.trace(3, getLogTag() + " Create hdsQuery is null! for dataSet is null or has no data in template!");
            }

            return null;
        }
        
        // Column descriptors for the local where; filled only when the parse engine reports a
        // local where.
        Vector v = new Vector(5);

        // A running column offset and a total column count over the visited tables.
        int iOffset = 0;
        int iAllColNum = 0;

        QueryInfo queryInfo = null;
        String strDataSourceName = null;
        UFakeHDSColumn hdsColumn = null;
        UFakeHDSTable hdsTable = null;
        String tableName = null;
        int iCurrIdxCol;
        int iSameLevIdxTab;

        MappingFldsParseTool mappingFldsParseTool = info.getParseEngine();
        ParallelRecordModel recordModel = null;
        RecordModelInfo recordModelInfo = null;

        JetUUniverse u = gtAccessor.getUniverse();
        strDataSourceName = info.getDataSourceName();
        queryInfo = rawQueryDataSet.getQueryInfo();
        String queryName = EngineTools.getQueryName(u, queryInfo);

        DbColDesc colDesc = null;

        JReportEngine rptEngine = gtAccessor.rptEngine;
        GroupModel model = null;

        if (mappingFldsParseTool != null && info.getDataSetType() == ContainerInfo.DATASET_HDS) {
            // The group model comes first, since prepareFormulaQueue below reads it from the
            // ContainerInfo.
            model = createGroupModel(info);
            info.setGroupModel(model);

            HashVector flm = null;
            Hashtable hs_db_self = null;

            // hFld2Fml is the table from parseMappingNamesInfo: DB_NAMES becomes the container's
            // own fields, and F_CONTAINER supplies runtime-added formulas.
            if (hFld2Fml != null) {
                hs_db_self = (Hashtable) hFld2Fml.get(ContainerInfo.DB_NAMES);
                info.setDbFields_self(hs_db_self);

                RptFormulaContainer fc = (RptFormulaContainer) hFld2Fml.get(ContainerInfo.F_CONTAINER);

                if (fc != null) {
                    flm = fc.getFormulas();
                }
            }

            // Cloned, so the fields added below leave the parse engine's table unchanged.
            Hashtable hs_db = (Hashtable) mappingFldsParseTool.getHtDbFields().clone();

            // Columns inherited from the group root container are taken from that container's
            // parse engine, replacing entries with the same key.
            Vector gpInhCols = info.getInheritColDescs();
            if (gpInhCols != null && gpInhCols.size() > 0) {
                IDataContainer gpDataContainer = rptEngine.getGroupRootContainer(dc);
                
                if(gpDataContainer !=  null)
                {
                    ContainerInfo gpInfo = gtAccessor.getContainerInfo(gpDataContainer.getInstName());
                    if(gpInfo != null)
                    {
                        Hashtable hsGroupDb = gpInfo.getParseEngine().getHtDbFields();
                        for(int id = 0; id< gpInhCols.size(); id++)
                        {
                            DbColDesc colDescOfGroup = (DbColDesc)gpInhCols.elementAt(id);
                            String strKey = colDescOfGroup.getColName();
                            Object value = hsGroupDb.get(strKey);

                            if(value != null)
                                hs_db.put(strKey, value);
                        }
                    }
                }
            }
            
            hs_db_self = info.getDbFields_self();
            // The container's own fields are added only when they are not already present.
            if (hs_db_self != null) {
                for (Enumeration enumeration = hs_db_self.keys(); enumeration.hasMoreElements();) {
                    String key = (String) enumeration.nextElement();

                    if (!hs_db.containsKey(key)) {
                        hs_db.put(key, hs_db_self.get(key));
                    }
                }
            }     

            Hashtable htDbFieldsLocalWhere = mappingFldsParseTool.getHtDbFieldsInLocalWhere();

            // Local-where fields that are already selected are removed from the clone, so each
            // field enters the tree only once: either as a selected column or as a where-only
            // column.
            if (htDbFieldsLocalWhere != null) {
                htDbFieldsLocalWhere = (Hashtable) htDbFieldsLocalWhere.clone();

                for (Enumeration enumeration = htDbFieldsLocalWhere.keys(); enumeration.hasMoreElements();) {
                    String key = (String) enumeration.nextElement();

                    if (hs_db.containsKey(key)) {
                        htDbFieldsLocalWhere.remove(key);
                    }
                }
            }


            // Root of the fake table tree, or null when no fields were gathered.
            hdsTable = prepareHDSInfo(hs_db, htDbFieldsLocalWhere);

            // Per-table bookkeeping, filled in visit order: column count, column offset, the list
            // of offsets, the count of columns outside the where clause, and the table names.
            Hashtable htTabToColNum = new Hashtable();
            Hashtable htTab2Offset = new Hashtable();
            Hashtable htAllParallelName = new Hashtable();

            Vector vMapTables = new Vector(2);
            Vector vColNumOfTab = new Vector();
            Vector vUnFiltColNum = new Vector();
            Vector vTabNames = new Vector();

            Hashtable hWFmlToBranch = null;
            Hashtable listenFmls = null;

            Hashtable hTab2ColNames = new Hashtable();
            Vector vRealColDescs = new Vector();

            boolean haveLocalWhere = mappingFldsParseTool.haveLocalWhere();
            HashVector localWhereRptFormula = mappingFldsParseTool.getFormulasInLocalWhere();

            String tabName_top = "";

            if (hdsTable != null) {
                tabName_top = hdsTable.getName();

                TreeIterater iter = new TreeIterater(hdsTable, false);

                do {
                    Object obj = iter.next();
                    if (obj == null) {
                        break;
                    }

                    if (obj instanceof UFakeHDSTable) {
                        // Attribute tables below the root are skipped together with their whole
                        // branch; the walk ends once it is back at level 0 or below.
                        if (obj != hdsTable && ((UFakeHDSTable) obj).getAttrib()) {
                            iter.skipBranch();
                            if (iter.getLevel() <= 0) {
                                break;
                            }

                            continue;
                        }

                        Vector vColumns = ((UFakeHDSTable) obj).getAllCols();
                        Vector vTabMap = ((UFakeHDSTable) obj).getRealTabs();

                        iCurrIdxCol = vColumns == null? 0: vColumns.size();
                        iSameLevIdxTab = vTabMap == null? 0: vTabMap.size();

                        tableName = ((UFakeHDSTable) obj).getName();

                        // For example, a first table of 3 columns gets offset 0, and the next
                        // table starts at offset 3.
                        htTabToColNum.put(tableName, new Integer(iCurrIdxCol));
                        htTab2Offset.put(tableName, new Integer(iOffset));
                        vColNumOfTab.addElement(new Integer(iOffset));

                        vTabNames.addElement(tableName);
                        // A table with no real tables is mapped directly; a table with real tables
                        // gets a list of real parallel table names.
                        if (iSameLevIdxTab == 0) {
                            vMapTables.addElement(tableName);
                        } else {
                            Vector realTabNames = (Vector) htAllParallelName.get(tableName);
                            Hashtable parNames = info.getNameToParallelNames();

                            if (realTabNames == null) {
                                realTabNames = (Vector) parNames.get(tableName);
                                if (realTabNames != null) {
                                    realTabNames = (Vector) realTabNames.clone();
                                }

                                // A stored parallel name list that is longer than the real table
                                // count is reconciled from the end. Names that are real tables are
                                // kept once, and others are replaced by the first real table name
                                // they start with, or dropped. For example, [A.X, A.Y, A.Y.Z] with
                                // real tables A.X and A.Y becomes [A.X, A.Y, A.Y].
                                if (realTabNames != null) {
                                    int iSize = realTabNames.size();
                                    if (iSize > iSameLevIdxTab) {
                                        Vector vParsName = new Vector();

                                        for (int i = 0; i < iSameLevIdxTab; i++) {
                                            vParsName.addElement(((UFakeHDSTable) vTabMap.elementAt(i)).getName());
                                        }

                                        for (int i = iSize - 1; i >= 0; i--) {
                                            Object temp = realTabNames.elementAt(i);

                                            if (!vParsName.contains(temp)) {
                                                String tmpName = null;

                                                int iSz = vParsName.size();
                                                String tabN = null;

                                                for (int j = 0; j < iSz; j++) {
                                                    tabN = (String) vParsName.elementAt(j);

                                                    if (((String) temp).startsWith(tabN)) {
                                                        tmpName = tabN;
                                                        break;
                                                    }

                                                    tmpName = null;
                                                }

                                                if (tmpName == null) {
                                                    realTabNames.removeElementAt(i);
                                                } else {
                                                    realTabNames.set(i, tmpName);
                                                }
                                            } else {
                                                vParsName.removeElement(temp);
                                            }
                                        }
                                    }

                                    htAllParallelName.put(tableName, realTabNames);
                                }
                            }

                            // With no stored list, a single real table maps to its own name. With
                            // several, the stored parallel name lists are tried in turn: each name
                            // that is a real table is taken, and other names bring in the real
                            // tables they start with. The first list that yields as many names as
                            // there are real tables is used, and the real table names themselves
                            // are used when none does.
                            if (realTabNames == null) {
                                Vector vParsName = new Vector();

                                for (int i = 0; i < iSameLevIdxTab; i++) {
                                    vParsName.addElement(((UFakeHDSTable) vTabMap.elementAt(i)).getName());
                                }

                                int iSize = vParsName.size();

                                if (iSize > 1) {
                                    realTabNames = new Vector();

                                    for (Enumeration enumeration = parNames.keys(); enumeration.hasMoreElements();) {
                                        Vector vTable = (Vector) parNames.get(enumeration.nextElement());

                                        if (vTable.size() < vParsName.size()) {
                                            continue;
                                        }

                                        int iSz = vTable.size();

                                        for (int i = 0; i < iSz; i++) {
                                            Object temp = vTable.elementAt(i);
                                            if (realTabNames.contains(temp) || !vParsName.contains(temp)) {
                                                for (int j = 0; j < vParsName.size(); j++) {
                                                    Object tName = vParsName.elementAt(j);
                                                    if (!realTabNames.contains(tName) && ((String) temp).startsWith((String) tName)) {
                                                        realTabNames.add(tName);
                                                    }
                                                }
                                            } else {
                                                realTabNames.add(temp);
                                            }
                                        }

                                        if (realTabNames.size() == vParsName.size()) {
                                            break;
                                        } else {
                                            realTabNames.clear();
                                        }
                                    }

                                    int sSize = vParsName.size();
                                    int mSize = realTabNames.size();
                                    if (mSize > 0 && sSize > mSize) {
                                        for (int i = 0; i < sSize; i++) {
                                            Object temp = vParsName.elementAt(i);
                                            if (!realTabNames.contains(temp)) {
                                                realTabNames.add(temp);
                                            }
                                        }
                                    }

                                    if (realTabNames.size() > 0) {
                                        htAllParallelName.put(tableName, realTabNames);
                                    } else {
                                        htAllParallelName.put(tableName, vParsName);
                                    }
                                } else {
                                    htAllParallelName.put(tableName, vParsName);
                                }
                            }
                        }

                        int idxField_filter = 0;//use to judge whether the column in where condition.
                        int iCurrUbfiltColNum = 0;

                        Vector vColName = new Vector();

                        for (int i = 0; i < iCurrIdxCol; i++) {
                            hdsColumn = (UFakeHDSColumn) vColumns.elementAt(i);
                            String fldName = hdsColumn.getName();

                            // Each column's descriptor comes from the universe's SQL type for the
                            // field, named after the field.
                            colDesc = EngineTools.getSQLType(u, queryInfo, fldName);
                            colDesc.setColName(fldName);

                            boolean fldsInWhere = hdsColumn.isFldInWhere();

                            // Columns of tables that have real parallel tables, and columns used
                            // in the where clause, are marked group level.
                            if (iSameLevIdxTab != 0 || fldsInWhere) {
                                colDesc.setGroupLevel(true);
                            }

                            iAllColNum++;
                            vRealColDescs.addElement(colDesc);

                            // idxField_filter counts the where columns; the others are counted per
                            // table for addMappingNames.
                            if (fldsInWhere) {
                                idxField_filter++;
                            } else {
                                iCurrUbfiltColNum++;
                            }

                            if (haveLocalWhere) {
                                v.addElement(colDesc);
                            }
                            vColName.addElement(fldName);
                        }

                        hTab2ColNames.put(tableName, vColName);

                        vUnFiltColNum.addElement(new Integer(iCurrUbfiltColNum));

                        iOffset += iCurrIdxCol;
                    }
                } while (true);
            } else {
                // No fields: one table, named by the empty string and with no columns, is
                // recorded.
                String tabName = "";

                htTabToColNum.put(tabName, new Integer(0));
                htTab2Offset.put(tabName, new Integer(0));
                vColNumOfTab.addElement(new Integer(0));

                vTabNames.addElement(tabName);
                vMapTables.addElement(tabName);
            }

            Hashtable possibleGroupables = info.getGroupables();
            Vector vBranchNames = info.getBranchNames();

            int iSize = possibleGroupables.size();
            int iLenTabs = vMapTables.size();

            // Each mapped table needs a groupable, so fewer groupables than mapped tables is an
            // error.
            if (iSize < iLenTabs) {
                throw new JRScheduleException(225019, new String[]{dc.getInstName()}, null);
            } else {
                Vector vNeedGroupBranch = new Vector();

                // With more groupables than mapped tables, each parallel branch with siblings is
                // matched to a mapped table by its name and then by its shorter dotted prefixes. A
                // branch whose table was already claimed by an earlier branch, or that matches
                // none, is removed from the groupables, the branch names and the group model. For
                // example, branch A.B.C with mapped table A.B is kept, while with only table X it
                // is removed.
                if (possibleGroupables.size() > 1 && iSize != iLenTabs) {
                    for (Enumeration enumeration = possibleGroupables.keys(); enumeration.hasMoreElements();) {
                        String brachName = (String) enumeration.nextElement();
                        ParaLeafGroupModel childQryModel = (ParaLeafGroupModel) ((LeafGroupList) possibleGroupables.get(brachName)).getLeafModel();

                        boolean find = false;
                        String temp = brachName;
                        int k = -1;

                        Vector vParNode = childQryModel.getSiblings();
                        if (vParNode == null || vParNode.size() == 0) {
                            continue;
                        }

                        while (true) {
                            if (vMapTables.contains(temp)) {
                                if (!vNeedGroupBranch.contains(temp)) {
                                    vNeedGroupBranch.add(temp);
                                    find = true;
                                }
                            } else {
                                k = temp.lastIndexOf(".");

                                if (k > -1) {
                                    temp = temp.substring(0, k);
                                    continue;
                                }
                            }

                            if (!find) {
                                possibleGroupables.remove(brachName);
                                vBranchNames.remove(brachName);

                                // removeSelf may return a new root, which then replaces the model.
                                GroupModel tmpModel = childQryModel.removeSelf((ParaGroupModel) info.getGroupModel());

                                if (tmpModel != null) {
                                    model = tmpModel;
                                    info.setGroupModel(model);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // An identity map of column positions 1 to iAllColNum; slot 0 lines up with the
            // leading column of the record model.
            int[] arColumns = new int[iAllColNum + 1];

            for (int i = 1; i <= iAllColNum; i++) {
                arColumns[i] = i;
            }

            // The formula queue is built only after the group model has lost any removed branches.
            FormulaQueue vAllFormula = prepareFormulaQueue(info, mappingFldsParseTool.getFormulaContainer(), flm);
            info.setFormulaQueue(vAllFormula);

            RptFormulaContainer exeFmlContainer = info.getRptFormulaContainer_runtime();

            applySortGroups(info, model);

            // Without a local where, formula columns follow the selected columns. With one, they
            // also go into the local-where list, followed by the descriptors of the local-where
            // formulas, which the selected list does not get.
            if (!haveLocalWhere) {
                addFormulaColDescs(vRealColDescs, info);
            } else {
                Vector tmp = new Vector();
                addFormulaColDescs(tmp, info);

                for (int i = 0; i < tmp.size(); i++) {
                    vRealColDescs.addElement(tmp.elementAt(i));
                    v.addElement(tmp.elementAt(i));
                }

                if (localWhereRptFormula != null) {
                    for (Enumeration enumeration = localWhereRptFormula.keys(); enumeration.hasMoreElements();) {
                        JetRptFormula jetRptFormula = (JetRptFormula) localWhereRptFormula.get((String) enumeration.nextElement());
                        v.addElement(jetRptFormula.getColDesc());
                    }
                }
            }

            int iColDescs = vRealColDescs.size();
            DbColDesc arColDescs[] = new DbColDesc[iColDescs];

            for (int i = 0; i < iColDescs; i++) {
                arColDescs[i] = (DbColDesc) vRealColDescs.elementAt(i);
            }

            // Break branch names that are mapped tables are removed from the parse engine's own
            // list, scanning backwards.
            Vector vBBT = mappingFldsParseTool.getBreakBranch();
            if (vBBT != null) {
                for (int i = vBBT.size() - 1; i >= 0; i--) {
                    Object obj = vBBT.elementAt(i);
                    if (vMapTables.contains(obj)) {
                        vBBT.remove(obj);
                    }
                }
            }

            Hashtable whereFormulas = mappingFldsParseTool.getRptFormulaWheres_h();
            if (whereFormulas != null && whereFormulas.size() > 0) {
                // The where-formula to branch table is set on the ContainerInfo before
                // resolveFormulaBranch runs, because that method reads and fills it.
                listenFmls = new Hashtable();
                hWFmlToBranch = new Hashtable();
                info.setWfmlToBranch(hWFmlToBranch);

                for (Enumeration enumeration = whereFormulas.keys(); enumeration.hasMoreElements();) {
                    String brName = (String) enumeration.nextElement();
                    JetRptFormula fml = (JetRptFormula) whereFormulas.get(brName);

                    Vector vLisetenFmls = new Vector();
                    // For each branch's where formula, the formulas it depends on are listed in
                    // evaluation order.
                    resolveFormulaBranch(fml, localWhereRptFormula, vLisetenFmls, info);

                    listenFmls.put(brName, vLisetenFmls);
                }
            }

            boolean bConvertEncoding = false;
            int iFromEncoding = rptEngine.getFromEncoding();
            int iToEncoding = rptEngine.getToEncoding();

            // Same encoding rule as in createRecordModelInfo: conversion only when both encodings
            // are known.
            if (iFromEncoding != -1 && iToEncoding != -1) {
                bConvertEncoding = true;
            }

            Vector vUTF8Col = info.getVUTF8Col();
            for (int i = 0; i < arColDescs.length; i++) {
                if (vUTF8Col != null && vUTF8Col.contains(arColDescs[i].colName)) {
                    arColDescs[i].setEncode(false);
                    arColDescs[i].setNotAutoEncode(true);
                    arColDescs[i].setEncodingName("UTF8");
                }

                if (bConvertEncoding) {
                    arColDescs[i].setConvertEncoding(iFromEncoding, iToEncoding);
                }
            }

            // The runtime container's formula to branch map. When local where columns exist, the
            // upper-case resource name of each simple-join formula is mapped to its branch as
            // well.
            Hashtable hWFm_Branch = exeFmlContainer.getFormulaToBranch();
            int iLocalWhereColNum = v.size();
            Hashtable qrySimpleJoin = mappingFldsParseTool.getFormulaWhere();
            
            DbColDesc localWhereColDescs[] = null;

            if (iLocalWhereColNum != 0) {
                if (qrySimpleJoin != null) {
                    if (hWFm_Branch == null) {
                        hWFm_Branch = new Hashtable();
                    }

                    for (Enumeration enumeration = qrySimpleJoin.keys(); enumeration.hasMoreElements();) {
                        String branchName = (String) enumeration.nextElement();
                        hWFm_Branch.put(((JetUWhereFormula) qrySimpleJoin.get(branchName)).getResourceName().toUpperCase(), branchName);
                    }
                }

                localWhereColDescs = new DbColDesc[iLocalWhereColNum];

                for (int i = 0; i < iLocalWhereColNum; i++) {
                    localWhereColDescs[i] = (DbColDesc) v.elementAt(i);
                }
            }

            DbColDesc[] modelColDescs;
            // The record model uses the local-where column list when there is one, and all columns
            // otherwise.
            if (iLocalWhereColNum != 0) {
                modelColDescs = localWhereColDescs;
            } else {
                modelColDescs = arColDescs;
            }

            // possibleGroupables was already used above, so this block always runs. It prepends a
            // leading INTEGER column, and the remaining columns are new descriptors built from the
            // originals, so arColDescs keeps its own objects.
            if (possibleGroupables != null) {
                DbColDesc[] tmpColDescs = new DbColDesc[modelColDescs.length + 1];
                tmpColDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);

                for (int i = 1; i < tmpColDescs.length; i++) {
                    tmpColDescs[i] = new DbColDesc(modelColDescs[i - 1]);
                }

                modelColDescs = tmpColDescs;
            }

            recordModelInfo = new RecordModelInfo(modelColDescs);
            recordModelInfo.setGroupables(possibleGroupables);
            info.setRecordModelInfo(recordModelInfo);

            // Per-branch record model infos keyed by table name; null with at most one mapped
            // table.
            Hashtable hTempLongCol = addParameterValue(modelColDescs, possibleGroupables, arColumns, htTabToColNum, htTab2Offset, vMapTables, htAllParallelName, tabName_top, hWFm_Branch);

            // Hands each group model its range of database columns, and returns branch name to a
            // flag that is used below as the branch's simple-query setting.
            Hashtable htBr2LongCol = addMappingNames(arColDescs, vColNumOfTab, vUnFiltColNum, vTabNames, hTempLongCol, info);
            Vector busiFmls = vAllFormula.getByRecordQueue(0);
            Vector strFmlsInFormulaQueue = vAllFormula.getConstFmlQueue();
            // Pass 0 record formulas grouped by branch; their values are used below as formula
            // names.
            Hashtable htBr2Fml = ReportTools.getBranchToFmls(busiFmls, hWFm_Branch, 0);
            Vector vAllFmls = null;

            HashVector tmpStrFormulasHV = info.getFrmlsBuff();
            for (int i = 0; i < tmpStrFormulasHV.size(); i++) {
                JetRptFormula fml = (JetRptFormula) tmpStrFormulasHV.get(tmpStrFormulasHV.elementAt(i));

                if (vAllFmls == null) {
                    vAllFmls = new Vector();
                }
                vAllFmls.addElement(fml);

            }            
            
            // All buffered formulas grouped by branch; their values are used below as aggregate
            // column descriptors.
            Hashtable htBr2Fml1 = ReportTools.getBranchToFmls(vAllFmls, hWFm_Branch, 1);

            try {
        	    hdsQuery = this.queryManager.createHDSQuery(this.gtAccessor.getRptSetEngine().getCatalogKey());

                hdsQuery.setCatalog(this.gtAccessor.getUniverse());
                hdsQuery.setDataSourceName(strDataSourceName);
                hdsQuery.setQueryName(queryName);
                hdsQuery.setGroupModel(model);
                InputStreamFactory isf = this.gtAccessor.getRptSetEngine().getStreamFactory(strDataSourceName, queryName);
                if (isf != null) {
                    hdsQuery.setInputStreamFactory(isf);
                }

                JRptSetEngine rptSetEngine = this.gtAccessor.getRptSetEngine();
                
                Hashtable htParamDesc = this.gtAccessor.getParameters();
                ParameterValueList list = new ParameterValueList();
                if (htParamDesc != null && !htParamDesc.isEmpty()) {
                    for (Enumeration iter = htParamDesc.keys(); iter.hasMoreElements();) {
                        String key = (String) iter.nextElement();
                        list.addParameterValue((ParamDesc) htParamDesc.get(key));
                    }
                }
                hdsQuery.setParameterValues(list);

                hdsQuery.setSpecialFields(rptSetEngine.getSpecialFields());
                hdsQuery.setSecurityContext(rptSetEngine.getSecurityContext());
                hdsQuery.setJavaFormula(info.getJavaFormula());
                hdsQuery.setFormulaQueue(vAllFormula);
                
                if(vAllFormula != null)
                {
                    // Report formulas combine the CF and fly formulas. A fly formula replaces a CF
                    // formula with the same key, and with neither the value set is null.
                    Hashtable h_cf = vAllFormula.getCFFormulas();
                    Hashtable h_c = vAllFormula.getFlyFormulas();
                    Hashtable h_all = null;

                    if(h_cf != null)
                    {
                        h_all = new Hashtable();
                        h_all.putAll(h_cf);
                    }

                    if(h_c != null)
                    {
                        if(h_all == null)
                            h_all = new Hashtable();

                        h_all.putAll(h_c);
                    }

                    hdsQuery.setReportFormulas(h_all);
                }
                
                Vector v1 = new Vector();
                Vector vAllSelectedCol = new Vector();
                int iBranch = 0;

                int iBranchNum = vBranchNames.size();
                String[] dsi = null;
                String[] arBusFml = null;
                String synonym = null;
                Vector vBusiness = null;
                DbColDesc[] arAggregateCols = null;
                boolean bSimpleQuery = false;
                DbValueComparer[] arDbValueComparers = null;

                Object filters = info.getFilterInfo(RptFilterInfoContainer.TYPE_REPORT_FILTER);
                Object sublinkFilter = info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
                // Filters per branch, merged from the report filter and the sublink filter.
                Hashtable htBranchToFilter = ReportTools.mergeBranchToFilter((Hashtable) filters, (Hashtable) sublinkFilter);
                
                boolean isSecurityQuery = false;
                
                JRecordSecurityContainer rlsContainer = info.getRlsContainer();
                // Row level security: no container or category 0 adds nothing. A no-record result
                // makes the query return no records, category 1 adds record conditions to the
                // branch filters, and category 2 sets a security policy expression.
                if(rlsContainer != null && rlsContainer.getCategory() != 0)
                {
                    if(rlsContainer.isNoRecordForSecurity())
                    {
                        isSecurityQuery = true;
                    }
                    else if(rlsContainer.getCategory() == 1)
                    {
                        Vector vTmp = rlsContainer.getConditionForRecord();
                        if(vTmp != null)
                            ReportTools.getBranchToDbValueComparer(info.getFldToBranch(), info.getFmlToBranch(), vTmp, htBranchToFilter, htParamDesc);
                    }
                    else if(rlsContainer.getCategory() == 2)
                    {
                        IExpression exp = rlsContainer.getVGrpExpression();
                        if(exp != null)
                            hdsQuery.setSecurityPolicy(exp);
                    }
                }
                
                IBooleanExpression filterExpr = null;

                // The browser filter is applied only on the data query, where applyBrowserFilter
                // is true, and only when it is boolean.
                if(applyBrowserFilter && this.gtAccessor.isApplyBrowserFilter(dc))
                {
                    IExpression obj = (IExpression) info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);

                    if(obj instanceof IBooleanExpression)
                        filterExpr =(IBooleanExpression)obj;
                }

                for (int i = 0; i < iBranchNum; i++) {
                    String branchName = (String) vBranchNames.elementAt(i);

                    // With a single branch, the name of the last visited table is used.
                    if (iBranchNum == 1) {
                        if (vTabNames.size() > 0) {
                            branchName = (String) vTabNames.lastElement();
                        } else {
                            branchName = "";
                        }
                    }

                    dsi = null;
                    arBusFml = null;
                    synonym = null;
                    vBusiness = null;
                    arAggregateCols = null;
                    bSimpleQuery = false;
                    arDbValueComparers = null;

                    vAllSelectedCol.clear();

                    String longestBranchName = "";
                    String tName = null;

                    // Columns are collected from every table that is the branch or one of its
                    // dotted prefixes, or from every table when the branch is empty, and the
                    // longest such table with columns becomes the branch name. For example, branch
                    // A.B.C with tables A (2 columns), A.B (3) and A.D (1) selects the columns of
                    // A and A.B and becomes A.B.
                    for (Enumeration enumeration = hTab2ColNames.keys(); enumeration.hasMoreElements();) {
                        tName = (String) enumeration.nextElement();

                        if (branchName.startsWith(tName + ".") || branchName.equals(tName) || branchName.trim().length() == 0) {
                            Vector vColNames = (Vector) hTab2ColNames.get(tName);

                            if (longestBranchName.length() < tName.length() && vColNames.size() > 0) {
                                longestBranchName = tName;
                            }

                            for (int ii = 0; ii < vColNames.size(); ii++) {
                                ReportTools.addMappingNames(vAllSelectedCol, (String) vColNames.elementAt(ii));
                            }
                        }
                    }

                    if (!branchName.equals(longestBranchName)) {
                        branchName = longestBranchName;
                    }

                    // A branch with no columns gets no description, so iBranch counts only
                    // described branches.
                    if (vAllSelectedCol != null && vAllSelectedCol.size() > 0) 
                    {
                        dsi = (String[]) vAllSelectedCol.toArray(new String[0]);

                        //deal with const fields
                        vBusiness = null;
                        // Constant formulas go to every described branch, followed by the record
                        // formulas of matching branches. A matched entry is removed, so each
                        // branch's formulas go only to the first described branch that matches.
                        if (strFmlsInFormulaQueue != null && strFmlsInFormulaQueue.size() > 0) {
                            if (vBusiness == null) {
                                vBusiness = new Vector();
                            }

                            for (int v0 = 0; v0 < strFmlsInFormulaQueue.size(); v0++) {
                                vBusiness.addElement(((JetRptFormula) strFmlsInFormulaQueue.elementAt(v0)).getName());
                            }
                        }

                        for (Enumeration enumeration = htBr2Fml.keys(); enumeration.hasMoreElements();) {
                            String tempBranch = (String) enumeration.nextElement();
                            if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                Vector busFml = (Vector) htBr2Fml.get(tempBranch);

                                if (vBusiness == null && busFml.size() > 0) {
                                    vBusiness = new Vector();
                                }
                                for (int v0 = 0; v0 < busFml.size(); v0++) {
                                    vBusiness.addElement(busFml.elementAt(v0));
                                }

                                htBr2Fml.remove(tempBranch);
                            }
                        }

                        if (vBusiness != null) {
                            arBusFml = (String[]) vBusiness.toArray(new String[0]);
                        }

                        JetUWhereFormula ub = null;

                        // The first simple-join formula whose branch matches supplies the synonym,
                        // in upper case.
                        if (qrySimpleJoin != null) {
                            for (Enumeration enumeration = qrySimpleJoin.keys(); enumeration.hasMoreElements();) {
                                String tempBranch = (String) enumeration.nextElement();

                                if (tempBranch.startsWith(branchName + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                    ub = (JetUWhereFormula) qrySimpleJoin.get(tempBranch);
                                    break;
                                }
                            }
                        }

                        if (ub != null) {
                            synonym = ub.getResourceName().toUpperCase();
                        }

                        Vector vCurrBranchFormula = null;

                        // The listened where formulas of the first matching branch, by upper-case
                        // name.
                        if (listenFmls != null) {
                            Vector hVWfmlToBranch = null;

                            for (Enumeration enumeration = listenFmls.keys(); enumeration.hasMoreElements();) {
                                String tempBranchName = (String) enumeration.nextElement();
                                if (tempBranchName.startsWith(branchName + ".") || branchName.equals(tempBranchName) || branchName.trim().length() == 0 || tempBranchName.trim().length() == 0) {
                                    hVWfmlToBranch = (Vector) listenFmls.get(tempBranchName);

                                    if (hVWfmlToBranch != null) {
                                        vCurrBranchFormula = new Vector();
                                        for (int v0 = 0; v0 < hVWfmlToBranch.size(); v0++) {
                                            vCurrBranchFormula.addElement(((JetRptFormula) hVWfmlToBranch.elementAt(v0)).getName().toUpperCase());
                                        }
                                    }

                                    break;
                                }
                            }

                        }

                        vBusiness = null;
                        // Aggregate column descriptors are matched and removed in the same way.
                        for (Enumeration enumeration = htBr2Fml1.keys(); enumeration.hasMoreElements();) {
                            String tempBranch = (String) enumeration.nextElement();
                            if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                Vector busFml = (Vector) htBr2Fml1.get(tempBranch);

                                if (vBusiness == null && busFml.size() > 0) {
                                    vBusiness = new Vector();
                                }

                                for (int v0 = 0; v0 < busFml.size(); v0++) {
                                    vBusiness.addElement(busFml.elementAt(v0));
                                }

                                htBr2Fml1.remove(tempBranch);
                            }
                        }

                        if (vBusiness != null) {
                            arAggregateCols = (DbColDesc[]) vBusiness.toArray(new DbColDesc[0]);
                        }

                        if (htBr2LongCol != null && htBr2LongCol.get(branchName) != null) {
                            bSimpleQuery = ((Boolean) htBr2LongCol.get(branchName)).booleanValue();
                        }

                        // Filter comparators are gathered from every matching branch and are not
                        // removed, so several branches can share them.
                        if (htBranchToFilter != null && htBranchToFilter.size() > 0) {
                            vBusiness = null;

                            for (Enumeration enumeration = htBranchToFilter.keys(); enumeration.hasMoreElements();) {
                                String tempBranch = (String) enumeration.nextElement();
                                if (branchName.startsWith(tempBranch + ".") || branchName.equals(tempBranch) || branchName.trim().length() == 0 || tempBranch.trim().length() == 0) {
                                    Vector comparators = (Vector) htBranchToFilter.get(tempBranch);

                                    if (vBusiness == null && comparators.size() > 0) {
                                        vBusiness = new Vector();
                                    }

                                    for (int v0 = 0; v0 < comparators.size(); v0++) {
                                        vBusiness.addElement(comparators.elementAt(v0));
                                    }
                                }
                            }

                            if (vBusiness != null) {
                                arDbValueComparers = (DbValueComparer[]) vBusiness.toArray(new DbValueComparer[0]);
                            }
                        }
                        
                        ITupleExpression filterExpr_trans = null;
                        Vector v_filterFieldsTmp = new Vector();
                        if(dsi != null)
                        {
                            for(int i0 = 0; i0 < dsi.length; i0++)
                                v_filterFieldsTmp.addElement(dsi[i0]);
                        }
                        
                        if(arBusFml != null)
                        {
                            for(int i0 = 0; i0 < arBusFml.length; i0++)
                                v_filterFieldsTmp.addElement(arBusFml[i0]);
                        }
                        // The browser filter is cut down to this branch's fields and formulas, and
                        // it is applied after the record limit.
                        if(filterExpr != null)
                            filterExpr_trans = ReportTools.checkITupleExpression(filterExpr, v_filterFieldsTmp);    
                        
                        HDSBranchDescription branchDescription = new HDSBranchDescription(iBranch, branchName, dsi, arBusFml, synonym, vCurrBranchFormula, arAggregateCols, bSimpleQuery, arDbValueComparers);
                        if(filterExpr_trans != null)
                            branchDescription.setAfterMaxRecordFilter(filterExpr_trans);
                        v1.addElement(branchDescription);

                        iBranch++;
                    }
                }

                HDSBranchDescription[] arHDSBranchDescription = (HDSBranchDescription[]) v1.toArray(new HDSBranchDescription[0]);

                hdsQuery.setBranchDescriptions(arHDSBranchDescription);

                // Formula to branch for the record model: constant formulas map to the empty
                // branch, and other formulas keep their branch from hWFm_Branch unless already
                // present. All keys are in upper case.
                Hashtable hFm_Branch = new Hashtable();
                
                if(strFmlsInFormulaQueue != null)
                {
                    for (int i = 0; i < strFmlsInFormulaQueue.size(); i++) {
                        hFm_Branch.put(((JetRptFormula) strFmlsInFormulaQueue.elementAt(i)).getName().toUpperCase(), "");
                    }
                }

                if(hWFm_Branch != null)
                {
                    for (Enumeration iter = hWFm_Branch.keys(); iter.hasMoreElements();) {
                        Object enumeration = iter.nextElement();

                        String strF = enumeration.toString().toUpperCase();
                        if (!hFm_Branch.containsKey(strF)) {
                            hFm_Branch.put(strF, hWFm_Branch.get(enumeration));
                        }
                    }
                }

                recordModel = new ParallelRecordModel(modelColDescs, possibleGroupables, arColumns, htTabToColNum, htTab2Offset, vMapTables, htAllParallelName, tabName_top, hFm_Branch, htBr2LongCol, arHDSBranchDescription);
                hdsQuery.setRecordModel(recordModel);

                HDSQueryOption options = new HDSQueryOption();

                int iDMT = 0;
                int iDMR = 0;
                String DMTFile = null;
                // Time and row limits come from the queriable; the DMT path is set only when one
                // of them is positive and Env.alwaysShowDMRecord is on.
                JetUQueriable qryable = u.getQueriableByResourceName(strDataSourceName, queryName);
                if(qryable != null)
                {
                    iDMT = qryable.getMaxDuration();
                    iDMR = qryable.getMaxRows();
                }
                
                if((iDMT > 0 || iDMR > 0))
                {
                    if(Env.alwaysShowDMRecord)
                        DMTFile = DM.getDMTPath(u.getName(), queryName);
                } 
                
                // The template limit, where -1 means none, caps the data set's limit. For example,
                // data set 1000 and template 500 give 500; data set 200 and template 500 give -1,
                // so the data set's 200 is used; data set -1 and template 500 give 500.
                int iMaxRecForTemplate = gtAccessor.rptEngine.getLimitedRecNum();
                int iMaxRecForReport = -1;
                
                if(iMaxRecForTemplate != -1)
                {
                    if(rawQueryDataSet.maxRecords.get() != -1)
                    {
                        iMaxRecForReport = rawQueryDataSet.maxRecords.get() > iMaxRecForTemplate? iMaxRecForTemplate : -1;
                    }                    
                    else
                        iMaxRecForReport = iMaxRecForTemplate;
                }
                
                if(iMaxRecForReport != -1)
                    options.setMaxRecords(iMaxRecForReport);
                else
                    options.setMaxRecords(rawQueryDataSet.maxRecords.longValue());
                options.setRecordsPerPage(rawQueryDataSet.recordsPerPage.longValue());
                options.setMaxPageNumber(rawQueryDataSet.maxPageNumber.longValue());       
                
                options.setMaxDuration(iDMT);
                options.setDmtFile(DMTFile);
                
                options.setSingleThread(this.gtAccessor.isSingleThread());
                options.setErrorlisteners(this.gtAccessor.getListeners());
                
                if (this.gtAccessor.isDbBufferFast()) {
                    options.setFastPass(true);
                }
                
                if(isSecurityQuery)
                    options.setNoRecord(true);
                
                // Same counting rule as for group queries: special fields for total add a listener
                // and counting; otherwise a reference to either report item system field turns
                // counting on.
                boolean bNeedCountRecords = info.hasSpecFldsForTotal();
                if (!bNeedCountRecords) {
                    HashVector tmpFmlHv = info.getFrmlsBuff();
                    if (tmpFmlHv != null) {
                        bNeedCountRecords = usesReportItemSysVars(tmpFmlHv);
                    }

                } else {
                    JReportEngine mainRptEngine = this.gtAccessor.rptEngine.getMainReportEngine();
                    options.addGroupListener(new JGroupListenerImpl(hdsQuery.getQueryId(), mainRptEngine.getCommunicator()));
                }

                if (bNeedCountRecords) {
                    options.setNeedCountTotalRecord(true);
                }
                
                hdsQuery.setOption(options);
            } catch (DSException e) {
                // Each kind of failure is wrapped with the container's instance name under its own
                // code.
                throw new JRScheduleException(225001, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (ConditionException e) {
                throw new JRScheduleException(225002, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (UserException e) {
                throw new JRScheduleException(225022, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(225022, new String[]{" DataContainer [" + dc.getInstName() + "]"}, e);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(e);
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, getLogTag() + "... createHDSQuery, for data container [ " + dc.getInstName() + "] end.");
            }
        }

        return hdsQuery;
    }

  /**
   * Tells whether any formula refers to entry 17 or entry 18 of the system field type list,
   * compared in upper case against the formula's referenced system variables. It stops at the
   * first match, and it returns false for an empty set.
   */
  private boolean usesReportItemSysVars(HashVector formulas) {
    boolean hasReportItemIdSysVar = false;
    int size = formulas.size();
    String id = EnumerationConstant.SYSTEM_FIELD_TYPE[17];
    String icontainer = EnumerationConstant.SYSTEM_FIELD_TYPE[18];

    for (int i = 0; i < size; i++) {
      Vector vct = ((JetRptFormula) formulas.get(formulas.elementAt(i))).formulainfo.
          getRefSysVars();
      if (vct.contains(id.toUpperCase()) || vct.contains(icontainer.toUpperCase())) {
        hasReportItemIdSysVar = true;
        break;
      }
    }
    return hasReportItemIdSysVar;
  }

  /**
   * Works out the branch of a where formula, and appends the formula and the formulas it depends
   * on to order, dependencies first. The branch is the longest among those of its database fields
   * and of the formulas it references, found recursively. Results are cached per formula in the
   * ContainerInfo's table, and a cached formula returns at once without being appended again. For
   * example, W using field f in branch A and formula G whose field is in A.B appends G, then W,
   * and gives A.B.
   */
  private String resolveFormulaBranch(JetRptFormula wfml,
                                  HashVector formulas, Vector order, ContainerInfo cinfo) {
    Hashtable h_wfmlToBranch = cinfo.getWfmlToBranch();
    String branch = (String) h_wfmlToBranch.get(wfml);
    if (branch != null) {
      return branch;
    }
    branch = "";

    Vector vct = wfml.getRefDbFld();
    int n = vct.size();
    for (int i = 0; i < n; i++) {
      // A field with no known branch is ignored.
      String tmp = (String) cinfo.getFldToBranch().get( (String) vct.elementAt(i));
      if (tmp != null && tmp.length() > branch.length()) {
        branch = tmp;
      }
    }
    vct = wfml.getRefFormuFld();
    n = vct.size();
    if (n == 0)
    {
      order.addElement(wfml);
    }
    else {
      for (int i = 0; i < n; i++) {
        String branch1 = resolveFormulaBranch( (JetRptFormula) formulas.get( (String) vct.elementAt(i)),
                                          formulas, order, cinfo);
        if (branch1 != null && branch1.length() > branch.length()) {
          branch = branch1;
        }

      }
      order.addElement(wfml);
    }

    h_wfmlToBranch.put(wfml, branch);
    return branch;
  }

  /**
   * Gives group models the database columns they group on, as table ranges, and returns branch
   * name to a Boolean. descs are the column descriptors laid out table by table; fstIdx holds each
   * table's first offset and lstIdx its count of columns outside the where clause, in the order of
   * mappingNames. With one groupable, the chain below the inherited group takes the tables in
   * order; with several, each branch leaf is matched to its table by dotted name.
   */
  private Hashtable addMappingNames(DbColDesc[] descs,
                                    Vector fstIdx, Vector lstIdx,
                                    Vector mappingNames, Hashtable recModelInfo,
                                    ContainerInfo cinfo) {
    Hashtable h_groupables = cinfo.getGroupables();
    int groupCnt = h_groupables.size();
    GroupModel groupModel = null;
    String name;
    LeafGroupList lgl = null;

    Vector tmp = new Vector();
    RecordModelInfo rmi = null;
    int curIdx = -1;

    Hashtable rsthash = new Hashtable();
    Enumeration gnameswa = h_groupables.keys();
    while (gnameswa.hasMoreElements()) {
      String gname = (String) gnameswa.nextElement();

      lgl = (LeafGroupList) h_groupables.get(gname);
      groupModel = lgl.getLeafModel();

      // Single groupable: the result has one entry, for the last table name, and the method
      // returns inside the loop.
      if (groupCnt == 1) {
        String end = mappingNames.size() > 0 ? (String) mappingNames.lastElement() : "";

        groupModel = cinfo.getGroupModel();

        // The walk starts below the inherited group when there is one, and below the root
        // otherwise.
        int idx = cinfo.getInheritGroupIdx();
        if (idx != -1) {
          groupModel = ReportTools.getGroupModelByGMIndex(groupModel, idx);
        }

        groupModel = groupModel.nextGroupModel();
        // All tables but the last: each table that has columns gives its range to the next model
        // down. For example, counts [2, 0, 3] at offsets [0, 2, 2] give columns 0 and 1 to the
        // first model and skip the second table.
        int nameCnt = lstIdx == null ? 0 : lstIdx.size() - 1;
        for (int i = 0; i < nameCnt; ++i) {
          int nc = ( (Integer) lstIdx.elementAt(i)).intValue();
          int fi = ( (Integer) fstIdx.elementAt(i)).intValue();
          if (groupModel != null && nc > 0) {
            groupModel.setDBFieldValues(descs, fi, nc, cinfo.getRecordModelInfo());
            groupModel = groupModel.nextGroupModel();
          }
        }

        DbColDesc pdesc = null;
        // From the last table, only the column equal to the next model's preprocess column is
        // marked group level and assigned.
        if (groupModel != null && (pdesc = groupModel.getPreprocess()) != null) {
          int nc = ( (Integer) lstIdx.lastElement()).intValue();
          int fi = ( (Integer) fstIdx.lastElement()).intValue();
          for (int i = 0; i < nc; i++) {
            if (pdesc.colName.equals(descs[fi + i].colName)) {
              descs[fi + i].setGroupLevel(true);
              groupModel.setDBFieldValues(descs, fi + i, 1, cinfo.getRecordModelInfo());
              break;
            }
          }
        }

        // True when a model was left over for the last table.
        if (groupModel != null) {
          rsthash.put(end, new Boolean(true));
        }
        else {
          rsthash.put(end, new Boolean(false));
        }

        return rsthash;
      }

      name = gname;

      curIdx = mappingNames.indexOf(name);

      // A leaf with a parent: its name is either not a table, or a table itself.
      if (groupModel.prevGroupModel() != null) {
        // Not a table: dotted segments are stripped until a table with columns is found. The
        // result is marked true, and only the preprocess column from that table goes to the leaf.
        // For example, leaf A.B.C with table A.B uses A.B.
        if (curIdx < 0) {
          // walk up to the nearest ancestor mapping name that has columns
          do {
            name = name.substring(0, name.lastIndexOf("."));
            curIdx = mappingNames.indexOf(name);
          }
          while (curIdx <= -1 || ( (Integer) lstIdx.elementAt(curIdx)).intValue() <= 0);

          rmi = (RecordModelInfo) recModelInfo.get(name);

          rsthash.put(name, new Boolean(true));

          DbColDesc pdesc;
          if ( (pdesc = groupModel.getPreprocess()) != null) {
            int nc = ( (Integer) lstIdx.elementAt(curIdx)).intValue();
            int fi = ( (Integer) fstIdx.elementAt(curIdx)).intValue();
            for (int i = 0; i < nc; i++) {
              if (pdesc.colName.equals(descs[fi + i].colName)) {
                descs[fi + i].setGroupLevel(true);
                groupModel.setDBFieldValues(descs, fi + i, 1, rmi);
                break;
              }
            }
          }
        }
        else {
          // A table itself: marked false, and the leaf gets the columns of the nearest ancestor
          // table that has columns.
          rmi = (RecordModelInfo) recModelInfo.get(name);
          rsthash.put(name, new Boolean(false));

          int nc;
          do {
            name = name.substring(0, name.lastIndexOf("."));
            curIdx = mappingNames.indexOf(name);
            nc = curIdx > -1 ? ( (Integer) lstIdx.elementAt(curIdx)).intValue() : 0;
          }
          while (nc <= 0);

          groupModel.setDBFieldValues(descs,
                                      ( (Integer) fstIdx.elementAt(curIdx)).intValue(),
                                      nc, rmi);
        }
        // Each further ancestor table with columns gives its range to the next model up, and each
        // model is assigned only once across all branches.
        while (groupModel.prevGroupModel() != null &&
               (curIdx = name.lastIndexOf(".")) != -1) {
          name = name.substring(0, curIdx);
          int nextIdx = mappingNames.indexOf(name);
          int nc = nextIdx > -1 ? ( (Integer) lstIdx.elementAt(nextIdx)).intValue() : 0;
          if (nc > 0) {
            groupModel = groupModel.prevGroupModel();
            if (!tmp.contains(groupModel)) {
              groupModel.setDBFieldValues(descs,
                                          ( (Integer) fstIdx.elementAt(nextIdx)).intValue(),
                                          nc, rmi);
              tmp.addElement(groupModel);
            }
          }
        }
      }
      else {
        // A root-level leaf gets the branch's record model info and a false flag.
        groupModel.setRecordModelInfo( (RecordModelInfo) recModelInfo.get(name));
        rsthash.put(name, new Boolean(false));
      }
    }

    return (rsthash);
  }

  /**
   * Builds one record model info per groupable branch, keyed by the longest table on the branch's
   * dotted path that has columns, and returns null with at most one mapped table. descs start with
   * a leading column, so table columns sit one past their offsets. The formula columns after the
   * table columns join a branch when their branch in gheaderarray is blank, missing, equal to it,
   * or a dotted prefix or extension of it.
   */
  private Hashtable addParameterValue(DbColDesc[] descs, Hashtable setOfDbField,
                                      int[] headOfDbColDesc, Hashtable lengthOfHeadArray,
                                      Hashtable gindexOfHeadArray,
                                      Vector groupMappingNames, Hashtable gname,
                                      String gindex, Hashtable gheaderarray) {
    Hashtable retval = null;

    if (groupMappingNames.size() <= 1) {
      return (retval);
    }

    int i, j, idynamic, t;

    Groupable gp = null;
    Vector v = new Vector();

    Enumeration gnameswa = setOfDbField.keys();
    while (gnameswa.hasMoreElements()) {
      String lgname = (String) gnameswa.nextElement();

      gp = (Groupable) setOfDbField.get(lgname);
      v.clear();
      // A groupable with an empty name uses the first mapped table.
      if (lgname == null || lgname.length() < 1) {
        lgname = (String) groupMappingNames.elementAt(0);
      }
      StringTokenizer st = new StringTokenizer(lgname, ".");
      int tlength = st.countTokens();
      int[] mark = new int[tlength];
      int[] lens = new int[tlength];
      Object mm = null;
      String dname = st.nextToken();
      j = 0;
      // Each dotted prefix that is a table contributes its columns. For example, branch A.B with
      // table A at offset 0 with 2 columns and table A.B at offset 2 with 1 column copies descs 1,
      // 2 and 3 and is keyed A.B.
      while (true) {
        if ( (mm = lengthOfHeadArray.get(dname)) != null) {
          idynamic = ( (Integer) gindexOfHeadArray.get(dname)).intValue();
          i = ( (Integer) mm).intValue();
          if (i > 0) {
            lgname = dname;
            mark[j] = idynamic;
            lens[j] = i;
            ++j;
          }
          for (t = 0; t < i; t++) {
            v.addElement(new DbColDesc(descs[idynamic + t + 1]));
          }
        }
        if (!st.hasMoreTokens()) {
          break;
        }
        dname = dname + "." + st.nextToken();
      }

      int[] ll = new int[v.size() + 1];

      for (idynamic = 1, t = 0; t < j; t++) {
        for (int l = 0; l < lens[t]; l++) {
          ll[idynamic++] = mark[t] + 1 + l;
        }
      }

      // Positions from the length of headOfDbColDesc onward are the formula columns.
      for (i = headOfDbColDesc.length; i < descs.length; i++) {
        String param = (String) gheaderarray.get(descs[i].colName);
        if (param == null || param.trim().length() == 0 || lgname.equals(param) ||
            lgname.startsWith(param + ".") || param.startsWith(lgname + ".")) {
          v.addElement(new DbColDesc(descs[i]));
        }
      }

      DbColDesc[] dds = new DbColDesc[v.size()];
      for (i = 0; i < dds.length; ++i) {
        dds[i] = (DbColDesc) v.elementAt(i);
      }

      // A groupable branch gets a leading column built the same way as the one in createHDSQuery.
      if (gp != null) {
        DbColDesc[] newdescs = new DbColDesc[dds.length + 1];
        newdescs[0] = new DbColDesc(null, 4, 0, 0, 2);
        System.arraycopy(dds, 0, newdescs, 1, dds.length);
        dds = newdescs;
      }

      RecordModelInfo tmodelinfo = new RecordModelInfo(dds);
      tmodelinfo.setGroupable(gp);

      if (retval == null) {
        retval = new Hashtable();
      }
      retval.put(lgname, tmodelinfo);
    }

    return (retval);
  }

  /**
   * Builds a tree of fake HDS tables from the selected fields and the where-only fields, and
   * returns its root. Each field's parent table path is split on dots, and a node is made for
   * every prefix not yet seen, the first prefix being a root. The field is then appended to its
   * table as the next column, numbered from 1. For example, a field of table A.B creates nodes A
   * and A.B; the result is null when both tables are empty.
   */
  protected UFakeHDSTable prepareHDSInfo(Hashtable fields, Hashtable parameters) {
    UFakeHDSTable ufht = null;
    Hashtable hdstables = new Hashtable();
    JetUHDSField field;
    String key, fullpath, parentpath;
    StringTokenizer st;
    Enumeration keys;
    JetUHDSTable tb, testtb;
    UFakeHDSTable tufht, parenttufht;
    boolean isroot = true;

    for (keys = fields.keys(); keys.hasMoreElements(); ) {
      key = (String) keys.nextElement();
      field = (JetUHDSField) fields.get(key);
      parentpath = ( (JetUHDSTable) field.getParent()).getFullName();
      tb = (JetUHDSTable) field.getParent();
      fullpath = field.getFullName();
      st = new StringTokenizer(parentpath, ".");
      // A table already in the tree needs no path walk.
      if ( (tufht = (UFakeHDSTable) hdstables.get(parentpath)) == null) {
        parentpath = "";
        for (isroot = true; st.hasMoreTokens(); ) {
          parenttufht = (UFakeHDSTable) hdstables.get(parentpath);
          if (isroot) {
            parentpath = parentpath + st.nextToken();
            isroot = false;
          }
          else {
            parentpath = parentpath + "." + st.nextToken();
          }
          tufht = (UFakeHDSTable) hdstables.get(parentpath);
          if (tufht == null) {
            tufht = new UFakeHDSTable(parentpath, parenttufht);
            hdstables.put(parentpath, tufht);
            // find the table on the field's parent chain whose full name matches this path
            for (testtb = tb; testtb != null && !testtb.getFullName().equals(parentpath);
                 testtb = (JetUHDSTable) testtb.getParent()) {
            }
            if (testtb != null) {
              tufht.setAttrib(testtb.isAttrib());
            }
            if (parenttufht == null) {
              ufht = tufht;
            }
          }
        }

      }
      // false marks a selected field; the where-only fields below pass true.
      tufht.appendColumn(key,
                         fullpath,
                         false,
                         field.getSqlType(),
                         field.getFormat(),
                         field.isArray(),
                         field.isAttribute(),
                         tufht.getCols().size() + 1);
    }

    if (parameters != null) {
      for (keys = parameters.keys(); keys.hasMoreElements(); ) {
        key = (String) keys.nextElement();
        field = (JetUHDSField) parameters.get(key);
        parentpath = ( (JetUHDSTable) field.getParent()).getFullName();
        boolean isAttr = ( (JetUHDSTable) field.getParent()).isAttrib();
        fullpath = field.getFullName();
        st = new StringTokenizer(parentpath, ".");
        if ( (tufht = (UFakeHDSTable) hdstables.get(parentpath)) == null) {
          parentpath = "";
          for (isroot = true; st.hasMoreTokens(); ) {
            parenttufht = (UFakeHDSTable) hdstables.get(parentpath);
            if (isroot) {
              parentpath = parentpath + st.nextToken();
              isroot = false;
            }
            else {
              parentpath = parentpath + "." + st.nextToken();
            }
            tufht = (UFakeHDSTable) hdstables.get(parentpath);
            if (tufht == null) {
              tufht = new UFakeHDSTable(parentpath, parenttufht);
              hdstables.put(parentpath, tufht);
              if (parenttufht == null) {
                ufht = tufht;
              }
            }
          }
        }
        // For where-only fields, the table's attribute flag is taken from the field's parent
        // table, even when the node already existed.
        tufht.setAttrib(isAttr);
        tufht.appendColumn( key,
                           fullpath,
                           true,
                           field.getSqlType(),
                           field.getFormat(),
                           field.isArray(),
                           field.isAttribute(),
                           tufht.getCols().size() + 1);
      }
    }
    return ufht;

  }

  /**
   * Parses extra mapping names and group parameter names of a container into database fields and
   * formulas. The returned table holds the fields under ContainerInfo.DB_NAMES and, under
   * ContainerInfo.F_CONTAINER, a formula container to which the container's buffered formulas are
   * added. Parameters the engine does not know are left out, and any failure is logged and
   * swallowed, so the table may be empty or lack the formula container.
   */
  private Hashtable parseMappingNamesInfo(ContainerInfo cinfo, Vector mappingNames, Vector parameterNames) {

    IDataContainer idc = cinfo.getContainer();

    if (JRLog.isTrace(5)) {
      String logTag = this.getLogTag();
      JRLog.trace(5,
                  logTag + "... parseMappingNamesInfo for additional mappingNames, for data container [ " +
                  idc.getInstName() + "] begin...");
    }

    Hashtable retVal = new Hashtable();

    try {
      DataSet ds = ScheduleTools.getRawQueryDataSet(cinfo.getContainer());
      MappingFldsParseTool tool = new MappingFldsParseTool(gtAccessor.getUniverse(),
          gtAccessor.getRptReport(),
          ds == null ? null : ds.getQueryInfo(), mappingNames,
           parameterNames,
          new Vector(),
          cinfo.getDataSetType(), cinfo.getReportFmls());

      // The parse tool is initialized before parameters are resolved and prepareStart runs.
      tool.initialize();

      Hashtable ht = new Hashtable();
      RptFormulaContainer nfmlContainer = null;
      String paraName = null;
      ParamDesc pd = null;

      for (int i = 0; i < parameterNames.size(); i++) {
        paraName = (String) parameterNames.elementAt(i);
        pd = gtAccessor.rptEngine.getParameter(paraName);
        if (pd != null) {
          ht.put(paraName, pd);
        }
      }
      tool.prepareStart(ht);
      Hashtable htDbFields = tool.getHtDbFields();
      retVal.put(ContainerInfo.DB_NAMES, htDbFields);
      nfmlContainer = tool.getFormulaContainer();
      HashVector hvoldFml = cinfo.getFrmlsBuff();
      if (hvoldFml != null) {
        int n = hvoldFml.size();
        for (int i = 0; i < n; i++) {
          nfmlContainer.putFormula( (JetRptFormula) hvoldFml.get(hvoldFml.elementAt(i)));
        }
      }
      retVal.put(ContainerInfo.F_CONTAINER, nfmlContainer);

    }
    catch (Throwable e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    return retVal;
  }

    /**
     * Collects the names a sub report uses from this container's data set: the database fields,
     * then the constant, pass 1, pass 2, group and global formulas of its partial data set, each
     * added through ReportTools.addMappingNames. The vector is empty when there is no raw query
     * data set or no partial data set.
     */
    private Vector getMappingNameInSubLink(ContainerInfo ci, JetRptSubReport subReport) {
        IDataContainer cont = ci.getContainer();
        if (JRLog.isTrace(5)) {
            String tmpTitle = getLogTag();
            JRLog.trace(5, tmpTitle + "... getMappingNameInSubLink, for data container [ " + cont.getInstName() + "] begin...");
        }

        Vector mappingNames = new Vector();
        JReportEngine engine = this.gtAccessor.rptEngine;
        JetRptDataSet rptDataSet = ScheduleTools.getRawQueryDataSet(cont);
        if (rptDataSet != null) {
            String dsName = rptDataSet.getName();
            PartialData pd = new PartialData(dsName, engine.getReport(), subReport);
            PartialDataSet pds = engine.getReportSetCenter().getDataSetCenter(dsName).getPartialDataSet(pd);
            if (pds != null) {
                String[] usedFlds = pds.getDbFields();
                if (usedFlds != null && usedFlds.length > 0) {
                    for (int j = 0; j < usedFlds.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, usedFlds[j]);
                    }
                }

                String[] constFrmls = pds.getConstantFormulas();
                if (constFrmls != null && constFrmls.length > 0) {
                    for (int j = 0; j < constFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, constFrmls[j]);
                    }
                }

                String[] rowFrmls = pds.getPass1Formulas();
                if (rowFrmls != null && rowFrmls.length > 0) {
                    for (int j = 0; j < rowFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, rowFrmls[j]);
                    }
                }

                String[] pageFrmls = pds.getPass2Formulas();
                if (pageFrmls != null && pageFrmls.length > 0) {
                    for (int j = 0; j < pageFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, pageFrmls[j]);
                    }
                }

                String[] groupFrmls = pds.getGroupFormulas();
                if (groupFrmls != null && groupFrmls.length > 0) {
                    for (int j = 0; j < groupFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, groupFrmls[j]);
                    }
                }

                String[] aoFrmls = pds.getGlobalFormulas();
                if (aoFrmls != null && aoFrmls.length > 0) {
                    for (int j = 0; j < aoFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, aoFrmls[j]);
                    }
                }
            }
        }

        return mappingNames;
    }

    /**
     * Builds a group query from the report set's buffered parameters, plus a component query when
     * commGroupId is -1. The group query has no browser or on-screen filter, and the component
     * query is based on the shared raw data query's raw data id once the data set has been run.
     * HDS containers get no queries and end in an error; the result is [component, group] or
     * [group].
     */
    JQuery[] buildCommGroup(IDataContainer dataContainer, ContainerInfo info, int commGroupId) throws JRScheduleException, JRStopEngineException {
        JGroupQuery gridGroup = null;
        JComponentFilterQuery rawData = null;

        String containerName = dataContainer.getInstName();
        long start = 0;
        if (JRLog.isTrace(5))
            start = System.currentTimeMillis();

        int groupId = -1;
        int rawId = commGroupId;
        try {
            checkGroupParamValues(info);

            JReportEngine engine = this.gtAccessor.rptEngine;

            // No extra mapping names or formulas are passed to the group query.
            Hashtable compMaps = null;

            if (info != null && info.getDataSetType() != ContainerInfo.DATASET_HDS) {
                JComponentFilterQuery jSingleQueryFilter = null;

                int tmpCompId = -1;

                JRptSetEngine rptSetEngine = engine.getRptSetEngine();
                JGroupQuery jGroupQueryTmp = this.createGroupQuery(info, compMaps, rptSetEngine.getParamsBuffer());

                if (rawId == -1) {
                    jSingleQueryFilter = this.createComponentQuery(info, rptSetEngine.getParamsBuffer());
                    tmpCompId = jSingleQueryFilter.getQueryId();
                    rawId = tmpCompId;
                    rawData = jSingleQueryFilter;
                }

                groupId = jGroupQueryTmp.getQueryId();

                gridGroup = jGroupQueryTmp;

                jGroupQueryTmp.setBaseId(rawId);
                // Browser and on-screen filters are cleared on the group query.
                jGroupQueryTmp.setDhtmlFilter(null);
                jGroupQueryTmp.setOnScreenFilter(null);

                if (JRLog.isTrace(5)) {
                    String tmpTitle = getLogTag();
                    JRLog.trace(5, tmpTitle + "... for data container [ " + containerName + "], group query id: " + groupId + ", based Id(compId): " + rawId);
                }

                // The raw data id of the shared query, not its query id, becomes the component's
                // base.
                int rawDataId = gtAccessor.getShareRawDataQuery(dataContainer).getRawDataId();
                String dsName = ScheduleTools.getRawQueryDataSet(dataContainer).getName();
                gtAccessor.getRptSetEngine().runDataSet(dsName, false);
                if (jSingleQueryFilter != null) {
                    jSingleQueryFilter.setBaseId(rawDataId);
                }
                if (JRLog.isTrace(5)) {
                    String tmpTitle = getLogTag();
                    JRLog.trace(5, tmpTitle + "... for data container [ " + containerName + "], component query id: " + rawId + ", based Id(rawId): " + rawDataId);
                }
            }

            // A group query is required, and so is a component query when no id was passed in.
            if (gridGroup == null || (commGroupId == -1 && rawData == null))
                throw new JRScheduleException(225012, new String[]{containerName}, null);
        } catch (DSException dsEx) {
            throw new JRScheduleException(225001,
                    new String[]{" DataContainer [" + containerName + "]"}, dsEx);
        }

        if (JRLog.isTrace(5)) {
            String tmpTitle = getLogTag();
            long stop = System.currentTimeMillis();
            JRLog.trace(5, 5225011, new Object[]{
                    tmpTitle, containerName, new Integer(groupId), new Long(stop - start).toString()});
        }

        return rawData == null ? new JQuery[]{gridGroup} : new JQuery[]{rawData, gridGroup};
    }

    /**
     * Prefix for trace messages, naming the engine. For example, an engine named main gives
     * QueryBuilder of main, and an unnamed engine gives QueryBuilder followed by two spaces.
     */
    private String getLogTag() {
        String engineName = "";
        if (this.gtAccessor != null && this.gtAccessor.rptEngine != null)
            engineName = this.gtAccessor.rptEngine.name();

        if (engineName != null && engineName.length() > 0) {
            engineName = "of " + engineName;
        }
        return "QueryBuilder " + engineName + " ";
    }

    /**
     * Builds the crosstab query of a container, or returns null when the container cannot be
     * queried. The steps match createGroupQuery: group model, formula queue, sort groups, then a
     * record model without a group header column, from which the cross table model is built. It
     * then sets the name mapping of the dynamic summary formulas, all parameters, the push-down
     * settings, the on-screen and browser filters, and an option with record, paging and time
     * limits.
     */
    public JCrossTableQuery createCrosstabQuery(JetRptCTCrossTab container, ContainerInfo iInfo, Hashtable switchtable, Hashtable paramsHashtable) throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            String tmpTitle = getLogTag();
            JRLog.trace(5, tmpTitle + "... createCrosstabQuery, for data container [ " + container.getInstName() + "] begin...");
        }

        JCrossTableQuery calculate = null;

        JReportEngine engine = this.gtAccessor.rptEngine;

        boolean isFormulaColumns = iInfo.canGetQuery();
        JetRptDataSet ds = ScheduleTools.getRawQueryDataSet(container);
        if (isFormulaColumns) {
            try {
                JetUUniverse universe = this.gtAccessor.getUniverse();

                // Stored on the ContainerInfo before prepareFormulaQueue, which reads it from
                // there.
                GroupModel groupModel = createGroupModel(iInfo);
                iInfo.setGroupModel(groupModel);

                RptFormulaContainer container2 = iInfo.getParseEngine().getFormulaContainer();

                HashVector _formulas = null;
                if (switchtable != null) {
                    iInfo.setDbFields_self((Hashtable) switchtable.get(ContainerInfo.DB_NAMES));

                    RptFormulaContainer _container = (RptFormulaContainer) switchtable.get(ContainerInfo.F_CONTAINER);
                    if (_container != null)
                        _formulas = _container.getFormulas();
                }

                FormulaQueue formulaQueue = prepareFormulaQueue(iInfo, container2, _formulas);
                iInfo.setFormulaQueue(formulaQueue);

                applySortGroups(iInfo, groupModel);

                // false: crosstab records get no leading group header column.
                RecordModelInfo recordModelInfo = createRecordModelInfo(iInfo, false);
                groupModel.setRecordModelInfo(recordModelInfo);

                calculate = queryManager.createCrossTabQuery();
                CrossTableModel model = this.createCrossTableModel(container, iInfo, recordModelInfo);
                calculate.setCrossTalbeModel(model);
                JavaFormula javaFormula = iInfo.getJavaFormula();

                // Group the dynamic summary formula names by their base name for the java formula
                Hashtable mappings = new Hashtable();
                Hashtable nativeSummaryFormulas = iInfo.getRefDynamicSummaryFormula_runtime();
                if (javaFormula != null) {
                    if (nativeSummaryFormulas != null) {
                        for (Enumeration e = nativeSummaryFormulas.keys(); e.hasMoreElements();) {
                            String formulaName = (String) e.nextElement();
                            // Split at #_#, so every key must contain the marker; for example,
                            // SUM1#_#A goes under SUM1. The @_@ names below are grouped the same
                            // way.
                            String newKey = formulaName.substring(0, formulaName.indexOf("#_#"));

                            if (mappings.containsKey(newKey)) {
                                Vector v = (Vector) mappings.get(newKey);
                                v.add(formulaName);
                            } else {
                                Vector v = new Vector();
                                v.add(formulaName);
                                mappings.put(newKey, v);
                            }
                        }
                    }

                    Hashtable highTrafficFormulas = iInfo.getHtDynamicSummary_runtime();
                    if (highTrafficFormulas != null) {
                        for (Enumeration e = highTrafficFormulas.keys(); e.hasMoreElements();) {
                            String formulaName = (String) e.nextElement();
                            String newKey = formulaName.substring(0, formulaName.indexOf("@_@"));

                            if (mappings.containsKey(newKey)) {
                                Vector v = (Vector) mappings.get(newKey);
                                v.add(formulaName);
                            } else {
                                Vector v = new Vector();
                                v.add(formulaName);
                                mappings.put(newKey, v);
                            }
                        }
                    }

                    if (mappings.size() > 0) {
                        Hashtable setupMappings = new Hashtable();

                        for (Enumeration e = mappings.keys(); e.hasMoreElements();) {
                            String groupName = (String) e.nextElement();
                            setupMappings.put(groupName, (String[]) ((Vector) mappings.get(groupName)).toArray(new String[0]));
                        }

                        javaFormula.setNameMapping(setupMappings);
                        iInfo.setJavaFormulaMapping(setupMappings);

                        if (JRLog.isTrace(6)) {
                            String tmpTitle = getLogTag();
                            JRLog.trace(5, tmpTitle + " set namemapping into javaformula for dataContainer [" + container.getInstName() + "] : " + setupMappings);
                        }
                    }
                }

                calculate.setJavaFormula(iInfo.getJavaFormula());
                calculate.setFormulaQueue(formulaQueue);

                // Set the parameters into this current crosstab query
                ParameterValueList paramValues = new ParameterValueList();
                if (paramsHashtable != null && !paramsHashtable.isEmpty()) {
                    for (Enumeration e = paramsHashtable.keys(); e.hasMoreElements(); ) {
                        String key = (String) e.nextElement();
                        ParamDesc  st = (ParamDesc) paramsHashtable.get(key);
                        paramValues.addParameterValue(st);
                    }
                }
                calculate.setParameterValues(paramValues);

                String datasource = iInfo.getDataSourceName();
                String query = EngineTools.getQueryName(universe, ds.getQueryInfo());

                CrossTableQueryExtender cqe = calculate.getExtender();
                int pushDownAgg = 0;
                if (iInfo.isDisablePushDown())
                    pushDownAgg = 2;
                else {
                    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
                    if (rptSetEngine.getReportSet() != null)
                        pushDownAgg = rptSetEngine.getReportSet().getPushDownAllGroupQueryOption();
                }
                // 2 when push-down is disabled for the container, otherwise the report set's
                // option, or 0 when there is no report set.
                cqe.setPushDownAgg(pushDownAgg);
                cqe.setMappingNames((String[]) iInfo.getMappingFlds_pushAgg().toArray(new String[0]));

                // Apply the on-screen and browser filters to the crosstab query
                IExpression onScreenExp = getOnScreenFilterExpression(engine, container, iInfo);
                IExpression expQueryOnly = getBrowserFilter(container, iInfo);

                if (onScreenExp != null) {
                    calculate.setOnScreenFilter(onScreenExp);

                    if (JRLog.isTrace(6)) {
                        String tmpTitle = getLogTag();
                        JRLog.trace(5, tmpTitle + " [OnScreenFilter]Get IExpression of FilterControls which control dataContainer [" + container.getInstName() + "] : " + onScreenExp);
                    }
                }

                if (expQueryOnly != null) {
                    calculate.setDhtmlFilter(expQueryOnly);

                    if (JRLog.isTrace(5)) {
                        String tmpTitle = getLogTag();
                        JRLog.trace(5, tmpTitle + " Get BrowserFilter IExpression of dataContainer [" + container.getInstName() + "] : " + expQueryOnly);
                    }
                }

                calculate.setApplyCubeListener(engine.getReportEngineEnv().getApplyCubeListener());

                CrossTableQueryOption option = new CrossTableQueryOption();
                int timout = 0;
                int maxSize = 0;
                String dmt = null;
                JetUQueriable queriable = universe.getQueriableByResourceName(datasource, query);
                if (queriable != null) {
                    timout = queriable.getMaxDuration();
                    maxSize = queriable.getMaxRows();
                }
                if ((timout > 0 || maxSize > 0) && Env.alwaysShowDMRecord)
                    dmt = DM.getDMTPath(universe.getName(), datasource, query);

                JetRptReport rpt = engine.getReport();
                // Unlike the paging values, maxRecords is read without a null check, so the data
                // set must define it.
                option.setMaxRecords(ds.maxRecords.longValue());
                if (ds.recordsPerPage != null)
                    option.setRecordsPerPage(ds.recordsPerPage.longValue());
                if (ds.maxPageNumber != null)
                    option.setMaxPageNumber(ds.maxPageNumber.longValue());
                option.setMaxDuration(timout);
                option.setDmtFile(dmt);
                String rptSetName = engine.getRptSetInstName();
                String rptName = rpt.getDisplayName();
                String dsName = ds.getDisplayName();
                option.setReportName(new StringBuilder().append("[").append(rptSetName).append("]").
                        append(".[").append(rptName).append("]").append(".[").append(dsName).append("]").toString());

                // Counting total records depends on special fields for total or on
                // ReportTools.hasTotalRecordInFormulas, and no group listener is added here.
                boolean needTotalRecord = iInfo.hasSpecFldsForTotal();
                if (!needTotalRecord) {
                    HashVector frms = iInfo.getFrmlsBuff();
                    needTotalRecord = (frms != null && ReportTools.hasTotalRecordInFormulas(frms));
                }
                if (needTotalRecord)
                    option.setNeedCountTotalRecord(true);

                option.setSingleThread(this.gtAccessor.isSingleThread());

                calculate.setOption(option);
            } catch (DSException e) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            } catch (ConditionException e) {
                throw new JRScheduleException(225002,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            }
        }

        if (JRLog.isTrace(5)) {
            String tmpTitle = getLogTag();
            JRLog.trace(5, tmpTitle + "... createCrosstabQuery, for data container [ " + container.getInstName() + " ] end.");
        }
        return calculate;
    }

	/**
	 * Builds the cross table model (headers, cell aggregations and formulas) for a crosstab.
	 */
	private CrossTableModel createCrossTableModel(JetRptCTCrossTab crossTab, ContainerInfo cInfo, RecordModelInfo _recordModelInfo) throws JRScheduleException {
		CrossTableModel model = new CrossTableModel();
		
		CrossTableTemplateInfo ctTemplateInfo = new CrossTableTemplateInfo(crossTab);
		
		//get original template header data
		Vector columns = ctTemplateInfo.getColumnGroup();
		Vector rows = ctTemplateInfo.getRowGroup();
		
		// one extra slot for the total
		int totalColumn = columns.size() + 1;
		// For example, 2 column groups and 3 row groups give a 3 by 4 grid of cells.
		int totalRow = rows.size() + 1;
		
		JetUUniverse universe = gtAccessor.getUniverse();
		ResourceLocator locator = new ResourceLocator(universe, crossTab);
		
		// Maps an aggregate field name to an array of formula name vectors, indexed by
		// TYPE_DISPLAY and TYPE_CONTROL.
		Hashtable fieldResource = cInfo.getFieldToCrosstabFormula();
		Hashtable ctFldFmlQueueTab = cInfo.getCTFldFmlQueue();//maybe null but not affect use
		HashSet denyList = cInfo.getDenyList();
		
		Vector ctHeaders = null;
		ctHeaders = EngineTools.createHeaderInfo(columns, cInfo.getCrossTablColSortBys(), fieldResource, ctFldFmlQueueTab, locator, denyList, _recordModelInfo);
		model.setColunm(ctHeaders);
		
		ctHeaders = EngineTools.createHeaderInfo(rows, cInfo.getCrossTablRowSortBys(), fieldResource, ctFldFmlQueueTab, locator, denyList, _recordModelInfo);
		model.setRow(ctHeaders);
		
		Vector aggSpecialFields = new Vector();
		
		// The template's cell grid must be at least totalColumn by totalRow, since every slot is
		// read.
		Vector[][] cells = ctTemplateInfo.getCTSumAreaInfo().getAggFields();
		
		Object[][] aggDatas = null;
		Vector[][] aggFields = new Vector[totalColumn][totalRow];
		Vector[][] aggFs = new Vector[totalColumn][totalRow];
		Vector[][] aggBase = new Vector[totalColumn][totalRow];
		Vector[][] aggFrmlsQueue = new Vector[totalColumn][totalRow];
		
		for(int col = 0; col < totalColumn; col ++){
			for(int row = 0; row < totalRow; row ++){
				Vector cell = cells[col][row];
				
				// All four vectors are created for every cell, and they stay empty when the cell
				// has no fields.
				aggFields[col][row] = new Vector();
				aggFs[col][row] = new Vector();
				aggBase[col][row] = new Vector();
				aggFrmlsQueue[col][row] = new Vector();
				if(cell == null){
					continue;
				}
				
				for(Iterator itor = cell.iterator(); itor.hasNext(); ){
					JetRptCTAggField temp = (JetRptCTAggField)itor.next();
					if(temp == null){
						continue;
					}
					
					String cTAggFileName = temp.getInstName();// resource name
					Vector[] rsFormuars = (Vector[])fieldResource.get(cTAggFileName);
					if(!(temp instanceof JetRptCTAggSpecialField)){
							
						// A field with use type 2 adds its display formulas, each tied to the
						// field's index; without any display formulas it adds nothing.
						if(temp.getUseTypeValue()==2){
							if( rsFormuars==null || rsFormuars[EngineConstantDef.TYPE_DISPLAY]==null){
								//blank Agg
							}else{
								Iterator fomulars = rsFormuars[EngineConstantDef.TYPE_DISPLAY].iterator();		
								while (fomulars.hasNext()) {
									String name = (String) fomulars.next();
									JetRptAbstractFormula formula =  locator.getRptCTFormulaByDisplayName(name);
									JetRptFormula jFormula = formula.getJetUFormula().getRptFormula();
									CTFormula ctFormula = new CTFormula(jFormula, temp.getIndex());
									aggFs[col][row].addElement(ctFormula);
								}	
							}
						}else{
							boolean isDownAccess = false;
							// A field is marked denied when the data resource type is not 0 and
							// its BL column is in the deny list.
							if(cInfo.getDataResourceType() != 0 && temp.blColumnName != null && denyList != null)
							{
								if(denyList.contains(temp.blColumnName.get()))
									isDownAccess = true;
							}
							CTAggregationKey aggKey = new CTAggregationKey(
									Aggregation.getFunctionCode(temp.aggFunc
											.get()), // agg
									// function
									temp.runtimeColumnName.get(), // base column
									// name
									temp.getIndex(),isDownAccess);
							boolean addedAgg=true;
							// A blank field still gets a key, with function 0 and no column, so
							// its index keeps its place in the cell.
							if(temp.isBlank()){
								aggKey = new CTAggregationKey(0, "", temp
										.getIndex(),isDownAccess);
							} else if(aggKey.getAggFunctionType()==-1){
								// Formulas, a. base column; b. parameters
								if(aggKey.getBaseColumn()!=null && aggKey.getBaseColumn().trim().length()>0){
									JetRptFormula formulaAtom = (JetRptFormula) cInfo.getFrmlsBuff().get(aggKey.getBaseColumn());
									CTFormula ctFormula = new CTFormula(formulaAtom, temp.getIndex());
									aggBase[col][row].addElement(ctFormula);
								}
								addedAgg = false;
							}
								
							if(addedAgg)
								aggFields[col][row].addElement(aggKey);
						}
					}else{
						// Special fields only describe a computed cell value through depths, a
						// referenced index, a function and a type; they are collected in one list
						// for the model.
						JetRptCTAggSpecialField special = (JetRptCTAggSpecialField)temp;
				    	int resultId = special.getIndex();
				    	int xdepth = special.xdepth.get();
				    	int ydepth = special.ydepth.get();
				    	int referIndex = special.referIndex.get();
				    	boolean isXheader = special.isXheader.booleanValue();
				    	int function = special.function.get();
				    	int refer = special.refer.get();
				    	int type = special.type.get();
					    	        	
				    	AggSpecFldInfo aggSpecFldInfo = new AggSpecFldInfo(xdepth, ydepth, resultId, referIndex, isXheader, function, refer, type);			    	
						aggSpecialFields.addElement(aggSpecFldInfo);
					}
					
					// Control formulas of any field, special or not, are added to the cell's
					// formula list without an index.
					if(rsFormuars!=null && rsFormuars[EngineConstantDef.TYPE_CONTROL] != null){// control field
							for (Iterator names = rsFormuars[EngineConstantDef.TYPE_CONTROL].iterator(); names.hasNext(); ){
								String name = (String)names.next();
								JetRptAbstractFormula formula = locator.getRptCTFormulaByDisplayName(name);
								JetRptFormula jFormula = formula.getJetUFormula().getRptFormula();
								CTFormula ctFormula = new CTFormula(jFormula);
								aggFs[col][row].addElement(ctFormula);
							}
					}
					
					// Formulas queued for the field go to the cell's formula queue.
					if (ctFldFmlQueueTab != null && ctFldFmlQueueTab.size() > 0){
						Vector formulas = (Vector)ctFldFmlQueueTab.get(cTAggFileName);
						if (formulas != null){
							for ( int i = 0; i < formulas.size(); i++ ){
								JetRptFormula formula = (JetRptFormula)formulas.get(i);
								CTFormula ctFormula = new CTFormula(formula);
								aggFrmlsQueue[col][row].addElement(ctFormula);
							}
						}
					}
				}				
			}
		}
		
		model.setCellModel(new CellModel(aggFields, aggFs, aggBase, aggFrmlsQueue));
		model.setAggSpecFldInfos(aggSpecialFields);
		
		// Normal formulas are the pass 0 record formulas and constant formulas that are not report
		// formulas, listed by name.
		FormulaQueue qFromulaQueue = cInfo.getFormulaQueue();
		if (qFromulaQueue != null)
		{
			Vector vRQ = new Vector();
			String normalFormulaName = null;
			String specialFormulaName = null;
			Vector vtmp = qFromulaQueue.getByRecordQueue(0);
			if(vtmp!=null){
				for (int i=0; i<vtmp.size(); i++){
					normalFormulaName = ((JetRptFormula)vtmp.elementAt(i)).getName();
					if (cInfo.getReportFmls() == null || !cInfo.getReportFmls().containsKey(normalFormulaName))
					vRQ.addElement(normalFormulaName);
				}
			}
		
			vtmp = qFromulaQueue.getConstFmlQueue();
			if(vtmp!=null){
				for (int i=0; i<vtmp.size(); i++){
					specialFormulaName = ((JetRptFormula)vtmp.elementAt(i)).getName();
					if (cInfo.getReportFmls() == null || !cInfo.getReportFmls().containsKey(specialFormulaName))
					vRQ.addElement(specialFormulaName);
				}
			}
			model.setNormalFormulas(vRQ);
		}
		Vector formulars = cInfo.getAllCrosstabFormulas();
		HashVector allCTFormulas = new HashVector();
		// All crosstab formulas by upper-case mapping name, then the queued field formulas by
		// upper-case name.
		for(int i = 0; i < formulars.size(); i ++){
			JetRptAbstractFormula formula = locator.getRptCTFormulaByDisplayName((String)formulars.elementAt(i));
			JetRptFormula jf = formula.getJetUFormula().getRptFormula();
			allCTFormulas.put(formula.getMappingName().toUpperCase(), jf);
		}
		if (ctFldFmlQueueTab != null && ctFldFmlQueueTab.size() > 0){
			for (Enumeration enm = ctFldFmlQueueTab.keys(); enm.hasMoreElements(); ){
				Vector formulas = (Vector)ctFldFmlQueueTab.get((String)enm.nextElement());
				if (formulas != null){
					for ( int i = 0; i < formulas.size(); i++ ){
						JetRptFormula formula = (JetRptFormula)formulas.get(i);
						allCTFormulas.put(formula.getName().toUpperCase(), formula);
					}
				}
			}
		}
		model.setAllCTFormulas(allCTFormulas);
		model.setCTFMapDisplayNameWithRuntimeColName(cInfo.getCTFMapDisplayNameWithRuntimeColName());
		// All buffered formulas by upper-case name; the buffered formulas must be set, which
		// prepareFormulaQueue does.
		HashVector allBufferFormulas = cInfo.getFrmlsBuff();
		HashVector notNormalFormulas = new HashVector();
		for(int i = 0; i < allBufferFormulas.size(); i ++){
			JetRptFormula formulaAto = (JetRptFormula) allBufferFormulas.get(allBufferFormulas.elementAt(i));
			notNormalFormulas.put(formulaAto.getName().toUpperCase(), formulaAto);
		}
		model.setAllFormulas(notNormalFormulas);
		return model;
	}

	/**
	 * Finds the report formula with the given resource name in the formula set.
	 *
	 * @param docResource
	 * @param formulaName
	 * @return the formula, or null if none matches
	 */
	private JetRptFormula findRptFormula(JetRptReportUFormulaSet docResource,
			String formulaName) {
		if (docResource != null) {
			Vector children = docResource.getChildren();
			for (int i = 0; i < children.size(); i++) {
				// Returns the first formula child whose resource name matches, ignoring case.
				Object obj = children.get(i);
				if (obj instanceof JetUFormula
						&& ((JetUFormula) obj).getResourceName()
								.equalsIgnoreCase(formulaName)) {
					return ((JetUFormula) obj).getRptFormula();
				}
			}
		}
		return null;
	}

	/**
	 * Checks whether the dataset parameters still have the values the cached query was run with.
	 *
	 * @param vecDataSetP
	 *            DataSet 参数列表
	 * @param cacheRQuery
	 *            原先已经存在的RecordQuery
	 * @return true, can apply cacheResult ; false, should not apply cacheResult.
	 * @throws DSException
	 */
	private boolean canCacheDataSetParamValue(Vector vecDataSetP,
			JRawDataQuery cacheRQuery) throws DSException {

		boolean canCacheDataSetParamValue = true;
		// With no data set parameters, the cached query is always usable; otherwise it is usable
		// only when no parameter value differs from the one the cached query holds.
		if (vecDataSetP != null && vecDataSetP.size() > 0) {
			boolean isValueChanged = isParamValueChanged(vecDataSetP,
					(cacheRQuery.getParameterValues()));
			if (isValueChanged)
				canCacheDataSetParamValue = false;
			else
				canCacheDataSetParamValue = true;
		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.getLogTag()
					+ ", canCacheDataSetParamValue(...) is "
					+ canCacheDataSetParamValue + " !!! :  vecDataSetP = "
					+ vecDataSetP + " , cacheRQuery_id = "
					+ cacheRQuery.getQueryId() + ", parameterValue for it : "
					+ cacheRQuery.getParameterValues());
		}

		return canCacheDataSetParamValue;
	}

	/**
	 * Compares the current parameter values with the ones in the given list.
	 *
	 * @param vecDataSetP
	 * @param pvl
	 * @return true , value changed ; false , value not changed
	 */
	private boolean isParamValueChanged(Vector vecDataSetP, ParameterValueList pvl) {
		// Search rpt Parameter define , to compare with runtime input .
		// vecDataSetP ， contains all parameters at dataset for the DS.
		// pvl, contains all parameters at DS.query
		boolean isParamValueChanged = false;
		int len = vecDataSetP.size();
		ParamDesc pd1;
		DbValue currrentValue_for_p;
		DbValue inputValue_for_p;
		String pName;
		// Current values come from the accessor; every name in vecDataSetP must be there, since
		// its value is read without a check.
		Hashtable currentParams = gtAccessor.getParameters();

		ParamDesc[] pds = pvl.getParameterDescriptions();
		boolean hasPds = false;
		if (pds != null)
			hasPds = true;
		Hashtable inputParamKVs = new Hashtable();
		if (hasPds) {
			for (int i = 0; i < pds.length; i++) {
				// Query values are keyed by upper-case name but looked up by the name as given, so
				// names in vecDataSetP must be upper case to match.
				inputParamKVs.put(pds[i].getName().toUpperCase(), pds[i]);
			}
		}

		for (int i = 0; i < len; i++) {
			pName = (String) vecDataSetP.elementAt(i);

			pd1 = (ParamDesc) currentParams.get(pName);
			currrentValue_for_p = pd1.getValue();
			inputValue_for_p = null;

			if (hasPds && inputParamKVs.get(pName) != null)
				inputValue_for_p = ((ParamDesc) inputParamKVs.get(pName)).getValue();

			// A parameter that is missing from the query, or has a different value, counts as
			// changed, and the scan stops. For example, P1 equal on both sides and P2 missing from
			// the query gives true at P2.
			if (inputValue_for_p != null && currrentValue_for_p.equals(inputValue_for_p))
				continue;
			else {
				isParamValueChanged = true;

				if (JRLog.isTrace(5)) {
					JRLog.trace(5, this.getLogTag()
							+ ", isParamValueChanged(...) return false. "
							+ "Compare parameter value for : " + " pName = "
							+ pName + " , value(input) = " + inputValue_for_p
							+ " , value(currrent env) = "
							+ currrentValue_for_p + ",  it is different!!!  "
							+ " so isParamValueChanged = " + isParamValueChanged);
				}

				break;
			}

		}

		return isParamValueChanged;

	}

	/**
	 * if cacheRQuery's filter,input's filter and its parameters( if contains)
	 * are same ,then it can share result.
	 */
	private boolean canShareRawQueryFilter(JRawDataQuery cacheRQuery,
			IExpression filterExpression, Scope cScope) throws DSException,
			ConditionException {

		boolean canShare = false;
		IExpression cRQ_filter = cacheRQuery.getFilters();

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.getLogTag()
					+ ", canShareRawQueryFilter(...) begin...  , cacheRQuery_id = "
					+ cacheRQuery.getQueryId() + ", and the cacheRQuery.filter : ["
					+ cRQ_filter + "]  , the current compare filter is : ["
					+ filterExpression + "]");
		}

		// A cached query without a filter can be shared whatever the current filter is. Otherwise
		// both filters must exist and print the same expression string, ignoring case, and any
		// parameters in it must still hold their cached values. For example, the same filter on
		// parameter P with P unchanged can be shared, but not once P has changed.
		if(cRQ_filter!=null){
			if(filterExpression!=null && cRQ_filter.toExpString().equalsIgnoreCase(filterExpression.toExpString()) ){
			// same condition - so compare parameters ( if contains) value | whether it is same
				Vector p1 = EngineTools.getAllParameterNames(cRQ_filter, cScope);
				if( p1!=null && p1.size()>0 ){ // has parameters
					boolean vTemp = isParamValueChanged(p1,(cacheRQuery.getParameterValues()));
					if( !vTemp ) //parameter value not changed
						canShare = true;
				}else{//no parameter
					canShare = true;
				}
			}
		}else{//no condition filter
			canShare = true;
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.getLogTag()
					+ ", canShareRawQueryFilter(...) end. return " + canShare
					+ "!!! ");
		}

		return canShare;

	}

	/**
	 * 生成CubeView View权限的CubeQuery
	 * @param vct
	 * @param cInfo
	 * @param childreltPsFil
	 * @param PsmapBySource
	 * @return
	 * @throws JRScheduleException
	 */
	public JCubeViewQuery createCubeViewQuery(JetRptVCTObject vct,ContainerInfo cInfo,Hashtable childreltPsFil,Hashtable PsmapBySource)
		throws JRScheduleException 
	{
		if (JRLog.isTrace(5)) {
			String nameOfMethod = getLogTag();
			JRLog.trace(5, nameOfMethod
					+ "... createCubeViewQuery, for data container [ "
					+ vct.getInstName() + "] begin...");
		}
		JCubeViewQuery cubeViewQuery = null;
		JReportEngine _jasperReportEngine = gtAccessor.rptEngine;
		// Returns null when the container cannot be queried.
		if(cInfo.canGetQuery()) {
			try {
				gtAccessor.getUniverse();
				
				// The group model comes first; prepareFormulaQueue reads it from the
				// ContainerInfo.
				GroupModel groupModel = createGroupModel(cInfo);//创建GroupModel
				cInfo.setGroupModel(groupModel);
				RptFormulaContainer container = cInfo.getParseEngine().getFormulaContainer();
				
				Hashtable fsf = null;
				HashVector fields = null;
				
				// childreltPsFil is the table from parseMappingNamesInfo, holding the extra fields
				// and formulas.
				if (childreltPsFil!=null) {
					//源crosstab中属于当前crosstab的相关Filed和parames.(用于自由多值传递)
					fsf = (Hashtable)childreltPsFil.get(ContainerInfo.DB_NAMES);
					cInfo.setDbFields_self(fsf);//用于自由多值传参,cInfo获取该表
					RptFormulaContainer frmlContainer = (RptFormulaContainer)childreltPsFil.get(ContainerInfo.F_CONTAINER);
					if (frmlContainer!=null) 
						fields = frmlContainer.getFormulas();
				}
				
				FormulaQueue formulaQueue = prepareFormulaQueue(cInfo, container,fields);//更新公式队列
				cInfo.setFormulaQueue(formulaQueue);
				
				applySortGroups(cInfo,groupModel);
				
				cubeViewQuery  = queryManager.createCubeViewQuery();
				
				// The runtime on-screen filter stored on the ContainerInfo goes into the cube view
				// model, with no list.
				IExpression filter = (IExpression)cInfo.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF);
				cubeViewQuery.setCubeViewModel(createCubeViewModel(vct,cInfo, filter, null));
				cubeViewQuery.setJavaFormula(cInfo.getJavaFormula());
				cubeViewQuery.setFormulaQueue(formulaQueue);
				ParameterValueList pvl = new ParameterValueList();
				// Every entry of PsmapBySource becomes a parameter value; a null or empty table
				// leaves the list empty.
				if(PsmapBySource == null || PsmapBySource.isEmpty()){ 
			    }else{
			    	Enumeration _enum = PsmapBySource.keys();
			    	while (_enum.hasMoreElements()) {
			    		String _uname = (String) _enum.nextElement();
			    		ParamDesc pvi = (ParamDesc) PsmapBySource.get(_uname);		    	
					    pvl.addParameterValue(pvi);			    	
					}
			    }
				cubeViewQuery.setParameterValues(pvl);
				cubeViewQuery.setApplyCubeListener(_jasperReportEngine.getReportEngineEnv().getApplyCubeListener());
			} catch (DSException e) {
				throw new JRScheduleException(225001,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			} catch (ConditionException e) {
				throw new JRScheduleException(225002,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			} catch (JRStopEngineException e) {
				throw new JRScheduleException(225001,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			}
		}
		if (JRLog.isTrace(5)) {
			String nameOfMethod = getLogTag();
			JRLog.trace(5, nameOfMethod
					+ "... createCrosstabQuery, for data container [ "
					+ vct.getInstName() + " ] end.");
		}

		return cubeViewQuery;
	}

	/**
	 * 返回CubeView Aggregate获取数据的CubeViewModel
	 * @param vct
	 * @param cInfo
	 * @param filter
	 * @param list
	 * @return
	 * @throws DSException 
	 * @throws ConditionException 
	 */
	private CubeViewModel createCubeViewModel(JetRptVCTObject vct,
			ContainerInfo cInfo, IExpression filter, List list) throws DSException,
			ConditionException {
		         // The ContainerInfo's deny list is set on the model built from the VCT info and
		         // the filter.
		         CubeViewModel cm = EngineTools.createCubeViewModel(cInfo.getVCTInfo(),filter, list);
		         cm.setAccessDenyList(cInfo.getDenyList());
				return cm;
	}
}
