/*
 * Serves as the data engine front end over one shared QueryManager, which holds queries by id,
 * their tasks, the per-group StateLock lockers, and the worker threads. Factory methods build
 * query objects bound to that manager. Before a result is read, checkQuery locks the query and its
 * base chain, fills USERNAME constants, and ANDs in a business-view security filter. The result
 * methods then get or create the matching task, execute it, and cast its result to the type the
 * caller expects. Realtime and incremental group queries use a shared locker: readers take and
 * later release a consume or value-list lock, and reExecuteQuery or incrementalExecuteQuery report
 * produced or an error.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;

import jet.JRProductConstants;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.DataEngineInfo;
import jet.va.vctData.VCTCubeViewResult;

/**
 * Holds only the engine option and the query manager. Each query and task is looked up by id
 * through queryManager, so instances of this class carry no per-query state of their own.
 */
public class DataEngineImpl implements JDataEngine {

    /** 模块名 */
    static private String moduleName = "DataEngine";
    /** 日志 */
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Returned by getOption. checkQuery copies its JDBC drivers config into the option of each raw
     * data query it locks.
     */
    private DataEngineOption option;
    /**
     * The manager every method delegates to for query lookup by id, task get-or-create, lockers,
     * cancellation and thread lists; created once in the constructor and never replaced.
     */
    private final QueryManager queryManager;

    public DataEngineImpl(DataEngineOption option, DataServiceConfig dataServiceConfig) {
        this.option = option;
        // The manager is built from the same option the engine returns, then given the data
        // service config before any query is created against it.
        this.queryManager = new QueryManager(option);
        this.queryManager.setDataServiceConfig(dataServiceConfig);
    }

    @Override
    public JDataSourceQuery createDataSourceQuery(int queryId) throws DSException {
        try {
            log.indent(moduleName);
            // Each factory hands the shared manager and the caller's id to the new query
            // unchanged; the indent/deIndent pair nests any logging done during construction.
            return new DataSourceQuery(this.queryManager, queryId);
        } finally {
            log.deIndent(moduleName);
        }
    }
    @Override
    public JIterativeQuery createIterativeQuery(int queryId) throws DSException {
        try {
            log.indent(moduleName);
            return new IterativeQuery(this.queryManager, queryId);
        } finally {
            log.deIndent(moduleName);
        }
    }
    @Override
    public JComponentFilterQuery createComponentFilterQuery(int queryId) throws DSException {
        // Built without the indent/deIndent bracket used by most other factories, so construction
        // logging is not nested.
        return new ComponentFilterQuery(this.queryManager, queryId);
    }
    @Override
    public HDSRawDataQuery createHDSRawDataQuery(int queryId) throws DSException {
        return new HDSRawDataQuery(this.queryManager, queryId);
    }

