/*
 * Runs one subreport as a child of a main report engine, reusing the JReportEngine machinery and
 * adding subreport-specific filtering. The subreport definition (setRptSubReport) and the runtime
 * sublink containers (setSubLinkContainers) decide which data containers are linked; for those,
 * the engine builds an ANDed filter expression, filter branch tables, parameter refreshes and
 * extra export columns, and it returns null or false for the others. Several lookups walk the
 * mainEng chain upward past engines whose isCompEngine is true, stopping at the first engine that
 * does the real work. start runs the report under the inherited lock, and stop spreads the stop to
 * shared and exclusive sub engines and to the group engine.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.datastream.DSSubReport;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.ScheduleTools;

import timer.Clocker;

/**
 * Report engine for a subreport.
 */
public class JSubReportEngine extends JReportEngine {

    /**
     * Cached DSSubReport objects keyed by report object.
     */
    protected Hashtable cacheDSSubRpts = new Hashtable();

    /**
     * When true, getTempCahcedProp also treats rows as cached, but only for data containers that
     * do not inherit their data set.
     */
    private boolean cache = false;

    /**
     * Times each run of the sub engine.
     */
    private Clocker clocker = new Clocker();

    /**
     * Record max values.
     */
    int[] recMax;

    /**
     * main report engine
     */
    protected JReportEngine mainEng;

    /**
     * in the subreport, link conditions.
     */
    private List subLinkList = null;

    /**
     * Subreport definition.
     */
    private JetRptSubReport subReportDef = null;

    /**
     * Default constructor.
     */
    public JSubReportEngine() {
    }

    /**
     * Creates a subreport engine.
     */

    public JSubReportEngine(ReportViewCenter infoCenter,JetRptReport rptReport,
                            JCommunicator comm, JDataService dataService) {
        // The three-argument super constructor takes no communicator, so it is assigned right
        // after.
        super(infoCenter,rptReport,dataService);
        this.communicator = comm;
        if (JRLog.isAd()) {
            JRLog.print(" create the subreport1111111 subengine ="
                    + rptReport + " cur engine=" + this);
        }

    }

    /**
     * Run report.
     */

    public void start() {
        // The whole run holds the inherited lock, so concurrent start calls on one engine run one
        // after another; when canUsed is false the call returns without running or logging.
        synchronized (lock) {
            if (!canUsed) {
                return;
            }

            if (JRLog.isTrace(5)) {
                startRun = System.currentTimeMillis();
            }
            // Resetting here limits the clocker output written at the end of run to this run's
            // time.
            clocker.reset();

            // The fetch date is stamped before runReport so the report sees the time of this run
            // rather than an earlier one.
            this.getSystemVariable().setFetchDate(new Date());
            runReport(true);

            if (JRLog.isTrace(5)) {
                long endRun = System.currentTimeMillis();
                String sInfo = this.name();
                JRLog.trace(5, 5225006, new Object[]{sInfo, Long.toString(endRun - startRun)});
            }
        }
    }

