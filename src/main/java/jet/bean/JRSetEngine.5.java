package jet.bean;

import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datastream.Communicator;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.BreakPoint;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.ParameterEnvAdapterImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.impl.RuntimeEnvImpl;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.universe.businesslogic.BLException;
import jet.util.JRInterruptedException;
import jet.util.ScheduleTools;

public class JRSetEngine implements ReportSetEngineAPI {

	/**
	 * Decides whether the template check passes for the given reports at the current check level.
	 */
	private boolean checkParseTemplate(String[] rptNames, Vector[] regionsName) {
		boolean flag = false;
		// Level 2 always passes. checkLevel starts at 2 and is only ever set to 2 here.
		if (this.checkLevel == 2) {
			return true;
		}
		if ((afterInitParameter) || (isTemplateParsed(rptNames, regionsName))) {
			flag = true;
		} else if (engine.getCatalog() != null && engine.getCatalog().isCrossRefApply()) {
			// A catalog that applies cross references forces level 2, so every later call returns
			// true at the first check.
			checkLevel = 2;
			flag = true;
		} else {
			switch (checkLevel) {
			case 2:
				flag = true;
				break;
			default:
				break;
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "JRSetEngine check parse template: " + flag
					+ ", level is " + checkLevel);
		}
		return flag;
	}

	void setReportSetProvider(ReportSetProvider rstProv) {
		this.reportSetProvider = rstProv;

	}

	/**
	 * Returns the report set provider, falling back to the one of the engine.
	 * @return ReportSetProvider
	 */
	private ReportSetProvider resolveReportSetProvider() {
		// The engine's provider is used only while none has been set here.
		if (reportSetProvider == null) {
			return engine.getRptSetProvider();
		}
		return reportSetProvider;
	}

