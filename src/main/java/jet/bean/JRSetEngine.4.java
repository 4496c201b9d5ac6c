package jet.bean;

import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetStringList;
import jet.exception.JREngineErrorException;
import jet.exception.JRExitFunctionException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.psql.RptPsqlQuery;
import jet.util.EngineRuntimeInfo;
import jet.util.JRInterruptedException;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * Runs a report set through a JRptSetEngine that is built once and reused while the same report
 * set stays loaded. A run is refused while the current set engine is still running or stopping.
 */
public class JRSetEngine implements ReportSetEngineAPI {

	private JREngine engine;
	private JetRptReportSet reportSet = null;
	private JRptSetEngine rptSetEngine = null;
	private int engineType = 0;

	private SecurityContext securityContext = null;

	private int runMode = 2;
	private Map runOptions;
	private int defaultLevel = 5;

	private Object lock = new Object();
	private RuntimeQueryInfoContainer queryInfoContainer;
	private IRuntimeQueryInfoProvider queryInfoProvider;
	private ExternalEnv externalEnv = null;
	private String keyName = null;
	private HashMap cacheMap;
	private HashMap statusMap;

	private ISecurityProvider securityProvider                              = null;
	private int status = -1;
	
	Vector[] viewNames;
	
	String burstingRptName;
	
	private boolean createRptSetEngine(RSDInfo info, JROAttributes attributes) {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_CREATE_REPORTSETENGINE:" + info + "," + attributes);

		
		// The field is overwritten before the reuse check below, so the check compares the newly
		// supplied report set with the one the existing set engine was built for.
		reportSet = info.getRptSet(0);
		engine.setUniverse(info.getUniverse());

		// Registration happens before the reuse check, so it also takes place when an existing set
		// engine is kept.
		if (!ignoreToken()) {
			if (engine.getToken() != null) {
				engine.getToken().register(engine);
			}
		}

		// An existing set engine is kept when the new report set is null or the same object.
		// Otherwise its memory is cleared and it is dropped so a fresh one is built.
		if (rptSetEngine != null) {
			if (reportSet == null || (reportSet == rptSetEngine.getReportSet()))
				return true;
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}

		notifyStep(1);

		notifyStep(2);

		
		long startTimeInMillis = System.currentTimeMillis();
			
		// Bursting is prepared for every report set in the info, not just the first, and only for
		// DHTML-interactive or interaction-requiring runs.
		if(engine.isDhtmlInteract()||needsInteraction()){					
			JetRptReportSet[] sets = info.getRptSets();
			for (int i = 0; i < sets.length; i++) {
				prepareBursting(sets[i], null);
			}
		}

		try {			
			NLSApplyParam nlsApplyParample;
			// An NLS parameter set on the engine takes precedence over the one carried by the RSD
			// info.
			if(engine.getNLSApplyParamInfo()!=null){
				nlsApplyParample = engine.getNLSApplyParamInfo();
			}else{
				nlsApplyParample = info.getNLSApplyParam();
			}
			
				
			EngineEnvImpl envImpl = new EngineEnvImpl(info
					.getUserId(), info.getLocale(), engine.getTimeZone(),
					engine.getEncoding(), nlsApplyParample,
					-1, securityContext, engine.engSecData,
					engine.whereName, engine.wherePortion,
					engine.getWherePortions(), engine
							.getWherePortionNames(), engine
							.getRuntimeInfoAgents(), null, null, getQueryInfoContainer()
							.getRuntimeQueryInfoProvider(info.getUniverse()),
							engine.getSingleThread(), needsInteraction(),
					engine.getApplyCubeListener(), securityProvider, engine.getResourceStore());
			
			envImpl.setLimitedRecordNumber(engine
					.getLimitedRecNum());

			PrincipalAttributes principal = new PrincipalAttributes(info
					.getRptSet(0));
			principal.setDiskPath(attributes.getDiskPath());
			principal.setServerPath(attributes.getServerPath());	
			
			PrincipalAttributes unv = new PrincipalAttributes(info
					.getUniverse());
			unv.setDiskPath(attributes.getDiskPath());
			unv.setServerPath(attributes.getServerPath());

			rptSetEngine = new JRptSetEngine(info.getRptSetNames()[0], principal, unv,
					engine.getDataService(), engine.getCatalogKey(), envImpl);

		} catch (JRScheduleException rse) {
			engine.setThreadError(rse);
			if (JRLog.isError(2))
				JRLog.error(2, rse);
			return false;
		}

		applyReportStyles(null, info);

		Map mainReportInfos = info.getMainReportInfos();
		// Sized to the map, so every slot is filled even when creating runtime info fails for a
		// report. The index advances on every pass.
		String[] reportNames = new String[mainReportInfos.size()];
		int i = 0;
	
		
		//record the main reports and add their runtime info
		RuntimeInfo runtimeInfo = null;
		Iterator iter = mainReportInfos.keySet().iterator();
		
		while (iter.hasNext()) {
			reportNames[i] = (String) iter.next();

			//an existing runtime info agent takes precedence
			if (engine.getRuntimeInfoAgent(reportNames[i]) == null) {
				
				try{					
					runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
					
					runtimeInfo.setHighPrecision(info.isHighPrecision(reportNames[i], info.getRptSet(0).getReport(reportNames[i]).getCurViewName()));
				
					RuntimeInfoAgent agent = new RuntimeInfoAgent(runtimeInfo,
							false);
					
					((EngineEnvImpl) rptSetEngine.getEngineEnv()).setRuntimeInfo(
							reportNames[i],
							agent);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, toString()
								+ "createRptSetEngine RSD set RuntimeInfo:" + reportNames[i] + ","
								+ runtimeInfo);
					}
				}catch (JRScheduleException rse) {					
					if (JRLog.isError(2))
						JRLog.error(2, rse);
				}
			}

