package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.ReportEngineRunInitInfo;
import jet.security.PageACL;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker {

	protected JCommunicator communicator;

	protected Vector listeners;
	protected ThreadGroup group;
	protected PageACL acl;

	private LinkToReportContext linkReportContext = null;

	protected GTAccessor gtAccessor = null;

	protected final Object lock = new Object();

	protected boolean canUsed = true;

	private ReadWriteLock treeLock = new ReentrantReadWriteLock(
			true);

	private boolean stateFlag = false;

	// key: DataSource name; value: RuntimeDataSourceInfo
	protected Hashtable htRuntimeDSInfo = new Hashtable();

	private volatile boolean runningFlag = false;

	private ReportEngineRunInitInfo runInitInfo = null;

	private Hashtable javaFormulas = null;

	private JetRptReport rptReportRun = null;

	// key: DataSource name; value: global variable scope
	private Hashtable dsGlobalScopes = new Hashtable();

	/**
	 * Resets the per-run tables before walking every data container. The data source global scopes
	 * in dsGlobalScopes are not cleared, so they carry over from one run to the next.
	 */
	protected void prepareRun() throws JRScheduleException,
			JRStopEngineException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + "prepareRun() begin at:" + new java.sql.Timestamp(System.currentTimeMillis()));
		}

		if (javaFormulas != null) {
			javaFormulas.clear();
		}
		// A fresh table is assigned after clearing, so anything still holding the old table sees
		// it empty rather than filled with stale entries.
		javaFormulas = new Hashtable();
		
		if (htRuntimeDSInfo != null) {
			htRuntimeDSInfo.clear();
		}
		htRuntimeDSInfo = new Hashtable();
		
		String[] dcNames = getReportViewCenter().getAllDataContainerNames();
		IDataContainer dc = null;
		ContainerInfo ci = null;
		List contextList = null;
		RuntimeDataSourceInfo rdsi = null;
		
		Hashtable dcCtxs = null;
		for (int i = 0; i < dcNames.length; i++) {
			String dcInsName = dcNames[i];
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, name() + "prepareRun() for dc begin "
						+ dcInsName+ 
						"at:" + new java.sql.Timestamp(System.currentTimeMillis()));
			}

			ci = getReportViewCenter().getContainerInfo(dcInsName);

			contextList = rptEngineEnv.getDataContainerContext(dcInsName);
			if (contextList != null && contextList.size() > 0) {
				// dcCtxs stays null when no container has a non-empty context list, and
				// gtAccessor.init then receives null.
				if (dcCtxs == null) {
					dcCtxs = new Hashtable();
				}
				dcCtxs.put(dcInsName, contextList);
			}
			
			ContainerRuntimeInfo cri = new ContainerRuntimeInfo();
			// Each run gives the container a new ContainerRuntimeInfo, and the cached formula,
			// link and aggregate data is cleared below.
			ci.setRunInfo(cri);

			ci.setJavaFormula(null);
			ci.setJavaFormula_raw(null);
			ci.setStrSubLinkKey(null);
			ci.setAggDescs(null);

			// re-init query collection information 
			ci.setMaxGSize(-1);
			ci.setMaxRSize(-1);
			IntVector vRQIDs = ci.getRptSetRQueryIds();
			// The shared vector is emptied before the reference is dropped, so any other holder of
			// the same IntVector also sees no ids.
			if (vRQIDs != null) {
				vRQIDs.removeAllElements();
				ci.setRptSetQueryIds(null);
			}
			ci.setCurrQid(-1);
			ci.setCurrPQId(-1);
			ci.setCurrRQId(-1);
			IntVector vDCRQIDs = ci.getDelayClosedRQueryIds();
			if (vDCRQIDs != null) {
				vDCRQIDs.removeAllElements();
				ci.setDelayClosedRQueryIds(null);
			}

			ci.setDenyList(null);
			
			// runtime datasource init
			dc = ci.getContainer();
			DataSet ds = ScheduleTools.getRawQueryDataSet(dc);
			if (ds != null) {
				String dsName = ci.getDataSourceName();
				if (dsName != null) {
					
					// A scope is created only the first time a data source name is seen and is
					// then reused by every container on that source.
					if (!dsGlobalScopes.containsKey(dsName)) {
						dsGlobalScopes.put(dsName, new IGlobalVariableScopeImpl());
					}
					
					rdsi = (RuntimeDataSourceInfo) htRuntimeDSInfo.get(dsName);
					if (rdsi == null) {
						rdsi = new RuntimeDataSourceInfo(dsName);
						htRuntimeDSInfo.put(dsName, rdsi);
					}

					QueryInfo qi = ds.getQueryInfo();
					// The data mapping is computed once per data source and query info. Containers
					// that share both reuse it and skip the cost of getDataMapping.
					if (!rdsi.hasRuntimeQueryCollectionInfo(qi)) {
						long startTime = System.currentTimeMillis();
						HashMap[] dataMapping = ScheduleTools.getDataMapping(
										rptEngineEnv.getNLSParam(),
										rptEngineEnv.getUniverse(), 
										qi);
						if (JRLog.isTrace(5)) {
							long endTime = System.currentTimeMillis();
							JRLog.trace(5, name() + " getDataMapping() for dc " + dcInsName  +
									          ", [ELAPSED]: " + (endTime - startTime) + " ms.");
						}
						// A null mapping is replaced by a two-element array of null maps, so later
						// readers always get an array of length 2.
						if (dataMapping == null) {
							dataMapping = new HashMap[2];
						}
						rdsi.setDataMapping(qi, dataMapping);
					}
				}
			}
			
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, name() + "prepareRun() for dc " + dcInsName + "end at:" + new java.sql.Timestamp(System.currentTimeMillis()));
			}
		}// done with all data containers

		// reset parameters
		if (getRptSetEngine().isDhtmlInteract() && 
			(rptEngineEnv.getType() != 1 || (rptEngineEnv.getRuntimeInfoAgent() != null && 
	    				!rptEngineEnv.getRuntimeInfoAgent().runLinkReport()))) {
			rptEngineEnv.setParameters(null);
		}
		 
		// create the group tree accessor if needed
		if (gtAccessor == null) {
			// The accessor is created only once and keeps the parameters it saw then. When the
			// reset above runs first, those parameters may already be null.
			gtAccessor = new GTAccessor(this, rptEngineEnv.getParameters());
		}

		// groups are closed when not running in DHTML
		if (!isDHTML()) {
			// Outside DHTML, groups left over from an earlier run are closed before the accessor
			// is re-initialised with the new contexts.
			closeAllGroups();
		}

		gtAccessor.init(dcCtxs);
	}

	/**
	 * Returns the upper-cased names of report-filter columns, then container sublink-filter
	 * columns, that are also parameters. Business-logic columns are skipped and each name appears
	 * once, in first-seen order. Parameters must be non-null whenever a filter has a
	 * non-business-logic column.
	 */
	private Vector collectDynamicParams(ContainerInfo container) {
		Vector dynamicParams = new Vector();
		ColumnNameDataResourceTypeInfo[] reportFilters = container
				.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
		ColumnNameDataResourceTypeInfo[] containerFiltersLinks = container
				.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
		Hashtable parameters = rptEngineEnv.getParameters();
		if (reportFilters != null) {
			for (int i = 0; i < reportFilters.length; i++) {
				if (!reportFilters[i].isBLColumName()) {
					String name = reportFilters[i].getColumnName().toUpperCase();
					if (parameters.containsKey(name)
							&& !dynamicParams.contains(name)) {
						dynamicParams.addElement(name);
					}
				}
			}
		}
		if (containerFiltersLinks != null) {
			for (int i = 0; i < containerFiltersLinks.length; i++) {
				if (!containerFiltersLinks[i].isBLColumName()) {
					String name = containerFiltersLinks[i].getColumnName().toUpperCase();
					if (parameters.containsKey(name)
							&& !dynamicParams.contains(name)) {
						dynamicParams.addElement(name);
					}
				}
			}
		}
		if (JRLog.isTrace(7)) {
			JRLog.trace(7, name() + "getDynamicParamsFromFilter(containerInfo) for container " + container.getContainer().getInstName());
		}
		return dynamicParams;
	}

	public String getRptSetInstName() {
		// Returns an empty string, never null, when there is no report set engine or report set.
		// This differs from getRptSetName, which returns null.
		String str = "";
		JRptSetEngine jEng = getRptSetEngine();
		if (jEng != null) {
			JetRptReportSet set = jEng.getReportSet();
			if (set != null) {
				str = set.getInstName();
			}
		}
		return str;
	}

	/**
	 * get Report Set name from the report set center;
	 * 
	 * @return String
	 */
	public String getRptSetName() {
		ReportSetCenter rptSetInfo = getReportSetCenter();
		if (rptSetInfo != null)
			return rptSetInfo.getRptSetName();
		return null;
	}

	/**
	 * get Report name
	 * 
	 * @return String
	 */
	public String getRptName() {
		return rptEngineEnv.getRptName();
	}

	/**
	 * get Report View name
	 * 
	 * @return String
	 */
	public String getRptViewName() {
		return rptEngineEnv.getRptViewName();
	}

	public int getNewSeriaNo() {
		return getReportSetCenter().getSerialNo();
	}

	public void initRun() {
		// The whole initialisation runs under lock. Once canUsed is false, the call returns
		// without doing anything.
		synchronized (lock) {
			if (!canUsed) {
				return;
			}

			if (JRLog.isTrace(4)) {
				long start = System.currentTimeMillis();
				JRLog.trace(4, name() + " initRun In JReportEngine!!! Begin at:"
								+ new java.sql.Timestamp(start));
			}

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when initRun is:  rptReport = " + EngineTools.printObject(rptReport)
								+ ", rptReport_Run = " + EngineTools.printObject(rptReportRun));
			}

			long sp = 0;
			if (JRLog.isTrace(4)) {
				sp = System.currentTimeMillis();
			}
			try {
				// reset Parameters
				rptEngineEnv.setParameters(null);

				// prepare raw data container query information
				refreshContainerTree(rptReport.getRptBody().getInstName(), true);

			} catch (Throwable ex) {
				// Any Throwable is logged and reported to every listener with code 1. It is not
				// rethrown, so finishInitRun still runs after a failure.
				if (JRLog.isError(1)) {
					JRLog.error(1, ex);
				}
				if (listeners != null) {
					int count = listeners.size();
					for (int i = 0; i < count; i++) {
						((EngineErrorListener) listeners.elementAt(i))
								.noteError(Thread.currentThread(), ex, 1,
										"Failed to call initRun!");
					}
				}
			}

			if (JRLog.isTrace(4)) {
				long ep = System.currentTimeMillis();
				String msg = name();
				JRLog.trace(4, 5225005, new Object[] { msg,
						new Long(ep - sp).toString() });
			}

			finishInitRun();


		}
	}

	/**
	 * prepare raw data query information
	 * 
	 * @param _dcInsName
	 *            - the data container; when it is known to the view center,
	 *            it is stored in its container info and its container tree
	 *            is refreshed
	 */
	public void prepareRawDataQueryInfo(IDataContainer _dcInsName)
			throws JRScheduleException {
		String _dcInstName = _dcInsName.getInstName();
		// Containers the view center does not know are ignored. For known ones, the given
		// container replaces the one held in the container info before its tree is re-parsed.
		if (getReportViewCenter().containDataContainer(_dcInstName)) {
			ContainerInfo dci = getReportViewCenter().getContainerInfo(
					_dcInstName);
			if (dci != null)
				dci.container = _dcInsName;
			refreshContainerTree(_dcInsName.getInstName(), true);
		}
	}

	/**
	 * refresh the container tree
	 * 
	 * @param root
	 *            - instName of the container whose mappings are parsed
	 * @param isTop
	 *            - when true, the descendants of root are parsed as well
	 */
	private void refreshContainerTree(String root, boolean isTop)
			throws JRScheduleException {
		if (root == null)
			return;
		boolean bContainRoot = getReportViewCenter().containDataContainer(root);
		if (bContainRoot) {
			ContainerInfo ci = getReportViewCenter().getContainerInfo(root);
			if (ci != null) {
				parseContainerMappings(ci);
			}
		}

		// Descendants are visited with isTop false, so they are never expanded again. Only root
		// and the names returned by getDescendant(root) are parsed.
		if (isTop) {
			String[] descendant = getReportViewCenter().getDescendant(root);
			for (int i = 0; i < descendant.length; i++) {
				refreshContainerTree(descendant[i], false);
			}
		}
	}

	/**
	 * parse the container's mappings
	 * 
	 * @param ci
	 *            - containerInfo describing the current container
	 * 
	 */
	private void parseContainerMappings(ContainerInfo ci)
			throws JRScheduleException {
		IDataContainer dc = ci.container;
		Hashtable htDbFields = null;
		HashVector frmlsBuff = null;
		Hashtable paramsBuff = null;
		HashMap hmFmlIdxDBRes = null;
		FormulaQueue formulaQueue = null;

		JRLog.indent("PrepareRawDataQueryInfo");
		// Mappings are parsed only when there are fields to parse or add and a parse engine
		// exists. Otherwise only the trace below runs, with all buffers null.
		if (ci.getParseMappingFlds().size() > 0
				|| ci.getAddMappFlds().size() > 0) {
			if (ci.parseEngine != null) {
				// provide the parameters for evaluating ctrl value and
				// parameter value in formula
				Hashtable topParams = rptEngineEnv.getParameters();

				Exception ex = null;
				try {
					// prepare for start the parsing for the DC
					ci.parseEngine.prepareStart(topParams);
				} catch (ParameterNotResolved ex1) {
					ex = ex1;
				} catch (CannotFindFrmlRefFld ex1) {
					ex = ex1;
				} catch (FormulaHasGrammarError ex1) {
					ex = ex1;
				} catch (CannotFindEntity ex1) {
					ex = ex1;
				} catch (ParseFormulaFailedException ex1) {
					ex = ex1;
				} catch (DSException ex1) {
					ex = ex1;
				} finally {
					// Any of the listed parse failures is rethrown as JRScheduleException 225015
					// naming the container, with the original exception as cause. Exceptions not
					// listed propagate unchanged.
					if (ex != null) {
						throw new JRScheduleException(225015, new Object[] { dc
								.getInstName() }, ex);
					}
				}

				// merge local params into topParams where not yet present
				Hashtable local = ci.parseEngine.getParamsBuff();
				Enumeration en = local.keys();
				while (en.hasMoreElements()) {
					final String key = (String) (en.nextElement());
					// Local parameters are added under upper-cased keys only when absent, so an
					// existing top-level value with the same name always wins.
					if (!topParams.containsKey(key.toUpperCase())) {
						topParams.put(key.toUpperCase(), local.get(key));
					}
				}

				// prepare the MappingFieldContainer
				MappingFieldContainer mfc = getReportViewCenter()
						.getMappingFieldContainer(dc.getInstName());

				// One MappingFieldContainer is kept per container instance name and created on
				// first use, so db fields accumulate in it across calls.
				if (mfc == null) {
					mfc = new MappingFieldContainer();
					getReportViewCenter().setMappingFieldContainer(
							dc.getInstName(), mfc);
				}

				// extract dbfields from parse Engine
				htDbFields = ci.parseEngine.getHtDbFields();
				frmlsBuff = null;
				paramsBuff = null;
				formulaQueue = null;

				Enumeration en2 = htDbFields.keys();
				while (en2.hasMoreElements()) {
					mfc.addDbField(((String) en2.nextElement()).toUpperCase());
				}

				// build formula queue for parsed formulas
				formulaQueue = buildFormulaQueue(ci, ci.parseEngine
						.getFormulaContainer());
				mfc.setFormulaQueue(formulaQueue);

				// extract formulas from parse engine
				if (ci.parseEngine.getFormulaContainer() != null) {
					frmlsBuff = ci.parseEngine.getFormulaContainer()
							.getFormulas();
				}
				// extract parameters from parse engine
				paramsBuff = ci.parseEngine.paramsBuff;
			}
		}

		if (JRLog.isTrace(5)) {
			long ep = System.currentTimeMillis();
			String msg = name();
			Hashtable ht = null;
			if (frmlsBuff != null) {
				// The HashVector is copied into a Hashtable only so its key/value pairs print in
				// the trace.
				ht = new Hashtable();
				for (int i = 0; i < frmlsBuff.size(); i++) {
					Object o = (Object) frmlsBuff.elementAt(i);
					ht.put(o, frmlsBuff.get(o));
				}
			}
			JRLog.trace(5, 5225017, new Object[] { msg, dc.getInstName() });
			JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
			JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
			JRLog.trace(5, "\t\tfrmlsBuff = " + ht);
			if (formulaQueue != null) {
				ContainerInfo.printFormulaQueue(formulaQueue);
			}

		}
		JRLog.deIndent("PrepareRawDataQueryInfo");
	}

	/**
	 * build a formula queue for the formulas of the given formula container,
	 * after passing it the container info's buffers (fldToBranch,
	 * fmlWithoutSec, formulaToBreakContainer) and checking it with checkDAG1.
	 */
	private FormulaQueue buildFormulaQueue(ContainerInfo ci,
			RptFormulaContainer formulaCont) throws JRScheduleException {
		FormulaQueue queue = null;
		Vector visibleFields = null;
		visibleFields = new Vector();
		// Only REPORT is passed to checkDAG1 as a visible field.
		visibleFields.addElement("REPORT");

		Hashtable branchToGroup = new Hashtable();
		HashVector fmls = null;
		if (formulaCont != null) {
			fmls = formulaCont.getFormulas();
		}

		if (fmls != null) {
			Hashtable fldToBranch = ci.getFldToBranch();
			if (fldToBranch != null) {
				formulaCont.setFldToBranch(fldToBranch);
			}
			if (branchToGroup.size() > 0) {
				formulaCont.setBranchToGroupIdx(branchToGroup);
			}
			Hashtable fmlWithoutSec = ci.getFmlWithoutSec();
			if (fmlWithoutSec != null)
				formulaCont.setFmlWithoutSec(fmlWithoutSec);
			Hashtable htFmlBreakContainer = ci.getFormulaToBreakContainer();
			if (htFmlBreakContainer != null) {
				formulaCont.setFormulaToBreakContainer(htFmlBreakContainer);
			}
			// Any UserException from the dependency check becomes JRScheduleException 225021
			// naming the container. The method returns null when the container has no formulas.
			try {
				formulaCont.checkDAG1(null, // request model
						ci.getFormulaToSection(), visibleFields, rptEngineEnv
								.getParameters());
			} catch (UserException ex) {
				throw new JRScheduleException(225021,
						new String[] { ci.getContainer().getInstName() }, ex);
			}
			queue = formulaCont.getFormulaQueue();
		}
		return queue;
	}

	/**
	 * Synchronized entry point that only delegates, so fetch and getDataResultInfo serialise on
	 * the same monitor.
	 */
	public synchronized IDataResultInfo fetch(JetRptDataContainer warper,
			boolean usedForSchedule, JSubLinkContainer jSubLinkContainer,
			boolean isGoToLinkReport, boolean setbuffer)
			throws JRScheduleException, JRStopEngineException {
		return getDataResultInfo(warper, usedForSchedule, jSubLinkContainer,
				isGoToLinkReport, setbuffer);
	}

	public synchronized IDataResultInfo getDataResultInfo(JetRptDataContainer warper,
			boolean usedForSchedule, JSubLinkContainer jSubLinkContainer,
			boolean isGoToLinkReport, boolean setbuffer)
			throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			name();

			JRLog.trace(5, name()
					+ " getDataResultInfo In JReportEngine!!! begin..."
					+ EngineTools.printContainerInfor(warper));
		}

		// Parameter values are refreshed from the report filters before the group tree is built or
		// timed.
		refreshParamValueUsingRptFilter(jSubLinkContainer);

		long startTime = 0;
		if (JRLog.isTrace(4)) {
			startTime = System.currentTimeMillis();
		}

		// Cross tabs and org charts take the else branch, which assigns a new primary query id
		// instead of building a group tree here.
		if (!(warper instanceof JetRptCTCrossTab)
				&& !((warper instanceof JetRptChartPlatform) && ((JetRptChartPlatform) warper)
						.getChartDefinition().isORGChart())) {
			Group group = null;
			RuntimeDataSourceInfo rdsi = null;
			HashMap[] dataMapping = null;
			boolean isFiltered = hasFilterInfo(warper) || hasFilterInfoForAction(warper);
			IDataResultInfo info1 = buildDataResultInfo(warper, jSubLinkContainer, usedForSchedule,
					isFiltered);

			// root group unavailable: pass its buffers on and return no group tree
			Group group1 = info1.getGroupTree();
			// When the root group is not available, its buffers are still handed to the
			// communicator. The result then carries the data info with a null group tree.
			if (!group1.isAvail()) {
				boolean enableBuffer = group1.getGroupModel()
						.isSameToBuffer();
				communicator.setDbBuffer(group1.getDbBuffer(),
						enableBuffer, group1.getParaDbBuffer(), warper,
						0);
				if (JRLog.isTrace(7)) {
					name();
					JRLog.trace(
							5,
								name()
										+ " getDataResultInfo In JReportEngine!!! return null. Because the group tree may be marked with not avail after go to action. ");
				}
				if (JRLog.isTrace(4)) {
					name();
					long endTime2 = System.currentTimeMillis();
					JRLog.trace(4, 4300007, new Object[] {
							EngineTools.printContainerInfor(warper),
							new Long(endTime2 - startTime) });
				}
				DataResultInfoImpl datainfo2 = new DataResultInfoImpl(info1);
				datainfo2.setGroupTree(null);
				return datainfo2;
			}

			if (isFiltered) {
				group = filterGroupTree(warper, group1);
			} else {
				group = resolveGroupTree(warper, group1);
			}

			// For go-to-link reports the resolved group's buffers are forwarded. With no group,
			// the communicator's buffer is cleared with nulls and buffering disabled.
			if (isGoToLinkReport) {
				boolean enableBuffer;
				if (group != null) {
					enableBuffer = group.getGroupModel()
							.isSameToBuffer();
					communicator.setDbBuffer(group.getDbBuffer(),
							enableBuffer, group.getParaDbBuffer(), warper,
							0);
				} else {
					communicator.setDbBuffer(null, false, null, warper, 0);
				}
			}

			if (JRLog.isTrace(4)) {
				name();
				long endTime2 = System.currentTimeMillis();
				JRLog.trace(4, 4300007, new Object[] {
						EngineTools.printContainerInfor(warper),
						new Long(endTime2 - startTime) });
			}
			if (JRLog.isTrace(5)) {
				name();
				boolean isNoRecord = true;
				int recordNum = -1;
				if (group != null) {
					isNoRecord = group.isNoRecord();
					recordNum = group.sizeOfRecords();
				}
				JRLog.trace(5, name()
						+ " getDataResultInfo In JReportEngine!!! .  group = "
						+ group + " , isNoRecord = " + isNoRecord
						+ ", recordNumber = " + recordNum);
			}

			DataResultInfoImpl datainfo1 = new DataResultInfoImpl(info1);
			datainfo1.setGroupTree(group);
			return datainfo1;
		}else {
			// CrossTab or org chart:
			int newIDQueryRset = newPrimaryQueryId(warper);
			ContainerInfo ci = getReportViewCenter().getContainerInfo(
					warper.getInstName());
			// The new primary query id must be stored on the container info before the overload
			// below reads it.
			ci.setCurrPQId(newIDQueryRset);
			IDataResultInfo info2 = getDataResultInfo(warper, jSubLinkContainer,
					usedForSchedule);
			if (JRLog.isTrace(4)) {
				name();
				long endTime2 = System.currentTimeMillis();
				JRLog.trace(4, 4300007, new Object[] {
						EngineTools.printContainerInfor(warper),
						new Long(endTime2 - startTime) });
			}

			return info2;
		}
	}

}
