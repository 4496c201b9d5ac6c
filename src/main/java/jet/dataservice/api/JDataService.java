package jet.dataservice.api;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashSet;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.exception.InvalidParameterException;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;
import jet.va.vctData.VCTCubeViewResult;

/**
 * The data service of dataengine and is responsed to receive the query in the
 * form of JQuery and calculate the query and return the result in the form of
 * Group, CrosstabDataResult etc.
 */

public interface JDataService {

	/**
	 * Special field identifiers 1 to 5. As interface constants they are implicitly public static
	 * final.
	 */
	public static final int SF_SQLSTMT = 1;

	public static final int SF_FETCHDATE = 2;

	public static final int SF_FETCHTIME = 3;

	public static final int SF_TOTALRECORDS = 4;

	public static final int SF_TOTALFETCHEDRECORDS = 5;

	/**
	 * Get the error (Exception, Error) when call the getDate Method;
	 * 
	 * @param queryId
	 * @return
	 * @throws DSException
	 */
	public Throwable getRawQueryError(int queryId) throws DSException;

	/**
	 * Get distinct query result. Distinct fields that are specified in MetaData
	 * of ResultSet.
	 * 
	 * Use this method to get the result set if it is getted from the query that
	 * have been set up the distinctAttrs in DataRequest
	 * does not guarantee that meeting with the request
	 *
	 *@throws DSException
	 * @throws NullPointerException
	 *             If the query result is null.
	 */
	public ResultSet getDistinctResult(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Set interval of refreshing data. Interval cannot be less than 5 seconds
	 *
	 *      The correct result is guaranteed only while DataRequest uses Group
	 *
	 */
	public void setRealtimeInterval(int queryId, int interval)
			throws DSException;

	/**
	 * Execute incremental run. It denys query command
	 * 
	 * @param queryId
	 *            Query id
	 */
	public void incrementalRun(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Use for lightaggengine, other app do not use this method.
	 * 
	 * @param queryid
	 * @throws DSException
	 */
	public void execAggQuery(int queryid) throws DSException,
			JRStopEngineException;

	/**
	 * get the cube view result in vc format, plz see the vcdataengine for detail.
	 * @param queryId
	 * @return
	 * @throws DSException
	 */
	public VCTCubeViewResult getCubeResult(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Sends query. Using sendQuery(JQuery rootQuery) to run query in
	 * DataEngine.
	 */
	public void sendQuery(JQuery rootQuery) throws DSException,
			JRStopEngineException;

	/**
	 * Get Query results using origin query.
	 * 
	 * @see #getResult(int queryId)
	 * 
	 * @param id
	 *            Query ids
	 * @param adapterInfo
	 *            An AdapterInfo object
	 * 
	 * @return A DataFragment object
	 */
	public DataFragment getResult(int[] id, AdapterInfo adapterInfo)
			throws DSException, JRStopEngineException;

	/**
	 * Get result from query. Using getResult(int queryId) to get
	 * result after call the sendQuery method.
	 * 
	 * @param queryId
	 *            Query id
	 * 
	 * @return A Group object
	 */
	public Group getResult(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Obtains result from CrosstabQuery. Using getCrosstabResult() to get result
	 * set after call the sendQuery method.
	 * 
	 * @param queryId
	 *            Query id
	 * @return A CrosstabDataResult object
	 */
	public CrosstabDataResult getCrosstabResult(int queryId)
			throws DSException, JRStopEngineException;

	/**
	 * Obtains result from Query. Called after <code>sendQuery</code>.
	 * 
	 * @param queryId
	 *            Query id
	 */
	public ResultSet getDataResult(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Cancels CRD tasks.
	 * 
	 * @param qis
	 *            Information array
	 * @throws DSException
	 */
	public void cancelCRDTask(QueryInformation[] qis) throws DSException;

	/**
	 * Returns DataResults synchronously. The total-wait-time is timeout if the
	 * task were not done yet.
	 * 
	 * @param qis
	 *            Information array
	 * @param timeout
	 *            total wait time, wait forever if timeout==0
	 * @param optimize
	 *            True if support optimize setting
	 * 
	 * @return DataResults objects
	 * @exception IOException
	 *                if fail in dataengine.DataSourceProvider defined in
	 *                Settings
	 * @throws DSException
	 * @exception <code>InvalidParameterException</code>
	 *                if parameter is invalid
	 */
	public DataResult[] getDataResult(QueryInformation[] qis, long timeout,
			boolean optimize) throws DSException, JRStopEngineException,
			IOException, InvalidParameterException;

	/**
	 * Execute query and get result without constructing OnlineQuery
	 * <p>
	 * 
	 * @param qi
	 *            A ParameterInfo object.
	 * 
	 * @return A ResultSet object
	 * 
	 * @see ResultSet
	 * @exception ConditionException
	 *                if run parameter query crash
	 * @exception DSException
	 *                if use some fragment in XQL other then: Source Column Name
	 *                Alias, Constant Value, and Binary Operation without any
	 *                Math Operator
	 * @exception IOException
	 *                if fail in dataengine.DataSourceProvider defined in
	 *                Settings
	 * @throws JRStopEngineException
	 *             if dataengine is stop
	 */
	public ResultSet getDataResult(ParameterInfo qi) throws ConditionException,
			DSException, IOException, JRStopEngineException;

	/**
	 * @param queryId
	 * @return
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public IRelationData getRelation(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Create cubeview.
	 * 
	 * @param queryId
	 *            Query id.
	 * 
	 * @return A CubeView object.
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public CubeView createCubeView(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Gets query in this data service.
	 * 
	 * @param queryId
	 *            Query id.
	 * 
	 * @return A Query object.
	 * 
	 * @throws DSException
	 *             if the query does not exist in this data service
	 */
	public JQuery getQuery(int queryId) throws DSException;

	/**
	 * Gets the UDSMappingNames, if Function is UDS
	 * 
	 * @param queryId
	 * @return if not UDS, null;
	 * @throws DSException
	 */
	public String[] getUDSMappingNames(int queryId) throws DSException;

	/**
	 * @param queryId
	 * @return
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public long getIOTime(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Returns custom property Key/Value
	 * 
	 * @param queryId
	 *            Query id
	 * @return String[][] : String[0]: parameter name, String[1]: value
	 */
	public String[][] getBindInfo(int queryId) throws DSException;

	/**
	 * Gets information of dataengine
	 * 
	 * @param info
	 *            A DataEngineInfo object
	 */
	public void getEngineInfo(DataEngineInfo info);

	/**
	 * to get result set that were cached by QueryCache.
	 * @param queryId Query Id
	 * @return DataCacheInfo[]
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public DataCacheInfo[] getDataCacheInfo(int queryId) throws DSException,
			JRStopEngineException;

	/**
	 * Close the Query.
	 * 
	 * @param queryId
	 *            Query id
	 */
	public void closeQuery(int queryId);

	/**
	 * close one query.
	 * @param queryId
	 * @param terminate
	 */
	public void closeQuery(int queryId, boolean terminate);

	/**
	 * Register catalog in data service.
	 *
	 * @param catalogKey A CatalogKey object, can be null.
	 *
	 * @param catalog A Catalog object.
	 *
	 * @return A CatalogKey object cataloKey if one existing catalog match
	 *         catalogKey vice versa
	 */
	public CatalogKey registCatalog(CatalogKey catalogKey, JetUUniverse catalog);

	/**
	 * Unregister catalog in data service.
	 * 
	 * @param catalogKey A CatalogKey object.
	 * 
	 * @exception DSException
	 *                Throw if don't register correct catalog key, there is no
	 *                exist catalog in this data service
	 * 
	 */
	public void unregistCatalog(CatalogKey catalogKey) throws DSException;

	/**
	 * Get Catalog.
	 * 
	 * @param catalogkey
	 * @return A Catalog object
	 */
	public JetUUniverse getCatalog(CatalogKey catalogkey);

	/**
	 * Gets JQueryFactory object
	 * 
	 * @return A JQueryFactory object
	 */
	public JQueryFactory getQueryFactory();

	/**
	 * Create detail query on Cube.
	 * 
	 * @param goDetailInfo
	 *            A GoDetailInfo object,
	 * @return A DetailBVDataInfo object, this object has a reference of the
	 *         ResultSet which contains go detail data and also, the DataService
	 *         will be close at the same time if throw DSException PARAMENT_ERROR
	 * @throws JRStopEngineException
	 * 
	 * @see #getDetailDataResult(GoDetailInfo)
	 */
	public DetailBVDataInfo getDetailDataResult(GoDetailInfo goDetailInfo)
			throws DSException, JRStopEngineException;

	/**
	 * @param goToInfo
	 *            data info of the group query.
	 */
	public void dataProcess(JDataInfo goToInfo) throws DSException,
			JRStopEngineException;
	
	/**
	 * Returns the value list of one mapping name across the given query ids as a JDbBufferData. It
	 * declares only DSException, unlike most result getters here, which also declare
	 * JRStopEngineException.
	 */
	public JDbBufferData getValueList(int[] queryIds, String mappingName, boolean varied) throws DSException;

	/**
	 * Marks the group, detail data or column values described by markinfo in the query's group
	 * tree. GTMarkInfo carries the group flag, level, start number and offset. autoNullItem is
	 * passed through unchanged, the same as in unmarkGroupTree.
	 */
	public void markGroupTree(int queryId, GTMarkInfo markinfo,
			boolean autoNullItem) throws DSException, JRStopEngineException;

	/**
	 * Set the mark infomation, mark the whole group.
	 * @param queryId
	 * @param autoNullItem
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public void unmarkGroupTree(int queryId, boolean autoNullItem)
			throws DSException, JRStopEngineException;

	/**
	 * Returns one special field value of a query, selected by specialFld. Like the result getters,
	 * it can throw JRStopEngineException.
	 */
	public DbValue getSpecialField(int queryId, int specialFld)
			throws DSException, JRStopEngineException;

	/**
	 * Turns automatic caching on or off for this data service. It declares no exception.
	 */
	public void setEnableAutoCache(boolean enableAutoCache);
	
	/**
	 * Clears state held by this data service, and any failure surfaces as DSException.
	 */
	public void clear() throws DSException;
	
	/**
	 * create a channel which use to get and store value list and as the filter channel for other JQuery
	 * @return
	 */
	public JDataChannel createDataChannel();
	
	/**
	 * This method is used for privatequery, which used in the Jet Model and all manager should implement it. 
	 * Check if the assigned agg filtercondition in the filter control is empty the current select.
	 * Note: if use checkDenylistChanged, the deny list should impl equals method.
	 * @param jfci
	 * @return
	 * @throws DSException 
	 */
	public boolean isEmpty(JFilterCtrlInfo jfci) throws DSException;
	
	/**
	 * Register a fc query in data service, if the return value is the same, it means that is reuse the old one;
	 * @param fclq
	 * @return
	 * @throws DSException
	 */
	public int registFCQry(FCValLstQuery fclq) throws DSException;
	
	/**
	 * Get fc value list using adapterInfo
	 * @param queryId
	 * @param adapterInfo
	 * @throws DSException
	 * @return
	 */
	public DataFragment getFCValueList(int queryId, AdapterInfo adapterInfo) throws DSException;
	
	/**
	 * Get fc value using Jdbuffer.
	 * @param queryId
	 * @return
	 * @throws DSException
	 */
	public JDbBufferData[] getFCValueList(int queryId) throws DSException;

	/**
	 * Unregiste the fc query.
	 * @param queryid
	 * @throws DSException
	 */
	public void unregistFCQry(int queryid) throws DSException;
	

	/**
	 * Returns the value list of a business view filter control, shaped by adapterInfo. bvvli
	 * carries the dimension qualify names and sort types, and headers is an untyped HashSet. It
	 * can throw all three declared exception types.
	 */
	public DataFragment getBVFCValueList(QueryInformation queryInfo, ShareInfo shareInfo, 
			BVValLstInfo bvvli, AdapterInfo adapterInfo, HashSet headers) throws DSException, InvalidParameterException, JRStopEngineException;
	
	/**
	 * this method may not used;
	 * @param queryInfo
	 * @param shareInfo
	 * @throws DSException
	 * @throws InvalidParameterException
	 * @throws JRStopEngineException
	 */
	public void buildCubeCache(QueryInformation queryInfo, ShareInfo shareInfo)
			throws DSException, JRStopEngineException, InvalidParameterException;

	/**
	 * Closes the cube cache identified by shareInfo. It is the counterpart of buildCubeCache,
	 * which takes the same ShareInfo.
	 */
	public void closeCubeCache(ShareInfo shareInfo)
			throws DSException;
	
	/**
	 * Releases a channel obtained from createDataChannel. It declares no checked exception, so
	 * failures cannot surface as DSException.
	 */
	public void destroy(JDataChannel dataChannel);

	/**
	 * Cancels a query.
	 * @param queryId
	 */
	public void cancel(int queryId) throws DSException;

	/**
	 * Interface members are implicitly public, so this method is callable like the others even
	 * though the modifier is omitted.
	 */
	DataServiceConfig getDataServiceConfig();
}
