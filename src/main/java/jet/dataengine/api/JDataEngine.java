package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.ResultSet;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.util.DataEngineInfo;

/**
 * A query is created under an integer key and prepared with prepareQuery. Its result and details
 * are then read by that same key. cancel(key) stops that query or all of them.
 */
public interface JDataEngine extends JCancelListener{
	/**
	 * The key passed here is the identifier later given to getResult, getSqlStatement, getIOTime
	 * and the other per-key getters.
	 */
	public JDataSourceQuery createDataSourceQuery(int key)throws DSException;
	    
	public JCubeQuery createCubeQuery(int key)throws DSException;
	    
	public JIterativeQuery createIterativeQuery(int key)throws DSException;
    
	public JGroupQuery createGroupQuery(int key) throws DSException;

	public JHDSQuery createHDSQuery(int key) throws DSException; 
		
    /**
     * prepare a formula query
     * @throws DSException
    */
    public void prepareQuery(JQuery[] queries) 
			throws DSException, JRStopEngineException;
	
    /**
    * gets the query result specified by key
    * @throws DSException
    */
    public Group getResult(int key) 
		throws DSException, JRStopEngineException;
	
    /**
     * get the query result with a field query
     * @return Group
     * @throws DSException
     */
    public Group getResult(JGroupQuery query) 
		throws DSException, JRStopEngineException;
    
    /**
     * Result lookup by the HDS query object instead of by key.
     */
    public Group getResult(JHDSQuery hdsQuery) throws DSException, JRStopEngineException; 
	
    public String getSqlStatement(int key) throws DSException, JRStopEngineException;
	
	/**
	 * The date and time parts come from separate calls for the same key.
	 */
	public DbDate getFetchData(int key) throws DSException, JRStopEngineException;
	
	public DbTime getFetchTime(int key) throws DSException, JRStopEngineException;
    
    /**
     * closes this data engine
     * @throws DSException
     */
    public void close() throws DSException;
	
	/**
	 * Options applied to this engine as a whole, not per key.
	 */
	public DataEngineOption getOption() throws DSException;
	  
	public JQuery getQuery(int key) throws DSException;
    
    public String[] getUDSMappingNames(int key) throws DSException;
    
    /**
    * get the total IO time of the result set, in milliseconds
    * @param key the identifier
    * @throws DSException
    */
    public long getIOTime(int key) throws DSException, JRStopEngineException;
    
    /**
     * gets java.sql.ResultSet of a specified relation in result
     * @param key the identifier
     */
    public ResultSet getResultSet(int key)
		throws DSException, JRStopEngineException;
	
	public IRelationData getRelation(int key)
		throws DSException, JRStopEngineException;
	
	public String[][] getBindInfo(int key) throws DSException;

    /**
     * Gets all threads in this engine. 
     * <br> If no thread exists, an empty array will be returned
     * @return Thread[]
     */
     public Thread[] getAllThreads();
     
     /**
      * gets engine information
      * 
      * @param info receives the engine's information
      */
     public void getEngineInfo(DataEngineInfo info);

     /**
      * resets GroupTree parameter which indicates to reuse the cached grouptree.
      * 
      * @param key the identifier
      * @param gtReuse
      */
     public void setGTReuse(int key, boolean gtReuse) throws DSException;
     
     /**
      * Record counts are DbBigInt, so they are not limited to the range of long.
      */
     public DbBigInt getTotalRecords(int key)throws DSException, JRStopEngineException;
     
     /**
		 * Get total fetched records number
		 * 
		 * @return DbBigInt
		 * @throws DSException, JRStopEngineException
		 */
     public DbBigInt getTotalFetchedRecords(int key)throws DSException, JRStopEngineException;
     
	
	//help with the retrieving of the data cache information.
	public DataCacheInfo[] getDataCacheInfo(int key) 
		throws DSException, JRStopEngineException;
	
	public void setThreadPriority(int priority) throws DSException;
	 
	public JComponentFilterQuery createComponentFilterQuery(int key) throws DSException ;

	public JDbBufferData getValueList(int[] idxes, String expName, boolean hasDistinct) throws DSException;

	public HDSRawDataQuery createHDSRawDataQuery(int key) throws DSException;

	public JCubeInstance getCube(JCubeQuery cubeQ) throws DSException,JRStopEngineException;
	
	//stop corresponding query or all queries of the engine.
	public void cancel(int key) throws DSException;
}
