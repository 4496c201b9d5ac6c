/*
 * Applies action results to report views, runs them again, and keeps master and detail report
 * engines in step. The instance methods work on the main report set engine given to the
 * constructor. runReport first stops on any on-demand data set with several join paths.
 * prepareRunReport then hands results to view centers and closes raw data and group queries. run
 * lays the view out again or runs it in full, depending on the highest data level found. The
 * static methods act on single engines: restart flags, the record cursor a detail reads from its
 * master, and a scene of detail reports taken before an action and used after it to drop or resync
 * them.
 */
package jet.rptservice.design.helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.design.DetailReportScene;
import jet.rptservice.design.Interaction;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.util.ScheduleTools;

/**
 * 调度辅助类：报表视图在动作、链接或刷新之后的再次运行
 * <p>
 * The action results come in a map keyed by engine keyword: "0" (or an empty keyword) stands for
 * the report view itself, any other keyword for one of its sub report engines. Each result is
 * handed to the view center it is meant for, the data sets it names as needing a new query lose
 * their raw data, and the view is run again: laid out again when no result needs new data,
 * run otherwise. The static methods keep the engines of master and detail reports in step.
 */
public class ScheduleHelper extends AbstractHelper {

	/**
	 * Action results at this level or below change only style or layout (see ActionResultInfo).
	 */
	private static final int LAYOUT_LEVEL = 3;

	/**
	 * The level of an action that changes how the data of a container is sorted, grouped or
	 * filtered (ActionType browse data).
	 */
	private static final int BROWSE_DATA_LEVEL = 15;

	/**
	 * The level of an action that needs the whole data again.
	 */
	private static final int WHOLE_DATA_LEVEL = 63;

	/**
	 * The data level of a data set result whose raw data must be queried again.
	 */
	private static final int DATASET_REQUERY = 3;

	/**
	 * Mapping list source of on-demand data sets, whose join path may have to be chosen.
	 */
	private static final int ON_DEMAND_DATASET = 4;

	public ScheduleHelper(JRptSetEngine mainRptSetEngine) {
		super(mainRptSetEngine);
	}