    /**
     * Clear resource.
     */
    public void clear() {
        super.clear();
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5)) {
            long endRun = System.currentTimeMillis();
            String sInfo = this.name();
            JRLog.trace(5, 5225009, new Object[]{sInfo, Long.toString(endRun - start)});
        }
    }

    /**
     * Cache the DSSubRpt for subengine.
     */
    public void setDSSubRpt(JetRptObject foocell, DSSubReport ds) {
        // Hashtable replaces any entry already held for the same cell and throws
        // NullPointerException on a null key or value.
        cacheDSSubRpts.put(foocell, ds);
    }

    /**
     * Get the DSSubRpt object for subengine.
     */
    public DSSubReport getDSSubRpt(JetRptObject foocell) {
        // Returns null when no DSSubReport was cached for the cell; entries are removed only by
        // clearMem.
        return (DSSubReport) cacheDSSubRpts.get(foocell);
    }

    /**
     * Enables(true) or disables(false) cache of this sub report rows.
     */
    public void setCache(boolean cache) {
        // Read through isCompEngine-independent getTempCahcedProp; it has no effect on data
        // containers that inherit a data set.
        this.cache = cache;
    }

    /**
     * Sets the record max values.
     *
     * @param recMax int[] the record max values
     */
    public void setRecMax(int[] recMax) {
        this.recMax = recMax;
    }


    /**
     * Get the "Cache" information of this subReport.
     *
     * @return the "Cache" information of this subReport.
     */
    public boolean isCache() {
        return cache;
    }


    /**
     * Stop running report
     */
    public void stop() {
        // Set the stop flag first.
        setStopFlag();
        // start is set only when trace level 5 is on, matching the check that logs the elapsed
        // time at the end.
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
            JRLog.trace(5, this.name() + " Stop In JSubReportEngine!!! " + "Begin at:" + new Timestamp(start));
        }
        // The stop is pushed through the view center: each shared subreport-set engine and each
        // exclusive sub engine is stopped, a null array counts as length 0 and null slots are
        // skipped.
        if (this.getReportViewCenter() != null) {
            JSubRptSetEngine subRptSetEngs[] = this.getReportViewCenter().getSharedSubEngines();
            int length = (subRptSetEngs == null) ? 0 : subRptSetEngs.length;
            for (int i = 0; i < length; i++) {
                if (subRptSetEngs[i] != null) {
                    subRptSetEngs[i].stop();
                    if (JRLog.isTrace(5)) {
                        long tmpStart = System.currentTimeMillis();
                        JRLog.trace(5, this.name() + " Stop share SubRptSetEngines: " + subRptSetEngs[i] +  ", in JReportEngine!!! " + "Begin at:" + new Timestamp(tmpStart));
                    }
                }
            }
            // Exclusive sub engines are JSubReportEngine instances, so this recurses into this
            // same method for each of them.
            JSubReportEngine subRptEngs[] = this.getReportViewCenter().getExclusiveSubEngines();
            length = (subRptEngs == null) ? 0 : subRptEngs.length;
            for (int i = 0; i < length; i++) {
                if (subRptEngs[i] != null)
                    subRptEngs[i].stop();
            }
        }
        if (gtAccessor != null) {
            gtAccessor.stopRunning();
        }
        // interrupt can throw SecurityException when the caller may not modify that thread; the
        // reference is then dropped so later calls skip it.
        if (groupEngine != null)
            try {
                groupEngine.interrupt();
            }
            catch (java.lang.SecurityException secExcpt) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }

        // Logs the time since start, which is nonzero only because start was recorded under the
        // same trace check.
        if (JRLog.isTrace(5)) {
            long end = System.currentTimeMillis();
            String info = this.name();
            JRLog.trace(5, 5225010, new Object[]{info, Long.toString(end - start)});
            JRLog.trace(5, this.name() + "Stop In JReportEngine!!! " + "End at:" + new Timestamp(System.currentTimeMillis()));
        }

    }


    /**
     * These overrides only delegate to JReportEngine with the same arguments.
     */
    public Date getFetchDate(IDataContainer container) throws JRScheduleException, JRStopEngineException {
        return super.getFetchDate(container);
    }

    public Time getFetchTime(IDataContainer container) throws JRScheduleException, JRStopEngineException {
        return super.getFetchTime(container);
    }

    public String getSqlStatement(IDataContainer container) throws JRScheduleException, JRStopEngineException {
        return super.getSqlStatement(container);
    }

    public JetRptReport getReport() {
        return super.getReport();
    }

    /**
     * Used as a log prefix in this class, giving text such as "[SubEngine <engine info>]: ".
     */
    public String name() {
        return "[SubEngine " + getRptEngineInfo() + "]: ";
    }

    public int getTotalFecthRecords(IDataContainer container) throws JRScheduleException {
        return super.getTotalFecthRecords(container);
    }

    public int getTotalRecords(IDataContainer container) throws JRScheduleException {
        return super.getTotalRecords(container);
    }

    public void freeGroupResource(IDataContainer dataContainer, Group group) {
        // An engine that is not a comp engine frees the group resource itself through the base
        // implementation.
        if (this.isCompEngine() == false) {
            super.freeGroupResource(dataContainer, group);
            return;
        }
        // Climbs mainEng links past every sub engine that reports isCompEngine true, stopping at a
        // null link, a non-sub engine or the first sub engine doing real work.
        JReportEngine eng = mainEng;
        while (eng != null && eng instanceof JSubReportEngine && ((JSubReportEngine) eng).isCompEngine()) {
            eng = ((JSubReportEngine) eng).mainEng;
        }
        // A sub engine found this way is called through reportfreeGroupResource, which reaches the
        // JReportEngine implementation directly instead of dispatching into its override again.
        if (eng != null && eng instanceof JSubReportEngine) {
            ((JSubReportEngine) eng).reportfreeGroupResource(dataContainer, group);
            return;
        }

        eng.freeGroupResource(dataContainer, group);
    }

    /**
     * Entry point that lets a descendant engine reach the base implementation on this engine
     * without re-entering the comp-engine walk.
     */
    public void reportfreeGroupResource(IDataContainer dataContainer, Group group) {
        super.freeGroupResource(dataContainer, group);
    }

    public int getQueryIndex(IDataContainer dataContainer, Group group) throws JRScheduleException, JRStopEngineException {
        return super.getQueryIndex(dataContainer, group);
    }

    public int getQueryIndex(IDataContainer dataContainer, int queryIndex) throws JRScheduleException, JRStopEngineException {
        return super.getQueryIndex(dataContainer, queryIndex);
    }

    public int getQueryId(IDataContainer dataContainer) throws JRScheduleException, JRStopEngineException {
        return super.getQueryId(dataContainer);
    }

    /**
     * Same upward walk as freeGroupResource: comp engines answer with the record state of the
     * nearest ancestor engine that is not a comp engine.
     */
    public boolean isNoRecord(IDataContainer dataContainer) throws JRStopEngineException {
        if (this.isCompEngine() == false) {
            return super.isNoRecord(dataContainer);
        }
        JReportEngine eng = mainEng;
        while (eng != null && eng instanceof JSubReportEngine && ((JSubReportEngine) eng).isCompEngine()) {
            eng = ((JSubReportEngine) eng).mainEng;
        }
        if (eng != null && eng instanceof JSubReportEngine)
            return ((JSubReportEngine) eng).reportEnigneIsNoRecord(dataContainer);
        return eng.isNoRecord(dataContainer);
    }

    /**
     * Lets a descendant engine ask the base implementation directly, skipping the override above.
     */
    public boolean reportEnigneIsNoRecord(IDataContainer dataContainer) throws JRStopEngineException {
        return super.isNoRecord(dataContainer);
    }

    /**
     * mainEng must be set first; the stream engine of the main engine continues the run and
     * receives this engine as the one being filtered.
     */
    public void continueRunForFilterControl(String controlName) throws JRStopEngineException {
        mainEng.getStreamEngine().continueRunForFilterControl(this, controlName);
    }

    public List getAssistLinkInfos(String name, JetRptReportSet reportSet) {
        return super.getAssistLinkInfos(name, reportSet);
    }

    public LinkInfo getLinkInfo(String name) {
        return super.getLinkInfo(name);
    }

    /**
     * Fill the layout runtime info from the engine environment.
     */
    public void setLayoutRunTimeInfo(LayoutRunTimeInfo info) {
        // Copies engine-environment flags into the layout info; the runtime-agent values at the
        // next lines are set only when an agent exists, otherwise info keeps whatever it held
        // before.
        info.setDhtml(isDHTML());
        info.setDhtmlPipeLine(getReportEngineEnv().isDhtmlPipeLine());
        info.setDhtmlOnDemand(getReportEngineEnv().isOnDemandReport());
        info.setPipe(getReportEngineEnv().isPipe());
        info.setRuntimeColPool(getRuntimeColMapPool());
        info.setNlsParam(getReportEngineEnv().getNLSParam());
        info.setSingleThread(getReportEngineEnv().isSingleThread());
        if (getReportEngineEnv().getRuntimeInfoAgent() != null) {
            info.setLayoutType(getReportEngineEnv().getRuntimeInfoAgent().getLayoutType());
            info.setHighPrecision(getReportEngineEnv().getRuntimeInfoAgent().isHighPrecision());
            info.setRunLinkReport(getReportEngineEnv().getRuntimeInfoAgent().runLinkReport());
        }
        info.setInlsMap(getReportEngineEnv().getNLSMap());
        info.setFieldNlsManager(getReportEngineEnv().getNlsManager());
        ImgInfo imgInfo = null;
        try {
            JetUUniverse universe = getReportEngineEnv().getUniverse();
            Locale locale = rptEngineEnv.getLocale();
            String catalogPath = null;
            // The catalog path comes from the universe file name and falls back to the
            // catalog-level resource path when there is no universe or the name is null or empty.
            if (universe != null) {
                catalogPath = universe.getFullFileName();
                info.setCatalogFieldNlsManager(universe.getNLSManager(locale));
            }
            if (catalogPath == null || catalogPath.isEmpty()) {
                catalogPath = getReportEngineEnv().getCatLevelResourcePath();
            }
            // The first argument is true when the environment is not RSD; if the constructor
            // throws IllegalImgInfoException, imgInfo stays null and null is stored in info.
            imgInfo = new ImgInfo(!getReportEngineEnv().isRSD(), catalogPath, getReportEngineEnv().getImgResourceId());
        } catch (IllegalImgInfoException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "ImgInfo Illegal");
            }
        }
        info.setImgInfo(imgInfo);
        info.setNlsParam(getReportEngineEnv().getNLSParam());
    }

    /**
     * Example: base property false, cache true and a container that does not inherit its data set
     * gives true; the same container inheriting its data set gives false, the base value.
     */
    protected boolean getTempCahcedProp(IDataContainer dataContainer) {
        boolean cached = super.getTempCahcedProp(dataContainer);
        if (!dataContainer.isInheritDataSet()) {
            cached = cached || isCache();
        }
        return cached;
    }

    /**
     * Decides from the field's property only, replacing the superclass rule.
     */
    protected boolean isNoCacheValue(JetRptDBField field) {
        return isNoCacheValueFromProperty(field);
    }

    /**
     * Parse the rptfilter of the report
     *
     * @return the attached info for raw db report export.
     */
    protected Vector parseRptFilter(IDataContainer dataContainer) {
        // Returns null when the container has no sublink, otherwise a Vector that may be empty,
        // merged from columns named in sublinks and in return values that target this container.
        Vector attachedFields = null;
        if (this.hasSubLinkFor(dataContainer)) {
            Object filETempl = null;

            attachedFields = new Vector();
            //collect from sublink
            Vector fields = null;
            // subReportDef is non-null here because hasSubLinkFor returns false when it is null.
            List temp = subReportDef.getSubLinkContainers();
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    fields = collectSubLinkColumns((JetRptSubLinkContainer) temp.get(i), dataContainer);
                    if (fields != null && fields.size() > 0) {
                        Tools.merge(attachedFields, fields);
                    }
                }
            }

            //collect from return value.
            List subReturnValueContainers = subReportDef.getSubReturnValueContainers();
            if (subReturnValueContainers != null) {
                for (int i = 0; i < subReturnValueContainers.size(); i++) {
                    fields = collectReturnValueColumns((JetRptSubReturnValueContainer) subReturnValueContainers.get(i), dataContainer);
                    if (fields != null && fields.size() > 0) {
                        Tools.merge(attachedFields, fields);
                    }
                }
            }

        }
        return attachedFields;
    }

    /**
     * Returns null when this container is not a link target, when there are no sublinks, or when
     * parsing fails.
     */
    private Vector collectSubLinkColumns(JetRptSubLinkContainer subLinkContainer, IDataContainer this_dc) {
        Vector attachedFields = null;

        // Matching is by instance name against the target instance names held by the link
        // container.
        Vector dcs = subLinkContainer.targetCompInst.get();

        if (!dcs.contains(this_dc.getInstName())) {
            return attachedFields;
        }

        List subLinks = subLinkContainer.getSubLinks();
        if (subLinks != null && subLinks.size() > 0) {
            DataSet ds = ReportTools.getDataSet((JetRptObject) this_dc);
            // dsType stays -1 when the container has no data set.
            int dsType = -1;
            if (ds != null)
                dsType = ds.getDataResourceType();
            try {
                // A parse failure is logged, not rethrown, so the caller gets null and merges
                // nothing for this container.
                attachedFields = getColumnNameInSubLinks(subLinks, dsType);
            } catch (JRScheduleException e) {
                if (JRLog.isError(2)) {
                    String errorMsg = "Parse mappingName of sub report's sub link error on DataContainer [" + this_dc.getInstName() + "] .";
                    JRLog.error(2, errorMsg, e);
                }
            }
        }
        return attachedFields;
    }

    /**
     * Like collectSubLinkColumns, but the container matches a single return-value component name
     * by string equality.
     */
    private Vector collectReturnValueColumns(JetRptSubReturnValueContainer returnValueContainer, IDataContainer this_dc) {
        Vector attachedFields = null;

        String dc = returnValueContainer.returnValueComponent.get();

        if (!dc.equals(this_dc.getInstName())) {
            return attachedFields;
        }

        List returnValues = returnValueContainer.getReturnVlaues();
        if (returnValues != null && returnValues.size() > 0) {
            DataSet ds = ReportTools.getDataSet((JetRptObject) this_dc);
            int dsType = -1;
            if (ds != null)
                dsType = ds.getDataResourceType();
            try {
                // Return values are parsed by the same column-name routine used for sublinks.
                attachedFields = getColumnNameInSubLinks(returnValues, dsType);
            } catch (JRScheduleException e) {
                if (JRLog.isError(2)) {
                    String errorMsg = "Parse mappingName of sub report's return value error on DataContainer [" + this_dc.getInstName() + "] .";
                    JRLog.error(2, errorMsg, e);
                }
            }
        }
        return attachedFields;
    }

    /**
     * Synchronized on this engine, the same monitor run uses for notifyAll, so fetches on one
     * engine run one at a time.
     */
    public synchronized IDataResultInfo fetch(JetRptDataContainer dataContainer
            , boolean requireScrollable, JSubLinkContainer sublinkContainer, boolean sortable, boolean is1stCall)
            throws JRStopEngineException, JRScheduleException {
        return getDataResultInfo(dataContainer, requireScrollable, sublinkContainer,
                sortable, is1stCall);
    }

    /**
     * Get Formula qu for include from a SubReport Object.
     */
    public FormulaQueue getFormulaQueue() {
        // Works on the report body, the same body the cached column-security getters read.
        if (JRLog.isAd()) {
            JRLog.print(" before get formula qu " + this + " ; " + rptReport.getRptBody() + " ; " + getFormulaQueue(rptReport.getRptBody()));
        }
        return getFormulaQueue(rptReport.getRptBody());
    }

    /**
     * Get DoCLS attribute.
     */
    public boolean getDoCLS(IDataContainer dataContainer) {
        return super.getDoCLS(dataContainer);
    }

    /**
     * Get IsDenyAll attribute.
     */
    public boolean getIsDenyAll(IDataContainer dataContainer) {
        return super.getIsDenyAll(dataContainer);
    }

    /**
     * Get denied fields.
     */
    public Vector getDeniedFlds(IDataContainer foocell) {
        return super.getDeniedFlds(foocell);
    }

    // Cached column level security values of the report body.
    boolean isInitCLS = false;
    boolean doCLS = false;
    boolean isDenyAll = false;
    Vector deniedFlds = null;

    /**
     * Lazy cache: whichever of the three no-argument getters runs first fills doCLS, isDenyAll and
     * deniedFlds from the report body and sets isInitCLS; later calls return the stored values and
     * ignore any later change to the body.
     */
    public boolean getDoCLS() {
        if (isInitCLS)
            return doCLS;
        isInitCLS = true;
        doCLS = getDoCLS(getReport().getRptBody());
        isDenyAll = getIsDenyAll(getReport().getRptBody());
        deniedFlds = getDeniedFlds(getReport().getRptBody());
        return doCLS;
    }

    /**
     * Shares the cache filled by getDoCLS(); either getter computes all three values on first use.
     */
    public boolean getIsDenyAll() {
        if (isInitCLS)
            return isDenyAll;
        isInitCLS = true;
        doCLS = getDoCLS(getReport().getRptBody());
        isDenyAll = getIsDenyAll(getReport().getRptBody());
        deniedFlds = getDeniedFlds(getReport().getRptBody());
        return isDenyAll;
    }

    /**
     * May return null when the base method returns null for the body; that null is also cached.
     */
    public Vector getDeniedFlds() {
        if (isInitCLS)
            return deniedFlds;
        isInitCLS = true;
        doCLS = getDoCLS(getReport().getRptBody());
        isDenyAll = getIsDenyAll(getReport().getRptBody());
        deniedFlds = getDeniedFlds(getReport().getRptBody());
        return deniedFlds;
    }

    /**
     * Get main engine.
     */
    public JReportEngine getMainEngine() {
        return mainEng;
    }

    /**
     * Must be set before continueRunForFilterControl, getMainReportEngine or any comp-engine walk
     * is used.
     */
    public void setMainEngine(JReportEngine eng) {
        mainEng = eng;
    }

    /**
     * Always false in this class, so every isCompEngine test here takes its direct branch unless a
     * subclass overrides this.
     */
    public boolean isCompEngine() {
        return false;
    }

    /**
     * Returns this for a non-comp engine; otherwise the nearest ancestor that is not a comp sub
     * engine, or null when the mainEng chain ends in null.
     */
    public JReportEngine getReportEngine() {
        if (this.isCompEngine() == false)
            return this;
        JReportEngine eng = mainEng;

        while (eng != null && eng instanceof JSubReportEngine) {
            if (((JSubReportEngine) eng).isCompEngine() == false) {
                return eng;
            }
            eng = ((JSubReportEngine) eng).mainEng;
        }
        if (eng instanceof JSubReportEngine)
            return null;

        return eng;
    }

    public boolean preinitEngine() throws EngingPreinitException {
        return super.preinitEngine();
    }

    /**
     * Get Java formula for include and subreport.
     */
    public JavaFormula getJavaFormula(IDataContainer dataContainer) {
        return super.getJavaFormula(dataContainer);
    }

    /**
     * Get FormulaQueue for include and subreport.
     */
    public FormulaQueue getFormulaQueue(IDataContainer dataContainer) {
        return super.getFormulaQueue(dataContainer);
    }

    /**
     * Set sub link containers and bind each to the data set of its first known data container.
     */
    public void setSubLinkContainers(List subLinks) {
        // The list is stored even when null, in which case filters and parameter refreshes later
        // do nothing.
        subLinkList = subLinks;
        if (subLinks != null) {
            // Each link container is bound to the data set of the first of its named data
            // containers that this engine knows; unknown names are skipped and a container with no
            // known name is left unbound.
            for (int i = 0; i < subLinks.size(); i++) {
                JSubLinkContainer sc = (JSubLinkContainer) subLinks.get(i);
                List dcs = sc.getDataContainerNames();

                if (dcs != null) {
                    for (int k = 0; k < dcs.size(); k++) {
                        ContainerInfo ci = this.getContainerInfo((String) dcs.get(k));
                        if (ci != null) {
                            sc.setDataSet(ReportTools.getDataSet((JetRptObject) ci.container));
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Get the FILTER expression from the report filters related to the given dc.
     *
     * @param container - dc to get filter
     * @return IExpression
     */
    protected IExpression getRptFilter(IDataContainer container) throws JRScheduleException {
        // Returns null when the container has no sublink or when no sublink produces an
        // expression.
        IExpression filter = null;

        Object filETempl = null;

        if (!this.hasSubLinkFor(container)) {
            return filter;
        }

        // returned ANDed expression
        if (subLinkList != null) {
            // Expressions are ANDed in list order; with links A and B the result is
            // getAndExpression(getAndExpression(null, A), B), the first call passing null as the
            // left operand.
            for (int i = 0; i < subLinkList.size(); i++) {
                Object oldFilETempl = filETempl;
                IExpression filExp = ReportTools.getIExpression(container,
                        (JSubLinkContainer) subLinkList.get(i), subLinkProcessor, getReportEngineEnv().getUniverse());
                try {
                    if (filExp != null)
                        filETempl = filter = ReportTools.getAndExpression(filter, (IBooleanExpression) filExp);
                } catch (ConditionException ex) {
                    // A ConditionException becomes JRScheduleException code 225002 naming the
                    // container.
                    throw new JRScheduleException(225002, new String[]{" DataContainer [" + container.getInstName() + "]"}
                            , ex);
                }
            }
        }
        return filter;
    }

    /**
     * Called from engineProcess; each sublink container refreshes its parameter values in list
     * order.
     */
    protected void refreshParamValuesUsingRptFilter() throws JRScheduleException {
        if (subLinkList != null) {
            for (int i = 0; i < subLinkList.size(); i++) {
                refreshParamValueUsingRptFilter((JSubLinkContainer) subLinkList.get(i));
            }
        }
    }

    /**
     * Returns null, not an empty table, when the container has no sublink; otherwise a table
     * filled only by link containers whose names include this container.
     */
    public Hashtable getBranchToFilter(IDataContainer dc) throws JRScheduleException {
        String dc_name = dc.getInstName();
        Hashtable filterBranchTable = new Hashtable();

        // only data containers linked to the subreport get filter branches.
        if (!this.hasSubLinkFor(dc)) {
            return null;
        }

        ContainerInfo containerInfo = getContainerInfo(dc.getInstName());
        Hashtable fieldTableExpressionTables = null;
        // With no container info, null field and formula branch tables are passed on to
        // ReportTools.
        if (containerInfo == null)
            fieldTableExpressionTables = null;
        else
            fieldTableExpressionTables = containerInfo.fldToBranch;
        Hashtable fmlTemlTable = null;
        if (containerInfo == null)
            fmlTemlTable = null;
        else
            fmlTemlTable = containerInfo.getFmlToBranch();

        if (subLinkList != null) {
            for (int i = 0; i < subLinkList.size(); i++) {
                JSubLinkContainer subLinkContainer = (JSubLinkContainer) subLinkList.get(i);
                List dataContainerNames = subLinkContainer.getDataContainerNames();
                if (dataContainerNames != null && dataContainerNames.contains(dc_name)) {
                    try {
                        ReportTools.getBranchToDbValueComparer(fieldTableExpressionTables, fmlTemlTable,
                                subLinkContainer.getSubLinks(), filterBranchTable,
                                getReportEngineEnv().getParameters());
                    } catch (InvalidParameterException ex) {
                        // Parameter errors are rethrown as JRScheduleException wrapping the
                        // original.
                        throw new JRScheduleException(ex);
                    }
                }
            }
        }
        return filterBranchTable;
    }

    public void setRptSubReport(JetRptSubReport subReport) {
        subReportDef = subReport;
    }

    public JetRptSubReport getRptSubReport() {
        return subReportDef;
    }

    /**
     * An engine filter exists exactly when the container is linked to the subreport.
     */
    protected boolean hasEngineFilter(IDataContainer dc) {
        return hasSubLinkFor(dc);
    }


    /*
     * Check whether there are instances of the given dc in sublinks.
     */
    private boolean hasSubLinkFor(IDataContainer dc) {
        // False when no subreport definition has been set or ReportTools finds no link to this
        // container.
        if ((subReportDef == null) || !ReportTools.hasSubLink(subReportDef, dc))
            return false;
        return true;
    }


    /**
     * Set the communicator.
     */
    public void setCommunicator(JCommunicator comm) {
        // comm must be non-null and already hold an engine at index 0, whose user name is copied
        // into this engine's system variables.
        this.communicator = comm;
        getSystemVariable().setUserName(communicator.getReportEngine(0).getSystemVariable().getUserName());
    }

    public boolean canGetGroupQuery(IDataContainer dataContainer) {
        return super.canGetGroupQuery(dataContainer);
    }

    /**
     * Clear memory
     */
    public void clearMem() {
        // The DSSubReport cache is emptied after the base cleanup, so getDSSubRpt returns null
        // until cells are cached again.
        super.clearMem();
        cacheDSSubRpts.clear();
    }

    /**
     * The only processing step here is refreshing parameter values from the sublinks.
     */
    protected void engineProcess() throws JRScheduleException, JRStopEngineException {
        refreshParamValuesUsingRptFilter();
    }


    /**
     * Prepare the javaFormula.
     */
    protected void prepareJavaFormula(ContainerInfo ci) throws JRScheduleException {
        // The formula stored in ci is reused only when ci was last prepared for this same
        // subreport instance name; example: ci keyed to subreport S1 and this engine running S2
        // gives different keys, so both formula containers are rebuilt.
        IDataContainer filteredDC = ci.getContainer();
        JavaFormulaContainer javaFormula = null;
        String key = ci.getStrSubLinkKey();
        String subKey = "";
        JetRptSubReport subreport = getRptSubReport();
        if (subreport != null) {
            subKey = subreport.getInstName();
        }
        if (subKey.equals(key)) {
            javaFormula = ci.getJavaFormula();
        }
        ci.getDataSourceName();
        if (javaFormula == null) {
            // buildJavaFormulaContainer fills aggDescs, which is then stored on ci alongside the
            // new formula.
            Hashtable aggDescs = new Hashtable();

            QueryInfo queryInfo = ScheduleTools.getRawQueryDataSet(filteredDC).getQueryInfo();
            JavaFormulaContainer left = buildJavaFormulaContainer(queryInfo, null,
                    filteredDC, ci, aggDescs, true);
            ci.setAggDescs(aggDescs);
            // The deny list applies to the aggregated formula, and the key is stamped so the next
            // call with this subreport reuses it.
            left.setDenyList(ci.getDenyList());
            ci.setJavaFormula(left);
            ci.setStrSubLinkKey(subKey);

            // The raw formula is built from the same query info as the aggregated one.
            JavaFormulaContainer right = buildJavaFormulaContainer(filteredDC, ci, queryInfo);
            ci.setJavaFormula_raw(right);
        }
    }


    /**
     * Get the shared raw data query.
     */
    public JRawDataQuery getShareRawDataQuery(IDataContainer dataContainer) throws JRScheduleException {
        // Returns null when the container has no raw query data set; otherwise the query is looked
        // up by data source name together with this subreport.
        JRawDataQuery qi = null;
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(dataContainer);
        if (dataSet != null) {
            String dataSourceName = dataSet.getName();

            JetRptSubReport rs = getRptSubReport();
            qi = getRptSetEngine().getRawDataQuery(dataSourceName, rs);

        }
        return qi;
    }

    public void run() {

        try {
            try {

                boolean isSingle = rptEngineEnv.isSingleThread();
                long start = 0L;

                // A stopping engine logs and returns here, which also skips the clocker output and
                // listener message at the end.
                if (isStopping()) {

                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }

                if (gtAccessor != null) {
                    gtAccessor.preprocess();
                }

                // In multi-thread mode, threads waiting on this engine's monitor are woken once
                // preprocessing is done.
                if (isSingle == false) {
                    synchronized (this) {
                        this.notifyAll();
                    }
                }

                if (rptReport != null)
                    rptReport.errorMsg = "";
            } catch (Throwable t) {
                setErrorFlag();
                if (JRLog.isError(1)) {
                    JRLog.error(1, t);
                }
                if (this.rptEngineEnv.isSingleThread()) {
                    if (listeners != null) {
                        int nListensers = listeners.size();
                        for (int i = 0; i < nListensers; i++) {
                            ((EngineErrorListener) listeners.elementAt(i))
                                    .noteError(Thread.currentThread(), t, 1, "Failed to run report!");
                        }
                    }
                } else {
                    // A final copy lets the anonymous Runnable reach the caught Throwable.
                    final Throwable et = t;
                    Thread t1 = new Thread(new Runnable() {
                        public void run() {
                            if (listeners != null) {
                                int nListensers = listeners.size();
                                for (int i = 0; i < nListensers; i++) {
                                    ((EngineErrorListener) listeners.elementAt(i))
                                            .noteError(Thread.currentThread(), et, 1, "Failed to run report!");
                                }
                            }
                        }
                    });
                    t1.start();
                }
            }
        } catch (Throwable ter) {
            throw ter;
        }

        // Reached after both success and the error path, reporting the time since start reset the
        // clocker.
        final String s = "Running SubEngine";
        clocker.output(s);
        EngineListenerTool.sendMsgOut(this.listeners, s);
    }


    /**
     * Only logs at trace level 5; no layout resource is released by this override.
     */
    protected void clearLayoutResource() {
        if (JRLog.isTrace(5)) {
            String info = this.name();
            JRLog.trace(5, info + " ClearMem In clearLayoutResource!!! ");
        }
    }


    protected void engineRestore() throws JRScheduleException, JRStopEngineException {

        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
            JRLog.trace(5, this.name() + " engineRestore() In JSubReportEngine!!! " + "Begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        // Resources are restored only when run info exists.
        if (rptEngineRunInfo != null) {
            resourceRestore();
        }
        if (JRLog.isTrace(5)) {
            long end = System.currentTimeMillis();
            JRLog.trace(5, this.name() + " engineRestore() In JSubReportEngine!!! " + "End at:" + new Timestamp(end));
        }
    }

    /**
     * Unlike getReportEngine, this ignores isCompEngine and climbs to the first engine that is not
     * a sub engine, returning null when the chain ends in null.
     */
    public JReportEngine getMainReportEngine() {
        JReportEngine mainReportEngine = this.getMainEngine();
        while (mainReportEngine instanceof JSubReportEngine) {
            mainReportEngine = ((JSubReportEngine) mainReportEngine).getMainEngine();
        }
        return mainReportEngine;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private ExecuteEnv executeEnv = null;

    public ExecuteEnv getExecuteEnv() {
        return executeEnv;
    }

    public void setExecuteEnv(ExecuteEnv executeEnv) {
        this.executeEnv = executeEnv;
    }
}
