/*
 * Gives report-engine code access to its environment by walking from a ReportViewCenter to its
 * ReportCenter, ReportSetCenter and JRptSetEngine and forwarding each request to the level that
 * owns the answer. Browse filters, sort containers and the link and filter-control providers come
 * from the view center. Resource paths, the NLS map and share info come from the report set
 * center, and locale, encoding, security and catalog data come from the engine. Apart from the
 * view center, the only state kept here is a parameter table.
 */
package jet.rptservice.impl;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDenyListProvider;
import jet.report.JetRptSortContainer;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.IPathProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.ParameterTools;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

public class ReportEngineEnvImpl implements ReportEngineEnv{
	private ReportViewCenter viewCenter = null;
	/**
	 * Null until getParameters first runs or setParameters is called; setting it back to null
	 * makes the next getParameters copy the engine buffer again.
	 */
	private Hashtable parameters = null;
	public ReportEngineEnvImpl(ReportViewCenter viewCenter){
		this.viewCenter = viewCenter;
	}
	public boolean isSingleThread(){
		return this.getRptSetEngine().getEngineEnv().isSingleThread();
	}
	public JetUUniverse getUniverse() {
		JRptSetEngine rpt=this.getRptSetEngine();
		return rpt.getUniverse();
	}
	
	/**
	 * Returns null when there is no view center.
	 */
	private ReportCenter rptCenter(){
		ReportCenter centro=null;
		if (this.viewCenter!=null){
			centro=viewCenter.getRptCenter();
		}
		return centro;
	}
	
	/**
	 * Returns null when the view center has no report center.
	 */
	private ReportSetCenter rptSetCenter() {
		ReportCenter rptCenter = viewCenter.getRptCenter();
		if (rptCenter != null)
			return rptCenter.getRptSetCenter();
		else
			return null;
	}
	
	/**
	 * Null when the chain stops at any level; every engine-based caller here except getType uses
	 * the result directly, so those callers need a complete chain.
	 */
	private JRptSetEngine getRptSetEngine(){
		ReportSetCenter cent=this.rptSetCenter();
		if (cent!=null){
			return cent.getRptSetEngine();
		}
		return null;
	}
	
	public IFilterControlInfoProvider getFilterControlInfoProvider() {
		return viewCenter.getFilterControlInfoProvider();
	}
	
	public boolean isRSD(){
		JRptSetEngine set=this.getRptSetEngine();
		return (set.isRsd());
	}
	
	public String getImgResourceId(){
		JRptSetEngine engin = this.getRptSetEngine();
		return engin.getImgResourceId();
	}
	
	/**
	 * Resource paths, share info, the link path provider, the cube listener and the NLS map come
	 * from the report set center, not the engine.
	 */
	public String getRptLevelResourcePath(){
		return this.rptSetCenter().getRptLevelResourcePath();
	}
	
	public String getCatLevelResourcePath(){
		return this.rptSetCenter().getCatLevelResourcePath();
	}
	
	public ReportFullInfo getReportFullInfo(){
		return this.viewCenter.getReportFullInfo();
	}
	
	public CatalogKey getCatalogKey(){
		JRptSetEngine rpt=this.getRptSetEngine();
		return rpt.getCatalogKey();
	}
	
	public IShareInfoProvider getShareInfoProvider(){
		return this.rptSetCenter().getShareInfoProvider();
	}
	
	/**
	 * Browse filter and sort state is kept per view name in the view center; these getters and
	 * setters only forward.
	 */
	public IBooleanExpression getBrowseFilter(String viewName){
		return viewCenter.getBrowseFilter(viewName);
	}
	
	public JetRptSortContainer getBrowseSortContainer(String viewName){
		return viewCenter.getBrowseSortContainer(viewName);
	}
	public void setBrowseFilter(String viewName, IBooleanExpression expr){
		viewCenter.setBrowseFilter(viewName, expr);
	}
	public void setBrowsSortContainer(String viewName, JetRptSortContainer sort){
		viewCenter.setBrowsSortContainer(viewName, sort);
	}
	public List getDataContainerContext(String viewName){
		return viewCenter.getDataContainerContext(viewName);
	}
	public RuntimeInfoAgent getRuntimeInfoAgent(){
		return viewCenter.getRuntimeInfo();
	}
	
