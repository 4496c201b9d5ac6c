package jet.bean;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.ReportEnv;
import jet.datasource.InputStreamFactory;
import jet.ireport.IDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.udo.UDOManager;
import jet.util.JRInterruptedException;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;

/**
 * Report set engine wrapper that takes its configuration from the owning JREngine and passes it on
 * to a JRptSetEngine before the report set is run.
 */
public class JRSetEngine implements ReportSetEngineAPI {
	private JREngine jrEngine;

	/**
	 * this reference holds the current reportSet object
	 */
	private JetRptReportSet reportSet = null;

	private JRptSetEngine rptSetEngine = null; // engine used to prepare reportSet

	/**
	 * security context passed to the engine
	 */
	private SecurityContext securityContext = null;
	private boolean onDemandReport = false;
	private boolean initialized = false;
	/**
	 * The default selects all reports, matching status 2 in the switches below.
	 */
	private int reportStatus = 2;
	private Map valueMap;
	// priority for the engine threads
	private int threadPriority = Thread.NORM_PRIORITY;

	/**
	 * lock used when setting the thread priority
	 */
	private Object priorityLock = new Object();

	private RuntimeQueryInfoContainer queryInfoContainer;
	private IRuntimeQueryInfoProvider queryInfoProvider;
	private ISecurityProvider securityProvider = null;
	/**
	 * This value is passed to the engine unchanged; it is -1 unless it is changed.
	 */
	private int sortMemorySize = -1;

