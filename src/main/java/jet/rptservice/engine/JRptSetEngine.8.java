package jet.rptservice.engine;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.dataservice.api.JDataService;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.report.JetRptSystemVariable;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.util.Tools;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.ThreadErrorListener;

public class JRptSetEngine implements EngineListener
{

    protected Hashtable htReportEngine = new Hashtable();// key: report
                                                          // name(string);
                                                          // value: report
                                                          // engine.
    protected ReportSetCenter rptSetCenter;// information of dataset/report
                                           // view, etc, used in this report
                                           // set engine.

    private String ThreadException;
    private RSDInfo addAll; // report set information, not cleared by sub
                            // report set engines.

    protected RSDInfoForSingleRptSet rsdInforForRptSet;

    private int afterInitParameter = Converter.UNKNOWN;

    private Map asList;
    private Hashtable beforeRun;
    private Hashtable buildCubeQuery;
    
    protected JDataService dataService;
    private ParameterManager cancelRawDataQuery;
   
    protected JReportEngine parentReportEngine;

    private LinkInfo clearDataSetCenters;
    private java.util.List clearEngine;
    private MasterDetailInfo clearMem;
   
    private JetRptSystemVariable clearRawDataId = new JetRptSystemVariable();
    private Vector clearRunningReports;
   
    private int clearSubEngines = 0;
    private ArrayList clearSubRptInfoMap;
   
    private boolean clone;
   
    private Object closeAllGroups = new Object();
    private EngineExecuter closeAllRawDatas;
    private JdbcDriversConfig closeAllSubReportDatas;

    private boolean closeQuery;
    private ScheduleListener closeRawData;
    private boolean closeRawDatas;
    
    private int closeRelatedDataInstance = 5;
    private HashMap createViewEngine = new HashMap();

    
    private boolean cvIExpresstion;
    /**
     * Report name to Vector of view names, filled by closeQuery and read by isRunning and
     * closeRelatedDataInstance. It is created lazily, so it stays null until the first closeQuery.
     */
    private Hashtable disable;
    /**
     * Report name to Vector of view names, filled by closeRawData. It is created lazily, like the
     * map above.
     */
    private Hashtable displayStructure;
    
    
   
    
    public ParamDesc[] getAllParameters(ParamDesc[] all)
	    {
	    	// A null input gives null, not an empty array.
	    	if(all == null){
	    		return null;
	    	}
	    	String[] names = new String[all.length];

			for (int n = 0; n < names.length; n++) {
				// Names are upper-cased before lookup, e.g. "pDate" is looked up as "PDATE".
				names[n] = all[n].getName().toUpperCase();
			}
	    	// The result holds whatever the manager returns for these names, so its length can
	    	// differ from the input array.
	    	Vector params = this.getParameterManager().getParameters(names);

			ParamDesc[] reports = (ParamDesc[]) params.toArray(new ParamDesc[params.size()]);
			return reports;
	    }
   
    


    /**
     * Only the table entry is dropped. Unlike clearMem(String), no view engine or info center is
     * cleared.
     */
    public void clearEngine(String rptName)
    {
        if (htReportEngine != null && htReportEngine.containsKey(rptName))
        {
            htReportEngine.remove(rptName);
        }
    }

   

