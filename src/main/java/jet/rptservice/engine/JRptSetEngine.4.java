package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.exception.EngingPreinitException;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;
import jet.util.Converter;
import jet.util.EngineExecuter;

/**
 * Report set Engine Controller Class
 */
public class JRptSetEngine implements EngineListener {
	
	/** report engines by report name */
	protected Hashtable htReportEngine = new Hashtable();
	/** report set center */
	protected ReportSetCenter rptSetCenter = null;
	private String LOCAL_LANGUAGE;
	private boolean deepDupWithName = false;
	private boolean add = false;
	private RSDInfo addAll = null;
	/**
	 * Maps report name to a Vector of view names, as add() reads it.
	 */
	private Hashtable disable; //running report views
	/**
	 * Maps report name to a Vector of view names. add() intersects it with the running table.
	 */
	private Hashtable displayStructure; //stopping report views
	private int append = Converter.UNKNOWN;
	private String applyNLS;
	
	private boolean cancelRawDataQueries = false;
	
	private ParameterManager cancelRawDataQuery = null;
	private boolean clear = false;
	private JetRptSystemVariable clearRawDataId = new JetRptSystemVariable();
	
	/**
	 * stopping flag
	 */
	private boolean clone;

	/** close all group data flag */
	private boolean closeAllGroupDatas = false;
	private EngineExecuter closeAllRawDatas = null;
	private ScheduleListener closeRawData = null;
	private boolean closeRawDatas = false;

	private HashMap currentTimeMillis = new HashMap();
	/**
	 * stop some reports
	 * @param rptNames
	 * @param vRptViews
	 */	
	public boolean stop(String[] rptNames, Vector[] vRptViews) {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.stop()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(vRptViews));
		
		// A set that is not running counts as already stopped, so this returns true; a stop
		// already in progress returns false instead.
		if(!isRunning()){
			Tools.logTrace(5, "report set engine is not running, skip it, return true!");
			return true;
		}
		if(isStopping()){
			Tools.logTrace(5, "report set engine is stopping, skip it, return false!");
			return false;
		}
		Tools.logTrace(6, "internal set bStopping as true.");
		// Sets the stopping flag, which makes a later call return false until clear() resets it at
		// its end.
		this.clone = true;
		closeAllRawDatas();
		closeRawData(rptNames, vRptViews);
		// This map is built after the two close calls above, from the running and stopping tables.
		HashMap map = add();
		
		if(map == null || map.isEmpty()){
			return true;
		}
		
		//stop actual running reports, ignore basic reports 
		Vector vViews;
		JRSReportEngine engine;
		String rptName;		
		for(Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			rptName = (String) iter.next();
			vViews = (Vector) map.get(rptName);
			if(vViews == null || vViews.isEmpty())
				continue;
			engine = (JRSReportEngine)htReportEngine.get(rptName);
			for(int i = 0; i < vViews.size(); i++) {
				engine.stop((String)vViews.elementAt(i));
			}
		}

