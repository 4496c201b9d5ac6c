/*
 * Wraps a parent EngineEnv for a nested engine run. Most getters, and setLimitedRecordNumber, pass
 * straight through to the parent. The where lookups, style group, runtime info and parameter
 * buffer return null, and their setters, like setLocale, do nothing. Its own NLSApplyParam is a
 * copy of the parent's with the report bundle pointed at the file named in the constructor; it is
 * built eagerly and rebuilt lazily when absent. The runtime query info provider is wrapped so that
 * some dynamic query info is hidden from the nested run.
 */
package jet.rptservice.impl;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.resstore.ResourceStore;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.rptengine.EngineListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public class SubEngineEnv implements EngineEnv {

	private final EngineEnv		parentEnv;
	private NLSApplyParam		nlsParam;
	private final String duplicateWithoutReportNLS;
	
	public SubEngineEnv(final EngineEnv parentEngineEnv, final String duplicateWithoutReportNLS) {
		if ( parentEngineEnv == null )
			throw new IllegalArgumentException("parentEngineEnv == null!");
		// parentEnv must be assigned before duplicateParam runs below, since that method reads the
		// parent's locale and encoding through this field.
		this.parentEnv = parentEngineEnv;
		this.duplicateWithoutReportNLS = duplicateWithoutReportNLS;
		this.nlsParam = duplicateParam(parentEngineEnv.getNLSParam(), duplicateWithoutReportNLS);
	}
	
	private NLSApplyParam duplicateParam(NLSApplyParam param, final String duplicateWithoutReportNLS) {
		NLSApplyParam copy = null;
		// A parent without NLS parameters yields null, which getNLSParam later retries.
		if ( param != null ) {
			copy = param.duplicateWithoutReportNLS();
			// When the parent has NLS parameters the bundle path must be non-null, as new
			// File(null) throws NullPointerException.
			copy.setReportNLSBundleFile(new File(duplicateWithoutReportNLS), parentEnv.getLocale(), parentEnv.getEncoding());
		}
		
		return copy;
	}
	
	public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider()
	{
		IRuntimeQueryInfoProvider queryProvider = this.parentEnv.getRuntimeQueryInfoProvider();
		if(queryProvider != null){
			// A fresh wrapper is built on each call; a null parent provider is returned as null,
			// unwrapped.
			queryProvider = this.new _RuntimeQueryInfoProvider(queryProvider);
		}
		
		return queryProvider;
	}

	
	/**
	 * Decorator over the parent's provider: connection and metadata lookups pass through
	 * unchanged, and only getDynamicQueryInfo filters by type.
	 */
	private class _RuntimeQueryInfoProvider implements IRuntimeQueryInfoProvider
	{
		private IRuntimeQueryInfoProvider provider;
		
		private _RuntimeQueryInfoProvider(IRuntimeQueryInfoProvider provider)
		{
			this.provider = provider;
		}
		
		public IDynamicQueryInfo getDynamicQueryInfo(final String reportName, final String partName)
		{
			IDynamicQueryInfo dqi = this.provider.getDynamicQueryInfo(reportName, partName);
			if (dqi != null)
			{
				int type = dqi.getType();
				// query info of type 1 is not passed on to the sub engine
				if (type == 1)
				{
					dqi=null;
				}
			}
			return dqi;
		}

		public IDynamicConnectionInfo getDynamicConnectionInfo(final String reportName, final String partName)
		{
			return this.provider.getDynamicConnectionInfo(reportName, partName);
		}

		public DatabaseMetadataInfo getDatabaseMetadataInfo(final String reportName, final String partName)
		{
			return this.provider.getDatabaseMetadataInfo(reportName, partName);
		}
		
	}
	
	public int getLimitedRecordNumber()
	{
		return this.parentEnv.getLimitedRecordNumber();
	}

	public Locale getLocale()
	{
		return this.parentEnv.getLocale();
	}

	public synchronized NLSApplyParam getNLSParam()
	{
		// Rebuilds the copy when the constructor got null from the parent or setNLSParam(null)
		// cleared it, so a parameter the parent acquires later is picked up. It is synchronized
		// with setNLSParam so the check and the assignment are not interleaved.
		if ( this.nlsParam == null ) {
			this.nlsParam = duplicateParam(this.parentEnv.getNLSParam(), this.duplicateWithoutReportNLS);
		}
		return this.nlsParam;
	}

	public SecurityContext getSecurityContext()
	{
		return this.parentEnv.getSecurityContext();
	}

	public SecurityData getSecurityData()
	{
		return this.parentEnv.getSecurityData();
	}

	public String getUserName()
	{
		return this.parentEnv.getUserName();
	}

	public String getWhereName(String rptName, String webElementName)
	{
		return null;
	}

	public String getWherePortion(String rptName, String webElementName)
	{
		return null;
	}

	public String getEncoding()
	{
		return this.parentEnv.getEncoding();
	}

	public TimeZone getTimeZone()
	{
		return this.parentEnv.getTimeZone();
	}

	public IShareInfoProvider getShareInfoProvider()
	{
		return this.parentEnv.getShareInfoProvider();
	}

	public EngineListener[] getListeners()
	{
		return this.parentEnv.getListeners();
	}

	public String getStyleGroup(final String elementName)
	{
		return null;
	}

	public String getTemporaryPath()
	{
		return this.parentEnv.getTemporaryPath();
	}

	public RuntimeInfoAgent getRuntimeInfo(String elementName)
	{
		return null;
	}

	public Map getParamBuf()
	{
		return null;
	}

	public boolean isSingleThread()
	{
		return this.parentEnv.isSingleThread();
	}

	public void setStyleGroup(String elementName, String group)
	{
	}

	public void setLimitedRecordNumber(int limitedRecordNumber)
	{
		// Writes through, so after this call getLimitedRecordNumber on either this env or the
		// parent reads the new value.
		this.parentEnv.setLimitedRecordNumber(limitedRecordNumber);
		
	}

	public void setRuntimeInfo(String elementName, RuntimeInfoAgent agent)
	{
	}

	public synchronized void setNLSParam(NLSApplyParam param)	
	{
		/** re-init parameter. **/
		this.nlsParam = param;
	}

	public void setLocale(Locale locale)
	{
	}

	public ApplyCubeListener getApplyCubeListener()
	{
		return this.parentEnv.getApplyCubeListener();
	}

	public ISecurityProvider getSecurityProvider()
	{
		return this.parentEnv.getSecurityProvider();
	}
	
	public ResourceStore getResourceStore()
	{
		return this.parentEnv.getResourceStore();
	}
	
	
}