	/**
	 * Passes the configuration parameters to the report set engine.
	 */
	private void initEngineParameters() {
		if (rptSetEngine == null)
			return;

		synchronized (priorityLock) {
			rptSetEngine.setThreadPriority(threadPriority); // set thread priority.
		}
		// UDO registration runs once per JREngine. The flag is set only after success, so a failed
		// registration is tried again on the next init and is otherwise just logged.
		if (!jrEngine.isRegUdo()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				jrEngine.setRegUdo();
			} catch (JRInterruptedException jrie) {
				// This catch comes before the generic one so that an interruption propagates and
				// is not logged as a UDO error.
				throw jrie;
			} catch (Exception e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, e);
				}
			}
		}

		// register standalone listeners
		Vector schedules = jrEngine.getScheduleListeners();
		if (schedules != null) {
			for (int i = 0; i < schedules.size(); i++) {
				ScheduleListener scheduleListener = (ScheduleListener) schedules
						.get(i);
				rptSetEngine.setScheduleListener(scheduleListener);
			}
		}

		// refresh the data service based on the catalog
		jrEngine.refreshDataService(jrEngine.getCatalog());

		modifyAttributes(); // for constant values of report attributes

		// set the parameter values to engine
		rptSetEngine.setParamValues(jrEngine.getParamValues());
		rptSetEngine.setParamFile(jrEngine.getParamFile());
		rptSetEngine.setParamValueDescs(getParamValueDescs());
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSingleThread(jrEngine
				.getSingleThread());

		// A provider that was set explicitly wins. Otherwise the container is built and asked for
		// a provider for the current catalog.
		if (queryInfoProvider == null) {
			initQueryInfoContainer();
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setRuntimeQueryInfoProvider(getQueryInfoContainer()
							.getRuntimeQueryInfoProvider(jrEngine.getCatalog()));
		} else {
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setRuntimeQueryInfoProvider(queryInfoProvider);
		}

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setSecurityContext(securityContext);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSecurityData(jrEngine.engSecData);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSecurityProvider(securityProvider);

		rptSetEngine.setReportSetProvider(createRSTExporter());

		if (jrEngine.getServerInfo() != null)
			rptSetEngine.setServerInfo(jrEngine.getServerInfo());

		rptSetEngine.setIsDHTML(isDhtml());

		rptSetEngine.setDhtmlInteract(jrEngine
				.isDhtmlInteract());

		rptSetEngine.setPipe(jrEngine.isPipe());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLimitedRecordNumber(jrEngine
				.getLimitedRecNum());

		// reset the NLSApplyParam
		rptSetEngine.getEngineEnv().setNLSParam(getNLSApplyParamInfo());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setUserName(jrEngine.userName);
		rptSetEngine.setOnDemandReport(onDemandReport);

		// The modified date comes from the first source present: catalog key, catalog file,
		// catalog name, report set file, then report name. File.lastModified gives 0 for a missing
		// file, so the date can fall back to the epoch.
		long lastModifyDate = 0;
		if (jrEngine.getCatalogKey() != null)
			lastModifyDate = jrEngine.getCatalogKey().getLastModified();
		else if (jrEngine.getCatalog() != null
				&& jrEngine.getCatalog().getFullFileName() != null)
			lastModifyDate = new File(jrEngine.getCatalog().getFullFileName())
					.lastModified();
		else if (jrEngine.getCatName() != null
				&& jrEngine.getCatName().length() > 0)
			lastModifyDate = new File(jrEngine.getCatName()).lastModified();
		else if (jrEngine.getReportSet() != null
				&& jrEngine.getReportSet().getFullFileName() != null)
			lastModifyDate = new File(jrEngine.getReportSet()
					.getFullFileName()).lastModified();
		else
			lastModifyDate = new File(jrEngine.getReportName()).lastModified();
		rptSetEngine.getSysVariable().setModifiedDate(new Date(lastModifyDate));

		rptSetEngine.setAllowFFP(jrEngine.isAllowFFP());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLocale(jrEngine.getLocale());
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setEncoding(jrEngine
				.getEncoding());

		rptSetEngine.setClientName(jrEngine.getClientName());

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setTimeZone(jrEngine.getTimeZone());

		// Data drivers are applied only when a default driver exists. If query-to-driver names are
		// mapped, each query gets its own driver and the single driver is not set.
		if (jrEngine.getDataDriver() != null) {
			if (jrEngine.datasetNames != null) {
				String ddName = null;
				for (String qryName : (Set<String>) jrEngine.datasetNames.keySet()) {
					ddName = (String) jrEngine.datasetNames.get(qryName);
					rptSetEngine.setDataDriver(qryName, ddName);
				}
			} else
				rptSetEngine.setDataDriver(jrEngine.getDataDriver());
		}
		rptSetEngine.setConvertEncoding(jrEngine.getConvertFromEncoding(),
				jrEngine.getConvertToEncoding());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setWhereNames(jrEngine.whereName,
				jrEngine.getWherePortionNames());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setWherePortions(
				jrEngine.wherePortion,
				jrEngine.getWherePortions());

		// The listener status is reset before the listener is attached, so state from an earlier
		// run is not carried into this one.
		jrEngine.clearErrorListenerStatus();

		rptSetEngine.addEngineListener(jrEngine.getErrorListener());

		// set the stream factories of the data sources
		setStreamFactories();

		// for dhtml pipeline
		rptSetEngine.setIsDhtmlPipeline(jrEngine.isDHtmlPipe());
		rptSetEngine.setSortMemorySize(sortMemorySize);

		rptSetEngine.setKey(jrEngine.getKey());

		rptSetEngine.setUID(jrEngine.getUID());
		rptSetEngine.setCallerId(jrEngine.getCallerId());
	}

	/**
	 * A null parameter is replaced by the engine default with the engine locale, and a parameter
	 * with no locale gets the engine locale. Report and catalog bundles are then loaded for that
	 * locale.
	 */
	NLSApplyParam getNLSApplyParamInfo() {
		NLSApplyParam param = jrEngine.getNLSApplyParamInfo();
		if (param == null) {
			param = jrEngine.getDefaultNLSApplyParamInfo();
			param.setLocale(jrEngine.getLocale());
		} else if (param.getLocale() == null) {
			param.setLocale(jrEngine.getLocale());
		}

		// set the report and catalog NLS bundles
		if (param != null) {
			String rptFile = jrEngine.getReportName();
			// A blank report name falls back to the report set's file name. If both are blank, no
			// report bundle is set.
			if (rptFile == null || rptFile.trim().isEmpty()) {
				rptFile = jrEngine.getReportSet().getFullFileName();
			}

			if (rptFile != null && !rptFile.trim().isEmpty()) {
				NLSResourceBundle bundle = NLSResourceBundleManager
						.loadReportNLSResourceBundle(new File(rptFile),
								param.getLocale(), null);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString()
							+ "LoadReportNLSBundle:rptFile=" + rptFile
							+ ",locale=" + param.getLocale() + ", " + bundle);
				}
				param.setNLSBundle(bundle);
			}

			// Catalog bundle failures are only logged, so the parameter is still returned without
			// a catalog bundle.
			try {
				NLSResourceBundle catalogBundle = jrEngine
						.getCatalog().getCatalogNLSBundle(
								param.getLocale());
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, toString()
							+ "getCatalogNLSBundle:locale=" + param.getLocale()
							+ ", " + catalogBundle);
				}
				param.setCatalogNLSBundle(catalogBundle);
			} catch (Exception ex) {
				if (JRLog.isError(3)) {
					JRLog.error(3, ex);
				}
			}
		}

		return param;
	}

	/**
	 * get the data source names of current, opened, or all reports according to the
	 * specified report status
	 * 
	 * @param rptStatus
	 *            report status constant
	 * @param rptSet
	 *            the report set
	 * @return String[] an array of data source names, or null for an unknown status
	 */

	private String[] getDataSourceNames(int rptStatus, JetRptReportSet rptSet) {
		String[] dataSetNames = new String[0];
		String[] rptNames = null;
		String[][] viewNames = (String[][]) null;

		Vector dsNames = new Vector();
		String dsName = null;
		JetRptReport report = null;
		IDataContainer ds = null;
		Vector dss = null;

		if (rptSet != null) {
			switch (rptStatus) {
			case 0:
				rptNames = new String[1];
				rptNames[0] = rptSet.getCurReportId();
				viewNames = new String[1][];
				viewNames[0] = rptSet.getReport(rptNames[0])
						.getViews().getAllViewNames();
				break;
			case 1:
				rptNames = rptSet.getOpenedRptNames();
				viewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					viewNames[i] = rptSet.getReport(rptNames[i])
							.getViews().getAllViewNames();
				}
				break;
			case 2:
				rptNames = rptSet.getAllReportsName();
				viewNames = new String[rptNames.length][];
				for (int i = 0; i < rptNames.length; i++) {
					viewNames[i] = rptSet.getReport(rptNames[i])
							.getViews().getAllViewNames();
				}
				break;
			default:
				return null;
			}

			// collect the data source names of the data containers of every view
			for (int i = 0; i < rptNames.length; i++) {
				for (int j = 0; j < viewNames[i].length; j++) {
					report = rptSet.getReportView(rptNames[i],
							viewNames[i][j]);
					dss = ObjectLogicFactory.getReportSetLogic()
							.getDataContainers(report);
					for (int k = 0; k < dss.size(); k++) {
						ds = (IDataContainer) dss.elementAt(k);
						dsName = ReportTools.getDataSourceName(ds);
						// Names are collected in first-seen order and duplicates are dropped. For
						// example, views using sources "x", "y", "x" give {"x","y"}.
						if (dsName != null && !dsNames.contains(dsName)) {
							dsNames.add(dsName);
						}
					}
				}
			}

			dataSetNames = new String[dsNames.size()];
			dsNames.copyInto(dataSetNames);
		}

		return dataSetNames;
	}

	/**
	 * Sets the XML and HDS stream factories of the data sources to the engine.
	 */
	private void setStreamFactories() {

		// Nothing is done unless at least one XML or HDS stream is registered.
		if ((jrEngine.getXmlStreams() == null || jrEngine
				.getXmlStreams().isEmpty())
				&& (jrEngine.getHDSStreams() == null || jrEngine
						.getHDSStreams().isEmpty()))
			return;

		if (rptSetEngine == null)
			return;

		DataSet[] dataSets = reportSet.getAllDataSet();
		Vector dataSourceNames = new Vector();
		if (dataSets != null) {
			String dsName = null;

			for (int i = 0; i < dataSets.length; i++) {
				dsName = dataSets[i].getDataSourceName();

				// A data source shared by several data sets is handled only once.
				if (!dataSourceNames.contains(dsName))
					dataSourceNames.add(dsName);
			}

			InputStreamFactory inputStreamFactory = null;

			// For each distinct data source, an XML factory is looked up by source. HDS factories
			// are looked up per source and HDS query name.
			for (int i = 0; i < dataSourceNames.size(); i++) {
				inputStreamFactory = jrEngine
						.getXmlStreamFactory((String) dataSourceNames.get(i));
				if (inputStreamFactory != null) {
					try {
						rptSetEngine.setStreamFactory(
								(String) dataSourceNames.get(i),
								inputStreamFactory);
					} catch (JRScheduleException e) {
						// A failure is recorded as the engine's thread error and logged, and the
						// loop goes on with the remaining factories.
						jrEngine.setThreadError(e);
						if (JRLog.isError(3)) {
							JRLog.error(3, e);
						}
					}
				}
				// For HDS-Dataset
				for (int j = 0; j < dataSets.length; j++) {
					if (dataSets[j].isHDS()) {
						inputStreamFactory = jrEngine
								.getHDSStreamFactory((String) dataSourceNames
										.get(i), dataSets[j].getQueryName());
						if (inputStreamFactory != null) {
							try {
								rptSetEngine.setStreamFactory(
										(String) dataSourceNames.get(i),
										dataSets[j].getQueryName(),
										inputStreamFactory);
							} catch (JRScheduleException jrse) {
								jrEngine.setThreadError(jrse);
								if (JRLog.isError(3)) {
									JRLog.error(3, jrse);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Sets up the engine for a bursting run, taking the locale and user from
	 * the bursting provider or the RSD info when given.
	 * 
	 * @param rst
	 *            the bursting provider
	 * @param rstInfo
	 *            the rsd info
	 */
	private void initBurstingEngine(RSDBurstingProvidor rst, RSDInfo rstInfo) {
		if (rptSetEngine == null)
			return;

		Locale userLocale = jrEngine.getLocale();
		String userName = jrEngine.userName;

		if (!jrEngine.isRegUdo()) {
			try {
				UDOManager.RegisterUDO(ReportEnv.libPath + "udo.ini");
				jrEngine.setRegUdo();
			} catch (JRInterruptedException jrie) {
				throw jrie;
			} catch (Exception ex) {
				if (JRLog.isError(3)) {
					JRLog.error(3, ex);
				}
			}
		}

		// The bursting provider takes precedence over the RSD info, and both override the engine's
		// own locale and user.
		if (rst != null) {
			userLocale = rst.getLocale();
			userName = rst.getUserId();
		} else if (rstInfo != null) {
			userLocale = rstInfo.getLocale();
			userName = rstInfo.getUserId();
		}

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setSingleThread(jrEngine
				.getSingleThread());

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setUserName(userName);
		long lastModifyDate = 0;
		if (jrEngine.getCatalogKey() != null)
			lastModifyDate = jrEngine.getCatalogKey().getLastModified();
		else if (jrEngine.getCatalog() != null
				&& jrEngine.getCatalog().getFullFileName() != null)
			lastModifyDate = new File(jrEngine.getCatalog().getFullFileName())
					.lastModified();
		else if (jrEngine.getCatName() != null
				&& jrEngine.getCatName().length() > 0)
			lastModifyDate = new File(jrEngine.getCatName()).lastModified();
		else if (jrEngine.getReportSet() != null
				&& jrEngine.getReportSet().getFullFileName() != null)
			lastModifyDate = new File(jrEngine.getReportSet()
					.getFullFileName()).lastModified();
		else
			lastModifyDate = new File(jrEngine.getReportName()).lastModified();
		rptSetEngine.getSysVariable().setModifiedDate(new Date(lastModifyDate));

		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setLocale(userLocale);
		((EngineEnvImpl) rptSetEngine.getEngineEnv()).setEncoding(jrEngine
				.getEncoding());

		((EngineEnvImpl) rptSetEngine.getEngineEnv())
				.setTimeZone(jrEngine.getTimeZone());

		// set the NLSApplyParam instance used by the RSD.
		if (jrEngine
				.getNLSApplyParamInfo() == null) {
			// This is only built when the engine has no NLS parameter. Otherwise the engine
			// environment's NLS parameter is left untouched here.
			NLSApplyParam nlsParam = new NLSApplyParam();
			if (jrEngine.getNLSBundleInfo() != null) {
				nlsParam.setNLSBoundleInfo(jrEngine.getNLSBundleInfo());
			}
			nlsParam.setLocale(userLocale);
			((EngineEnvImpl) rptSetEngine.getEngineEnv())
					.setNLSParam(nlsParam);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, toString()
						+ "set RSD NLSApplyParam" + nlsParam);
			}
		}
		
		rptSetEngine.setReportSetProvider(createRSTExporter());

		if (jrEngine.getServerInfo() != null)
			rptSetEngine.setServerInfo(jrEngine.getServerInfo());

		rptSetEngine.setIsDHTML(isDhtml());

		rptSetEngine.setDhtmlInteract(jrEngine
				.isDhtmlInteract());

		rptSetEngine.setPipe(jrEngine.isPipe());

		jrEngine.clearErrorListenerStatus();
		rptSetEngine.addEngineListener(jrEngine.getErrorListener());

		// for dhtml pipeline
		rptSetEngine.setIsDhtmlPipeline(jrEngine.isDHtmlPipe());
		rptSetEngine.setSortMemorySize(sortMemorySize);
	}

	/**
	 * Loads the report set through the report engine and keeps it.
	 * 
	 * @return true if the report set was loaded
	 */
	private boolean loadReportSet() {
		reportSet = jrEngine.loadReportSet();
		return (reportSet != null);
	}

	/**
	 * Prepares the engines of the current, opened or all reports and views.
	 * 
	 * @param nThreadId
	 *            the level
	 * @param rptStatus
	 *            the rpt status
	 * @throws JRScheduleException
	 *             if the report status is invalid
	 */
	private void initReportEngines(int nThreadId, int rptStatus)
			throws JRScheduleException {
		String[] rptNames = null;
		Vector[] viewNames = null;
		Vector tmpViewNames;
		String name = null;

		if (JRLog.isTrace(4)) {
			JRLog.trace(4, toString() + "SCHEDULE_INITENGINE:level="
					+ nThreadId + ", rptStatus=" + rptStatus);
		}

		// init the report and element names
		switch (rptStatus) {
		case 0:
			rptNames = new String[1];
			rptNames[0] = reportSet.getCurReportId();
			break;
		case 1:
			rptNames = reportSet.getOpenedRptNames();
			break;
		case 2:
			rptNames = reportSet.getAllReportsName();
			break;
		}

		// An unknown status leaves rptNames null, so it is rejected here with the status as the
		// message argument, as is an empty report list.
		if (rptNames == null || rptNames.length == 0) {
			throw new JRScheduleException(
					2230047,
					new Integer[] { Integer.valueOf(rptStatus) }, null);
		}

		viewNames = new Vector[rptNames.length];
		JetRptReport report;
		String[] reportViewNames;

		for (int i = 0; i < rptNames.length; i++) {
			report = reportSet.getReport(rptNames[i]);
			viewNames[i] = new Vector();
			reportViewNames = null;

			switch (rptStatus) {
			case 0:
				reportViewNames = new String[1];
				reportViewNames[0] = report.getCurViewName();
				break;
			case 1:
				reportViewNames = report.getOpenedViewNames();
				break;
			case 2:
				reportViewNames = report.getAllViewName();
				break;
			default:
				throw new JRScheduleException(
						2230047,
						new Integer[] { Integer.valueOf(rptStatus) }, null);
			}

			// A report with no view names ends up with an empty list and prepares no views.
			if (reportViewNames != null) {
				for (int j = 0; j < reportViewNames.length; j++) {
					viewNames[i].addElement(reportViewNames[j]);
				}
			}

		}

		for (int i = 0; i < rptNames.length; i++) {
			tmpViewNames = viewNames[i];

			for (int j = 0; j < tmpViewNames.size(); j++) {
				name = (String) tmpViewNames.get(j);
				// Only views without an engine are prepared, which keeps repeated calls from
				// rebuilding existing engines. The report's style is loaded before each
				// preparation.
				if (rptSetEngine != null
						&& !rptSetEngine.hasReportViewEngine(
								rptNames[i], name)) {
					loadStyle(rptSetEngine, new String[] { rptNames[i] });
					rptSetEngine.prepareReportEngines(rptNames[i],
							name);
				}
			}
		}

		// prepare the report engines
		prepareEngines(nThreadId, rptNames, viewNames, null, null);
	}

	/**
	 * get the internal report parameter buffer.
	 */
	public Hashtable getParamsBuffer() {
		// Returns null until the report set engine has been created.
		if (rptSetEngine != null) {
			return rptSetEngine.getParamsBuffer();
		}
		return null;
	}
}
