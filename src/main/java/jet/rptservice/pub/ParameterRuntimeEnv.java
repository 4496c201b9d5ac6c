/*
 * Holds what parameter evaluation needs from a report set engine: universe, catalog key, user,
 * security objects, record limit, locale, data service, query info provider, resource store and a
 * table of parameter contexts keyed by name. getFlyFormulas and getFlyJavaFormula look up a
 * parameter's context and ask a report formula provider for formulas, creating that provider once
 * per report name and query info and reusing it from providerCache. cloneIt gives a copy that
 * shares every reference but has its own cache map, and clearMem drops the references and empties
 * the cache.
 */
package jet.rptservice.pub;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import jet.controls.QueryInfoImpl;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IReportFormulaProvider;
import jet.rptservice.api.IReportFormulaProviderFactory;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * store the runtime environment used by the parameter evaluation.
 *
 */
public class ParameterRuntimeEnv {
	/**
	 * Shared by the public constructor and cloneIt, so a clone receives exactly the same
	 * references as its source.
	 */
	private ParameterRuntimeEnv(JetRptReportSet reportSet, JetUUniverse universe, CatalogKey catalogKey,
			String userName, SecurityContext securityContext, SecurityData securityData, int limitedRecNum, 
			Locale locale, JDataService dataService, IRuntimeQueryInfoProvider runtimeQueryInfoProvider, 
			ResourceStore resourceStore, Hashtable paramContexts){
		this.universe = universe;
		this.catalogKey = catalogKey;
		this.userName = userName;
		this.securityContext = securityContext;
		this.securityData = securityData;
		this.limitedRecNum = limitedRecNum;
		this.locale = locale;
		this.dataService = dataService;
		this.runtimeQueryInfoProvider = runtimeQueryInfoProvider;
		this.reportSet = reportSet;		
		this.resourceStore = resourceStore;
		this.paramContexts = paramContexts;
	}

	/**
	 * The report set and query info provider come from the main engine, the other values from the
	 * given engine itself.
	 */
	public ParameterRuntimeEnv(JRptSetEngine rptSetEngine){
		this(rptSetEngine.getMainRptSetEngine().getReportSet(), rptSetEngine.getUniverse(), rptSetEngine.getCatalogKey(), 
				rptSetEngine.getUserName(), rptSetEngine.getSecurityContext(), rptSetEngine.getSecurityData(), 
				rptSetEngine.getLimitedRecNum(), rptSetEngine.getLocale(), rptSetEngine.getDataService(),
				rptSetEngine.getMainRptSetEngine().getIRuntimeQueryInfoProvider(),
				rptSetEngine.getEngineEnv().getResourceStore(), rptSetEngine.getParamContxtBuff());
	}
	
