/*
 * Connects the report engine to its query layer for each data container. It builds new queries or
 * reuses existing ones, fetches their group-tree, cross-tab or cube-view results, applies goto and
 * browse-sort processing, and records query ids so the queries can be closed later. init must run
 * before preprocess. init loads the reusable query ids from GTManager and clears the prepared-id
 * set; preprocess then walks those ids, readies their results and publishes each finished id.
 * getDataResultInfo serves containers one call at a time, either building queries through
 * QueryBuilder or stepping GTManager's cursor over reused ones, and in multi-threaded runs it
 * waits on this object's monitor until preprocess has published the id it needs.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptengine.util.EngineTools;
import jet.rptservice.IQueryIDFetcher;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ContainerGTManagerInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Besides scheduling data results, answers IQueryIDFetcher by turning the Integer lists GTManager
 * keeps per container into int arrays. All mutable state lives in instance fields shared across
 * calls: the prepared-id set, the per-container exception table and the id relation managers. The
 * synchronized methods and the wait/notify calls all coordinate on this instance.
 */
public class GTAccessor implements IQueryIDFetcher {
    JReportEngine rptEngine;

    /**
     * Created in the constructor from the report set engine's data service and its query factory.
     * It is passed into GTManager calls, so query lookup, result fetching, preparing and closing
     * all go through this one manager.
     */
    private QueryManager queryManager;  

    /**
     * Left null when the three-argument constructor gets flag false. The methods that check it for
     * null (submit, closeAllDataResults, closeDataBuffer, stopRunning, getContainerGTManagerInfos,
     * getreUsedQueryIds) keep working without it.
     */
    GTManager gtManager;
    GoProcessor goToProcessor;
    SortProcessor sortProcessor;
    QueryBuilder queryBuilder;
    /**
     * Records which data and component query ids belong to each first (root) raw query id. The
     * close methods use it to decide when a raw query has no dependants left.
     */
    QueryIdRelationManager idManager = new QueryIdRelationManager();
    /**
     * Maps a query id to its QueryRuntimeInfo. collectRuntimeQueryInfo fills it, isCacheRQuery
     * reads it, and entries are dropped when that query id is closed or returned by
     * GTManager.preprocess in init.
     */
    IntKeyHashtable htRptQueryInfos = new IntKeyHashtable();
    /**
     * Query ids registered through collectNoCachedQIdByPValue. The same places that clear
     * htRptQueryInfos remove ids from it.
     */
    IntVector vecNoCachedByPValue = new IntVector();
    /**
     * Ids that preprocess has finished with. Null means preprocess has not run since the last
     * init. In multi-threaded mode getDataResultInfo also waits on this set until it holds the id
     * it is about to reuse.
     */
    IntVector vecPreparedId = null;
    /**
     * Container instance name mapped to the last JRScheduleException that getDataResultInfo raised
     * for it. A successful call removes the entry, and getCurrQueryId attaches the stored
     * exception as the cause when no current query id exists. Created lazily.
     */
    Hashtable htExceptions;
    /**
     * Container instance name mapped to an ArrayList of Integer query ids that GTManager already
     * holds. Taken at the end of init and walked by preprocess.
     */
    HashMap reUsedQueryIds = null;
    /**
     * Records, per parent container and per inheriting container, the data and component query ids
     * created for inheritance. closeInheritRelationQuerys and the close methods read and prune it.
     */
    InheritQueryIdManager inheritIdManager = new InheritQueryIdManager();

    /**
     * Delegates with flag true, so a GTManager is created.
     */
    public GTAccessor(JReportEngine rptEngine, Hashtable params) {
        this(rptEngine, params, true);
    }

    /**
     * Keeps the engine and parameter table and builds the QueryManager. flag decides whether a
     * GTManager is created; with flag false gtManager stays null.
     */
    public GTAccessor(JReportEngine rptEngine, Hashtable params, boolean flag) {
        this.rptEngine = rptEngine;
        JDataService ds = rptEngine.getRptSetEngine().getDataService();
        this.queryManager = new QueryManager(ds, ds.getQueryFactory()); 
        this.params = params;
        if (flag) {
            this.gtManager = new GTManager();
        }
    }

    /**
     * Package-level access to the shared QueryManager for helpers such as QueryBuilder, which
     * receives this accessor in its constructor.
     */
    QueryManager getQueryManager() {
        return queryManager;
    }

