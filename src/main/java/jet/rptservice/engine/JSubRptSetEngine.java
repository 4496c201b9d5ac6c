/*
 * Runs a report set loaded for sub reports inside a main report run. The constructor takes catalog
 * attributes, catalog key and data service from the parent engine's report set engine, wraps its
 * environment in a SubEngineEnv and subscribes to that environment's changes. Most run-wide
 * queries are forwarded to the main view engine's report set engine, so one run shares one state:
 * batch, RSD and bursting state, listeners, parameters, alias numbers, view registration and
 * stream factories. initSubViewEngine caches one JSubRSReportEngine per report name and one view
 * engine per view. clear, getAllSubReportEngine and asyncronizedSetPriority walk those cached
 * engines.
 */
package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.datasource.InputStreamFactory;
import jet.exception.EngingPreinitException;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IParameterProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.SubEngineEnv;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.NLSApplyParam;

public class JSubRptSetEngine extends JRptSetEngine
{
    /**
     * Target of every getMainRptSetEngine forward, so it must be non-null for those methods to
     * work.
     */
    private JReportEngine mainViewEngine = null;
    /**
     * Chooses the key word form built in JSubRSReportEngine.createEngineKeyWord.
     */
    private boolean shared = true;


    public JSubRptSetEngine(JReportEngine mainViewEngine, JReportEngine parentEngine,
                            String rptSetFullName, PrincipalAttributes rptSetAttribute,
                            boolean shared, ExternalEnv externalEnv)
    {
        super(rptSetAttribute, parentEngine.getRptSetEngine().getCataLogAttributes(),
                              parentEngine.getRptSetEngine().getCatalogKey(),
                              parentEngine.getRptSetEngine().getDataService(),
                              new SubEngineEnv(parentEngine.getRptSetEngine().getEngineEnv(), rptSetFullName), externalEnv);
        this.mainViewEngine = mainViewEngine;
        this.parentReportEngine = parentEngine;
        this.shared = shared;
        // The set center name and the report set's full file name both become rptSetFullName,
        // which shared key words then include.
        rptSetCenter.setRptSetName(rptSetFullName);
        ((JetRptReportSet)rptSetAttribute.getPrincipal()).setFullFileName(rptSetFullName);
        // Observes the parent's environment so changes there reach this engine.
        parentEngine.getRptSetEngine().getEngineEnvObservable().addObserver(getEngineEnvObserver());
    }

    public JRptSetEngine getMainRptSetEngine()
    {
        return mainViewEngine.getRptSetEngine();
    }

    public JReportEngine getMainViewEngine()
    {
        return mainViewEngine;
    }

    public boolean isShared(){
        return shared;
    }

    protected boolean isBatchRun()
    {
        return getMainRptSetEngine().isBatchRun();
    }

    public boolean isRsd()
    {
        return getMainRptSetEngine().isRsd();
    }

    public boolean isBurstingRsd()
    {
        return getMainRptSetEngine().isBurstingRsd();
    }


    public boolean isDHTML()
    {
        return getMainRptSetEngine().isDHTML();
    }

    public boolean isPipe()
    {
        return getMainRptSetEngine().isPipe();
    }

    public RSDInfo getRSDInfo()
    {
        return getMainRptSetEngine().getRSDInfo();
    }
    public RSDBurstingProvidor getBurstingRSDProvidor()
    {
        return getMainRptSetEngine().getBurstingRSDProvidor();
    }

    public int getRSDIndex(){
        return getMainRptSetEngine().getRSDIndex();
    }
    public Date getModifyDate()
    {
        return getMainRptSetEngine().getModifyDate();
    }

    /**
     * Last buffer built from the parameter provider; it stays null when no provider exists.
     */
    private Hashtable<String,String> paramsBuffer = null;
    public Hashtable getParamsBuffer()
    {
        // With a provider, the buffer is rebuilt on every call as a copy of the provider's map, or
        // as an empty table when that map is null or empty. Without one, the last built buffer is
        // returned, or the main engine's buffer if none exists. Hashtable rejects null keys and
        // values, so the provider map must hold none.
        ExternalEnv externalEnv = rptSetCenter.getExternalEnv();
        IParameterProvider paramProvider = externalEnv == null ? null : externalEnv.getParameterProvider();
        if(paramProvider != null)
        {
            // Same monitor as the synchronized clearMem, so a rebuild and a clear cannot
            // interleave.
            synchronized(this)
            {
                Map<String,String> paramsMap = paramProvider.getParamBuf();
                if(paramsMap == null || paramsMap.isEmpty())
                {
                    paramsBuffer = new Hashtable<String,String>();
                }
                else
                {
                    paramsBuffer = new Hashtable<String,String>(paramsMap);
                }
            }
        }

        if(paramsBuffer == null)
            return getMainRptSetEngine().getParamsBuffer();
        else
            return paramsBuffer;
    }