    public boolean beforeRun(String[] rptNames, Vector[] viewNames,
            EngineExecuter outputExecuter) throws Exception
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.beforeRun()..., rptNames: "
                            + Tools.toString(rptNames) + " viewNames: "
                            + Tools.toString(viewNames));
        }
        boolean reuslt = true;
        for (int i = 0; i < rptNames.length; i++)
        {
            // viewNames[i] holds the view names of rptNames[i], so both arrays must have the same
            // length.
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptNames[i], viewName);
                // A missing view engine is only traced and does not make the result false.
                if (viewEngine == null)
                {
                    Tools.logTrace(6,
                            "no report view engine for report: " + rptNames[i]
                                    + " and view: " + viewName);
                }
                else
                {
                    // A failing view does not stop the loop. Every view still gets beforeRun, and
                    // the result is false if any one failed.
                    if (!viewEngine.beforeRun(outputExecuter))
                    {
                        Tools.logTrace(6,
                                "failed to beforRun for report: "
                                        + rptNames[i] + " and view: " + viewName);
                        reuslt = false;
                    }
                }
            }
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.beforeRun(), "
                    + "return: " + reuslt);
        }
        return reuslt;
    }

    public boolean afterInitParameter(String[] rptNames, Vector[] viewNames,
            EngineExecuter outputExecuter) throws Exception
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.afterInitParameter()..., rptNames: "
                            + Tools.toString(rptNames) + " viewNames: "
                            + Tools.toString(viewNames));
        }
        // After clearMem the engine table is null, so this returns false instead of throwing.
        if (rptNames == null || htReportEngine == null)
        {
            return false;
        }

        boolean reuslt = true;
        for (int i = 0; i < rptNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptNames[i], viewName);
                if (viewEngine == null)
                {
                    Tools.logTrace(6,
                            "no report view engine for report: " + rptNames[i]
                                    + " and view: " + viewName);
                }
                else
                {
                    // As in beforeRun, every view is still processed after a failure, and a
                    // missing engine does not count as a failure.
                    if (!viewEngine.afterInitParameter(outputExecuter))
                    {
                        if (JRLog.isTrace(6))
                        {
                            JRLog.trace(6,
                                    "failed to afterInitParameter for report: "
                                       + rptNames[i] + " and view: "
                                                     + viewName);
                        }
                        reuslt = false;
                    }
                }
            }
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.afterInitParameter(), "
                    + "return: " + reuslt);
        }
        return reuslt;
    }

    public void clearMem(String rptName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.clearMem()..., rptSetEngine: "
                    + this + " rptName: " + rptName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            Tools.logTrace(6, "no any report engine in report set engine.");
            Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
            return;
        }

        JRSReportEngine rptEngine = this.getReportEngine(rptName);
        Vector rptViewNames = rptEngine.getRptViewNames();
        if (rptViewNames != null && !rptViewNames.isEmpty())
        {
            for (int i = 0; i < rptViewNames.size(); i++)
            {
                // All views are cleared through clearSubEngines before the report engine leaves
                // the table. After removal, getReportEngine can no longer reach it.
                this.clearSubEngines(rptName, (String) rptViewNames.elementAt(i));
            }
        }
        htReportEngine.remove(rptName);
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    private void clearRawDataId(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.resetParameter()..., rptSetEngine: " + this
                                   + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.resetParameter().");
            }
            return;
        }

        this.getReportEngine(rptName);
       
        
        if (rptSetCenter != null)
        {
            rptSetCenter.resetParameter(rptName, viewName);
        }
       
        Tools.logTrace(6,
                "End of JRptSetEngine.resetParameter().");
    }

    private void reset(String rptName, String viewName)
    {
        // beginTime is set only when tracing is on, and the elapsed time is logged only under the
        // same check.
        long beginTime = 0;
        if (JRLog.isTrace(6))
        {
            beginTime = System.currentTimeMillis();

            JRLog.trace(6,
                    "JRptSetEngine.reset()..., rptSetEngine: " + this
                            + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.reset().");
            }
            return;
        }

        this.getReportEngine(rptName);
       
        if (rptSetCenter != null)
        {
            rptSetCenter.reset(rptName, viewName);
        }
       

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "reset report set engine, cost time: "
                    + (System.currentTimeMillis() - beginTime) + " [ms]");
            JRLog.trace(6, "End of JRptSetEngine.reset().");
        }
    }

    private void clearSubEngines(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.clearMem()..., rptSetEngine: "
                            + this + " rptName: " + rptName + " viewName: " + viewName);
        }
        if (htReportEngine == null || !htReportEngine.containsKey(rptName))
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "no any report engine in report set engine.");
                JRLog.trace(6,
                        "End of JRptSetEngine.clearMem().");
            }
            return;
        }

        JRSReportEngine reportEngine = this.getReportEngine(rptName);
       
        if (rptSetCenter != null)
        {
            // The info center is cleared first, then the report engine's view. Last, the view is
            // dropped from both report/view maps so that isRunning no longer waits on it.
            rptSetCenter.clearMem(rptName, viewName);
        }
       
        reportEngine.clearMem(viewName);

        this.clearRunningReports(rptName, viewName);
        this.clone(rptName, viewName);
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    /**
     * After this call the engine table and report set center are null. Methods that guard against
     * a null table return early instead of failing.
     */
    public synchronized void clearMem()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.clearMem()..., rptSetEngine: " + this);
        }

        if (htReportEngine != null)
        {
            Enumeration enumer = htReportEngine.keys();
            while (enumer.hasMoreElements())
            {
                // Every report engine clears its own memory before the table is emptied and set to
                // null.
                JRSReportEngine ngine = (JRSReportEngine) htReportEngine.get(enumer.nextElement());
                ngine.clearMem();
            }
            if (htReportEngine != null)
            {
                htReportEngine.clear();
                htReportEngine = null;
            }
        }

        if (rptSetCenter != null)
        {
            rptSetCenter.clearMem();
            rptSetCenter = null;
        }

        if (asList != null)
        {
            asList = null;
        }
       
        

        if (beforeRun != null)
        {
            beforeRun.clear();
            beforeRun = null;
        }
       
        if (buildCubeQuery != null)

        {
        	Enumeration enumer = buildCubeQuery.keys();
            while (enumer.hasMoreElements())
            {
            	// Each value is a Hashtable, and each is emptied before the outer table is
            	// dropped.
            	Hashtable ht = (Hashtable) buildCubeQuery.get(enumer.nextElement());
                ht.clear();
            }

            if (buildCubeQuery != null)
            {
                buildCubeQuery.clear();
                buildCubeQuery = null;
            }
        }
      
        // As with addAll, a JSubRptSetEngine does not clear the parameter manager.
        if (!(this instanceof JSubRptSetEngine))
        {
            if (cancelRawDataQuery != null)
            {
                cancelRawDataQuery.clearMem();
            }
        }

        parentReportEngine = null;
        clearDataSetCenters = null;
        clearMem = null;


        if (rsdInforForRptSet != null)
        {
            rsdInforForRptSet.clearMem();
            rsdInforForRptSet = null;

            // addAll is cleared only when rsdInforForRptSet was set, and never by a
            // JSubRptSetEngine.
            if (!(this instanceof JSubRptSetEngine))
            {
                if (addAll != null)
                {
                    addAll.clearMem();
                    addAll = null;
                }
            }
        }
        dataService = null;
        // This map is emptied but kept, so it is not null after clearMem.
        if (createViewEngine != null)
		{
        	createViewEngine.clear();
        }
        Tools.logTrace(6, "End of JRptSetEngine.clearMem().");
    }

    @Override
    public void ThreadException(Thread t, Throwable e)
    {
        // Listeners are called in list order. Each listener here must be a ThreadErrorListener, or
        // the cast throws ClassCastException.
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                ThreadErrorListener l = (ThreadErrorListener) (this.getListeners()).elementAt(i);
                l.ThreadException(t, e);

            }
        }

    }

    @Override
    public void started()
    {
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                // Each listener must be an EngineListener, or the cast throws ClassCastException.
                EngineListener l = (EngineListener) (this.getListeners()).elementAt(i);
                l.started();
            }
        }
    }

    @Override
    public void finished()
    {
        if (getListeners() != null && !getListeners().isEmpty())
        {
            for (int i = 0; i < this.getListeners().size(); i++)
            {
                EngineListener l = (EngineListener) (this.getListeners()).elementAt(i);
                l.finished();
            }
        }
    }

    /**
     * Traces the report engines and info centers of this report set engine.
     */
    public void displayStructure()
    {
        // Nothing is built or logged unless trace level 6 is on.
        if (!JRLog.isTrace(6))
        {
            return;
        }

        JRLog.trace(6, "report set name: " + rptSetCenter.getRptSetName());
        JRLog.trace(6, "==>rptSetEngine: " + this + " rptSetCenter: " + rptSetCenter);
        Enumeration enumer = htReportEngine.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine.get(rptName);
            JRLog.trace(6,
                    "  ==>rptName: " + rptName + " rptEngine: " + rptEngine
                            + " reportCenter: " + rptSetCenter.getReportCenter(rptName));
        }
        JRLog.trace(6, "");
        JRLog.trace(6, "==>rptSetCenter: " + rptSetCenter + " rptCenters: ");
        // This second pass reads each report's center from its own engine, while the first pass
        // gets it through rptSetCenter, so both links appear in the trace.
        Enumeration rptNames = htReportEngine.keys();
        while (rptNames.hasMoreElements())
        {
            String rptName = (String) rptNames.nextElement();
            ReportCenter rptCenter = ((JRSReportEngine) htReportEngine.get(rptName)).getReportCenter();
            JRLog.trace(6,
                    "  ==>rptName: " + rptName + " reportCenter: " + rptCenter
                            + " rptSetCenter: " + rptCenter.getRptSetCenter()
                            + " rptViewCenters: " + rptCenter.getReportViewCenters());
            ReportViewCenter[] viewCenters = rptCenter.getReportViewCenters();
            for (int i = 0; i < viewCenters.length; i++)
            {
                JRLog.trace(6,
                        "    viewName: " + viewCenters[i].getViewName()
                                + " viewCenter: " + viewCenters[i]
                                + " rptCenter: " + viewCenters[i].getRptCenter());
            }
        }
    }

    public void preinitMainEngine() throws EngingPreinitException
    {
        Tools.logTrace(6, "JRptSetEngine.preinitMainEngine()...");
        this.preinitMainEngine(false);
    }

    public void preinitEngine() throws EngingPreinitException, JRScheduleException
    {
        this.preinitEngine(false);
    }

    public void preinitEngine(String[] rptNames, Vector[] viewNames)
            throws EngingPreinitException, JRScheduleException
    {
        this.preinitEngine(rptNames, viewNames, false);
    }

    public void initRunEngine()
    {
        this.initRunEngine(false);
    }

    public void initRunEngine(String[] rptNames, Vector[] viewNames)
    {
        this.initRunEngine(rptNames, viewNames, false);
    }

    /**
     * Returns an empty array, never null, when there are no report engines.
     */
    public Thread[] getAllThreads()
    {
        Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
        Vector threadList = new Vector();
        if (htReportEngine != null && !htReportEngine.isEmpty())
        {
            Tools.logTrace(6, "get threads from JReportEngine...");
            Enumeration enumer = htReportEngine.keys();
            while (enumer.hasMoreElements())
            {
                Object key = enumer.nextElement();
                Thread[] rptThreads = ((JRSReportEngine) htReportEngine.get(key)).getAllThreads();
                if (rptThreads != null && rptThreads.length != 0)
                {
                    for (int i = 0; i < rptThreads.length; i++)
                    {
                        Tools.logTrace(6, "thread: " + rptThreads[i]);
                        threadList.addElement(rptThreads[i]);
                    }
                }
            }
            Tools.logTrace(6, "End of get threads from JReportEngine.");
        }
        Thread[] threads = (Thread[]) threadList.toArray(new Thread[threadList.size()]);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of JRptSetEngine.getAllThreads()..., return: "
                    + Tools.toString(threads));
        }
        return threads;
    }

    // removes the view from the report's view list, and the report once it has no views left
    private void clearSubRptInfoMap(Hashtable rptNameViewNameMap, String rptName, String viewName)
    {
        if (rptNameViewNameMap == null || !rptNameViewNameMap.containsKey(rptName))
        {
            return;
        }

        Vector views = (Vector) rptNameViewNameMap.get(rptName);
        // Vector.remove(Object) drops only the first equal entry, so a view name listed twice
        // needs two clears before it is gone.
        views.remove(viewName);
        // A report with no views left is removed. Once every view of every report is cleared, the
        // map is empty and isRunning returns false without looking at any engine.
        if (views.isEmpty())
        {
            rptNameViewNameMap.remove(rptName);
        }
    }

    void clearRunningReports(String rptName, String viewName)
    {
        this.clearSubRptInfoMap(disable, rptName, viewName);
    }

    private void clone(String rptName, String viewName)
    {
        this.clearSubRptInfoMap(displayStructure, rptName, viewName);
    }

    private void closeAllGroups()
    {
        if (disable == null || disable.isEmpty())
        {
            return;
        }

        // The view Vectors are the copies made in closeRawDatas, so clearing them leaves the
        // callers' lists unchanged.
        Enumeration enumer = disable.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) disable.get(rptName);
            views.clear();
        }
        disable.clear();
    }

    private void closeAllRawDatas()
    {
    	closeAllSubReportDatas(displayStructure);
    }

    private void closeAllSubReportDatas(Hashtable rptNameViewNameMap)
    {
        if (rptNameViewNameMap == null || rptNameViewNameMap.isEmpty())
        {
            return;
        }

        Enumeration enumer = rptNameViewNameMap.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) rptNameViewNameMap.get(rptName);
            views.clear();
        }
        rptNameViewNameMap.clear();
    }

    /**
     * Registers the given views in the map that isRunning checks.
     */
    private void closeQuery(String[] rptNames, Vector[] viewNames)
    {
        if (disable == null)
        {
        	disable = new Hashtable();
        }

        this.closeRawDatas(disable, rptNames, viewNames);
    }

    /**
     * Registers the given views in the second report/view map, which clone(String, String) and
     * closeAllRawDatas clear.
     */
    private void closeRawData(String[] rptNames, Vector[] viewNames)
    {
        if (displayStructure == null)
        {
        	displayStructure = new Hashtable();
        }

        this.closeRawDatas(displayStructure, rptNames, viewNames);
    }

    private void closeRawDatas(Hashtable rptNameViewNameMap,
            String[] rptNames, Vector[] viewNames)
    {
        for (int i = 0; i < rptNames.length; i++)
        {
        	// Each entry gets its own shallow copy of the caller's Vector. Later removals and
        	// clears on these maps then never change the caller's lists. rptNames and viewNames
        	// must be parallel arrays, and a report name that is already present has its views
        	// replaced rather than merged.
        	rptNameViewNameMap.put(rptNames[i], viewNames[i].clone());
        }
    }

    /**
     * Returns true while a registered report view engine has no communicator
     * yet or has not finished.
     */
    public boolean isRunning()
    {
        Tools.logTrace(6, "JRptSetEngine.isRunning()...");
        if (disable == null || disable.isEmpty())
        {
            Tools.logTrace(6,
                    "End of JRptSetEngine.isRunning(), no any report engines, return false.");
            return false;
        }
        // While this flag is false, the method reports nothing running even if views are
        // registered.
        if (!cvIExpresstion)
        {
            Tools.logTrace(6,
                    "End of JRptSetEngine.isRunning(), no any report engines is running, return false.");
            return false;
        }

        Enumeration enumer = disable.keys();
        while (enumer.hasMoreElements())
        {
            String rptName = (String) enumer.nextElement();
            Vector views = (Vector) disable.get(rptName);
            for (int i = 0; i < views.size(); i++)
            {
                String viewName = (String) views.elementAt(i);
                JReportEngine ngine = this.getReportViewEngine(rptName, viewName);

                JCommunicator communicator = ngine.getCommunicator();
                if (communicator == null)
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,
                                "End of JRptSetEngine.isRunning(), communicator of ["
                                                + rptName + "," + viewName + "] is still not generated, return true.");
                    }
                    // A view engine that has no communicator yet counts as running. The loop stops
                    // at the first unfinished or not-yet-started view, so the remaining views are
                    // not inspected.
                    return true;
                }

                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "rptName: " + rptName
                            + " viewName: " + viewName + " communicator: " + communicator);
                }
                if (!communicator.isEngineFinished())
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, "End of JRptSetEngine.isRunning(), report ["
                                + rptName + "," + viewName + "] is running, return true.");
                    }
                    return true;
                }

                Tools.logTrace(6, "engine is finished.");
            }
        }

        Tools.logTrace(6, "End of JRptSetEngine.isRunning(), return false.");
        return false;
    }

    /**
     * False when the map was never created, the report is unknown, or the view is not listed for
     * it.
     */
    private boolean closeRelatedDataInstance(String rptName, String viewName)
    {
        if (disable == null)
        {
            return false;
        }
        Vector closeDataRpt = (Vector) disable.get(rptName);
        if (closeDataRpt == null)
        {
            return false;
        }

        return closeDataRpt.contains(viewName);
    }

    public boolean isStopping()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "JRptSetEngine.isStopping()...");
            JRLog.trace(6,
                    "End of JRptSetEngine.isStopping(), return: " + clone);
        }
        // Returns the clone flag as it stands.
        return clone;
    }


    public void setParamValues(Map mParams) throws JRScheduleException
    {
        String[] mChangedParams = cancelRawDataQuery.setParamValues(mParams);
        // If no parameter value actually changed, no data set is touched.
        if (mChangedParams == null || mChangedParams.length == 0)
        {
            return;
        }
        Vector changedParams = new Vector(mChangedParams.length);
        for (int i = 0; i < mChangedParams.length; i++)
            changedParams.addElement(mChangedParams[i]);

        String[] dsNames = rptSetCenter.getDataSetNames();
        boolean needsCloseData = false;
        for (int i = 0; i < dsNames.length; i++)
        {
            String[] paramNames = rptSetCenter.getUsedParamNamesInDataSet(dsNames[i]);
            if (paramNames == null || paramNames.length == 0)
                continue;
            // The flag is reset for each data set, so only a data set that itself uses a changed
            // parameter has its raw data closed.
            needsCloseData = false;
            for (int j = 0; j < paramNames.length; j++)
            {
                // Vector.contains compares with equals, so names must match exactly, including
                // case.
                if (changedParams.contains(paramNames[j]))
                {
                    needsCloseData = true;
                    break;
                }
            }
            if (needsCloseData)
            {
                // Data sets that use no changed parameter keep their raw data.
                rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(this.getDataService());
            }
        }
    }

    /**
     * Waits on each view in turn, so the call returns only after the slowest listed view has
     * finished. Each value must be a Vector of view name strings.
     */
    public void waitRunFinished(Map mReports)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,
                    "JRptSetEngine.waitRunFinished()..., mReports: "
                              + mReports);
        }
        // A null or empty map returns at once without waiting.
        if (mReports == null || mReports.isEmpty())
        {
            Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
            return;
        }

        Set keys = mReports.keySet();
        Iterator itor = keys.iterator();
        while (itor.hasNext())
        {
            String rptName = (String) itor.next();
            Vector views = (Vector) mReports.get(rptName);
            for (int i = 0; i < views.size(); i++)
            {
                String viewName = (String) views.elementAt(i);
                JReportEngine viewEngine = this.getReportViewEngine(
                        rptName, viewName);

                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6,
                            "wait finished on view engine, viewName: "
                                    + viewName + " engine: " + viewEngine);
                }
                viewEngine.waitFinished();
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
    }
}