    /**
     * Re-initialises GTManager for a new run and discards state tied to the component queries it
     * gives up. Call it before preprocess, because preprocess reads the reUsedQueryIds map set at
     * the end of this method.
     */
    public void init(Hashtable htDCContexts) throws JRScheduleException,
            JRStopEngineException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " init(...) begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis())
                    + " , htDCContexts = " + htDCContexts);
        }
        // A null context table skips GTManager.init, but the cleanup below still runs on
        // GTManager's existing state.
        if (htDCContexts != null) {
            gtManager.init(htDCContexts, queryManager);
        }
        // Each id from GTManager.preprocess loses its runtime info and its no-cache mark.
        // closeLocalRQuerysBasedQueryIds then closes any root raw query that has no component
        // query left.
        List compQIDs = gtManager.preprocess();
        for (int i = 0; i < compQIDs.size(); i++) {
            int id = ((Integer) compQIDs.get(i)).intValue();
            htRptQueryInfos.remove(id);
            vecNoCachedByPValue.removeElement(id);
        }
        closeLocalRQuerysBasedQueryIds(compQIDs);
        // Setting the set back to null makes the next preprocess call do its work again instead of
        // returning at once.
        if (vecPreparedId != null) {
            vecPreparedId.removeAllElements();
            vecPreparedId = null;
        }

        // Snapshot of container name to reused query ids that preprocess iterates.
        // getreUsedQueryIds asks GTManager afresh instead of reading this snapshot.
        reUsedQueryIds = gtManager.getAllQueryIds();
    }

    /**
     * Readies every reused query result once per init, marks each id as prepared and wakes threads
     * blocked in getDataResultInfo. A second call before the next init returns at once because
     * vecPreparedId is already set.
     */
    public void preprocess() throws JRScheduleException, JRStopEngineException {
        // The null test both guards against repeated work and creates the set that waiting
        // getDataResultInfo calls poll.
        if (vecPreparedId == null) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " preprocess() begin at:"
                        + new java.sql.Timestamp(System.currentTimeMillis()));
            }
            vecPreparedId = new IntVector();
        } else {
            return;
        }
        HashMap reUsedQIDs = reUsedQueryIds;
        String containerName = null;
        ContainerInfo containerInfo = null;
        IDataContainer dataContainer = null;
        JQuery query = null;
        // With no reused ids the prepared set stays empty. getDataResultInfo only waits on it in
        // the reuse branch, which needs ids that GTManager reports.
        if (reUsedQIDs.size() > 0) {
            if (goToProcessor == null) {
                goToProcessor = new GoProcessor();
            }

            List reUsedList = null;
            int qid = -1;
            Group firstGroup = null;

            Object[] keySet = reUsedQIDs.keySet().toArray(new String[0]);
            int size = 0;
            try {
                for (int i = 0; i < keySet.length; i++) {
                    containerName = (String) keySet[i];
                    reUsedList = (ArrayList) reUsedQIDs.get(containerName);

                    // containerInfo and dataContainer are fetched once per container and shared by
                    // all its query ids.
                    containerInfo = rptEngine.getContainerInfo(containerName);
                    dataContainer = containerInfo.getContainer();
                    firstGroup = null;

                    size = reUsedList.size();
                    for (int j = 0; j < size; j++) {
                        qid = ((Integer) reUsedList.get(j)).intValue();
                        query = queryManager.getQuery(qid);

                        boolean needProcess = false;
                        // Cross-table queries and real-time group queries are not touched here;
                        // every other query gets its result readied. Skipped ids are still added
                        // to vecPreparedId below, so no waiting thread blocks on them.
                        if (!(query instanceof JCrossTableQuery
                                || query instanceof JGroupQuery
                                && ((JGroupQuery) query).isRealtimeQuery())) {
                            needProcess = true;
                        }
                        if (needProcess) {
                            firstGroup = queryManager.getResult(qid);
                            if (firstGroup != null) {
                                // On a restart the existing tree only gets its cursor rewound.
                                // Otherwise goto processing runs with reset set to true, using the
                                // container's Java formula and the goto info registered for this
                                // container.
                                if (rptEngine.isRestart()) {
                                    firstGroup.resetCursor();
                                } else {
                                    JavaFormulaContainer jif = containerInfo
                                            .getJavaFormula();
                                    GoToInfo gotoInfo = getGoToInfo(dataContainer);
                                    if (JRLog.isTrace(5)) {
                                        String name = name();
                                        JRLog.trace(5, name
                                                + " goToProcessor.doProcess on Data Container ["
                                                + containerName
                                                + "] begin at:"
                                                + new java.sql.Timestamp(System
                                                        .currentTimeMillis())
                                                + ", group = " + firstGroup
                                                + ", gotoInfo = " + gotoInfo
                                                + ", needReSet = " + true
                                                + ", javaFormula = " + jif
                                                + "");
                                    }
                                    try {
                                        goToProcessor.doProcess(gotoInfo,
                                                firstGroup, jif, true);
                                    } catch (DSException ex) {
                                        // A DSException whose part message key is 4081 is traced
                                        // at level 6 and ignored, and the loop continues. Any
                                        // other key propagates to the outer catch, which wraps it
                                        // as JRScheduleException 225001 naming the current
                                        // container.
                                        if (ex.getPartMessKey() != 4081) {
                                            throw ex;
                                        } else {
                                            if (JRLog.isTrace(6)) {
                                                JRLog.trace(6, ex);
                                            }
                                        }
                                    }
                                }
                            }

                            // Special fields 4 and 5 of the query are read as DbBigInt and stored
                            // on the communicator with the flags true and false. They are read
                            // even when getResult returned no tree; with no communicator they are
                            // discarded.
                            int trueTotalRecords = ((DbBigInt) queryManager
                                    .getSpecialField(qid, 4)).intValue();
                            int falseTotalRecords = ((DbBigInt) queryManager
                                    .getSpecialField(qid, 5)).intValue();
                            JCommunicator rptCommunicator = rptEngine
                                    .getCommunicator();
                            if (rptCommunicator != null) {
                                rptCommunicator.storeTotalRecords(qid, true,
                                        trueTotalRecords);
                                rptCommunicator.storeTotalRecords(qid, false,
                                        falseTotalRecords);
                            }

                            if (JRLog.isTrace(5)) {
                                JRLog
                                        .trace(
                                                5,
                                                name()
                                                        + " reset group trees: for data container ["
                                                        + containerName
                                                        + "], queryIndex = "
                                                        + j);
                            }
                        }
                        // Adding the id and notifying after each query, not after the whole loop,
                        // lets a getDataResultInfo call waiting on this id continue as soon as it
                        // is ready. The notify is wrapped in synchronized(this) because notifyAll
                        // requires the monitor and this method is not synchronized.
                        vecPreparedId.addElement(qid);
                        // The wait loop in getDataResultInfo also runs only when the engine is not
                        // single-threaded, so single-threaded runs skip the notify.
                        if (!isSingleThread()) {
                            synchronized (this) {
                                this.notifyAll();
                            }
                        }
                    }
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name() + " preprocess() end at:"
                                + new java.sql.Timestamp(System
                                        .currentTimeMillis())
                                + ", vecPreparedId = " + vecPreparedId);
                    }
                }
            } catch (DSException ex1) {
                throw new JRScheduleException(225001,
                        new String[] { " DataContainer [" + containerName + "]" },
                        ex1);
            }
        }
        return;
    }

    /**
     * get data result info of the data container.
     *
     * @param dataContainer
     *            current container
     * @param subLinkContainer
     *            sub-link container
     * @param bCached
     *            cached flag passed to the query builder
     * @param curGroup
     *            current group
     * @return IDataResultInfo
     * @throws JRScheduleException
     *             ,JRStopEngineException
     */
    public synchronized IDataResultInfo getDataResultInfo(
            IDataContainer dataContainer, JSubLinkContainer subLinkContainer,
            boolean bCached, Group curGroup) throws JRScheduleException,
            JRStopEngineException {
        // The result is filled in stages: choose a reused or newly built query, take its result,
        // apply goto and browse sort, close delayed raw queries, then attach display resources.
        // Failures are sorted in the outer catch, and the finally block records the current ids
        // and the outcome on the container before anything leaves the method.
        DataResultInfoImpl impl = new DataResultInfoImpl();
        Group tree = null;
        JQuery[] querys = null;
        JQuery query = null;
        String containerName = dataContainer.getInstName();
        // qid and localRQId stay -1 when no query is reached; the finally block stores them on
        // ContainerInfo as they are, so getCurrQueryId can report the missing query.
        int queryIndex = -1, qid = -1; // по дефолту.
        int localRQId = -1;
        JRScheduleException scheduleException = null;
        ContainerInfo containerInfo = this.getContainerInfo(containerName);
        int status = -1;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getDataResultInfo(" + containerName
                    + ") begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis())
                    + ", subLinkContainer = " + subLinkContainer
                    + ", bCached = " + bCached + ", inheritCurrGroup = "
                    + curGroup);
        }

        try {
            // Checked first so a stop request is not turned into a schedule exception.
            // JRStopEngineException is rethrown unchanged by the outer catch.
            if (rptEngine.isStopping()) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, name()
                            + " STOP In GTAccessor.getDataResultInfo().");
                }
                throw new JRStopEngineException(225026,
                        new String[] { "engine is stopped when getting data result info." },
                        null);
            }
            // Containers that ContainerInfo marks as not ready for queries fail with 225012. The
            // catch keeps this as the schedule exception stored for the container.
            if (!containerInfo.canGetQuery()) {
                throw new JRScheduleException(225012, new String[] {
                        containerName,
                        " canGetQuery is false. "
                                + "Please layout group to check the schedule logic." },
                        null);
            }
            long getDataTimeBegin = 0;
            if (JRLog.isTrace(5)) {
                getDataTimeBegin = System.currentTimeMillis();
            }

            query = null;

            // Status 1 selects the reuse path. If GTManager cannot move the cursor,
            // prepareReCreating is called and the status is read again, so the branch below
            // follows whatever GTManager reports after that.
            status = gtManager.getStatus(containerName);
            try {
                if (status == 1) {
                    if (!gtManager.canMoveGTCursor(containerName)) {
                        gtManager.prepareReCreating(containerName);
                        status = gtManager.getStatus(containerName);
                    }
                }
                // Runs on every call before either branch, so the sublink filter stored in
                // containerInfo is refreshed before a query is built or reused.
                buildCommGroup(containerInfo, subLinkContainer);
                if (status != 1) {
                    if (queryBuilder == null) {
                        queryBuilder = new QueryBuilder(this);
                    }
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " prepare to build new query In GTAccessor.getDataResultInfo(). Now the status in GTManager is "
                                + status);
                    }
                    // build returns an array whose last element is the query to run. Later, the
                    // first two elements are registered as the component and data queries. Passing
                    // -1 asks for a new component query rather than one tied to an existing
                    // component id.
                    querys = queryBuilder.build(dataContainer,
                            subLinkContainer, bCached, containerInfo,
                            -1, curGroup);
                    query = querys[querys.length - 1];
                } else {
                    // On the reuse path a cursor that still cannot move is an error (225016)
                    // rather than a reason to build new queries.
                    if (!gtManager.canMoveGTCursor(containerName)) {
                        throw new JRScheduleException(225016,
                                new String[] { containerName },
                                null);
                    }
                    queryIndex = gtManager.getCursorPosition(containerName);
                    // When GTManager has no further data query, a new one is built on the next
                    // component query id. querys stays null in this case, so below only that
                    // single query is prepared and registered as a data query.
                    if (!gtManager.hasMoreDataQuery(containerName)) {
                        int compQueryId = gtManager
                                .getNextCompQueryId(containerName);
                        if (queryBuilder == null) {
                            queryBuilder = new QueryBuilder(this);
                        }
                        JQuery[] compQuerys = queryBuilder.build(dataContainer,
                                subLinkContainer, bCached, containerInfo,
                                compQueryId, curGroup);
                        query = compQuerys[compQuerys.length - 1];
                    } else {
                        qid = gtManager.getNextDataQueryId(containerName);
                        
                        // Blocks until preprocess has published qid. The loop exits with
                        // JRStopEngineException when the engine reports an error or is stopping,
                        // so a failed preprocess cannot leave this thread waiting forever.
                        if (!isSingleThread()) {
                            // 本线程需要等待，直到该qid已经被处理完毕
                            while (vecPreparedId == null
                                    || !vecPreparedId.contains(qid)) {
                                if (rptEngine.isError()
                                        || rptEngine.isStopping()) {
                                    if (JRLog.isTrace(5)) {
                                        JRLog.trace(5, name()
                                                + " STOP In GTAccessor.getDataResultInfo().");
                                    }
                                    throw new JRStopEngineException(225026,
                                            new String[] { "engine is stopped when getting dataResultInfo because occur error on JReportEngine or engine has stopped!" },
                                            null);
                                }
                                // wait releases this object's monitor, which this synchronized
                                // method holds, so preprocess and other synchronized calls can
                                // run. The 100 ms timeout re-checks the error and stop flags even
                                // if no notify arrives.
                                this.wait(100);
                            }
                        }

                        JHDSQuery hdsQuery = null;
                        FormulaQueue fmlQueue = null;
                        JQuery dataQuery = queryManager.getQuery(qid);
                        // The result kind follows the query class: cube-view result, cross-tab
                        // result, or otherwise a group tree. The group-tree branch also updates
                        // the container's formula queue and group model.
                        if (dataQuery instanceof JCubeViewQuery) {
                            impl
                                    .setCubeViewDataResult(queryManager
                                            .getVCTCubeViewResult(qid));
                        } else if (dataQuery instanceof JCrossTableQuery) {
                            impl.setCrosstabDataResult(queryManager
                                    .getCrosstabResult(qid));
                        } else {
                            if (dataQuery instanceof JHDSQuery) {
                                hdsQuery = (JHDSQuery) dataQuery;
                            }
                            tree = queryManager.getResult(qid);
                            impl.setGroupTree(tree);
                            // The restart flag is passed to dataProcess together with the qid, and
                            // only when a tree exists.
                            boolean bReset = rptEngine.isRestart();
                            // 指加入到cach(group完全构建)
                            if (tree != null) {
                                queryManager.dataProcess(new GTResuleInfo(qid,
                                        bReset));
                            }
                            //formula queue
                            if (dataQuery instanceof JGroupQuery) {
                                fmlQueue = ((JGroupQuery) dataQuery).getFormulaQueue();
                            } else if (hdsQuery != null) {
                                fmlQueue = hdsQuery.getFormulaQueue();
                            }
                            if(fmlQueue!=null){
                                containerInfo.setFormulaQueue(fmlQueue);
                            }
                            //GroupModel
                            if(tree != null){
                                // getSortInfo reads this group model later in the same call to map
                                // sort columns to group indexes, so it must be set before sorting.
                                containerInfo.setGroupModel(tree.getGroupModel());
                            }
                        }
                        // Reused results carry the layout info GTManager stored for them; newly
                        // built results get null below.
                        impl.setLayoutInfo(gtManager
                                .getNextDataQueryLayoutInfo(containerName));
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, name()
                                    + "...  status In GTAccessor.getDataResultInfo() is "
                                    + status + ", queryIndex = " + queryIndex
                                    + " (reuse data result)");
                        }
                        // Advancing only after the result and layout info are taken keeps both
                        // tied to the same query index, and the next call receives the following
                        // query.
                        gtManager.moveDataQueryCursor(containerName);
                    }
                }

                long buildQueryTimeBegin = 0, buildQueryTimeEnd = 0;
                long getGroupTimeBegin = 0, getGroupTimeEnd = 0;
                boolean needReSet = false;

                GoToInfo gotoInfo = null;
                JavaFormula jif = null;
                IntKeyHashtable hashtable[] = null;
                // A non-null query means one was built in this call. A null query means a reused
                // result is already in impl.
                if (query != null) { // 需要创建新的query以及result
                    qid = query.getQueryId();
                    if (JRLog.isTrace(4)) {
                        buildQueryTimeBegin = System.currentTimeMillis();
                    }

                    // All queries returned by build are prepared together. The single-query case
                    // covers the component-id path, where querys is null.
                    if (querys != null) {
                        queryManager.prepareQuery(querys);
                    } else if (query != null) {
                        queryManager.prepareQuery(new JQuery[] {query});
                    }
                    if (JRLog.isTrace(4)) {
                        buildQueryTimeEnd = System.currentTimeMillis();
                        String name = name();
                        JRLog.trace(4, 5225013, new Object[] { name,
                                containerName, new Integer(qid),
                                new Long((buildQueryTimeEnd - buildQueryTimeBegin)).toString() });
                    }
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name() + " register data container["
                                + containerName + "] begin at:"
                                + new java.sql.Timestamp(System
                                        .currentTimeMillis()) + ", queryId = "
                                + qid);
                    }
                    // Registration records the query index GTManager assigns. Example: build
                    // returns queries with ids 11 and 12, so 11 is registered as the component and
                    // 12 as the data query. The component-id path with query 20 registers 20
                    // alone.
                    if (querys != null) {
                        int compQId = querys[0].getQueryId();
                        int dataQId = querys[1].getQueryId();
                        queryIndex = gtManager.registerDataContainer(containerName,
                                compQId, true, dataQId, null, true);
                        if (JRLog.isTrace(5)) {
                            JRLog
                                    .trace(5,
                                            name()
                                                    + " \tPrint Query(cQuery) infor for data container["
                                                    + containerName
                                                    + "] begin at:"
                                                    + new java.sql.Timestamp(System
                                                            .currentTimeMillis()));
                            ContainerInfo.printQuery(querys[0]);
                            JRLog
                                    .trace(5,
                                            name()
                                                    + " \tPrint Query(dataQuery) infor for data container["
                                                    + containerName
                                                    + "] begin at:"
                                                    + new java.sql.Timestamp(System
                                                            .currentTimeMillis()));
                            ContainerInfo.printQuery(querys[1]);
                        }
                    } else if (query != null) {
                        int dataQId = query.getQueryId();
                        queryIndex = gtManager.registerDataContainer(containerName,
                                dataQId, null, true);
                        if (JRLog.isTrace(5)) {
                            JRLog
                                    .trace(5,
                                            name()
                                                    + " \tPrint Query(dataQuery) infor for data container["
                                                    + containerName
                                                    + "] begin at:"
                                                    + new java.sql.Timestamp(System
                                                            .currentTimeMillis()));
                            ContainerInfo.printQuery(query);
                        }
                    }

                    if (JRLog.isTrace(4)) {
                        getGroupTimeBegin = System.currentTimeMillis();
                    }

                    // The same three-way choice as the reuse path, without the formula queue and
                    // group model updates.
                    if (query instanceof JCubeViewQuery) {
                        impl.setCubeViewDataResult(queryManager
                                .getVCTCubeViewResult(qid));
                    } else if (query instanceof JCrossTableQuery) {
                        impl.setCrosstabDataResult(queryManager
                                .getCrosstabResult(qid));
                    } else {
                        tree = queryManager.getResult(qid);
                        impl.setGroupTree(tree);
                    }
                    impl.setLayoutInfo(null);

                    if (JRLog.isTrace(4)) {
                        getGroupTimeEnd = System.currentTimeMillis();
                        String name = name();
                        JRLog.trace(4, 5225022, new Object[] { name,
                                containerName, new Integer(qid),
                                new Long(getGroupTimeEnd - getGroupTimeBegin).toString() });
                    }

                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + "...  status In GTAccessor.getDataResultInfo() is "
                                + status + ", queryIndex = " + queryIndex
                                + " (build new query to get data result)");
                    }

                    // Goto processing applies only to group trees for which the view center has
                    // goto info. It waits until the whole tree is built and checks for a stop
                    // again, because the wait can span a stop request.
                    if (tree != null) {
                        gotoInfo = getGoToInfo(dataContainer);
                        if (gotoInfo != null) {
                            long processGotoTime = 0;
                            if (JRLog.isTrace(5))
                                processGotoTime = System.currentTimeMillis();
                            if (goToProcessor == null) {
                                goToProcessor = new GoProcessor();
                            }
                            tree.waitWholeReady();
                            if (rptEngine.isStopping()) {
                                if (JRLog.isTrace(5)) {
                                    JRLog
                                            .trace(5,
                                                    name()
                                                            + " STOP In GTAccessor.getDataResultInfo().");
                                }
                                throw new JRStopEngineException(225026,
                                        new String[] { "engine is stopped when getting group  tree." },
                                        null);
                            }
                            if (JRLog.isTrace(5)) {
                                String name = name();
                                JRLog.trace(5, name
                                        + " goToProcessor.doProcess on Data Container ["
                                        + containerName + "] begin at:"
                                        + new java.sql.Timestamp(System
                                                .currentTimeMillis())
                                        + ", group = " + tree + ", gotoInfo = "
                                        + gotoInfo + ", needReSet = "
                                        + needReSet);
                            }
                            // jif is still null and needReSet false at this point, so the
                            // processor runs without a Java formula and without the reset used in
                            // preprocess.
                            goToProcessor.doProcess(gotoInfo, tree, jif,
                                    needReSet);
                            if (JRLog.isTrace(5)) {
                                processGotoTime = System.currentTimeMillis()
                                        - processGotoTime;
                                String name = name();
                                JRLog.trace(5, name
                                        + " process goToInfo on Data Container ["
                                        + containerName + "] , [ELAPSED]: "
                                        + processGotoTime + " ms.");
                            }
                        }
                    }
                } else if (JRLog.isTrace(5)) { // 重复利用某个qid对应的dataResult
                    String name = name();
                    JRLog
                            .trace(5, name
                                    + " get reuse data result on Data Container ["
                                    + containerName
                                    + "] begin at:"
                                    + new java.sql.Timestamp(System
                                            .currentTimeMillis())
                                    + ", dataResultInfo = " + impl
                                    + ", queryId = " + qid);
                }

                // Browse sorting applies to both new and reused trees. It is skipped on restart
                // and for cross-tab or cube-view results, where tree stays null.
                if (tree != null && !rptEngine.isRestart()) {
                    hashtable = getSortInfo(dataContainer, containerInfo);
                    if (hashtable != null && hashtable.length > 0) {
                        long doSortProcessorTime = 0;
                        if (JRLog.isTrace(5)) {
                            doSortProcessorTime = System.currentTimeMillis();
                        }
                        doSort(hashtable, tree);
                        if (JRLog.isTrace(5)) {
                            doSortProcessorTime = System.currentTimeMillis()
                                    - doSortProcessorTime;
                            String name = name();
                            JRLog
                                    .trace(5, name
                                            + " process sortInfo on Data Container ["
                                            + containerName + "] , [ELAPSED]: "
                                            + doSortProcessorTime + " ms.");
                        }
                    }
                }
                // Raw queries whose closing was postponed on this container are closed once a
                // query with a different root raw query is in use. If the current root is itself
                // in the list, the list is left as it is.
                if (qid != -1) {
                    JRawDataQuery rootQuery = queryManager.getRootRawQuery(qid);
                    if (rootQuery != null) {
                        localRQId = rootQuery.getQueryId(); 
                    }
                    ContainerInfo container2 = containerInfo;
                    if (localRQId != -1) {
                        IntVector vec = container2.getDelayClosedRQueryIds();
                        if (vec != null) {
                            if (!vec.contains(localRQId)) {
                                int rid = -1;
                                for (int i = 0; i < vec.size(); i++) {
                                    rid = vec.elementAt(i);
                                    if (JRLog.isTrace(5)) {
                                        String name = name();
                                        JRLog
                                                .trace(5, name
                                                        + "\t"
                                                        + "... delay to close all of rawQueries, which need to be closed:  on Data Container ["
                                                        + containerName + "] , rid = "
                                                        + rid);
                                    }
                                    closeLocalRQueryByRawId(rid);
                                }
                                // Clearing the list after closing stops the same raw ids from
                                // being closed again on later calls.
                                vec.removeAllElements();
                            }
                        }
                    }
                }
            } catch (InterruptedException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
            if (JRLog.isTrace(5)) {
                String name = name();
                long totalTimeEnd = System.currentTimeMillis();
                JRLog.trace(5, 5225020, new Object[] { name, containerName,
                        new Integer(qid),
                        new Long((totalTimeEnd - getDataTimeBegin)).toString() });
            }
        } catch (Throwable t) {
            // Stop exceptions pass through unchanged and schedule exceptions are kept as they are.
            // A DSException keyed 4081 is ignored, so the method still returns impl. Any other
            // throwable is wrapped as 225023 for this container.
            if (t instanceof JRStopEngineException) {
                throw (JRStopEngineException) t;
            } else if (t instanceof JRScheduleException) {
                scheduleException = (JRScheduleException) t;
            } else {
                boolean ignore = false;
                if (t instanceof DSException) {
                    ignore = ((DSException) t).getPartMessKey() == 4081;
                    if (ignore) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, t);
                        }
                        t = null;
                    }
                }
                if (t != null) {
                    scheduleException = new JRScheduleException(225023,
                            new String[] { containerName }, t);
                }
            }
        } finally {
            // The current query and raw query ids are recorded even on failure. getCurrQueryId
            // relies on them, and -1 there triggers its error with the stored exception as cause.
            containerInfo.setCurrQid(qid);
            containerInfo.setCurrRQId(localRQId);
            if (htExceptions == null) {
                htExceptions = new Hashtable();
            }
            // Storing the exception before throwing lets later getCurrQueryId calls explain why no
            // query id exists. A successful call removes any earlier entry.
            if (scheduleException != null) {
                htExceptions.put(containerName, scheduleException);
                throw scheduleException;
            } else {
                htExceptions.remove(containerName);
            }
            // Waking waiters on every exit, successful or not, lets threads blocked on this
            // monitor re-check their conditions.
            if (!isSingleThread()) {
                synchronized (this) {
                    this.notifyAll();
                }
            }
        }

        // Display rounding comes from the container and universe, and the deny list from
        // ContainerInfo. Both are attached after the try block, so they are added only when the
        // call succeeds or its failure was ignored.
        DCResourceInfoImpl resInfo = new DCResourceInfoImpl();
        resInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dataContainer, getUniverse()));
        resInfo.setDenyList(containerInfo.getDenyList());
        impl.setDCResourceInfo(resInfo);
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getDataResultInfo(" + containerName
                    + "): queryId = " + qid + ", dataResultInfo = " + impl);
        }
        return impl;
    }

    /**
     * Sorts the tree with the browse sort specs built by getSortInfo. The SortProcessor is created
     * lazily and kept for later calls.
     */
    private void doSort(IntKeyHashtable[] hashtable, Group tree)
            throws JRStopEngineException, InterruptedException {
        if (sortProcessor == null) {
            sortProcessor = new SortProcessor();
        }

        // Sorting needs the complete tree, so this waits for it and then refuses to continue if
        // the engine began stopping meanwhile.
        tree.waitWholeReady();
        if (rptEngine.isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name()
                        + " STOP In GTAccessor.doSortProcessor().");
            }
            throw new JRStopEngineException(225026,
                    new String[] { "engine is stopped when do sort processor." },
                    null);
        }

        int sortMemorySize = rptEngine.getSortMemorySize();
        if (JRLog.isTrace(5)) {
            String name = name();
            JRLog.trace(5, name
                    + " sortProcessor.doSort begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis())
                    + ", group = " + tree + ", sortInfo = " + hashtable
                    + ", sortMemorySize = " + sortMemorySize);
        }
        // The buffer configuration is built from the engine environment's resource store and
        // handed to the sort together with the engine's sort memory size.
        DbBufferConfigImpl config = new DbBufferConfigImpl(rptEngine
                .getReportEngineEnv().getResourceStore());
        sortProcessor.doSort(hashtable, tree, sortMemorySize, config);
        return;
    }

    /**
     * Reads GTManager's current map rather than the snapshot stored by init, and returns null when
     * there is no GTManager.
     */
    public HashMap getreUsedQueryIds(){
    	return gtManager == null ? null : gtManager.getAllQueryIds();
    }
    
    /**
     * The registration and collection methods below pass ids straight to QueryIdRelationManager.
     * Callers such as QueryBuilder use them to tie a query id to its first raw query id.
     */
    protected void RegisterLocalRawQueryId(int qid, int rid, int firstRid) {
        idManager.registQueryIds(qid, rid, firstRid);
    }
 
    protected void collectDataQueryId(int qid, int firstRid) {
        idManager.collectDataQueryId(qid, firstRid);
    }
 
    protected void collectLocalRawQueryInfo(int qid, int rid,
            int firstLocalRId) {
        idManager.collectQueryIds(qid, rid, firstLocalRId);
    }

    /**
     * A qid of -1 or a null info is ignored, so the map never holds placeholder entries.
     */
    protected void collectRuntimeQueryInfo(int qid,
            QueryRuntimeInfo queryRuntimeInfo) {
        if (qid != -1) {
            if (queryRuntimeInfo != null) {
                htRptQueryInfos.put(qid, queryRuntimeInfo);
            }
        }
    }

    /**
     * Defaults to true when no runtime info was collected for the id.
     */
    public boolean isCacheRQuery(int qid) {
        boolean cached = true;
        QueryRuntimeInfo queryRuntimeInfo = (QueryRuntimeInfo) htRptQueryInfos
                .get(qid);
        if (queryRuntimeInfo != null) {
            cached = queryRuntimeInfo.isCacheRQuery();
        }
        return cached;

    }

    /**
     * A qid of -1 is not recorded, and duplicates can be added.
     */
    protected void collectNoCachedQIdByPValue(int qid) {
        if (qid != -1) {
            vecNoCachedByPValue.addElement(qid);
        }
    }

    /**
     * True only when the id was collected through collectNoCachedQIdByPValue and not removed
     * since.
     */
    public boolean isNoCachedByPValue(int qid) {
        boolean noCachedByPValue = false;
        if (vecNoCachedByPValue != null) {
            if (vecNoCachedByPValue.contains(qid)) {
                noCachedByPValue = true;
            }
        }
        return noCachedByPValue;

    }

    /**
     * The first (root) raw query ids currently registered.
     */
    protected IntVector getAllLocalRawQuerys() {
        return idManager.getAllFirstIds();
    }

    /**
     * The goto info is looked up by the container's instance name. A null result makes
     * getDataResultInfo skip goto processing.
     */
    private GoToInfo getGoToInfo(IDataContainer dataContainer) {
        return rptEngine.getReportViewCenter().getGotoInfo(dataContainer.getInstName());
    }

    /**
     * Turns the browse sort settings for a container into two tables keyed by group index. Index 0
     * holds sorts on group-by columns and index 1 sorts on record cells. Returns null when no
     * browse sort exists or it has no entries. It throws when a column has no SQL type or matches
     * neither a group-by nor a record cell.
     */
    private IntKeyHashtable[] getSortInfo(IDataContainer dataContainer, ContainerInfo ci)
            throws DSException, CannotFindEntity {
        if (JRLog.isTrace(5)) {
            JRLog.trace(6, name() + " getSortInfo... for Data Container ["
                    + dataContainer.getInstName() + "] begin...");
        }

        GroupModel groupModel = ci.getGroupModel();
        JetRptSortContainer sortContainer = rptEngine.getReportEngineEnv()
                .getBrowseSortContainer(dataContainer.getInstName());
        JetRptDataSet dataSet = (JetRptDataSet) ReportTools
                .getDataSet((JetRptObject) dataContainer);
        // With no sort container at all, or with an empty one (hashSorting is never created), the
        // caller gets null and doSort is skipped.
        if (sortContainer == null) {
            // Сортировки нет
            return null;
        }

        Vector vecSorting = sortContainer.getChildren();

        IntKeyHashtable[] hashSorting = null;
        int size = vecSorting.size();
        if (size > 0) {
            hashSorting = new IntKeyHashtable[2];
            // тут хранятся сортировки без агрегационных финкций - 0
            hashSorting[0] = new IntKeyHashtable();
            // тут сортировки с агрегационными функциями
            hashSorting[1] = new IntKeyHashtable();

            // хэш соответствия группбаев индексам групп в дереве
            HashMap hashGroupByNameGroupModel = new HashMap();
            // хэш соответствия финального рекорд хендлера и индексов группы
            HashMap hashRecordModel = new HashMap();
            // Walks the group model chain through nextToMe. A group-by name maps to the index of
            // the model before it, and the first such mapping is kept. Each model with no next
            // model contributes its record model info and its own index.
            GroupModel tmpGroup = groupModel;
            while (tmpGroup != null) {
                Integer index = new Integer(tmpGroup.getGroupIndex());
                if (tmpGroup.getPreprocess() != null) {
                    String gn = tmpGroup.getGroupByName();
                    Integer priorIndex = new Integer(tmpGroup.prevGroupModel().getGroupIndex());
                    if (!hashGroupByNameGroupModel.containsKey(gn)) {
                        hashGroupByNameGroupModel.put(gn, priorIndex);
                    }
                }
                if (tmpGroup.nextGroupModel() == null) {
                    hashRecordModel.put(tmpGroup.getRecordModelInfo(), index);
                }
                tmpGroup = tmpGroup.nextToMe();
            }

            // Сортировки есть проходим по всем записям
            String name = null;
            DbColDesc col = null;
            int sortmode = -1;

            IntKeyHashtable hashGroupIndexSortInfoForAggr = new IntKeyHashtable();

            Hashtable htparams = getParameters();
            Scope scope = new Scope(getUniverse(), this
                    .getRptReport(), dataSet);
            HashSet denyList = ci.getDenyList();
            for (int i = 0; i < size; i++) {
                JetRptSort sort = (JetRptSort) vecSorting.elementAt(i);
                boolean bBLColumnName = sort.isBLColumnName();
                // Columns named by business logic are resolved to their mapping names through
                // Scope. Such a column in the container's deny list is skipped without error.
                if (bBLColumnName) {
                    String columnName = sort.getColumn();
                    if (denyList != null && denyList.contains(columnName)) {
                        if (JRLog.isTrace(5)) {
                        	JRLog.trace(6, name() + " getSortInfo... " + i + " "
                        			+ "*** columnName = " + sort.getColumn()
                        			+ ", isBLColumnName = "
                        			+ sort.isBLColumnName() + ", "
                        			+ "name = " + name + ", sortType = " + sortmode
                        			+ " ****** ignore it, for denyList in it.");
                        }
                        continue;
                    }
                    DataElementInfo dataElementInfo = (DataElementInfo) (scope
                            .getBLNodeByQualifiedDisplayName(columnName));
                    name = dataElementInfo.getRefMappingName();
                } else {
                    name = sort.getColumn();
                }
                // name should be case insensitive.
                ParamDesc paramDesc = (ParamDesc) htparams.get(name);
                if (paramDesc != null) {
                    name = paramDesc.getValue().toString().toUpperCase();
                }
                // 0 means ascending and 1 descending. The same codes go into SortInfo.
                sortmode = sort.isAsc() ? 0 : 1;
                if (JRLog.isTrace(5)) {
                    JRLog.trace(6, name() + " getSortInfo... " + i + " "
                            + "*** columnName = " + sort.getColumn()
                            + ", isBLColumnName = " + sort.isBLColumnName()
                            + ", " + "name = " + name + ", sortType = "
                            + sortmode);
                }
                col = getSQLType(ci, name);

                if (col == null) {
                    throw new CannotFindEntity(name);
                }
                // The column descriptor from the engine is renamed to the resolved name, so later
                // steps see the name that was matched.
                col.setColName(name);
                Integer priorIndex;
                boolean bFound = false;
                // A group-by name gets one SortInfo on that group's prior index; a later sort on
                // the same group replaces it. Other names are searched in the record models, and
                // the first one containing the cell receives the column.
                if (!hashGroupByNameGroupModel.containsKey(name)) {
                    Iterator itRecKeys = hashRecordModel.keySet().iterator();
                    RecordModelInfo recordModelInfo;
                    outer: while (itRecKeys.hasNext()) {
                        recordModelInfo = (RecordModelInfo) itRecKeys.next();
                        if (recordModelInfo.indexOfCell(name) != -1)
                        {
                            priorIndex = (Integer) hashRecordModel
                                    .get(recordModelInfo);
                            ArrayList[] array;
                            if (!hashGroupIndexSortInfoForAggr
                                    .containsKey(priorIndex.intValue())) {
                                array = new ArrayList[2];
                                array[0] = new ArrayList();
                                array[1] = new ArrayList();
                                hashGroupIndexSortInfoForAggr.put(priorIndex
                                        .intValue(), array);
                            } else {
                                array = (ArrayList[]) hashGroupIndexSortInfoForAggr
                                        .get(priorIndex.intValue());
                            }
                            array[0].add(col);
                            array[1].add(new Integer(sortmode));
                            bFound = true;
                            break outer;
                        }
                    }
                } else {
                    priorIndex = (Integer) hashGroupByNameGroupModel
                    		.get(name);
                    SortInfo adp = new SortInfo(priorIndex.intValue(),
                            new DbColDesc[] { col }, new int[] { sortmode });
                    hashSorting[0].put(priorIndex.intValue(), adp);
                    bFound = true;
                }
                // A name found in neither map fails with DSException 4084, which getDataResultInfo
                // wraps as 225023.
                if (!bFound) {
                    throw new DSException(4084,
                            new String[] { name });
                }
            }

            // Cell sorts are merged into one SortInfo per group index, keeping their order.
            // Example: Sales descending then Qty ascending, both in the record model at index 3,
            // give SortInfo(3, [Sales, Qty], [1, 0]) in hashSorting[1] under key 3.
            if (hashGroupIndexSortInfoForAggr.size() > 0) {
                IntVector indexes = hashGroupIndexSortInfoForAggr.keys();
                int groupIndex = -1, aggrSortfieldsSize;
                ArrayList[] array;

                for (int i = 0; i < indexes.size(); i++) {
                    groupIndex = indexes.elementAt(i);
                    array = (ArrayList[]) hashGroupIndexSortInfoForAggr
                            .get(groupIndex);
                    aggrSortfieldsSize = array[0].size();
                    DbColDesc[] colsDesc = new DbColDesc[aggrSortfieldsSize];
                    for (int j = 0; j < aggrSortfieldsSize; j++) {
                        colsDesc[j] = (DbColDesc) array[0].get(j);
                    }
                    int[] sorting = new int[aggrSortfieldsSize];
                    for (int j = 0; j < aggrSortfieldsSize; j++) {
                        sorting[j] = ((Integer) array[1].get(j)).intValue();
                    }
                    SortInfo adp = new SortInfo(groupIndex, colsDesc, sorting);
                    hashSorting[1].put(groupIndex, adp);
                }
            }
        }

        return hashSorting;
    }

    protected int getNewSeriaNo() {
        return rptEngine.getNewSeriaNo();
    }

    protected SubLinkProcessor getSubLinkProcessor() {
        return rptEngine.getSubLinkProcessor();
    }

    /**
     * Holds the table passed to the constructor; getParameters reads the engine environment's
     * table instead.
     */
    Hashtable params = null;

    /**
     * The table getSortInfo and buildCommGroup use for parameter lookups.
     */
    protected Hashtable getParameters() {
        return rptEngine.getReportEngineEnv().getParameters();
    }

    protected JRawDataQuery getShareRawDataQuery(IDataContainer dc)
            throws JRScheduleException {
        return rptEngine.getShareRawDataQuery(dc);
    }

    JetUUniverse getUniverse() {
        return rptEngine.getReportEngineEnv().getUniverse();
    }

    private FormulaQueue getFormulaQueue(IDataContainer dc) {
        return rptEngine.getFormulaQueue(dc);
    }

    JRptSetEngine getRptSetEngine() {
        return rptEngine.getRptSetEngine();
    }

    private Hashtable getBranchToFilter(IDataContainer container, int queryType, ContainerInfo ci)
            throws JRScheduleException {
        return rptEngine.getBranchToFilter(container, queryType, ci);
    }

    JetRptReport getRptReport() {
        return rptEngine.getReport();
    }

    /**
     * Controls whether getDataResultInfo waits for preprocess and whether the wait and notify
     * calls run.
     */
    boolean isSingleThread() {
        return rptEngine.getReportEngineEnv().isSingleThread();
    }

    Vector getListeners() {
        return rptEngine.getListeners();
    }

    boolean isDbBufferFast() {
        return rptEngine.isDbBufferFast();
    }
    
    /**
     * The SQL column descriptor getSortInfo needs for each sort column; null makes getSortInfo
     * throw CannotFindEntity.
     */
    private DbColDesc getSQLType(ContainerInfo container, String name) {
        return rptEngine.getSQLType(container, name);
    }

    ContainerInfo getContainerInfo(String containerName) {
        return rptEngine.getContainerInfo(containerName);
    }

    /**
     * Asks GTManager for the index of the query that produced the given tree in this container. A
     * DSException is wrapped as 225001 with the container name.
     */
    public int getQueryIndex(IDataContainer dc, Group tree)
            throws JRScheduleException, JRStopEngineException {
        String containerName = dc.getInstName();
        int queryId = -1;
        try {
            queryId = gtManager.getQueryIndex(containerName, tree, queryManager);
        } catch (DSException ex) {
            throw new JRScheduleException(
                    225001,
                    new String[] { " DataContainer [" + containerName + "]" },
                    ex);
        }
        return queryId;
    }

    /**
     * Unlike the overload above, this passes GTManager's exceptions through unwrapped.
     */
    public int getQueryIndex(IDataContainer dc, int queryId)
            throws JRScheduleException, JRStopEngineException {
        String containerName = dc.getInstName();
        return gtManager.getQueryIndex(containerName, queryId);
    }

    /**
     * Returns the query id getDataResultInfo last recorded for the container. Each failure gives a
     * distinct exception: 225004 when the container is unknown, 225012 when it cannot get queries,
     * and 225012 with the stored failure as cause when the id is -1.
     */
    public synchronized int getCurrQueryId(IDataContainer dc)
            throws JRScheduleException, JRStopEngineException {
        int qid = -1;
        String containerName = dc.getInstName();
        ContainerInfo containerInfo = getContainerInfo(containerName);
        if (containerInfo != null) {
            if (containerInfo.canGetQuery()) {
                qid = containerInfo.getCurrQId();
                if (qid == -1) {
                    JRScheduleException ex = null;
                    if (htExceptions != null) {
                        ex = (JRScheduleException) htExceptions
                                .get(containerName);
                    }
                    throw new JRScheduleException(225012,
                            new Object[] {
                                    containerName,
                                    " The query maybe has not been built, yet. Or the query has been deleted." },
                            ex);
                }
            } else {
                throw new JRScheduleException(225012, new String[] {
                        containerName,
                        " canGetQuery is false. Please layout group to check the schedule logic. " },
                        null);
            }
        } else {
            throw new JRScheduleException(225004, new String[] { containerName },
                    null);
        }
        return qid;
    }

    /**
     * Fetches a result directly by query index from GTManager, without moving the cursor, and
     * attaches the same display resources as the main getDataResultInfo. The deny list is added
     * only when container info exists.
     */
    public DataResultInfoImpl getDataResultInfo(IDataContainer dc, int queryIndex)
            throws JRScheduleException, JRStopEngineException {
        DataResultInfoImpl dataResultInfo = null;
        String containerName = dc.getInstName();
        try {
            dataResultInfo = gtManager.getDataResultInfo(containerName, queryIndex, queryManager);
        } catch (DSException ex) {
            throw new JRScheduleException(
                    225001,
                    new String[] { " DataContainer [" + containerName + "]" },
                    ex);
        }
        DCResourceInfoImpl resInfo = new DCResourceInfoImpl(); 
        resInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dc, getUniverse()));                
        ContainerInfo ci=getContainerInfo(containerName);
        if(ci!=null){
            resInfo.setDenyList(ci.getDenyList());   
        }
        dataResultInfo.setDCResourceInfo(resInfo);
        return dataResultInfo;
    }

    /**
     * These list queries require a GTManager; they do not check for null.
     */
    public List getComponentQueryIds(IDataContainer dc) {
        String containerName = dc.getInstName();
        return gtManager.getComponentQueryIds(containerName);
    }

    public List getDataQueryIds(IDataContainer dc) {
        String containerName = dc.getInstName();
        return gtManager.getDataQueryIds(containerName);
    }

    public boolean isApplyBrowserFilter(IDataContainer dc) {
        return rptEngine.isApplyBrowserFilter(dc);
    }

    /**
     * Hands GTManager's working table over through submitGTWorkingTable; without a GTManager
     * nothing happens.
     */
    public void submit() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " submit() begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis()));
        }
        if (gtManager != null) {
            gtManager.submitGTWorkingTable();
        }
    }

    /**
     * Releases everything this accessor tracks, in order: GTManager's results, the runtime-info
     * and no-cache tables, the inheritance records, every root raw query, and finally the id
     * relations. A raw query that fails to close is logged and the loop moves on.
     */
    public void closeAllDataResults() {
        if (gtManager != null) {
            gtManager.closeAllDataResults(queryManager);
        }

        htRptQueryInfos.clear();
        vecNoCachedByPValue.removeAllElements();
        
        inheritIdManager.clear();

        IntVector firstIds = idManager.getAllFirstIds();
        if (firstIds != null) {
            int rid = -1;
            JQuery rawQuery = null;
            for (int i = 0; i < firstIds.size(); i++) {
                rid = firstIds.elementAt(i);
                try {
                    // Only ids that the QueryManager still knows are closed, so raw queries closed
                    // earlier are skipped.
                    rawQuery = queryManager.getQuery(rid);
                    if (rawQuery != null) {
	                    queryManager.closeQuery(rid);
	                    if (JRLog.isTrace(5)) {
	                        String name = name();
	                        JRLog
	                                .trace(5,
	                                        name
	                                                + "... Close local rQuery after close all componentQuerys/dataQuerys, rid = "
	                                                + rid);
	                    }
                    }
                } catch (DSException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,
                                " Close raw data query (id: " + rid
                                        + " ) error! ", ex);
                    }
                }
            }
        }
        idManager.clear();
    }

    /**
     * 
     * @param containerName
     *            - dc name
     * @param queryId
     *            - query id
     * @param firstRid
     *            - first raw query id
     * @return IntVector - the data query ids of the first raw query.
     */
    public IntVector closeDataBuffer(String containerName, int queryId, int firstRid) {
        // Closes one query's buffer through GTManager and drops that id and any id GTManager
        // reports as closed from the relation records. It returns the data query ids still
        // registered under firstRid, which the caller can use to decide whether the raw query is
        // still needed.
        if (JRLog.isTrace(5)) {
            String name = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, name + "\t" + "... closeDataBuffer begin at: "
                    + new Timestamp(time) + " , rptDataContainer =  "
                    + containerName + ", queryId = " + queryId
                    + ", with rid = " + firstRid);
        }
        int closedQId = -1;
        if (gtManager != null) {
            closedQId = gtManager.closeDataBuffer(containerName, queryId, queryManager);
        }
        if (queryId != -1) {
            idManager.removeQueryId(queryId);
        }
        if (closedQId != -1) {
            idManager.removeQueryId(closedQId);
        }
        IntVector dataQueryIds = idManager.getDataQueryIds(firstRid);
        htRptQueryInfos.remove(queryId);
        vecNoCachedByPValue.removeElement(queryId);
        return dataQueryIds;
    }

    /**
     * Any Exception from closing is logged rather than thrown, so clearing always reaches the
     * exception table when closing succeeds.
     */
    public void clearMem() {
        try {
            closeAllDataResults();
            if (htExceptions != null) {
                htExceptions.clear();
            }
        } catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
    }

    /**
     * close component query;
     * @param containerInstName
     * @throws JRScheduleException
     */
    public void closeComponentQuery(String containerInstName)
            throws JRScheduleException {
        // Closes the container's component queries, removes them from the inheritance records and
        // then closes root raw queries left without component queries.
        String inheritCName = containerInstName;
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " closeComponentQuery(" + inheritCName
                    + ") begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis()));
        }
        //close specify Component query for current data container.
        List compQIds = gtManager.closeCompQuery(inheritCName, queryManager);
        inheritIdManager.removeCompQuerys(containerInstName, compQIds);
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " close component query ids: " + compQIds);
        }  
        closeLocalRQuerysBasedQueryIds(compQIds); 
    }
  
    /**
     * close data query
     * @param containerInstName
     * @throws JRScheduleException
     */
    public void closeDataQuery(String containerInstName) throws JRScheduleException {
        // Queries of containers that inherit from this one are closed first, depth first, before
        // this container's own data queries. Their ids are then removed from every id table.
        String inheritCName = containerInstName;
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " closeDataQuery(" + inheritCName
                    + ") begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis()));
        } 
        
        // close children data query of specified.
        closeInheritRelationQuerys(containerInstName);
        
        List dataQueryIds = gtManager.closeDataQuery(
                inheritCName, queryManager);
        inheritIdManager.removeDataQuerys(containerInstName,dataQueryIds);
        int dataQueryId = -1;
        for (int j = 0; j < dataQueryIds.size(); j++) {
            dataQueryId = ((Integer) dataQueryIds.get(j)).intValue();
            htRptQueryInfos.remove(dataQueryId);
            vecNoCachedByPValue.removeElement(dataQueryId);
            idManager.removeQueryId(dataQueryId);
        }   
    }
    
    /**
     * close the querys of the data containers which inherit from the specified one.
     * @param containerInstName
     */
    private void closeInheritRelationQuerys(String containerInstName) {
        // Recursion closes grandchildren before children, so each level's ids are removed while
        // its parent's records still exist. The IntVector ids are copied into a Vector for the
        // GTManager overloads that close chosen queries, and only the ids GTManager reports as
        // closed are removed from the inheritance records.
        ArrayList inheritCNameList = inheritIdManager
                .getInheritDcNames(containerInstName);
        String inheritCName;
        List dataQueryList=null;
        IntVector dataQueryVec=null;
        IntVector compQueryVec=null;
        if (inheritCNameList != null) {
            for (int i = 0; i < inheritCNameList.size(); i++) {
                inheritCName = (String) inheritCNameList.get(i);

                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, name()
                            + " closeAllInheritRelationQuerys(...) begin ... for parentDC: "
                            + containerInstName + ", inheritDCInstName: "
                            + inheritCName);
                }
                closeInheritRelationQuerys(inheritCName);
                //close specified inheritCName for current data container(parent).
                //dataQuery close
                dataQueryVec = inheritIdManager.getDataQuerys(containerInstName,
                        inheritCName);
                if (dataQueryVec != null && dataQueryVec.size() > 0) {
                    Vector vec=new Vector();
                    for (int j = 0; j < dataQueryVec.size(); j++) {
                        vec.addElement(dataQueryVec.elementAt(j));
                    }
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " closeAllInheritRelationQuerys(..) close inherit relationed dataQuery ---for dataContainer:"
                                + inheritCName
                                + ", qids = "
                                + vec);
                    }
                    
                    dataQueryList = gtManager.closeDataQuery(
                            inheritCName, vec, queryManager); 
                    inheritIdManager.removeDataQuerys(containerInstName,inheritCName, dataQueryList);
                }
                //compQuery close
                compQueryVec = inheritIdManager.getCompQuerys(containerInstName, inheritCName);
                if (compQueryVec != null && compQueryVec.size() > 0) {
                    Vector vec=new Vector();
                    for (int j = 0; j < compQueryVec.size(); j++) {
                        vec.addElement(compQueryVec.elementAt(j));
                    }
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " closeAllInheritRelationQuerys(..) close inherit relationed compQuery ---for dataContainer:"
                                + inheritCName
                                + ", qids = "
                                + vec);
                    }
                    
                    // The ids returned here are component query ids despite the variable's name,
                    // and they are removed as component queries.
                    dataQueryList = gtManager.closeCompQuery(
                            inheritCName, vec, queryManager);
                    inheritIdManager.removeCompQuerys(containerInstName, inheritCName, dataQueryList);
                }

                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, name()
                            + " closeAllInheritRelationQuerys(...) end. for parentDC: "
                            + containerInstName + ", inheritDCInstName: "
                            + inheritCName);
                }
            }
        }
    }

    /**
     * For every root raw query, removes the given component ids from its relations. A root left
     * with no component ids is unregistered and closed. Example: root 5 with components [7, 8] and
     * input [7] keeps 5 open; input [7, 8] closes 5. Null or empty input does nothing.
     */
    private void closeLocalRQuerysBasedQueryIds(List compQIds) {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " closeLocalRQuerysBasedQueryIds("
                    + compQIds + ") begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis()));
        }
        if (compQIds == null || compQIds.isEmpty()) {
            return;
        }

        // remove compIds by querys
        IntVector compIds = new IntVector(compQIds.size());
        for (int i = 0; i < compQIds.size(); i++) {
            compIds.addElement(((Integer) compQIds.get(i)).intValue());
        }

        IntVector firstIds = idManager.getAllFirstIds();
        IntVector compnentQueryIds = null;
        int compQueryId, firstQId;
        JQuery rootRawQuery = null;
        for (int i = 0; firstIds != null && i < firstIds.size(); ++i) {
            firstQId = firstIds.elementAt(i);
            compnentQueryIds = idManager.getCompnentQueryIds(firstQId);
            for (int j = 0; compnentQueryIds != null && j < compnentQueryIds.size(); ++j) {
                compQueryId = compnentQueryIds.elementAt(j);
                if (compIds.contains(compQueryId)) {
                    idManager.removeQueryId(compQueryId);
                }
            }
            // Read again after the removals, so the emptiness test sees the updated relations.
            compnentQueryIds = idManager.getCompnentQueryIds(firstQId);
            if (compnentQueryIds == null || compnentQueryIds.isEmpty()) {
                 idManager.removeQueryId(firstQId);
                try {
                    rootRawQuery = queryManager.getQuery(firstQId);
                    if (rootRawQuery != null) {
	                    queryManager.closeQuery(firstQId);
	                    if (JRLog.isTrace(5)) {
	                        String name = name();
	                        JRLog.trace(5, name
	                                + "... Close rQuery after close compQuerys: "
	                                + compQIds + ", rid = " + firstQId);
	                    }
                    }
                } catch (DSException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "Close raw data query (id: " + firstQId + " ) error! ", ex);
                    }
                }
            }
        }
    }

    /**
     * The id is removed from the relation records even when the QueryManager no longer has the
     * query. Close errors are logged, not thrown.
     */
    public void closeLocalRQueryByRawId(int rqId) {
        try {
            JRawDataQuery rawQuery = (JRawDataQuery) queryManager.getQuery(rqId);
            if (rawQuery != null) {
                queryManager.closeQuery(rqId);
                if (JRLog.isTrace(5)) {
                    String name = name();
                    JRLog.trace(5, name
                            + "... Close rQuery, rid = " + rqId);
                }
            }
            idManager.removeQueryId(rqId);
        } catch (DSException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Close raw data query (id: "
                        + rqId + " ) error! ", ex);
            }
        }
    }

    public List getCurQueryIds(IDataContainer dc) {
        String containerName = dc.getInstName();
        return gtManager.getDataQueryIds(containerName);
    }

    /**
     * Builds the trace prefix, for example "GTAccessor of R " for an engine named R, or
     * "GTAccessor  " when the engine or its name is missing or empty.
     */
    String name() {
        String name = "";
        if (rptEngine != null) {
            name = rptEngine.name();
        }
        if (name != null && name.length() > 0) {
            name = "of " + name;
        }
        return "GTAccessor " + name + " ";
    }

    /**
     * Cancels, rather than closes, GTManager's queries and every registered root raw query. The id
     * records are kept, so a later closeAllDataResults can still close them. Cancel errors are
     * logged per raw query.
     */
    public void stopRunning() {
        if (gtManager != null) {
            gtManager.stopRunning(queryManager);
        }
        IntVector firstIds = idManager.getAllFirstIds();
        int rid = -1;
        int size = firstIds == null ? 0 : firstIds.size();
        for (int i = 0; i < size; i++) { 
            rid = firstIds.elementAt(i);

            try {
                queryManager.cancelQuery(rid);
                if (JRLog.isTrace(5)) {
                    String name = name();
                    JRLog
                            .trace(5,
                                    name
                                            + "... stop local rQuery after stop all componentQuerys/dataQuerys, rid = "
                                            + rid);
                }
            } catch (DSException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2,
                            " stop raw data query (id: " + rid + " ) error! ",
                            ex);
                }
            }
        }
    }

    /**
     * build common group filter
     */
    private void buildCommGroup(ContainerInfo containerInfo, JSubLinkContainer containerLink)
            throws ConditionException, JRScheduleException {
        // Stores the container's sublink filter under TYPE_CONTAINER_FILTER_SUBLINK for the three
        // dataset cases. Non-HDS containers get an expression, ANDed with the inherited root's
        // filter when that is a boolean expression. HDS cross tabs with real data inheritance get
        // the expression alone. Other HDS containers get a branch-to-filter table merged with the
        // root's.
        if (containerInfo != null) {
            IDataContainer dataContainer = containerInfo.getContainer();
            String containerName = dataContainer.getInstName();
            if (containerLink != null) {
                containerLink.setDataSet(ReportTools
                        .getDataSet((JetRptObject) dataContainer));
            }
            ContainerInfo inheritContainerInfo = null;

            // The inherited root container's info supplies the filter that is combined with this
            // container's own. It stays null when the container does not inherit real data or no
            // root is found.
            if (ReportTools.isRealDataInherit(dataContainer)) {
                IDataContainer crossTabRootContainer = rptEngine
                        .getGroupRootContainer(dataContainer);
                if (crossTabRootContainer != null) {
                    inheritContainerInfo = getContainerInfo(crossTabRootContainer
                            .getInstName());
                }
            }
            if (containerInfo.getDataSetType() != ContainerInfo.DATASET_HDS) {

                IExpression exprAdd = ReportTools.getIExpression(
                        dataContainer, containerLink, getSubLinkProcessor(),
                        getUniverse());
                int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
                IExpression exprCurr = null;
                if (inheritContainerInfo != null) {
                    exprCurr = (IExpression) inheritContainerInfo
                            .getFilterInfo(type);
                }
                if (exprCurr instanceof IBooleanExpression) {
                    exprAdd = ReportTools.getAndExpression(exprAdd,
                            (IBooleanExpression) exprCurr);
                }
                containerInfo.setFilterInfo(type, exprAdd);
                if (JRLog.isTrace(5)) {
                    JRLog
                            .trace(
                                    5,
                                    name()
                                            + ", Get record level filter(TYPE_CONTAINER_FILTER_SUBLINK) for dataContainer ["
                                            + containerName + "] : " + exprAdd);
                }

            } else {
                if (dataContainer instanceof JetRptCTCrossTab
                        && ReportTools.isRealDataInherit(dataContainer)) {

                    IExpression exprAdd = ReportTools.getIExpression(
                            dataContainer, containerLink,
                            getSubLinkProcessor(), getUniverse());
                    int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
                    containerInfo.setFilterInfo(type, exprAdd);
                    if (JRLog.isTrace(5)) {
                        JRLog
                                .trace(
                                        5,
                                        name()
                                                + ", Get record level filter(TYPE_CONTAINER_FILTER_SUBLINK) for dataContainer ["
                                                + containerName + "] : "
                                                + exprAdd);
                    }
                } else {
                    Hashtable subLinkFilterCmn = new Hashtable();
                    int type = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK;
                    try {
                        ReportTools.getBranchToFilter(dataContainer
                                .getInstName(), containerInfo.getFldToBranch(),
                                containerInfo.getFmlToBranch(), containerLink,
                                subLinkFilterCmn, getParameters(),
                                getUniverse());
                    } catch (InvalidParameterException ex) {
                        // A bad parameter while building branch filters is rethrown as a
                        // JRScheduleException.
                        throw new JRScheduleException(ex);
                    }
                    Hashtable filterForBL = null;
                    if (inheritContainerInfo != null) {
                        filterForBL = (Hashtable) inheritContainerInfo
                                .getFilterInfo(type);
                    }

                    Hashtable motherFilter = ReportTools.mergeBranchToFilter(
                            subLinkFilterCmn, filterForBL);
                    containerInfo.setFilterInfo(type, motherFilter);
                    if (JRLog.isTrace(5)) {
                        JRLog
                                .trace(
                                        5,
                                        name()
                                                + ", Get record level filter(TYPE_CONTAINER_FILTER_SUBLINK):  for dataContainer ["
                                                + containerName
                                                + "] : "
                                                + motherFilter);
                    }
                }
            }
        }
    }

    /**
     * Group query ids and their original base ids created by getCommGroupTree.
     * closeAllQuerysNonReUsedForCommGT closes them and resets both fields to null.
     */
    IntVector vecGId_commGT = null, vecCId_commGT = null;

    /**
     * Builds and runs a fresh common group query for the container at the given index on every
     * call, with the same stop, readiness and exception handling as getDataResultInfo. It does not
     * use GTManager's cursor and does not record ids on ContainerInfo.
     */
    public synchronized Group getCommGroupTree(IDataContainer dc, int index)
            throws JRScheduleException, JRStopEngineException {
        Group tree = null;
        String containerName = dc.getInstName();
        JQuery query = null;
        int qid = -1;
        JRScheduleException scheduleException = null;
        ContainerInfo containerInfo = this.getContainerInfo(containerName);
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getCommGroupTree(" + containerName
                    + ") begin at:"
                    + new java.sql.Timestamp(System.currentTimeMillis()));
        }
        try {
            if (rptEngine.isStopping()) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, name()
                            + " STOP In GTAccessor.getGroupTree().");
                }
                throw new JRStopEngineException(225026,
                        new String[] { "engine is stopped when getting common group  tree." },
                        null);
            }
            if (!containerInfo.canGetQuery()) {
                throw new JRScheduleException(225012, new String[] {
                        containerName,
                        " canGetQuery is false. "
                                + "Please rpt set engine to check the schedule logic." },
                        null);
            }
            query = null;

            long timeTraceBegin;
            JQuery[] querys = null;
            if (queryBuilder == null) {
                queryBuilder = new QueryBuilder(this);
            }

            // The last element of the returned array is treated as a JGroupQuery, and its original
            // base id is recorded next to its own id so both can be closed later.
            querys = queryBuilder.buildCommGroup(dc, containerInfo, index);
            query = querys[querys.length-1];
            timeTraceBegin = 0;
            long timeTraceEnd = 0;
            if (query != null) { // 需要创建新的query以及result
                if (JRLog.isTrace(4)) {
                    timeTraceBegin = System.currentTimeMillis();
                }
                qid = query.getQueryId();

                if (querys != null) {
                    queryManager.prepareQuery(querys);
                    if (vecGId_commGT == null) {
                        vecGId_commGT = new IntVector();
                    }
                    if (vecCId_commGT == null) {
                        vecCId_commGT = new IntVector();
                    }
                    vecGId_commGT.addElement(qid);
                    vecCId_commGT
                            .addElement(((JGroupQuery) query).getOriginalBaseId());
                }
                if (JRLog.isTrace(4)) {
                    timeTraceEnd = System.currentTimeMillis();
                    String name = name();
                    JRLog.trace(4, 5225013, new Object[] { name,
                            containerName, new Integer(qid),
                            new Long((timeTraceEnd - timeTraceBegin)).toString() });
                }
                if (querys != null && JRLog.isTrace(5)) {
                    ContainerInfo.printQuery(querys[0]);
                    ContainerInfo.printQuery(querys[1]);
                }
                if (JRLog.isTrace(4)) {
                    timeTraceBegin = System.currentTimeMillis();
                }
                tree = queryManager.getResult(qid);
                if (JRLog.isTrace(4)) {
                    timeTraceEnd = System.currentTimeMillis();
                    String name = name();
                    JRLog.trace(4, 5225022, new Object[] { name,
                            containerName, new Integer(qid),
                            new Long((timeTraceEnd - timeTraceBegin)).toString() });
                }

            }
        } catch (Throwable t) {
            if (t instanceof JRStopEngineException) {
                throw (JRStopEngineException) t;
            } else if (t instanceof JRScheduleException) {
                scheduleException = (JRScheduleException) t;
            } else {
                boolean ignore = false;
                if (t instanceof DSException) {
                    ignore = ((DSException) t).getPartMessKey() == 4081;
                    if (ignore) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, t);
                        }
                        t = null;
                    }
                }
                if (t != null) {
                    scheduleException = new JRScheduleException(225023,
                            new String[] { containerName }, t);
                }
            }
        } finally {
            // Unlike getDataResultInfo, failures here are not stored in htExceptions.
            if (scheduleException != null) {
                throw scheduleException;
            }
            if (!isSingleThread()) {
                synchronized (this) {
                    this.notifyAll();
                }
            }
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getGroupTreeInfo(" + containerName
                    + "): queryId = " + qid + ", group = " + tree);
        }
        return tree;
    }

    /**
     * Closes every query recorded by getCommGroupTree, group queries first and then their base
     * ids, skipping ids the QueryManager no longer has. Errors are logged per id and both lists
     * are discarded afterwards.
     */
    public void closeAllQuerysNonReUsedForCommGT() {
        if (vecGId_commGT != null) {            
            int queryId = -1;
            for (int i = 0; i < vecGId_commGT.size(); ++i) {
                //groupQueryId 可能只是一个query
                queryId = vecGId_commGT.elementAt(i);
                try {
                    if (queryManager.getQuery(queryId) != null) {
                        if (JRLog.isTrace(5)) {
                            JRLog
                                    .trace(
                                            5,
                                            name()
                                                    + " closeAllQuerysNonReUsedForCommGT(..)    groupQueryId:"
                                                    + queryId);
                        }
                        queryManager.closeQuery(queryId);
                    }
                } catch (DSException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
            vecGId_commGT.removeAllElements();
            vecGId_commGT = null;
        }

        if (vecCId_commGT != null) {
            int queryId = -1;
            for (int i = 0; i < vecCId_commGT.size(); ++i) {
                queryId = vecCId_commGT.elementAt(i);
                try {
                    if (queryManager.getQuery(queryId) != null ) {
                        if (JRLog.isTrace(5)) {
                            JRLog
                                    .trace(
                                            5,
                                            name()
                                                    + " GTAccessor.closeAllQuerysNonReUsedForCommGT(..)    compQuery:"
                                                    + queryId);
                        }
                        queryManager.closeQuery(queryId);
                    }  
                } catch (DSException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
            vecCId_commGT.removeAllElements();
            vecCId_commGT = null;
        }
    }

    /**
     * Passes straight to the engine, which builds the Java formula for the container and query
     * info.
     */
    public JavaFormula buildJavaFormulaContainer(IDataContainer dataContainer,
            ContainerInfo containerInfo, QueryInfo queryInfo)
            throws JRScheduleException {
        return rptEngine.buildJavaFormulaContainer(dataContainer, containerInfo,
                queryInfo);
    }

    // < interface IQueryIDFetcher implements...> begin
    @Override
    public int[] getComponentQueryIDs(String dcInstName) {
        // Each Integer in GTManager's list becomes one element of the returned array, in the same
        // order.
        List compQIds = gtManager.getComponentQueryIds(dcInstName);
        int[] rQueryIds = new int[compQIds.size()];
        for (int i = 0; i < rQueryIds.length; i++) {
            rQueryIds[i] = ((Integer) compQIds.get(i)).intValue();
        }
        return rQueryIds;
    }

    /**
     * Same conversion as above, over the container's data query ids.
     */
    @Override
    public int[] getGroupQueryIDs(String dcInstName) {
        List groupQIds = gtManager.getDataQueryIds(dcInstName);
        int[] rQueryIds = new int[groupQIds.size()];
        for (int i = 0; i < rQueryIds.length; i++) {
            rQueryIds[i] = ((Integer) groupQIds.get(i)).intValue();
        }
        return rQueryIds;
    }

    // < interface IQueryIDFetcher implements...> end

    public JQuery getDataQuery(IDataContainer dc, int queryIndex)
            throws JRScheduleException, JRStopEngineException {
        // Looks up a data query by index through GTManager and wraps a DSException as 225001.
        JQuery query = null;
        String containerName = dc.getInstName();
        try {
            query = gtManager.getDataQuery(containerName, queryIndex, queryManager);
        } catch (DSException ex) {
            throw new JRScheduleException(
                    225001,
                    new String[] { " DataContainer [" + containerName + "]" },
                    ex);
        }

        return query;
    }

    public LayoutInfo getDataQueryLayoutInfo(IDataContainer dc,
            int queryIndex) throws JRScheduleException, JRStopEngineException {
        String containerName = dc.getInstName();
        return gtManager.getDataQueryLayoutInfo(containerName, queryIndex);
    }

    /**
     * Snapshots each container's GTManager cursor index and status into a fresh table keyed by
     * container name. restoreGTManager takes such a snapshot back. Without a GTManager the table
     * is empty.
     */
    public Hashtable getContainerGTManagerInfos() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getContainerGTManagerInfos() begin...");
        }

        Hashtable containerNameToGTManagerInfo = new Hashtable();
        if (gtManager != null) {
            HashMap hashIndexFlag = gtManager.getAllCursorIndexs();

            Object[] arrContainerName = hashIndexFlag.keySet().toArray(
                    new String[0]);
            String containerName = null;
            Integer index = null;
            for (int i = 0; i < arrContainerName.length; i++) {
                containerName = (String) arrContainerName[i];
                index = (Integer) hashIndexFlag.get(containerName);
                ContainerGTManagerInfo containerGTManagerInfo = 
                        new ContainerGTManagerInfo();
                containerGTManagerInfo.setGTManagerCursor(index);
                containerGTManagerInfo.setGTManagerFlag(gtManager.getStatus(containerName));
                containerNameToGTManagerInfo
                        .put(containerName, containerGTManagerInfo);

                if (JRLog.isTrace(5)) {
                    JRLog
                            .trace(
                                    5,
                                    name()
                                            + " ***getContainerGTManagerInfos()  the Data Container: "
                                            + containerName
                                            + " , index = "
                                            + containerGTManagerInfo
                                                    .getGTManagerCursor()
                                            + " , flag = "
                                            + containerGTManagerInfo
                                                    .getGTManagerStatus());
                }
            }
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " getContainerGTManagerInfos() end.");
        }
        return containerNameToGTManagerInfo;
    }

    /**
     * Rewinds each container that GTManager has a cursor for to the cursor index saved in an
     * earlier snapshot, or to 0 when the snapshot lacks the container. Results from that index to
     * the end of type 0 get their group-tree cursor reset. Example: saved cursor 2 with five data
     * queries resets results 2, 3 and 4, then sets cursor 2 with status 1.
     */
    public void restoreGTManager(Hashtable containerNameToGTManagerInfo_Old)
            throws JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name()
                    + " setGTManagerInfos() begin... the old containerGTManagerInfos like: ");
        }

        // The fresh snapshot is used only for its container names; its cursor values are replaced
        // by the old ones.
        Hashtable containerNameToGTManagerInfo_New = getContainerGTManagerInfos();
        if (JRLog.isTrace(5)) {
            JRLog
                    .trace(
                            5,
                            name()
                                    + " setGTManagerInfos() ...after restore, the current containerGTManagerInfos like: ");
        }

        if (gtManager != null) {
            int index = -1;
            int flag = -1;
            Enumeration enumContainerName_New = containerNameToGTManagerInfo_New
                    .keys();
            String containerName = null;
            while (enumContainerName_New.hasMoreElements()) {
                containerName = (String) enumContainerName_New.nextElement();

                try {
                    if (containerNameToGTManagerInfo_Old
                            .containsKey( containerName )) {
                        index = ((ContainerGTManagerInfo) 
                        containerNameToGTManagerInfo_Old
                        .get( containerName )).getGTManagerCursor();
                    }else{
                        index = 0;
                    }                    
                    // Status 1 is the value getDataResultInfo takes as its reuse path, so later
                    // calls step through the existing results from the restored index.
                    flag = 1;
                    int queryTotal = gtManager.getDataQueryIds(
                            containerName).size();
                    IDataResultInfo dataResultInfo = null;
                    for( int queryIndex2 = index; queryIndex2 < queryTotal; queryIndex2++ ){
                        dataResultInfo = gtManager
                                .getDataResultInfo(containerName, queryIndex2,
                                        queryManager);
                        if ( dataResultInfo.getDataResultType() == 0 ){
                            dataResultInfo.getGroupTree().resetCursor();
                        }
                    }
                    gtManager.setCursorFlag(containerName, index, flag);

                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " ***setGTManagerInfos()  the Data Container: "
                                + containerName + " , index = " + index
                                + " , flag = " + flag);
                    }

                } catch (DSException ex) {
                    throw new JRScheduleException(225001,
                            new String[] { " DataContainer [" + containerName
                                    + "]" }, ex);
                }
            }
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " setGTManagerInfos() end. ");
        }
    }

    /**
     * Records that an inheriting container's component and data queries hang off a parent
     * container and root raw query. closeInheritRelationQuerys reads these records.
     */
    protected void registerInheritIdRelation(String inheritedContainerInstName, String inheritContainerInstName,
            int firstRId, int inheritCompQueryId, int inheritDataQueryId){
        inheritIdManager.registerInheritIdRelation(inheritedContainerInstName, inheritContainerInstName, firstRId, inheritCompQueryId, inheritDataQueryId);
    }

    /**
     * Records a component query id for an inherited container under its root raw query id, using
     * the single-container form of the inheritance record.
     */
    protected void collectInheritIdRelation(String inheritedContainerInstName,
            int firstRId, int compQueryId){
        inheritIdManager.collectInheritIdRelation(inheritedContainerInstName, firstRId, compQueryId);
    }
}
