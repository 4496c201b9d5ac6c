/*
 * Supplies a value-list fetcher with a fixed environment: the universe, related-parameter table,
 * query-parameter list and user name are captured once by the constructor and returned unchanged
 * whatever ParamDesc is passed. Security lookups return null, the locale is the JVM default, and
 * both connection lookups by resource name build a new empty table on every call. Only the
 * metadata lookup reads the descriptor, using its data source to reach a database in the stored
 * universe. Defaults it does not override, such as the 500-item limit, come from
 * SimpleFetcherContext.
 */
package jet.parameter.runtime.valuelist;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

public class DefaultFetcherContext extends SimpleFetcherContext
{
	private JetUUniverse universe;
	private Hashtable relatedParameters;
	private Vector paramUsedByQuery;

	private String userName;

	public DefaultFetcherContext(JetUUniverse universe, Hashtable relatedParameters, Vector paramUsedByQuery, String userName)
	{
		this.universe = universe;
		this.relatedParameters = relatedParameters;
		this.paramUsedByQuery = paramUsedByQuery;
		this.userName = userName;
	}
	
	public JetUUniverse getUniverse(ParamDesc paramDesc)
	{
		return universe;
	}
	
	public Hashtable getRelatedParameters(ParamDesc paramDesc)
	{
		return relatedParameters;
	}

	public String getUserName(ParamDesc paramDesc)
	{
		return userName;
	}
	
	public SecurityContext getSecurityContext(ParamDesc desc, String ticket)
	{
		return null;
	}
	
	public SecurityData getSecurityData(ParamDesc desc)
	{
		return null;
	}
	public Locale getLocale(ParamDesc desc)
	{
		return Locale.getDefault();
	}

	public Hashtable getConnectionInfo(ParamDesc desc, String[] resourceName)
	{
		return new Hashtable();
	}

	public Hashtable getConnection(ParamDesc desc, String[] resourceName)
	{
		return new Hashtable();
	}

	/**
	 * Builds one fresh DatabaseMetadataInfo per resource name, keyed by that name, so an empty
	 * array gives an empty table and a repeated name leaves a single entry; the stored universe
	 * and the array must not be null.
	 */
	public Hashtable getDatabaseMetadataInfo(ParamDesc desc, String[] resourceName)
	{
		Hashtable ret = new Hashtable();

		JetUDatabase referenceJetDB = universe.getDatabase(desc.getDataSource());
		for(int i = 0; i < resourceName.length; i++)
		{
			referenceJetDB.getConnectionByResourceName(resourceName[i]);
			DatabaseMetadataInfo dbMetaInfoBlock = new DatabaseMetadataInfo();
			ret.put(resourceName[i], dbMetaInfoBlock);
		}
		return ret;
	}

	public Vector getParamUsedByQuery(ParamDesc desc)
	{
		return paramUsedByQuery;
	}

}