	/**
	 * The first call copies the engine's parameter buffer; later calls return that same table,
	 * including any changes made to it.
	 */
	public Hashtable getParameters(){
		if (this.parameters==null){
			this.initParameters();
		}
		return this.parameters;
	}
	public void setParameters(Hashtable params){
		this.parameters=params;
	}
	
	
	private void initParameters(){
		if (JRLog.isTrace(5))
			JRLog.trace(5,"\tReportEngineEnvImpl ***deal paramBuffer***initParameters() begin... paramsBuff = " + this.parameters);
		Hashtable params=getEngineParamsBuffer();
		// An absent or empty engine buffer gives a fresh empty table, so getParameters does not
		// return null.
		if (params!=null && !params.isEmpty()){
			parameters = ParameterTools.cloneParamsBuffer(params);
		}else{
			parameters = new Hashtable();
		}
		if (JRLog.isTrace(5))
			JRLog.trace(5,"  ReportEngineEnvImpl	***deal paramBuffer***initParameters() end. paramsBuff = " + this.parameters);
	}
	
	private Hashtable getEngineParamsBuffer(){
		JRptSetEngine engine=this.getRptSetEngine();
		return engine.getParamsBuffer();
	}

	/**
	 * Get LinkInfoProvider
	 * @return ILinkInfoProvider
	 */
	public ILinkInfoProvider getLinkInfoProvider() {
		return this.viewCenter.getLinkInfoProvider();
	}
	
	public boolean isOnDemandReport(){
		JRptSetEngine engine=this.getRptSetEngine();
		return engine.isOnDemandReport();
	}
	
	public boolean isDhtmlPipeLine(){
		JRptSetEngine engine=this.getRptSetEngine();
		return engine.isDhtmlPipeline();
	}
	
	public int getType(){
		JRptSetEngine engine= this.getRptSetEngine();
		// When no engine is reachable this returns -1 instead of calling it.
		return (engine!=null?engine.getType():-1);
	}
	
	public boolean isPipe(){
		JRptSetEngine engine= this.getRptSetEngine();
		return engine.isPipe();
	}

	/**
	 * Get locale info of current environment.
	 * @return Locale
	 */
	public Locale getLocale(){
		JRptSetEngine engine = this.getRptSetEngine();
		return engine.getLocale();	
	}
	
	/**
	 * Get output encoding.
	 * @return String
	 */
	public String getEncoding(){
		JRptSetEngine engine = this.getRptSetEngine();
		return engine.getEncoding();
	}
	
	/**
	 * Get timezone.
	 * @return TimeZone
	 */
	public TimeZone getTimeZone(){
		JRptSetEngine engine = this.getRptSetEngine();
		return engine.getTimeZone();
	}
	
	public IPathProvider getLinkReportPathProvider(){
		return this.rptSetCenter().getLinkReportPathProvider();
	}
	
	public ApplyCubeListener getApplyCubeListener(){
		return this.rptSetCenter().getApplyCubeListener();
	}
	
	public String getRptName(){
		ReportCenter centro=this.rptCenter();
		// Null when the view center or report center is missing.
		if (centro!=null) return centro.getRptName();
		return null;
	}
	
	public String getRptViewName(){
		if (this.viewCenter!=null) return this.viewCenter.getViewName();
		return null;
	}
	
	public JFieldValueNLSManager getNlsManager(){
		JRptSetEngine engine = this.getRptSetEngine();
		return engine.getNLSManager();
	}
	
	public PrincipalAttributes getRptSetAttributes(){
		JRptSetEngine eng=this.getRptSetEngine();
		return eng.getRptSetAttributes();
	}
	
	public PrincipalAttributes getCataLogAttributes(){
		JRptSetEngine eng=this.getRptSetEngine();
		return eng.getCataLogAttributes();
	}
	
	public IBooleanExpression getRuntimeOnScreenFilter(String FilterName){
		IBooleanExpression transfer=null;
		ReportSetCenter centro=this.rptSetCenter();
		// The filter is looked up by report name and filter name through the report set's external
		// environment; without one the result is null.
		ExternalEnv env=centro.getExternalEnv();
		if (env!=null){
			transfer=env.getRuntimeOnScreenFilter(this.getRptName(),FilterName);
		}
		return transfer;
	}
	
	public JDenyListProvider getDenyListProvider() throws DSException{
		JRptSetEngine eng=this.getRptSetEngine();
		JDenyListProvider provider=null;
		// Any DSException comes from the engine call and is passed on to the caller.
		provider=eng.getAccessDenyListProvider();
		return provider;
	}
	
	/**
	 * This and getResourceStore read from the engine's environment object, not from the engine
	 * itself.
	 */
	public ISecurityProvider getSecurityProvider(){
		JRptSetEngine rpt=this.getRptSetEngine();
		return rpt.getEngineEnv().getSecurityProvider();
	}
	
	public ResourceStore getResourceStore(){
		JRptSetEngine set=this.getRptSetEngine();
		return set.getEngineEnv().getResourceStore();
	}
	
	public NLSApplyParam getNLSParam() {
		JRptSetEngine engine = this.getRptSetEngine();
		return engine.getNLSParam();
	}
	
	public INLSMap getNLSMap() {
		return this.rptSetCenter().getNLSMap();
	}
}
