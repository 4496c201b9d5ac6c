package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptDBField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSystemVariable;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.DataChannelManager;
import jet.rptengine.util.OSFWithDcManager;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.rptservice.pub.ReportEngineRuntimeInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.JRInterruptedException;
import jet.util.ScheduleTools;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;
import jet.util.tokenChecker;

/**
 * Report engine that keeps its run state in fields. storeEnv() snapshots that state into a
 * ReportEngineRuntimeInfo, and restore() copies it back into this engine and its sub-report
 * engines.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    private JCommunicator dataSetCommunicator;

    private int dataLevel = -1;

    protected JCommunicator communicator;

    private StreamEngine streamEngine;

    protected Thread groupEngine;

    protected ThreadGroup group;

    protected SubLinkProcessor subLinkProcessor = null;

    protected GTAccessor gtAccessor = null;

    protected boolean canUsed = true;

    /**
     * Fair read-write lock. engineRestore() holds its write lock while it swaps communicator,
     * dataLevel and streamEngine, so the three change together.
     */
    private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);

    protected JDataService dataService;

    protected Hashtable htRuntimeDSInfo = new Hashtable<>();

    private volatile boolean toStreamFlag = false;

    private volatile boolean errorFlag = false;

    // when set, its flags are stored instead of this engine's own ones
    private ReportEngineRunInitInfo savedRunInitInfo = null;

    protected boolean bRestart = false;

    private Hashtable dcGlobalVariableScopes = null;

    boolean hasRunSuccess = false;

    private boolean bEnd = false;

    private JetRptReport rptReportRun = null;

    /**
     * Resolves the display name from the first field of the first filter entry. With no entries or
     * a null field the name stays empty before NLS lookup.
     */
    public String getFilterControlDisplayName(JetRptFilterControl fc) {

	String strMetaName = "";
	List listOSFEntry = fc.getFilterEntries();
	if (listOSFEntry.size() > 0) {
	    OnScreenFilter.OSFEntry osfEntry = (OnScreenFilter.OSFEntry) listOSFEntry.get(0);
	    OSFField field = osfEntry.getFieldAt(0);
	    if (field != null) {
		QueryInfo queryInfo = field.getQueryInfo();
		String sQueryName = field.getFieldName();

		// Resource type 0 uses the field name as is. Any other type resolves it as a qualified
		// display name through a Scope.
		if (queryInfo.getDataResoureType() == 0) {
		    strMetaName = sQueryName;
		} else {
		    Scope scope = new Scope(this.rptReport, this.rptEngineEnv.getUniverse(), queryInfo);
		    strMetaName = scope.getBLNodeByQualifiedDisplayName(sQueryName).getDisplayName();
		}
	    }
	}
	NLSApplyParam nlsParam = rptEngineEnv.getNLSParam();
	String strMetaNlsString = MetaNLSKit.getMetaDataNLS(strMetaName, nlsParam);
	if (JRLog.isTrace(5)) {
	    JRLog.trace(5, name() + " getFilterControlDisplayName(...) for fc = " + fc
		    + ", oriDisplayName = " + strMetaName + ", strMetaNlsString = " + strMetaNlsString
		    + ", under nlsApplyParam = " + nlsParam);
	}
	return strMetaNlsString;
    }

    public int registForFCValueList(OnScreenFilter osf, String displayMappingName, boolean bIncludeNull, int resultDataType)
	    throws JRScheduleException, DSException {
	if (JRLog.isTrace(5)) {
	    JRLog.trace(5, name() + " registForFCValueList(...) for"
		    + " OnScreenFilter = " + osf + ", displayMappingName = " + displayMappingName + ", bIncludeNull = "
		    + bIncludeNull + ", resultDataType = " + resultDataType);
	}

	// Managers are created on first use. Later calls reuse them.
	if (this.dataChannelManager == null) {
	    this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	}

	JetUUniverse universe = this.rptEngineEnv.getUniverse();
	if (this.osfWithDcManager == null) {
	    this.osfWithDcManager = new OSFWithDcManager(universe, this.rptReport, this.htDcToOnScreenFilters);
	}

	// A failure to get the deny list is only logged. Registration continues with a null provider.
	JDenyListProvider denyListProvider = null;
	try {
	    denyListProvider = this.rptEngineEnv.getDenyListProvider();
	} catch (DSException e) {
	    if (JRLog.isError(2)) {
		JRLog.error(2, "get DenyListProvider is error ! ", e);
	    }
	}
	return OnScreenFilterTool.registForFCValueList(universe, this.rptReport, getReportViewCenter(),
		this.dataChannelManager, this.osfWithDcManager, osf, displayMappingName, bIncludeNull,
		resultDataType, denyListProvider, this.getRptSetEngine().getCatalogKey(), rptEngineEnv.getSecurityProvider());

    }

    public JDbBufferData[] getFCValueList(int fcQueryId) throws JRScheduleException, DSException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " getFCValueList(...) for fcQueryId = " + fcQueryId);
	}
	JDbBufferData[] dbBufData = null;
	// -1 means no query. The result is then null, not an empty array.
	if (fcQueryId != -1) {
	    if (this.dataChannelManager == null) {
		this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	    }
	    dbBufData = this.dataChannelManager.getFCValueList(fcQueryId);
	}
	return dbBufData;
    }

    public void unregistForFCValueList(int fcQueryId) throws JRScheduleException, DSException {
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " unregistForFCValueList(...) for fcQueryId = " + fcQueryId);
	}

	// -1 is ignored, so unregistering an id that was never registered does nothing.
	if (fcQueryId != -1) {
	    if (this.dataChannelManager == null) {
		this.dataChannelManager = new DataChannelManager(this.dataService, this.gtAccessor);
	    }
	    this.dataChannelManager.unregistFCQry(fcQueryId);
	}
    }

    /**
     * Always returns a new list, empty when the container is unknown.
     */
    public List getUsedMappingNamesInDataContainer(String mappingName) {
	List list = new Vector();
	ContainerInfo info = getContainerInfo(mappingName);
	if (info != null) {
	    Vector vecUsedCols = info.getParseMappingFlds();
	    for (int i = 0; i < vecUsedCols.size(); i++) {
		list.add((String) vecUsedCols.get(i));
	    }
	}

	return list;
    }

    public JQuery getDataQuery(IDataContainer dc, int FORWORD_OR_REVERSE) throws JRScheduleException, JRStopEngineException {
	JQuery query = null;
	// The container is first normalized. If that yields null, the result is null.
	dc = checkDataContainer(dc);
	if (dc != null) {
	    query = gtAccessor.getDataQuery(dc, FORWORD_OR_REVERSE);
	}
	return query;
    }

    public IConditionControlExpander getConditionCtrlExpander() {
	ReportViewCenter viewCenter = getReportViewCenter();
	// Null when there is no view center.
	return viewCenter == null ? null : viewCenter.getConditionCtrlExpander();
    }

    protected void storeEnv() throws JRInterruptedException {

	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	// Each call builds a new snapshot and drops the previous one.
	rptEngineRunInfo = new ReportEngineRuntimeInfo();

	ReportEngineRunInitInfo reportEngineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
	// When savedRunInitInfo is set, its end, error and to-stream flags are stored in place of this
	// engine's own. The other flags always come from this engine.
	if (savedRunInitInfo != null) {
	    reportEngineRunInitInfo.setBEnd(savedRunInitInfo.getBEnd());
	    reportEngineRunInitInfo.setErrorflag(savedRunInitInfo.getErrorflag());
	    reportEngineRunInitInfo.setTostreamflag(savedRunInitInfo.getTostreamflag());
	} else {
	    reportEngineRunInitInfo.setBEnd(bEnd);
	    reportEngineRunInitInfo.setErrorflag(errorFlag);
	    reportEngineRunInitInfo.setTostreamflag(toStreamFlag);
	}
	reportEngineRunInitInfo.setHasRunSuccess(hasRunSuccess);
	reportEngineRunInitInfo.setCanUsed(canUsed);
	reportEngineRunInitInfo.setIsStopping(isStopping);
	reportEngineRunInitInfo.setRestart(bRestart);
	rptEngineRunInfo.setGroupEngineThread(groupEngine);
	rptEngineRunInfo.setRptReport_Run(rptReportRun);
	rptEngineRunInfo.setRuntimeDataSourceInfo(htRuntimeDSInfo);

	rptEngineRunInfo.setHtDs2VarScope(htDs2VarScope);
	rptEngineRunInfo.setDcGlobalVariableScopes(dcGlobalVariableScopes);

	// Only user name, modified date and fetch date are carried into the snapshot's system
	// variable. resourceRestore() installs that reduced object as sysVariable.
	JetRptSystemVariable runTimeSysVar = new JetRptSystemVariable();
	JetRptSystemVariable systemVarInReportEngine = getSystemVariable();
	runTimeSysVar.setUserName(systemVarInReportEngine.getUserName());
	runTimeSysVar.setModifiedDate(systemVarInReportEngine.getModifiedDate());
	runTimeSysVar.setFetchDate(systemVarInReportEngine.getFetchDate());

	rptEngineRunInfo.setSystemVariable(runTimeSysVar);
	rptEngineRunInfo.setParameterBuff(rptEngineEnv.getParameters());

	rptEngineRunInfo.setSubLinkProcessor(subLinkProcessor);

	// Only containers that currently have run info are recorded.
	String[] allDcNames = getReportViewCenter().getAllDataContainerNames();
	for (int i = 0; i < allDcNames.length; i++) {
	    ContainerInfo info = getReportViewCenter().getContainerInfo(allDcNames[i]);
	    if (info != null) {
		if (info.getRunInfo() != null) {
		    if (info.getRunInfo() != null) {
			rptEngineRunInfo.addContainerRuntimeInfos(allDcNames[i], info.getRunInfo());
		    }

		}
	    }
	}
	if (this.gtAccessor != null) {
	    rptEngineRunInfo.setContainerGTManagerInfos(this.gtAccessor.getContainerGTManagerInfos());
	}

	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " storeEnv() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}
    }

    protected ReportEngineRuntimeInfo rptEngineRunInfo = null;

    public void restore() throws JRScheduleException, JRStopEngineException {
	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " restore() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	// The main engine is restored first, then each sub-report engine. A missing array or null
	// entries are skipped.
	engineRestore();
	JSubReportEngine[] subEngines = getReportViewCenter().getAllSubReportEngine();
	int size = (subEngines == null) ? 0 : subEngines.length;
	for (int i = 0; i < size; i++) {
	    if (subEngines[i] != null) {
		subEngines[i].engineRestore();
	    }
	}

	if (JRLog.isTrace(5)) {
	    long curTime = System.currentTimeMillis();
	    JRLog.trace(5, name() + " restore() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(curTime));
	}
    }

    protected void engineRestore() throws JRScheduleException, JRStopEngineException {
	if (JRLog.isTrace(5)) {
	    start = System.currentTimeMillis();
	    JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! Begin at:"
		    + new java.sql.Timestamp(System.currentTimeMillis()));
	}

	try {

	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + " REQ on commRWLock.write in JReportEngine.restore(). commRWLock = "
			+ this.commRWLock);
	    }
	    // The lock is taken before the try/finally that unlocks it. If the wait is interrupted, no
	    // lock is held, nothing is released, and the caller gets a JRInterruptedException.
	    this.commRWLock.writeLock().lockInterruptibly();
	} catch (InterruptedException e) {
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restore(). commRWLock = "
			+ this.commRWLock);
	    }
	    throw new JRInterruptedException();
	}

	try {
	    // Without a stored snapshot the communicator, data level and stream engine stay as they
	    // are.
	    if (this.rptEngineRunInfo != null) {
		resourceRestore();
		// A restore always falls back to the data-set communicator at data level 2. The stream
		// engine is then re-read from that communicator so it matches.
		this.communicator = this.dataSetCommunicator;
		this.dataLevel = 2;
		if (JRLog.isTrace(5)) {
		    long curTime = System.currentTimeMillis();
		    JRLog.trace(5, name() + " restore() In JReportEngine... current communicator is same with comm0: "
			    + this.communicator);
		}
		this.streamEngine = this.communicator.getStreamEngine();
	    }

	} finally {
	    this.commRWLock.writeLock().unlock();
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + " RELEASE on commRWLock.write in JReportEngine.restore()");
	    }
	}

	if (JRLog.isTrace(5)) {
	    long curTime = System.currentTimeMillis();
	    JRLog.trace(5, name() + " engineRestore() In JReportEngine!!! End at:"
		    + new java.sql.Timestamp(curTime));
	}
    }

    protected void resourceRestore() throws JRScheduleException, JRStopEngineException {

	// Does nothing until storeEnv() has produced a snapshot.
	if (rptEngineRunInfo != null) {
	    ReportEngineRunInitInfo reportEngineRunInitInfo = rptEngineRunInfo.getReportEngineRunInitInfo();
	    rptEngineEnv.setParameters(rptEngineRunInfo.getParameterBuff());
	    if (JRLog.isTrace(5)) {
		JRLog.trace(5, name() + "\trestore() In JReportEngine ***after restore paramBuffer***" + " paramsBuff = "
			+ rptEngineEnv.getParameters());
	    }
	    bEnd = reportEngineRunInitInfo.getBEnd();
	    canUsed = reportEngineRunInitInfo.getCanUsed();
	    errorFlag = reportEngineRunInitInfo.getErrorflag();
	    hasRunSuccess = reportEngineRunInitInfo.getHasRunSuccess();
	    isStopping = reportEngineRunInitInfo.isStopping();
	    bRestart = reportEngineRunInitInfo.isRestart();
	    toStreamFlag = reportEngineRunInitInfo.getTostreamflag();
	    groupEngine = rptEngineRunInfo.getGroupEngineThread();
	    rptReportRun = rptEngineRunInfo.getRptReport_Run();
	    dcGlobalVariableScopes = rptEngineRunInfo.getDcGlobalVariableScopes();
	    htRuntimeDSInfo = rptEngineRunInfo.getRuntimeDataSourceInfo();

	    htDs2VarScope = rptEngineRunInfo.getHtDs2VarScope();

	    subLinkProcessor = rptEngineRunInfo.getSubLinkProcessor();
	    sysVariable = rptEngineRunInfo.getSystemVariable();

	    Hashtable containerRunInfos = rptEngineRunInfo.getContainerRuntimeInfos();
	    String[] allDcNames = getReportViewCenter().getAllDataContainerNames();
	    for (int i = 0; i < allDcNames.length; i++) {
		ContainerInfo info = getReportViewCenter().getContainerInfo(allDcNames[i]);
		if (info != null) {
		    // Every known container is reassigned. A container missing from the stored table gets
		    // a null run info.
		    info.setRunInfo((ContainerRuntimeInfo) containerRunInfos.get(allDcNames[i]));
		}
	    }

	    if (this.gtAccessor != null) {
		Hashtable containerGTManagerInfos = this.rptEngineRunInfo.getContainerGTManagerInfos();
		this.gtAccessor.restoreGTManager(containerGTManagerInfos);
	    }
	}

    }

    public JetRptFormula getRptFormula(JetRptDBField dbField) {
	JetRptFormula rptFormula = null;
	ContainerInfo info = checkToken(dbField);
	if (info != null) {
	    HashVector frmlsBuff = info.getFrmlsBuff();
	    if (frmlsBuff != null) {
		// Formulas are keyed by the field's runtime column name. The result is null if the
		// container or its formula buffer is missing.
		rptFormula = (JetRptFormula) frmlsBuff.get(dbField.runtimeColumnName.get());
	    }
	}
	return rptFormula;
    }

    /**
     * A non-container object is mapped to its enclosing data container before the fitting node is
     * chosen.
     */
    private IDataContainer checkDataContainerNode(JetObject object) {
	IDataContainer dataContainer = null;
	if (object instanceof IDataContainer) {
	    dataContainer = (IDataContainer) object;
	} else {
	    dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
	}
	return getfitDataContainerNode(dataContainer, false);
    }

    private ContainerInfo checkToken(JetObject object) {
	ContainerInfo info = null;
	IDataContainer dataContainer = checkDataContainerNode(object);
	if (dataContainer != null) {
	    info = rptViewCenter.getContainerInfo(dataContainer.getInstName());
	}
	return info;
    }

    LayoutRunTimeInfo createLayoutRunTimeInfo() {
	LayoutRunTimeInfo layoutRunTimeInfo = new LayoutRunTimeInfo();
	// Defaults to running link reports when there is no runtime info agent.
	boolean isLinkReport = true;
	
	RuntimeInfoAgent agent = this.rptEngineEnv.getRuntimeInfoAgent();
	if (agent != null) {
	    layoutRunTimeInfo.setLayoutType(agent.getLayoutType());
	    layoutRunTimeInfo.setHighPrecision(agent.isHighPrecision());
	    isLinkReport = agent.runLinkReport();
	}

	// Every report except an RSD needs a universe. Without one the image info only carries an
	// error message.
	boolean isJSRD = true;
	if (rptEngineEnv.isRSD()) {
	    isJSRD = false;
	}

	try {
	    ImgInfo imgInfo;
	    if (isJSRD && (rptEngineEnv.getUniverse() == null)) {
		imgInfo = new ImgInfo("The Universe is null for JReportEngine: " + name());
	    } else {

		JetUUniverse universe = rptEngineEnv.getUniverse();
		String univerFullFileName = universe == null ? null : universe.getFullFileName();
		// The image path falls back to the catalog-level resource path when there is no universe
		// or its file name is empty.
		if (univerFullFileName == null || univerFullFileName.isEmpty()) {
		    univerFullFileName = rptEngineEnv.getCatLevelResourcePath();
		}
		imgInfo = new ImgInfo(isJSRD, univerFullFileName, rptEngineEnv.getImgResourceId());
	    }
	    layoutRunTimeInfo.setImgInfo(imgInfo);
	} catch (IllegalImgInfoException ex) {
	    if (JRLog.isError(2)) {
		JRLog.error(2, "ImgInfo Illegal", ex);
	    }
	}
	
	layoutRunTimeInfo.setDhtmlOnDemandAndrunLinkReport(rptEngineEnv.isOnDemandReport(), isLinkReport);
	layoutRunTimeInfo.setDhtmlPipeLine(rptEngineEnv.isDhtmlPipeLine());
	layoutRunTimeInfo.setDhtml(isDHTML());
	layoutRunTimeInfo.setPipe(rptEngineEnv.isPipe());
	layoutRunTimeInfo.setSingleThread(rptEngineEnv.isSingleThread());
	layoutRunTimeInfo.setFieldNlsManager(rptEngineEnv.getNlsManager());
	layoutRunTimeInfo.setRuntimeColPool(getRuntimeColMapPool());
	layoutRunTimeInfo.setResourceStore(rptEngineEnv.getResourceStore());

	layoutRunTimeInfo.setNlsParam(rptEngineEnv.getNLSParam());
	rptEngineEnv.getLocale();
	layoutRunTimeInfo.setCatalogFieldNlsManager(rptEngineEnv.getNlsManager());
	layoutRunTimeInfo.setInlsMap(rptEngineEnv.getNLSMap());
	return layoutRunTimeInfo;
    }

    public Scope createScope(IDataContainer dataContainer) {
	Scope scope = null;
	DataSet dataSet = ReportTools.getDataSet((JetRptObject) dataContainer);
	// A scope is built only for data sets of resource type 2. Otherwise the result is null.
	if (dataSet != null && dataSet.getDataResourceType() == 2) {
	    scope = new Scope(this.rptReport, this.rptEngineEnv.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(),
		    dataSet.getBlName(), dataSet.getDataResourceType());
	}
	return scope;
    }

    public ThreadGroup getThreadGroup() {
	return this.group;
    }

    public void setThreadGroup(ThreadGroup group) {
	this.group = group;
    }

    private Hashtable htDs2VarScope = new Hashtable();

    public void setHtDs2VarScope(Hashtable htDs2VarScope) {
	this.htDs2VarScope = htDs2VarScope;
    }

    public Hashtable getHtDs2VarScope() {
	return htDs2VarScope;
    }

    protected void engineProcess() throws JRScheduleException, JRStopEngineException {
	// The old table is emptied before the new one replaces it, so any sub-engine still holding the
	// old reference sees it empty.
	if (htDs2VarScope != null) {
	    htDs2VarScope.clear();
	}
	htDs2VarScope = new Hashtable();
	prepareRun();

	int size = 0;
	JSubReportEngine[] subEngines = getReportViewCenter().getAllSubReportEngine();
	size = (subEngines == null) ? 0 : subEngines.length;
	for (int i = 0; i < size; i++) {
	    if (subEngines[i] != null) {
		// All sub-report engines share the main engine's new table. The restart flag is applied
		// after prepareRun().
		subEngines[i].setHtDs2VarScope(htDs2VarScope);
		subEngines[i].prepareRun();
		subEngines[i].setRestart(bRestart);
	    }
	}
	// Parameter values are refreshed from the report filter only when the run is not a DHTML
	// interaction.
	if (!getRptSetEngine().isDhtmlInteract()) {
	    refreshParamValuesUsingRptFilter();
	}
    }

    protected void prepareJavaFormula(ContainerInfo info) throws JRScheduleException {

	long t1 = System.currentTimeMillis();

	IDataContainer dataContainer = info.getContainer();

	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " prepareJavaFormula begin... " + dataContainer.getInstName());
	}

	JavaFormulaContainer formulaContainer = null;
	JavaFormulaContainer formulaContainer_raw = null;

	JavaFormulaContainer tempContainer = info.getJavaFormula();
	String dataSetName = info.getDataSourceName();
	// Java formulas are built once per container. Once set, later calls leave them as they are.
	if (tempContainer == null) {
	    QueryInfo queryInfo = ScheduleTools.getRawQueryDataSet(dataContainer).getQueryInfo();

	    Hashtable hsh = new Hashtable();

	    // Aggregate descriptors are gathered into hsh while the container is built, then kept on
	    // the container info.
	    formulaContainer = buildJavaFormulaContainer(queryInfo, null, dataContainer, info, hsh, true);
	    info.setAggDescs(hsh);
	    // The main and the raw formula containers both get the container's deny list.
	    formulaContainer.setDenyList(info.getDenyList());
	    info.setJavaFormula(formulaContainer);
	    formulaContainer_raw = buildJavaFormulaContainer(dataContainer, info, queryInfo);
	    formulaContainer_raw.setDenyList(info.getDenyList());
	    info.setJavaFormula_raw(formulaContainer_raw);
	}
	if (JRLog.isTrace(6)) {
	    JRLog.trace(6, name() + " prepareJavaFormula over. " + dataContainer.getInstName());
	}
    }

}
