package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.ShareInfo;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.server.api.ServerInfo;
import jet.util.ParameterValueDesc;

/**
 * Keeps one JRSReportEngine per report name in htReportEngine, and registers a ReportCenter for
 * each in rptSetCenter. This object is passed to every report engine it creates.
 */
public class JRptSetEngine implements EngineListener {
    //report engines, only JRSReportEngine is allowed;
    protected Hashtable htReportEngine = new Hashtable();
    //report set center
    protected ReportSetCenter rptSetCenter = null;
    
    private String localLanguage;
    
    private String reportName;
    private String reportKey;
    private String threadExceptionInfo;
    private String unknownValue = null;
    
    /**
     * Set once an RSDInfo has been applied.
     */
    private boolean hasRsdInfo = false;
    
    private RSDInfo rsdInfo = null;
    
    protected RSDInfoForSingleRptSet rsdInforForRptSet = null;
    
	protected JDataService dataService = null;
	
    private ParameterManager parameterManager = null;
    
    private ServerInfo serverInfo = null;

    /*
     * RSDBurstingProvidor, set when preparing engines for bursting
     **/
    private RSDBurstingProvidor burstingProvider;
    
    private HashMap pendingRequests = new HashMap();

    private boolean deepDup = false;
    private Hashtable structureTable;
    
