/*
 * Supplies the environment that a layout run reads: it lazily creates a single auto calculator and
 * one auto parameter object per parameter type, and answers display-name and NLS lookups.
 * setEnvInfo must come first, because it decides whether NLS is on and later methods read the
 * environment info from it. getDisplayName also needs setScope to have built the scope. clear
 * drops the cached objects and the environment info.
 */
package jet.va.layoutImpl;

import java.util.HashMap;

import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.DataEntryLocation;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.NLSApplyParam;
import jet.va.layout.EnvInfo;
import jet.va.layout.VA_Env;
import jet.va.layout.autoDealing.AutoCalculator;
import jet.va.layout.autoDealing.VAAutoCalculator;
import jet.va.layout.autoDealing.VAAutoParam;
import jet.va.layoutImpl.autoDealing.CellSizeAutoParam;
import jet.va.layoutImpl.autoDealing.VAAutoCalculatorImpl;
import jet.va.layoutImpl.autoDealing.VAAutoParamImpl;

public class VA_EnvImpl implements VA_Env {
	private VAAutoCalculator autoCalculator = null;
	private EnvInfo envInfo;
	private HashMap autoParams = null;
	private HashMap dataMappingBundlePrefixes = null;
	private Scope scope = null;
	private NLSInfo nlsInfo = new NLSInfo();
	private boolean nlsEnabled = false;
	@Override
	public AutoCalculator getAutoCalculator() {
		// Always returns null; the calculator is provided through getVAAutoCalculator.
		return null;
	}

	@Override
	public VAAutoCalculator getVAAutoCalculator() {
		// Created on the first request and reused until clear.
		if(null == this.autoCalculator){
			this.autoCalculator = new VAAutoCalculatorImpl(this);
		}
		return this.autoCalculator;
	}

	@Override
	public EnvInfo getEnvInfo() {
		return envInfo;
	}
	/**
	 * envInfo must not be null. NLS is turned on only when the parameter's model is 1; with no NLS
	 * parameter the flag keeps its earlier value.
	 */
	public void setEnvInfo(EnvInfo envInfo) {
		this.envInfo = envInfo;
				
		NLSApplyParam nlsp = envInfo.getNLSParam();
		if(null != nlsp){
						
			this.nlsEnabled = nlsp.getNLSModel() == 1;
					
		}
	}

	@Override
	public VAAutoParam getVAAutoParam(short paramType) {
		VAAutoParam autoParam = null;
		if(null == this.autoParams){
			this.autoParams = new HashMap();
		}
		// The short is boxed to a Short, so this lookup matches the entries stored under new Short
		// below.
		autoParam = (VAAutoParam) this.autoParams.get(paramType);
		if(null == autoParam){
			// An unknown type yields null, which is cached as well, but a null entry looks the
			// same as a miss, so such a type is created again on every call.
			autoParam = this.createAutoParam(paramType);
			autoParams.put(new Short(paramType), autoParam);
		}
		return autoParam;
	}

	private VAAutoParam createAutoParam(short paramType) {
		VAAutoParamImpl param = null;
		// Type 0 gives the base parameter and type 1 the cell size parameter; any other value
		// leaves null.
		switch(paramType){
		case 0:
			param = new VAAutoParamImpl();
			break;
		case 1:
			param = new CellSizeAutoParam();
			break;
		}
		return param;
	}
	
	public void setScope(JetRptVCTObject vObj) {
		this.scope = new Scope(this.envInfo.getUniverse(), 
			ObjectLogicFactory.getBasicComponentLogic().getIReportOf(vObj),
			vObj.getBindedDataSet());
	}
	
	public String getDisplayName(String qualifiedDisplayName) {
		// Needs setScope first. When NLS is on, a localized name replaces the scope's name only if
		// one is found.
		String displayName = this.scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName).getDisplayName();
		if (this.nlsEnabled)
		{
			String tmp = this.nlsInfo.getMetaDataNLS(displayName, this.envInfo.getNLSParam());
			if (tmp != null)
			{
				displayName = tmp;
			}
		}
		return displayName;
		
	}
	
	public JFieldValueNLSManager getCatalogNLSManager() {

		 
		// Returns null whenever NLS is off.
		if(!this.nlsEnabled)
		{
			return null;
		}

		EnvInfo envInfo = this.getEnvInfo();
		return envInfo.getUniverse().getNLSManager(envInfo.getLocale());
	
	}
	
	public String getDataMappingBundlePrefix(String qualifiedDisplayName) {

		if(!this.nlsEnabled)
		{
			return null;
		}

		
		if(this.dataMappingBundlePrefixes == null )
		{
			this.dataMappingBundlePrefixes = new HashMap();
		}
		
		String bundlePrefix = (String) this.dataMappingBundlePrefixes.get(qualifiedDisplayName);
		// Only non-null prefixes are cached, so a name that has no prefix is looked up in the
		// universe on every call.
		if(bundlePrefix == null )
		{
			EnvInfo envInfo = this.getEnvInfo();

			DataEntryLocation loc = new DataEntryLocation(envInfo.getDataSourceName(),
					envInfo.getBVName(), 1, qualifiedDisplayName);
			bundlePrefix = envInfo.getUniverse().getDataMappingBundlePrefix(loc);

			if(bundlePrefix != null)
			{
				this.dataMappingBundlePrefixes.put(qualifiedDisplayName, bundlePrefix);
			}
				
		}
	
		return bundlePrefix;
	}

	@Override
	public void clear() {
		this.autoCalculator = null;
		if(null != this.autoParams){
			this.autoParams.clear();
			this.autoParams = null;
		}
		// Must run before envInfo is cleared, because it reads the NLS parameter from it; envInfo
		// therefore still has to be set at this point.
		if(this.nlsInfo != null) this.nlsInfo.clear(this.envInfo.getNLSParam());
		this.envInfo = null;
	}
	
	
}
