package jet.rptservice.engine;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.icontrols.QueryInfo;
import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.DataEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.ReportsetEngineInfo;

public class JRptSetEngine implements EngineListener
{
	protected Hashtable htReportEngine = new Hashtable();

	protected ReportSetCenter rptSetCenter = null;

	private String catalogKey;

	private String userName;

	private String styleName = null;

	private String resourcePath;

	protected JDataService dataService = null;

	private boolean stopping = false, cleared = false;

	private MasterDetailInfo masterDetailInfo = null;

	private Vector runningViews;

	private ArrayList registeredViews;

	private Object runLock = new Object();

	private JdbcDriversConfig jdbcDriversConfig = null;

	private boolean dhtmlPipeline = false;

	public final Object priorityLocker = new Object();

	/**
	 * The priority of the thread, range from 0(MIN_PRIORITY) to
	 * 10(MAX_PRIORITY), default value is 5.
	 */
	private int priority = Thread.NORM_PRIORITY;

	private boolean dhtmlInteract = false;

	private boolean runRequested = false;

	private Hashtable disabledViews;

	private void refreshPartialData(String[] rptNames, Vector[] vViewNames)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.refreshPartialData(), this: " + this);
		}

		Vector vRptViewEngines = getReportViewEngines(rptNames, vViewNames);
		if (vRptViewEngines == null || vRptViewEngines.isEmpty())
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "view engines is "
						+ (vRptViewEngines == null ? "null." : "empty."));
				JRLog.trace(6, "End of JRptSetEngine.refreshPartialData()!");
			}
			return;
		}

		for (int i = 0; i < vRptViewEngines.size(); i++)
		{
			JReportEngine viewEngine = (JReportEngine) vRptViewEngines
					.elementAt(i);
			JSubReportEngine[] subEngins = viewEngine.getReportViewCenter()
					.getAllSubReportEngine();
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "subEngins: " + Tools.toString(subEngins));
			}
			if (subEngins == null)
			{
				continue;
			}

			for (int j = 0; j < subEngins.length; j++)
			{
				ReportViewCenter subViewCenter = subEngins[j]
						.getReportViewCenter();
				JetRptSubReport[] subReports = subEngins[j]
						.getReportViewCenter().getSubReportsOfSubEngine();
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "subReports: " + Tools.toString(subReports));
				}
				if (subReports == null)
				{
					continue;
				}

				// This local rptSetCenter hides the field. Partial data goes to the set center
				// reached from the sub view's report center, not to this engine's own center.
				ReportSetCenter rptSetCenter = subViewCenter.getRptCenter()
						.getRptSetCenter();
				for (int k = 0; k < subReports.length; k++)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "for viewEngine: " + i + " subEngine: "
								+ j + " subReport: " + k);
					}
					JetRptSubReport subReport = subReports[k];
					// An empty array here puts no PartialData for this sub report.
					String[] datasetNames = rawDataSetNames(subViewCenter,
							subReport);

					for (int m = 0; m < datasetNames.length; m++)
					{
						subViewCenter.getDataSet(datasetNames[m]);

						PartialData partialData = new PartialData(
								datasetNames[m], subViewCenter
										.getOriReportView(), subReport);
						if (JRLog.isTrace(6))
						{
							JRLog.trace(6, "put PartialData for data set: "
									+ datasetNames[m]);
							JRLog.trace(6, "PartialData: " + partialData);
						}

						rptSetCenter.getDataSetCenter(datasetNames[m])
								.putPartialData(partialData, getUniverse());
					}
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, "end for viewEngine: " + i
								+ " subEngine: " + j + " subReport: " + k);
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.refreshPartialData()!");
	}

	/**
	 * Returns the distinct names of data sets behind the sub-link targets that are also data
	 * containers of the sub view, e.g. two links targeting containers of the same data set give
	 * one name. Sub reports without link containers give an empty array.
	 */
	private String[] rawDataSetNames(ReportViewCenter subViewCenter,
			JetRptSubReport subReport)
	{
		Vector dataSets = new Vector();

		List slinkList = subReport.getSubLinkContainers();
		if (slinkList == null || slinkList.isEmpty())
		{
			return (String[]) dataSets.toArray(new String[dataSets.size()]);
		}

		List mainDocsContainers = containerInstNames(subViewCenter);
		for (int i = 0; i < slinkList.size(); i++)
		{
			JetRptSubLinkContainer jlcon = (JetRptSubLinkContainer) slinkList
					.get(i);
			if (jlcon.targetCompInst == null)
			{
				continue;
			}

			Vector compNames = jlcon.targetCompInst.get();
			if (compNames == null || compNames.isEmpty())
			{
				continue;
			}

			for (int k = 0; k < compNames.size(); k++)
			{
				String targetCompInstName = (String) compNames.elementAt(k);
				JetRptObject targetDetailObj = (JetRptObject) subViewCenter
						.getOriReportView().nameToObject(targetCompInstName);
				if (targetDetailObj == null)
				{
					continue;
				}

				// Targets that are not among the data container instances of the view are skipped,
				// as are targets without a data set.
				if (mainDocsContainers.contains(targetCompInstName))
				{
					DataSet ds = ReportTools.getDataSet(targetDetailObj);
					if (ds == null)
					{
						continue;
					}
					if (!dataSets.contains(ds.getName()))
					{
						dataSets.addElement(ds.getName());
					}
				}
			}
		}
		return (String[]) dataSets.toArray(new String[dataSets.size()]);
	}

	/**
	 * The result may hold the same instance name more than once; callers only test membership.
	 */
	private List containerInstNames(ReportViewCenter viewCenter)
	{
		List mainDocsContainers = new ArrayList();
		ContainerInfo[] conInfo = viewCenter.getContainerInfos();
		if (conInfo == null)
		{
			return mainDocsContainers;
		}

		String[] conInstNames = null;
		for (int i = 0; i < conInfo.length; i++)
		{
			conInstNames = conInfo[i].getAllDataContainerInstNames();
			if (conInstNames != null && conInstNames.length > 0)
			{
				mainDocsContainers.addAll(Arrays.asList(conInstNames));
			}
		}
		return mainDocsContainers;
	}

	public boolean requestRunReport(String[] rptNames, Vector[] vViewNames)
	{
		// engineStart is set only when tracing is on; the cost line below is printed under the
		// same condition.
		long engineStart = 0;

		if (JRLog.isTrace(6))
		{
			engineStart = System.currentTimeMillis();
			JRLog.trace(6, "JRptSetEngine.requestRunReport()..., rptNames: "
					+ Tools.toString(rptNames) + " vViewNames: "
					+ Tools.toString(vViewNames) + " this: " + this);
		}

		// The lock makes the running/stopping check and the registration of the new views one
		// step, so two concurrent requests cannot both pass the check and start runs on this set
		// engine.
		synchronized (runLock)
		{
			// DHTML pipeline and on-demand runs may be requested while earlier streams are still
			// open. Instead of rejecting the request, they wait for each unfinished view engine's
			// stream to end.
			if (isDHTML() && (isDhtmlPipeline() || isOnDemandReport()))
			{
				// rptNames and vViewNames are parallel: vViewNames[j] holds the view names of
				// rptNames[j], so vViewNames must have at least rptNames.length entries.
				for (int j = 0; j < rptNames.length; j++)
				{
					for (int i = 0; i < vViewNames[j].size(); i++)
					{
						String viewName = (String) vViewNames[j].elementAt(i);
						JReportEngine viewEngine = getReportViewEngine(
								rptNames[j], viewName);
						if (viewEngine != null)
						{
							JCommunicator jc = viewEngine.getCommunicator();
							if (jc != null && !jc.isEngineFinished())
							{
								// ask for force exit generate steam process
								// for layout mode and dhtml interactive mode.
								if (isOnDemandReport())
									viewEngine.stopLayoutOnly();
								jc.waitStreamEngineFinished();
							}
						}
					}
				}
			} else
			{
				// In every other mode a set engine runs one request at a time. A request made
				// while running or stopping is reported through ThreadException with its schedule
				// error code and answered with false, and nothing is registered.
				if (isRunning())
				{
					ThreadException(Thread.currentThread(),
							new JRScheduleException(220038));
					Tools
							.logTrace(6,
									"End of JRptSetEngine.requestRunReport(), isRunning, return false!");
					return false;
				}
				if (isStopping())
				{
					ThreadException(Thread.currentThread(),
							new JRScheduleException(220040));
					Tools
							.logTrace(6,
									"End of JRptSetEngine.requestRunReport(), isStopping, return false!");
					return false;
				}
			}
			// These steps run only after the checks above pass and stay under runLock, so the
			// running-views list and the state change together.
			runRequested = true;

			prepareRun();
			registerRunningViews(rptNames, vViewNames);
			setState(6);
		}

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "requestRunReport, cost time: "
					+ (System.currentTimeMillis() - engineStart) + "[ms]");
			JRLog.trace(6,
					"End of JRptSetEngine.requestRunReport(), return true!");
		}
		return true;
	}

	/**
	 * Mark error flag.
	 * 
	 * @param rptNames
	 *            reports' names.
	 * @param vViewNames
	 *            report view names.
	 */
	private void markErrorFlags(String[] rptNames, Vector[] vViewNames)
	{
		for (int j = 0; j < rptNames.length; j++)
		{
			for (int i = 0; i < vViewNames[j].size(); i++)
			{
				String viewName = (String) vViewNames[j].elementAt(i);
				JReportEngine viewEngine = getReportViewEngine(rptNames[j],
						viewName);
				if (viewEngine != null)
				{
					viewEngine.setErrorFlag();
				}
			}
		}
	}

	/**
	 * Ignores the run request of one report view and marks its engine with
	 * the error flag.
	 * 
	 * @param rptName
	 *            report name.
	 * @param viewName
	 *            report view name.
	 */
	public void ignoreRequestRunReport(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog
					.trace(6,
							"JRptSetEngine.ignoreRequestRunReport()..., rptName: "
									+ rptName + " viewName: " + viewName
									+ " this: " + this);
		}
		// The view is dropped from the running set before its engine is flagged, and a view
		// without an engine is only dropped.
		removeRunningView(rptName, viewName);
		Vector[] vViewName =
		{ new Vector() };
		vViewName[0].addElement(viewName);
		markErrorFlags(new String[]
		{ rptName }, vViewName);

		Tools.logTrace(6, "End of JRptSetEngine.ignoreRequestRunReport().");
	}

	/**
	 * run one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 * @param applyStyleNls
	 *            boolean
	 */
	public void doRequestRunReport(String rptName, String viewName, boolean applyStyleNls)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.doRequestRunReport()..., this: " + this
							+ " rptName: " + rptName + " viewName: " + viewName
							+ " applyStyleNls: " + applyStyleNls);
		}

		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}

		// Only views listed for this report in disabledViews are run; any other view returns
		// without touching its engine.
		if (!isDisabled(rptName, viewName))
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, "report view don't be requested to run.");
				JRLog.trace(6, "End of JRptSetEngine.doRequestRunReport().");
			}
			return;
		}

		JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptName);
		rptEngine.runReportView(new String[]
		{ viewName }, applyStyleNls);
		Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
	}

	/**
	 * run one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 */
	public void doRequestRunReport(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"JRptSetEngine.doRequestRunReport()..., this: " + this
							+ " rptName: " + rptName + " viewName: " + viewName);
		}
		doRequestRunReport(rptName, viewName, true);
		Tools.logTrace(6, "End of JRptSetEngine.doRequestRunReport().");
	}

	/**
	 * To check if the report view is listed in the table of the report.
	 * 
	 * @param rptName
	 *            report name.
	 * @param viewName
	 *            report view name.
	 * @return true, is listed; otherwise, false.
	 */
	private boolean isDisabled(String rptName, String viewName)
	{
		boolean ret = false;
		if ((disabledViews != null) && disabledViews.containsKey(rptName)
				&& ((Vector) disabledViews.get(rptName)).contains(viewName))
			ret = true;
		return ret;
	}

	/**
	 * free one report.
	 * 
	 * @param rptName
	 *            the report's name.
	 * @param viewName
	 *            the report view's name.
	 */
	public void free(String rptName, String viewName)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.free()..., " + "rptName: " + rptName
					+ " viewName: " + viewName);
		}

		// Views not listed in disabledViews are left untouched, even after the engines were
		// cleared.
		if (!isDisabled(rptName, viewName))
			return;

		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}
		JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptName);
		// Order matters: stop the view, cancel its raw-data queries, wait for its run to end, and
		// only then clear its engine state and forget it as running. This way the engine is not
		// cleared while its run is still in progress.
		rptEngine.stop(viewName);

		cancelRawDataQueries(getRawDataQueryNames(
				new String[]
				{ rptName }, new Vector[]
				{ new Vector(Arrays.asList(new String[]
				{ viewName })) }));

		Map viewsInRunning = new HashMap();
		Vector vViewName = new Vector();
		vViewName.addElement(viewName);
		viewsInRunning.put(rptName, vViewName);

		waitRunFinished(viewsInRunning);
		rptEngine.clear(viewName);
		removeRunningView(rptName, viewName);
		Tools.logTrace(6, "End of JRptSetEngine.free().");
	}

	/**
	 * free all the reports.
	 */
	public void free()
	{
		Tools.logTrace(6, "JRptSetEngine.free()...");
		if (htReportEngine == null)
		{
			// has been cleared.
			return;
		}

		// Stopping and clearing under runLock keeps a new run request from registering between the
		// two. Memory is released after the lock is given up.
		synchronized (runLock)
		{
			stop();
			clear();
		}
		clearMem();
		Tools.logTrace(6, "End of JRptSetEngine.free().");
	}

	/**
	 * Fills the report set engine info.
	 * 
	 * @param rptSetEngineInfo
	 *            the ReportsetEngineInfo.
	 */
	public void fillRptSetEngineInfo(ReportsetEngineInfo rptSetEngineInfo)
	{
		if (rptSetEngineInfo == null)
		{
			throw new NullPointerException();
		}

		// sub report set engines don't fill the data engine info
		if (!(this instanceof JSubRptSetEngine))
		{
			DataEngineInfo datainfo = new DataEngineInfo();
			rptSetEngineInfo.setDataEngineInfo(datainfo);

			if (dataService != null)
				dataService.getEngineInfo(datainfo);
		}

		if (htReportEngine == null || htReportEngine.isEmpty())
		{
			return;
		}

		String[] rptNames = getReportNames();
		rptSetEngineInfo.setUser(getUserName());
		rptSetEngineInfo.setRunningReportName(rptNames);

		String tmpName = null;
		JRSReportEngine rptEngine = null;
		JReportEngine item = null;
		ReportEngineInfo info = null;
		Vector vectAllEngineInfo = new Vector();

		if (htReportEngine != null)
		{
			for (int i = 0; i < rptNames.length; i++)
			{
				tmpName = rptNames[i];
				rptEngine = getReportEngine(tmpName);
				if (rptEngine == null)
				{
					continue;
				}

				Vector vViewNames = rptEngine.getRptViewNames();
				if (vViewNames == null)
				{
					continue;
				}

				for (int j = 0; j < vViewNames.size(); j++)
				{
					item = rptEngine.getViewEngine((String) vViewNames
							.elementAt(j));
					if (item == null)
					{
						continue;
					}

					// The info is added to the list before it is filled. Views whose engine cannot
					// be found add no entry.
					info = new ReportEngineInfo();
					vectAllEngineInfo.addElement(info);
					item.getReportEngineInfo(info);
					info.setEngineName(tmpName);
				}
			}
		}
		rptSetEngineInfo.setReportEngineInfo((ReportEngineInfo[]) vectAllEngineInfo
				.toArray(new ReportEngineInfo[0]));
	}

	public void setRuntimeInfo(String rptName, String viewName,
			RuntimeInfoAgent runtimeInfoAgent)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.setRuntimeInfo()..., rptName: "
					+ rptName + " viewName: " + viewName
					+ " runtimeInfoAgent: " + runtimeInfoAgent);
		}
		if (getEngineEnv() != null)
		{
			getEngineEnv().setRuntimeInfo(rptName, runtimeInfoAgent);
		}
	}

	public RuntimeInfoAgent getRuntimeInfo(String rptName, String viewName)
	{
		return getEngineEnv().getRuntimeInfo(rptName);
	}

	/**
	 * To set the stream object
	 * 
	 * @param dbName
	 *            JetDatabase name that bound to an xml file
	 * @param isFactory
	 *            The input stream factory
	 * @exception JRScheduleException
	 *                if the database does not exist, has no connection or is
	 *                not an XML data source
	 */
	public void setStreamFactory(String dbName, InputStreamFactory isFactory)
			throws JRScheduleException
	{
		// Each check has its own error code: unknown database, database without a connection, and
		// a connection that is not XML. Only XML connections take a stream factory.
		JetUDatabase db = getUniverse().getDatabase(dbName);
		if (db == null)
		{
			throw new JRScheduleException(
					220058,
					new String[]
					{ dbName }, null);
		}
		JetUConnection cn = db.getConnection();
		if (cn == null)
		{
			throw new JRScheduleException(
					220059,
					new String[]
					{ dbName }, null);
		}
		if (!(cn instanceof JetUXMLConnection))
		{
			throw new JRScheduleException(
					220060,
					new String[]
					{ dbName }, null);
		}

		rptSetCenter.getDataSourceInfo(getUniverse(), dbName)
				.setStreamFactory(isFactory);
	}

	public void setStreamFactory(String dbName, String congName,
			InputStreamFactory isFactory) throws JRScheduleException
	{
		JetUQueriable qa = getUniverse().getQueriableByResourceName(dbName,
				congName);
		if (qa == null)
		{
			throw new JRScheduleException(
					220061,
					new String[]
					{ dbName, congName }, null);
		}
		// Only hierarchical data sources take a stream factory.
		if (!(qa instanceof JetUHierDataSource))
		{
			throw new JRScheduleException(
					220062,
					new String[]
					{ dbName, congName }, null);
		}
		rptSetCenter.getQueryInfo(getUniverse(), dbName, congName)
				.setStreamFactory(isFactory);
	}

	public InputStreamFactory getStreamFactory(String dbName, String congName)
	{
		return rptSetCenter.getQueryInfo(getUniverse(), dbName, congName)
				.getStreamFactory();
	}

	public JdbcDriversConfig getJdbcDriversCfg()
	{
		return jdbcDriversConfig;
	}

	protected InputStreamFactory getStreamFactory(String dbName)
	{
		return rptSetCenter.getDataSourceInfo(getUniverse(), dbName)
				.getStreamFactory();
	}

	/**
	 * Apply style and nls to the report view.
	 */
	public void applyStyleNls(String rptName, String viewName)
	{
		JRSReportEngine rptEngine = getReportEngine(rptName);
		if (rptEngine != null)
			rptEngine.applyStyleNls(viewName, true);
	}

	/**
	 * keep note of a registered report view
	 * 
	 */
	public void registReportView(JetRptReport rptObj)
	{
		if (rptObj == null)
		{
			throw new NullPointerException();
		}
		// The list is created on first use. Registering the same report object again is ignored
		// and traced at level 5 with a stack trace.
		if (registeredViews == null)
		{
			registeredViews = new ArrayList();
		} else
		{
			if (registeredViews.contains(rptObj))
			{
				if (JRLog.isTrace(5))
				{
					JRLog
							.trace(5,
									"schedule error, can't regist same view multi times, detail info:\n"
											+ new Exception());
				}
				return;
			}
		}
		registeredViews.add(rptObj);
	}

	public boolean hasRegisted(JetRptReport rptObj)
	{
		return (registeredViews != null)
				&& (registeredViews.contains(rptObj));
	}

	public AccessController getAccessController(JUnifiedBusinessView bv)
			throws DSException
	{

		AccessController accessController = null;

		QueryInfo qi = ResourceTool.getQueryInfo(bv);
		// RSD runs build the controller from the denied business-logic names of kinds 1 and 2.
		// Otherwise a null business view yields no controller.
		if (isRsd())
		{
			RSDInfo info = getRSDInfo();
			accessController = AccessControllerFactory
					.createAccessController(info.getDeniedBLNames(
							1, qi.getDatasourceName(),
							qi.getBLName()), info.getDeniedBLNames(
							2, qi.getDatasourceName(), qi
									.getBLName()));
		} else
		{
			if (bv != null)
			{
				accessController = AccessControllerFactory
						.createAccessController(bv, qi, getEngineEnv(),
								getCatalogKey(), getAccessDenyListProvider());
			}
		}
		return accessController;
	}

	public void setIsDhtmlPipeline(boolean isDhtmlPipeline)
	{
		dhtmlPipeline = isDhtmlPipeline;
	}

	public boolean isDhtmlPipeline()
	{
		return dhtmlPipeline;
	}

	/**
	 * Get the locker to synchronize priority changes on, or null.
	 */
	private Object priorityLockerForType()
	{
		if (isDhtmlInteract())
			return null;

		return getType() == 1
				|| getType() == 2 ? null
				: getPriorityLocker();
	}

	/**
	 * set the priority of this thread and the threads under this thread,
	 * using global priority locker.
	 * 
	 * @param priority
	 *            thread's priority
	 */
	public void setThreadPriority(int priority)
	{
		Object priorityLocker = priorityLockerForType();
		if (priorityLocker == null)
		{
			asyncronizedSetPriority(priority);
			return;
		}

		synchronized (priorityLocker)
		{
			asyncronizedSetPriority(priority);
		}
	}

	/**
	 * Sets the priority on all report view engines, their sub report set
	 * engines and linked report engines.
	 * 
	 * @param priority -
	 *            priority value.
	 */
	protected void asyncronizedSetPriority(int priority)
	{
		this.priority = priority;

		Vector vAllReportViewEngines = getAllReportViewEngines();
		for (int i = 0; vAllReportViewEngines != null
				&& i < vAllReportViewEngines.size(); i++)
		{
			JReportEngine viewEngine = (JReportEngine) vAllReportViewEngines
					.elementAt(i);
			viewEngine.setThreadPriority(priority);

			ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
			JSubRptSetEngine[] rptSetEngines = viewCenter
					.getAllSubRptSetEngine();
			// getAllSubRptSetEngine() and getAllLinkReportEngine() must return arrays, possibly
			// empty; their lengths are read directly.
			for (int j = 0; j < rptSetEngines.length; j++)
			{
				rptSetEngines[j].asyncronizedSetPriority(priority);
			}

			JREngine[] rptEngines = viewCenter.getAllLinkReportEngine();
			for (int j = 0; j < rptEngines.length; j++)
			{
				JRptSetEngine rptSetEngine = rptEngines[j].getRptSetEngine();
				if (rptSetEngine != null)
				{
					rptSetEngine.asyncronizedSetPriority(priority);
				}
			}
		}
	}

	/**
	 * get the priority of this engine's threads.
	 * 
	 * @return the priority of this engine's threads.
	 */
	public int getPriority()
	{
		return priority;
	}

	public void setDhtmlInteract(boolean isDhtmlInteract)
	{
		dhtmlInteract = isDhtmlInteract;
	}

	public boolean isDhtmlInteract()
	{
		return dhtmlInteract;
	}

	/**
	 * Types 0 and 2 lock on their own locker. Type 1 shares the root set engine's locker, or gets
	 * null when there is no root. Any other type gets null.
	 */
	public Object getPriorityLocker()
	{
		Object locker = null;
		switch (getType())
		{
		case 0:
			locker = priorityLocker;
			break;

		case 1:
			JRptSetEngine rptEngine = getRootRptSetEngine();
			locker = rptEngine == null ? null : rptEngine.priorityLocker;
			break;

		case 2:
			locker = priorityLocker;
			break;
		}
		return locker;
	}

	/**
	 * Walks up through parent engines while the type is 1 or 2. It returns the first engine of
	 * another type, or null if the chain ends first. For example, a type 1 engine whose parent's
	 * set engine is type 0 returns that parent set engine.
	 */
	protected JRptSetEngine getRootRptSetEngine()
	{
		JReportEngine parentEngine = null;
		JRptSetEngine rptEngine = this;
		while (rptEngine != null
				&& (rptEngine.getType() == 1 || rptEngine
						.getType() == 2))
		{
			parentEngine = rptEngine.getParentEngine();
			rptEngine = parentEngine == null ? null : parentEngine
					.getRptSetEngine();
		}
		return rptEngine;
	}

	/**
	 * Fills reportMap with report object to display name, for each top-level report and for the
	 * reports of sub report engines under its views. A report object met twice keeps one entry.
	 */
	public void getAllReports(Map reportMap)
	{

		Vector vAllEngines = getAllReportEngines();
		JRSReportEngine[] engines = (JRSReportEngine[]) vAllEngines
				.toArray(new JRSReportEngine[vAllEngines.size()]);
		JRSReportEngine engine = null;
		for (int i = 0; i < engines.length; i++)
		{
			engine = engines[i];
			reportMap.put(engine.getReport(), engine.getReport()
					.getDisplayName());

			Vector vReportViewEngines = engine.getViewEngines();
			JReportEngine[] viewEngines = vReportViewEngines == null ? new JReportEngine[0]
					: (JReportEngine[]) vReportViewEngines
							.toArray(new JReportEngine[vReportViewEngines
									.size()]);
			for (int j = 0; j < viewEngines.length; j++)
			{
				ReportViewCenter center = viewEngines[j]
						.getReportViewCenter();
				JSubReportEngine[] viewEngs = center.getAllSubReportEngine();
				if (viewEngs == null)
				{
					continue;
				}
				for (int k = 0; k < viewEngs.length; k++)
				{
					JetRptReport rpt = viewEngs[k].getReportCenter()
							.getReport();
					reportMap.put(rpt, rpt.getDisplayName());
				}
			}
		}
	}
}
