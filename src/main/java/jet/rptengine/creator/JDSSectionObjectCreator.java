/*
 * Lays out one embedded section object, which has its own data and engine, inside a parent layout
 * and hands its output to the caller one page at a time. init wraps the parent environment,
 * fetches the group tree, picks a vertical or horizontal layout table and sorts the template's
 * header, detail, footer and page-marker elements by container. The first doLayout call runs
 * run(), which walks the group tree recursively through addGroupRecords. Whenever the layout table
 * reports a non-zero status, the walk stores its position in pendingAction, pendingIndex,
 * pauseStack, groupIndexes and pendingIndexes and unwinds. Later doLayout calls resume the table
 * and continue through runGroupFooters. In parallel mode each record is routed to the buffer of
 * its data branch by selectBranch, and finish copies return values to the parent and releases the
 * group tree.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCompEngine;
import jet.rptengine.JDSSubReport;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * Creator that lays out a section object.
 */
public class JDSSectionObjectCreator extends ContainerCreator
{
	@Override
	public void clear() {
		// Resets the per-run state. The section lists built by collectSections, the branch arrays
		// and isInit are not reset here, so a later init skips collectSections and keeps the lists
		// already built.
		finishSubPages = 0;
		recordStart = 0;
		subReport = null;
		if (layoutTable != null) {
			// The table's reference back to this creator is cut before the table itself is
			// dropped.
			layoutTable.setCreator(null);
		}
		layoutTable = null;
		layoutManager = null;
		parentLayout = null;
		pauseStack.clear();
		pendingRecords.clear();
		controlSections.removeAllElements();
		iterateCopies.clear();
		deIndentRecords.clear();
		groupFooterColumns = null;
	}

	/**
	 * Wraps the start environment in a BandedExecuteEnv for this section and copies its NLS flag.
	 * A page panel of the section is applied only at the outermost level: outside a subreport
	 * engine, with no page context yet, and only if the section has a panel.
	 */
	JDSSectionObjectCreator(JetRptSectionObject section, ExecuteEnv startEnv)
	{
		executeEnv = startEnv;
		env = new BandedExecuteEnv(executeEnv, section);
		env.setNeedNLS(executeEnv.isNeedNLS());
		// Kept so run can put this logging context back when it runs on a thread whose NDC
		// differs.
		ndc = JRLoggingUtil.getNDC();
		if (JRLog.isTrace(5)) {
			id = executeEnv.getEngineID();
			JRLog.trace(5, 5300011, Boolean.valueOf(executeEnv.isSingleThread()));
		}
		JetRptSectionPagePanel page = section.getPage();
		if (!executeEnv.withinSubReportEngine() && executeEnv.getPageContextSize() == 0 && page != null)
		{
			try {
				executeEnv.pushPagePanel(page);
				executeEnv.startANewPageContext();
				startEnv.recordPagePanelInBand(page);
				// Set only after the push, the new context and the band record all succeed, so
				// finish pops the panel and run starts the layout's page with it only in that
				// case.
				applyPagePanel = true;
			}catch (JRInterruptedException exp) {
				if ( JRLog.isError(2) )
					JRLog.error(2, 2300027, exp);
				// Interruptions always propagate. Any other failure is only logged and leaves
				// applyPagePanel false.
				throw exp;
			}
			catch (Exception e) {
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
			}
		}
		sectionObject = section;
		// With logical pages, collectSections ignores page markers and addGroupRecords splits
		// groups into blocks.
		logicPage = startEnv.isLogicPage();
	}

	/**
	 * Copies the record into the write buffer of the given branch.
	 */
	private JRecord addBranchRecord(JRecord record, int branchIdx) throws DSException {
		if (branchIdx < 0) {
			// no branch resolved, fall back to branch 0
			branchIdx = 0;
		}
		// A convertor exists only for a write buffer of type 1. The source record is converted
		// into the branch's reusable record, cell 0 gets the current leaf index, and the record is
		// appended. Without a convertor the same branch record is appended with a reference to the
		// source position and then refreshed. Either way the one JRecord instance per branch is
		// returned, so its contents change on the next call.
		if (branchConvertors[branchIdx] != null) {
			if (!parallelMode) {
				// non-parallel mode
				clearGroupFooters(branchRecords[branchIdx]);
			}
			branchConvertors[branchIdx].Refresh(record, branchRecords[branchIdx]);
			((DbInteger) branchRecords[branchIdx].getCell(0)).set(leafIndex);
			int recPos = writeBuffer.addRecord(branchRecords[branchIdx]);
			branchRecords[branchIdx].setPosition(recPos);
		} else {
			int recPos = writeBuffer.addRecord(branchRecords[branchIdx],record.getPosition());
			branchRecords[branchIdx].setPosition(recPos);
			branchRecords[branchIdx].refresh();
		}
		return branchRecords[branchIdx];
	}

    /**
     * Does nothing while groupFooterColumns is null. That is the case in parallel mode and
     * whenever the formula queue has no section queue.
     */
    private void clearGroupFooters(JRecord object) {
        if (groupFooterColumns != null) {
            Iterator it = groupFooterColumns.iterator();
            while (it.hasNext()) {
                DbColDesc desc = (DbColDesc) it.next();
                object.getCell(desc).setNull();
            }
        }
    }

    /**
     * Only a real record gets wrapped, and only when an engine exists. In every other case the
     * previous parentRecord stays in place.
     */
    public void setParentRecord(JRecord currentRecord)
	{
		if (currentRecord != null && executeEnv.getEngine() != null && !(currentRecord instanceof FakeRecord)) {
			parentRecord = new SynRecord(executeEnv, currentRecord);
		}
	}

	/**
	 * init calls this first, so parentRecord is ready for the suppression check, the sublink
	 * refresh and the return-value copy in finish. doLayout reuses parentLayout when it has to
	 * call init itself.
	 */
	public void setParentFLM(LayoutManager manager)
	{
		parentLayout = manager;
		JRecord record = parentLayout.getCurrentRecord();
		if (record != null && !(record instanceof FakeRecord)) {
			parentRecord = new SynRecord(executeEnv, record);
		}
	}

	/**
	 * Becomes true after the first init that gets past the suppression check. It guards the
	 * one-time engine preinit, the NLS registration and collectSections.
	 */
	boolean isInit = false;

	/**
	 * End position of the write buffer when run starts. It goes to the subreport and to every page
	 * as the begin record.
	 */
	private int recordStart = 0;

