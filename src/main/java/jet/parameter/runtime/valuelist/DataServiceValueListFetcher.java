/*
 * Supplies value-list rows for a parameter through a JDataService. The base class calls
 * createQuery, which creates a data-source query for the catalog key and attaches DataDescriptions
 * and database metadata keyed by connection name; getResultSet then hands the finished query,
 * together with the ParamDesc, to the service. createQuery reads connectionNames, which the base
 * class fills just before, and stores the query id so that endGettingValueList can close the query
 * on the service.
 */
package jet.parameter.runtime.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.ParameterInfo;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUQueriable;

public class DataServiceValueListFetcher extends BaseValueListFetcher implements
        IValueListFetcher
{
	
	private static JRLogger logger = JRLogger.getLogger(DataServiceValueListFetcher.class.getName());

	private JDataService dataService;
	private CatalogKey catalogKey;
	/**
	 * Fixed at construction; copy builds a new fetcher for another ParamDesc that shares the
	 * service, catalog key and context.
	 */
	private ParamDesc paramDesc;
	

    public DataServiceValueListFetcher(ParamDesc pd, JDataService dataService, 
    		CatalogKey catalogKey, IValueListFetcherContext context)
    {
        super(context);
        this.paramDesc = pd;
        this.dataService = dataService;
        this.catalogKey = catalogKey;
    }
    
    /**
     * create DataDescription
     * @return table of connection name to DataDescription
     * @throws DSException
     */
    protected Hashtable createDataDescription() throws DSException
    {
    	// Builds DataDescriptions keyed by connection name, first from live Connections and then
    	// from connection properties. A name present in both ends up with the property-based one,
    	// because that is put second.
    	DataDescription dd = null;
    	
    	Hashtable t = new Hashtable();
    	Hashtable<String, Connection> connections =
    		 context.getConnection(paramDesc, connectionNames);
    	
    	if(connections != null)
    	{
    		String key = null;
        	Set<String> keys =  connections.keySet();;
    		for(Iterator it = keys.iterator(); it.hasNext();)
    		{
    			key = (String)it.next();
    			Connection conn = connections.get(key);
    			
    			if(conn != null)
    			{
    				dd= DataDescription.create(conn);
    				t.put(key, dd);
    			}
    		}
    	}
    	
    	Hashtable connInfos = context.getConnectionInfo(paramDesc, connectionNames);
      	if(connInfos != null)
    	{
    		String key = null;
        	Set<String> keys =  connInfos.keySet();;
    		for(Iterator it = keys.iterator(); it.hasNext();)
    		{
    			key = (String)it.next();
    			Properties props = (Properties)connInfos.get(key);
    			
    			if(props != null)
    			{
    				dd = null;
    				// JDBC properties supply driver, URL, user and password; JNDI passes the whole
    				// Properties object; any other connection type adds no entry.
    				if(props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC"))
    				{
    					dd = DataDescription.create((String)props.get("jrs.jdbc_driver"), 
            	    			(String)props.get("jrs.jdbc_url"), (String)props.get("jrs.ds_user"), 
            	    			(String)props.get("jrs.ds_pswd"));
    				}
    				else if(props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI"))
    				{
    					dd = DataDescription.create(props);
    				}
    				if(dd != null)
    					t.put(key, dd);
    			}
    		}
    	}

    	return t;
    }

	/**
	 * The query created by the latest createQuery call; endGettingValueList clears it.
	 */
	private JDSQuery createDataSourceQuery = null;
    private int queryId;
    
    protected JDSQuery createQuery(JetUQueriable bindQuery) throws DSException
    {
    	// Each call creates a new query and replaces queryId, so only the latest query is tracked.
    	createDataSourceQuery = dataService.getQueryFactory().createDataSourceQuery(catalogKey);
    	Hashtable table = createDataDescription();
    	
		String key = null;
	    Set<String> keys =  table.keySet();;
		for(Iterator it = keys.iterator(); it.hasNext();)
		{
			key = (String)it.next();
			DataDescription dd = (DataDescription)table.get(key);
			createDataSourceQuery.getDynamicConnections().put(key, dd);
		}
    	
		// Database metadata is attached under the same connection-name keys as the
		// DataDescriptions.
		Hashtable infos = context.getDatabaseMetadataInfo(this.paramDesc, connectionNames);
	
    	 key = null;
    	 keys =  infos.keySet();;
		for(Iterator it = keys.iterator(); it.hasNext();)
		{
			key = (String)it.next();
			DatabaseMetadataInfo info= (DatabaseMetadataInfo)infos.get(key);
			createDataSourceQuery.getDynamicDatabaseMetadataInfos().put(key, info);
		}

    	queryId = createDataSourceQuery.getQueryId();
		
    	return createDataSourceQuery;
    }

	protected ResultSet getResultSet(JRawDataQuery dsQuery)
    	throws DSException, JRStopEngineException, ConditionException, IOException
	{	
		// The service receives the query paired with this fetcher's ParamDesc, not the one passed
		// to fetchResultSet.
		ParameterInfo pi = new ParameterInfo(dsQuery, paramDesc);
		return dataService.getDataResult(pi);
	}
	
    public void endGettingValueList()
    {
    	// Closes only the query whose id was recorded by the latest createQuery call.
    	dataService.closeQuery(queryId);
    	createDataSourceQuery = null;
    }

    public IValueListFetcher copy(ParamDesc pd)
    {
        return new DataServiceValueListFetcher(pd, dataService, catalogKey, context);
    }
}