    public CPUToken getCPUToken()
    {
        return getMainRptSetEngine().getCPUToken();
    }

    protected Vector getListeners()
    {
        return getMainRptSetEngine().getListeners();
    }

    public JdbcDriversConfig getJdbcDriversCfg()
    {
        return getMainRptSetEngine().getJdbcDriversCfg();
    }

    protected void setListeners(Vector listeners)
    {
        getMainRptSetEngine().setListeners(listeners);
    }


    /**
     * Errors keyed by report name; a second error for the same report replaces the first.
     */
    private Hashtable<String,JRScheduleException> throwedErrors = null;

    public void setThrowedError(String reportName, JRScheduleException error)
    {
        if(throwedErrors == null)
            throwedErrors = new Hashtable<String,JRScheduleException>();
        throwedErrors.put(reportName, error);
    }

    public JRScheduleException getThrowedError(String reportName)
    {
        return throwedErrors == null ? null : throwedErrors.get(reportName);
    }

    public boolean throwedError()
    {
        // True only after at least one setThrowedError call.
        return throwedErrors == null ? false : !throwedErrors.isEmpty();
    }

    public JetRptSystemVariable getSysVariable()
    {
        return getMainRptSetEngine().getSysVariable();
    }


    /**
     * Takes the report name from the sub report, unlike createViewEngine, which uses the report
     * center's name; the blank-name fallbacks match. A cached view engine is returned as is,
     * keeping the sub report set and the preinit done when it was first created.
     */
    public JSubReportEngine initSubViewEngine(JetRptSubReport subReport, ReportViewCenter viewCenter) throws EngingPreinitException
    {
        if (htReportEngine == null)
            htReportEngine = new Hashtable();
        String rptName = subReport.report.get();
        String viewName = subReport.view.get();
        final JetRptReportSet rptSet = getReportSet();
        if (rptName == null || rptName.trim().length() == 0)
            rptName = rptSet.getCurReportId();
        if (viewName == null || viewName.trim().length() == 0)
            viewName = rptSet.getReport(rptName).getCurViewName();
        JSubRSReportEngine engine = (JSubRSReportEngine) htReportEngine.get(rptName);
        if (engine == null)
        {
            engine = new JSubRSReportEngine( rptSet.getReport(rptName), this);

            htReportEngine.put(rptName, engine);

            // A report center is registered under the same report name as the engine.
            ReportCenter reportCenter = new ReportCenter(engine, rptName);
            rptSetCenter.setReportCenter(rptName, reportCenter);
        }
        JSubReportEngine viewEngine = (JSubReportEngine) engine.getViewEngine(viewName);
        if (viewEngine == null)
        {
            // Passes the main view engine as parent, so aliases and run settings come from the
            // main report set.
            viewEngine = engine.createViewEngine(subReport, mainViewEngine, viewCenter);
            viewEngine.setRptSubReport(subReport);
            viewEngine.preinitEngine();
        }
        return viewEngine;
    }

    public JSubRSReportEngine[] getAllSubReportEngine()
    {
        // Returns null rather than an empty array before any engine exists; the order follows
        // hashtable enumeration, not creation order.
        if (htReportEngine == null)
            return null;
        JSubRSReportEngine[] subEngines = new JSubRSReportEngine[htReportEngine.size()];
        int id = 0;
        for (Enumeration e = htReportEngine.keys(); e.hasMoreElements();)
            subEngines[id++] = (JSubRSReportEngine)htReportEngine.get(e.nextElement());
        return subEngines;
    }

    protected int getRawDataId()
    {
        // Sub sets reuse the main set's serial number as their raw data id.
        return getMainRptSetEngine().getReportSetCenter().getSerialNo();
    }

    /**
     * Deliberately does nothing for sub report sets.
     */
    public void initAllRawDataQuery()
    {
    }


    /**
     * Locks only this sub engine; the counter itself belongs to the main engine.
     */
    synchronized public int genAliasNo()
    {
        return getMainRptSetEngine().genAliasNo();
    }

    public JDataService getDataService()
    {
        return dataService;
    }


    protected ParameterManager getParameterManager()
    {
        return getMainRptSetEngine().getParameterManager();
    }

    public PrincipalAttributes createSubReportSet(String tempRptSetFile)
            throws ResourceNotFoundException, ResourceLoadException, ReadFailureException
    {
        return getMainRptSetEngine().createSubReportSet(tempRptSetFile, getUniverse());
    }

