package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

/**
 * The report engine that runs a report.
 */
public class JReportEngine extends JEngineInitializer
        implements ReportEngine, Runnable, EngineInfo, tokenChecker {
    protected JCommunicator communicator;

    protected Vector listeners;

    protected String clientName;

    protected CPUToken token;

    /**
     * While true, preinitEngine skips both token checks.
     */
    protected boolean tokenNull = true;

    /**
     * Holds the System.currentTimeMillis() value taken after the opening token check in
     * preinitEngine. It stays 0 until a token check succeeds.
     */
    private long TYPE_CONTAINER_FILTER_DRILL = 0;

    private LinkToReportContext __sys__MODIFIEDDATE = null;

    protected GTAccessor gtAccessor = null;

    protected final Object lock = new Object();

    protected boolean canUsed = true;


    private JetRptReport addReportEngine = null;

    private Hashtable afterInitParameter = new Hashtable();

    private Hashtable afterRun = new Hashtable();

    /**
     * Gets the IExpression from setting of RptFilterInfoContainer.
     * @param container
     *            the refer DataContainer if the filterType is from DataContainer.
     * @param filterType
     *            the type of setting.
     * @param info
     *            the refer ContainerInfo.
     * @param secondInfo
     *            the ContainerInfo whose filter info is and-ed to the result.
     * @return IExpression
     * @exception JRScheduleException
     */
    public IExpression getIExpressionInFilter(IDataContainer container, int filterType,
            ContainerInfo info, ContainerInfo secondInfo) throws JRScheduleException {
        IExpression result = null, expr = null;
        try {
            // Expressions are qualified only for a non-zero data resource type. Link expressions
            // are never qualified.
            boolean qualify = info.getDataResourceType() != 0;
            if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
                expr = getRptFilter(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
                expr = ReportTools.getDataContainerLogic(container).getIExpression(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
                expr = ReportTools.getDataContainerLogic(container).getDrillIExpression(container);
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
                expr = rptEngineEnv.getBrowseFilter(container.getInstName());
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
                ILinkInfoProvider linkInfoProvider = rptEngineEnv.getLinkInfoProvider();
                if (linkInfoProvider != null) {
                    expr = linkInfoProvider.getLinkExpression(container.getInstName());
                    qualify = false;
                }
            } else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
                expr = rptEngineEnv.getRuntimeOnScreenFilter(container.getInstName());
            } else {
                return result;
            }
            if (expr != null && qualify) {
                JetUUniverse universe = rptEngineEnv.getUniverse();
                Scope scope = new Scope(rptReport, universe, info.getDataSourceName(),
                        info.getQueryName(), info.getBLName(), info.getDataResourceType());
                expr = ExpressionToolKit.newExpWithQualifyNameExp(scope, expr, info.getDenyList());
            }
            IExpression filterExpr = null;
            if (secondInfo != null) {
                filterExpr = (IExpression) secondInfo.getFilterInfo(filterType);
            }
            // The filter of secondInfo is and-ed in only when it is a boolean expression.
            // Otherwise the expression of this filter type is returned alone, and it may be null.
            if (filterExpr instanceof IBooleanExpression) {
                result = ReportTools.getAndExpression(expr, (IBooleanExpression) filterExpr);
            } else {
                result = expr;
            }
        } catch (ConditionException e) {
            throw new JRScheduleException(225002, new String[] { " DataContainer ["
                    + container.getInstName() + "]" }, e);
        }
        return result;
    }

    /**
     * Gets the Hashtable from setting of RptFilterInfoContainer.
     * @param container
     *            the refer DataContainer if the filterType is from DataContainer.
     * @param filterType
     *            the type of setting.
     * @param info
     *            the refer ContainerInfo.
     * @return Hashtable
     * @exception JRScheduleException
     */
    public Hashtable getBranchToFilter(IDataContainer container, int filterType,
            ContainerInfo info) throws JRScheduleException {
        Hashtable result = null, branchToFilter = null;
        // Only the report filter type yields a table. Every other type returns null. info may be
        // null, and then only the branch filter of the container is merged.
        if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
            branchToFilter = getBranchToFilter(container);
            Hashtable filterInfo = null;
            if (info != null) {
                filterInfo = (Hashtable) info.getFilterInfo(filterType);
            }
            result = ReportTools.mergeBranchToFilter(branchToFilter, filterInfo);
        }
        return result;
    }

    /**
     * return branch filter of the datacontainer.
     */
    public Hashtable getBranchToFilter(IDataContainer container)
            throws JRScheduleException {
        Hashtable branch = null;
        // A table is built only when the environment type is 1 and the link context is set.
        // Otherwise the result is null. A new table is filled on every call.
        if (rptEngineEnv.getType() == 1
                && __sys__MODIFIEDDATE != null) {
            branch = new Hashtable();
            String instName = container.getInstName();
            ContainerInfo containerInfo = getContainerInfo(instName);
            ReportTools.getBranchToFilter(instName,
                    containerInfo == null ? null : containerInfo.fldToBranch, containerInfo == null ? null
                            : containerInfo.getFmlToBranch(), __sys__MODIFIEDDATE, branch,
                    rptEngineEnv.getParameters(), ScheduleTools.getRawQueryDataSet(container), rptReport,
                    rptEngineEnv.getUniverse());
        }
        return branch;
    }

    /** check if filter for the instance exists **/
    protected boolean hasFilterInfo(IDataContainer container) {
        // The filters of the parent are checked first, and engine filters only when it finds none.
        if (super.hasFilterInfo(container)) {
            return true;
        }
        return hasEngineFilter(container);
    }

    public ContainerInfo getContainerInfo(String name) {
        ContainerInfo info = null;
        // Returns null when there is no report view center.
        if (getReportViewCenter() != null) {
            info = getReportViewCenter().getContainerInfo(name);
        }
        return info;

    }

    /**
     * return DataResultInfoImpl.
     */
    public synchronized IDataResultInfo getDataResultInfo(IDataContainer container,
            JSubLinkContainer subLink, boolean isPreDataResultNodes)
            throws JRScheduleException, JRStopEngineException {
        // A stopping engine throws before any accessor work.
        if (isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " STOP In JReportEngine.getDataResultInfo().");
            }
            throw new JRStopEngineException(225026, new String[] {
                    "engine is stopped when getting dataResultInfo." }, null);
        }
        Group group = null;
        // A group is cleared only for real-data-inherited crosstabs and ORG charts. All other
        // containers pass a null group.
        if (ReportTools.isRealDataInherit(container)) {
            if (container instanceof JetRptCTCrossTab || (container instanceof JetRptChartPlatform
                    && ((JetRptChartPlatform) container).getChartDefinition().isORGChart())) {
                group = clear(container);
            }
        }
        return gtAccessor.getDataResultInfo(container, subLink, isPreDataResultNodes, group);
    }

    /**
     * retrieve data result info for the checked container
     *
     * @param container
     *            the data container
     * @param record
     *            the record passed to the accessor
     * @return DataResultInfoImpl, or null if the container is not found
     */
    public IDataResultInfo getDataResultInfo(IDataContainer container, int record)
            throws JRScheduleException, JRStopEngineException {
        DataResultInfoImpl ri = null;
        IDataContainer newContainer = checkDataContainer(container);
        // Returns null when checkDataContainer finds no container.
        if (newContainer != null) {
            ri = gtAccessor.getDataResultInfo(newContainer, record);
        }
        return ri;
    }

    private Vector[] afterInitParameter(ContainerInfo info) {
        IDataContainer container = info.container;
        // Index 0 collects fields used for parameter mapping and index 1 collects other fields.
        // Both vectors exist even when empty.
        Vector vtMapping[] = new Vector[2]; // field used for parameter mapping & other fields
        for (int i = 0; i < vtMapping.length; i++) {
            vtMapping[i] = new Vector();
        }
        Vector mappingFields = getReportViewCenter().getMappingFields(0,
                info.container.getInstName());
        HashVector frmlsBuff = info.getFrmlsBuff();
        FormulaQueue formulaQueue = getFormulaQueue(container);

        Vector otherFields = null;
        // Other fields come from by-record queue 0. Without a formula queue, otherFields stays
        // null and only mapping fields and formula references are sorted.
        if (formulaQueue != null) {
            otherFields = formulaQueue.getByRecordQueue(0);
        }
        afterRun(info.getParseMappingFlds(), info.getAddMappFlds(), mappingFields, otherFields, frmlsBuff, vtMapping);
        return vtMapping;
    }

    /**
     * Sorts the upper-cased field names into mapping fields (vtMapping[0]) and other fields
     * (vtMapping[1]), following the references of formulas in frmlsBuff.
     */
    private void afterRun(Vector oldFields, Vector addFields, Vector mappingFields,
            Vector otherFields, HashVector frmlsBuff, Vector vtMapping[]) {
        Vector fmlsDb = new Vector();
        String oldField = "";
        // Names are upper-cased and de-duplicated within one call. ["a", "A"] with ["b"] gives
        // ["A", "B"]. mappingFields, otherFields and frmlsBuff only match when they hold
        // upper-case names. The same name reached through two formulas can still be added twice.
        for (int i = 0; i < oldFields.size(); i++) {
            oldField = (String) oldFields.elementAt(i);
            if (!fmlsDb.contains(oldField.toUpperCase())) {
                fmlsDb.addElement(oldField.toUpperCase());
            }
        }
        for (int i = 0; i < addFields.size(); i++) {
            oldField = (String) addFields.elementAt(i);
            if (!fmlsDb.contains(oldField.toUpperCase())) {
                fmlsDb.addElement(oldField.toUpperCase());
            }
        }

        JetRptFormula fml = null;
        String sub = null;

        // Precedence is mapping fields, then other fields, then formulas. A name found in none of
        // them is dropped. A formula is not listed itself; its referenced DB fields and formula
        // fields are sorted in its place by a recursive call.
        for (int i = 0; i < fmlsDb.size(); i++) {
            sub = (String) fmlsDb.elementAt(i);
            if (mappingFields != null && mappingFields.contains(sub)) {
                vtMapping[0].addElement(sub);
            } else if (otherFields != null && otherFields.contains(sub)) {
                vtMapping[1].addElement(sub);
            } else if (frmlsBuff != null && frmlsBuff.contains(sub)) {
                fml = (JetRptFormula) frmlsBuff.get(sub);
                afterRun(fml.getRefDbFld(), fml.getRefFormuFld(), mappingFields,
                        otherFields, frmlsBuff, vtMapping);
            }
        }
    }

    /**
     * first find the type from the query; if not found, from the on-the-fly formulas and then
     * from the dynamic summary formulas.
     */
    public DbColDesc getSQLType(ContainerInfo info, String fieldName) {
        DbColDesc dbcol = null;
        // The lookup order is the query, then on-the-fly formulas, then dynamic summary formulas.
        // Lookups use the upper-cased name, while the column is renamed to fieldName as passed. An
        // unknown dataset type returns null without logging.
        if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            QueryInfoImpl queryInfo = new QueryInfoImpl("", info.getDataSourceName(), info.getQueryName(),
                    info.getBLName(), info.getDataResourceType());
            dbcol = EngineTools.getSQLType(rptEngineEnv.getUniverse(), queryInfo, fieldName);
            if (dbcol == null) {
                Hashtable table = getHtJetRptFlyFormulaCollection(info);
                if (table != null) {
                    JetUFormula fly = (JetUFormula) table.get(fieldName.toUpperCase());
                    if (fly != null) {
                        dbcol = fly.getColDesc();
                    }
                }
            }
            if (dbcol == null && info.getRefDynamicSummaryFormula() != null) {
                JetUFormula fly = (JetUFormula) info.getRefDynamicSummaryFormula().get(fieldName.toUpperCase());
                if (fly != null) {
                    dbcol = fly.getColDesc();
                    if (dbcol != null) {
                        // The summary descriptor is cloned before setColName renames it.
                        dbcol = (DbColDesc) dbcol.clone();
                    }
                }
            }

            if (dbcol == null) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, new String[] {
                            "Can not find SQLType for: colName = " + fieldName + " , queryInfo is "
                                    + info.getStringOfQueryInfo() });
                }
            } else {
                dbcol.setColName(fieldName);
            }
        }
        return dbcol;
    }

    protected DbColDesc getMeasureSQLType(ContainerInfo info, String measureName, MeasureInfo measureInfo) {
        DbColDesc colDesc = null;
        if (info.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            // A customized measure clones the descriptor of its formula. Any other measure is
            // built as a report formula. A syntax error is logged and returns null, and a formula
            // that fails to parse also yields null.
            if (measureInfo.isCustomized()) {
                colDesc = (DbColDesc) measureInfo.getJetUFormula().getColDesc().clone();
            } else {
                QueryInfo queryInfo = ScheduleTools.getRawQueryDataSet(info.container).getQueryInfo();
                RptFormulaContainer rpfmlc = new RptFormulaContainer(rptReport, rptEngineEnv.getUniverse(), queryInfo);
                JetRptFormula fml = null;
                try {
                    fml = ReportTools.buildRptFormula(measureName, measureInfo, rpfmlc);
                } catch (FormulaSyntaxErrorException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                    return null;
                }
                if (fml.formulainfo.parseOK) {
                    colDesc = fml.getColDesc();
                }
            }
            if (colDesc != null) {
                colDesc.setColName(measureName);
            }
        }
        return colDesc;
    }

    /**
     * Collects the leading DB group fields with their DBMS orders; returns the last leaf
     * group model reached.
     */
    private LeafGroupModel append(GroupModel head, Vector groupNames,
            Vector dbmsOrders, ContainerInfo info) {
        LeafGroupModel lastGm = null;
        JetUResourceEntity ue = null;
        // Walks the group chain from head and stops at the first group that is not a plain DB
        // field, or that has a specified order or a special function. A group whose order has no
        // DBMS keyword is skipped but does not stop the walk. groupNames and dbmsOrders grow
        // together, so their indexes match. The result is null when no leaf group is reached.
        do {
            String fieldName = head.getGroupByName();
            Object obj = getResourceEntity(info, null, fieldName, false);
            if (obj instanceof JetUResourceEntity) {
                ue = (JetUResourceEntity) obj;
            }
            if (ue == null) {
                break;
            }

            if (ue instanceof JetUDBField) { // from DB only
                if (!(head.isSpecifiedOrder() || head.getSpecFunc() != null)) {
                    String dbmsOrder = mapOrderToDBMS(head.getOrderBeforeGrouping());
                    if (dbmsOrder != null) {
                        groupNames.addElement(fieldName);
                        dbmsOrders.addElement(dbmsOrder);
                    }
                    if (head instanceof LeafGroupModel) {
                        lastGm = (LeafGroupModel) head;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        } while ((head = head.nextGroupModel()) != null);
        return lastGm;
    }

    /**
     * map the order before grouping to a DBMS order keyword
     */
    public static String mapOrderToDBMS(int orderBeforeGrouping) {
        String str = null;
        // 0 maps to "ASC" and 1 maps to "DESC". Any other value maps to null, and the caller then
        // leaves that group out.
        switch (orderBeforeGrouping) {
        case 0:
            str = "ASC";
            break;
        case 1:
            str = "DESC";
            break;
        default:
            break;
        }
        return str;
    }

    public int getFetchingCount() {
        return 0;
    }

    public int getGroupingCount() {
        return 0;
    }

    public int getPagingCount() {
        // Returns 0 before a communicator exists, -1 once the engine has finished, and otherwise
        // the current page number.
        if (communicator == null) {
            return 0;
        } else if (communicator.isEngineFinished()) {
            return -1;
        } else {
            return communicator.getCurPageNum();
        }
    }

    /**
     * Always false; see isNoRecord(IDataContainer).
     */
    public boolean isNoRecord() throws JRStopEngineException,
            UnsupportedOperationException {
        return false;
    }

    /**
     * Whether the query result of the container has no record.
     */
    public boolean isNoRecord(IDataContainer container) throws JRStopEngineException {
        // Defaults to true. A missing data service, a container without a group query, a null
        // result, and logged DSException or JRScheduleException all report no record. Crosstab
        // queries read the crosstab result instead of the group result.
        boolean noRecord = true;
        try {
            if (getDataService() != null && canGetGroupQuery(container)) {
                int queryId = getQueryId(container);
                if (getDataService().getQuery(queryId) instanceof JCrossTableQuery) {
                    CrosstabDataResult ctrsl = getDataService().getCrosstabResult(queryId);
                    if (ctrsl != null) {
                        noRecord = ctrsl.isNoRecord();
                    }
                } else {
                    Group result = getDataService().getResult(queryId);
                    if (result != null) {
                        noRecord = result.isNoRecord();
                    }
                }
            }
        } catch (DSException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, new String[] { "DSException in JReportEngine.isNoRecord(..)" }, e);
            }
        } catch (JRScheduleException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, new String[] {
                        "JRScheduleException in JReportEngine.isNoRecord(..)" }, e);
            }
        }
        return noRecord;
    }

    public Dimension getAppletSize() {
        // The applet size is stored in report units and converted to pixels.
        return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
                Unit.convertUnitToPixel(rptReport.iNAppletHeight));
    }

    public DSObjectRecycler getRecycler() {
        // Requires a communicator whose main data stream is a JDataStream.
        return ((JDataStream) communicator.getMainDataStream()).getRecycler();
    }

    public void setSubLink(Vector sublinks) {
    }

    // ############ beforeRun/afterInit/afterRun implementation ##############//

    public boolean beforeRun(EngineExecuter executer) throws Exception {
        boolean isSuccess = true;
        String jurl = rptReport.beforeRun.get();
        // A null or empty URL counts as success.
        if (jurl != null && jurl.length() != 0) {
            JURL tmp = new JURL(jurl, executer);
            tmp.setClientName(clientName);
            isSuccess = tmp.exec();
        }
        return isSuccess;
    }

    public boolean afterRun() {
        return afterRun(getRptSetEngine().getEngineExecuter());
    }

    public boolean afterRun(EngineExecuter executer) {
        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            JRLog.trace(5, name()
                    + " afterRun() In JReportEngine!!! " + "Begin at:" + new Timestamp(time));
        }
        boolean isSuccess = true;
        String jurl = rptReport.afterRun.get();
        if (jurl != null && jurl.length() != 0) {
            Exception ex = null;
            try {
                JURL to = initJURL(jurl, executer);
                isSuccess = to.exec();
            } catch (Exception e) {
                ex = e;
            } finally {
                if (ex != null && listeners != null) {
                    int listenerCount = listeners.size();
                    for (int i = 0; i < listenerCount; i++) {
                        EngineErrorListener liter = (EngineErrorListener) listeners.elementAt(i);
                        liter.noteError(Thread.currentThread(), ex, 1,
                                "Failed to call afterRun!");
                    }
                }
            }
        }
        return isSuccess;
    }

    public boolean afterInitParameter(EngineExecuter executer) throws Exception {
        boolean isSuccess = true;
        String jurl = rptReport.afterInitParameter.get();
        if (jurl != null && jurl.length() != 0) {
            // Parameters are cleared only when an after-init URL exists, and before that URL runs.
            // Exceptions propagate to the caller.
            rptEngineEnv.setParameters(null);
            isSuccess = initJURL(jurl, executer).exec();
        }
        return isSuccess;
    }

    JURL initJURL(String jurl, EngineExecuter executer) throws Exception {
        JURL uJurl = new JURL(jurl, executer);
        String params[] = uJurl.getParams();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // An argument such as "@Region" looks up parameter "REGION" and becomes its
                // display value in the default locale. Multiple values are joined by
                // Tools.toString. An unknown name is logged and left as written.
                if (params[i].startsWith("@")) {
                    ParamDesc pd = getParameter(params[i].substring(1).toUpperCase());
                    if (pd != null) {
                        DbValue value = pd.getValue();
                        if (pd.isMultipleValue()) {
                            params[i] = Tools.toString(pd.getMultiDisplayValue((fArray) value, Locale.getDefault()));
                        } else {
                            params[i] = pd.getDisplayValue(value, java.util.Locale.getDefault());
                        }
                    } else {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, "Can not find parameter : " + params[i].substring(1).toUpperCase());
                        }
                    }
                }
            }
        }
        uJurl.setClientName(clientName);
        return uJurl;
    }

    public boolean preinitEngine(boolean isReAccess) throws EngingPreinitException {
        boolean bInit = false;
        // When canUsed is false, nothing is initialised, the token is not checked and false is
        // returned.
        if (canUsed) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name()
                        + " *** the current report template in report enigne when preinitEngine is: "
                        + " rptReport = " + EngineTools.printObject(rptReport)
                        + ", rptReport_Run = " + EngineTools.printObject(addReportEngine)
                        + " , singleThread is " + rptEngineEnv.isSingleThread());
            }

            super.setNameInfo(name());

            long o = 0;
            // When a token is set, it is checked once before preinit with 0 and true, and once
            // after it with the elapsed milliseconds and false. Either failure is logged and
            // rethrown as EngingPreinitException.
            if (!tokenNull) {
                try {
                    token.checkToken(this, o, true);
                    TYPE_CONTAINER_FILTER_DRILL = System.currentTimeMillis();
                } catch (JRStopEngineException e) {
                    if (JRLog.isError(1)) {
                        JRLog.error(1, e);
                    }
                    throw new EngingPreinitException(e);
                }
            }
            try {
                // The parent preinit runs under the shared lock, so concurrent preinit calls on
                // this engine run one at a time.
                synchronized (lock) {
                    bInit = super.preinitEngine(isReAccess);
                }
            } finally {
                if (!tokenNull) {
                    // The elapsed time is measured from the moment recorded after the first token
                    // check. A start at 1000 ms and an end at 1250 ms pass 250 to the second
                    // check. Because this runs in a finally block, the check also runs when
                    // super.preinitEngine throws, and a token failure here replaces that
                    // exception.
                    long t = System.currentTimeMillis() - TYPE_CONTAINER_FILTER_DRILL;
                    try {
                        token.checkToken(this, t, false);
                    } catch (JRStopEngineException e) {
                        if (JRLog.isError(1)) {
                            JRLog.error(1, e);
                        }
                        throw new EngingPreinitException(e);
                    }
                }
            }
        }
        return bInit;
    }

    /**
     * Lists the data source names of all data containers in the center.
     */
    private String[] asList() {
        Vector vt = new Vector();
        IDataContainer container[] = getAllDataContainerInCenter();
        // Distinct non-null data source names are listed in order of first appearance.
        for (int i = 0; i < container.length; i++) {
            String dataSourceName = ReportTools.getDataSourceName(container[i]);
            if (dataSourceName != null) {
                if (!vt.contains(dataSourceName)) {
                    vt.addElement(dataSourceName);
                }
            }
        }
        return (String[]) vt.toArray(new String[0]);
    }

    /**
     * returns the java formula of the data container
     */
    public JavaFormula getJavaFormula(IDataContainer container) {
        JavaFormulaContainer jfmlc = null;
        try {
            IDataContainer c = checkDataContainer(container);
            ContainerInfo ci = getReportViewCenter().getContainerInfo(c.getInstName());
            if (ci != null) {
                jfmlc = ci.getJavaFormula();
            }
        } catch (JRScheduleException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        }
        return jfmlc;
    }

    public JavaFormula getFlyJavaFormula(QueryInfo queryInfo) {
        JavaFormula jf = null;
        try {
            // Looked up by data source name. Any Throwable is logged and yields null.
            RptRuntimeDataSourceInfo ri = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(queryInfo.getDatasourceName());
            if (ri != null) {
                jf = buildJavaFormula(ri.getFlyJavaFormulaClass(queryInfo));
            }
        } catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return jf;
    }

    public List getDataContainerJavaFormulas(String instName) {
        // Never returns null. A failure stops the loop but keeps the formulas already built, and
        // classes that build no formula are skipped.
        List formulaList = new ArrayList();
        JavaFormula jf = null;
        List list = null;
        ContainerInfo ci = getReportViewCenter().getContainerInfo(instName);
        if (ci != null) {
            try {
                list = ci.getDataContainerJavaFormulaClass();
                if (list != null) {
                    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                        jf = buildJavaFormula((Class) iter.next());
                        if (jf != null) {
                            formulaList.add(jf);
                        }
                    }
                }
            } catch (Throwable e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }

        return formulaList;
    }
}
