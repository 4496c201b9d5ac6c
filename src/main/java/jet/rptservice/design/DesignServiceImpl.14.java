package jet.rptservice.design;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ParameterHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class DesignServiceImpl implements DesignService {

	/**
	 * Maps a report set id to its JREngine. Every entry point looks up the id given in params
	 * here, so the id must already be registered, or the cast call that follows fails.
	 */
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

	/**
	 * Paused actions waiting for parameter input, keyed by the scene id as a string.
	 */
	private Hashtable breakPoints = new Hashtable();

	/**
	 * rptNames and viewNames are parallel: viewNames[i] holds the view names of rptNames[i], so
	 * viewNames needs at least as many entries as rptNames.
	 */
	private void deepDupWithName(JRptSetEngine engine, String[] rptNames, Vector[] viewNames) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
		// Nothing is visited when the engine is idle.
		if (!engine.isRunning()) {
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
			return;
		}
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				JReportEngine reportViewEngine = engine.getReportViewEngine(rptNames[i], viewName);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName);
				cvIExpresstion(reportViewEngine);
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
	}

	/**
	 * Generically performs an action on report components, identified by the
	 * op code. Asks for parameter input first when the action needs parameters
	 * that are not yet buffered.
	 */
	@Override
	public ReportRst doAction(int op, Hashtable params) {
		Tools.logTrace(6, "DesignService.doAction()..., op: " + op + " params = " + Tools.toString(params));
		long l1 = 0L;
		// When no view is named, the caller's own params map is filled in with the current report
		// (if rpt_name is also absent) and that report's current view, so later lookups and any
		// stored break point see the completed keys.
		if ((String) params.get("view_name") == null) {
			String rptSetId = (String) params.get("rpt_set_id");
			String rptName = (String) params.get("rpt_name");
			JetRptReportSet reportSet = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getReportSet();
			if (rptName == null) {
				rptName = reportSet.getCurReportId();
				params.put("rpt_name", rptName);
			}
			params.put("view_name", reportSet.getReport(rptName).getCurViewName());
		}
		ActionParameter parameter = null;
		try {
			parameter = new ActionParameter(op, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
		}
		long l2 = System.currentTimeMillis();
		String rptSetId = parameter.getRptSetId();
		JRptSetEngine rptSetEngine = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine();
		String rptName = parameter.getRptName();
		String viewName = parameter.getViewName();
		String engineKeyWord = parameter.getEngineKeyWord();
		ReportViewCenter center = null;
		ReportViewCenter center1 = null;
		try {
			center = contains(rptSetId, rptName);
			center1 = continueRunForFilterControl(center, engineKeyWord);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		ActionParser cell = new ActionParser(parameter, rptSetEngine.getUniverse(), center1.getOriReportView());

		ActionExecutor executor = null;
		try {
			executor = new ActionExecutor(parameter, rptSetEngine.getReportSetCenter());
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			if (JRLog.isTrace(4))
				JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		}
		try {
			executor.validateAction(op, parameter, cell);
		} catch (ValidationException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		} catch (JRScheduleException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
			return new ReportRst(parameter.getRptSetId(), rptName, viewName, -1, e, null);
		}
		delOnTheFlyMeasure("ACTION_CHKVALIDITY", System.currentTimeMillis() - l2);
		long l3 = System.currentTimeMillis();
		Hashtable rptParam = rptSetEngine.getParamsBuffer();
		JetUUniverse universe1 = rptSetEngine.getUniverse();
		InteractionParameterInfo[] infos = null;
		try {
			// A failure here is only traced. infos stays null, no prompt is raised, and the action
			// runs straight away.
			infos = exportToXML(rptSetId, op, params);
		} catch (JRScheduleException e) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, e);
			}
		}
		ArrayList infoList = new ArrayList();
		// Buffer keys are upper case, so names are upper-cased before the check. Only parameters
		// that are not buffered yet cause a prompt.
		if (infos != null && infos.length > 0) {
			for (int i = 0; i < infos.length; i++) {
				if (!rptParam.containsKey(infos[i].getParamName().toUpperCase()))
					infoList.add(infos[i]);
			}
		}
		if (!infoList.isEmpty()) {
			// The helper gets a shallow copy, not the engine's own buffer.
			Hashtable paramCopy = new Hashtable(rptParam);
			ParameterHelper helper = new ParameterHelper(rptSetEngine);
			Hashtable initializedParams;
			try {
				initializedParams = helper.initParameters(infoList, center1, paramCopy);
			} catch (JRScheduleException e) {
				// Code 3 reports a failure to initialise parameters. The other failures in this
				// method use -1.
				return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), 3, e, null);
			}
			ParamDesc[] rtParams = null;
			rtParams = helper.relateParameters(initializedParams, paramCopy);
			ParamDesc[] rtParamsDesc = ParameterTools.getInstance().sort(rtParams);
			JRptSetEngine engine = center1.getReportViewEngine().getRptSetEngine();
			// Prompted names become formula names, and every other buffered name stays lexical.
			// For example, buffer {P1, P2} with prompts for P2 and P3 gives formulas [P2, P3] and
			// lexical [P1].
			ArrayList formulaList = delOnTheFlyFormula(rtParamsDesc);
			ArrayList lexicalList = new ArrayList(paramCopy.keySet());
			lexicalList.removeAll(formulaList);
			ResourceStore store = engine.getEngineEnv().getResourceStore();
			ParameterInteractiveModeEnv env;
			try {
				env = ParameterEnvFactory.createParameterInteractiveModeEnv(store, universe1, paramCopy, engine.getEngineEnv(), engine.getDataService(), engine.getCatalogKey(), null,
						lexicalList, ConstFmlExecInfoProviderFactory.createProvider(engine, new String[] { center1.getRptName() },
								(String[]) formulaList.toArray(new String[0]), paramCopy));
			} catch (JRScheduleException e) {
				return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), -1, e, null);
			}
			JRInteractionException exception = new JRInteractionException(1, rtParamsDesc, env);
			// The scene id links the returned exception to the break point stored below. The break
			// point keeps the original params and op so the action can be replayed after input.
			int sceneId = clearEngine();
			exception.setSceneId(sceneId);
			BreakPoint breakPoint = new BreakPoint(null, 0, null, null, null, null, true, params, op);

			breakPoint.setRptSetId(rptSetId);
			breakPoint.setParameterEnv(env);
			breakPoints.put(String.valueOf(sceneId), breakPoint);
			Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
			// Code 5 with a JRInteractionException tells the caller that parameter input is needed
			// before the action can run.
			return new ReportRst(rptSetId, parameter.getRptName(), parameter.getViewName(), 5, exception, null);
		}
		delOnTheFlyMeasure("ACTION_CHKPARAMETER", System.currentTimeMillis() - l3);
		// All needed parameters are buffered, so execution goes on without another check.
		ReportRst rst = doActionWithOutParamCheck(op, params);
		Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
		return rst;
	}

	/**
	 * Returns the parameter names upper-cased to match the buffer key convention. An empty array
	 * gives an empty list.
	 */
	private ArrayList delOnTheFlyFormula(ParamDesc[] rtParams) {
		ArrayList formulaList = new ArrayList();
		for (int i = 0; i < rtParams.length; i++) {
			formulaList.add(rtParams[i].getName().toUpperCase());
		}
		return formulaList;
	}

	/**
	 * Logs the elapsed milliseconds of one step, at trace level 4 only.
	 */
	private void delOnTheFlyMeasure(String s, long l) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, s + ", [ELAPSED]: " + l + " [ms]");
		}
	}

	public ReportRst doActionWithOutParamCheck(int op, Hashtable params) {
		Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + op + " params = " + params);
		long l1 = 0;
		if ((String) params.get("view_name") == null) {
			String rptSetId2 = (String) params.get("rpt_set_id");
			String rptName2 = (String) params.get("rpt_name");
			JetRptReportSet reportSet = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId2)).getReportSet();
			if (rptName2 == null) {
				rptName2 = reportSet.getCurReportId();
				params.put("rpt_name", rptName2);
			}
			params.put("view_name", reportSet.getReport(rptName2).getCurViewName());
		}
		long l2 = System.currentTimeMillis();
		ActionParameter parameter = null;
		try {
			parameter = new ActionParameter(op, params);
		} catch (InvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e, this);
		}
		String rptSetId = parameter.getRptSetId();
		JRptSetEngine engine1 = ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine();
		ReportSetCenter center = engine1.getReportSetCenter();

		ReportRst rst = null;
		switch (op) {
		// For op 125: a nonzero error code returns at once, and a zero code with an empty
		// sub_action_params list returns without rerunning the report. Otherwise undo/redo is
		// restarted and the data level of rst is passed to runReport. When rst is non-null with
		// code 0, sub_action_params must hold a List. A null rst lets op 125 run like any other
		// action.
		case 125:
			rst = error(rptSetId, params);
			if (rst != null) {
				if (rst.getErrorCode() != 0) {
					Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + rst);
					return rst;
				} else if (((java.util.List) params.get("sub_action_params")).isEmpty()) {
					Tools.logTrace(6, "combined actions only include change parameters.");
					Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + rst);
					return rst;
				}
				else {
					parameter.setRestartUndoRedo(true);
				}
			}
			break;
		default:
			break;
		}

		String rptName1 = parameter.getRptName();
		String viewName = parameter.getViewName();
		String engineKeyWord = parameter.getEngineKeyWord();
		ReportViewCenter center1 = null;
		ReportViewCenter center2 = null;
		try {
			center1 = contains(rptSetId, rptName1);
			center2 = continueRunForFilterControl(center1, engineKeyWord);
		} catch (JRSInvalidParameterException e) {
			JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		center2.getRptCenter().getRptName();
		center2.getViewName();
		HashMap otherResults = new HashMap();

		if (op == 0 || op == 1) {
			// undo (0) or redo (1): continue with the report view center recorded by the action manager
			if (op == 0) {
				center2 = (ReportViewCenter) center1.getActionManager().getUndoActionRVC();
			}
			else if (op == 1) {
				center2 = (ReportViewCenter) center1.getActionManager().getRedoActionRVC();
			}
			// Keeps the caller's engine_keyword in step with the recorded view center. A null
			// keyword removes the key, so a stale value is not left behind. The local keyword is
			// replaced as well, which changes the key of the result below.
			engineKeyWord = center2.getEngineKeyWord();
			if (engineKeyWord == null)
				params.remove("engine_keyword");
			else
				params.put("engine_keyword", engineKeyWord);
		}
		ActionExecutor executor = null;
		try {
			executor = new ActionExecutor(parameter, center);
		} catch (JRSInvalidParameterException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e.getMessage(), e);
			if (JRLog.isTrace(4))
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		DetailReportScene activeDetailReportScene = null;
		try {
			// Captured before execution so the scene can be reported as removed once the action
			// has run.
			activeDetailReportScene = ScheduleHelper.getActiveDetailReportScene(center2.getReportViewEngine());
		} catch (JRStopEngineException e1) {
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e1, this);
		} catch (JRScheduleException e1) {
			return new ReportRst((String) params.get("rpt_set_id"), (String) params.get("rpt_name"), (String) params.get("view_name"), -1, e1, this);
		}
		AbstractActionRst result = null;
		// Each failure becomes a ReportRst with code -1, and the exception is not rethrown.
		try {
			result = executor.execute();
		} catch (ConditionException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (JRScheduleException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (ActionException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e.getMessage(), e);
			}
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
			}
			desc();
			return new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}

		Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(result));

		delOnTheFlyMeasure("ACTION_EXECUTE", System.currentTimeMillis() - l2);
		long l3 = System.currentTimeMillis();
		ReportSetActionResult result2 = result.getReportSetActionResult();
		if (result2 != null) {
			// Results are keyed by engine keyword, with a null or empty keyword stored as "0".
			String keys = engineKeyWord;
			keys = displayName(keys);
			String key = keys;
			otherResults.put(key, result2);
		}

		ScheduleHelper.notifyDetailEngineRemoved(center2.getReportViewEngine(), activeDetailReportScene);
		ReportRst rst1 = null;
		ScheduleHelper engineHelper = new ScheduleHelper(engine1);
		// Any Throwable from running the report or from the listener step becomes a ReportRst with
		// code -1, so this method returns a result instead of throwing.
		try {
			// A non-null rst only comes from op 125, and its data level is passed on.
			if (rst == null)
				engineHelper.runReport(rptName1, viewName, otherResults);
			else
				engineHelper.runReport(rptName1, viewName, otherResults, rst.getDataLevel());
			delOnTheFlyMeasure("ACTION_RUNRPTVIEW", System.currentTimeMillis() - l3);
			l3 = System.currentTimeMillis();
			rst1 = addEngineListener(rptSetId, rptName1, viewName);
		} catch (JRSInvalidParameterException e) {
			JRLog.trace(5, e);
			rst1 = new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		} catch (Throwable e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, e);
			}
			rst1 = new ReportRst(parameter.getRptSetId(), rptName1, viewName, -1, e, null);
		}
		delOnTheFlyMeasure("ACTION_AFTERPROC", System.currentTimeMillis() - l3);
		Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
		return rst1;
	}

	private void desc() {

	}

	/**
	 * Checks whether the named data component is blank.
	 * 
	 * @return boolean true if data component is blank, or else, return false
	 * @throws JRScheduleException
	 */
	@Override
	public boolean isBlankDataComponent(String rptSetId, String rptName, String componentId, String engineKeyWord)

			throws JRScheduleException {

		ReportViewCenter center = contains(rptSetId, rptName);

		// The component is resolved in the original report view of the keyword's view center.
		JetRptObject object = (JetRptObject) continueRunForFilterControl(center, engineKeyWord).getOriReportView().nameToObject(componentId);

		// An unknown component id raises error 2500010, carrying the id.
		if (object == null) {

			throw new JRSInvalidParameterException(2500010, new String[] { componentId }, null);

		}

		return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(object, true));

	}

	public boolean hasBrowseInfo(ReportViewCenter center, String componentId) {
		// True only when the center holds a browse filter for the component.
		return center.getBrowseFilter(componentId) != null;
	}

	/**
	 * Returns the given name, or "0" if it is null or empty.
	 */
	private String displayName(String fieldName) {
		if (fieldName == null || fieldName.length() == 0)
			return String.valueOf(0);
		return fieldName;
	}

	/**
	 * Get display name information in data set.
	 * 
	 */
	@Override
	public DisplayNameInformation getDisplayNameInfomationInDataSet(String rptSetId, String rptName, String dataSetName, String engineKeyWord) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., rptSetId: " + rptSetId + " rptName: " + rptName + " dataSetName: " + dataSetName + " engineKeyword: "
					+ engineKeyWord);
		ReportViewCenter center = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyWord);
		DataSetCenter dataSetCenter = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
		// An unknown data set name raises error 250009, carrying the name.
		if (dataSetCenter == null) {
			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
		}
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		JetUUniverse universe = getAllRptDBFields(center);
		JetRptReport report = center.getReportView();
		DisplayNameInformation dninfo = new DisplayNameInformation();

		if (dataSet.hasDisplayName()) {
			dninfo.setActionLimitedByDisplayName(true);
		} else {
			dninfo.setActionLimitedByDisplayName(false);
		}
		dninfo.setAlphabeticOrder(dataSet.isAlphabeticOrder.get());

		boolean fromBL = dataSet.fromBl();
		Vector dbFields = null;
		Vector formulaNames = null;

		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		// Data sets from a business view get their names through the BL column list. values[0]
		// holds the formula names and values[1] the database fields.
		if (fromBL) {
			Vector names = dataSetLogic.getBlColumnNames(universe, dataSet, dataSet.getMappingListType(), report);
			List[] values = doAction(universe, report, dataSet, names);
			formulaNames = (Vector) values[0];
			dbFields = (Vector) values[1];
		} else {
			dbFields = dataSetLogic.getDbFieldNames(universe, dataSet, dataSet.getMappingListType());
			formulaNames = dataSetLogic.getFormulaNames(universe, dataSet, dataSet.getMappingListType());
		}

		Vector constants = null;
		// Only the formulas classified under key 104 are taken as constants. The bucket may be
		// absent, in which case the vector is null and the loop below is skipped.
		constants = (Vector) ResourceTool.classfyFmlNames(universe, dataSet.getQueryInfo(), formulaNames).get(new Integer(104));

		Vector realFormulas = (Vector) equals(dataSet);
		Hashtable paramsBuffer = new Hashtable(0);

		JRptSetEngine engine = center.getReportViewEngine().getRptSetEngine();
		paramsBuffer = null;
		try {
			// Data service failures are rethrown as JRScheduleException. The same value buffer is
			// shared by every display name built below.
			paramsBuffer = GetValueTools.getFormulaValueList(engine, dataSet, (String[]) realFormulas.toArray(new String[0]), 0, 1);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		// Display names are added database fields first, then constants. A null vector adds
		// nothing.
		if (dbFields != null) {
			for (int i = 0; i < dbFields.size(); i++) {
				String dbFieldName = (String) dbFields.elementAt(i);
				DisplayName dn = doActionWithOutParamCheck(universe, dataSet, null, dbFieldName, fromBL, center, paramsBuffer);
				dninfo.addDisplayName(dn);
			}
		}
		if (constants != null) {
			for (int i = 0; i < constants.size(); i++) {
				String constantName = (String) constants.elementAt(i);
				DisplayName dn = doActionWithOutParamCheck(universe, dataSet, null, constantName, fromBL, center, paramsBuffer);
				dninfo.addDisplayName(dn);
			}
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + dninfo);
		return dninfo;
	}

}