    public void  clear()
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "JRptSetEngine.clear()..., this: " + this);

       // htReportEngine must exist, meaning initSubViewEngine has run at least once; every view of
       // every cached report engine is cleared.
       Set keySet = htReportEngine.keySet();
       for(Iterator iter = keySet.iterator(); iter.hasNext();)
       {
            String key = (String)iter.next();
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(key);
            String [] viewNames = rptEngine.getViewNames();
            for(int i = 0; i < viewNames.length; i++)
                rptEngine.clear(viewNames[i]);
       }
       Tools.logTrace(6, "End of JRptSetEngine.clear().");
    }


    synchronized public void clearMem()
    {
        // Nulling the buffer makes the next getParamsBuffer rebuild it from the provider or defer
        // to the main engine.
        if(paramsBuffer != null)
        {
            paramsBuffer.clear();
            paramsBuffer = null;
        }
        super.clearMem();
    }

    public void registReportView(JetRptReport rptView)
    {
        getMainRptSetEngine().registReportView(rptView);
    }

    public boolean hasRegisted(JetRptReport rptView)
    {
        return getMainRptSetEngine().hasRegisted(rptView);


    }

    public boolean isDhtmlPipeline()
    {
        return getMainRptSetEngine().isDhtmlPipeline();
    }

    public boolean isDhtmlInteract()
    {
        return getMainRptSetEngine().isDhtmlInteract();
    }
    public boolean isOnDemandReport()
    {
        return getMainRptSetEngine().isOnDemandReport();
    }

    protected JRptSetEngine getRootRptSetEngine()
    {
        return getMainRptSetEngine().getRootRptSetEngine();
    }
    protected boolean isBursting()
    {
        // A sub set never reports bursting by itself; bursting state is read through isBurstingRsd
        // and isBurstingFunction.
        return false;
    }

    protected void asyncronizedSetPriority(int priority)
    {
        // Applies the priority to each view engine, then recurses into the report set engines of
        // its linked reports, skipping null ones; a null vector means nothing runs.
        Vector viewEngines = getAllReportViewEngines();
        for(int j = 0; viewEngines != null && j < viewEngines.size(); j++){
        	JReportEngine viewEngine = (JReportEngine)viewEngines.elementAt(j);
        	viewEngine.setThreadPriority(priority);
        	ReportViewCenter reportViewCenter = viewEngine.getReportViewCenter();
        	JREngine[] linkEngines = reportViewCenter.getAllLinkReportEngine();
        	for(int i = 0; i < linkEngines.length; i++){
        		final JRptSetEngine rptSetEngine = linkEngines[i].getRptSetEngine();
        		if(rptSetEngine != null)
        			rptSetEngine.asyncronizedSetPriority(priority);
        	}
        }
    }


	public int getSortMemorySize() {

		return getMainRptSetEngine().getSortMemorySize();
	}


	 public String getKey()
	 {
		return getMainRptSetEngine().getKey();
	 }

	 public String getUID(){
		 return getMainRptSetEngine().getUID();
	 }

	 public String getCallerId(){
		 return getMainRptSetEngine().getCallerId();

	 }

	 protected InputStreamFactory getStreamFactory(String rptSetCatalog){

		return getMainRptSetEngine().getStreamFactory(rptSetCatalog);
	 }
	 public InputStreamFactory getStreamFactory(String rptSetCatalog, String key){

			return getMainRptSetEngine().getStreamFactory(rptSetCatalog, key);
	 }

    public boolean isBurstingFunction(){
		return getMainRptSetEngine().isBurstingFunction();
	}

	public String getCurrentBurstingSchemaName() {
			return getMainRptSetEngine().getCurrentBurstingSchemaName();
	}

	public ReportSetEnv getReportSetEnv(){
		// Only bursting RSD runs return an environment, looked up by this set's RSD key; otherwise
		// null.
		if(isBurstingRsd())
			return getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(getRSDKey());
		else
			return null;
	}
	public String getImgResourceId()
	{
		return getMainRptSetEngine().getImgResourceId();
	}

    /**
     * Intentionally empty; a sub set does not change NLS parameters itself.
     */
    public void changeNLSParam(NLSApplyParam nlsParam)
    {
    }
    public JFieldValueNLSManager getNLSManager()
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JSubRptSetEngine.getNLSManager()...");

        JFieldValueNLSManager nlsManager = null;
        // RSD sets reuse the main engine's manager; other sets take one from their universe for
        // the current locale, or null when there is no universe.
        if(isRsd())
        {
            Tools.logTrace(6, "get nls manager for rsd report set.");
            nlsManager = getMainRptSetEngine().getNLSManager();
		}
        else
        {
            Tools.logTrace(6, "get nls manager for not rsd report set.");
            JetUUniverse universe = getUniverse();
            nlsManager = universe == null ? null : universe.getNLSManager(getLocale());
        }

        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JSubRptSetEngine.getNLSManager()..., return: " + nlsManager);

        return nlsManager;
    }

    public JDenyListProvider getAccessDenyListProvider() throws DSException
    {
        ExternalEnv externalEnv = rptSetCenter.getExternalEnv();
        // Prefers the external environment's provider and otherwise asks the parent engine's
        // report set engine.
        return externalEnv == null ? parentReportEngine.getRptSetEngine().getAccessDenyListProvider() : externalEnv.getAccessDenyListProvider();

    }
}
