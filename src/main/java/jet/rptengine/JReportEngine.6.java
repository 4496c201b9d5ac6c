package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    private JCommunicator auxCommunicator;

    protected JCommunicator communicator;
    private StreamEngine streamEngine;

    protected Vector listeners;

    protected Group currentGroup;

    protected CPUToken token;
    protected boolean tokenNull = true;

    protected GTAccessor gtAccessor = null;

    protected Clocker t = new Clocker();
    private volatile boolean stateFlag = false;
    private volatile boolean allStateFlag = false;
    private ReportEngineRunInitInfo runInitInfo = null;

    /**
     * Returns the data result for a container, reusing the data service's existing result when
     * caching applies. Caching applies only when the report is not DHTML, the container inherits
     * real data, flag1 is false, and a query id resolves.
     */
    private IDataResultInfo getDataResultInfoWithCache(IDataContainer dataContainer, final JSubLinkContainer sublinkcontainer, boolean flag, boolean flag1)
            throws JRStopEngineException, JRScheduleException {
        IDataResultInfo info = null;
        int pQId = getParentQueryId(dataContainer);
        int queryId = -1;
        int queryIdx = -1;
        try {
            queryId = getQueryId(dataContainer);
            queryIdx = getQueryIndex(dataContainer, queryId);
        } catch (JRScheduleException jrSche) {
            queryId = -1;
        }
        if (!isDHTML() && ReportTools.isRealDataInherit(dataContainer) && !flag1 && queryId != -1) {
            final ContainerInfo cInfo = getReportViewCenter().getContainerInfo(dataContainer.getInstName());
            if (cInfo != null) {
                final boolean cacheTempl = cInfo.isCacheTempl();
                // A cached result is reused only while the parent query that produced it is
                // unchanged. A pQId of -1 means no parent query was found, so the cache is never
                // reused in that case.
                if (cacheTempl && cInfo.getCurrPQId() == pQId && pQId != -1) {
                    // cache template
                    try {
                        DataResultInfoImpl dataInfo = new DataResultInfoImpl();
                        final JQuery q = getDataService().getQuery(queryId);
                        // The query type decides which result is read: cube view, crosstab or
                        // group tree.
                        if (q instanceof JCubeViewQuery)
                            dataInfo.setCubeViewDataResult(getDataService().getCubeResult(queryId));
                        else if (q instanceof JCrossTableQuery)
                            dataInfo.setCrosstabDataResult(getDataService().getCrosstabResult(queryId));
                        else
                            dataInfo.setGroupTree(getDataService().getResult(queryId));
                        if (queryIdx != -1)
                            dataInfo.setLayoutInfo(gtAccessor.getDataQueryLayoutInfo(dataContainer, queryIdx));
                        DCResourceInfoImpl resourceInfo = new DCResourceInfoImpl();
                        resourceInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(dataContainer, rptEngineEnv.getUniverse()));
                        resourceInfo.setDenyList(cInfo.getDenyList());
                        dataInfo.setDCResourceInfo(resourceInfo);
                        info = dataInfo;
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                } else {
                    // The parent query has changed, so the cached group resources are released
                    // before recomputing.
                    if (cacheTempl) {
                        freeGroupResource(dataContainer, queryId);
                    }
                }
            }
        }
        if (info == null) {
            info = getDataResultInfo(dataContainer, sublinkcontainer, flag);
            // This records which parent query produced the result, so the next call can match
            // against it.
            getReportViewCenter().getContainerInfo(dataContainer.getInstName()).setCurrPQId(pQId);
        }
        return info;
    }

    /**
     * Walks up from the parent and returns the first ancestor data container's query id. It stops
     * early at the first data container that does not inherit real data. Returns -1 if the
     * container itself does not inherit, or if no id is found.
     */
    private int getParentQueryId(IDataContainer dataContainer) throws JRStopEngineException {
        int pQId = -1;
        JetObject dataCont = (JetObject) dataContainer.getParent();
        if (ReportTools.isRealDataInherit(dataContainer)) {
            while (dataCont != null) {
                if (dataCont instanceof IDataContainer) {
                    try {
                        pQId = getQueryId((IDataContainer) dataCont);
                    } catch (JRScheduleException e) {
                        pQId = -1;
                    }
                    if (pQId != -1) {
                        return pQId;
                    }
                    if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                        return pQId;
                    }
                }
                dataCont = (JetObject) dataCont.getParent();
            }
        }
        return pQId;
    }

    /**
     * Finds in rootG the group whose value path matches the current group of the engine for the
     * enclosing section or table. Returns rootG when the container does not inherit or no such
     * engine is found, and null when the lookup fails.
     */
    private Group findInheritedGroup(IDataContainer dataContainer, Group rootG) throws JRStopEngineException {
        final FormulaQueue fmlQueue = getFormulaQueue(dataContainer);
        // Wait for the whole group tree on on-demand reports or when formulas reference summaries
        if ((rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine()) || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            rootG.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        if (!ReportTools.isRealDataInherit(dataContainer)) {
            return rootG;
        }
        Group retGroup = rootG;
        int queryEnginIdx = -1;
        JetObject dataCont = (JetObject) dataContainer.getParent();
        boolean isBreak = false;
        // This climbs to the nearest section or new table. If that one is not registered as a sub
        // engine, the climb continues from its parent. Once any non-inheriting data container is
        // crossed, isBreak stays true and the search ends, leaving rootG as the result.
        while (queryEnginIdx == -1) {
            while (dataCont != null && !(dataCont instanceof JetRptSectionObject) && !(dataCont instanceof JetRptNewTable)) {
                if (dataCont != null && dataCont instanceof IDataContainer) {
                    if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                        isBreak = true;
                    }
                }
                dataCont = (JetObject) dataCont.getParent();
            }
            if (!isBreak && dataCont != null) {
                queryEnginIdx = communicator.getSubIdx((DSTemplatible) dataCont);
                if (queryEnginIdx == -1) {
                    dataCont = (JetObject) dataCont.getParent();
                }
            } else {
                break;
            }
        }
        if (queryEnginIdx != -1) {
            Group tmpG = ((JCompEngine) communicator.getReportEngine(queryEnginIdx)).getExecuteEnv().getCurrentGroup();
            ArrayList gList = new ArrayList();
            // gList runs from the current group up through its ancestors, with the root last. The
            // root is left out of the path. For example, with the current group at depth 2, gList
            // is [g2, g1, root], size is 3, and both arrays get length 2 and are filled root-down
            // as [g1, g2].
            while (tmpG != null) {
                gList.add(tmpG);
                tmpG = tmpG.getParent();
            }
            int size = gList.size();
            if (gList != null && size - 1 >= 1) {
                int[] branchIdx = new int[size - 1];
                DbValue[] grpValues = new DbValue[size - 1];
                for (int i = size - 2; i >= 0; i--) {
                    Group g = (Group) gList.get(i);
                    grpValues[size - 2 - i] = g.getGroupValue();
                    final GroupModel gModel = g.getGroupModel();
                    // Parallel group models contribute their branch index; all other models
                    // contribute -1.
                    if (gModel instanceof ParaGroupModel) {
                        branchIdx[size - 2 - i] = ((ParaGroupModel) gModel).getBranchIdx();
                    } else {
                        branchIdx[size - 2 - i] = -1;
                    }
                }
                try {
                    // This waits even when the earlier condition did not, because the value lookup
                    // walks the whole tree. A stop request during the wait aborts with
                    // JRStopEngineException.
                    rootG.waitWholeReady();
                    if (isStopping()) {
                        throw new JRStopEngineException();
                    }
                    retGroup = GroupTool.findGroupByGroupValues(branchIdx, grpValues, rootG);
                } catch (DSException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,
                                " Get DSException for can not find suitable group values," +
                                        " it maybe reasonable(as filter apply result on data), here only " +
                                        "log this exception information. branchIdx = " + Arrays.toString(branchIdx) + ", grpValues = " + Arrays.toString(grpValues), e);
                    }
                    // A null return means no group holds this value path, for example when a
                    // filter dropped it. Callers must handle null.
                    return null;
                }
            }
        }
        return retGroup;
    }

    /**
     * Like findInheritedGroup, but it first navigates by group numbers through peek. It falls back
     * to the value lookup only when the peeked group's value differs from the current group's
     * value.
     */
    private Group peekInheritedGroup(IDataContainer dataContainer, Group rootG) throws JRStopEngineException {
        final FormulaQueue fmlQueue = getFormulaQueue(dataContainer);
        // Wait for the whole group tree on on-demand reports or when formulas reference summaries
        if ((rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine()) || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            rootG.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group retGroup = rootG;
        int queryEnginIdx = -1;
        if (ReportTools.isRealDataInherit(dataContainer)) {
            boolean isBreak = false;
            JetObject dataCont = (JetObject) dataContainer.getParent();
            while (queryEnginIdx == -1) {
                while (dataCont != null && !(dataCont instanceof JetRptSectionObject) && !(dataCont instanceof JetRptNewTable)) {
                    if (dataCont != null && dataCont instanceof IDataContainer) {
                        if (!ReportTools.isRealDataInherit((IDataContainer) dataCont)) {
                            isBreak = true;
                        }
                    }
                    dataCont = (JetObject) dataCont.getParent();
                }
                if (!isBreak && dataCont != null) {
                    queryEnginIdx = communicator.getSubIdx((DSTemplatible) dataCont);
                    if (queryEnginIdx == -1) {
                        dataCont = (JetObject) dataCont.getParent();
                    }
                } else {
                    break;
                }
            }
            if (queryEnginIdx != -1) {
                Group tmpG = ((JCompEngine) communicator.getReportEngine(queryEnginIdx)).getExecuteEnv().getCurrentGroup();
                ArrayList gList = new ArrayList();
                while (tmpG != null) {
                    gList.add(tmpG);
                    tmpG = tmpG.getParent();
                }
                final int subRootChidIdx = gList.size() - 1;
                if (gList != null && subRootChidIdx > 0) {
                    DbValue grpValue = null;
                    // Row 0 holds the branch indices and row 1 the group numbers, both root-down,
                    // in the same layout as findInheritedGroup.
                    int[][] arrIdx = new int[2][subRootChidIdx];
                    for (int i = subRootChidIdx - 1; i >= 0; i--) {
                        Group g = (Group) gList.get(i);
                        arrIdx[1][subRootChidIdx - 1 - i] = g.groupNumber();
                        final GroupModel gModel = g.getGroupModel();
                        if (gModel instanceof ParaGroupModel) {
                            arrIdx[0][subRootChidIdx - 1 - i] = ((ParaGroupModel) gModel).getBranchIdx();
                        } else {
                            arrIdx[0][subRootChidIdx - 1 - i] = -1;
                        }
                        // When i is 0 the entry is the current group itself. Its value is kept to
                        // verify the group that peek returns.
                        if (i == 0) {
                            grpValue = g.getGroupValue();
                        }
                    }
                    try {
                        retGroup.waitWholeReady();
                        if (isStopping()) {
                            throw new JRStopEngineException();
                        }
                        retGroup = retGroup.peek(arrIdx);

                        DbValue retGrpValue = retGroup.getGroupValue();

                        // Fall back to a lookup by group values when the peeked group's value differs
                        if (grpValue != null && (retGrpValue == null || !grpValue.equals(retGrpValue))) {
                            retGroup = findInheritedGroup(dataContainer, rootG);
                        }
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }
        return retGroup;
    }

    /**
     * Returns the nearest ancestor data container, sections excluded, that can get its own group
     * query. The walk goes only through ancestors that inherit real data. Returns null if the
     * container itself cannot get a group query or does not inherit.
     */
    public IDataContainer getGroupRootContainer(IDataContainer chartCnr)
            throws JRScheduleException {
        IDataContainer rootDC = null;
        final IDataContainer rawContainer = checkDataContainer(chartCnr);
        if (!canGetGroupQuery(rawContainer) || !ReportTools.isRealDataInherit(rawContainer))
            return rootDC;

        JetObject pCon = (JetObject) rawContainer.getParent();
        while (pCon != null) {
            if (pCon instanceof IDataContainer && !(pCon instanceof JetRptSectionObject)) {
                // pCon is replaced by the checked container, and the walk continues from that
                // container's parent.
                pCon = (JetObject) checkDataContainer((IDataContainer) pCon);
                if (canGetGroupQuery((IDataContainer) pCon)) {
                    rootDC = (IDataContainer) pCon;
                    break;
                } else if (!ReportTools.isRealDataInherit((IDataContainer) pCon)) {
                    break;
                }
            }
            pCon = (JetObject) pCon.getParent();
        }
        return rootDC;
    }

    /**
     * Copies the current value of each report parameter under the same key. The table stays null
     * when there are no parameters. Parameters are applied after the report set center has
     * prepared the formula.
     */
    protected void prepareJavaFormula(final JavaFormula javaFml, final QueryInfo queryInfo) {
        if (javaFml != null) {
            Hashtable params = rptEngineEnv.getParameters();
            Hashtable paramValues = null;
            if (params != null && !params.isEmpty()) {
                paramValues = new Hashtable(params.size());
                final Enumeration e = params.keys();
                while (e.hasMoreElements()) {
                    final Object key = e.nextElement();
                    paramValues.put(key, ((ParamDesc) params.get(key)).getValue());
                }
            }
            final ReportSetCenter sc = getReportSetCenter();
            if (sc != null) {
                sc.prepareJavaFormula(javaFml, queryInfo);
            }
            javaFml.setParameters(paramValues);
        }
    }

    public void setCurrentGroup(Group group) {
        currentGroup = group;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public int getRecordLength() throws Exception {
        return 0;
    }

    /**
     * Returns the first non-blank SQL found across the containers. Failures are logged and
     * skipped. Otherwise it returns the last container's value, which may be empty or null.
     */
    public String getOneSqlStatement() throws JRStopEngineException {
        String sql = "";
        if (getDataService() != null) {
            IDataContainer containers[] = getAllDataContainerInCenter();
            for (int i = 0; i < containers.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(containers[i]);
                } catch (JRScheduleException jre) {
                    if (JRLog.isError(2))
                        JRLog.error(2, jre);
                }
                if (sql != null && sql.trim().length() > 0)
                    return sql;
            }
        }
        return sql;
    }

    public String getSqlStatement(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        String rt = "";
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                // Special field 1 is read as SQL text. Fields 2 to 5 below are read as fetch date,
                // fetch time, total records and total fetch records.
                DbChar chr = (DbChar) getDataService().getSpecialField(queryId, 1);
                rt = chr.get();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"SQL Statement", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public java.util.Date getFetchDate(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        Date rt = null;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbDate dbDate = (DbDate) getDataService().getSpecialField(queryId, 2);
                rt = dbDate.getDate();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Fetch Date", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public Time getFetchTime(IDataContainer dataContainer)
            throws JRScheduleException, JRStopEngineException {
        Time rt = null;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                final DbTime dbTime = (DbTime) getDataService().getSpecialField(queryId, 3);
                rt = dbTime.getTime();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Fetch Time", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public int getTotalRecords(IDataContainer dataContainer)
            throws JRScheduleException {
        int rt = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbBigInt tr = (DbBigInt) getDataService().getSpecialField(queryId, 4);
                rt = tr.intValue();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Total Records", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    public int getTotalFecthRecords(IDataContainer dataContainer)
            throws JRScheduleException {
        int rt = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(dataContainer)) {
                final int queryId = getQueryId(dataContainer);
                DbBigInt tfr = (DbBigInt) getDataService().getSpecialField(queryId, 5);
                rt = tfr.intValue();
            }
        } catch (Exception jre) {
            throw new JRScheduleException(225027, new String[]{"Total Fetch Records", dataContainer.getInstName()}, jre);
        }
        return rt;
    }

    /**
     * In multi-threaded mode, streams are produced before preprocessing and waiters on this engine
     * are then notified. In single-threaded mode, preprocessing comes first and nobody is
     * notified. A stop request returns early without setting the error flag.
     */
    @Override
    public void run() {
        try {
            // The token is handed to the stream engine only once it has been set.
            if (!tokenNull && streamEngine != null) {
                streamEngine.setToken(token);
            }
            boolean singleThread = rptEngineEnv.isSingleThread();
            long time = 0L;
            if (!singleThread) {
                if (JRLog.isTrace(4))
                    time = System.currentTimeMillis();
                if (isStopping()) {
                    if (JRLog.isError(2))
                        JRLog.error(2, new JRStopEngineException());
                    return;
                }
                if (streamEngine != null) {
                    prepareStreamObjects();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, 5225007, new Object[]{name(), new Long(
                            System.currentTimeMillis() - time).toString()});
                }
            }
            if (isStopping()) {
                if (JRLog.isError(2))
                    JRLog.error(2, new JRStopEngineException());
                return;
            }
            if (gtAccessor != null) {
                gtAccessor.preprocess();
            }
            if (!singleThread) {
                // Threads waiting on this engine wake only after streaming and preprocessing
                // finish. This is not reached on a stop or a failure.
                synchronized (this) {
                    notifyAll();
                }
            }
            if (singleThread) {
                if (JRLog.isTrace(4)) {
                    name();
                    time = System.currentTimeMillis();
                }
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null) {
                    prepareStreamObjects();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4))
                    JRLog.trace(4, 5225007, new Object[]{name(), new Long(
                            System.currentTimeMillis() - time).toString()});
            }
            if (rptReport != null) {
                rptReport.errorMsg = "";
            }
        } catch (final Throwable exc) {
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, exc);
            }
            if (rptEngineEnv.isSingleThread()) {
                if (listeners != null) {
                    final int j = listeners.size();
                    for (int i = 0; i < j; i++) {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(
                                Thread.currentThread(), exc, 1, "Failed to run report!");
                    }
                }

            } else {
                // Here listeners run on a new thread, so the Thread passed to noteError is that
                // thread, not the engine thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            int j = listeners.size();
                            for (int i1 = 0; i1 < j; i1++) {
                                ((EngineErrorListener) listeners.elementAt(i1)).noteError(
                                        Thread.currentThread(), exc, 1, "Failed to run report!");
                            }
                        }

                    }
                }).start();
            }
            if (communicator != null) {
                communicator.fault(exc);
            }
        }
        // The timing message is sent after failures too, but not after an early return on stop.
        String msg = "Running MainEngine";
        t.output(msg);
        EngineListenerTool.sendMsgOut(listeners, msg);
    }

    ReportViewRuntimeInfo runtimeBufferInfo = null;
    boolean hasRunSuccess = false;

    public boolean hasRunSuccess() {
        return hasRunSuccess;
    }

    private boolean addMappingNames = false;

    public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
        return runtimeBufferInfo;
    }

    /**
     * Submits the group accessor, then each non-null sub report engine. Any Throwable is logged
     * and not rethrown, so one failure skips the remaining sub engines.
     */
    protected void submit() {
        try {

            if (JRLog.isTrace(5)) {
                long time = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!! Begin at:" + new Timestamp(time));
            }

            if (gtAccessor != null) {
                gtAccessor.submit();
            }
            // Submit the sub report engines
            final JSubReportEngine[] subRe = getReportViewCenter().getAllSubReportEngine();
            final int len = subRe == null ? 0 : subRe.length;
            for (int i = 0; i < len; i++) {
                if (subRe[i] == null)
                    continue;
                subRe[i].submit();
            }
        } catch (Throwable exc) {
            if (JRLog.isError(2)) {
                JRLog.error(2, exc);
            }
        }

        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            JRLog.trace(5, name() + " submit() In JReportEngine!!! End at:" + new Timestamp(time));
        }
    }
}