    @Override
    public JHDSQuery createHDSQuery(int queryId) throws DSException {
        try {
            log.indent(moduleName);
            return new HDSQuery(this.queryManager, queryId);
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public JGroupQuery createGroupQuery(int queryId) throws DSException {
        try {
            log.indent(moduleName);
            return new GroupQuery(this.queryManager, queryId);
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public JCubeQuery createCubeQuery(int queryId) throws DSException {
        return new CubeQuery(this.queryManager, queryId);
    }

    @Override
    public void setGTReuse(int queryId, boolean reUse) throws DSException {
        // Looking the task up with getOrCreateTask lets the reuse flag be set before the query has
        // ever been executed.
        JQuery query = this.queryManager.getQuery(queryId);
        if (query == null) {
            throw new DSException(
                    1143,
                    new Object[]{new Integer(queryId)});
        }

        // Only group queries and the concrete HDSQuery class accept the flag. A missing id and
        // every other query type both end in DSException 1143 carrying the id.
        if (query instanceof JGroupQuery) {
            GroupQueryTask task = this.queryManager.getOrCreateTask((JGroupQuery) query);
            task.setGTReuse(reUse);
        } else if (query instanceof HDSQuery) {
            HDSQueryTask task = this.queryManager.getOrCreateTask((HDSQuery) query);
            task.setGTReuse(reUse);
        } else {
            throw new DSException(1143, new Object[]{new Integer(queryId)});
        }
    }

    /**
     * Walks every constant in the filter expression. Only special-field constants named USERNAME
     * (any case) get a value, taken from specialFields.getUserName().get(), and other special
     * fields are left as they are. A null expression or a null constant array is a no-op, and a
     * ConditionException from setValue is rethrown as DSException code 0.
     */
    private void applySpecialFields(IExpression expression, SpecialFields specialFields)
            throws DSException
    {
        if(expression == null) {return;}
        IConstant[] aIConstants = ExpressionToolKit.getAllConstants(expression);
        if(aIConstants == null) {return;}
        for (int i = 0; i < aIConstants.length; i++) {
            IConstant ic = aIConstants[i];
            if(ic.isSpecialField()) {
                try {
                    if(ic.getName().equalsIgnoreCase("USERNAME")) {
                        ic.setValue(specialFields.getUserName().get());
                    }
                } catch (ConditionException ex) {
                    throw new DSException(0, ex);
                }
            }
        }
    }

    @Override
    public void prepareQuery(JQuery[] queryArr) throws DSException, JRStopEngineException {
    }

    /*
     * 检查查询(及其基础查询)并锁定,使其不可再修改
     */
    private void checkQuery(JQuery query) throws DSException,
            JRStopEngineException {
        // A null query is accepted and ignored, so callers can pass the result of getQuery
        // straight in and handle the null case afterwards.
        if (query == null) {
            return;
        }

        if (query.canBeChange() == false) {
            return;
        }

        synchronized (query) {
            if (query.canBeChange() == false) {
                return;
            }

            // The base query is checked recursively before this one is touched, so a chain gets
            // locked from its root outward, and each level takes its own query's monitor.
            JQuery baseQuery = query.getBaseQuery();
            boolean changeBaseQuery = baseQuery != null;

            if (changeBaseQuery == true) {
                checkQuery(baseQuery);
            }

            try {
                // With debug logging on, the query type and id are logged and the query is dumped
                // while it is still changeable.
                if (this.log.isDebugEnabled()) {
                    String id = String.valueOf(query.getQueryId());
                    this.log.externalDebug(1001,
                            new Object[]{query.getQueryType(), id});
                    query.dump();
                }

                // For raw data queries, special fields are filled in the existing filters before
                // the security filter is merged. Constants inside the security filter are
                // therefore not filled by this call.
                if (query instanceof ARawDataQuery) {
                    ARawDataQuery rawQuery = (ARawDataQuery) query;
                    //填充特殊字段
                    applySpecialFields(rawQuery.getFilters(), rawQuery.getSpecialFields());

                    // Copies the engine-wide JDBC drivers config into the query's own option, so
                    // every raw query executes with the engine's driver settings.
                    rawQuery.getOption().setJdbcDriversConfig(this.option.getjdbcDriversConfig());
                    //Add for ACL
                    if (ReportEnv.productid != JRProductConstants.PRODUCTIDFORDESIGNER) { // 不是设计模式
                        // The security filter is skipped in the designer product. A null catalog
                        // or an unknown business view also leaves the filters unchanged.
                        UnifiedBusinessView uniBV = null;
                        JetUUniverse catalog = rawQuery.getCatalog();
                        if (catalog != null) {
                            uniBV = catalog.getBV(rawQuery.getDataSourceName(), rawQuery.getBvName());
                        }
                        if (uniBV != null) {
                            // The member security filter is derived from the query's security
                            // data, user id and dynamic security settings; a null result means
                            // nothing is added.
                            IExpression f = uniBV.getMemberSecurityEntry()
                                    .getSecurityFilter(
                                            rawQuery.getSecurityData(),
                                            rawQuery.getUserID(),
                                            rawQuery.getDynamicSecurity());
                            // The security filter is ANDed with the existing filters, or used
                            // alone if there are none. If building the AND expression throws, the
                            // check fails with a DSException.
                            if (f != null) {
                                IExpression ff = rawQuery.getFilters();
                                if (ff != null) {
                                    try {
                                        rawQuery.setFilters(ExpressionToolKit.buildAndExpression(ff, f));
                                    } catch (ConditionException ce) {
                                        throw new DSException(0, ce);
                                    }
                                } else {
                                    rawQuery.setFilters(f);
                                }
                            }
                        }
                    }

                }

                // Locking comes after every filter change and before check(), so the checked state
                // is the final one and no later caller can alter it.
                query.setCannotBeChange();
                query.check();

                if (query instanceof JGroupQuery) {
                    JGroupQuery groupQuery = (JGroupQuery) query;
                    // Realtime and incremental group queries get a locker keyed by their group
                    // query id. getResult, getValueList and the re-execution methods later fetch
                    // that locker from the manager.
                    if (groupQuery.isRealtimeQuery() || groupQuery.isIncrementalQuery()) {
                        this.queryManager.createLocker(groupQuery.getGroupQueryId());
                    }

                    // The group's own raw data query is checked after the group is locked, in
                    // addition to its base chain checked above.
                    if (groupQuery.getRawDataQuery() != null) {
                        checkQuery(groupQuery.getRawDataQuery());
                    }
                }
            } finally {
                this.log.deIndent(moduleName);
            }
        }
    }

    /**
     * Maps a query to its task by the first interface it implements, in the order raw data, group,
     * cross table, HDS, cube. Any other type fails the assertion when assertions are enabled and
     * otherwise yields null.
     */
    private AQueryTask getTaskForQuery(JQuery query) throws DSException {
        assert query != null : "query == null";
        if (query instanceof JRawDataQuery) {
            return this.queryManager.getOrCreateTask((JRawDataQuery) query);
        } else if (query instanceof JGroupQuery) {
            return this.queryManager.getOrCreateTask((JGroupQuery) query);
        } else if (query instanceof JCrossTableQuery) {
            return this.queryManager.getOrCreateTask((JCrossTableQuery) query);
        } else if (query instanceof JHDSQuery) {
            return this.queryManager.getOrCreateTask((JHDSQuery) query);
        } else if (query instanceof JCubeQuery) {
            return this.queryManager.getOrCreateTask((JCubeQuery) query);
        }

        assert false : "unsupported query: " + query.getQueryType();
        return null;
    }

    @Override
    public Group getResult(int queryID) throws DSException,JRStopEngineException {
        // The lookup only admits group or HDS queries and throws DSException 1115 for anything
        // else, including a missing id. checkQuery then locks the query before it is dispatched to
        // the typed overload.
        JQuery query = getGroupOrHdsQuery(queryID);

        this.checkQuery(query);
        if (query instanceof JGroupQuery) {
            return getResult((JGroupQuery) query);
        } else if (query instanceof JHDSQuery) {
            return getResult((JHDSQuery) query);
        } else if (query instanceof JCrossTableQuery) {
            throw new IllegalArgumentException("JCrossTableQuery should use method getResult(JCrossTableQuery crossTableQuery)") ;
        }

        assert false : "error query:" + query;
        return null;
    }
    /**
     * Runs an aggregate query for its side effects and discards the result. For a realtime or
     * incremental group query, releaseResult is called right after getResult, which gives back the
     * consume lock that getResult took. A null query or any unlisted type raises
     * IllegalArgumentException.
     */
    public void execAggQuery(int queryID) throws DSException,JRStopEngineException {
       JQuery query  = this.queryManager.getQuery(queryID);
       this.checkQuery(query);
       if(query != null && query instanceof JGroupQuery) {
            getResult((JGroupQuery) query);
            if( ((JGroupQuery)query).isRealtimeQuery() ||  ((JGroupQuery)query).isIncrementalQuery()) {
                releaseResult(query.getQueryId());
            }
       } else if(query != null && query instanceof JHDSQuery) {
            getResult((JHDSQuery) query);
       } else if(query != null &&  query instanceof JCrossTableQuery) {
            getResult((JCrossTableQuery) query);
       } else if (query != null && query instanceof JCubeViewQuery) {
            getResult((JCubeViewQuery)query);
       } else {
           throw new IllegalArgumentException("Only AggQuery can use this method ");
       }
    }
    /**
     * Like getVCTCubeViewResult, a null query or any other type raises IllegalArgumentException,
     * because instanceof is false for null.
     */
    public CrosstabDataResult getCrossTableResult(int queryId) throws DSException, JRStopEngineException {
        JQuery query = this.queryManager.getQuery(queryId);
        this.checkQuery(query);
        if(query instanceof JCrossTableQuery) {
            return getResult((JCrossTableQuery)query);
         } else {
            throw new IllegalArgumentException("Only JCrossTableQuery can use this method ");
         }
    }

    public VCTCubeViewResult getVCTCubeViewResult(int queryId) throws DSException, JRStopEngineException {
        JQuery query = this.queryManager.getQuery(queryId);
        this.checkQuery(query);
        if(query instanceof JCubeViewQuery) {
            return getResult((JCubeViewQuery)query);
        } else {
            throw new IllegalArgumentException("Only JCubeViewQuery can use this method ");
        }
    }


    /**
     * Locks and checks the query through checkQuery, then locks it again locally if it is still
     * changeable, or only re-runs check(). The cube view task is fetched or created and executed,
     * and its result is cast to VCTCubeViewResult. The finally block logs the elapsed milliseconds
     * under code 1004 on success and on failure alike.
     */
    public VCTCubeViewResult getResult(JCubeViewQuery cubeViewQuery) throws DSException,JRStopEngineException {
        checkQuery(cubeViewQuery);
        long st = System.currentTimeMillis();
        try {
            log.indent(moduleName);
            if (cubeViewQuery == null)      throw new DSException(1092);

            if (cubeViewQuery.canBeChange()) {
                cubeViewQuery.dump();
                cubeViewQuery.setCannotBeChange();
                cubeViewQuery.check();
            }else {
                cubeViewQuery.check();
            }

            CubeViewQueryTask task = this.queryManager.getOrCreateTask(cubeViewQuery);
            task.execute();
            return (VCTCubeViewResult)task.getResult();
        } finally {
            String id = String.valueOf(cubeViewQuery.getQueryId());
            this.log.info(1004, new Object[] { "CrossTableQuery", id, String.valueOf(System.currentTimeMillis() - st) });
            log.deIndent(moduleName);
        }
    }
    /**
     * Same sequence as the cube view overload: checkQuery, a local lock-or-recheck, then get or
     * create the cross table task, execute it, and cast its result. The elapsed time is logged in
     * finally.
     */
    public CrosstabDataResult getResult(JCrossTableQuery crossTableQuery) throws DSException,JRStopEngineException {
        checkQuery(crossTableQuery);
        long st = System.currentTimeMillis();
        try {
            log.indent(moduleName);
            if (crossTableQuery == null) {
                throw new DSException(1092);
            }

            if (crossTableQuery.canBeChange()) {
                crossTableQuery.dump();
                crossTableQuery.setCannotBeChange();
                crossTableQuery.check();
            }else {
                crossTableQuery.check();
            }

            CrossTableQueryTask task = this.queryManager.getOrCreateTask(crossTableQuery);
            task.execute();
            return (CrosstabDataResult)task.getResult();
        } finally {
            String id = String.valueOf(crossTableQuery.getQueryId());
            this.log.info(1004, new Object[] { "CrossTableQuery", id, String.valueOf(System.currentTimeMillis() - st) });
            log.deIndent(moduleName);
        }
    }


    @Override
    public Group getResult(JGroupQuery groupQuery) throws DSException,JRStopEngineException {
        checkQuery(groupQuery);
        long st = System.currentTimeMillis();
        try {
            log.indent(moduleName);
            if (groupQuery == null)
                throw new DSException(1092);

            if (groupQuery.canBeChange()) {
                groupQuery.dump();
                groupQuery.setCannotBeChange();
                groupQuery.check();

                if (groupQuery.getRawDataQuery() == null) {
                }
            } else {
                groupQuery.check();
            }

            if(groupQuery.isRealtimeQuery() || groupQuery.isIncrementalQuery()) {
                // The locker is fetched by getGroupQueryId(). This assumes checkQuery has already
                // created it for realtime or incremental queries.
                this.queryManager.getLocker(groupQuery.getGroupQueryId()).trylock4consume();
            }

            if(this.log.isInfoEnabled()) {
                this.log.info("GroupQuery_info: " + groupQuery.logInfo());
            }

            GroupQueryTask task = this.queryManager.getOrCreateTask(groupQuery);
            task.execute();

            return (Group)task.getResult();
        } finally {
            String id = String.valueOf(groupQuery.getQueryId());
            this.log.info(1004, new Object[] { "GroupQuery", id, String.valueOf(System.currentTimeMillis() - st)});
            log.deIndent(moduleName);
        }
    }

    @Override
    public String getSqlStatement(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            JQuery query = queryManager.getQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTaskForQuery(query);
                return task.getFetchMessage().getSqlStatement();
            }
            throw new DSException(1091,
                    new Object[] {
                            query == null ? "cannot found query: " + queryId : query.getQueryType(), "get SqlStatement" });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public DbDate getFetchData(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            JQuery query = queryManager.getQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JHDSQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTaskForQuery(query);
                DbDate dbDate = new DbDate(DbValue.DATE_DESC);
                dbDate.set(task.getFetchMessage().getFetchDate());
                return dbDate;
            }
            throw new DSException(1091, new Object[] { query == null ? "null" : query.getQueryType(), "getFetchData" });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public DbTime getFetchTime(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            // The lookup goes through getGroupOrHdsQuery, so ids of any other query type,
            // including cube queries, end in DSException 1115 there before the type test below.
            JQuery query = getGroupOrHdsQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JHDSQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTaskForQuery(query);
                DbTime dbDate = new DbTime(DbValue.TIME_DESC);
                dbDate.set(task.getFetchMessage().getFetchTime());
                return dbDate;
            }
            throw new DSException(1091, new Object[] { query == null ? "null" : query.getQueryType(), "getFetchTime" });
        } finally {
            log.deIndent(moduleName);
        }
    }

    /**
     * Returns the query only if it is a group or HDS query. Otherwise it throws DSException 1115
     * with the class name (or "null") and the id.
     */
    private JQuery getGroupOrHdsQuery(int queryId) throws DSException {
        JQuery query = this.queryManager.getQuery(queryId);
        if ((query != null) && ((query instanceof JGroupQuery))) {
            return query;
        }
        if ((query != null) && ((query instanceof JHDSQuery))) {
            return query;
        }
        String queryClass = query == null ? "null" : query.getClass().getName();
        throw new DSException(1115, new String[] { queryClass, String.valueOf(queryId) });
    }

    /**
     * Finds the raw data task under a group query by taking the group task's direct dependency and
     * then descending through any further dependent tasks.
     */
    private RawDataQueryTask getRawDataTask(JGroupQuery gQuery) throws DSException {
        ADependentQueryTask gqt = (ADependentQueryTask) this.queryManager.getOrCreateTask(gQuery);
        AQueryTask dependTask = gqt.getDependTask();
        return unwrapRawDataTask(dependTask);
    }

    private RawDataQueryTask unwrapRawDataTask(AQueryTask task) {
        // Each ADependentQueryTask is replaced by the task it depends on until a RawDataQueryTask
        // is reached. Example: group task, then component filter task, then raw task takes two
        // steps.
        while (!(task instanceof RawDataQueryTask)) {
            if ((task instanceof ADependentQueryTask)) {
                ADependentQueryTask dependTask = (ADependentQueryTask) task;
                task = dependTask.getDependTask();
            } else {
                assert false : "unknow task: " + task.getClass().getName();
            }
        }

        return (RawDataQueryTask) task;
    }

    @Override
    public Group getResult(JHDSQuery query) throws DSException, JRStopEngineException {
        long st = System.currentTimeMillis();
        try {
            log.indent(moduleName);

            if (query == null) {
                throw new DSException(1103);
            }

            if (query.canBeChange()) {
                query.dump();
                query.setCannotBeChange();
                query.check();
            }

            AQueryTask task = (AQueryTask) this.queryManager.getOrCreateTask(query);
            task.execute();

            return (Group) task.getResult();
        } finally {
            String id = query == null ? "null" : String.valueOf(query.getQueryId());
            this.log.info(1004, new Object[] { "HDSQuery", id, String.valueOf(System.currentTimeMillis() - st) });
            log.deIndent(moduleName);
        }
    }

    @Override
    public void close() throws DSException {
        try {
            log.indent(moduleName);

            // Closing is delegated entirely to the manager, which owns every query and task
            // created through this engine.
            queryManager.close();
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public DataEngineOption getOption() throws DSException {
        return this.option;
    }

    @Override
    public JQuery getQuery(int queryID) throws DSException {
        return this.queryManager.getQuery(queryID);
    }

    public QueryManager getQueryManager() {
        return this.queryManager;
    }

    @Override
    public void cancel(CancelEvent event) throws DSException {
        // Forwards the event to the manager, which cancels every query it holds rather than a
        // single id.
        this.queryManager.cancelAllQuery(event);
    }

    @Override
    public String[] getUDSMappingNames(int queryId) throws DSException {
        try {
            log.indent(moduleName);
            JQuery query = this.queryManager.getQuery(queryId);
            if ((query == null) || (!(query instanceof JGroupQuery))) {
                throw new DSException(1091, new Object[] { String.valueOf(queryId) });
            }
            final JGroupQuery gQuery = (JGroupQuery) query;
            return getRawDataTask(gQuery).getQueryEngine().getUDSMappingNames();
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public long getIOTime(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(moduleName);

            JQuery query = getQuery(queryId);

            if ((query == null) || ((!(query instanceof JGroupQuery))
                    && (!(query instanceof JCubeQuery)) && (!(query instanceof JCrossTableQuery)))) {
                throw new DSException(1123, new Object[] { String.valueOf(query) });
            }

            AQueryTask task = getTaskForQuery(query);

            JRawDataQuery root = query.getRootQuery();
            int aggQId = root.getExtender().getAggQueryId();
            if (aggQId != queryId) {
                return 0;
            }
            return task.getFetchMessage().getTotalIoTime();

        }
        finally {
            log.deIndent(moduleName);
        }
    }
    @Override
    public ResultSet getResultSet(int rawDataQueryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            log.debug("get ResultSet rawDataQueryId:" + rawDataQueryId);
            JQuery rawDataQuery = this.queryManager.getQuery(rawDataQueryId);
            this.checkQuery(rawDataQuery);
            if ((rawDataQuery != null) && ((rawDataQuery instanceof JRawDataQuery))) {
                AQueryTask queryTask = this.queryManager
                        .getOrCreateTask((JRawDataQuery) rawDataQuery);
                // Synchronizing on the task makes concurrent callers for the same raw query
                // execute and read it one at a time.
                synchronized (queryTask) {
                    queryTask.execute();
                    IRelationData relation = (IRelationData) queryTask.getResult();
                    return new ResultSetAdapterRelationData(relation);
                }
            }
            String queryType = rawDataQuery == null ? "null" : rawDataQuery.getQueryType();
            throw new DSException(1131, new Object[] { queryType,
                    String.valueOf(rawDataQueryId) });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public IRelationData getRelation(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            log.debug("get Relation rawDataQueryId:" + queryId);
            JQuery query = this.queryManager.getQuery(queryId);
            this.checkQuery(query);

            IRelationData relation;
            if((query == null) || (!(query instanceof JRawDataQuery))) {
                if ((query != null) && ((query instanceof JComponentFilterQuery))) {
                    ComponentFilterQueryTask componentFilterQueryTask = this.queryManager.getOrCreateTask((JComponentFilterQuery)query);

                    if (componentFilterQueryTask == null) {
                        int aggQueryId0 = ((ComponentFilterQuery) query).getAggQueryId();
                        JQuery aggQuery = this.queryManager.getQuery(aggQueryId0);
                        // A group aggregate supplies its dependency's result. Any other aggregate
                        // query is cast to a cross table query and supplies its dependency's
                        // result in the same way.
                        if ((aggQuery instanceof JGroupQuery)) {
                            return (IRelationData) this.queryManager.getOrCreateTask((JGroupQuery) aggQuery).getDependTask().getResult();
                        }

                        return(IRelationData)this.queryManager.getOrCreateTask((JCrossTableQuery)aggQuery).getDependTask().getResult();

                    }
                    else {
                        componentFilterQueryTask.execute();
                        relation = (IRelationData)componentFilterQueryTask.getResult();
                        return relation;
                    }
                }
                else {
                    String queryType = query == null ? "null" : query.getQueryType();
                    throw new DSException(0, new Object[] {
                            "QueryType = [" + queryType + "], QueryId = [" + String.valueOf(queryId) + "]" });
                }
            }
            else {
                AQueryTask queryTask = this.queryManager.getOrCreateTask((JRawDataQuery)query);
                queryTask.execute();
                relation =(IRelationData) queryTask.getResult();
                return relation;
            }
        } finally {
            log.deIndent(moduleName);
        }
    }

    /**
     * True only for a component filter query that has no task of its own and whose aggregate query
     * id resolves. That is the case where getRelation borrows the aggregate's dependency result.
     */
    public boolean isPrivateRelation(int queryId) throws DSException,JRStopEngineException {
        JQuery query = this.queryManager.getQuery(queryId);
        this.checkQuery(query);
        if ((query != null) && ((query instanceof JComponentFilterQuery))) {
            JComponentFilterQuery q = (JComponentFilterQuery) query;
            if (this.queryManager.getOrCreateTask(q) == null) {
                int aggQueryId = ((ComponentFilterQuery) query).getAggQueryId();
                if (queryManager.getQuery(aggQueryId) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public Throwable getRelationError(int rawDataQueryId) throws DSException {
        // Returns the error stored on the raw data or component filter task without executing it;
        // getOrCreateTask may create a fresh task here, which then reports whatever error state it
        // starts with.
        try {
            log.indent(moduleName);
            log.debug("get Relation rawDataQueryId:" + rawDataQueryId);
            JQuery rawDataQuery = this.queryManager.getQuery(rawDataQueryId);
            if ((rawDataQuery != null) && ((rawDataQuery instanceof JRawDataQuery))) {
                AQueryTask queryTask = this.queryManager
                        .getOrCreateTask((JRawDataQuery) rawDataQuery);
                return queryTask.getError();
            }
            if ((rawDataQuery != null) && ((rawDataQuery instanceof JComponentFilterQuery))) {
                ComponentFilterQueryTask filterQueryTask = this.queryManager
                        .getOrCreateTask((JComponentFilterQuery) rawDataQuery);
                return filterQueryTask.getError();
            }
            String queryType = rawDataQuery == null ? "null" : rawDataQuery.getQueryType();
            throw new DSException(1131, new Object[] { queryType,
                    String.valueOf(rawDataQueryId) });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public JCubeInstance getCube(JCubeQuery cubeQuery) throws DSException, JRStopEngineException {
        this.log.debug("get Cube cubeQueryId:" + cubeQuery.getQueryId());
        this.checkQuery(cubeQuery);
        AQueryTask queryTask = (AQueryTask) this.queryManager.getOrCreateTask(cubeQuery);
        queryTask.execute();
        return (JCubeInstance) queryTask.getResult();
    }

    @Override
    public String[][] getBindInfo(int rawDataQueryId) throws DSException {
        try {
            log.indent(moduleName);
            log.debug("get ResultSet Bind information rawDataQueryId:" + rawDataQueryId);
            JQuery rawDataQuery = this.queryManager.getQuery(rawDataQueryId);
            if ((rawDataQuery != null) && ((rawDataQuery instanceof JRawDataQuery))) {
                RawDataQueryTask queryTask = (RawDataQueryTask) this.queryManager
                        .getOrCreateTask((JRawDataQuery) rawDataQuery);
                AttributeContainer attributes = queryTask.getQueryinfo().getAttributeContainer();
                JDSDataField[] fields = attributes.getOutputDBFields();
                FormulaMapping[] specialFields = attributes.getOutputFunctions();
                String[][] columnInfo = new String[2][fields.length + specialFields.length];
                int i = 0;
                // i is declared outside the loop and n caches the field count, so the loop writes
                // columns 0 to fields.length - 1.
                for (int n = fields.length; i < n; i++) {
                    columnInfo[1][i] = columnInfo[0][i] = fields[i].getAliasName();
                }

                int j = fields.length;
                // j continues from fields.length in the result array, while k walks specialFields
                // from 0, so the formula aliases follow the fields without a gap.
                for (int k = 0, m = fields.length + specialFields.length; j < m; j++, k++) {
                    columnInfo[1][j] = columnInfo[0][j] = specialFields[k].getAliasName();
                }
                return columnInfo;
            }
            String queryType = rawDataQuery == null ? "null" : rawDataQuery.getQueryType();
            throw new DSException(1131, new Object[] { queryType,
                    String.valueOf(rawDataQueryId) });
        } finally {
            log.deIndent(moduleName);
        }

    }

    @Override
    public Thread[] getAllThreads() {
        // Returns the manager's thread list as it is; setThreadPriority works on the same list.
        return this.queryManager.getThreadList();
    }

    @Override
    public void getEngineInfo(DataEngineInfo engineInfo) {
        this.queryManager.getTaskInfo(engineInfo);
    }

    @Override
    public DbBigInt getTotalRecords(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            JQuery query = getGroupOrHdsQuery(queryId);
            DbBigInt total = new DbBigInt(DbValue.INTEGER_DESC);
            if ((query instanceof JGroupQuery)) {
                GroupQueryTask task = (GroupQueryTask) getTaskForQuery(query);
                total.set(task.getTotalRecord());
                return total;
            } else if ((query instanceof JHDSQuery)) {
                HDSQueryTask task = (HDSQueryTask) getTaskForQuery(query);
                total.set(task.getTotalRecord());
                return total;
            }

            throw new DSException(1091,
                    new Object[] {
                            query == null ? "null" : query.getQueryType(), "getFetchTime" });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public DbBigInt getTotalFetchedRecords(int queryId) throws DSException,JRStopEngineException {
        try {
            log.indent(moduleName);
            JQuery query = getGroupOrHdsQuery(queryId);
            DbBigInt total = new DbBigInt(DbValue.INTEGER_DESC);
            if ((query instanceof JGroupQuery)) {
                GroupQueryTask task = (GroupQueryTask) getTaskForQuery(query);
                total.set(task.getTotalFetchedRecord());
                return total;
            } else if ((query instanceof JHDSQuery)) {
                HDSQueryTask task = (HDSQueryTask) getTaskForQuery(query);
                total.set(task.getTotalFetchedRecord());
                return total;
            }

            throw new DSException(1091,
                    new Object[] {
                            query == null ? "null" : query.getQueryType(), "getFetchTime" });
        } finally {
            log.deIndent(moduleName);
        }
    }

    @Override
    public DataCacheInfo[] getDataCacheInfo(int queryID) throws DSException,JRStopEngineException {
        JQuery query = this.queryManager.getQuery(queryID);

        if ((query != null) && ((query instanceof JRawDataQuery))) {
            DataCacheInfo[] dataCacheInfos = new DataCacheInfo[1];
            dataCacheInfos[0] = new DataCacheInfo();
            return dataCacheInfos;
        }

        if ((query != null) && ((query instanceof JGroupQuery))) {
            GroupQueryTask groupTask = this.queryManager.getOrCreateTask((JGroupQuery) query);
            groupTask.execute();
            Group group = (Group) groupTask.getResult();
            // A group query that produced no group still reports one entry, carrying its id and
            // zero used memory.
            if (group == null) {
                DataCacheInfo[] arr = new DataCacheInfo[1];
                arr[0] = new DataCacheInfo();
                arr[0].setQueryId(query.getQueryId());
                arr[0].setUsedMemory(0);
                return arr;
            }
            JDbBufferCursor dbCursor = group.getDbBuffer();
            // When aggregation is pushed down, two entries are returned: the group buffer's info
            // tagged with this id, then the dependency relation's info as the relation reports it.
            if (((JGroupQuery) query).getExtender().isCanPushDownAgg()) {
                DataCacheInfo[] infoArr = new DataCacheInfo[2];
                infoArr[0] = dbCursor.getDataCacheInfo();
                infoArr[0].setQueryId(queryID);
                infoArr[1] = ((IRelationData) groupTask.getDependTask().getResult()).getDataCacheInfo();
                return infoArr;
            } else {
                ArrayList dataCacheList = new ArrayList();
                DataCacheInfo groupInfo = dbCursor.getDataCacheInfo();
                groupInfo.setQueryId(queryID);
                dataCacheList.add(groupInfo);

                // Otherwise the base query is assumed to be a component filter query; a different
                // base type fails this cast with ClassCastException.
                JQuery filterQuery1 = (JComponentFilterQuery) query.getBaseQuery();
                ComponentFilterQueryTask filterTask1 = this.queryManager
                        .getOrCreateTask((JComponentFilterQuery) filterQuery1);
                filterTask1.execute();
                DataCacheInfo comFilterInfo1 = ((IRelationData) filterTask1.getResult()).getDataCacheInfo();
                comFilterInfo1.setQueryId(filterQuery1.getQueryId());
                dataCacheList.add(comFilterInfo1);

                // Every further base query is treated as a raw data query and executed. Example:
                // group 5 over filter 4 over raw 3 returns entries with ids 5, 4, 3 in that order.
                while (filterQuery1.getBaseQuery() != null) {
                    filterQuery1 = filterQuery1.getBaseQuery();
                    AQueryTask queryTask = this.queryManager
                            .getOrCreateTask((JRawDataQuery) filterQuery1);
                    queryTask.execute();
                    DataCacheInfo queryInfo = ((IRelationData) queryTask.getResult()).getDataCacheInfo();
                    queryInfo.setQueryId(filterQuery1.getQueryId());
                    dataCacheList.add(queryInfo);
                }

                DataCacheInfo[] arr = new DataCacheInfo[dataCacheList.size()];
                dataCacheList.toArray(arr);
                return arr;
            }
        }

        if ((query != null) && ((query instanceof JHDSQuery))) {
            HDSQueryTask hq = this.queryManager.getOrCreateTask((JHDSQuery) query);
            hq.execute();
            JDbBufferCursor[] arr = ((GroupImpl) hq.getResult()).getParaDbBuffer().getBuffers();
            // Sums the used memory of every parallel buffer of the HDS group into a single entry
            // that carries no query id.
            int usedMemory = 0;
            for (int i = 0; i < arr.length; i++) {
                usedMemory += arr[i].getDataCacheInfo().getUsedMemory();
            }
            DataCacheInfo cacheInfo = new DataCacheInfo();
            cacheInfo.setUsedMemory(usedMemory);
            DataCacheInfo[] cacheArr = new DataCacheInfo[1];
            cacheArr[0] = cacheInfo;
            return cacheArr;
        }

        if ((query != null) && ((query instanceof JComponentFilterQuery))) {
            ComponentFilterQueryTask queryTask = this.queryManager
                    .getOrCreateTask((JComponentFilterQuery) query);
            queryTask.execute();
            IRelationData relation = (IRelationData) queryTask.getResult();
            DataCacheInfo[] arr = new DataCacheInfo[1];
            arr[0] = relation.getDataCacheInfo();
            return arr;
        }

        assert false;
        return null;
    }

    @Override
    public void setThreadPriority(int priority) {
        // The thread list is read before the manager's priority is updated; each thread in that
        // list that is still alive gets the new priority.
        Thread[] threadList = this.queryManager.getThreadList();
        this.queryManager.setThreadPriority(priority);
        for (int i = 0; i < threadList.length; i++) {
            try {
                if (threadList[i].isAlive()) {
                    threadList[i].setPriority(priority);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Thread name in data engine:" + threadList[i].getName()
                                + " set prioriy as: " + priority);
                    }
                }
            } catch (Throwable t) {
                if (this.log.isWarnEnabled()) {
                    this.log.warn(1147, new Object[] { threadList[i].getName() }, t);
                }
            }
        }
    }

    /**
     * Each realtime or incremental query locks its group's locker for the value list, and the
     * group id is recorded so that consumed() can be called once per id after the list is built
     * or has failed.
     */
    @Override
    public JDbBufferData getValueList(int[] queryId, String codeField, boolean ifCartesianValue) throws DSException {
        ArrayList idList = new ArrayList();
        // One slot per requested id. A slot stays null when the id is neither a component filter
        // nor a raw data query, or when its execution is stopped.
        IRelationData[] relationArr = new IRelationData[queryId.length];
        try {
        for (int i = 0, k = queryId.length; i < k; i++) {
            JQuery q = getQuery(queryId[i]);
            IRelationData relation = null;
            try {
                if ((q instanceof JComponentFilterQuery)) {
                    if ((((JComponentFilterQuery) q).isRealtimeQuery()) || (((JComponentFilterQuery) q).isIncrementalQuery())) {
                        // The locker belongs to the group query, so the filter query's id is first
                        // mapped to its group query id through the manager.
                        int gQuid = this.queryManager.getGroupQueryId(q.getQueryId());
                        this.queryManager.getLocker(gQuid).trylock4getValueList();
                        idList.add(Integer.valueOf(gQuid));
                    }
                    ComponentFilterQueryTask t = this.queryManager
                            .getComponentFilterQueryTask((JComponentFilterQuery) q);
                    t.execute();
                    relation = (IRelationData) t.getResult();
                }
                if ((q instanceof JRawDataQuery)) {
                    if ((((JRawDataQuery) q).isRealtimeQuery()) || (((JRawDataQuery) q).isIncrementalQuery())) {
                        int gQuid = this.queryManager.getGroupQueryId(q.getQueryId());
                        this.queryManager.getLocker(gQuid).trylock4getValueList();
                        idList.add(Integer.valueOf(gQuid));
                    }

                    AQueryTask queryTask = this.queryManager
                            .getOrCreateTask((JRawDataQuery) q);
                    queryTask.execute();
                    relation = (IRelationData) queryTask.getResult();
                }
            } catch (JRStopEngineException e) {
            }
            relationArr[i] = relation;
        }

            // Merging the relations into one value list, with the code field and the cartesian
            // flag, is left to ValueListTool.
            return ValueListTool.getValueList(relationArr, codeField, ifCartesianValue);
        } finally {
            // Runs whether the list is built or an exception escapes. idList keeps duplicates, so
            // consumed() is called once for each trylock4getValueList call, even when two queries
            // share a group.
            for (int i = 0, k = idList.size(); i < k; i++) {
                this.queryManager.getLocker(((Integer) idList.get(i)).intValue()).consumed();
            }
        }
    }

    public RecordModelInfo getRecordModelInfo(int queryId) throws DSException {
        // Executes the raw data task and turns its relation's metadata columns into a
        // RecordModelInfo. A stopped execution falls through to the same DSException 1131 as an
        // unsupported or missing query.
        JQuery query = this.queryManager.getQuery(queryId);

        if ((query != null) && ((query instanceof JRawDataQuery))) {
            try {
                AQueryTask queryTask = this.queryManager
                        .getOrCreateTask((JRawDataQuery) query);
                queryTask.execute();
                IRelationData relation = (IRelationData) queryTask.getResult();
                return new RecordModelInfo(MetaDataTool.getCols(relation.getMetaData()));
            } catch (JRStopEngineException ex) {
            }

        }

        String queryType = query == null ? "null" : query.getQueryType();
        throw new DSException(1131, new Object[] { queryType, String.valueOf(queryId) });
    }

    public void reExecuteQuery(int gQueryId) throws DSException {
        // The producer side for realtime or incremental group queries. A missing locker means
        // there is nothing to re-run, so the method returns quietly.
        final StateLock lock = this.queryManager.getLocker(gQueryId);
        if (lock == null) {
            return;
        }
        // The result of tryLock4procduce picks the path. 23 returns without work, 24 cancels the
        // group query and its whole base chain first, and the task is recreated with the flag
        // ifProcduced == 22.
        int ifProcduced = lock.tryLock4procduce();
        if (ifProcduced == 23) {
            return;
        }
        // The id is assumed to be a GroupQuery; any other query type fails this cast.
        GroupQuery query = (GroupQuery) this.queryManager.getQuery(gQueryId);
        if (ifProcduced == 24) {
            // 取消当前查询及其所有基础查询
            CancelEvent event = new CancelEvent(this);
            cancel(gQueryId);
            JQuery rawQuery = query;
            // Walks from the group query down through each base query to the root, cancelling
            // every one so no part of the old run keeps executing.
            while (rawQuery.getBaseQuery() != null) {
                rawQuery = rawQuery.getBaseQuery();
                cancel(rawQuery.getQueryId());
            }
        }
        try {
            // On success the lock is marked produced. Any Throwable, including errors, is stored
            // on the lock with setError instead of propagating to the caller.
            this.queryManager.reCreateTask(query, ifProcduced == 22).execute();

            lock.produced();
        } catch (Throwable e) {
            lock.setError(e);
        }
    }

    public void incrementalExecuteQuery(int queryID) throws DSException {
        // The locker is looked up by this query's own id. No locker or a tryLock4procduce result
        // of 23 means the method skips the run after a debug message.
        GroupQuery query = (GroupQuery) this.queryManager.getQuery(queryID);
        StateLock locker = this.queryManager.getLocker(queryID);
        if (locker == null) {
            this.log.debug("CreateIncrementalTask:skip IncrementalQuery Task,since Locker is null. " + query);
            return;
        }

        int res = locker.tryLock4procduce();
        if (res == 23) {
            this.log.debug("CreateIncrementalTask:skip IncrementalQuery Task,since last one has not been finished. "
                    + query);
            return;
        }
        try {
            GroupQueryTask gT = this.queryManager.createIncrementalTask(query);
            // createIncrementalTask may return null, in which case nothing is executed, yet the
            // lock is still marked produced.
            if (gT != null)
                gT.execute();

            locker.produced();
        } catch (Throwable e) {
            locker.setError(e);
        }
    }

    public void releaseResult(int queryID) throws DSException {
        // Releases the consume lock only for realtime or incremental queries, with the locker
        // looked up by this id. The id must belong to a GroupQuery, or the cast fails.
        GroupQuery query = (GroupQuery) this.queryManager.getQuery(queryID);
        if (query.isRealtimeQuery() || query.isIncrementalQuery()) {
            StateLock locker = this.queryManager.getLocker(queryID);
            locker.consumed();
        }
    }

    @Override
    public void cancel(int id) throws DSException {
        // Cancels one query through the manager. The event's source is a new Throwable, which
        // captures the caller's stack at this point.
        this.queryManager.cancelQuery(id, new CancelEvent(new Throwable()));
    }
}