		// Raw data queries are cancelled only after every matching view engine has been told to
		// stop.
		String[] rptDataSetNames = doConvertDataContainerInReport(rptNames, vRptViews);
		cancelRawDataQueries(rptDataSetNames);

		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "End of JRptSetEngine.stop(). return: true.");
		return true;
	}

	private HashMap add() {
		Tools.logTrace(6, "JRptSetEngine.getRealStopReports()...");
		if(disable == null || disable.isEmpty()) {
			Tools.logTrace(6, "no any report is running, can't stop any report.");
			return null;
		}
		if(displayStructure == null || displayStructure.isEmpty()) {
			Tools.logTrace(6, "no any report is stopping, can't stop any report.");
			return null;
		}
		
		Tools.logTrace(6, "running report: " + disable + " stopping report: " + displayStructure);
		//retain real running reports
		HashMap actualRunningReport = new HashMap();
		
		Vector actualRunningReports, stoppingReports;
		String reportName;
		// Only reports present in both tables are returned, each with its running views narrowed
		// to the stopping ones. Example: running {A:[v1,v2]}, stopping {A:[v2,v3], B:[v1]} gives
		// {A:[v2]}. B is left out, and a report with no common view maps to an empty vector, which
		// callers skip.
		for(Enumeration enumeration = displayStructure.keys(); enumeration.hasMoreElements(); ) {
			reportName = (String)enumeration.nextElement();
			if(disable.containsKey(reportName)) {
				// The running list is cloned because retainAll changes the vector it is called on,
				// and the one stored in the running table must keep every running view.
				actualRunningReports = (Vector) ((Vector)disable.get(reportName)).clone(); 
				stoppingReports = (Vector)displayStructure.get(reportName);
				Tools.logTrace(6, "running: " + actualRunningReports + " stoping: " + stoppingReports);
				actualRunningReports.retainAll(stoppingReports);
				actualRunningReport.put(reportName, actualRunningReports);				
			}
		}
		
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "End of JRptSetEngine.getRealStopReports(), return: " + actualRunningReport);
		
		return actualRunningReport;
	}
	
	/**
	 * clear all info of sub-engines' EngineMapData.
	 * this is used for session document release of main engine
	 */
	
	public void clear() {
		Tools.logTrace(6, "JRptSetEngine.clear()...");
		
		//clear sub engines' info
		HashMap map = add();
		
		//wait until main report thread finished
		waitRunFinished(map);

		Vector vViews;
		JRSReportEngine engine;
		String rptName;	
		if(map != null && !map.isEmpty()) {
			for(Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
				rptName = (String) iter.next();
				vViews = (Vector)map.get(rptName);
				if(vViews == null || vViews.isEmpty())
					Tools.logTrace(6, "views is " + (vViews==null?"null.":"empty."));	
				else {
					engine = (JRSReportEngine)htReportEngine.get(rptName);
					for(int i = 0; i < vViews.size(); i++) {
						engine.clear((String)vViews.elementAt(i));						
					}
				}
			}
		}
		
		// This flag is reset right after the block, so group and raw data are closed at most once
		// for each time it is set.
		if(closeAllGroupDatas) {
			Vector vEngines = getAllReportViewEngines();
			JReportEngine reportEngine;
			if(vEngines != null && !vEngines.isEmpty()) {
				for(int i = 0; i < vEngines.size(); i++) {
					reportEngine = (JReportEngine)vEngines.elementAt(i);
					// Each engine closes its sub report link data before its groups, and raw data
					// of every data set is closed only after all engines are done.
					reportEngine.getReportViewCenter().closeAllSubReportDatas();	//close sub report link data
					reportEngine.closeAllGroups();
				}
			}
			
			String[] rptDataSetNames = rptSetCenter.getDataSetNames();
			for(int i = 0; i < rptDataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(rptDataSetNames[i]).closeRawData(getDataService());
			}			
		}
		closeAllGroupDatas = false;
		
		Tools.logTrace(6, "internal set bStopping as false.");
		// Ends the stopping state that stop() began, so stop() can run again.
		this.clone = false;	
		
		Tools.logTrace(6, "End of JRptSetEngine.clear().");		
	}
	
	/** get report params */
	public Hashtable getReportParams(Vector paramNames) {
		// Always returns null, so callers must handle a null result.
		return null;
	}
		
	/** get report set params */
	public Hashtable getReportSetParams() {
		// Always returns null.
		return null;
	}
		
	/**
	 * prepare mapping all variable's fields between report view and view engine.
	 */
	public void prepareMappingFields() {
	}	

	/** refresh report */
	public void refreshReport(String rptName, String viewName) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "JRptSetEngine.refreshReport()..., rptName: " + rptName + " viewName: " + viewName);
		JRSReportEngine reportEngine = (JRSReportEngine)htReportEngine.get(rptName);
		// A null view name falls back to the report's current view. That view's engine is
		// re-initialized before the report runs again.
		if(viewName == null)
			viewName = this.rptSetCenter.getReportCenter(rptName).getReport().getCurViewName();
		reportEngine.getViewEngine(viewName).initRun();
		runReport(rptName, viewName);
		
		Tools.logTrace(6, "End of JRptSetEngine.refreshReport()...");
	}
	
	/** get user referenced report views of specified task(sub task) */
	public Hashtable getUseRptView(int relatedRptViewAll , String taskName){
		return this.rptSetCenter.getUseRptView(relatedRptViewAll, taskName);
	}
	
	public Hashtable getUseRptView(String rptName){
		return this.rptSetCenter.getUseRptView(rptName);
	}
	
	/**
	 * get report
	 * @param rptName	report name
	 */
	public JetRptReport getReport(String rptName) {
		return ((JRSReportEngine)getReportEngine(rptName)).getReport();		
	}
	
	public Hashtable getReportViewNames() {
		Hashtable vResult = new Hashtable();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();) {
			String rptName = (String)e.nextElement();
			String[] viewNames = ((JRSReportEngine)htReportEngine.get(rptName)).getViewNames();
			Vector vNames = new Vector();
			// A report with no view names still gets an entry, holding an empty vector.
			for(int i = 0; viewNames != null && i < viewNames.length; i++)
				vNames.addElement(viewNames[i]);
			vResult.put(rptName, vNames);
		}		
		return vResult;
	}
	
	/**
	 * pre-initializing all report without view name.
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * false: only operate the engine of the current view.
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(boolean isForcePreinit) throws EngingPreinitException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., forceInit: " + isForcePreinit);	
		
		String[] rptNames = null;		
		// Report names are taken from the engine table's keys in its enumeration order. vRptViews
		// is filled at the same index, so the two arrays stay aligned.
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);
		
		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}	
		preinitMainEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()");		
	}
	
	/**
	 * pre-initializing all report.
	 * @param rptNames
	 * @param vRptViews	also include the current view 
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException {
		preinitMainEngine(rptNames, vRptViews, false);
	}
	
	/**
	 * pre-initializing all report.
	 * @param rptNames
	 * @param vRptViews	also include the current view 
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * false: only operate the engine of the current view.
	 * @throws EngingPreinitException
	 */
	public void preinitMainEngine(String[] rptNames, Vector[] vRptViews, boolean isForcePreinit) throws EngingPreinitException {
		
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitMainEngine()..., rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + " forceInit: " + isForcePreinit);	
		
		// Runs before the null and empty checks, so it happens even when the call returns early.
		this.LOCAL_LANGUAGE(3);
		// vRptViews must run parallel to rptNames, with a non-null vector at each index used. A
		// forced pre-init reads every index before any engine is looked up.
		if(rptNames == null)
			return;
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		//reset intermediate data
		if(isForcePreinit){
			rptSetCenter.resetParameterInDataSetInfo();
			rptSetCenter.resetParameterInQueryInfo();
			// Forced pre-init resets parameter data in data set and query info and in the
			// parameter manager before any view is touched.
			cancelRawDataQuery.reset();
			for(int i = 0; i < rptNames.length; i++) {
				for(int k = 0; k < vRptViews[i].size(); k++) {
					String viewName = (String) vRptViews[i].elementAt(k);
					clearRawDataId(rptNames[i],viewName);
				}
			}
		}
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			// A missing engine ends the call at once and leaves the later reports untouched.
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			String[] viewNames;	//1 viewNames == 1 view name, n viewNames == n view names 
			viewNames = (String[]) vRptViews[i].toArray(new String[0]);
			// Unlike preinitEngine, this variant also runs initRunEngine for each main report
			// right after its pre-init.
			engine.preinitEngine(viewNames, isForcePreinit);
			engine.initRunEngine(viewNames, isForcePreinit);
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitMainEngine()...");		
	}
	
	/** 
	 * pre-initializing main engine and sub-engine 
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * 							false: only operate the engine of the current view.
	 * @throws EngingPreinitException */
	public void preinitEngine(boolean isForcePreinit) throws EngingPreinitException, JRScheduleException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngine()..., forceInit: " + isForcePreinit);
		
		String[] rptNames = null;		
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);
		
		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}
		preinitEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()");
	}	
	
	public void preinitEngine(String[] rptNames, Vector[] vRptViews, boolean isForcePreinit) throws EngingPreinitException, JRScheduleException {
							
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngine()..., rptNames: " + Tools.toString(rptNames) + 
					" vRptViews: " + Tools.toString(vRptViews) + " forceInit: " + isForcePreinit);	
		
		this.LOCAL_LANGUAGE(3);
		
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		//reset intermediate data
		if(isForcePreinit){
			rptSetCenter.resetParameterInDataSetInfo();
			rptSetCenter.resetParameterInQueryInfo();
			cancelRawDataQuery.reset();
			for(int i = 0; i < rptNames.length; i++) {
				for(int k = 0; k < vRptViews[i].size(); k++) {
					String viewName = (String) vRptViews[i].elementAt(k);
					reset(rptNames[i],viewName);
				}
			}
			
			// Raw data of the used data sets is closed only when the request names exactly all
			// reports of the set, in any order.
			if(this.addAll(rptNames, vRptViews))
				closeRawDatas(getUsedDataSetNames());
			
		}
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			// A missing engine ends the whole call at once. Earlier reports stay pre-initialized,
			// and the sub report step and data set clearing are skipped.
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			String[] viewNames;	//1 viewNames == 1 view name, n viewNames == n view names 
			viewNames = (String[]) vRptViews[i].toArray(new String[0]);
			engine.preinitEngine(viewNames, isForcePreinit);
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		if(isForcePreinit) {
			//main + sub set reports			
			long subStart = System.currentTimeMillis();

			// Sub report pre-initialization runs only on a forced pre-init. EngingPreinitException
			// is wrapped in a JRScheduleException with code 220013, and both kinds are logged
			// before being rethrown.
			try {
				//used variables maybe be update!
				append(rptNames, vRptViews);				
			} catch (EngingPreinitException e) {
				JRScheduleException ie = new JRScheduleException(220013, e);
				if (JRLog.isError(1))
					JRLog.error(1, ie);
				throw ie;
			} catch(JRScheduleException e){
				if (JRLog.isError(1))
					JRLog.error(1, e);
				throw e;
			}
			
			if(JRLog.isTrace(4))
				JRLog.trace(4, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");			
		}


		System.currentTimeMillis();
		if(isRsd()) {
		}
		
		//clear datasets, queries, parameters
		if(isForcePreinit) {
			rptSetCenter.clearDataSetCenters();
		}		
		
		Tools.logTrace(4, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");		
		
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
	}
	
	private boolean addAll(String[] rptNames, Vector[] vRptViews) {
		//true only when rptNames holds exactly all report names of the set; views are not compared
		if(rptNames==null||rptNames.length == 0){
			return false;
		}
		String[] allRpts = this.getReportNames();
		if(rptNames.length!=allRpts.length){
			return false;
		}
		ArrayList list = new ArrayList(Arrays.asList(rptNames));
		ArrayList allList = new ArrayList(Arrays.asList(allRpts));
		// The sorts work on copies, so the caller's array keeps its order. Duplicates are not
		// merged: [a,a] against [a,b] gives false.
		Collections.sort(list);
		Collections.sort(allList);
		
		//the elements of both lists should be the same
		return list.equals(allList);
	}
	
	/**
	 * pre-initialize the report engine which is provided by the user,
	 * and where the query have been ready
	 * 
	 * @param rptNames
	 * @param vRptViews
	 * @throws EngingPreinitException
	 */
	public void preinitEngineAbsolute(String[] rptNames, Vector[] vRptViews) throws EngingPreinitException, JRScheduleException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.preinitEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " vRptViews: " + Tools.toString(vRptViews));	
		
		this.LOCAL_LANGUAGE(3);
		if(rptNames == null)
			return;
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		long start = System.currentTimeMillis();
		
		//pre-initialize main engines
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}			
			engine.preinitEngineAbsolute((String[]) vRptViews[i].toArray(new String[0]));
		}
		
		Tools.logTrace(4, "pre init main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		// The sub report step always runs here, even though no forced reset comes first. Data set
		// centers are not cleared.
		long subStart = System.currentTimeMillis();
		try {
			//used variables maybe be update!
			append(rptNames, vRptViews);				
		} catch (EngingPreinitException e) {
			JRScheduleException ie = new JRScheduleException(220013, e);
			if (JRLog.isError(1))
				JRLog.error(1, ie);
			throw ie;
		} catch(JRScheduleException e){
			if (JRLog.isError(1))
				JRLog.error(1, e);
			throw e;
		}
		
		if(JRLog.isTrace(4))
			JRLog.trace(4, "pre init sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		


		System.currentTimeMillis();
		if(isRsd()) {
		}
	
		Tools.logTrace(4, "pre init whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		Tools.logTrace(6, "end of JRptSetEngine.preinitEngine()...");
	}
	
	/** 
	 * init run main engine and all sub-engine
	 * @param isForcePreinit	true: reset intermediate data, as well as the current view;
	 * 							false: only operate the engine of the current view.
	 */
	public void initRunEngine(boolean isForcePreinit) {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "JRptSetEngine.initRunEngine()..., forceInit: " + isForcePreinit);
		
		String[] rptNames = null;		
		Vector vViewNames = new Vector();
		for(Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
			vViewNames.addElement(e.nextElement());
		rptNames = (String[])vViewNames.toArray(new String[0]);

		JRSReportEngine engine;
		Vector[] vRptViews = new Vector[rptNames.length];
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]); 
			if(engine != null) 
				vRptViews[i] = engine.getRptViewNames();
		}
		initRunEngine(rptNames, vRptViews, isForcePreinit);
		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");		
	}		
	
	public void initRunEngine(String[] rptNames, Vector[] viewNames, boolean isForcePreinit) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.initRunEngine()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames) + " forceInit: " + isForcePreinit);
			// The parameter buffer is built into a string only when level-6 tracing is on.
			JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
		}
		
		this.LOCAL_LANGUAGE(5);
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		String[] rptViews = null;
		long start = System.currentTimeMillis();
		
		//main reports
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}
			rptViews = (String[]) viewNames[i].toArray(new String[0]);
			engine.initRunEngine(rptViews, isForcePreinit);
		}
		Tools.logTrace(4, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		long subStart = System.currentTimeMillis();
		// Sub reports are initialized only after every main report engine has been initialized. A
		// missing engine returns before this point.
		applyNLS(rptNames, viewNames);
		Tools.logTrace(4, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		
		// Only a forced init refreshes record securities and rebuilds every sub report set. Each
		// sub set closes its group and raw data before its raw data queries are started again.
		if(isForcePreinit) {			
			
			rptSetCenter.refreshAllRecSecurities(getEngineEnv());
			this.equals(rptNames, viewNames);
			JSubRptSetEngine[] subRptSetEngines = rptSetCenter.getAllSubRptSetEngines();
			if (subRptSetEngines != null && subRptSetEngines.length > 0){
				for (int i = 0; i < subRptSetEngines.length; i++) {
					ReportSetCenter subRptSetCenter = subRptSetEngines[i].getReportSetCenter();
					subRptSetCenter.getRptSetEngine().closeAllGroupDatas();
					subRptSetCenter.closeAllRawDatas();
					subRptSetCenter.refreshAllRecSecurities(getEngineEnv());
					subRptSetEngines[i].initAllRawDataQuery();
				}
			}
		}
		
		Tools.logTrace(4, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngine()");
	}

	/**
	 * init first time run engine which is a report engine provided by the user, and where the query have been ready. This is pre-queried engine.
	 * @param rptNames
	 * @param viewNames
	 */
	public void initRunEngineAbsolute(String[] rptNames, Vector[] viewNames) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.initRunEngineAbsolute()..., rptNames: " + Tools.toString(rptNames) + " viewNames: " + Tools.toString(viewNames));
			JRLog.trace(6, "initRun..., parameter buf: " + getParamsBuffer().toString());
		}
		
		this.LOCAL_LANGUAGE(5);
		if(rptNames == null)
			return;
		
		if(htReportEngine == null || htReportEngine.isEmpty())
			return;

		JRSReportEngine engine = null;
		String[] rptViews = null;
		long start = System.currentTimeMillis();
		
		//main reports
		for(int i = 0; i < rptNames.length; i++) {
			engine = (JRSReportEngine)htReportEngine.get(rptNames[i]);
			if(engine == null){
				Tools.logTrace(6, "engine is not exists! rptName = " + rptNames[i]);
				return;
			}
			rptViews = (String[]) viewNames[i].toArray(new String[0]);
			engine.initRunEngineAbsolute(rptViews);
		}
		Tools.logTrace(4, "init run main report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");
		
		long subStart = System.currentTimeMillis();
		applyNLS(rptNames, viewNames);
		Tools.logTrace(4, "init run sub reports ELAPSED: " + (System.currentTimeMillis() - subStart) + " [ms]");
		
	
		this.equals(rptNames, viewNames);
		// Unlike initRunEngine, this always rebuilds sub report sets, and only those reached from
		// the given reports and views.
		JSubRptSetEngine[] subRptSetEngines = rptSetCenter.getAllSubRptSetEngines(rptNames, viewNames);
		if (subRptSetEngines != null && subRptSetEngines.length > 0){
			for (int i = 0; i < subRptSetEngines.length; i++) {
				ReportSetCenter subRptSetCenter = subRptSetEngines[i].getReportSetCenter();
				subRptSetCenter.getRptSetEngine().closeAllGroupDatas();
				subRptSetCenter.closeAllRawDatas();
				subRptSetCenter.refreshAllRecSecurities(getEngineEnv());
				subRptSetEngines[i].initAllRawDataQuery();
			}
		}		
				
		Tools.logTrace(4, "init run whole report set ELAPSED: " + (System.currentTimeMillis() - start) + " [ms]");		
		Tools.logTrace(6, "end of JRptSetEngine.initRunEngineAbsolute()");
	}
	

}
