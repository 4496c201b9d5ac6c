package jet.bean;

import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetStringList;
import jet.exception.EngingPreinitException;
import jet.exception.JRExitFunctionException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.JRInterruptedException;

public class JRSetEngine implements ReportSetEngineAPI{
	//global members
    private JREngine jrEngine;
	private JetRptReportSet reportSet = null;
	private JRptSetEngine engine = null;

	/**
	 * Values 1 and 2 make ignoreToken() return true.
	 */
	private	int tokenState = 0;
	private	SecurityContext securityContext = null;	//security

	private boolean parameterInitialized = false;
	private int defaultLevel = 5;

	private Object loadLock = new Object();
	private IRuntimeQueryInfoProvider runtimeQueryProvider;
	private ExternalEnv externalEnv = null;
	private String joinPath = null;
	private HashMap reportCache;
	private HashMap errorListenerStatus;
	private ISecurityProvider securityProvider = null;
	String burstingRptName;
	/**
	 * Level 0 preinits the main engine and imports parameter values. Level 1 runs the full chain:
	 * runtime info, optional cube conversion, preinit, running environment, afterInitParameter,
	 * then initRunEngine. Any other level only does the style/NLS or parameter step.
	 */
	private void initEngine(final int level,final String[] rptNames, final Vector[] vRptViews,RSDBurstingProvidor rsdProvider, RSDInfo rsdInfo)throws JRScheduleException{
		long begin = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_INIT_REPORTSETENGINE, rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + level+", PLSResultProvidor="+rsdProvider+", RSD info="+rsdInfo);
    	}
		//begin apply style and nls in RSD
		if(this.jrEngine. isRsd) {
			applyStyleNls(rsdProvider, rsdInfo);
		}else{
			afterInitParameter();
		}
		// Always false here, so neither preinit call below forces a recache.
		boolean forceRecache = false;
		
		// With no engine built yet, level setup is skipped and the caller sees no error; style/NLS
		// or afterInitParameter above has already run.
		if(engine == null){
			return;
		}
		switch(level){
			case 0:
				try{
					engine.preinitMainEngine(rptNames, vRptViews, forceRecache);
					long endTime = System.currentTimeMillis();
					if (JRLog.isTrace(4)) {
			    		JRLog.trace(4,this.toString() + "SCHEDULE_PREINIT_ENGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
			    	}
					engine.importParamValues(forceRecache, rptNames, vRptViews);
				} catch (EngingPreinitException engException) {
                    jrEngine.setErrorToListener(engException, "init LEVEL_PARAMETER engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw new JRScheduleException(engException);
				} catch (JRScheduleException engException) {
                    jrEngine.setErrorToListener(engException, "init LEVEL_PARAMETER engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw engException;
				}
				break;
			case 1:
				// Computed before the try so its failures are not reported to the listener; the
				// same flag is later passed to both preinitEngine and initRunEngine.
				boolean forceUseDataRegCacheWhilePreinitData = createDefaultRuntimeInfo(rptNames,vRptViews);
				try{
					RuntimeInfoAgent RIA = null;
					// For an RSD, one agent from getRuntimeInfo(1) is shared by every report; if
					// it is null, each report's own agent is used instead. Reports whose agent is
					// null get no runtime info.
					if (this.jrEngine.isRsd){
						RIA = this.jrEngine.getRuntimeInfo(1);
						if (RIA != null){
							for (int iRI = 0; iRI< rptNames.length; iRI++)
								((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[iRI], RIA);
						}else{
							for (int iRI = 0; iRI< rptNames.length; iRI++){
								RIA = this.jrEngine.getRuntimeInfoAgent(rptNames[iRI]);
								if (RIA != null){
									((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[iRI], RIA);
								}
							}
						}
					}else{
						for(int i=0; i<rptNames.length; i++){
							RIA = this.jrEngine.getRuntimeInfoAgent(rptNames[i]);
							if (RIA != null){
								((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[i], RIA);
							}
						}}
					
					// Cubes are converted on the engine's report set before preinitEngine runs;
					// null means every report in the set.
					if (jrEngine.isDhtmlInteract() || RegisterUDO()) {
						//when dhtml interact or used UDO, convert the data
						//to cube.
						
						convertCubes(engine.getReportSet(),null);
					}
					
					engine.setExternalEnv(externalEnv);
					engine.preinitEngine(rptNames, vRptViews,forceUseDataRegCacheWhilePreinitData);
					Vector vParamDesc = this.jrEngine.retrieveParamDescs();
					ParamDesc[] paramDescs = null;
					if(vParamDesc != null){
						paramDescs = (ParamDesc[]) vParamDesc.toArray(new ParamDesc[0]);
						engine.prepareRunningEnv(paramDescs, rptNames, vRptViews);
					}else
						engine.prepareRunningEnv(rptNames, vRptViews);

				} catch (EngingPreinitException engException) {
                    jrEngine.setErrorToListener(engException, "init LEVEL_RUN_REPORT engine failed . ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, engException);
			    	}
					throw new JRScheduleException(engException);
				} catch (JRScheduleException engException) {
                    jrEngine.setErrorToListener(engException, "init LEVEL_RUN_REPORT engine failed . ");
					if (JRLog.isError(3)) {
			    		JRLog.error(3, engException);
			    	}
					throw engException;
				}
				long endTime = System.currentTimeMillis();
				if (JRLog.isTrace(4)) {
		    		JRLog.trace(4,this.toString() + "SCHEDULE_PREININGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
		    	}
				// Reset so the next elapsed time covers only afterInitParameter and initRunEngine.
				begin = System.currentTimeMillis();

				try{
					// A false result is thrown as a JRScheduleException inside this try, so the
					// catch below also reports it to the listener and wraps it a second time.
					if(!engine.afterInitParameter(rptNames, vRptViews,jrEngine)){
						JRExitFunctionException funcException = new JRExitFunctionException(2230051);
						jrEngine.setThreadError(funcException);
						if (JRLog.isError(3)) {
				    		JRLog.error(3, funcException);
				    	}
						throw new JRScheduleException(funcException);
					}
				}
				catch (Exception e) {
                    jrEngine.setErrorToListener(e, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");
					if (JRLog.isError(2)) {
			    		JRLog.error(2, e);
			    	}
					throw new JRScheduleException(e);
				}

				// This call is outside any try, so its exceptions reach the caller without being
				// reported to the error listener.
				engine.initRunEngine(rptNames, vRptViews,forceUseDataRegCacheWhilePreinitData);
				
				endTime = System.currentTimeMillis();
				if (JRLog.isTrace(4)) {
		    		JRLog.trace(4,this.toString() + "SCHEDULE_INITRUN_ENGINE, [ELAPSED]: " + (endTime - begin) + " [ms]");
		    	}
				break;

		}
		if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_INIT_REPORTSETENGINE, rptNames = " + Tools.toString(rptNames) + " vRptViews = " + Tools.toString(vRptViews) + ",level=" + level);
    	}
	}
	
	/**
	 * Failures are per report: an interruption is silently skipped, and other exceptions are
	 * logged at level 2, so the loop still reaches the remaining reports.
	 */
	private void convertCubes(final JetRptReportSet rptSet, String[] rptNames){
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + Tools.toString(rptNames));
    	}
		// A null name list means every report in the set; if the set returns null too, nothing is
		// converted.
		if(rptNames == null) 
			rptNames = rptSet.getAllReportsName();
		if(rptNames == null)
			return;
		
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + Tools.toString(rptNames));
    	}
		JetRptReport rpt = null;	
		for (int i = 0; i < rptNames.length; i++) {
			rpt = rptSet.getReport(rptNames[i]);
			try {
				if (JRLog.isTrace(6)) {
		    		JRLog.trace(6,this.toString() + "Convert cube automatically: " + rptNames[i] + "," + ((Boolean)rpt.initRptCube).booleanValue());
		    	}
				DataContainerConvertor.getConvertInstant().doConvertDataContainerInReport(jrEngine.getCatalog(), rpt);
			}
			catch (JRInterruptedException ie)
			{
				
			}
			catch (Exception e) {
				if (JRLog.isError(2)) {
		    		JRLog.error(2, e);
		    	}
			}
		}
		
	}

	/**
	 * A null listener list is allowed and notifies nobody; listeners are called in list order.
	 */
	private void notifyListeners(int type)
	{
		Vector vList = jrEngine.getScheduleListeners();
		if (null != vList)
		{
			for (int i = 0; i < vList.size(); i ++)
			{
				 ((ScheduleListener)vList.get(i)).notifyMessage(type);
			}
		}
	}

	/**
	 * Token states 1 and 2 skip token registration and the CPU token. The initial state 0 uses the
	 * token.
	 */
	boolean ignoreToken()
	{
		boolean ret = (this.tokenState == 1) || (this.tokenState == 2);
		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "ignoreToken():" + ret);
    	}
		return ret;
	}

	/**
	 * Preset attributes from jrEngine supply both disk and server path. Otherwise the disk path is
	 * the report set's file name and no server path is set.
	 */
	PrincipalAttributes getRptSetAttributes(JetRptReportSet rptSet)
	{
		PrincipalAttributes rptSetAttributes = null;
		if (null != jrEngine.getReportSetAttributes())
		{
			rptSetAttributes = new PrincipalAttributes(rptSet);
			rptSetAttributes.setDiskPath(jrEngine.getReportSetAttributes().getDiskPath());
			rptSetAttributes.setServerPath(jrEngine.getReportSetAttributes().getServerPath());
		}
		else
		{
			rptSetAttributes = new PrincipalAttributes(rptSet);
			rptSetAttributes.setDiskPath(rptSet.getFullFileName());
		}

		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "getRptSetAttributes():" + rptSetAttributes);
    	}

		return rptSetAttributes;
	}

	/**
	 * Returns null when jrEngine has no universe attributes and catalog is null.
	 */
	PrincipalAttributes getUnvAttributes(JetUUniverse catalog)
	{
		PrincipalAttributes unvAttributes = null;
		if (null != jrEngine.getUnvAttributes())
		{
			unvAttributes = new PrincipalAttributes(catalog);
			unvAttributes.setDiskPath(jrEngine.getUnvAttributes().getDiskPath());
			unvAttributes.setServerPath(jrEngine.getUnvAttributes().getServerPath());
		}
		else if (null != catalog)
		{
			unvAttributes = new PrincipalAttributes(catalog);
			unvAttributes.setDiskPath(catalog.getFullFileName());
		}

		if (JRLog.isTrace(6)) {
    		JRLog.trace(6,this.toString() + "getUnvAttributes():" + unvAttributes);
    	}

		return unvAttributes;
	}

	/**
	 * Returns false on failure instead of throwing; the thread error is set only when engine
	 * construction fails. An existing engine for the same report set is reused, and only its style
	 * and runtime info are refreshed.
	 */
	private boolean createReportSetEngine()
    {
    	long tBegin = 0;
    	long tEnd = 0;

    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE");
    	}

    	if (!ignoreToken())
    	{
	    	if (null != jrEngine.getToken())
	    	{
	    	    jrEngine.getToken().register(jrEngine);
	    	}
    	}

    	//reInit engine
    	if ((engine != null) && (reportSet != null) && (reportSet != engine.getReportSet()))
    	{
    			engine.clearMem();
    			engine = null;
    	}

	    if (null != engine)
	    {
	    	notifyListeners(1);
	    	notifyListeners(2);
	    	String rptNames[] ;
	    	// Assumes the report set has at least one current report; only the first one gets
	    	// style and runtime info.
	    	rptNames= ReportTools.getCurrentReportName(reportSet);
	    	loadStyle(engine,new String[]{rptNames[0]});
			
			RuntimeInfoAgent RIA = jrEngine.getRuntimeInfoAgent(rptNames[0]);
			
			if (null != RIA){
				((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[0], RIA);
			}
	    	afterInitParameter();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(1);
	    if (jrEngine.getCurUniverse() == null)
	    {
	        boolean result = jrEngine.loadCurUnv();
	        // A universe that fails to load is tolerated when an external environment is supplied.
	        if (!result && this.externalEnv == null){
                return false;
	        }
	    }

	    notifyListeners(2);

	    if (null == reportSet)
	    {
	        boolean result = bLoadReportSuccess();
	        if (!result){
                return false;
            }
	    }

	    //time for create report set engine
	    tBegin = System.currentTimeMillis();

	    // Only construction is guarded; a JRScheduleException becomes the thread error and a false
	    // result.
	    try
	    {
	    	EngineEnvImpl engineEnv = new EngineEnvImpl(jrEngine.userName, jrEngine.getLocale(),
						        jrEngine.getTimeZone(),jrEngine.getEncoding(),jrEngine.getNLSApplyParamInfo(),
						        -1, this.securityContext,jrEngine.engSecData,jrEngine.whereName,jrEngine.wherePortion,
						        	jrEngine.getWherePortions(),jrEngine.getWherePortionNames(),
						        		jrEngine.getRuntimeInfoAgents(),
						        		  null,
						        		  null,
						        		  SEDU().getRuntimeQueryInfoProvider(jrEngine.getCatalog()),
						        		  jrEngine.getSingleThread(),
						                  RegisterUDO(),
                                           jrEngine.getApplyCubeListener(),
                                          securityProvider,jrEngine.getResourceStore());
            engineEnv.setLimitedRecordNumber(jrEngine.getLimitedRecNum());
            engine = new JRptSetEngine(jrEngine.getReportName(),getRptSetAttributes(reportSet),
                                       getUnvAttributes(jrEngine.getCatalog()),
                                       jrEngine.getDataService(),
                                       jrEngine.getCatalogKey(),
                                       engineEnv);
		}
		catch(JRScheduleException jrException)
		{
		    jrEngine.setThreadError(jrException);
		    if (JRLog.isError(2)) {
	    		JRLog.error(2, jrException);
	    	}

		    return false;
		}

	    // The CPU token is attached only after a new engine exists, and only when the token state
	    // does not say to ignore it.
	    if (!ignoreToken())
    	{
	    	if (jrEngine.getToken() != null)
	    	{
	    		engine.setCPUToken(jrEngine.getToken());
	    	}

    	}
        afterInitParameter();

	    //preinit report engines
		String rptNames[] ;
    	rptNames= ReportTools.getCurrentReportName(reportSet);
    	loadStyle(engine,new String[]{rptNames[0]});
		
		RuntimeInfoAgent RIA = jrEngine.getRuntimeInfoAgent(rptNames[0]);
		
		if (null != RIA){
			((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[0], RIA);
		}
	    engine.prepareReportEngines();

		tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: " + (tEnd - tBegin) + " [ms]");
    	}
	    return true;
    }

	/**
	 * Unlike createReportSetEngine, load failures throw with an error code. The only false result
	 * comes from the token stopping the run, and the engine then stays null. singleView selects
	 * the JRptSetEngine constructor with the extra true argument.
	 */
	private boolean createEngine(String rptName, String viewName,boolean singleView) throws JRScheduleException
    {
    	long tBegin = 0;
    	long tEnd = 0;

    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE:rptName=" + rptName + ", viewName=" + viewName + ", isBursting=" + singleView);
    	}

    	if (!ignoreToken())
    	{
    		if (null != jrEngine.getToken())
    		{
    		    jrEngine.getToken().register(jrEngine);
    		}
    	}

    	//time for create report set engine
	    tBegin = System.currentTimeMillis();

    	//reInit engine
    	if ((engine != null) && (reportSet != null) && (reportSet != engine.getReportSet()))
    	{
    			engine.clearMem();
    			engine = null;
    	}

	    if (null != engine)
	    {
	    	notifyListeners(1);
	    	notifyListeners(2);

	    	loadStyle(engine,new String[]{rptName});
			
			RuntimeInfoAgent RIA = jrEngine.getRuntimeInfoAgent(rptName);
			
			if (null != RIA){
				((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptName, RIA);
			}
	    	afterInitParameter();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(1);
	    if (jrEngine.getCurUniverse() == null)
	    {
	        boolean result = jrEngine.loadCurUnv();
	        if (!result && this.externalEnv == null){
                throw new JRScheduleException(134853, new String[]{jrEngine.getCatName()}, null);
	        }
	    }

	    notifyListeners(2);

	    if (null == reportSet)
	    {
	        boolean result = bLoadReportSuccess();
	        if (!result){
	        	throw new JRScheduleException(134854, new String[]{jrEngine.getReportName()}, null);
	        }
	    }

	    //check token
	    if(jrEngine.getToken()!=null){
    	    // Measured from method entry, so the time spent loading the universe and report set
    	    // counts against the token.
    	    long consumedTime = System.currentTimeMillis()-tBegin;
        	try{
    	        jrEngine.getToken().checkToken(jrEngine,consumedTime,false);
	    	}catch(JRStopEngineException stopE){
	    		return false;
	    	}
	    }

		// Restarted so the logged elapsed time excludes loading and the token check.
		tBegin = System.currentTimeMillis();
		
		EngineEnvImpl engineEnv = new EngineEnvImpl(jrEngine.userName, jrEngine.getLocale(),
						jrEngine.getTimeZone(),jrEngine.getEncoding(),jrEngine.getNLSApplyParamInfo(),
						-1, this.securityContext,jrEngine.engSecData,jrEngine.whereName,jrEngine.wherePortion,
						jrEngine.getWherePortions(),jrEngine.getWherePortionNames(),
							jrEngine.getRuntimeInfoAgents(),
							null,
							null,
							SEDU().getRuntimeQueryInfoProvider(jrEngine.getCatalog())
								,jrEngine.getSingleThread(),
								RegisterUDO(),
                           		jrEngine.getApplyCubeListener(),
                                  securityProvider,jrEngine.getResourceStore());
		engineEnv.setLimitedRecordNumber(jrEngine.getLimitedRecNum());
		engine=singleView?(new JRptSetEngine(jrEngine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(jrEngine.getCatalog()),
		                           jrEngine.getDataService(),
		                           jrEngine.getCatalogKey(),
		                           engineEnv,true)):(new JRptSetEngine(jrEngine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(jrEngine.getCatalog()),
		                           jrEngine.getDataService(),
		                           jrEngine.getCatalogKey(),
		                           engineEnv));

	    if (!ignoreToken())
    	{
	    	if (jrEngine.getToken() != null)
	    	{
	    		engine.setCPUToken(jrEngine.getToken());
	    	}
    	}
        afterInitParameter();

	    loadStyle(engine,new String[]{rptName});
	    engine.prepareReportEngines(rptName,viewName);

		tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE, [ELAPSED]: " + (tEnd - tBegin) + " [ms]");
    	}

	    return true;
    }

	/**
	 * rptNames and rptsViews are parallel arrays. rptsViews[i] must be non-null whenever report i
	 * has a runtime info agent.
	 */
	private boolean createViewEngine(String rptNames[], Vector rptsViews[]) throws JRScheduleException
    {
    	if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "SCHEDULE_CREATE_REPORTSETENGINE:rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(rptsViews));
    	}

    	if (!ignoreToken())
    	{
    		if (null != jrEngine.getToken())
    		{
    		    jrEngine.getToken().register(jrEngine);
    		}
    	}

    	//reInit engine
    	if ((engine != null) && (reportSet != null) && (reportSet != engine.getReportSet()))
    	{
    			engine.clearMem();
    			engine = null;
    	}

	    if (null != engine)
	    {
	    	notifyListeners(1);
	    	notifyListeners(2);

	    	loadStyle(engine,rptNames);

	    	afterInitParameter();

	    	return true;
	    }

	    //load universe and report set
	    notifyListeners(1);
	    if (jrEngine.getCurUniverse() == null)
	    {
	        boolean result = jrEngine.loadCurUnv();
	        if (!result && this.externalEnv == null){
	        	throw new JRScheduleException(134853, new String[]{jrEngine.getCatName()}, null);
	        }
	    }

	    notifyListeners(2);

	    if (null == reportSet)
	    {
	        boolean result = bLoadReportSuccess();
	        if (!result){
	        	throw new JRScheduleException(134854, new String[]{jrEngine.getReportName()}, null);
	        }
	    }

	    //time for create report set engine
	    long tBegin = System.currentTimeMillis();
	    long tEnd = 0;

		EngineEnvImpl engineEnv = new EngineEnvImpl(jrEngine.userName, jrEngine.getLocale(),
						jrEngine.getTimeZone(),jrEngine.getEncoding(),jrEngine.getNLSApplyParamInfo(),
						-1, this.securityContext,jrEngine.engSecData,jrEngine.whereName,jrEngine.wherePortion,
						jrEngine.getWherePortions(),jrEngine.getWherePortionNames(),
							jrEngine.getRuntimeInfoAgents(),
							null,
							null,
							SEDU().getRuntimeQueryInfoProvider(jrEngine.getCatalog()),
																						jrEngine.getSingleThread(),
																						RegisterUDO(),
								                           		jrEngine.getApplyCubeListener(),
						                                        securityProvider,jrEngine.getResourceStore());

		engineEnv.setLimitedRecordNumber(jrEngine.getLimitedRecNum());

		engine = new JRptSetEngine(jrEngine.getReportName(),getRptSetAttributes(reportSet),
		                           getUnvAttributes(jrEngine.getCatalog()),
		                           jrEngine.getDataService(),
		                           jrEngine.getCatalogKey(),
		                           engineEnv);

	    if (!ignoreToken())
    	{
	    	if (jrEngine.getToken() != null)
	    	{
	    		engine.setCPUToken(jrEngine.getToken());
	    	}
    	}
        afterInitParameter();

        loadStyle(engine,rptNames);

        RuntimeInfoAgent RIA;
        for (int i = 0; i < rptNames.length; i++)
		{
			 RIA = jrEngine.getRuntimeInfoAgent(rptNames[i]);

			if (null != RIA)
			{
				// Repeats the same setting once per view; a report with an empty view vector gets
				// no runtime info.
				for (int j = 0; j < rptsViews[i].size(); j++)
				((EngineEnvImpl)engine.getEngineEnv()).setRuntimeInfo(rptNames[i], RIA);
			}
		}

	    engine.prepareReportEngines(rptNames,rptsViews);

	    tEnd = System.currentTimeMillis();
	    if (JRLog.isTrace(4)) {
    		JRLog.trace(4,this.toString() + "end of SCHEDULE_CREATE_REPORTSETENGINE():rptName=" + Tools.toString(rptNames) + ", viewName=" + Tools.toString(rptsViews));
    	}

	    return true;
    }
	
	//register style group from here
	void loadStyle(JRptSetEngine engine,String rptNames[])
	{
		for(int i=0;i<rptNames.length;i++){
			((EngineEnvImpl)engine.getEngineEnv()).setStyleGroup(rptNames[i], jrEngine.getStyleGroup());
		}
	}

	/**
	 * Set up the styleGroup for loading DHTML style
	 * @param engine
	 * @param rptNames
	 */
	void loadDhtmlStyle(JRptSetEngine engine,String rptNames[]){
		for(int i=0;i<rptNames.length;i++){
			JetRptReport report = engine.getReportSet().getReport(rptNames[i]);
			String styleGroup = null;
			if(report != null && report.nameToProperty("StyleGroupOfDHTML") != null){
				styleGroup = ((JetStringList)report.nameToProperty("StyleGroupOfDHTML")).get();
			}
			// A missing, empty or whitespace-only StyleGroupOfDHTML leaves the report's existing
			// style group unchanged.
			if(styleGroup != null && styleGroup.trim().length() > 0){
				((EngineEnvImpl)engine.getEngineEnv()).setStyleGroup(rptNames[i], styleGroup);
			}
		}
	}


	/**
	 * Does nothing until an engine has been built.
	 */
	public void notifyDelete(String fileName){
		if(engine!=null){
			engine.clearMem(fileName);
		}
	}}