    //get page ACL
    public PageACL getPageACL(String rptName, String viewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.getPageACL()..., rptName: " + rptName + 
    				" viewName: " + viewName);
    	}
        PageACL pageACL = null;
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        if (rptEngine != null) {
            pageACL = rptEngine.getPageACL();
        } else {
            Tools.logTrace(6, "report view engine is null, return null.");
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of JRptSetEngine.getPageACL(). return: " + pageACL);
        return pageACL;
    } //-end of getPageACL
    
    public boolean hasSecurity(String rptName, String viewName) throws JRScheduleException  {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.hasSecurity()..., rptName: " + rptName + 
    				" viewName: " + viewName);
    	}
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        // An unknown report view raises an exception rather than returning false.
        if (rptEngine == null) { //report view doesn't exist
			JRScheduleException exception = new JRScheduleException(220049, new String[]{rptName, viewName}, null);
			throw exception;
        }
        ReportViewCenter rptViewCenter = rptEngine.getReportViewCenter();
        String[] containerNames = rptViewCenter.getAllDataContainerNames();
        boolean result = false;
        // Returns true as soon as one section or new-table container reports security. Containers
        // of other types count as not secured, and a view with no containers gives false.
        if (containerNames != null && containerNames.length > 0) { //the report view has containers
        	JetRptReport reportView = rptViewCenter.getReportView();
            for (int i = 0; i < containerNames.length; i++) {
                JetObject rptContainer = reportView.nameToObject(containerNames[i]);
                boolean isSecurity = false;
                if (rptContainer instanceof JetRptSectionObject) {
                    isSecurity = ((JetRptSectionObject) rptContainer).isSecurity();
                } else if (rptContainer instanceof JetRptNewTable) { //new table
                    isSecurity = ((JetRptNewTable) rptContainer).isSecurity();
                }
                if (isSecurity) {//this container has security
                    result = true;
                    break;
                }
            }//-for
        }//-if report view has no security, the return value is also false.
        if (JRLog.isTrace(6))
        	JRLog.trace(6, "End of JRptSetEngine.hasSecurity(). return: " + result);
        return result;
    } //-end of hasSecurity

    private boolean checkReportView(String dataSetName, String rptName) {
        return false;
    }

    public boolean prepareReportEngines() {
    	Tools.logTrace(6, "JRptSetEngine.prepareReportEngines()...");
        // The no-argument form prepares the opened reports (status 1).
        boolean ret = prepareReportEngines(1);
        Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
        return ret;
    }
    
    
    public boolean prepareReportEngines(String rptName, String rptViewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
    	Vector vrptViewNames = new Vector();
    	vrptViewNames.addElement(rptViewName);
    	// Wraps the single report and view into the parallel-array form.
    	boolean ret = prepareReportEngines(new String[]{rptName}, new Vector[] {vrptViewNames});
    	Tools.logTrace(6, "End of JRptSetEngine.prepareReportEngines().");
    	return ret;
    }
    
    /**
     * Create JRSReportEngine and report center for each report of the given status,
     * and create the view engines of each report.
     */
    public boolean prepareReportEngines(final int rptStatus) {
    	// t1 is set only when level-6 tracing is on. The elapsed time is logged under the same
    	// check.
    	long t1 = 0;
    	if (JRLog.isTrace(6)) {
    		t1 = System.currentTimeMillis();
    		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()..., rptStatus = " + rptStatus);
    	}
    	// While isBursting() is true, this preparation is refused. The exception is only traced,
    	// never thrown.
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	
        boolean ret;
        
        // Engines are created under the lock from getLock() when it returns one. This keeps
        // concurrent callers from both finding no engine for a name and creating two. With no
        // lock, creation runs unsynchronized.
        Object lock = getLock();
        if (lock == null) {
            ret = prepareEnginesByStatus(rptStatus);
        } else {
            synchronized (lock) {
                ret = prepareEnginesByStatus(rptStatus);
            }
        }
        //display report/report view structure
        if (JRLog.isTrace(6)) {
            displayStructure();
            JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - t1)      + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return ret;
    } //-end of prepareReportEngine
    
    public boolean prepareReportEngines(final String[] rptArray, final Vector[] vRptViews) {
        long t = 0;
        if (JRLog.isTrace(6)) {
        	t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rptNames = " + Tools.toString(rptArray)
        			+ " vRptViews = " + Tools.toString(vRptViews));
        }
        // Null arguments are treated as nothing to prepare, and the call still reports success.
        if ((rptArray == null) || (vRptViews == null)) {
            Tools.logTrace(5, "warning: rptNames or vRptViews is null!");
            return true;
        }
        if (isBursting()) {
        	// In bursting mode, exactly one report with exactly one view is accepted. For example,
        	// one report with two views returns false and creates nothing.
        	if (rptArray.length != 1 || vRptViews.length != 1 || vRptViews[0].size() != 1) {
        		Tools.logTrace(5, "error: only support one bursting report!");
        		return false;
        	}
        }
        // Same locking rule as the status-based variant: synchronized only when getLock() returns
        // a lock.
        Object lock = getLock();
        if (lock == null) {
            createReportEngines(rptArray, vRptViews);
        } else {
            synchronized (lock) {
                createReportEngines(rptArray, vRptViews);
            }
        }
        if (JRLog.isTrace(6)) {
        	displayStructure();
        	JRLog.trace(6, "prepare report engines, cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
        	JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines()...");
        }
        return true;
    }
    
    private void createReportEngines(String[] rptArray, Vector[] vRptViews){
        String[] vRptViewsArray = null;
        JetRptReport rpt = null;
        String rptName;
        JRSReportEngine rptEngine = null;
        
        // rptArray and vRptViews are parallel, so vRptViews[i] holds the view names of
        // rptArray[i]. vRptViews must be at least as long as rptArray.
        for (int i = 0; i < rptArray.length; i++) {
            rptName = rptArray[i];
            rpt = getReportSet().getReport(rptName);
            vRptViewsArray = (String[]) vRptViews[i].toArray(new String[0]);
            
            rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
            
            // An engine and its ReportCenter are created only the first time a report name is
            // seen. Later calls reuse the engine and only add view engines.
            if (rptEngine == null) {
                rptEngine = new JRSReportEngine(rpt, this);
                htReportEngine.put(rptName, rptEngine);
                ReportCenter rptCenter = new ReportCenter(rptEngine, 
                												rptName);
                rptSetCenter.setReportCenter(rptName, rptCenter);
            } 
            rptEngine.createViewEngine(rpt, vRptViewsArray);
        }
    } // createReportEngines
    
    private boolean prepareEnginesByStatus(int rptStatus) {
        String[] rptNameArray = null;
        JetRptReport rpt = null;
        JetRptReportSet reportSet = this.getReportSet();
        
        // 0 prepares only the current report, 1 the opened reports and 2 all reports. Any other
        // value returns false and creates no engine.
        switch (rptStatus) {
        case 0: 
            rptNameArray = new String[1];
            rptNameArray[0] = reportSet.getCurReportId();
            break;
        case 1:
            rptNameArray = reportSet.getOpenedRptNames();
            break;
        case 2:
            rptNameArray = reportSet.getAllReportsName();
            break;
        default:
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,invalid rpt status: " + rptStatus);
        	}
        	return false;
        }
        
        // A null name list from the report set prepares nothing, and the method still returns
        // true.
        if (rptNameArray != null) {
            JRSReportEngine rptEngine = null;
            String rptName = null;
            for (int i = 0; i < rptNameArray.length; i++) {
                rptName = rptNameArray[i];
                rpt = reportSet.getReport(rptName);
                rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
                if (rptEngine == null) { 
                	if (JRLog.isTrace(6)) {
                		JRLog.trace(6, "create report engine for report: " + rptName);
                	}
                    //no engine object for a report
                    rptEngine = new JRSReportEngine(rpt, this);
                    htReportEngine.put(rptName, rptEngine);
                    ReportCenter rptCenter = new ReportCenter(rptEngine, rptName);
                    rptSetCenter.setReportCenter(rptName, rptCenter);
                }
                rptEngine.createViewEngine(rpt, rptStatus);
            }//-for
        } 
        return true;
    } //-end of prepareEnginesByStatus
    
    
    public boolean prepareReportEngines(RSDInfo rsdInfo) {
    	long t = 0;
    	if (JRLog.isTrace(6)) {
    		t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines()...,rsdInfo = " + rsdInfo);
        }
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	// State is recorded and valid parameter values are set before any engine is created.
    	// rsdInfo and parameterManager must be non-null here.
    	this.rsdInfo = rsdInfo; 
    	this.hasRsdInfo = true;
    	this.rsdInforForRptSet = rsdInfo.getRSDInfoForRptSet(getRSDIndex());
    	this.parameterManager.setValidParamValues(toParamValueDescs(rsdInfo.getParameter()));
        
    	// Only the report map of report set index 0 is used, and each value must be a Vector of
    	// view names. Names and views are filled in the map's iteration order, which keeps each
    	// name paired with its views.
    	Map runPairs = rsdInfo.getReportInfos(0);
    	int size = runPairs.size();
    	String[] rptNames = new String[size];
    	Vector[] rptViews = new Vector[size];
    	int i = 0;
    	Iterator keyIt = runPairs.keySet().iterator();
    	while (keyIt.hasNext()) {
    		rptNames[i] = (String) keyIt.next();
    		rptViews[i] = (Vector) runPairs.get(rptNames[i]);
    		i++;
    	}
    	boolean result = prepareReportEngines(rptNames, rptViews);
    	// One entry per report set name in rsdInfo, fetched by index.
    	JetRptReportSet[] reportSets = new JetRptReportSet[rsdInfo.getRptSetNames().length];
    	for (int j = 0; j < reportSets.length; j++) {
    		reportSets[j] = rsdInfo.getRptSet(j);
    	}
    	Hashtable hs = rsdInfo.getImgMappingTable();
    	if (hs != null) {
    		catchError(reportSets, hs);
    	}
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
    		JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(rsdInfo).");
    	}
    	return result;
    }
    
    /**
     * support bursting.
     */
    public boolean prepareReportEngines(RSDBurstingProvidor rsdProv) {
    	long t = 0;
    	if (JRLog.isTrace(6)) {
    		t = System.currentTimeMillis();
        	JRLog.trace(6, "JRptSetEngine.prepareReportEngines(burstingRSDProvidor)...,providor = " + rsdProv);
        }
    	if (isBursting()) {
    		if (JRLog.isTrace(4)) {
    			JRLog.trace(4, new JRScheduleException(220075));
    		}
    		return false;
    	}
    	this.burstingProvider = rsdProv;
    	this.parameterManager.setValidParamValues(toParamValueDescs(burstingProvider.getParamerValues()));
    	// Only report set environment 0 is used. Each report's view names are copied into a new
    	// Vector.
    	ReportSetEnv env = burstingProvider.getReportSetEnv(0);
    	String[] rptNames = env.getReportNames();
    	Vector[] rptViews = new Vector[rptNames.length];
    	for (int i = 0; i < rptNames.length; i++) {
    		rptViews[i] = new Vector(Arrays.asList(env.getReportViewNames(rptNames[i])));
    	}
    	boolean result = prepareReportEngines(rptNames, rptViews);
    	
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "prepare report engines, total cost time: " + (System.currentTimeMillis() - t)      + "[ms]");
    		JRLog.trace(6, "End of JRptSetEngine.prepareReportEngines(burstingRSDProvidor).");
    	}
    	return result;
    }
    
    
    /**batch translate:*/
    private Map toParamValueDescs(Map vals) {
    	// A null map yields null, not an empty map.
    	if (vals == null) {
    		return null;
    	}
    	HashMap result = new HashMap();
    	for (Iterator keyIt = vals.keySet().iterator(); keyIt.hasNext();) {
    		String key = (String) keyIt.next();
    		Object obj = vals.get(key);
    		// ParameterValueDesc values pass through, and String and String[] values are wrapped.
    		// Values of any other type, null included, are dropped, so the result can hold fewer
    		// keys than the input.
    		if (obj instanceof ParameterValueDesc) {
    			result.put(key, obj);
    		} else {
    			ParameterValueDesc valueDesc = null;
    			if (obj instanceof ParameterValueDesc) {
    				valueDesc = (ParameterValueDesc) obj;
    			} else if (obj instanceof String) {
    				valueDesc = new ParameterValueDescImpl((String) obj);
    			} else if (obj instanceof String[]) {
    				valueDesc = new ParameterValueDescImpl((String[]) obj);
    			}
    			if (valueDesc != null) { //translate ok:
    				result.put(key, valueDesc);
    			}
    		}
    	}
    	return result;
    }

    
    /**
     * run a report view, applying style NLS.
     */
    public void runReport(String rptName, String rptViewName) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
    	// This form always applies style NLS.
    	runReport(rptName, rptViewName, true);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }

    
    public void runReport(String rptName, String rptViewName, boolean applyStyleNls) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptName: " + rptName + " viewName: " + rptViewName + 
    				" applyStyleNls: " + applyStyleNls);
    	}
    	String[] rptNames = new String[] {rptName};
    	Vector[] rptViews = new Vector[] {new Vector()};
    	rptViews[0].addElement(rptViewName);
    	runReport(rptNames, rptViews, applyStyleNls);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    }
    
    /**
     * relayout a report view that has been requested to run.
     */
    public boolean relayout(String rptName, String rptViewName) {
    	if (JRLog.isTrace(5)) {
    		JRLog.trace(5, "JRptSetEngine.relayout()..., rptName: " + rptName + " viewName: " + rptViewName);
    	}
        if (htReportEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), no any report engines, return false.");
            return false; //no any report engines.
        }
        //check if the report view is requested to run before.
        if (!finished(rptName, rptViewName)) { 
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), report view don't be requested to run, return false.");
            return false; //has not be requested to run.
        }
        JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
        if (rptEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.relayout(), report engine don't exist, return false.");
            return false; //report engine doesn't exist
        }
        ReportViewNames rvNames = new ReportViewNames();
        rvNames.addRptViewNames(rptName, rptViewName);
        // deepDupWithName runs for this one view before layoutReportView.
        this.deepDupWithName(rvNames);
        boolean result = rptEngine.layoutReportView(rptViewName);
        if (JRLog.isTrace(5)) {
        	JRLog.trace(5, "End of JRptSetEngine.relayout(), return " + result);
        }
        return result;
    }

    /*****************************************************
     * restore a report engine to initial status
     **/
    public void restore(String rptName, String rptViewName) throws JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(5)) {
        	JRLog.trace(5, "JRptSetEngine.restore()..., rptName: " + rptName + " viewName: " + rptViewName);
        }
        JReportEngine rptViewEngine = getReportViewEngine(rptName, rptViewName);
        // A missing view engine is a silent no-op, not an error.
        if (rptViewEngine == null) {
        	Tools.logTrace(5, "End of JRptSetEngine.restore(), report engine doesn't exist.");
        	return; // which means that the report view engine is not initialized.
        }
        rptViewEngine.restore();
        if (JRLog.isTrace(5))
        	JRLog.trace(5, "End of JRptSetEngine.restore().");
    } //-end of restore

    private boolean expressionConverted = false;
    
    /**
     * run the given report views, applying style NLS.
     */
    public void runReport(String[] rptNames, Vector[] rptViews) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(
    				rptNames) + " vViewNames: " + Tools.toString(rptViews));
    	}
    	// This form always applies style NLS.
    	runReport(rptNames, rptViews, true);
    	Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    	
    }
    
    
    public void runReport(String[] rptNames, Vector[] rptViews, boolean applyStyleNls) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runReport()..., rptNames: " + Tools.toString(
    				rptNames) + " vViewNames: " + Tools.toString(rptViews) + " applyStyleNls: " + applyStyleNls);
    	}
        // When the request is refused, nothing runs and the run state is left unchanged.
        if (!requestRunReport(rptNames, rptViews)) {
        	return;
        }
        
        // The run state is set once for the whole batch, before any view is requested.
        this.setRunState(7);
        for (int i = 0; i < rptNames.length; i++) {
        	String rptName = rptNames[i];
        	// Every element of the Vector must be a String, or toArray throws ArrayStoreException.
        	String[] vViewName = (String[]) rptViews[i].toArray(new String[rptViews[i].size()]);
            for (int index = 0; index < vViewName.length; index++) {
                doRequestRunReport(rptName, vViewName[index], applyStyleNls); //run one report view
            }//-for
        } //-for
        Tools.logTrace(6, "End of JRptSetEngine.runReport().");
    } //-end of runReport
    
    // run a data set
    public void runDataSet(String dataSetName, boolean dataRefresh) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "JRptSetEngine.runDataSet()..., rptSetEngine: " + this 
    				+ " dataSetName: " + dataSetName + " refreshData: " + dataRefresh);
    	}
        DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
        if (dataSetCenter == null) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "data set center is null, dataSetName: " + dataSetName);
        	}
            return;
        }
        
        // not run hds dataset 
        if (dataSetCenter.getDataSet().getMappingListSrc() == 3) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "data set is hds, can't run data set, dataSetName: " + dataSetName);
        	}
        	return;
        }
        
        //just if the data set need to run
        if (!dataSetCenter.hasDbFieldOrPass1Formula()
        		&& !dataSetCenter.hasConstantGlobalFormula()) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "run data set: no db fields and formula. ");
        		JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
        	}
            return;
        }
        // Locking on the data set center keeps two runs of the same data set from both sending
        // queries and racing on its refresh flags.
        synchronized (dataSetCenter) {
            
            // A forced refresh re-initializes and re-runs both the raw query and the cube query,
            // whatever their current state.
            if (dataRefresh) {
                dataSetCenter.setNeedInitQuery(true);
                dataSetCenter.setNeedRefresh(true);
                dataSetCenter.setNeedInitCubeQuery(true);
                dataSetCenter.setNeedRefreshCube(true);
            }
            // With nothing to refresh, this returns without marking the data set as used.
            if (!dataSetCenter.needRefresh() && !dataSetCenter.needRefreshCube()) {
            	if (JRLog.isTrace(6)) {
            		JRLog.trace(6, "run data set: it is not need to refresh data. ");
            		JRLog.trace(6, "hasUsed():" + dataSetCenter.hasUsed());
            	}
            	return;
            }

            //1. prepare raw data query.
            try {
            	Tools.logTrace(6, "init raw data query.");
                initRawDataQuery(dataSetCenter);
            } catch (JRScheduleException ex) {
                // When catchError handles the error, the method returns before
                // setNeedRefresh(false), so the next call tries the data set again.
                if (!catchError(dataSetName, ex))
                throw ex;
                return;
            }
            
            JRawDataQuery rawDataQuery = null;
            JCubeQuery cubeQuery = null;
            // A query is taken only for the part that needs a refresh, so either query may be null
            // here.
            if (dataSetCenter.needRefresh()) {
                rawDataQuery = dataSetCenter.getRawDataQuery();
            }
            if (dataSetCenter.needRefreshCube()) {                
                cubeQuery = dataSetCenter.getCubeQuery();
            }
            
            //2. execute raw data query
            if (JRLog.isTrace(6)) {
            	JRLog.trace(6, "begin run raw data query..., rawDataQueryId: " + dataSetCenter.getRawDataId()
            			+ " query: " + rawDataQuery);
                
            }
            if (rawDataQuery != null || cubeQuery != null) {
                Tools.logTrace(6, "begin run data set..., " + dataSetName);
                long t = System.currentTimeMillis();
                Tools.logTrace(6, "rptSetName: " + rptSetCenter.getRptSetName());
                try {
					JDataService service = getDataService();
					if (rawDataQuery != null) {
						IShareInfoProvider provider = rptSetCenter.getShareInfoProvider();
						if (provider == null) {
							service.sendQuery(rawDataQuery);
						} else {
							ShareInfo sharedInfo = generateShareInfo(dataSetName, provider);
							if (sharedInfo != null) {
								rawDataQuery.setShareInfo(sharedInfo);
							}
							service.sendQuery(rawDataQuery);
						}
						// The id is read after sendQuery and stored on the center.
						int queryId0 = rawDataQuery.getRawDataId();
						dataSetCenter.setRawDataId(queryId0);
						Tools.logTrace(6, "execute raw data query, id: " + queryId0);
					}
					if (cubeQuery != null) {
						service.sendQuery(cubeQuery);
						int queryId1 = cubeQuery.getCubeQueryId();
						dataSetCenter.setCubeQueryId(queryId1);
						Tools.logTrace(6, "execute cubeId query, id: " + queryId1);
					}
				} catch (final DSException ex) {
					// DSException and JRStopEngineException are wrapped in the same
					// JRScheduleException. It is rethrown only when catchError does not handle it.
					JRScheduleException cause = new JRScheduleException(220002, new String[]{dataSetName}, ex);
	                if (!catchError(dataSetName, cause)) {
	                    throw cause;
	                }
	                return;
				} catch (final JRStopEngineException ex) {
					JRScheduleException cause = new JRScheduleException(220002, new String[]{dataSetName}, ex);
	                if (!catchError(dataSetName, cause)) {
	                    throw cause;
	                }
	                return;
				}
				
				DataSetListener dsListener = dataSetCenter.getRawDataListener();
				// The listener is disabled once the queries are sent. Its error is only traced at
				// level 4, not thrown, so the data set is still marked as used.
				dsListener.disable();
				if (dsListener.getError() != null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, new JRScheduleException(220002,
								new String[] { dataSetName }, dsListener.getError()));
					}
				}
            
	            long t2 = System.currentTimeMillis();
	            
	            if (JRLog.isTrace(6)) {
	            	JRLog.trace(6, "prepare raw data query of data set " + dataSetName);
	            }
	            if (JRLog.isTrace(4)) {
	            	JRLog.trace(4, "SCHEDULE_PRDQ, [ELAPSED]: " + (t2 - t));
	            }
			} else {
				Tools.logTrace(6, "raw data query and cube query are all null.");
			}
            
            // Only the raw refresh flag is cleared here. The cube refresh flag stays as it was.
            dataSetCenter.setNeedRefresh(false);
            dataSetCenter.setHasUsed(true);
            
            Tools.logTrace(6, "End of JRptSetEngine.runDataSet().");
        }
    } //-end of runDataSet
}