			i++;
		}
		// Styles must be loaded before the report engines are prepared below.
		loadStyle(rptSetEngine, reportNames);
		
		loadDhtmlStyle(rptSetEngine,reportNames);
		
		rptSetEngine.prepareReportEngines(info);
		long endTimeInMillis = System.currentTimeMillis();

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: "
					+ (endTimeInMillis - startTimeInMillis) + " [ms]");

		return true;
	}

	/**
	 * Same flow as the RSD info variant, driven by a bursting provider. Only the first report set
	 * environment defines the set engine and its reports.
	 */
	private boolean createRptSetEngine(RSDBurstingProvidor providor) {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_CREATE_REPORTSETENGINE:" + providor);
		reportSet = providor.getReportSetEnv(0).getRptSetProvidor().getReportSet();
		engine.setUniverse(providor.getCatalogProvidor().getCatalog());
		if (!ignoreToken()) {
			if (engine.getToken() != null) {
				engine.getToken().register(engine);
			}
		}

		if (rptSetEngine != null) {
			if (reportSet == null || (reportSet == rptSetEngine.getReportSet()))
				return true;
			rptSetEngine.clearMem();
			rptSetEngine = null;
		}

		notifyStep(1);

		notifyStep(2);

		long startTimeInMillis = System.currentTimeMillis();
		if(engine.isDhtmlInteract()||needsInteraction()){					
			String[] reportSetNames = providor.getReportSetNames();
			for(int i = 0; i< reportSetNames.length; i++){
				prepareBursting(providor.getReportSetEnv(i).getRptSetProvidor().getReportSet(), null);
			}
		}
		
		try {
			
			// Passed as the engine type of the environment, the same value the RSD info variant
			// uses.
			int type = -1;
			
			EngineEnvImpl envImpl = new EngineEnvImpl(providor
					.getUserId(), providor.getLocale(), engine.getTimeZone(),
					engine.getEncoding(), engine.getNLSApplyParamInfo(), type,
					securityContext, engine.engSecData,
					engine.whereName, engine.wherePortion,
					engine.getWherePortions(), engine
							.getWherePortionNames(), engine
							.getRuntimeInfoAgents(), null, null, getQueryInfoContainer()
							.getRuntimeQueryInfoProvider(engine.getCatalog()),
							engine.getSingleThread(), needsInteraction(),
					engine.getApplyCubeListener(),
					securityProvider,engine.getResourceStore());
			
			envImpl.setLimitedRecordNumber(engine
					.getLimitedRecNum());

			rptSetEngine = new JRptSetEngine(providor.getReportSetEnv(0)
					.getReportSetName(), getRptSetAttributes(reportSet),
					getUnvAttributes(engine.getCatalog()), engine.getDataService(),
					engine.getCatalogKey(), envImpl);

		} catch (JRScheduleException rse) {
			engine.setThreadError(rse);
			if (JRLog.isError(2))
				JRLog.error(2, rse);
			return false;
		}

		applyReportStyles(providor, null);

		String[] reportNames = providor.getReportSetEnv(0).getReportNames();
		int i = 0;

		// add runtime info into RSE earlier
		for (i = 0; i < reportNames.length; i++) {
			if (engine.getRuntimeInfoAgent(reportNames[i]) == null) {
				
				RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
				
				runtimeInfo.setHighPrecision(providor.isHighPrecision(reportNames[i], reportSet.getReport(reportNames[i]).getCurViewName()));
			
				RuntimeInfoAgent agent = new RuntimeInfoAgent(
						runtimeInfo, false);
				
				((EngineEnvImpl) rptSetEngine.getEngineEnv()).setRuntimeInfo(
						reportNames[i], agent);

				if (JRLog.isTrace(4))
					JRLog.trace(4, toString()
							+ "SCHEDULE_CREATE_REPORTSETENGINE RSDBurstingProvidor set RuntimeInfo:"
							+ reportNames[i] + "," + runtimeInfo);
			}
		}

		// Every report first gets the engine-wide style group. The next loop overrides it per
		// report, so the order of the two loops matters.
		for (i = 0; i < reportNames.length; i++) {
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setStyleGroup(reportNames[i], engine.getStyleGroup());
		}

		for (i = 0; i < reportNames.length; i++) {
			JetRptReport rpt = rptSetEngine.getReportSet()
					.getReport(reportNames[i]);
			String strStyleGroup = null;
			if (rpt != null
					&& rpt.nameToProperty("StyleGroupOfDHTML") != null) {
				strStyleGroup = ((JetStringList) rpt
						.nameToProperty("StyleGroupOfDHTML")).get();
			}

			// A blank DHTML style group is ignored and the engine-wide one stays in effect.
			if (strStyleGroup != null && strStyleGroup.trim().length() > 0) {
				((EngineEnvImpl) rptSetEngine.getEngineEnv())
						.setStyleGroup(reportNames[i], strStyleGroup);
			}
		}
		rptSetEngine.prepareReportEngines(providor);
		long endTimeInMillis = System.currentTimeMillis();

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE [ELAPSED]: "
					+ (endTimeInMillis - startTimeInMillis) + " [ms]");

		return true;
	}

	public void runReport() throws JRScheduleException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport()");

		// A second run while one is active or stopping is not started. A stop error is recorded on
		// the engine thread and the call returns without throwing.
		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		if (!checkReady())
			return;

		rptSetEngine.setType(engineType);

		String[] reportNames = rptSetEngine.getReportNames();
		Vector[] comms = rptSetEngine.getViewNames(reportNames);

		String mainRptName = reportSet.getCurReportId();
		JetRptReport mainReport = reportSet .getReport(mainRptName);
		String mainViewName = mainReport.getCurViewName();

		for (int i = 0; i < reportNames.length; i++) {
			// Bursting reports cannot run through this path. Any one of them aborts the whole run
			// before beforeRun is called.
			if (!isNotBurstingReport(reportNames[i])) {
				JRScheduleException jre = new JRScheduleException(2230044, new String[] { reportNames[i] }, null);
				if (JRLog.isError(3))
					JRLog.error(3, jre);
				throw jre;
			}
		}

		try {
			// Any failure here, including a false result from beforeRun, is recorded as the thread
			// error and rethrown as a JRScheduleException.
			if (!beforeRun(reportNames, comms, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(3))
				JRLog.error(3, e);
			throw new JRScheduleException(e);
		}

		prepareRun(1, 1);

		Vector queries = rptSetEngine.getReportSetCenter().getUsedDataSet(1);

		// The join path check runs only when data sets are in use. A needed join path choice is
		// thrown here, while the array variant of runReport only records it and returns.
		if (needsInteraction() && queries != null) {
			String[] names = (String[]) queries.toArray(new String[queries.size()]);
			JRInteractionException interactEx = null;
			try {
				interactEx = checkJoinPaths(names, mainRptName,
						mainViewName, reportNames, comms);
			} catch (BLException e) {
				engine.setThreadError(e);
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				throw new JRScheduleException(e);
			}

			if (interactEx != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString() + "need interact to select join path.");
				}

				engine.setThreadError(interactEx);
				throw new JRScheduleException(interactEx);
			}
		}

		if (reportNames == null)
			return;

		rptSetEngine.runReport(reportNames, comms, runMode,
				runOptions);
	}

	/**
	 * Returns an empty string when the universe or report set cannot be loaded, when no set engine
	 * exists, or when getting the view engine is stopped.
	 */
	String getSQL() {

		String sql = "";

		if (engine.getCurUniverse() == null && !engine.loadCurUnv())
			return sql;

		if (reportSet == null && !loadReportSet())
			return sql;

		String[] names = ReportTools.getCurrentReportName(reportSet);
		if (rptSetEngine != null && names != null && names.length > 1) {
			JReportEngine viewEngine;
			try {
				// names[0] is the current report and names[1] is its current view.
				viewEngine = getReportViewEngine(names[0], names[1]);                  
				sql = viewEngine.getOneSqlStatement();
			} catch (JRStopEngineException e) {	
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + "JRSetEngine getSQL() " + sql);

		return sql;
	}

	/**
	 * Only the first data set used by the current report is consulted. Null is returned when there
	 * is none or when its queriable is not a JetUQuery.
	 */
	private RptPsqlQuery getPsqlQuery() {
		JetUUniverse u = engine.getCatalog();
		if (u == null && engine.loadCurUnv())
			u = engine.getCatalog();


		if (reportSet == null && !loadReportSet())
			return null;

		String queryName = null;
		String databaseName = null;

		if (reportSet != null) {	
			ReportLogic  logic = ObjectLogicFactory.getReportLogic();
			List dataSets = logic.getUsedDataSet(reportSet.getCurReport());
			int dataSetSize = dataSets.size();
			JetRptDataSet dset;
			 
			if (dataSetSize > 0) {
				dset = (JetRptDataSet) dataSets.get(0);
				databaseName = dset.getDataSourceName();
				queryName = dset.getQueryName();
				
				//get psql query object;
				JetUQueriable query = u.getDatabase(databaseName).getQueriableByResourceName(queryName);
			
				if (query != null && query instanceof JetUQuery) {					
					return  ((JetUQuery) query).getPsqlQuery();
				}
				 
			}
		}

		return null;		  

	}

	/**
	 * Null when no psql query can be resolved for the current report.
	 */
	String getWhereCnd() {

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + " getWhereCnd()");
		RptPsqlQuery psql = getPsqlQuery();
		String s = null;
		if (psql != null) {
			s = psql.getWhereCnd();

			if (JRLog.isTrace(6))
				JRLog.trace(6, toString() + " getWhereCnd():" + s);
		}

		return s;
	}

	String getInnerJoinCnd() {

		if (JRLog.isTrace(6))
			JRLog.trace(6, toString() + " getInnerJoinCnd()");
		RptPsqlQuery psql = getPsqlQuery();
		String s = null;
		if (psql != null) {
			s = psql.getInnerJoinCnd();

			if (JRLog.isTrace(6))
				JRLog.trace(6, toString() + " getInnerJoinCnd():" + s);
		}

		return s;
	}

	public void runAllReport() throws JRScheduleException 
	{
	    // All report views are opened first so the following run covers every view, not just the
	    // current one.
	    ReportTools.openAllReportView(reportSet);
	    runReport();
	}
	
	/**
	 * Also true when no report set is loaded or the id names no report, so unknown reports are not
	 * rejected here.
	 */
	private boolean isNotBurstingReport(String reportId) {
		if (reportSet != null) {
			
			JetRptReport report = reportSet.getReport(reportId);

			ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
			if (report != null) {
				boolean isFusionBursting = reportLogic.isBurstingReport(report);
				if (isFusionBursting) {
					return false;
				}
			}
		}

		return true;
	}

	public void runCurrentReport() throws JRScheduleException {
		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runCurrentReport()");

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		if (engine.getCurUniverse() == null) {
			notifyStep(1);
			// A universe that fails to load is tolerated when an external environment is supplied.
			if (!engine.loadCurUnv() && externalEnv == null)
				return;
		}

		String[] names = null;
		if (reportSet == null) {
			notifyStep(2);
			if (!loadReportSet())
				return;
		}

		names = ReportTools.getCurrentReportName(reportSet);

		// The single current report and its current view are wrapped in the array and vector
		// shapes the set engine expects, e.g. names {"r1","v1"} gives {"r1"} and [{"v1"}].
		String[] names0 = new String[1];
		names0[0] = names[0];
		Vector bView = new Vector();
		bView.add(names[1]);
		Vector[] bReport = new Vector[1];
		bReport[0] = bView;

		if (!isNotBurstingReport(names[0])) {
			JRScheduleException jre = new JRScheduleException(2230044, new String[] { names[0] }, null);
			if (JRLog.isError(3))
				JRLog.error(3, jre);
			throw jre;
		}

		if (!prepareReport(names[0], names[1], false)) {
			return;
		}
		
		rptSetEngine.setType(engineType);

		try {
			if (!beforeRun(names0, bReport, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (JRInterruptedException e1) {
			engine.setThreadError(e1);
			if (JRLog.isError(2))
				JRLog.error(2, e1);
			throw new JRScheduleException(e1);
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new JRScheduleException(e);
		}

		applyRunSettings(1, names0, bReport, null, null);

		// In pipe mode the refresh listener must be attached before the run starts so that it
		// receives refreshes from this run.
		if (engine.isPipe()) {
			rptSetEngine.addEngineRefreshListner(names[0],
					names[1], engine
                    .getEngineRefreshListener());
		}


		rptSetEngine.runReport(names0, bReport, runMode,
				runOptions);

	}

	public void runReport(Vector names) throws JREngineErrorException,
			JRScheduleException {

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + names);

		// An empty or null list is reported to the engine's listener and then thrown.
		if (names == null || names.size() == 0) {
			engine.setErrorToListener(new JREngineErrorException(),
					"void reports name list:" + names);
			throw new JREngineErrorException();
		}

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		// A universe that fails to load is tolerated when an external environment is supplied.
		if (engine.getCurUniverse() == null && !engine.loadCurUnv() && externalEnv == null)
			return;

		String[] nameArray = (String[]) names
				.toArray(new String[0]);

		if (nameArray != null)
			runReport(nameArray, getViewNames(nameArray));
	}

	public void runReport(String[] names, Vector[] comms)
			throws JRScheduleException {

		if (JRLog.isTrace(4))
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + Tools.toString(names));

		if (rptSetEngine != null && (rptSetEngine.isRunning() || rptSetEngine.isStopping())) {
			engine.setThreadError(new JRStopEngineException());
			return;
		}

		if (!prepareReports(names, comms))
			return;

		String reportName = null;
		for (int i = 0; i < names.length; i++) {
			reportName = names[i];
			if (!isNotBurstingReport(reportName)) {
				JRScheduleException jre = new JRScheduleException(2230044, new String[] { reportName }, null);
				if (JRLog.isError(3))
					JRLog.error(3, jre);

				throw jre;
			}

		}

		rptSetEngine.setType(engineType);

		try {
			if (!beforeRun(names, comms, engine)) {
				JRExitFunctionException jre = new JRExitFunctionException(2230050);
				engine.setThreadError(jre);
				throw new JRScheduleException(jre);
			}
		} catch (JRInterruptedException e1) {
			engine.setThreadError(e1);
			if (JRLog.isError(2))
				JRLog.error(2, e1);
			throw new JRScheduleException(e1);
		} catch (Exception e) {
			engine.setThreadError(e);
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new JRScheduleException(e);
		}

		applyRunSettings(1, names, comms, null, null);

		String[] dsetNames = rptSetEngine.getUsedDataSetNames();
		if (needsInteraction()) {
			JRInteractionException interactEx = null;
			try {
				interactEx = checkJoinPaths(dsetNames, null, null,
						names, comms);
			} catch (BLException e) {
				// Here a join path error only ends the run after being recorded. It is not
				// rethrown as in runReport().
				engine.setThreadError(e);
				if (JRLog.isError(3))
					JRLog.error(3, e);
				return;
			}

			if (interactEx != null) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, toString() + "need interact to select join path.");
				engine.setThreadError(interactEx);

				if (JRLog.isError(3))
					JRLog.error(3, interactEx);

				return;
			}
		}

		rptSetEngine.runReport(names, comms, runMode,
				runOptions);
	}



	/**
	 * True as soon as any used data set has record security, or the report has it in a sub-report.
	 * A report with no used data sets is skipped, so its sub-reports are not checked.
	 */
	private boolean hasRecordSecurity(String[] reportNames, Vector[] comms) {
		ReportLogic logic =ObjectLogicFactory.getReportLogic(); 
		for (int i = 0; i < reportNames.length; i++) {
			String reportName = reportNames[i];
			JetRptReport report = reportSet.getReport(reportName);

			List dataSets = logic.getUsedDataSet(report);
			Vector tmpDataSets = new Vector(dataSets);

			if (tmpDataSets.isEmpty()) {
				continue;
			}
			for (int j = 0; j < tmpDataSets.size(); j++) {
				JetRptDataSet dataset = (JetRptDataSet) tmpDataSets.get(j);
				if (dataset.hasRecSec()||
						logic.hasRecSecInSubReport(report)) {
					return true;
				}
			}
		}

		return false;
	}
}