	/**
	 * Checks the on-demand data sets of the given reports for ambiguous join paths.<br>
	 * When one is found, a break point is stored and the exception to raise is returned.
	 *
	 * @param rptNames report names collection
	 * @return the interaction exception, or null if no join path needs to be chosen
	 */
	private JRInteractionException checkMissingJoins(String[] rptNames, String currentReportName,
			String currentRegionName, String[] connectionDataSources, Vector[] views)
			throws BLException {
		if (rptNames != null && rptNames.length > 0) {
			for (int i = 0; i < rptNames.length; ++i) {
				JetRptDataSet dataSetObj = reportSet.getDataSet(rptNames[i]);
				// Only data sets whose mapping list source is 4 are checked. The cast below relies
				// on this test.
				if (dataSetObj == null || dataSetObj.getMappingListSrc() != 4) {
					continue;
				}
				JetRptOnDemandDataSet onDemandObj = (JetRptOnDemandDataSet) dataSetObj;

				String[] source = (String[]) onDemandObj.getJoinNames().toArray(new String[0]);
				String[] realDataFields = rptSetEngine
						.getDbFieldPass1FormulaNames(dataSetObj.getInstName());

				// get query name containing key data fields 
				KeyDataSourceQuery dq = ScheduleTools.getAvailableKeyDataSourceQuery(
						dataSetObj.getQueryInfo(), engine.getCatalog());
				String qryName = null;
				if (dq != null) {
					qryName = dq.getQueryName();
				}

				String[] rslts = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSetObj
						.getDataSourceName(), qryName, source, realDataFields);
				// More than one result means the join path is ambiguous and must be chosen. The
				// break point stores the report list, the index i of the report that stopped, the
				// data sources and the views, so the run can resume there. Only the first such
				// report is reported.
				if (rslts != null && rslts.length > 1) {
					JRInteractionException intr = new JRInteractionException(0, rslts);
					// we need store breakpoint
					BreakPoint bp = new BreakPoint(rptNames, i, connectionDataSources, views,
							currentReportName, currentRegionName);
					engine.setBreakPoint(bp);
					return intr;

				}
			}

		}
		// Null means no choice is needed. This includes a null or empty name list.
		return null;
	}

	void setUserResultSet(String reportViewName, ResultSet rst, MappingNameBindInfo[] mappingInfos) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "setUserResultSet():" + reportViewName
					+ "," + rst + Tools.toString(mappingInfos));
		}
		// The result set and bind infos are both keyed by the view name.
		getQueryInfoContainer().setResultSet(reportViewName, rst);
		getQueryInfoContainer().setBindInfos(reportViewName, mappingInfos);
	}

	public void runReport(RSDInfo rsdInfo, JROAttributes acAtt) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runReport " + rsdInfo);
		}
		if (!prepareSchedule(rsdInfo, acAtt)) {
			return;
		}

		rptSetEngine.setType(type);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		// Each opened report runs with only its current view.
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			// Every opened report is expected to have a report center here.
			JetRptReport rpt = reportCenter.getReport();
			Vector vec = new Vector();
			vec.addElement(rpt.getCurViewName());
			views[i] = vec;
		}
		try {
			initEngines(1, rptNames, views, null, rsdInfo);
		} catch (JRScheduleException se) {
			// A failed initialization is stored as the engine's thread error and the reports are
			// not run. Nothing is thrown to the caller.
			engine.setThreadError(se);
			if (JRLog.isError(2)) {
				JRLog.error(2, se);
			}
			return;
		}

		rptSetEngine.runReport(rptNames, views);

		return;
	}

	public void runPLSReportResult(RSDBurstingProvidor rsd) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_RUN_runPLSReportResult() " + rsd);
		}

		if (!prepareBursting(rsd)) {
			return;
		}

		rptSetEngine.setType(type);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			JetRptReport rpt = reportCenter.getReport();
			Vector vec = new Vector();
			vec.addElement(rpt.getCurViewName());
			views[i] = vec;
		}
		try {
			// Bursting runs pass the bursting provider and no schedule info.
			initEngines(1, rptNames, views, rsd, null);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(3)) {
				JRLog.error(3, se);
			}
			return;
		}

		rptSetEngine.runReport(rptNames, views);

		return;
	}

	/**
	 * Prepares the engines of the opened reports without running them.
	 */
	public void preRunReport(RSDInfo acRsd) {
		JROAttributes acAtt = new JROAttributes();
		if (!prepareSchedule(acRsd, acAtt)) {
			return;
		}

		rptSetEngine.setType(type);

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		String[] rptNames = rptSetEngine.getReportSet().getOpenedRptNames();
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			ReportCenter reportCenter = reportSetCenter.getReportCenter(rptNames[i]);
			// A report without a center leaves its views entry null.
			if (reportCenter != null) {
				JetRptReport report = reportCenter.getReport();
				Vector vec = new Vector();
				vec.addElement(report.getCurViewName());
				views[i] = vec;
			}
		}

		try {
			initEngines(1, rptNames, views, null, acRsd);

		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(3)) {
				JRLog.error(3, se);
			}
			return;
		}
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	JReportEngine getReportViewEngine(String rptName, String viewName) {
		JRSReportEngine rptEng = null;
		if (rptSetEngine != null) {
			rptEng = rptSetEngine.getReportEngine(rptName);
			if (null != rptEng) {
				String temp = viewName;
				// A null view name means the report's current view. Null is returned when there is
				// no set engine, report engine or report.
				if (temp == null) {
					JetRptReport rpt = rptEng.getReport();
					if (rpt == null) {
						return null;
					}
					temp = rpt.getCurViewName();
				}
				return rptEng.getViewEngine(temp);
			}
		}
		return null;
	}

	public int getEngineErrorCode() {
		String reportName = this.reportSet.getCurReportId();
		return getEngineErrorCode(reportName);
	}

	public int getEngineErrorCode(String reportName) {
		// The named report must exist in the set.
		String viewName = this.reportSet.getReport(reportName).getCurViewName();
		return getEngineErrorCode(reportName, viewName);
	}

	public int getEngineErrorCode(String reportName, String viewName) {
		Communicator coma = null;
		try {
			coma = getCommunicator(reportName, viewName, true);
		} catch (JRInterruptedException e) {
			engine.setThreadError(e);
			// An interruption is recorded and rethrown. Any other failure is only logged and gives
			// -1.
			throw e;
		} catch (Exception e) {
			JRLog.error(2, e);
			return -1;
		}

		// -1 is returned for an error recorded on the engine or a missing communicator, and 0 for
		// success.
		if (engine.threadError != null || null == coma) {
			return -1;
		}
		// In single-thread mode the work has already finished by this point, so no lock is needed.
		if (engine.getSingleThread()) {
			return 0;
		}
		// Lock the communicator and re-check the thread error, since the engine thread may set it
		// after the check above. An error found here faults the communicator and yields -1.
		synchronized (coma) {
			if (engine.threadError == null) {
				return 0;
			}
			try {
				((JCommunicator) coma).fault();
			} catch (JRInterruptedException e) {
				engine.setThreadError(e);
				if (JRLog.isError(3)) {
					JRLog.error(3, e);
				}
				throw e;
			} catch (Exception e) {
				JRLog.error(5, e);
			}
		}
		return -1;
	}

	private JetRptReportSet reportSet = null;
	private JRptSetEngine rptSetEngine = null;

	private int type = 0;

	private SecurityContext securityContext = null;

	private boolean afterInitParameter = false;

	private int checkLevel = 2;

	private RuntimeQueryInfoContainer runtimeQueryInfo;
	private IRuntimeQueryInfoProvider queryInfoProvider;
	private ExternalEnv externalEnv = null;

	private JREngine engine;

	private String label = null;
	private HashMap paramMap;

	private ISecurityProvider securityProvider = null;

	private int sortMemorySize = -1;

	private ReportSetProvider reportSetProvider;

	void setExternalEnv(ExternalEnv env) {
		this.externalEnv = env;
	}

	public ParameterEnvAdapter getParameterEnvAdapter(String[] bindingObjects, Map paramMap)
			throws JRScheduleException {
		ParameterEnvAdapterImpl parameterEnvAdapter = null;
		ParameterAdapter pa = this.getParameterAdapter();
		if (pa != null) {
			// A null or empty binding list binds all reports in the set.
			String[] bindingPath = (bindingObjects == null || bindingObjects.length == 0) ? reportSet
					.getAllReportsName()
					: bindingObjects;

			// An explicitly set query info provider wins. Otherwise one is taken from the query
			// info container for the current catalog.
			RuntimeEnvImpl re = new RuntimeEnvImpl(engine.userName, engine.getLocale(),

			this.getNLSApplyParamInfo(), engine.getLimitedRecNum(),
					this.securityContext, engine.engSecData, engine.getWherePortions(),
					engine.getWherePortionNames(), this.queryInfoProvider == null ? getQueryInfoContainer()
							.getRuntimeQueryInfoProvider(engine.getCatalog())
							: this.queryInfoProvider, securityProvider);
			ReportSetParameterEnvInfo renvi = new ReportSetParameterEnvInfo(
					engine.getResourceStore(), engine.getCatalog(), null, null, bindingPath, re,
					engine.getDataService(), engine.getCatalogKey());

			parameterEnvAdapter = new ParameterEnvAdapterImpl(renvi, pa, this.rptSetEngine, paramMap);

		}

		// Null when no parameter adapter could be prepared.
		return parameterEnvAdapter;
	}

	ParameterAdapter getParameterAdapter() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameterAdapter()");
		}
		engine.clearThreadError();

		if (!initSetEngine()) {
			return null;
		}

		rptSetEngine.setType(type);

		try {
			// Status 2 prepares every report in the set.
			this.prepareRun(0, 2);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			if (JRLog.isError(2)) {
				JRLog.error(2, se);
			}
			// The error is recorded on the engine and also rethrown to the caller.
			throw se;
		}

		ParameterAdapter pap = rptSetEngine.getParamAdapter();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameterAdapter() " + pap);
		}
		return pap;
	}

	/**
	 * Gets parameters info of the reports selected by the given status
	 * (0: current report, 1: opened reports, 2: all reports).
	 * @return Vector
	 */
	Vector getParameters(int rptStatus) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameters() rptStatus=" + rptStatus);
		}
		engine.clearThreadError();

		if (!initSetEngine()) {
			return null;
		}

		rptSetEngine.setType(type);

		try {
			// On failure the error stays on the engine and null is returned instead of throwing.
			this.prepareRun(0, rptStatus);
		} catch (JRScheduleException se) {
			engine.setThreadError(se);
			return null;
		}

		Vector v = null;
		String[] bindingPath = null;
		switch (rptStatus) {
		case 0:
			bindingPath = new String[] { reportSet.getCurReportId() };
			break;

		case 1:
			bindingPath = reportSet.getOpenedRptNames();
			break;

		case 2:
			bindingPath = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (bindingPath == null || bindingPath.length == 0) {
			return null;
		}

		v = rptSetEngine.getParameters(bindingPath);

		if (v != null && v.size() > 0) {
			// A non-empty result sets afterInitParameter, which makes checkParseTemplate pass from
			// then on.
			afterInitParameter = true;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameters() " + v);
		}
		return v;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Gets the sorted parameter names of the reports selected by the given status, by report name.
	 */
	Hashtable getReportParamNames(int rptStatus) {
		engine.clearThreadError();

		if (!initSetEngine()) {
			return null;
		}

		rptSetEngine.setType(type);

		try {
			this.prepareRun(0, rptStatus);
		} catch (JRScheduleException se) {
			// A failed preparation is recorded on the engine, but the names are still collected.
			this.engine.setThreadError(se);
		}
		Vector vec = null;
		String[] bindingPath = null;
		switch (rptStatus) {
		case 0:
			bindingPath = new String[] { reportSet.getCurReportId() };
			break;
		case 1:
			bindingPath = reportSet.getOpenedRptNames();
			break;
		case 2:
			bindingPath = reportSet.getAllReportsName();
			break;
		default:
			return null;
		}

		if (bindingPath == null || bindingPath.length == 0) {
			return null;
		}
		Hashtable result = new Hashtable();
		// A single report is sorted with sortParams, and several reports with sortParameters using
		// other flags. Changing either changes the name order callers see.
		if (bindingPath.length == 1) {
			vec = rptSetEngine.getParameters(bindingPath[0]);
			// A report without parameters still gets a key, mapped to an empty name list.
			if (null == vec) {
				vec = new Vector();
			}
			Vector v1 = new Vector();
			Vector vec1 = engine.sortParams(vec, false, true, false, true);
			for (int j = 0; j < vec1.size(); j++) {
				v1.add(((ParamDesc) vec1.get(j)).getName());
			}
			result.put(bindingPath[0], v1);
			return result;
		}
		for (int i = 0; i < bindingPath.length; i++) {
			vec = rptSetEngine.getParameters(bindingPath[i]);
			if (null == vec) {
				vec = new Vector();
			}
			Vector v1 = new Vector();
			Vector vec1 = engine.sortParameters(vec, false, true, true);
			for (int j = 0; j < vec1.size(); j++) {
				v1.addElement(((ParamDesc) vec1.get(j)).getName());
			}
			result.put(bindingPath[i], v1);
		}
		return result;
	}

	/**
	 * Gets parameters info of the specified report(s) in reportset.
	 * @param rptNames String[]
	 * @return Vector
	 * @throws JRScheduleException
	 */
	Vector getParameters(String[] rptNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "getParameters() rptNames="
					+ Tools.toString(rptNames));
		}

		engine.clearThreadError();
		if (!initSetEngine()) {
			return null;
		}

		rptSetEngine.setType(type);

		// rptNames must not be null, and every name must exist in the report set.
		Vector[] views = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; ++i) {
			JetRptReport rpt = reportSet.getReport(rptNames[i]);
			views[i] = new Vector();
			String[] viewNames = new String[] { rpt.getCurViewName() };
			for (int j = 0; j < viewNames.length; ++j) {
				views[i].addElement(viewNames[j]);
			}
		}

		for (int i = 0; i < rptNames.length; ++i) {
			Vector vec = views[i];
			for (int j = 0; j < vec.size(); ++j) {
				String viewName = (String) vec.get(j);
				if (rptSetEngine != null) {
					// Only views without an engine are prepared, and the style must be loaded
					// before the engine is built.
					if (rptSetEngine.hasReportViewEngine(rptNames[i], viewName)) {
						continue;
					} else {
						this.loadStyle(rptSetEngine, new String[] { rptNames[i] });
						rptSetEngine.prepareReportEngines(rptNames[i], viewName);
					}
				}
			}
		}
		// Mode 0 initializes the engines for parameter collection. The run methods use mode 1.
		initEngines(0, rptNames, getCurrentViews(rptNames), null, null);
		Vector v = rptSetEngine.getParameters(rptNames);

		if (v != null && v.size() > 0) {
			afterInitParameter = true;
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "end getParameters() rptNames="
					+ Tools.toString(rptNames));
		}
		return v;
	}

	/**
	 * Gets parameters info of the all report in reportset.
	 * @return Vector
	 */
	public Vector getParameters() {
		return getParameters(2);
	}

	/**
	 * Gets the communicator of the specified report view.
	 * @param rptName specified report
	 * @param viewName specified report view
	 * @return the communicator, or null if the view engine is missing or the report failed to load.
	 */
	public Communicator getCommunicator(String rptName, String viewName) {
		JCommunicator coma = null;
		if (rptSetEngine != null) {
			JReportEngine engine = getReportViewEngine(rptName, viewName);
			// No waiting and no page filtering is done here, unlike the three-argument form.
			if (engine != null && this.engine.bLoadReportSuccess()) {
				coma = engine.getCommunicator();
			}
		}
		return coma;
	}

	public Communicator getCommunicator(String rptName, String viewName, boolean applyPageFilter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuilder().append(toString()).append(
					"getCommunicator(").append(rptName).append(",").append(",").append(applyPageFilter)
					.append(")").toString());
		}
		if (rptSetEngine == null) {
			return null;
		}
		JReportEngine viewEng = getReportViewEngine(rptName, viewName);

		if (viewEng != null && engine.bLoadReportSuccess()) {
			Communicator coma = viewEng.getCommunicator();

			boolean hasSecurityControl = viewEng.hasSecurity();

			if (null != coma) {
				// Without security control or a session id, the engine is waited on only for
				// non-pipe, non-DHTML-pipe, non-on-demand runs. In those three cases the
				// communicator is returned while the engine may still be running.
				if ((!hasSecurityControl) || (engine.getSID() == null)) {
					if (!engine.isPipe() && !engine.isDHtmlPipe() && !rptSetEngine.isOnDemandReport()) {
						engine.waitEngineFinish(coma);
					}
				} else {
					// A secured view always waits for the engine to finish before the page ACL is
					// read.
					engine.waitEngineFinish(coma);
					if (applyPageFilter) {
						PageACL pageacl = (viewEng == null) ? null : viewEng.getPageACL();

						// A secured view without a page ACL is returned unfiltered.
						if (pageacl != null) {
							int[] ps = null;
							if (engine.getServerInfo() != null) {

								Vector v = null;
								try {
									v = engine.getServerInfo().getUserGroups(engine.getSID());
								} catch (RptServerException e) {
									v = new Vector();
								}
								// The session id goes first, ahead of its groups. If the groups
								// cannot be fetched, the lookup uses the session id alone.
								v.insertElementAt(engine.getSID(), 0);
								String[] rst = new String[v.size()];
								v.copyInto(rst);
								ps = pageacl.get(rst, JREngine.secData);
							} else {
								ps = pageacl.get(engine.getSID(), JREngine.secData);
							}

							// When the ACL yields no page list, the communicator is still wrapped,
							// with an empty list rather than none.
							if (ps != null) {
								coma = new PageFilter(coma, ps);
							} else {
								coma = new PageFilter(coma, new int[0]);
							}
						}
					}
				}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, toString() + "end of getCommunicator:" + coma);
			}
			return coma;
		}
		return null;
	}

	/**
	 * get the mapping field name available for drill to run.
	 * @return String[]
	 */
	String[] getAvailableDrillMappingName(String reportName, JetRptObject chartObj) {

		if (rptSetEngine != null) {
			return rptSetEngine.getAvailableDrillMappingName(reportName, chartObj);
		}
		return null;

	}

	Vector getAvlGroupFields() {
		if (rptSetEngine == null) {
			// The set engine is created on first use. It stays null if initialization fails.
			initSetEngine();
		}
		if (rptSetEngine == null) {
			return null;
		}
		rptSetEngine.setType(type);
		String[] relInfo = ReportTools.getCurrentReportName(this.reportSet);
		// relInfo[0] is the report name and relInfo[1] the view name.
		JetRptDataSet dset = (JetRptDataSet) rptSetEngine.getReportSetCenter().getReportCenter(relInfo[0])
				.getReportViewCenter(relInfo[1]).getReportView().getRptBody().dataSet
				.getObject();
		return Tools.toVector(rptSetEngine.getAllAvailableGroupFieldName(dset));
	}

	boolean createLinkedReportEngine(LinkInfo linkInfo, List params, JReportEngine instanceEngine)
			throws JRScheduleException {
		this.engine.setEngineType(1);

		String reportName = linkInfo.getRptName(this.reportSet);
		String viewName = linkInfo.getViewName(this.reportSet);

		String[] rptNames = new String[] { reportName };
		Vector[] views = new Vector[] { new Vector() };

		// A link without a view name fails before any engine is created.
		if (viewName == null) {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, toString()
						+ "createLinkedReportEngine failed for view name is null. linkInfo is "
						+ linkInfo);
			}
			return false;
		}
		views[0].addElement(viewName);
		if (linkInfo.isTransferStyle()) {
			// The style group is taken from the calling engine before the sub-engine is
			// initialized.
			String styleGroup = instanceEngine.getReportViewCenter().getStyleGroup();
			this.engine.setStyleGroup(styleGroup);
		}

		if (!initSubEngine(rptNames, views))
			return false;

		rptSetEngine.setType(1);
		rptSetEngine.setParentEngine(instanceEngine);
		rptSetEngine.setLinkInfo(linkInfo);
		rptSetEngine.setLinkInfos(params);

		// The linked engine shares the key, user id and caller id of the parent.
		rptSetEngine.setKey(engine.getKey());
		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());

		initEngines(1, rptNames, views, null, null);

		// Style NLS is applied only when the calling engine is not DHTML.
		if (!instanceEngine.isDHTML()) {
			rptSetEngine.applyStyleNls(reportName, viewName);
		}

		rptSetEngine.setSortMemorySize(this.sortMemorySize);
		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());
		return true;
	}

	boolean createDetailReportEngine(MasterDetailInfo info, JReportEngine instanceEngine)
			throws JRScheduleException {
		this.engine.setEngineType(2);
		String reportName = info.getDetailRptName();
		String viewName = info.getDetailViewName();
		String[] rptNames = new String[] { reportName };
		Vector[] views = new Vector[] { new Vector() };
		// The view name is not checked for null here, unlike for linked reports.
		views[0].addElement(viewName);

		if (!initSubEngine(rptNames, views))
			return false;

		rptSetEngine.setType(2);
		rptSetEngine.setParentEngine(instanceEngine);
		rptSetEngine.setMasterDetailInfo(info);
		rptSetEngine.setSortMemorySize(this.sortMemorySize);

		rptSetEngine.setKey(engine.getKey());

		rptSetEngine.setUID(engine.getUID());
		rptSetEngine.setCallerId(engine.getCallerId());

		initEngines(1, rptNames, views, null, null);

		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());
		return true;
	}

}