	public JetUUniverse getUniverse(){
		return universe;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public SecurityContext getSecurityContext(){
		return securityContext;
	}
	
	public SecurityData getSecurityData(){
		return securityData;
	}
	
	public int getLimitedRecNum(){
		return limitedRecNum;
	}
	
	public Locale getLocale(){
		// Falls back to the JVM default when no locale was supplied or after clearMem.
		return locale == null ? Locale.getDefault() : locale;
	}
	
	public JDataService getDataService(){
		return dataService;
	}
	
	public CatalogKey getCatalogKey(){
		return catalogKey;
	}
	
	public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider(){
		return runtimeQueryInfoProvider;
	}
	
	private JetUUniverse universe;
	private CatalogKey catalogKey;
	private String userName;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private int limitedRecNum;
	private Locale locale;
	private JDataService dataService;
	private IRuntimeQueryInfoProvider runtimeQueryInfoProvider;
	private JetRptReportSet reportSet;			
	private ResourceStore resourceStore;
	private Hashtable paramContexts;
	/**
	 * Keys are two-element lists [report name, QueryInfoImpl]; since ArrayList equality compares
	 * elements, a freshly built key hits only when its QueryInfoImpl equals the stored one.
	 */
	private HashMap providerCache = new HashMap();
	
	public synchronized Hashtable getFlyFormulas(String paramName){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterRuntimeEnv.getFlyFormulas()..., paramName: " + paramName);
		}
				
		Hashtable result = null;		
		// The result stays null when there are no contexts, the name has no entry, or no provider
		// applies to its context.
		if(paramContexts != null && paramContexts.containsKey(paramName)){
			Tools.logTrace(6, "has parameter context.");			
			// Values in paramContexts are expected to be ParamDescContext; the lookup is by the
			// exact name given, not uppercased.
			IReportFormulaProvider rptFmlProvider = this.getReportFormulaProvider((ParamDescContext)paramContexts.get(paramName));
			if(rptFmlProvider != null){
				result = rptFmlProvider.getFlyFormulas();
			}			
						
		}
		 		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "end of ParameterRuntimeEnv.getFlyFormulas(), return: " + result);
		}
		
		return result;
	}
	
	public synchronized JavaFormula getFlyJavaFormula(String paramName) throws JRScheduleException {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterRuntimeEnv.getFlyJavaFormula()..., paramName: " + paramName);
		}
		
		JavaFormula javaFml = null;		
		if(paramContexts != null && paramContexts.containsKey(paramName)){
			Tools.logTrace(6, "has parameter context.");
			// Same lookup path as getFlyFormulas, asking the provider for its Java formula
			// instead.
			IReportFormulaProvider rptFmlProvider = this.getReportFormulaProvider((ParamDescContext)paramContexts.get(paramName));
			if(rptFmlProvider != null){
				javaFml = rptFmlProvider.getFlyJavaFormula();
			}
		}
								
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterRuntimeEnv.getFlyJavaFormula(), return: " + javaFml);
		}
		
		return javaFml;
	}
	
	private synchronized IReportFormulaProvider getReportFormulaProvider(ParamDescContext paramCtx){
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterRuntimeEnv.getRptFmlProvider()..., pdc: " + paramCtx);
		}
		
		IReportFormulaProvider result = null;
		
		// A provider is built only when the source type is 2 and the parameter's getBeColumn is 4;
		// every other context returns null.
		if(paramCtx.getSourceType() == 2){
			Tools.logTrace(6, "parameter come from report.");
			
			ParamDesc fromRptParam = paramCtx.getParamDesc();
			if(fromRptParam.getBeColumn() == 4){
				Tools.logTrace(6, "bind column.");
				
				String fromRptName = paramCtx.getReportName();
				// A new QueryInfoImpl is built on every call, so reuse depends on the cache key
				// comparing equal, not on object identity.
				QueryInfoImpl qi = new QueryInfoImpl("", fromRptParam.getDataSource(), null, fromRptParam.getBVName(), 2);
				
				ArrayList tempKeyList = new ArrayList();				
				tempKeyList.add(fromRptName);
				tempKeyList.add(qi);				
				
				// On a miss a memory cache provider is created from the named report and stored,
				// so later calls for the same report and query info reuse it.
				if((result = (IReportFormulaProvider)this.providerCache.get(tempKeyList)) == null){
					Tools.logTrace(6, "no cached provider.");
					result = IReportFormulaProviderFactory.createMemoryCacheProvider(reportSet.getReport(fromRptName), qi, resourceStore);
					providerCache.put(tempKeyList, result);
				}
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterRuntimeEnv.getRptFmlProvider(), return: " + result);
		}
		
		return result;
	}
	
	/**
	 * The copied cache map is new, so entries added to one environment do not appear in the other,
	 * though existing provider objects are shared.
	 */
	public ParameterRuntimeEnv cloneIt(){
		ParameterRuntimeEnv env = new ParameterRuntimeEnv(reportSet, universe, catalogKey, userName, securityContext, 
				securityData, limitedRecNum, locale, dataService, runtimeQueryInfoProvider, resourceStore, paramContexts);
		
		env.providerCache = new HashMap(providerCache);
		return env;
	}
	
	/**
	 * After this call getFlyFormulas and getFlyJavaFormula return null because paramContexts is
	 * null; limitedRecNum is left unchanged.
	 */
	public void clearMem(){
		reportSet = null;
		universe = null;
		userName = null;
		securityContext = null;
		securityData = null;
		locale = null;
		dataService = null;
		catalogKey = null;
		runtimeQueryInfoProvider = null;
		resourceStore = null;
		paramContexts = null;
		providerCache.clear();
	}
}