	/**
	 * Prepares one run. A JDSSubReport is recycled for the template; if the section is suppressed
	 * for the parent record, init returns with stateCode 0 and no subreport, and doLayout then
	 * returns null. Otherwise a section engine is started under a runtime alias and the data is
	 * fetched, unless the stream index is -1 (cache mode) or a cached page-header/footer result
	 * can be reused. Failures other than interruption go to handleError, and init returns
	 * normally.
	 */
	@Override
	public final void init(LayoutManager currentManager) throws JRStopEngineException
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300074, new Object[] { sectionObject.getInstName() + ", " + sectionObject.toString() });
		}
		// Non-zero while the section is active. finish, handleError and the suppression and empty
		// paths set it back to 0.
		stateCode = 3;
		// Makes the next doLayout take the start path through run instead of the resume path.
		createTOCNode = true;
		if (currentResult) {
			currentResult = false;
		}
		setParentFLM(currentManager);
		subReport = (JDSSubReport) executeEnv.getEngine().getRecycler().recycleADSObject(sectionObject.getObjectType());
		subReport.setTemplate(sectionObject);
		subReport.setDataContainer(executeEnv.getEngine(), sectionObject);
		if (sectionObject.getSuppressed(subReport, parentRecord)) {
			stateCode = 0;
			subReport = null;
			return;
		}
		try {
			String alias = JetRptReport.getReport(sectionObject).getRuntimeReportAlias();
			// For example, report alias R and instance name S give the runtime name R__S, which
			// also selects the output stream index.
			alias = alias + "__" + sectionObject.getInstName();
			sectionObject.runTimeInstName.set(alias);
			subReport.setWidth(sectionObject.iNWidth);
			subReport.setHeight(sectionObject.iNHeight);
			env.setRptEngine(executeEnv.initSectionObject(executeEnv.getEngine(), sectionObject, alias));
			((JCompEngine)env.getEngine()).setExecuteEnv(env);
			// An index of -1 means the alias has no output stream. That case fetches nothing and
			// switches to cache mode.
			streamOutIndex = executeEnv.subIndex(alias);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300104, new Object[] { sectionObject, sectionObject.getInstName(), Integer.valueOf(streamOutIndex) });
			}
			subReport.setSubIdx(streamOutIndex);
			if (streamOutIndex != -1) {
				if (!isInit) {
					env.preinitEngine();
					// the results of the section object take its index: their NLS is found there
					env.putNLSManagerInfo(streamOutIndex);
				}

				// Sublink values are refreshed from the parent record before any fetch for this
				// run.
				env.refreshSubLink(executeEnv.getEngine(), parentRecord);
				// When a cached page-header/footer result is reused, nothing is fetched and
				// groupTree keeps its previous value. doLayout then returns a copy of the stored
				// result.
				if (!createCachedSubReport()) {
					long t1 = System.currentTimeMillis();
					IDataResultInfo result = env.fetch(sectionObject, sectionObject.cache.get(), true, false);
					groupTree = result.getGroupTree();
					long t2 = System.currentTimeMillis();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, 5300019, new Object[] { getTemplate(), Long.valueOf((t2 - t1)) });
					}
					env.setCurDCResourceInfo(result.getDCResourceInfo());
				}
			} else {
				// In cache mode run treats the section as empty, with no data buffer. finish reads
				// return values from the current record of env.
				env.setCurDCResourceInfo(sectionObject);
				cache = true;
			}
			int type = currentManager.currentResult.getTemplate().getObjectType();
			// The parent result counts as banded when its template type code is 514 or 517. The
			// flag is passed on to the layout table.
			boolean isBanded = (type == 514 || type == 517);
			horizontal = sectionObject.horizontal.get();
			if (horizontal) {
				layoutTable = new JSectionObjectHorizonFLM(currentManager, subReport, isBanded, horizontal);
			} else {
				layoutTable = new JSectionObjectFLM(currentManager, subReport, isBanded, horizontal);
			}
			layoutTable.setCreator(this);
			layoutTable.setEmbed(currentManager.isEmbeded());
			layoutManager = layoutTable;
			// In cache mode the table is marked empty before any layout starts.
			if (cache) {
				layoutTable.setEmpty(0);
			}
			// Inside a subreport body the parent's suppress-empty setting is inherited. run
			// combines it with the SuppressEmpty property.
			if (currentManager instanceof SubReportBodyLayoutManager) {
				layoutTable.setParentSubReport(true);
				suppressEmpty =currentManager.isSuppressEmpty();
			}
			if (!isInit) {
				collectSections(sectionObject);
			}
			isInit = true;
		}
		catch (JRInterruptedException exp) {
			if ( JRLog.isError(2) )
				JRLog.error(2, 2300027, exp);
			throw exp;
		}
		catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// handleError sets stateCode to 0 and finishes the subreport pages, so the following
			// doLayout stops.
			handleError(e);
		}
	}

	@Override
	public void finish() throws JRStopEngineException {
		// Writes anything only when recordPageCount registered an index for this section.
		recordTotalPages();
		stateCode = 0;
		// The copy is stored only once: cache property set, subreport present, no sublink and
		// nothing stored yet. Later init and doLayout detect it through createCachedSubReport.
		if ((sectionObject.getParent() instanceof JetRptSectionPageHeader ||
				sectionObject.getParent() instanceof JetRptSectionPageFooter)
				&& sectionObject.cache.get()
				&& subReport != null && !env.hasSubLink() && env.getDSSubRpt(sectionObject) == null ) {
			DSSubReport reportInService = subReport.getCacheDSSubReport();
			reportInService.setTotalPageNumber(1);
			env.setDSSubRpt(sectionObject, reportInService);
		}
		try {
			if (applyPagePanel) {
				executeEnv.popPagePanel();
			}
		}catch (JRInterruptedException exp)	{
			if ( JRLog.isError(2) )
				JRLog.error(2, 2300027, exp);
			throw exp;
		}
		catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
		}
		// search in template for return parameters
		Vector children = sectionObject.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Object child = children.elementAt(i);
			if (!(child instanceof JetRptSubReturnValue)){
				continue;
			}
			JetRptSubReturnValue collector = (JetRptSubReturnValue) child;
			// get the name of return column in subreport.
			String cNSubColumn = null;
			ParamDesc param;
			ParamDesc syn;
			// The subreport column name is upper-cased, and a parameter of the section's own
			// engine with that name is tried first.
			cNSubColumn = collector.sNSubColumn;
			cNSubColumn = cNSubColumn.toUpperCase();
			param = null;
			param = env.getParameter(cNSubColumn);

			DbValue value;
			if (param != null) {
				value = param.getValue();
			} else if (streamOutIndex == -1) {
				value = ((BandedExecuteEnv) env).getCurrentRecord().getCell(cNSubColumn.toUpperCase());
			} else {
				value = env.getReturnValue(cNSubColumn, streamOutIndex);
			}
			String cNMainColumn = collector.sNMainColumn;
			syn = null;
			// The main column name is used as written, without upper-casing. A main-report
			// parameter of that name wins over a parent-record cell.
			syn = executeEnv.getEngine().getParameter(cNMainColumn);
			// A suppressed or empty section passes a null value to the main report.
			if (subReport == null) {
				value.setNull();
			}
			if (syn != null) {
				try {
					syn.set(value);
				} catch (InvalidParameterException exp) {
					if (JRLog.isError(2)) {
						JRLog.error(2, exp);
					}
				}
			} else {
				cNMainColumn = collector.sNMainColumn;
				// Without a main parameter, the cell of the parent record is set and update is
				// called so the parent sees the new value.
				DbValue targetObject = parentRecord.getCell(cNMainColumn);
				targetObject.setValue(value);
				parentRecord.update(cNMainColumn);
			}
		}

		// The group tree is freed only when records were sorted and copied locally.
		if (groupTree != null && !bSortByServer) {
			env.freeGroupResource(sectionObject, groupTree);
		}
		try {
			// Interruptions propagate. Any other failure while clearing env is only logged.
			env.clear();
		}catch (JRInterruptedException exp)	{
			if ( JRLog.isError(2) )
				JRLog.error(2, 2300027, exp);
			throw exp;
		}
		catch (Exception e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
		}
	}

	/**
	 * Empties and drops both this creator's listener vector and the one held by the execute
	 * environment.
	 */
	public void removeAllListeners()
	{
		if (engineListeners != null) {
			engineListeners.removeAllElements();
			engineListeners = null;
		}
		if (executeEnv.getListeners() != null) {
			executeEnv.getListeners().removeAllElements();
			executeEnv.setListeners(null);
		}
	}

	/**
	 * True until the first doLayout call ends. It chooses between starting run and resuming a
	 * paused layout.
	 */
	private boolean createTOCNode = true;

	private Clocker blockClocker;

	@Override
	public JRVisiableResult doLayout(boolean batchNo) throws UserException, DSException, JRStopEngineException,
			JRScheduleException
	{
		JRLog.indent("JDSSectionObjectCreator"); //$NON-NLS-1$
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300012);
		}
		long t1 = System.currentTimeMillis();
		// The size limits are handed to the table before any layout on every call.
		layoutTable.setPossibleMaxHeight(getPossibleMaxHeight());
		layoutTable.setPossibleMaxWidth(getPossibleMaxWidth());
		if (createTOCNode ) {
			if (batchNo) {
				layoutTable.setExistUpdateArea(batchNo);
			}
			if (subReport == null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6300075, new Object[] { sectionObject.getInstName() + ", " + sectionObject.toString() }); //$NON-NLS-1$
				}
				// Returns null here, because init found the section suppressed.
				return subReport;
			}
			// Covers a creator whose init has not yet succeeded, using the parent layout stored by
			// setParentFLM.
			if (!isInit) {
				init(parentLayout);
			}

			if (sectionObject.cache.get() && (sectionObject.getParent() instanceof JetRptSectionPageHeader ||
					sectionObject.getParent() instanceof JetRptSectionPageFooter)) {
				JetRptSectionObject obj = sectionObject;
				// With a stored result and no sublink, run is skipped and a copy of the stored
				// page is returned with stateCode 0.
				if (!env.hasSubLink() && env.getDSSubRpt(obj) != null) {
					DSSubReport report = (DSSubReport) env.getDSSubRpt(obj).copyObject();
					stateCode = 0;
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, 6300075, new Object[] { sectionObject.getInstName() + ", " + sectionObject.toString() }); //$NON-NLS-1$
					}
					return report;
				}
			}
			run();
		} else				{
			// The table resumes with true only while its status is 2.
			if (layoutTable.getLayoutStatus() == 2) {
				layoutTable.resume(true);// resume the table
			}
			else
				layoutTable.resume(false);
			try {
				if (layoutTable.getLayoutStatus() == 0) {
					// -2 means only the final page breaking is still pending
					if (pendingAction != -2) {
						// Continues the paused header, detail or footer step from the saved index.
						runGroupFooters();
					} else {
						layoutTable.finishPageBreaking(applyPagePanel);
						// finish runs only once page breaking has cleared. Otherwise pendingAction
						// stays -2 and the next call tries again.
						if (layoutTable.getLayoutStatus() == 0)
							finish();
					}
				}
			}
			catch (DSException dsExp) {
				if (JRLog.isError(1)) {
					JRLog.error(1, dsExp);
				}
				handleError(dsExp);
			}
		}
		// From here on every call goes through the resume path.
		createTOCNode = false;
		DSSubReport report = null;
		if (subReport == null) {
			if (stateCode == 0) {
				JRLog.trace(6, 6300075, new Object[] { sectionObject.getInstName() + ", " + sectionObject.toString() }); //$NON-NLS-1$
			}
			return null;
		}
		// While the table is in status 2, no page is taken and null is returned.
		if (layoutTable.getLayoutStatus() != 2) {
			report = subReport.nextPage();
		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300015, new Object[] { report, Integer.valueOf(this.stateCode) });
		}
		if (report != null) {
			// The first page records the main report's current page as the section's start page.
			if (report.getPageNum() == 1) {
				subReport.setStartPage(executeEnv.getCurPage().getPageNum());
			}
			// groupRootIdx is set by run only for DHTML output. Otherwise it stays -1.
			if (groupRootIdx != -1) {
				report.setGRootIdx(groupRootIdx);
			}
		}
		if (JRLog.isTrace(6)) {
			long t2 = System.currentTimeMillis();
			JRLog.trace(6, 6300008, new Object[] { getTemplate(), Long.valueOf((t2 - t1)) });
		}
		if (stateCode == 0 && JRLog.isTrace(6)) {
			JRLog.trace(6, 6300075, new Object[] { sectionObject.getInstName() + ", " + sectionObject.toString() }); //$NON-NLS-1$
		}
		JRLog.deIndent("JDSSectionObjectCreator"); //$NON-NLS-1$
		// A layout table with an AUL makes the section non-public, so the report creator updates
		// its security on every page.
		if (!isPublic()) {
			env.getReportCreator().updateSecurity(this);
		}
		if (report != null) {
			report.setRoundingMode(env.getCurRoundingMode());
			// A break for a public page withholds this page: null is returned, the flag is
			// restored and the subreport's current page is marked as a first part.
			if (layoutTable.isBreakForPublicPage()) {
				report = null;
				layoutTable.restoreBreakForPublicPage();
				subReport.getCurPage().setFirstPart(true);
			} else {
				// Pages that are not a lone final page get a negative page total, see
				// recordPageCount.
				recordPageCount(report);
				report.setBegRecord(recordStart);
				// A TOC node is added only for the first part of a page, and only when the section
				// is a TOC anchor with a root node.
				if (((JetBoolean)sectionObject.getPropertyByName("TOCAnchor")).booleanValue()
						&& report.isFirstPart() && layoutTable.rootNode != null) {
					env.addTocNodeTable(report, layoutTable.rootNode);
				}
			}
		}
		return report;
	}

	/**
	 * In parallel mode, returns the branch index of the first JetRptSection in the list stored for
	 * key; when key has no list, the section object's list is used. Page markers are skipped.
	 * Outside parallel mode, or when the list holds no section, the result is -1.
	 */
	private int findBranchIdx(Hashtable sectionList, Object key) {
		int retval = -1;
		if (parallelMode)
		{
			Vector sections = (Vector) sectionList.get(key);
			if (sections == null) {
				sections = (Vector) sectionList.get(sectionObject);
			}
			int len = sections.size();
			for (int i = 0; i < len; i++) {
				Object tmp = sections.elementAt(i);
				if (tmp instanceof JetRptSection) {
					return ((JetRptSection) tmp).getBranchIdx();
				}
			}
		}
		return retval;
	}

	@Override
	public void stop()
	{
		// Every loop of the walk checks bStopping and breaks, so the walk unwinds without saving a
		// position.
		bStopping = true;

		if (JRLog.isTrace(5)) {
			long endRun = System.currentTimeMillis();
			Timestamp ts = new Timestamp(endRun);
			JRLog.trace(5, 5300017, new Object[] { toString(), ts, Long.valueOf((endRun - startRun)) });
		}
	}

	/**
	 * Header sections of a group always start from index 0. A paused header continues through
	 * runGroupFooters instead.
	 */
	private final void addGroupHeader(JetRptGroupPanel mainPanel, JRecord currentRecord) throws UserException,
			DSException, JRStopEngineException, JRScheduleException
	{
		addHeaderSection(mainPanel, currentRecord);
	}

	public final void addGrpFooters(Group group, JetRptGroupPanel mainPanel) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		env.setCurrentGroup(group);
		if (!cache && group.hasGlobalF()) {
			JRecord curRecord = ((BandedExecuteEnv) env).getCurrentRecord();
			if (parallelMode) {
				int branchIdx = -1;
				try {
					branchIdx = parallelBuffer.getIndexByRM(curRecord.getRecordModel());
					if (branchIdx < smallestValidBranch) {
						branchIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(curRecord.getRecordModel()));
					}
				}
				catch (JRInterruptedException exp) {
					if ( JRLog.isError(2) )
						JRLog.error(2, 2300027, exp);
					throw exp;
				}catch (Exception exp)
				{
					if (JRLog.isError(1))
					{
						JRLog.error(1, exp);
					}
				}
				// selectBranch runs only when the branch changed since the last selection.
				// Otherwise the lighter useBranch just repoints the stream.
				if (branchIdx >= smallestValidBranch) {
					if (branchIdx != prevBranchIdx) {
						selectBranch(branchIdx);
					} else {
						useBranch(branchIdx);
					}
				}
			}
			if (!bSortByServer) {
				curRecord.getRecordModel();
				curRecord.refresh(false);
			} else {
				curRecord.refresh(false);
			}
		}
		addFooterSections(mainPanel, ((BandedExecuteEnv) env).getCurrentRecord());
	}

	/**
	 * Lays out one record through the detail sections sIdx to eIdx. In parallel mode the record's
	 * branch is found and selected first. With makeCopy and local sorting, the record is copied
	 * into the branch buffer and the copy becomes the current record.
	 */
	private final void addDetailRecord(JRecord record, JetRptGroupPanel mainPanel, boolean makeCopy, int sIdx, int eIdx)
			throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		int branchIdx = -1;
		if (parallelMode)
		{
			try {
				branchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
				if (branchIdx < smallestValidBranch) {
					branchIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(record.getRecordModel()));
				}
			}
			catch (JRInterruptedException exp) {
				if ( JRLog.isError(2) )
					JRLog.error(2, 2300027, exp);
				throw exp;
			}catch (Exception exp) {
				if (JRLog.isError(1)) {
					JRLog.error(1, exp);
				}
			}
			if (branchIdx != -1) {
				if (branchIdx != prevBranchIdx) {
					selectBranch(branchIdx);
				} else {
					useBranch(branchIdx);
				}
			}
		}
		if (makeCopy && !bSortByServer) {
			// An unresolved branch of -1 is written to branch 0 inside addBranchRecord.
			record = addBranchRecord(record, branchIdx);
		}
		((BandedExecuteEnv) env).setCurrentRecord(record);
		addDetailSections(mainPanel, record, sIdx, eIdx);
	}

	/**
	 * Switches every branch-dependent field at once: prevBranchIdx, the table's stream,
	 * dataBuffer, its leaf group list, the write buffer when sorting locally, and the table's
	 * formulas. Callers compare with prevBranchIdx and use useBranch when the branch is unchanged.
	 */
	private void selectBranch(int branchIdx) {
		prevBranchIdx = branchIdx;
		layoutTable.setCurDataStream(branchIdx,env.getEngine());
		dataBuffer = executeEnv.getDbBuffer(branchIdx,env.getEngine());
		leafGroupList = (LeafGroupList) dataBuffer.getRecordModel().getGroupable();
		if (!bSortByServer) {
			writeBuffer = (JDbBufferWriteAbleCursor) dataBuffer;
		}
		layoutTable.initFormulas(dataBuffer);
	}

	/**
	 * Only the stream of the layout table changes. Buffers, leaf list and formulas stay on the
	 * last selected branch.
	 */
	private void useBranch(int branchIdx) {
		layoutTable.setCurDataStream(branchIdx,env.getEngine());
	}

	int prevBranchIdx = -1; // the branchIdx of the last called selectBranch API.

	/**
	 * Set by pauseLayout when the table stops in the middle of the walk. Every loop breaks on it
	 * and saves its position. runGroupFooters and init clear it.
	 */
	private boolean currentResult = false;

	/**
	 * Groups whose walk was cut off. The innermost group is pushed first as the recursion unwinds,
	 * so the outermost group is on top. Resuming pops it and descends into the inner ones.
	 */
	Stack pauseStack = new Stack();

	/**
	 * Route found by findBranchRecord. Without parallel mode a parent maps to the child group
	 * taken; in parallel mode it maps to a list of children; a leaf group maps to its first
	 * record. addGroupRecords and nextFooterGroup consume these entries instead of fetching again.
	 */
	private HashMap pendingRecords = new HashMap();

	/**
	 * For each paused group, the index into its sectionCountMap structure at which the walk
	 * stopped.
	 */
	private HashMap groupIndexes = new HashMap();

	/**
	 * Branch index mapped to the fake record added for that branch, so each branch gets at most
	 * one.
	 */
	private HashMap deIndentRecords = new HashMap();

	private JetRptGroupPanel detailPanel;

	/**
	 * Kind of the paused step: -1 header, 0 detail, 1 footer, and -2 when only the final page
	 * breaking is left.
	 */
	private int pendingAction = -1;

	private int pendingIndex = -1;

	/**
	 * End index of the paused detail run, replayed as endIdx by runGroupFooters.
	 */
	private int pendingEmpty = -1;

	/**
	 * For a paused group, the index of the child in its detail list at which the inner loop
	 * stopped.
	 */
	private Hashtable pendingIndexes = new Hashtable();

	/**
	 * Saved as the index when the report headers are done but afterAddReportHeader paused.
	 * addSectionsToStream then adds nothing on resume.
	 */
	private static int SECTION_END_MARKER = 1000;

	/**
	 * Records the action, panel, next index and end index of the interrupted step and sets
	 * currentResult so every caller unwinds. Only with no panel and no index does it finish page
	 * breaking at once. It then either finishes or leaves pendingAction at -2 for doLayout.
	 */
	private void pauseLayout(JetRptGroupPanel mainPanel, int lastIndex, int actionMode, int emptyStamp)
	{
		currentResult = true;
		detailPanel = mainPanel;
		pendingAction = actionMode;
		pendingIndex = lastIndex;
		pendingEmpty = emptyStamp;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300009, mainPanel);
		}
		try {
			if (detailPanel != null || pendingIndex != -1) {
				return;
			}
			layoutTable.finishPageBreaking(applyPagePanel);
			if (layoutTable.getLayoutStatus() == 0) {
				finish();
			} else {
				pendingAction = -2;
			}
		}catch (JRInterruptedException exp)	{
			if (JRLog.isError(2)) {
				JRLog.error(2, "get JRInterruptedException ", exp); //$NON-NLS-1$
			}
			throw exp;
		}catch (Exception exp) {
			if (JRLog.isError(1)) {
				JRLog.error(1, exp);
			}
			handleError(exp);
			return;
		}
	}

	/**
	 * Key used for a null group in groupIndexes and pendingIndexes. A Hashtable does not accept
	 * null keys.
	 */
	private String error = "FakeG"; //Not a real Group. //$NON-NLS-1$

	/**
	 * A null group is pushed as is. Its index is stored under the error key.
	 */
	private void recordGroupEnd(Group group, int endIndex)
	{
		pauseStack.push(group);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300010, new Object[] { group, Integer.valueOf(endIndex) });
		}
		if (group != null) {
			groupIndexes.put(group, Integer.valueOf(endIndex));
		} else {
			groupIndexes.put(error, Integer.valueOf(endIndex));
		}
	}

	private void runGroupFooters()  throws UserException, DSException,JRStopEngineException, JRScheduleException
	{
		currentResult = false;
		JRecord currentRecord = ((BandedExecuteEnv) env).getCurrentRecord();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300011, new Object[] { Integer.valueOf(pendingAction),
					detailPanel, Integer.valueOf(pendingIndex), env.getCurrentGroup() });
		}
		switch (pendingAction) {
		case -1:
			addSectionsToStream(detailPanel, currentRecord, pendingIndex);
			break;

		case 0:
			addDetailSections(detailPanel, currentRecord, pendingIndex, pendingEmpty);
			break;

		case 1:
				addSections(detailPanel, currentRecord, pendingIndex);
				if (layoutTable.getLayoutStatus() == 0) {
					if (detailPanel != null) {
						// The group itself is not saved with the pause, so the current group of
						// env is used.
						layoutTable.addGroupEnd(detailPanel, env.getCurrentGroup());
					}
					if (!cache) {
						executeEnv.removeDirtyInfo(env.getCurrentGroup().getGroupByName());
					}
				}
			break;

		default:
			break;
		}

		if (!currentResult) {
			detailPanel = null;
			pendingIndex = -1;
			pendingAction = -1;
		}
		if (!currentResult && pauseStack.size() != 0) {
			// Resumes the outermost interrupted group. It re-enters the inner groups still on the
			// stack as it reaches them.
			addGroupRecords(null, null, true);
		}
		if (!currentResult) {
			layoutTable.finishPageBreaking(applyPagePanel);
			if (layoutTable.getLayoutStatus() == 0) {
				finish();
			} else {
				pendingAction = -2;
			}
		}
	}

	private void addGroupRecords(Group group, JRecord currentRecord, boolean resume) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		JetRptGroupPanel mainPanel = null;
		int sectionIdx = 0;
		if (resume) {
			if (!pauseStack.empty()) {
				group = (Group) pauseStack.pop();
			}
			currentRecord = ((BandedExecuteEnv) env).getCurrentRecord();
			if (group != null) {
				sectionIdx = ((Integer) groupIndexes.get(group)).intValue();
			} else {
				sectionIdx = ((Integer) groupIndexes.get(error)).intValue();
			}
		}
		if (group != null) {
			mainPanel = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
		}
		// Groups without their own structure fall back to the section object's structure and are
		// treated as top level with a null panel.
		Vector groupStructure = (Vector) ((mainPanel != null) ? sectionCountMap.get(mainPanel) : sectionCountMap
				.get(sectionObject));
		if (groupStructure == null) {
			groupStructure = (Vector) sectionCountMap.get(sectionObject);
			mainPanel = null;
		}

		if (resume) {
			Object obj = groupStructure.elementAt(sectionIdx);
			int tag = ((Integer) obj).intValue();
			// a paused header or footer part is not resumed here
			if (tag == -1 || tag == 1 || cache) {
				sectionIdx++;
			}
		}
		for (int j = sectionIdx; j < groupStructure.size(); j++) {
			Object obj = groupStructure.elementAt(j);
			int tag = ((Integer) obj).intValue();
			switch (tag) {
			case 0:
				Vector v = (Vector) ((mainPanel != null) ? groupSectionMap.get(mainPanel) : groupSectionMap
						.get(sectionObject));
				env.setCurrentGroup(group);
				int i = 0;
				// Restarts the inner loop at the child where it paused.
				if (resume && pendingIndexes != null) {
					Integer in;
					if (group != null) {
						in = (Integer) pendingIndexes.get(group);
					} else {
						in = (Integer) pendingIndexes.get(error);
					}
					if (in != null) {
						i = in.intValue();
						pendingIndexes.remove(group);
					}
				}
				for (int k = v.size(), t = i; t < k; t++) {
					Object child = v.elementAt(t);
					int blockStart = 0, blockEnd;
					blockEnd = -1;
					// With logical pages, a child panel's currentBlockIndex and itemsPerBlock,
					// possibly read from record cells, give the block number and block size. For
					// example, 10 items with block size 4 give 10/4=2 remainder 2, so 3 blocks. A
					// requested block 3 needs 12 > 10 items, so it is clamped to 10/4=2, and the
					// cursor moves to 2*4=8.
					if (logicPage) {
						if (child instanceof JetRptGroupPanel) {
							blockStart = blockValue(currentRecord, ((JetRptGroupPanel) child).currentBlockIndex);
							blockEnd = blockValue(currentRecord, ((JetRptGroupPanel) child).itemsPerBlock);
						} else if (child instanceof JetRptDetailPanel) {
							blockStart = blockValue(currentRecord, ((JetRptDetailPanel) child).currentBlockIndex);
							blockEnd = blockValue(currentRecord, ((JetRptDetailPanel) child).itemsPerBlock);
						}

						if (blockEnd > 0) {
							group.waitWholeReady();
							int groupSize = group.size();
							int totalBlockNum = subReport.getTotalBlockNum();
							int blockNum = 0;
							if (totalBlockNum == -1) {
								if (groupSize % blockEnd == 0) {
									blockNum = groupSize / blockEnd;
								} else {
									blockNum = (groupSize / blockEnd) + 1;
								}
								subReport.setTotalBlockNum(blockNum);
								// The total block count is computed only while it is still unset
								// (-1).
								if (subReport.getTotalBlockNum() != -1) {
									subReport.setBlockedInstName(((JetObject) child).getInstName());
								}
							}
							if (groupSize < blockStart * blockEnd) {
								if (groupSize % blockEnd == 0) {
									blockStart = groupSize / blockEnd - 1;
								} else {
									blockStart = groupSize / blockEnd;
								}
							}
						}
					}
					// Jumping into a block drops the pending route and moves the group cursor to
					// the block's first item.
					if (blockStart > 0 && blockEnd > 0) {
						pendingRecords.clear();
						group.setCursor(blockStart * blockEnd);
					}
					if (child instanceof JetRptGroupPanel) {
						Group childGroup = null;
						int branchIdx = -1;
						Group cur = group;
						// In parallel mode the group is switched to its sibling on the panel's
						// branch. When no sibling exists, the child is skipped with the group
						// restored.
						if (parallelMode) {
							branchIdx = findBranchIdx(headerSections, child);
							if (branchIdx != -1 && branchIdx != group.getBranchIdx()) {
								group = group.fetchSibling(branchIdx);
							}
							if (group == null) {
								group = cur;
								continue;
							}
						}

						// Inner groups that paused earlier are finished first. The loop stops
						// again if they pause.
						if (resume && !pauseStack.empty()) {
							addGroupRecords(null, null, true);
							if (bStopping || currentResult) {
								break;
							}
						}
						// The first child group is taken from the route already walked, instead of
						// being fetched again. In parallel mode its branch record is found or
						// created, and the branch is selected.
						if (blockStart <= 0) {
							if (parallelMode) {
								childGroup = nextFooterGroup(group);
							} else {
								Object fake = pendingRecords.get(group);
								if (fake != null && fake instanceof Group) {
									childGroup = (Group) fake;
								}
							}
							JRecord record = currentRecord;
							if (childGroup != null) {
								if (branchIdx == -1 || branchIdx == childGroup.getBranchIdx() || group == cur) {
									if (!parallelMode) {
										pendingRecords.remove(group);
									} else {
										record = findBranchRecord(childGroup, branchIdx);
										selectBranch(branchIdx);
										if (record == null) {
											record = createCopyRecord();
										}
									}
									// When iterating for the last time, the last child of a group
									// marked in iterateCopies joins the set. For example, with a
									// group size of 3, the child with group number 2 qualifies
									// because 2+1 equals 3.
									if (isIterateLastTime() && iterateCopies.contains(group)
											&& childGroup.groupNumber() + 1 == group.size()) {
										iterateCopies.add(childGroup);
									}
									addGroupRecords(childGroup, record, false);
									if (bStopping || currentResult) {
										break;
									}
								}
							}
							// blockEnd counts the items left in the block. Once it reaches 0, the
							// fetching loop below does not run.
							if (blockEnd > 0) {
								blockEnd--;
							}
						}

						if (parallelMode) {
							childGroup = nextFooterGroup(group);
						} else {
							childGroup = group.fetchGroup();
						}
						// The remaining children are fetched until a group end, a stop, a pause or
						// a used-up block.
						while (!bStopping && !currentResult && childGroup != null
								&& childGroup.getGroupType() != Group.GROUPEND && blockEnd != 0) {
							JRecord record = findBranchRecord(childGroup, branchIdx);
							if (parallelMode) {
								selectBranch(branchIdx);
								if (record == null) {
									record = createCopyRecord();
								}
							}

							if (isIterateLastTime() && iterateCopies.contains(group)
									&& childGroup.groupNumber() + 1 == group.size()) {
								iterateCopies.add(childGroup);
							}
							addGroupRecords(childGroup, record, false);
							if (blockEnd > 0) {
								blockEnd--;
							}
							if (bStopping || currentResult) {
								break;
							}
							if (parallelMode) {
								childGroup = nextFooterGroup(group);
							} else {
								childGroup = group.fetchGroup();
							}
						}
					} else if (child instanceof JetRptDetailPanel)
					{
						int command = 0;
						int sIndex = -1, eIndex = -1, branchIdx = -1;
						int len = v.size();
						// Cache mode makes one detail pass with the current record, without
						// copying, and leaves the child loop.
						if (cache) {
							addDetailRecord(((BandedExecuteEnv) env).getCurrentRecord(), mainPanel, false, sIndex, eIndex);
							break;
						}
						branchIdx = ((JetRptDetailPanel) child).getBranchIdx();
						// eIndex covers the following details of the run and the page markers between them
						sIndex = t;
						if (parallelMode) {
							// For example, with children D1, PageEnd, D2, G and t at D1, eIndex
							// advances over PageEnd and D2 and stops before G. In parallel mode it
							// also stops at a detail of another branch.
							for (eIndex = t; eIndex + 1 < len; eIndex++) {
								Object tmp = v.elementAt(eIndex + 1);
								if ((!(tmp instanceof JetRptDetailPanel)
										|| ((JetRptDetailPanel) tmp).getBranchIdx() != branchIdx)
										&& !(tmp instanceof JetRptPageEnd) && !(tmp instanceof JetRptPageBreaker)
										&& !(tmp instanceof JetRptPageStart)) {
									break;
								}
							}
						} else {
							for (eIndex = t; eIndex + 1 < len; eIndex++) {
								Object tmp = v.elementAt(eIndex + 1);
								if (!(tmp instanceof JetRptDetailPanel) && !(tmp instanceof JetRptPageEnd)
										&& !(tmp instanceof JetRptPageBreaker) && !(tmp instanceof JetRptPageStart)) {
									break;
								}
							}
						}
						// sIndex steps back over the page markers just before the first detail, so
						// those markers are replayed with it.
						for (; sIndex - 1 >= 0; sIndex--) {
							Object tmp = v.elementAt(sIndex - 1);
							if (!(tmp instanceof JetRptPageEnd) && !(tmp instanceof JetRptPageBreaker)
									&& !(tmp instanceof JetRptPageStart)) {
								break;
							}
						}

						Group cur = group;
						// A detail of another branch uses that branch's sibling group. When no
						// such sibling exists, the detail is skipped.
						if (branchIdx != -1 && group.getBranchIdx() != branchIdx) {
							group = group.fetchSibling(branchIdx);
							if (group == null || group.getBranchIdx() != branchIdx) {
								group = cur;
								continue;
							} else {
								env.setCurrentGroup(group);
							}
						}
						// For groups other than leaf groups, no records are fetched here. The pending
						// chain is followed down to the record already found, which is laid out
						// once without copying.
						if (group.getGroupType() != Group.LEAFGROUP) {
							Object pending = pendingRecords.get(group);
							while (!(pending instanceof JRecord) && pending != null) {
								// In parallel mode a list entry is followed through its first
								// child.
								if (parallelMode && !((List) pending).isEmpty()) {
									pending = pendingRecords.get(((List) pending).get(0));
								} else {
									pending = pendingRecords.get(pending);
								}
							}
							if (pending != null) {
								JRecord lastRecord = (JRecord) pending;
								addDetailRecord(lastRecord, mainPanel, false, sIndex, eIndex);
							}
							continue;
						}
						JRecord record;
						// A record left pending by findBranchRecord is used when its branch
						// matches. command 1 then stops a second copy, since that record was
						// already written to the branch buffer.
						if (blockStart <= 0) {
							record = (JRecord) pendingRecords.get(group);
							boolean match = true;
							if (parallelMode && record != null) {
								int tmpBranchIdx;
								try {
									tmpBranchIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(record
											.getRecordModel()));
									match = (tmpBranchIdx == branchIdx);
								}
								catch (JRInterruptedException exp) {
									if ( JRLog.isError(2) )
										JRLog.error(2, 2300027, exp);
									throw exp;
								}catch (Exception exp) {
									if (JRLog.isError(1)) {
										JRLog.error(1, exp);
									}
								}
							}
							if (record != null && match) {
								pendingRecords.remove(group);
								command = 1;
							} else {
								record = group.fetchRecord();
							}
						} else {
							record = group.fetchRecord();
						}
						// The leaf group is appended to leafGroupList unless it is already last.
						// leafIndex is its position and is written into cell 0 of each copied
						// record.
						if (!bSortByServer && branchIdx != -1) {
							selectBranch(branchIdx);
							Vector leafVec = leafGroupList.getLeafGroups();
							leafIndex = leafVec.size();
							if (!leafVec.isEmpty() && leafVec.lastElement() == group) {
								leafIndex = leafVec.size() - 1;
							} else {
								leafVec.addElement(group);
							}
						}
						while (record != null) {
							// The last record of a group in iterateCopies is laid out with the
							// iterate-last-time flag set, and the flag is reset right after.
							if (isIterateLastTime() && iterateCopies.contains(group)
									&& record.getRecordIndex() == group.getRecordIndexs().lastElement()) {
								layoutTable.setCurSecIterateLastTime(true);
							}
							addDetailRecord(record, mainPanel, command == 0, sIndex, eIndex);
							layoutTable.setCurSecIterateLastTime(false);
							command = 0;
							if (blockEnd > 0) {
								blockEnd--;
							}
							if (bStopping || currentResult) {
								break;
							}
							record = group.fetchRecord();
							// A negative blockEnd means no block limit, and a positive one means
							// items are left. At 0 the loop ends.
							if (blockEnd < 0 || blockEnd > 0) {
								continue;
							} else {
								break;
							}
						}
						// The details and markers already covered through eIndex are not visited
						// again.
						if (t < eIndex && !bStopping && !currentResult) {
							t = eIndex;
						}
					} else {
						continue;
					}
					if (bStopping) {
						break;
					}
					// The child index is saved per group so the resumed walk restarts at this
					// child.
					if (currentResult) {
						if (group == null) {
							pendingIndexes.put(error, Integer.valueOf(t));
						} else {
							pendingIndexes.put(group, Integer.valueOf(t));
						}
						break;
					}
				}
				break;

			case -1:
				// A group header registers the group with the table (except at top level) and then
				// adds the header sections.
				env.setCurrentGroup(group);
				if (mainPanel != null) {
					layoutTable.addGroup(mainPanel, group, currentRecord);
				}
				layoutTable.setCurSecIterateLastTime(isIterateLastTime() && iterateCopies.contains(group));
				addGroupHeader(mainPanel, currentRecord);
				layoutTable.setCurSecIterateLastTime(false);
				break;

			case 1:
				// The group end is registered only when the footers completed without a pause.
				layoutTable.setCurSecIterateLastTime(isIterateLastTime() && iterateCopies.contains(group));
				addGrpFooters(group, mainPanel);
				layoutTable.setCurSecIterateLastTime(false);
				if (layoutTable.getLayoutStatus() == 0) {
					if (mainPanel != null) {
						layoutTable.addGroupEnd(mainPanel, group);
					}
					if (!cache) {
						executeEnv.removeDirtyInfo(group.getGroupByName());
					}
				}
				if (!cache && !currentResult) {
					executeEnv.removeDirtyInfo(group.getGroupByName());
				}
				break;
			}
			if (bStopping) {
				break;
			}
			if (currentResult) {

				// Pushes this group and the structure index, so the outer call sees currentResult
				// and pushes its own group above.
				recordGroupEnd(group, j);
				break;
			}
		}
	}

	private void addHeaderSection(JetRptGroupPanel mainPanel, JRecord currentRecord) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		int index = 0;
		addSectionsToStream(mainPanel, currentRecord, index);
	}

	/**
	 * Adds the header list of mainPanel, or the report headers when it is null, starting from
	 * sectionIdx. Before each element the status is checked, and a non-zero status pauses with
	 * action -1: at the current index before a section, at the next index after a marker. Report
	 * headers are bracketed by beforeAddReportHeader and afterAddReportHeader.
	 */
	private void addSectionsToStream(JetRptGroupPanel mainPanel, JRecord currentRecord, int sectionIdx)
			throws UserException, DSException, JRStopEngineException, JRScheduleException
	{

		if (sectionIdx == SECTION_END_MARKER) {
			return;
		}

		if (parallelMode) {
			int branchIdx = -1;
			try {
				// Unlike addSections, the original record model is tried first here, and the
				// record's own model is used when that index is too small.
				branchIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(currentRecord.getRecordModel()));
				if (branchIdx < smallestValidBranch) {
					branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
				}
			}catch (JRInterruptedException exp)	{
				if ( JRLog.isError(2) )
					JRLog.error(2, 2300027, exp);
				throw exp;
			}
			catch (Exception exp) {
				if ( JRLog.isError(1) ) {
					JRLog.error(1, exp);
				}
			}
			if (branchIdx != -1) {
				if (branchIdx != prevBranchIdx) {
					selectBranch(branchIdx);
				} else {
					useBranch(branchIdx);
				}
			}
		}
		layoutTable.setRecord(currentRecord);

		Vector v = (Vector) ((mainPanel != null) ? headerSections.get(mainPanel) : headerSections.get(sectionObject));
		int h = v.size();
		// A negative index, as stored by some pauses, counts as the start of the list.
		if (sectionIdx < 0) {
			sectionIdx = 0;
		}

		if (mainPanel == null && sectionIdx == 0) {
			layoutTable.beforeAddReportHeader();
		} else if (sectionIdx == 0) {
			layoutTable.security(mainPanel, true);
		}
		Object obj;
		for (int i = sectionIdx; i < h && !bStopping; i++) {
			if (layoutTable.getLayoutStatus() != 0) {
				pauseLayout(mainPanel, i, -1, -1);
				return;
			}
			obj = null;
			int tmpIdx = prevBranchIdx;
			obj = v.elementAt(i);
			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);
				if (bStopping) {
					break;
				}
				if (layoutTable.getLayoutStatus() != 0) {
					pauseLayout(mainPanel, i + 1, -1, -1);
					return;
				}
				continue;
			}

			JetRptHeaderPanel header = (JetRptHeaderPanel) obj;
			int branchIdx = header.getBranchIdx();
			// A header on a branch that was not selected last gets that branch's record from the
			// current group, or a blank copy. It also becomes the table's record.
			if (branchIdx != -1) {
				if (tmpIdx != branchIdx) {
					Group cur = env.getCurrentGroup();
					JRecord record = null;
					record = findBranchRecord(cur, branchIdx);
					selectBranch(branchIdx);
					if (record == null) {
						record = createCopyRecord();
					}
					layoutTable.setRecord(record);
				} else {
					useBranch(branchIdx);
				}

			}
			// In parallel mode a failure while adding one header is logged and the next header is
			// still tried. Interruptions propagate.
			if (parallelMode) {
				try {
					if (mainPanel == null) {
						layoutTable.addReportHeader(header);
					} else {
						layoutTable.addSectionToStreamOut(header);
					}
				}catch (JRInterruptedException exp) {
					if ( JRLog.isError(2) )
						JRLog.error(2, 2300027, exp);
					throw exp;
				}
				catch (Exception exp) {
					if (JRLog.isError(2)) {
						JRLog.error(2, exp);
					}
				}
			} else {
				if (mainPanel == null) {
					layoutTable.addReportHeader(header);
				} else {
					layoutTable.addSectionToStreamOut(header);
				}
			}
		}
		// Catches a status change caused by the last header itself.
		if (!currentResult && layoutTable.getLayoutStatus() != 0) {
			pauseLayout(mainPanel, h, -1, -1);
			return;
		}

		if (mainPanel == null && !currentResult) {
			layoutTable.afterAddReportHeader();
			if (layoutTable.getLayoutStatus() != 0) {
				pauseLayout(null, SECTION_END_MARKER, -1, -1);
			}
		}
	}

	/**
	 * Applies a page marker from a section list. PageStart pushes its page panel and makes it the
	 * control object, PageEnd pops the panel, and PageBreaker sets a break control. Inside a
	 * subreport engine markers have no effect.
	 */
	private void handlePageMarker(Object obj) throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		if (executeEnv.withinSubReportEngine()){
			return;
		}
		if (obj instanceof JetRptPageStart) {
			JetRptPagePanel pp = ((JetRptPageStart) obj).getPagePanel();
			layoutTable.setControlObj(pp, false);
			executeEnv.pushPagePanel(pp);
			env.recordPPInfo((JetRptPageStart) obj);
		} else if (obj instanceof JetRptPageEnd) {
			layoutTable.setControlObj(null, false);
			executeEnv.popPagePanel();
		} else if (obj instanceof JetRptPageBreaker) {
			layoutTable.setControlObj(null, true);
			env.recordPBInfo((JetRptPageBreaker) obj);
		}
	}

	/**
	 * Adds detail sections from startIdx through endIdx for one record, where endIdx -1 means to
	 * the end. For example, with 5 elements, endIdx 2 gives bottom 3 and endIdx 9 gives 5. A pause
	 * saves action 0 with the next index and endIdx.
	 */
	private void addDetailSections(JetRptGroupPanel mainPanel, JRecord currentRecord, int startIdx, int endIdx)
			throws UserException, DSException, JRStopEngineException, JRScheduleException
	{
		layoutTable.setRecord(currentRecord);
		Vector v = (Vector) ((mainPanel != null) ? groupSectionMap.get(mainPanel) : groupSectionMap.get(sectionObject));
		int bottom = endIdx >= 0 ? Math.min(v.size(), endIdx + 1) : v.size();
		if (startIdx < 0) {
			startIdx = 0;
		}
		// With nothing left to add, only the sibling-detail end is signalled, and a pending status
		// still pauses.
		if (startIdx == bottom) {
			if (hasSiblingDetail) {
				if (layoutTable.getLayoutStatus() == 0) {
					layoutTable.detailEnd();
				}
			}
			if (layoutTable.getLayoutStatus() != 0) {
				pauseLayout(mainPanel, bottom, 0, endIdx);
			}
			return;
		}
		for (int i = startIdx; i < bottom; i++) {
			Object obj = v.elementAt(i);
			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);
			} else {
				layoutTable.addSectionToStreamOut((JetRptSection) obj);
			}
			if (bStopping) {
				break;
			}
			// With sibling details (underlay), the table is told the detail run ended after the
			// last element, if the status still allows.
			if (hasSiblingDetail && i == bottom - 1) {
				if (layoutTable.getLayoutStatus() == 0) {
					layoutTable.detailEnd();
				}
			}
			if (layoutTable.getLayoutStatus() != 0) {
				pauseLayout(mainPanel, i + 1, 0, endIdx);
				break;
			}
		}
	}

	private void addFooterSections(JetRptGroupPanel mainPanel, JRecord currentRecord) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		int index = 0;
		addSections(mainPanel, currentRecord, index);
	}

	private void addSections(JetRptGroupPanel mainPanel, JRecord currentRecord, int sectionIdx)
			throws UserException, DSException, JRStopEngineException, JRScheduleException
	{

		if (parallelMode) {
			int branchIdx = -1;
			try {
				branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
				if (branchIdx < smallestValidBranch) {
					branchIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(currentRecord.getRecordModel()));
				}
			}
			catch (JRInterruptedException exp) {
				if ( JRLog.isError(2) )
					JRLog.error(2, 2300027, exp);
				throw exp;
			}catch (Exception exp) {
				if (JRLog.isError(1)) {
					JRLog.error(1, exp);
				}
			}
			if (branchIdx != -1) {
				if (branchIdx != prevBranchIdx) {
					selectBranch(branchIdx);
				} else {
					useBranch(branchIdx);
				}
			}
		}
		layoutTable.setRecord(currentRecord);

		Vector v = (Vector) ((mainPanel != null) ? footerSections.get(mainPanel) : footerSections.get(sectionObject));
		int h = v.size();
		if (sectionIdx < 0) {
			sectionIdx = 0;
		}
		JetRptSection footer;
		Object obj;
		for (int i = sectionIdx; i < h; i++) {
			int tmpIdx = prevBranchIdx;
			obj = v.elementAt(i);
			if (!(obj instanceof JetRptSection)) {
				handlePageMarker(obj);
				if (bStopping) {
					break;
				}
				if (layoutTable.getLayoutStatus() != 0) {
					pauseLayout(mainPanel, i + 1, 1, -1);
					break;
				} else {
					continue;
				}
			}

			footer = (JetRptSection) obj;
			if (i == sectionIdx) {
				if (hasFooters) {
					if (layoutTable.getLayoutStatus() == 0) {
						layoutTable.beforeFooter(footer);
					}
				}
				if (layoutTable.getLayoutStatus() != 0) {
					pauseLayout(mainPanel, i, 1, -1);
					break;
				}
			}
			int branchIdx = footer.getBranchIdx();
			// A footer on a new branch uses the last record of the matching sibling group and
			// selects that branch. When the branch buffer is empty, the footer is skipped.
			if (branchIdx != -1) {
				if (tmpIdx != branchIdx) {
					Group cur = env.getCurrentGroup();
					if (branchIdx != cur.getBranchIdx()) {
						Group tmp = cur.fetchSibling(branchIdx);
						if (tmp != null) {
							cur = tmp;
						}
					}
					JRecord lastRecord = cur.peekLastRecord(branchIdx);
					layoutTable.setRecord(lastRecord);
					selectBranch(branchIdx);
					if (dataBuffer.getCurrentEnd() == 0) {
						continue;
					}
					if (!bSortByServer)
					{
						// When sorting locally, the last record is placed at the branch buffer's
						// current end.
						lastRecord.setPosition(dataBuffer.getCurrentEnd());
					}
					try	{
						// When the buffer reports isNoRecord() as 2, the last record is written
						// into the branch buffer. Failures are logged, and the footer is still
						// added.
						if (dataBuffer.isNoRecord() == 2)
							addBranchRecord(lastRecord, branchIdx);
					}catch (JRInterruptedException exp) {
						if ( JRLog.isError(2) )
							JRLog.error(2, 2300027, exp);
						throw exp;
					}
					catch (Exception exp) {
						if (JRLog.isError(1)) {
							JRLog.error(1, exp);
						}
					}
				} else {
					useBranch(branchIdx);
				}
			}

			layoutTable.addSectionToStreamOut(footer);

			if (bStopping) {
				break;
			}
			if (layoutTable.getLayoutStatus() != 0) {
				pauseLayout(mainPanel, i + 1, 1, -1);
				break;
			}
		}
	}

	/**
	 * Reports the error to the report listener, marks the execute environment faulted and notifies
	 * every ThreadErrorListener. It then performs the same listener shutdown as run's finally
	 * block, calling finished in reverse order. Ends with stateCode 0 and the subreport pages
	 * finished.
	 */
	private void handleError(Exception e)
	{
		if (env.getRptListener() != null) {
			env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
		}
		executeEnv.fault();
		if (engineListeners != null) {
			for (int len = engineListeners.size(), k = 0; k < len; k++) {
				((ThreadErrorListener) engineListeners.elementAt(k))
						.ThreadException(Thread.currentThread(), e);
			}
		}
		EngineListenerTool.sendMsgOut(engineListeners, "Mem Paging"); //$NON-NLS-1$
		executeEnv.setListeners(engineListeners);
		executeEnv.isEngineFinished();
		if (engineListeners != null) {
			for (int i = engineListeners.size(); --i >= 0;) {
				EngineListener l = (EngineListener) engineListeners.elementAt(i);
				l.finished();
			}
		}
		stateCode = 0;
		if (subReport != null) {
			subReport.finishSubPages();
		}
	}

	/**
	 * First layout pass. It restores the logging context, decides emptiness and suppression,
	 * chooses local or server sorting, starts page breaking, prepares branches and the first
	 * record, then walks the group tree. If the walk pauses, run returns and doLayout resumes
	 * later. Otherwise page breaking is completed and finish runs, or pendingAction is set to -2.
	 */
	public void run() throws UserException, JRStopEngineException, JRScheduleException
	{
		if (ndc != null && !ndc.equals(JRLoggingUtil.getNDC())) {
			JRLoggingUtil.setNDC(ndc);
		}
		Clocker sectionObjectClocker = new Clocker();
		sectionObjectClocker.reset();
		try {
			boolean empty;
			if (!cache) {
				subReport.setParameterKey(env.getParameterKey(sectionObject));
				// Without a group tree, which is the case when a cached page result is reused,
				// there is nothing to lay out.
				if (groupTree == null) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, 5300062, new Object[] { sectionObject });
					}
					stateCode = 0;
					subReport = null;
					return;
				}
				env.registerIterateInfo(sectionObject, isIterateLastTime());
				// With a control filter on the last iteration, the whole tree is loaded first and
				// its root is marked for the iterate-last-time flag.
				if (isIterateLastTime() && env.ifControlFilterInvolved(sectionObject)) {
					groupTree.waitWholeReady();
					iterateCopies.add(groupTree);
				}
				if (env.isDHTML()) {
					int secQueryId = env.getReportEngine().getQueryId(sectionObject);
					groupRootIdx = env.getReportEngine().getQueryIndex(sectionObject, secQueryId);
				}
				// Static counter shared by all instances. It counts runs that had a group tree.
				groupTotal++;
				empty = groupTree.isNoRecord();
				dataBuffer = executeEnv.getDbBuffer(streamOutIndex);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6300105, new Object[] { dataBuffer });
				}
				leafGroupList = (LeafGroupList) dataBuffer.getRecordModel().getGroupable();
			} else {
				empty = true;
				dataBuffer = null;
				leafGroupList = null;
			}
			env.setNoRecord(empty);
			// Empty or cached sections are dropped when the SuppressEmpty property or the
			// inherited flag is set. The group tree is still registered before finish.
			if ((cache || empty)
					&& (((JetBoolean) subReport.getPropertyByName("SuppressEmpty", parentRecord)).get() || suppressEmpty))			{
				stateCode = 0;
				subReport = null;
				if (!cache) {
					executeEnv.addSubRoot(streamOutIndex, groupTree);
				}
				finish();
				return;
			}
			// Records are copied locally into the stream buffer when the tree has no buffer of its
			// own or uses a different one. Otherwise the tree's records are used as they are.
			if (groupTree != null
					&& (groupTree.getDbBuffer() == null || (dataBuffer != null && dataBuffer != groupTree.getDbBuffer()))) {
				writeBuffer = (JDbBufferWriteAbleCursor) dataBuffer;
				bSortByServer = false;
			} else {
				bSortByServer = true;
			}
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5300031, Boolean.valueOf(bSortByServer));
			}
			if (((JetBoolean)sectionObject.getPropertyByName("TOCAnchor")).booleanValue()) {
				env.createTOCNode(parentLayout, layoutTable, sectionObject);
			}
			layoutTable.beforePageBreaking(bSortByServer, env);
			// The page pushed by the constructor starts the layout's page as a PageStart would.
			if (applyPagePanel) {
				layoutTable.setControlObj(sectionObject.getPage(), false);
			}
			layoutTable.initFormulas(dataBuffer);

			if (!cache) {
				executeEnv.addSubRoot(streamOutIndex, groupTree);
			}
			// Only a write buffer moves the begin record from 0.
			if (writeBuffer != null) {
				recordStart = dataBuffer.getCurrentEnd();
			}
			subReport.setBegRecord(recordStart);
			env.setCurrentGroup(groupTree);

			blockClocker = new Clocker();
			blockClocker.pause();
			prepareBranches();

			if (!cache && !parallelMode) {
				layoutTable.setCurDataStream(sectionObject);
			}

			JRecord record;
			if (groupTree != null) {
				int branch = -1;
				if (parallelMode) {
					branch = findBranchIdx(headerSections, sectionObject);
				}

				// The first record comes from the header's branch. When none exists, a blank
				// record is created, appended to the write buffer when there is one, and made
				// current.
				record = findBranchRecord(groupTree, branch);
				if (parallelMode) {
					selectBranch(branch);
				}
				if (record == null) {
					if (dataBuffer != null) {
						record = dataBuffer.createRecord();
						if (writeBuffer != null)
						{
							record.setPosition(writeBuffer.addRecord(record));
						}else
						{
							record.setPosition(1);
						}
					}

					((BandedExecuteEnv) env).setCurrentRecord(record);
				}
			} else {
				// Without a group tree, a FakeRecord stands as the current record.
				record = new FakeRecord();
				((BandedExecuteEnv) env).setCurrentRecord(record);
			}
			// Column X positions are computed from the first record. An empty map is dropped
			// rather than set on env.
			prepareFldToX(record);
			if (fieldToX != null) {
				if (fieldToX.isEmpty()) {
					fieldToX = null;
				} else {
					((BandedExecuteEnv) env).setFldToX(fieldToX);
				}
			}
			addGroupRecords(groupTree, record, false);
			// A pause leaves the rest to doLayout and runGroupFooters.
			if (currentResult) {
				return;
			}
			layoutTable.finishPageBreaking(applyPagePanel);
			if (layoutTable.getLayoutStatus() == 0) {
				finish();
			} else {
				pendingAction = -2;
			}
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300027, e);
			}
			throw e;
		}catch (Throwable exp) {
			stateCode = 0;
			if (exp instanceof JRStopEngineException) {
				throw (JRStopEngineException) exp;
			}
			if (exp instanceof UserException) {
				int key = ((UserException) exp).getErrorKey();
				if (key == 300002 ||
						key == 300027 ||
					key == 300007 ||
					key == 300005 ||
					key == 300015) {
					throw (UserException) exp;
				}
			}
	 		if (exp instanceof JRScheduleException) {
				throw (JRScheduleException) exp;
			}
			if ( JRLog.isError(1) ) {
				JRLog.error(1, exp);
			}

			if (engineListeners != null) {
				for (int len = engineListeners.size(), k = 0; k < len; k++) {
					((ThreadErrorListener) engineListeners.elementAt(k))
							.ThreadException(Thread.currentThread(), exp);
				}
			}
		} finally {
			// Runs after every exit, a pause included, and hands the listeners to the execute
			// environment.
			EngineListenerTool.sendMsgOut(engineListeners, "Mem Paging"); //$NON-NLS-1$
			executeEnv.setListeners(engineListeners);
			executeEnv.isEngineFinished();
			if (engineListeners != null) {
				for (int i = engineListeners.size(); --i >= 0;) {
					EngineListener l = (EngineListener) engineListeners.elementAt(i);
					l.finished();
				}
			}
		}
	}

	/**
	 * Container (section object or group panel) mapped to its ordered header sections and page
	 * markers.
	 */
	private Hashtable headerSections = new Hashtable(5);

	/**
	 * Container mapped to its footer sections, plus page markers moved there from the detail list.
	 */
	private Hashtable footerSections = new Hashtable(5);

	/**
	 * Container mapped to its details, child group panels and page markers in template order.
	 */
	private Hashtable groupSectionMap = new Hashtable(5);

	/**
	 * Container mapped to its structure vector: -1 for headers, 0 for details and groups, 1 for
	 * footers, added when each list is first created. A group with header H, detail D and footer F
	 * gives -1, 0, 1.
	 */
	private Hashtable sectionCountMap = new Hashtable(5);

	/**
	 * True when any detail section has an underlay set by value or by another object.
	 */
	private boolean hasSiblingDetail = false;

	private boolean hasFooters = false;

	/**
	 * Sections whose branch index was set. Outside parallel mode prepareBranches resets them to
	 * -1.
	 */
	Vector secWithBranchIdx = new Vector();

	/**
	 * Walks the template tree once, skipping the subtree of any query component, and files each
	 * element under its container. Details, markers and group panels whose parent is a page panel
	 * are filed under that panel's parent. Page markers, kept only without logical pages, go to
	 * the footer list if it exists, else the detail list, else the header list. Containers left
	 * without footers receive trailing markers moved from their details.
	 */
	private final void collectSections(JetRptSectionObject section)
	{
		TreeIterater iterator = new TreeIterater(section, false, true);
		JetObject obj = null;
		Object key = null;
		while ((obj = (JetObject) iterator.next()) != null) {
			if (obj instanceof JetRptQueryComponent) {
				iterator.skipBranch();
				continue;
			}
			if (obj instanceof JetRptSection)
			{
				JetRptSection sec = (JetRptSection)obj;
				JetContainable parent = sec.getParent();
				if (sec instanceof JetRptHeaderPanel)
				{
					if (sec.underlay.isChangeByOther() || sec.underlay.get())
					{
						hasFooters = true;
					}
					Vector v = (Vector) headerSections.get(parent);
					if (v == null) {
						v = new Vector();
						headerSections.put(parent, v);
						Vector vv = (Vector) sectionCountMap.get(parent);
						if (vv == null) {
							vv = new Vector();
							sectionCountMap.put(parent, vv);
						}
						vv.addElement(Integer.valueOf(-1));
					}
					v.addElement(sec);
				} else if (sec instanceof JetRptFooterPanel)
				{
					Vector v = (Vector) footerSections.get(parent);
					if (v == null) {
						v = new Vector();
						footerSections.put(parent, v);
						Vector vv = (Vector) groupSectionMap.get(parent);
						// When the first footer of a container appears, the trailing markers of
						// its detail list are moved to the front of the new footer list.
						if (vv != null) {
							moveFooterMarkers((Vector) headerSections.get(parent), vv, v);
						}
						Vector b = (Vector) sectionCountMap.get(parent);
						if (b == null) {
							b = new Vector();
							sectionCountMap.put(parent, b);
						}
						b.addElement(Integer.valueOf(1));
					}
					v.addElement(sec);
				} else if (sec instanceof JetRptDetailPanel)
				{
					if (sec.underlay.isChangeByOther() || sec.underlay.get())
					{
						hasSiblingDetail = true;
					}
					if (parent instanceof JetRptPagePanel)
					{
						parent = ((JetRptBreakContainer)parent).getParent();
					}
					Vector v = (Vector) groupSectionMap.get(parent);
					if (v == null) {
						v = new Vector();
						groupSectionMap.put(parent, v);
						Vector vv = (Vector) sectionCountMap.get(parent);
						if (vv == null) {
							vv = new Vector();
							sectionCountMap.put(parent, vv);
						}
						vv.addElement(Integer.valueOf(0));
					}
					v.addElement(sec);
				}
				if (sec.getBranchIdx() != -1)
				{
					secWithBranchIdx.add(sec);
				}
			} else if (!logicPage && (obj instanceof JetRptPageEnd || obj instanceof JetRptPageBreaker || obj instanceof JetRptPageStart))			{
				JetContainable parent = obj.getParent();
				if (parent instanceof JetRptPagePanel)
				{
					parent = ((JetRptBreakContainer)parent).getParent();
				}
				Vector v = (Vector) footerSections.get(parent);
				if (v != null) {
					v.addElement(obj);
				} else {
					v = (Vector) groupSectionMap.get(parent);
					if (v != null) {
						v.addElement(obj);
					} else {
						v = (Vector) headerSections.get(parent);
						if (v == null) {
							v = new Vector();
							headerSections.put(parent, v);
							Vector vv = (Vector) sectionCountMap.get(parent);
							if (vv == null) {
								vv = new Vector();
								sectionCountMap.put(parent, vv);
							}
							vv.addElement(Integer.valueOf(-1));
						}
						v.addElement(obj);
					}
				}
			} else if (obj instanceof JetRptGroupPanel)
			{
				JetContainable parent = obj.getParent();
				if (parent instanceof JetRptSectionPagePanel)
				{
					parent = ((JetRptSectionPagePanel)parent).getParent();
				}
				Vector v = (Vector) groupSectionMap.get(parent);
				if (v == null) {
					v = new Vector();
					groupSectionMap.put(parent, v);
					Vector vv = (Vector) sectionCountMap.get(parent);
					if (vv == null) {
						vv = new Vector();
						sectionCountMap.put(parent, vv);
					}
					vv.addElement(Integer.valueOf(0));
				}
				v.addElement(obj);
			}
		}
		Enumeration enu = sectionCountMap.keys();
		while (enu.hasMoreElements()) {
			Object key0 = enu.nextElement();
			Vector hSections = (Vector) headerSections.get(key0);
			Vector fSections = (Vector) footerSections.get(key0);
			Vector gSections = (Vector) groupSectionMap.get(key0);
			boolean miss = false;
			if (fSections == null) {
				fSections = new Vector();
				miss = true;
			}
			if (hSections == null) {
				hSections = new Vector();
			}
			// Containers without details gain no footer list. Containers whose moved markers yield
			// nothing also stay without a footer step.
			if (miss) {
				if (gSections == null) {
					continue;
				}
				moveFooterMarkers(hSections, gSections, fSections);
				if (fSections.size() > 0) {
					((Vector) sectionCountMap.get(key0)).addElement(Integer.valueOf(1));
					footerSections.put(key0, fSections);
				}
			}
		}
	}

	/**
	 * Moves trailing page markers of a detail list to the front of footerMarkers, walking back
	 * from the end until the last section is reached. Any PageStart or PageBreaker is moved, and a
	 * PageEnd while ends outnumber starts. For example, details D1, D2, PageBreaker, PageEnd leave
	 * D1, D2 and give footerMarkers PageBreaker, PageEnd. PageStarts at the end of the header list
	 * move to the front of the details when PageEnds sit between the detail sections and the
	 * details contain no PageStart.
	 */
	private void moveFooterMarkers(Vector headers, Vector details, Vector footerMarkers) {
		if (details == null) {
			return;
		}
		int dsize = details.size();
		Object obj = null;
		int start = 0;
		int end = 0;
		int pbEnd = -1, pbStart = -1, dsecEnd = -1, dsecStart = -1;
		int i;
		for (i = 0; i < dsize; i++) {
			obj = details.elementAt(i);
			if (obj instanceof JetRptSection) {
				if (dsecStart < 0) {
					dsecStart = i;
				}
				if (i > dsecEnd) {
					dsecEnd = i;
				}
			} else if (obj instanceof JetRptPageStart && pbStart < 0) {
				pbStart = i;
			}
		}
		int lastStart = 0;
		if (pbStart < 0) {
			lastStart = dsecEnd;
		} else {
			lastStart = Math.min(dsecEnd, pbStart);
		}
		for (i = dsecStart + 1; i < lastStart; i++) {
			Object tmp = details.elementAt(i);
			if (tmp instanceof JetRptPageEnd) {
				if (pbEnd < 0) {
					pbEnd = i;
				}
				if (pbStart < 0) {
					end++;
				}
			}
		}
		for (i = headers.size() - 1; i >= 0; i--) {
			Object tmp = headers.elementAt(i);
			if (tmp instanceof JetRptPageStart && end > 0) {
				details.add(0, tmp);
				headers.removeElementAt(i);
				end--;
			} else {
				break;
			}
		}

		for (i = 0; i < dsize; i++) {
			obj = details.elementAt(i);
			if (obj instanceof JetRptPageStart) {
				start++;
			} else if (obj instanceof JetRptPageEnd) {
				end++;
			}
		}
		for (i = dsize - 1; i >= dsecEnd; i--) {
			obj = details.elementAt(i);
			if (obj instanceof JetRptPageStart) {
				footerMarkers.add(0, obj);
				details.removeElementAt(i);
				start--;
			} else if (obj instanceof JetRptPageBreaker) {
				footerMarkers.add(0, obj);
				details.removeElementAt(i);
			} else if (obj instanceof JetRptPageEnd && end > start) {
				footerMarkers.add(0, obj);
				details.removeElementAt(i);
				end--;
			} else {
				break;
			}
		}
	}

	/**
	 * Parallel buffer of the group tree, set by prepareBranches. It maps record models and field
	 * names to branch indexes.
	 */
	JParallelDbBuffer parallelBuffer = null;

	private boolean parallelMode = false;

	/**
	 * Removes every entry that is a parameter name, so only column names remain. The vector is
	 * changed in place, and walking backwards keeps the indexes valid while removing.
	 */
	static void removeParam(Hashtable paramTable, Vector nonDelPara) {
		for (int i = nonDelPara.size() - 1; i >= 0; i--) {
			if (paramTable.get(nonDelPara.elementAt(i)) != null) {
				nonDelPara.remove(i);
			}
		}
	}

	/**
	 * Adds every header, footer and detail section whose invisible or suppressed formula is in the
	 * section formula queue to controlSections.
	 */
	private void sortSectionsByServer() {
		FormulaQueue formulaQueue = env.getFormulaQueue();
		Hashtable sectionFormulaList = null;
		if (formulaQueue != null) {
			sectionFormulaList = formulaQueue.getSectionQueue();
		}
		if (sectionFormulaList == null) {
			return;
		}
		collectStopSections(headerSections, sectionFormulaList);
		collectStopSections(footerSections, sectionFormulaList);
		collectStopSections(groupSectionMap, sectionFormulaList);
	}

	private void collectStopSections(Hashtable sectionGroupLsit, Hashtable sectionFormulaList) {
		Enumeration enu = sectionGroupLsit.keys();
		while (enu.hasMoreElements()) {
			Vector hSections = (Vector) sectionGroupLsit.get(enu.nextElement());
			int size = (hSections == null) ? 0 : hSections.size();
			Object obj = null;
			for (int i = 0; i < size; i++)
			{
				obj = hSections.elementAt(i);
				if (obj instanceof JetRptSection
						&& hasStopFormula((JetRptSection) obj, sectionFormulaList)) {
					controlSections.addElement(obj);
				}
			}
		}
	}

	/**
	 * True only when the section's queued formulas include one whose name equals, ignoring case,
	 * the section's invisible or suppressed formula name.
	 */
	private boolean hasStopFormula(JetRptSection part, Hashtable sectionFormulaList) {
		if (sectionFormulaList == null) {
			return false;
		}
		Vector formulas = (Vector) sectionFormulaList.get(part);
		if (formulas == null) {
			return false;
		}
		String invisible = part.cFInvisible;
		String suppressed = part.cFSuppressed;
		if (invisible == null && suppressed == null) {
			return false;
		}
		int formulaCnt = formulas.size();
		for (int i = 0; i < formulaCnt; i++) {
			JetRptFormula cf = (JetRptFormula) formulas.elementAt(i);
			if ((invisible != null && cf.name.get().equalsIgnoreCase(invisible))
					|| (suppressed != null && cf.name.get().equalsIgnoreCase(suppressed))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In parallel mode, creates one reusable record per branch and a convertor for write buffers
	 * of type 1, then gives every header, footer and detail section a branch. A single mapped
	 * index is used directly, -2 raises error 300005, and several indexes give the smallest one,
	 * so 3, 1, 2 gives 1. Sections without mapped fields take the first branch. Otherwise branch
	 * indexes are reset and only branch 0 is prepared.
	 */
	private final void prepareBranches() throws UserException, DSException
	{
		Hashtable paramTable = env.getParameters();
		if (groupTree != null) {
			parallelBuffer = groupTree.getParaDbBuffer();
		}
		if (parallelBuffer != null) {
			parallelMode = parallelBuffer.getRecordModel().isParallel();
		}
		if (parallelBuffer != null && parallelMode) {
			int branches = parallelBuffer.getAllIndex().length;
			branchRecords = new JRecord[branches];
			branchConvertors = new RecordConvertor[branches];
			for (int i = 0; i < branches; i++) {
				JDbBufferCursor streamOut = executeEnv.getDbBuffer(i, env.getEngine());
				branchRecords[i] = streamOut.createRecord();
				if (streamOut instanceof JDbBufferWriteAbleCursor) {
					JDbBufferWriteAbleCursor tmpWriteBuffer = (JDbBufferWriteAbleCursor) streamOut;
					if (tmpWriteBuffer.getType() == 1) {
						branchConvertors[i] = new RecordConvertor(executeEnv.getOriginalRM(streamOut.getRecordModel()),
								tmpWriteBuffer.getRecordModel());
					}
				}
			}

			Hashtable defaultIdx = new Hashtable();
			int[] allBranches = parallelBuffer.getAllIndex();
			int dBranchIdx = allBranches[0];
			List unusedBranches = new ArrayList(allBranches.length);
			for (int i = 0; i < allBranches.length; i++) {
				unusedBranches.add(Integer.valueOf(allBranches[i]));
			}

			FormulaQueue formulaQueue = env.getFormulaQueue();
			Hashtable sectionFormulaList = null;
			if (formulaQueue != null) {
				sectionFormulaList = formulaQueue.getSectionQueue();
			}

			Enumeration enu = headerSections.keys();
			while (enu.hasMoreElements()) {
				Object key = enu.nextElement();
				Vector hSections = (Vector) headerSections.get(key);
				int size = hSections.size();
				Object obj = null;
				for (int i = 0; i < size; i++) {
					obj = hSections.elementAt(i);
					if (obj instanceof JetRptSection) {
						JetRptSection hSection = (JetRptSection) obj;
						if (sectionFormulaList != null && hasStopFormula(hSection, sectionFormulaList)) {
							controlSections.addElement(hSection);
						}
						Vector tmpCol = env.getSectionMappingNames(hSection);
						int[] tmpIdx;
						int tmpIdx1;
						if (tmpCol != null && tmpCol.size() > 0) {
							removeParam(paramTable, tmpCol);
							tmpIdx = parallelBuffer.getIndexByFields(tmpCol);
							if (tmpIdx.length == 1) {
								if (tmpIdx[0] == -2) {
									UserException ex = new UserException(300005);
									if (JRLog.isError(2)) {
										JRLog.error(2, ex);
									}
									throw ex;
								}
								hSection.setBranchIdx(tmpIdx[0]);
								if (!(hSection instanceof JetRptSectionPageHeader))
								{
									// Page header sections do not mark their branch as used.
									unusedBranches.remove(Integer.valueOf(tmpIdx[0]));
								}
							} else {
								tmpIdx1 = tmpIdx[0];
								for (int j = 1; j < tmpIdx.length; j++) {
									if (tmpIdx1 > tmpIdx[j]) {
										tmpIdx1 = tmpIdx[j];
									}
								}
								hSection.setBranchIdx(tmpIdx1);
								if (!(hSection instanceof JetRptSectionPageHeader))
								{
									unusedBranches.remove(Integer.valueOf(tmpIdx1));
								}
							}
						} else {
							hSection.setBranchIdx(dBranchIdx);
							if (!(hSection instanceof JetRptSectionPageHeader))
							{
								unusedBranches.remove(Integer.valueOf(dBranchIdx));
							}
						}
						// Page header panels record branch to record model, which the layout table
						// receives through setBrachToRM.
						if (hSection instanceof JetRptPageHeaderPanel && hSection.getBranchIdx() != -1) {
							defaultIdx.put(Integer.valueOf(hSection.getBranchIdx()), parallelBuffer.getRecordModel(hSection
									.getBranchIdx()));
						}
					}
				}
			}
			enu = footerSections.keys();
			while (enu.hasMoreElements()) {
				Object key = enu.nextElement();
				Vector tmpSecs = (Vector) footerSections.get(key);
				int size = tmpSecs.size();
				Object obj = null;
				for (int i = 0; i < size; i++) {
					if (tmpSecs.elementAt(i) instanceof JetRptSection) {
						JetRptSection footer = (JetRptSection) tmpSecs.elementAt(i);
						if (sectionFormulaList != null && hasStopFormula(footer, sectionFormulaList)) {
							controlSections.addElement(footer);
						}
						Vector tmpCol = env.getSectionMappingNames(footer);
						int[] tmpIdx;
						int tmpIdx1;
						if (tmpCol != null && tmpCol.size() > 0) {
							removeParam(paramTable, tmpCol);
							tmpIdx = parallelBuffer.getIndexByFields(tmpCol);
							if (tmpIdx.length == 1) {
								if (tmpIdx[0] == -2) {
									UserException ex = new UserException(300005);
									if (JRLog.isError(2)) {
										JRLog.error(2, ex);
									}
									throw ex;
								}
								footer.setBranchIdx(tmpIdx[0]);
								if (!(footer instanceof JetRptSectionPageFooter))
								{
									unusedBranches.remove(Integer.valueOf(tmpIdx[0]));
								}
							} else {
								tmpIdx1 = tmpIdx[0];
								for (int j = 1; j < tmpIdx.length; j++) {
									if (tmpIdx1 > tmpIdx[j]) {
										tmpIdx1 = tmpIdx[j];
									}
								}
								footer.setBranchIdx(tmpIdx1);
								if (!(footer instanceof JetRptSectionPageFooter))
								{
									unusedBranches.remove(Integer.valueOf(tmpIdx1));
								}
							}
						} else {
							footer.setBranchIdx(dBranchIdx);
							if (!(footer instanceof JetRptSectionPageFooter))
							{
								unusedBranches.remove(Integer.valueOf(dBranchIdx));
							}
						}
						if (footer instanceof JetRptPageFooterPanel && footer.getBranchIdx() != -1) {
							defaultIdx.put(Integer.valueOf(footer.getBranchIdx()), parallelBuffer.getRecordModel(footer
									.getBranchIdx()));
						}
					}
				}
			}
			enu = groupSectionMap.keys();
			while (enu.hasMoreElements()) {
				Object key = enu.nextElement();
				Vector hSections = (Vector) groupSectionMap.get(key);
				int size = hSections.size();
				Object obj = null;
				int prevMappedIdx = -1;
				for (int i = 0; i < size; i++) {
					if (hSections.elementAt(i) instanceof JetRptSection) {
						JetRptSection groupPanel = (JetRptSection) hSections.elementAt(i);
						if (sectionFormulaList != null && hasStopFormula(groupPanel, sectionFormulaList)) {
							controlSections.addElement(groupPanel);
						}
						Vector tmpCol = env.getSectionMappingNames(groupPanel);
						int[] tmpIdx;
						if (tmpCol != null && tmpCol.size() > 0) {
							removeParam(paramTable, tmpCol);
							tmpIdx = parallelBuffer.getIndexByFields(tmpCol);
							if (tmpIdx.length >= 1) {
								boolean hasCurIdx = false;
								for (int j = 0; j < tmpIdx.length; j++) {
									if (tmpIdx[j] == prevMappedIdx) {
										hasCurIdx = true;
										break;
									}
								}
								// A detail keeps the branch of the previous detail when that
								// branch is among its candidates. For example, after a detail on
								// 2, candidates 0 and 2 keep 2.
								if (prevMappedIdx != -1 && hasCurIdx) {
									groupPanel.setBranchIdx(prevMappedIdx);
								} else {
									if (tmpIdx[0] == -2) {
										UserException ex = new UserException(300005);
										if (JRLog.isError(2)) {
											JRLog.error(2, ex);
										}
										throw ex;
									}
									groupPanel.setBranchIdx(tmpIdx[0]);
									unusedBranches.remove(Integer.valueOf(tmpIdx[0]));
								}
							}
						} else {
							groupPanel.setBranchIdx(dBranchIdx);
							unusedBranches.remove(Integer.valueOf(dBranchIdx));
						}
						prevMappedIdx = groupPanel.getBranchIdx();
					}
				}
			}
			layoutTable.setControlByPage(controlSections);
			if (defaultIdx.size() > 0) {
				layoutTable.setBrachToRM(defaultIdx);
			}
			// Every branch that no section uses still gives the layout table a first record,
			// peeked from the tree. Failures other than interruption are ignored.
			if (!unusedBranches.isEmpty()) {
				for (int i = 0; i < unusedBranches.size(); i++) {
					try {
						JRecord record = peekBranchRecord(groupTree, ((Integer) unusedBranches.get(i)).intValue());
						layoutTable.setRecord(record);
					}catch (JRInterruptedException exp)	{
						if ( JRLog.isError(2) )
							JRLog.error(2, 2300027, exp);
						throw exp;
					}catch (Exception exp) {
					}
				}
			}
		} else {
			int size = secWithBranchIdx.size();
			for (int i = 0; i < size; i++) {
				((JetRptSection) secWithBranchIdx.elementAt(i)).setBranchIdx(-1);
			}
			branchRecords = new JRecord[1];
			branchConvertors = new RecordConvertor[1];
			// writeBuffer is set at this point only when run chose local sorting.
			if (writeBuffer != null) {
				branchRecords[0] = writeBuffer.createRecord();
				if (writeBuffer.getType() == 1) {
					branchConvertors[0] = new RecordConvertor(executeEnv.getOriginalRM(dataBuffer.getRecordModel()),
							writeBuffer.getRecordModel());
				}
			}
			sortSectionsByServer();
			layoutTable.setControlByPage(controlSections);
			FormulaQueue formulaQueue = env.getFormulaQueue();
			Hashtable sectionFormulaList = null;
			if (formulaQueue != null) {
				sectionFormulaList = formulaQueue.getSectionQueue();
			}
			// Every formula column of the section queue is collected, and addBranchRecord nulls
			// these columns before each copy.
			if (sectionFormulaList != null) {
				groupFooterColumns = new ArrayList();
				Collection formulaList = sectionFormulaList.values();
				for (Iterator iter = formulaList.iterator(); iter.hasNext();) {
					Vector formulas = (Vector) iter.next();
					for (Iterator it = formulas.iterator(); it.hasNext();) {
						JetRptFormula formula = (JetRptFormula) it.next();
						groupFooterColumns.add(formula.getColDesc());
					}
				}
			}
		}
	}

	/**
	 * run overwrites this from the group tree's buffer before any layout.
	 */
	public void setSortByServer(boolean bServer)
	{
		bSortByServer = bServer;
	}

	public boolean isSortByServer()
	{
		return bSortByServer;
	}

	@Override
	public String toString() {
		// id is set only when trace level 5 was on at construction. Otherwise it prints as 0.
		return super.toString() + '@' + id;
	}

	/**
	 * Walks down from the group to the first record for the branch and remembers the route in
	 * pendingRecords. Without parallel mode, each parent maps to the child group taken and a leaf
	 * group maps to its first record. In parallel mode, each parent maps to a list of children
	 * (see addPendingGroup). addGroupRecords later consumes these entries instead of fetching
	 * again.
	 */
	private JRecord findBranchRecord(Group group, int branchIdx) throws DSException {
		Group cur = group;
		Stack gStack = new Stack();

		// A request for another branch starts from the sibling group on that branch.
		if (branchIdx != -1 && branchIdx != group.getBranchIdx()) {
			group = group.fetchSibling(branchIdx);
		}

		Object obj = pendingRecords.get(group);
		// A pending record is reused when its branch matches. Outside parallel mode the chain is
		// followed to the record, and tmpBranch stays -1, so it matches only a request with branch
		// -1.
		if (parallelMode) {
			if (!(obj instanceof JRecord)) {
				obj = null;
			}
		} else {
			while (obj != null && !(obj instanceof JRecord)) {
				obj = pendingRecords.get(obj);
			}
		}
		if (obj != null) {
			int tmpBranch = -1;
			if (parallelMode) {
				tmpBranch = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(((JRecord) obj).getRecordModel()));
			}
			if (tmpBranch == branchIdx) {
				return (JRecord) obj;
			}
		}

		JRecord record = null;
		Group last = null;
		// Mid groups descend to a child, leaf groups fetch a record, and group ends climb back
		// through gStack. The loop ends when a record is found or there is nothing to climb back
		// to.
		do {
			if (group == null) {
				if (parallelMode) {
					return null;
				}
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300074);
				}
				return createCopyRecord();
			}
			switch (group.getGroupType()) {
			case Group.MIDGROUP:
				// Each step down is remembered in pendingRecords so addGroupRecords can follow the
				// same route.
				if (last != null && group != last) {
					if (!parallelMode) {
						pendingRecords.put(last, group);
					} else {
						addPendingGroup(last, group);
					}
				}
				last = group;
				if (branchIdx == -1) {
					group = group.fetchGroup();
				} else {
					if (branchIdx != group.getBranchIdx()) {
						last = group.fetchSibling(branchIdx);
					}
					// With no sibling on the branch, the walk moves on to the parent's next child.
					if (last == null) {
						Group parent = group.getParent();
						if (parent != null) {
							group = nextGroup(group, parent);
							last = parent;
							break;
						}
						return null;
					}
					if (last.getGroupType() == Group.LEAFGROUP) {
						group = last;
					} else {
						// In parallel mode a child already pending is taken before a new one is
						// fetched.
						obj = pendingRecords.get(last);
						if (obj != null && obj instanceof List) {
							List index = (List) obj;
							if (!index.isEmpty()) {
								group = (Group) index.get(0);
							} else {
								group = null;
							}
						}
						if (group == null || obj == null) {
							group = last.fetchGroup();
						}
					}
				}
				if (group.getGroupType() != Group.GROUPEND) {
					gStack.push(last);
				}
				break;

			case Group.LEAFGROUP:
				if (last != null && group != last) {
					if (!parallelMode) {
						pendingRecords.put(last, group);
					} else {
						addPendingGroup(last, group);
					}
				}
				last = group;
				if (branchIdx != -1 && branchIdx != group.getBranchIdx()) {
					group = group.fetchSibling(branchIdx);
				}
				if (group == null) {
					Group parent = last.getParent();
					if (parent != null) {
						group = nextGroup(last, parent);
						last = parent;
						break;
					}
					return null;
				}
				// A leaf that belongs to another branch yields a fake record, written to the
				// branch buffer the first time only. Later requests for that branch return null.
				if (branchIdx != group.getBranchIdx()) {
					// a fake record is added only once per branch
					if (deIndentRecords.get(Integer.valueOf(branchIdx)) == null) {
						JRecord fake = group.peekFakeRecord(branchIdx);
						fake.setPosition(1);
						selectBranch(branchIdx);
						record = addBranchRecord(fake, branchIdx);
						deIndentRecords.put(Integer.valueOf(branchIdx), fake);
					}
					return record;
				}
				// A sibling that is not a leaf becomes the current group and is handled on the
				// next loop pass.
				if (group.getGroupType() != Group.LEAFGROUP) {
					last = group;
					break;
				}
				if (branchIdx != -1) {
					JRecord tmp = (JRecord) pendingRecords.get(group);
					if (tmp != null) {
						return tmp;
					}
				}
				// The fetched record is copied into its branch buffer when sorting locally, kept
				// as the leaf's pending record and made current.
				record = group.fetchRecord();
				if (record != null) {
					if (branchIdx != -1) {
						selectBranch(branchIdx);
					}
					if (!bSortByServer) {
						int tmpIdx = -1;
						if (parallelBuffer != null) {
							try {
								tmpIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
								if (tmpIdx < smallestValidBranch) {
									tmpIdx = parallelBuffer.getIndexByRM(executeEnv.getOriginalRM(record
											.getRecordModel()));
								}
							}catch (JRInterruptedException exp) {
								if ( JRLog.isError(2) )
									JRLog.error(2, 2300027, exp);
								throw exp;
							}catch (Exception exp) {
								if (JRLog.isError(1)) {
									JRLog.error(1, exp);
								}
							}
							if (tmpIdx != -1) {
								if (tmpIdx != prevBranchIdx) {
									selectBranch(tmpIdx);
								} else {
									useBranch(tmpIdx);
								}
							}
						}
						Vector leafVec = leafGroupList.getLeafGroups();
						if (!leafVec.isEmpty() && leafVec.lastElement() == group) {
							leafIndex = leafVec.size() - 1;
						} else {
							leafIndex = leafVec.size();
							leafVec.addElement(group);
						}
						record = addBranchRecord(record, tmpIdx);
					}
					pendingRecords.put(group, record);
					((BandedExecuteEnv) env).setCurrentRecord(record);
					break;
				}
				// An exhausted leaf climbs back to the group on top of gStack.
				if (gStack.size() != 0) {
					group = (Group) gStack.peek();
					env.setCurrentGroup(group);
					break;
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, 5300029, new Object[] { group, Integer.valueOf(gStack.size()) });
				}
				return null;

			case Group.GROUPEND:
				// In parallel mode a group end directly under the start group ends the search.
				// Otherwise the walk continues with the parent's next child.
				if (parallelMode) {
					if (last == cur) {
						return null;
					}
					Group parent = last.getParent();
					group = nextGroup(last, parent);
					last = parent;
					break;
				}
				if (gStack.size() != 0 && gStack.peek() == group) {
					gStack.pop();
				}
				if (gStack.size() != 0) {
					group = (Group) gStack.peek();
					env.setCurrentGroup(group);
				}
				last = group;
				group = group.fetchGroup();
				// Two group ends in a row mean the tree has no further records.
				if (group.getGroupType() == Group.GROUPEND) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, 5300030, Boolean.valueOf(env.isNoRecord()));
					}
					return null;
				}
				break;

			default:
				break;
			}
		} while (record == null && gStack.size() != 0);
		return record;
	}

	/**
	 * Returns the child that follows group in the parent's pending list, or fetches from the
	 * parent. For example, with list A, B, C, group B gives C. Group C, or a group not in the list
	 * (indexOf -1 gives 0), falls back to fetchGroup.
	 */
	private Group nextGroup(Group group, Group parent) {
		Group peer = null;
		if (pendingRecords.containsKey(parent)) {
			List index = (List) pendingRecords.get(parent);
			int idx = index.indexOf(group) + 1;
			if (idx != 0 && idx < index.size()) {
				peer = (Group) index.get(idx);
			} else {
				Group tmp = parent.fetchGroup();
				peer = tmp;
			}
		} else {
			Group tmp = parent.fetchGroup();
			peer = tmp;
		}
		return peer;
	}

	/**
	 * Children are kept in discovery order without duplicates.
	 */
	private void addPendingGroup(Group last, Group group) {
		Object obj = pendingRecords.get(last);
		List index = null;
		if (obj == null) {
			index = new ArrayList();
			pendingRecords.put(last, index);
		} else {
			index = (List) obj;
		}
		if (!index.contains(group)) {
			index.add(group);
		}
	}

	/**
	 * Pending children are consumed in order before fetching. Lists are removed once empty, so
	 * remove(0) sees a non-empty list. A group end ends the walk with null.
	 */
	private Group nextFooterGroup(Group group) {
		Group last;
		Object obj = null;
		if ((obj = pendingRecords.get(group)) != null) {
			List list = (List) pendingRecords.get(group);
			last = (Group) list.remove(0);
			if (list.isEmpty()) {
				pendingRecords.remove(group);
			}
		} else {
			last = group.fetchGroup();
		}
		if (last.getGroupType() == Group.GROUPEND) {
			last = null;
		}
		return last;
	}

	/**
	 * Takes the branch's first record without consuming it, descends through first children to a
	 * leaf, and registers that leaf in leafGroupList. The record is then written to the branch
	 * buffer. prepareBranches calls it for branches no section uses.
	 */
	private JRecord peekBranchRecord(Group group, int branchIdx) throws DSException {
		Stack gStack = new Stack();
		JRecord record = group.peekFirstRecord(branchIdx);
		boolean stop = false;
		selectBranch(branchIdx);

		do {
			switch (group.getGroupType()) {
			case Group.MIDGROUP:
				group = (Group) group.peek(0, branchIdx);
				if (group.getGroupType() != Group.GROUPEND) {
					gStack.push(group);
				}
				break;

			case Group.LEAFGROUP:
				Vector leafVec = leafGroupList.getLeafGroups();
				if (!leafVec.isEmpty() && leafVec.lastElement() == group) {
					leafIndex = leafVec.size() - 1;
				} else {
					leafIndex = leafVec.size();
					leafVec.addElement(group);
				}

				stop = true;
				break;

			case Group.GROUPEND:
				if (gStack.size() != 0 && gStack.peek() == group) {
					gStack.pop();
				}
				if (gStack.size() != 0) {
					group = (Group) gStack.peek();
				}
				group = (Group) group.peek(branchIdx);
				break;

			default:
				break;
			}
		} while (gStack.size() != 0 && !stop);
		return addBranchRecord(record, branchIdx);
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return sectionObject;
	}

	/**
	 * Set by the constructor when it pushed the section's page panel. finish pops it, and run and
	 * the page-breaking calls receive it.
	 */
	boolean applyPagePanel = false;

	/**
	 * False only when a DB field of the column is missing from the runtime fields but listed in
	 * extraFields. For example, with runtime A, B and extra C, a column on C gives false, while a
	 * column on D gives true.
	 */
	private boolean columnCached(JetRptColumn col, String[] runtimeUDSFields, String[] extraFields)
	{
		Object obj = null;
		JetObject[] refers = col.refers.get();
		for (int i = 0; i < refers.length; i++) {
			if (refers[i] instanceof JetRptDBField) {
				String cName = ((JetRptDBField) refers[i]).sNColumnName;
				boolean found = false;
				for (int j = 0; j < runtimeUDSFields.length; j++) {
					if (cName.equalsIgnoreCase(runtimeUDSFields[j])) {
						found = true;
						break;
					}
				}
				if (!found) {
					for (int j = 0; j < extraFields.length; j++) {
						if (cName.equalsIgnoreCase(extraFields[j])) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Computes the X position of each column's referenced objects. A hidden column maps its
	 * objects to -1 and shifts the later columns left by its width. For example, with widths 100,
	 * 50 and 80 at X 0, 100 and 150, hiding the middle column moves the third to 150-50=100.
	 */
	public void prepareFldToX(JRecord currentRecord) throws JRStopEngineException
	{
		JetRptSectionColumnInfo columnObj = sectionObject.getSectionColumnInfo();
		if (columnObj == null) {
			return;
		}
		Vector deniedCols = null;
		boolean isDenyAll = false;
		if (env.getDoCLS(sectionObject)) {
			deniedCols = env.getDeniedFlds(sectionObject);
			isDenyAll = env.getIsDenyAll(sectionObject);
		}
		String[] uDSFields = env.getUDSFields();
		String[] uDSRuntimeFields = null;
		if (uDSFields != null) {
			uDSRuntimeFields = env.getUDSRuntimeFields();
		}
		if (fieldToX != null) {
			fieldToX.clear();
		} else {
			fieldToX = new Hashtable();
		}
		int skipWidth = 0;
		int curSecIdx = -1;
		int secIndex = 0;
		Enumeration enumeration = columnObj.getChildren().elements();
		while (enumeration.hasMoreElements()) {
			Object collist = null;
			collist = enumeration.nextElement();
			JetRptColumn col = (JetRptColumn) collist;
			JetObject[] refer = col.refers.get();
			boolean negative = false;
			for (int tmpIdx = 0; tmpIdx < refer.length; tmpIdx++) {
				if (refer[tmpIdx] instanceof JetRptDBField) {
					String cName = ((JetRptDBField) refer[tmpIdx]).runtimeColumnName.get();
					// A column is denied when any of its DB fields is in the denied list, or when
					// everything is denied.
					if (deniedCols != null && deniedCols.contains(cName)) {
						negative = true;
						break;
					}
				}
			}
			if (!negative && !isDenyAll) {
				negative = false;
			} else {
				negative = true;
			}
			// A formula-suppressed column reads its DbBit cell from the record, where true hides
			// it. Otherwise the static suppressed flag decides.
			if ((col.bFSuppressed ? (!((DbBit) currentRecord
					.getCell(col.cFSuppressed.toUpperCase())).get()) : !col.bNSuppressed) && !negative) {
				// With runtime fields present, a column whose fields are not available is hidden
				// like a suppressed one.
				if (uDSRuntimeFields != null && !(columnCached(col, uDSRuntimeFields, uDSFields))) {
					skipWidth += col.iNWidth;
					for (int iter = 0; iter < refer.length; iter++) {
						fieldToX.put(refer[iter], Integer.valueOf(-1));
					}
				} else {
					for (int iter = 0; iter < refer.length; iter++) {
						if (refer[iter] instanceof JRObjectTemplate) {
							fieldToX
									.put(refer[iter], Integer.valueOf(((JRObjectTemplate) refer[iter]).iNX - skipWidth));
						}
					}
				}
			} else {
				skipWidth += col.iNWidth;
				for (int iter = 0; iter < refer.length; iter++) {
					fieldToX.put(refer[iter], Integer.valueOf(-1));
				}
			}
		}
	}

	@Override
	public boolean isPublic() {
		return layoutTable.getAUL() == null;
	}

	@Override
	public String getAUL() {
		return layoutTable.getAUL();
	}

	private JetRptSectionObject sectionObject = null;

	private JDSSubReport subReport = null;

	/**
	 * Output stream index for the runtime alias. -1 selects cache mode.
	 */
	private int streamOutIndex;

	private LayoutManager parentLayout = null;

	private JSectionObjectFLM layoutTable = null;

	private ExecuteEnv executeEnv;

	private String ndc;

	/**
	 * Listeners that receive errors and the finished call. They are handed to the execute
	 * environment after every run.
	 */
	private Vector engineListeners;

	private List groupFooterColumns = null;

	int id;

	long startRun;

	/**
	 * Read buffer of the current stream or branch. writeBuffer is the same object cast for
	 * writing, and is set only when sorting locally.
	 */
	private JDbBufferCursor dataBuffer;

	private JDbBufferWriteAbleCursor writeBuffer;

	private boolean horizontal;

	/**
	 * True when the group tree's records are laid out as they come. False when they are copied
	 * into the stream buffer first.
	 */
	boolean bSortByServer = false;

	/**
	 * Parent row wrapped for this run. finish writes return values into it when no main parameter
	 * matches.
	 */
	private SynRecord parentRecord;

	private Group groupTree;

	/**
	 * One reusable record and convertor per branch, indexed by branch number. Outside parallel
	 * mode there is a single slot.
	 */
	private JRecord[] branchRecords;

	private RecordConvertor[] branchConvertors;

	private int leafIndex;

	private LeafGroupList leafGroupList;

	/**
	 * Maps a column's referenced objects to their X positions, with -1 for hidden ones.
	 */
	private Hashtable fieldToX = null;

	private boolean logicPage = false;

	private boolean cache = false;

	private int groupRootIdx = -1;

	private boolean suppressEmpty = false;

	// sections whose suppress/invisible formulas control the page
	private Vector controlSections = new Vector();

	/**
	 * Groups whose last child or last record gets the iterate-last-time flag.
	 */
	private HashSet iterateCopies = new HashSet();

	static int smallestValidBranch = 0; // smallest valid branch index
	/**
	 * Shared by every instance. It is read through getGTNum.
	 */
	static int groupTotal = 0;

	public static int getGTNum()
	{
		return groupTotal;
	}

	/**
	 * Returns 0 when no property is given. A property bound to another object is read from the
	 * record cell named by that object's upper-cased name. Otherwise its static value is used.
	 */
	private int blockValue(JRecord currentRecord, JetNumber blockNO)
	{
		if (blockNO == null) {
			return 0;
		}
		if (currentRecord != null && blockNO.isChangeByOther()) {
			DbValue val = currentRecord.getCell(blockNO.getChangeByObject().toString().toUpperCase());
			if (!(val instanceof DbNumber)) {
			}
			return ((DbNumber) val).intValue();
		} else {
			return blockNO.intValue();
		}
	}

	/**
	 * Page index registered with the execute environment, or 0 until recordPageCount first needs
	 * one.
	 */
	private int finishSubPages = 0;

	/**
	 * A finished report with a single page keeps its own count. Any other page carries the negated
	 * registered index: an index of 7 gives -7. recordTotalPages later stores the real total under
	 * that same index.
	 */
	private void recordPageCount(DSSubReport subReport)
	{
		if (stateCode == 0 && subReport.getTotalPageNum() == 1) {
			return;
		}
		if (finishSubPages == 0) {
			finishSubPages = executeEnv.registIndex();
		}
		subReport.setTotalPageNumber(-finishSubPages);
	}
	private void recordTotalPages()
	{
		if (finishSubPages > 0) {
			executeEnv.putTPageNumber(subReport.getTotalPageNum(), finishSubPages);
		}
	}

	/**
	 * Creates a blank record from the data buffer and appends it to the write buffer when one
	 * exists, or places it at position 1. When sorting locally it is moved to the buffer's current
	 * end. The result becomes the current record, and is null when there is no data buffer.
	 */
	private JRecord createCopyRecord() throws DSException
	{
		JRecord currentRecord = null;
		if (dataBuffer != null) {
			currentRecord = dataBuffer.createRecord();
			if (writeBuffer != null) {
				currentRecord.setPosition(writeBuffer.addRecord(currentRecord));
			} else {
				currentRecord.setPosition(1);
			}
			if (!bSortByServer) {
				currentRecord.setPosition(dataBuffer.getCurrentEnd());
			}
		}
		((BandedExecuteEnv) env).setCurrentRecord(currentRecord);
		return currentRecord;
	}

	/**
	 * Uses the same test as finish applies before storing a result. A true value makes init skip
	 * the fetch and doLayout return a copy.
	 */
	private boolean createCachedSubReport() {
		return sectionObject.cache.get() && (sectionObject.getParent() instanceof JetRptSectionPageHeader ||
				sectionObject.getParent() instanceof JetRptSectionPageFooter)
				&& !env.hasSubLink()
				&& env.getDSSubRpt(sectionObject) != null;
	}
}
