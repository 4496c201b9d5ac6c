/*
 * Extends ParameterEnvInfo with what a report-set run needs. The set's full and direct info and
 * the report array are fixed at construction. A node list, an ExternalEnv and a
 * ParamDescShareProvider stay null until their setters are called. Every getter hands back the
 * same reference it stores.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.ParamDescShareProvider;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class ReportSetParameterEnvInfo extends ParameterEnvInfo
{
	RptSetFullInfo rptSetInfo;
	RptSetDirectInfo rptSetDirInfo;
	String[] rpts;
	// Sharing parameters.
	List blNodes;
	
	ExternalEnv externalEnv;
	ParamDescShareProvider provider;	
	public ReportSetParameterEnvInfo(ResourceStore resStore,JetUUniverse universe,RptSetFullInfo rptSetInfo,
			RptSetDirectInfo rptSetDirInfo, String[] rpts,	RuntimeEnv runtimeEnv,
			JDataService dataSrvApi,
			CatalogKey catalogKey) throws JRScheduleException {
		super(resStore,universe, runtimeEnv, dataSrvApi, catalogKey);
		this.rpts = rpts;
		this.rptSetDirInfo = rptSetDirInfo;
		this.rptSetInfo = rptSetInfo;
		// A null store is rejected with a JRScheduleException wrapping
		// UnsupportedOperationException; the superclass constructor has already received the same
		// store by the time this check runs.
		if(resStore == null)
		{
			JRScheduleException  e = new JRScheduleException(
					new UnsupportedOperationException("The ResourceStore can not be null"));	
			throw e;
		}			
	}
	
	public String[] getRpts()
	{
		return rpts;
	}
	
	public RptSetDirectInfo getRptSetDirInfo()
	{
		return rptSetDirInfo;
	}
	
	public RptSetFullInfo getRptSetInfo()
	{
		return rptSetInfo;
	}	
	
	// Sharing parameters.
	public List getBLNodes()
	{
		return blNodes;		
	}
	/**
	 * Replaces the list reference, so passing null makes getBLNodes return null again.
	 */
	public void setBLNodes(List blNodes)
	{
		this.blNodes = blNodes;
	} 
	
	public ExternalEnv getExternalEnv() 
	{
		return externalEnv;
	}
	
	public void setExternalEnv(ExternalEnv env) 
	{
		externalEnv = env;
	}
	
	public void setParamsProvider(ParamDescShareProvider paramProvider)
	{
		provider = paramProvider;
	}
	public ParamDescShareProvider getParamsProvider()
	{
		return provider;
	}

}