	/**
	 * Runs the reports after their data sets were checked, starting with the data set at
	 * dataSetIndex. An on-demand data set with more than one possible join path stops the run:
	 * the returned interaction holds the break point to resume from, with the same report names,
	 * views and action results, and an exception listing the join paths to choose from.
	 *
	 * @param dataSetNames the data sets the reports use
	 * @param dataSetIndex the index of the first data set to check
	 * @param rptNames the reports to run
	 * @param viewNames the views to run, viewNames[i] for rptNames[i]
	 * @param rptName the current report
	 * @param viewName the current view
	 * @param actionRsts the action results for the current view, keyed by engine keyword
	 * @param jrEngine the engine bean that holds the catalog
	 * @return null when the reports were run, otherwise the interaction that stopped them
	 */
	public Interaction runReport(String[] dataSetNames, int dataSetIndex, String[] rptNames,
			Vector[] viewNames, String rptName, String viewName, Map actionRsts, JREngine jrEngine)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleHelper.runReport()..., dataSetNames: " + Tools.toString(dataSetNames)
					+ " index: " + dataSetIndex + " rptNames: " + Tools.toString(rptNames)
					+ " viewNames: " + Tools.toString(viewNames));
		}
		JetRptReportSet reportSet = mainRptSetEngine.getReportSet();
		// Starting at dataSetIndex lets a resumed run skip the data sets already checked. A null
		// name list checks nothing.
		for (int i = dataSetIndex; dataSetNames != null && i < dataSetNames.length; i++) {
			JetRptDataSet dataSet = reportSet.getDataSet(dataSetNames[i]);
			// Unknown names, and data sets whose mapping list source is not the on-demand value,
			// need no join path choice and are skipped.
			if (dataSet == null || dataSet.getMappingListSrc() != ON_DEMAND_DATASET) {
				continue;
			}
			String[] joinNames = (String[]) dataSet.getJoinNames().toArray(new String[0]);
			String[] fields = mainRptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
			KeyDataSourceQuery query = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(),
					jrEngine.getCatalog());
			// Without an available key data source query, the join paths are checked with a null
			// query name.
			String queryName = query == null ? null : query.getQueryName();
			String[] paths;
			try {
				paths = DataTools.chkJoinPath(mainRptSetEngine.getUniverse(), dataSet.getDataSourceName(),
						queryName, joinNames, fields);
			} catch (Exception e) {
				// Any failure of the check, whether checked or unchecked, ends the run as a
				// schedule exception.
				throw new JRScheduleException(e);
			}
			// Zero or one path lets the loop go on. Two or more stop it, and the break point
			// records index i together with all the arguments of this call.
			if (paths != null && paths.length > 1) {
				BreakPoint breakPoint = new BreakPoint(dataSetNames, i, rptNames, viewNames, rptName, viewName,
						actionRsts);
				Tools.logTrace(6, "End of ScheduleHelper.runReport(), join path of data set " + dataSetNames[i]
						+ " to choose.");
				return new Interaction(breakPoint, new JRInteractionException(JRInteractionException.TYPE_JOIN_PATH,
						paths));
			}
		}
		// Results are applied only when the current report, the view and at least one result are
		// given. The reports are then run in full whatever level prepareRunReport returns.
		if (rptName != null && viewName != null && actionRsts != null && !actionRsts.isEmpty()) {
			prepareRunReport(mainRptSetEngine, rptName, viewName, actionRsts);
		}
		mainRptSetEngine.runReport(rptNames, viewNames);
		Tools.logTrace(6, "End of ScheduleHelper.runReport().");
		return null;
	}

	/**
	 * Runs a report view again with the given action results. The view is only laid out again when
	 * none of the results needs new data.
	 *
	 * @throws JRSInvalidParameterException if the view or a keyword names no engine
	 */
	public void runReport(String rptName, String viewName, Map actionRsts) throws JRSInvalidParameterException {
		// The level comes from the results themselves, so an action of level 3 or below leads only
		// to a new layout.
		int dataLevel = prepareRunReport(mainRptSetEngine, rptName, viewName, actionRsts);
		run(rptName, viewName, dataLevel);
	}

	/**
	 * Runs a report view again with the given action results, at the data level of the action
	 * that produced them.
	 *
	 * @throws JRSInvalidParameterException if the view or a keyword names no engine
	 */
	public void runReport(String rptName, String viewName, Map actionRsts, int dataLevel)
			throws JRSInvalidParameterException {
		// The caller's level, not the levels in the results, decides between layout and run.
		prepareRunReport(mainRptSetEngine, rptName, viewName, actionRsts);
		run(rptName, viewName, dataLevel);
	}

	private void run(String rptName, String viewName, int dataLevel) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleHelper.run()..., rptName: " + rptName + " viewName: " + viewName
					+ " dataLevel: " + dataLevel);
		}
		// A view that was never run can't be laid out again; it is run.
		if (dataLevel <= LAYOUT_LEVEL && mainRptSetEngine.relayout(rptName, viewName)) {
			return;
		}
		mainRptSetEngine.runReport(rptName, viewName);
	}

	/**
	 * Hands each action result to the view center of its engine, closes the raw data of the
	 * data sets that must be queried again and the group queries of the data containers whose data
	 * the action changed, without running anything.
	 *
	 * @return the highest data level among the data container results, or the whole data level
	 *         when a data set must be queried again or there are no results at all
	 * @throws JRSInvalidParameterException if the view or a keyword names no engine
	 */
	public int prepareRunReport(JRptSetEngine rptSetEngine, String rptName, String viewName, Map actionRsts)
			throws JRSInvalidParameterException {
		// The view is looked up before the results are checked, so an unknown view throws even
		// when there is nothing to apply.
		ReportViewCenter viewCenter = getViewCenter(rptSetEngine, rptName, viewName);
		if (actionRsts == null || actionRsts.isEmpty()) {
			// With nothing to apply, the whole data level makes run() run the view rather than
			// only lay it out again.
			return WHOLE_DATA_LEVEL;
		}
		// Starts at 0 and keeps the highest level seen. Container levels 3 and 15, with no data
		// set to query again, give 15.
		int dataLevel = 0;
		for (Iterator it = actionRsts.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String keyword = getKeyOfEngineKeyword((String) entry.getKey());
			ReportSetActionResult result = (ReportSetActionResult) entry.getValue();
			// Null results are skipped and do not raise the level.
			if (result == null) {
				continue;
			}
			// Keyword 0 addresses the view itself; any other keyword picks the view center of a
			// sub report engine.
			ReportViewCenter center = "0".equals(keyword) ? viewCenter : getRptViewCenter(viewCenter, keyword);
			// Each center keeps the result meant for its own engine, so a sub report's result
			// never reaches the view center.
			center.setActionRst(result);
			// Data sets to query again are closed in this center's own report set and raise the
			// level to the whole data level.
			dataLevel = Math.max(dataLevel, requery(center, result.getDataSetActionResults()));
			ReportActionResult[] reportResults = result.getReportActionResults();
			for (int i = 0; reportResults != null && i < reportResults.length; i++) {
				if (reportResults[i] == null) {
					continue;
				}
				DataContainerActionResult[] containerResults = reportResults[i].getDataContainerActionResults();
				for (int j = 0; containerResults != null && j < containerResults.length; j++) {
					// Every container's level counts toward the result, even below the browse data
					// level, where regroup leaves the queries open.
					dataLevel = Math.max(dataLevel, containerResults[j].getDataLevel());
					regroup(center.getReportViewEngine(), containerResults[j]);
				}
			}
		}
		return dataLevel;
	}

	/**
	 * Closes the data and component queries of a data container whose sorting, grouping or data
	 * the action changed, so that the run builds its groups again from the changed template.
	 */
	private static void regroup(JReportEngine engine, DataContainerActionResult result) {
		// Levels below the browse data level change no sorting, grouping or filtering, so the
		// container's queries stay open.
		if (result.getDataLevel() < BROWSE_DATA_LEVEL) {
			return;
		}
		try {
			// Both kinds of query of the container are closed, once with false and once with true.
			engine.closeQuerysForSelf(result.getObjectName(), false);
			engine.closeQuerysForSelf(result.getObjectName(), true);
		} catch (JRScheduleException e) {
			// A failure is only traced at level 5, so the remaining results in prepareRunReport
			// are still handled.
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
		}
	}

	/**
	 * Closes the raw data of the data sets to query again, in the report set the view center
	 * belongs to.
	 *
	 * @return the whole data level when a data set is queried again, otherwise 0
	 */
	private static int requery(ReportViewCenter center, DataSetActionResult[] dataSetResults) {
		if (dataSetResults == null || dataSetResults.length == 0) {
			return 0;
		}
		Vector names = new Vector();
		for (int i = 0; i < dataSetResults.length; i++) {
			// Only results at the requery data level are collected; the raw data of the other data
			// sets stays open.
			if (dataSetResults[i].getDataLevel() == DATASET_REQUERY) {
				names.addElement(dataSetResults[i].getObjectName());
			}
		}
		if (names.isEmpty()) {
			return 0;
		}
		// The raw data is closed in the report set engine reached from this center, rather than in
		// mainRptSetEngine.
		JRptSetEngine rptSetEngine = center.getRptCenter().getRptSetCenter().getRptSetEngine();
		rptSetEngine.closeRawDatas((String[]) names.toArray(new String[names.size()]));
		// One data set to query again is enough to force a full run.
		return WHOLE_DATA_LEVEL;
	}

	/**
	 * Stops the report view, with its sub reports, when it is still running, and waits until the
	 * run has ended, so that it can be run again.
	 */
	public void stopInvalidReports(String rptName, String viewName) {
		// A view without an engine has nothing running and nothing to wait for.
		JReportEngine viewEngine = mainRptSetEngine.getReportViewEngine(rptName, viewName);
		if (viewEngine == null) {
			return;
		}
		mainRptSetEngine.stop(rptName, viewName);
		// waitRunFinished takes report names mapped to vectors of view names; here only this one
		// view is waited for.
		Map running = new HashMap();
		Vector views = new Vector();
		views.addElement(viewName);
		running.put(rptName, views);
		mainRptSetEngine.waitRunFinished(running);
	}

	/**
	 * Prepares the sub report engines of the view that hold action results to be started again.
	 *
	 * @throws JRSInvalidParameterException if the view has no engine
	 */
	public void prepareRunInvalidSubReport(String rptName, String viewName) throws JRSInvalidParameterException {
		ReportViewCenter viewCenter = getViewCenter(mainRptSetEngine, rptName, viewName);
		JSubReportEngine[] subEngines = viewCenter.getAllSubReportEngine();
		// Only sub report engines that hold an action result are prepared, and their own sub
		// reports are not flagged.
		for (int i = 0; subEngines != null && i < subEngines.length; i++) {
			if (subEngines[i] != null && subEngines[i].getReportViewCenter().getActionRst() != null) {
				prepareReStartEngine(subEngines[i], false);
			}
		}
	}

	private static ReportViewCenter getViewCenter(JRptSetEngine rptSetEngine, String rptName, String viewName)
			throws JRSInvalidParameterException {
		JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
		if (viewEngine == null) {
			// The message arguments carry the report and view names joined by a comma.
			throw new JRSInvalidParameterException(220026, new String[] { rptName + "," + viewName }, null);
		}
		return viewEngine.getReportViewCenter();
	}

	/**
	 * Prepares an engine to be started again: a run still going on is stopped and waited for, and
	 * the engine is flagged so that its next run restarts it.
	 *
	 * @param engine the report view engine
	 * @param withSubReports whether its sub report engines are flagged as well
	 */
	public static void prepareReStartEngine(JReportEngine engine, boolean withSubReports) {
		if (engine == null) {
			return;
		}
		// An engine with no communicator, or one already finished, is not stopped. Waiting after
		// the stop makes sure the run has ended before the restart flag is set.
		if (engine.getCommunicator() != null && !engine.getCommunicator().isEngineFinished()) {
			engine.stop();
			engine.waitFinished();
		}
		// The flag is set whether or not the engine was running.
		engine.setRestart(true);
		if (withSubReports) {
			// Sub report engines are only flagged, not stopped or waited for.
			JSubReportEngine[] subEngines = engine.getReportViewCenter().getAllSubReportEngine();
			for (int i = 0; subEngines != null && i < subEngines.length; i++) {
				if (subEngines[i] != null) {
					subEngines[i].setRestart(true);
				}
			}
		}
	}

	/**
	 * Brings a detail report in step with its master. After the master was run again, the record
	 * cursor over the master's groups is built anew at the linked record.
	 *
	 * @param detailEngine the view engine of the detail report
	 * @return false when the detail has no master, no linked record, or the cursor can't be built
	 */
	public static boolean syncMasterDetailEngine(JReportEngine detailEngine) {
		ReportViewCenter detailCenter = detailEngine.getReportViewCenter();
		int status = detailCenter.getSyncStatus();
		// A detail already in step reports true only if it actually holds a cursor.
		if (status == ReportViewCenter.DETAIL_ENGINE_SYNCHRONIZED) {
			return detailCenter.getMasterExecutor() != null;
		}
		if (status == ReportViewCenter.DETAIL_ENGINE_LOCKED) {
			// A locked detail is never rebuilt here.
			return false;
		}
		JReportEngine masterEngine = detailEngine.getRptSetEngine().getParentEngine();
		LinkRecordInfo recordInfo = detailCenter.getLinkRecordInfo();
		if (masterEngine == null || recordInfo == null) {
			return false;
		}
		// Waits for the master's run to end before its groups and query container are read to
		// build the cursor.
		masterEngine.waitFinished();
		try {
			JetRptObject queryObject = (JetRptObject) masterEngine.getReport().nameToObject(recordInfo.getObjectName());
			IDataContainer queryContainer = masterEngine.getReportViewCenter().getQueryDataContainer(queryObject);
			ActiveMastDetailExecutor executor = MasterDetailAPITools.createActiveExecutor(
					DataHelper.getGroupTrees(masterEngine, queryObject), recordInfo.getGroupTreeIndex(),
					recordInfo.getGroupNodeIndex(), queryObject, queryContainer, recordInfo.getRecord(),
					masterEngine.getRptSetEngine().getEngineEnv().getResourceStore());
			// The old cursor is closed only after the new one was built, so a failure above leaves
			// both the old cursor and the sync status unchanged.
			InactiveMastDetailExecutor old = detailCenter.getMasterExecutor();
			if (old != null) {
				old.close();
			}
			detailCenter.setMasterExecutor(executor);
			detailCenter.setSyncStatus(ReportViewCenter.DETAIL_ENGINE_SYNCHRONIZED);
			return true;
		} catch (JRStopEngineException e) {
			// A stopped engine or a schedule failure is traced at level 5 and reported as false.
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
		} catch (JRScheduleException e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
		}
		return false;
	}

	/**
	 * Tells the reports linked to a closing engine: a detail engine leaves its master, and a
	 * master engine lets go of all its detail reports.
	 */
	public static void notifyDetailEngineClosed(JReportEngine engine) throws JRStopEngineException, JRScheduleException {
		ReportViewCenter center = engine.getReportViewCenter();
		JReportEngine masterEngine = engine.getRptSetEngine().getParentEngine();
		MasterDetailInfo masterDetailInfo = center.getMasterDetailInfo();
		// Only an engine that has both a master and master detail info is removed from that
		// master, under the name of the linking master object.
		if (masterEngine != null && masterDetailInfo != null) {
			masterEngine.getReportViewCenter().removeDetailReportEngine(masterDetailInfo.getParentComponentName());
		}
		// This runs for every engine, so a master engine also lets go of its own detail reports.
		center.nodifyDetailReportClose();
	}

	/**
	 * Closes the record cursor of a detail engine over its master's records, and those of the
	 * detail reports of the engine.
	 */
	public static void closeMasterDetaiExecutors(JReportEngine engine) {
		ReportViewCenter center = engine.getReportViewCenter();
		// The engine's own cursor is closed first, then each detail's; the detail engines
		// themselves stay open.
		closeMasterExecutor(center);
		JReportEngine[] detailEngines = center.getDetailViewEngines();
		for (int i = 0; detailEngines != null && i < detailEngines.length; i++) {
			closeMasterExecutor(detailEngines[i].getReportViewCenter());
		}
	}

	private static void closeMasterExecutor(ReportViewCenter center) {
		InactiveMastDetailExecutor executor = center.getMasterExecutor();
		if (executor != null) {
			executor.close();
			// Clearing the reference means a later call finds null and does not close the same
			// cursor twice.
			center.setMasterExecutor(null);
		}
	}

	/**
	 * Records, for each detail report of a master engine, under the name of the master object that
	 * links it: its engine, the master's groups and record cursor at the linked record, and where
	 * the object lies in its section.
	 *
	 * @return the scene, empty when the engine has no detail reports
	 */
	public static DetailReportScene getActiveDetailReportScene(JReportEngine masterEngine)
			throws JRStopEngineException, JRScheduleException {
		DetailReportScene scene = new DetailReportScene();
		JReportEngine[] detailEngines = masterEngine.getReportViewCenter().getDetailViewEngines();
		for (int i = 0; detailEngines != null && i < detailEngines.length; i++) {
			ReportViewCenter detailCenter = detailEngines[i].getReportViewCenter();
			MasterDetailInfo masterDetailInfo = detailCenter.getMasterDetailInfo();
			if (masterDetailInfo == null) {
				continue;
			}
			String objName = masterDetailInfo.getParentComponentName();
			// The engine is recorded before the master object is looked up. A detail whose object
			// is gone therefore still appears in the scene, and notifyDetailEngineRemoved can let
			// it go.
			scene.setReportEngine(objName, detailEngines[i]);
			JetRptObject masterObject = (JetRptObject) masterEngine.getReport().nameToObject(objName);
			if (masterObject == null) {
				continue;
			}
			Group[] groups = DataHelper.getGroupTrees(masterEngine, masterObject);
			scene.setGroups(objName, groups);
			LinkRecordInfo recordInfo = detailCenter.getLinkRecordInfo();
			// Without a linked record no cursor is stored, and only the groups and position are
			// kept for that object.
			JRecord record = recordInfo == null ? null : recordInfo.getRecord();
			if (record != null) {
				scene.setCursor(objName, record.getDependCursor());
			}
			IDataContainer queryContainer = masterEngine.getReportViewCenter().getQueryDataContainer(masterObject);
			// The position is where the master object lies in its section, worked out from the
			// object and its query container.
			scene.setPosition(objName, MasterDetailAPITools.getDetailPosition(masterObject, queryContainer));
		}
		return scene;
	}

	/**
	 * After an action on a master report: a detail report whose master object is gone is let go
	 * and its record cursor closed; the others are marked out of step, so that they are brought in
	 * step again before their records are used.
	 *
	 * @param masterEngine the master view engine
	 * @param scene the detail reports recorded before the action, or null
	 */
	public static void notifyDetailEngineRemoved(JReportEngine masterEngine, DetailReportScene scene) {
		// A null scene, or one with no object names, changes nothing.
		String[] objNames = scene == null ? null : scene.getParentObjectNames();
		for (int i = 0; objNames != null && i < objNames.length; i++) {
			JReportEngine detailEngine = scene.getReportEngine(objNames[i]);
			if (detailEngine == null) {
				continue;
			}
			ReportViewCenter detailCenter = detailEngine.getReportViewCenter();
			// The object is looked up in the master's current report. If it is gone, the detail is
			// told of the close, removed from the master, and then its cursor is closed.
			if (masterEngine.getReport().nameToObject(objNames[i]) == null) {
				masterEngine.getReportViewCenter().nodifyDetailReportClose(objNames[i]);
				masterEngine.getReportViewCenter().removeDetailReportEngine(objNames[i]);
				closeMasterExecutor(detailCenter);
			} else {
				// If the object is still there, the detail keeps its cursor but is marked out of
				// step, so the next syncMasterDetailEngine call rebuilds it.
				detailCenter.setSyncStatus(ReportViewCenter.DETAIL_ENGINE_NOT_SYNCHRONIZE);
			}
		}
	}
}
