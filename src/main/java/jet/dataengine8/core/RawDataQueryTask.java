/*
 * A query task that computes its result directly from a data source query, without using another
 * task's result. The constructor rejects queries that can still change and builds the query
 * engine. When the query has dynamic database metadata, that metadata is registered on the first
 * JDBC connection under the current thread's ID. This happens around engine creation and again
 * around execution in doTask, and it is unregistered in a finally block each time. The relation is
 * read lazily from the engine and cached, and close releases it. Fetch status is reported through
 * a FetchMessage that is shared with the engine and checked against error, cancel and close
 * states.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.QueryEngineFactory;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.query.AQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;

/**
 * 不使用任何其他数据来计算出来的查询结果
 * 
 */
public class RawDataQueryTask extends AQueryTask {
	/**
	 * Created once in the constructor and used for execute, getRelation and cancel.
	 */
	private JQueryEngine queryEngine;
	private JRawDataQuery rawDataQuery;
	/**
	 * Query info taken from the engine; onClose clears it.
	 */
	private AQueryInfo queryInfo;
	private IRelationData relation = null;

	/**
	 * Passed to the engine factory and returned by getFetchMessage, so the engine and callers
	 * share it; writeDmtFile also records the file and dataset names in it.
	 */
	private FetchMessage fetchMessage = new FetchMessage();
	private ISortExpression sortExpression;

	public RawDataQueryTask(JRawDataQuery dSQuery, DataEngineOption opt,
			DataServiceConfig config) throws DSException {
		this(dSQuery, opt, null, null, config);
	}

	public RawDataQueryTask(JRawDataQuery dSQuery, DataEngineOption opt,
			ITupleExpression tupleExp, ISortExpression sortExpression, DataServiceConfig config)
			throws DSException {
		// The task name includes the query's hash code and ID.
		super("RawDataQueryTask[" + dSQuery.hashCode() + "] id = "
				+ dSQuery.getQueryId(), dSQuery, opt, config);
		// 仍然可以更改的查询不能执行
		if (dSQuery.canBeChange())
			throw new DSException(1082, new Object[] { dSQuery.getQueryId() + "" });
		this.rawDataQuery = dSQuery;
		this.sortExpression = sortExpression;

		long instance = System.currentTimeMillis();
		long threadID = 0;
		JetUJDBCConnection jetUJDBCConnection = null;

		if (dSQuery instanceof JDSQuery){
			// Registration is needed only when there is dynamic metadata. It uses the first
			// connection, and only when that connection is JDBC; otherwise nothing is registered.
			if(((JDSQuery) dSQuery).getDynamicDatabaseMetadataInfos().size()>0){
				//register JDbMetaData
				threadID = Thread.currentThread().getId();
			    JetUConnection[] jetUConnections =dSQuery.getCatalog().getDatabase(dSQuery.getDataSourceName()).getQueriableByResourceName(dSQuery.getQueryName()).getConnections();
			    if(jetUConnections.length>0){
			    	if(jetUConnections[0] instanceof JetUJDBCConnection){
			    		jetUJDBCConnection = (JetUJDBCConnection)jetUConnections[0];
			    		jetUJDBCConnection.registerRunTimeDBMetaData(threadID, (JDSQuery)dSQuery);
			        	// The connection's support info is also given to the query's extender
			        	// before the engine is created.
			        	dSQuery.getExtender().setSupportInfo(jetUJDBCConnection.getSupportInfo());
			    	}
			    }
			}
		}
		// The finally block unregisters the metadata even if engine creation fails, so it does not
		// stay registered for this thread.
		try {
			queryEngine = QueryEngineFactory.getInstance(dSQuery, tupleExp,
					sortExpression, true, fetchMessage, config);
		} finally {
			if(jetUJDBCConnection != null){
				jetUJDBCConnection.unregisterRunTimeDBMetaData(Thread.currentThread().getId());
			}
		}
		((AQuery)dSQuery).pi.createEngineTime = System.currentTimeMillis() - instance;
		// Query info is read once here; getConstantFormulaValues relies on it staying set until
		// close.
		queryInfo = queryEngine.getQueryInfo();
		assert queryInfo != null : "RawDataQueryTask queryinfo is null";
		if (log.isDebugEnabled()) {
			log.debug("create query engine(id:" + dSQuery.getQueryId()
					+ ") time(ms):" + (System.currentTimeMillis() - instance)
					);
		}
	}

	protected void doTask() throws DSException, JRStopEngineException {

		long st = System.currentTimeMillis();
		JetUJDBCConnection jetUJDBCConnection = null;
		// Registration is keyed on the thread ID, so it is repeated on whichever thread runs
		// doTask and undone once execution finishes.
		if (rawDataQuery instanceof JDSQuery){
			if(((JDSQuery) rawDataQuery).getDynamicDatabaseMetadataInfos().size()>0){
				//register JDbMetaData
				long threadID = Thread.currentThread().getId();
			    JetUConnection[] jetUConnections = rawDataQuery.getCatalog().getDatabase(rawDataQuery.getDataSourceName()).getQueriableByResourceName(rawDataQuery.getQueryName()).getConnections();
			    if(jetUConnections.length>0){
			    	if(jetUConnections[0] instanceof JetUJDBCConnection){
			    		jetUJDBCConnection = (JetUJDBCConnection)jetUConnections[0];
			    		jetUJDBCConnection.registerRunTimeDBMetaData(threadID, (JDSQuery)rawDataQuery);
			    	}
			    }
			}
		}

		String queryId = String.valueOf(rawDataQuery.getQueryId());
		if(log.isOutlineEnabled()) {
			String isPush = "";
			// The start log names push-down aggregation and the aggregate query ID when the query
			// allows it.
			if (rawDataQuery.getExtender().isCanPushDownAgg()) {
				isPush = "PushDownAgg for AggQuery " + rawDataQuery.getExtender().getAggQueryId();
			}
			log.outline(1002, new Object[]{RawDataQueryTask.class.getSimpleName()+isPush, queryId});
		}

		try {
			queryEngine.execute();
		} finally {
			if(jetUJDBCConnection != null){
				jetUJDBCConnection.unregisterRunTimeDBMetaData(Thread.currentThread().getId());
			}
		}
		//已经执行完成了首次执行
		if (rawDataQuery.isIncrementalQuery()) {
			rawDataQuery.getExtender().setFirstRun(false);
		}


		long time = System.currentTimeMillis() - st;
		if(log.isOutlineEnabled()) {
			//记录结束,记录消耗的时间
			log.outline(1003, new Object[]{RawDataQueryTask.class.getSimpleName(), queryId, String.valueOf(time)});
		}
	}

	@Override
	protected void writeDmtFile(String dmtFileName, String datasetName) throws DSException {
		fetchMessage.setDmtFile(dmtFileName);
		fetchMessage.setRptName(datasetName);
	}
	
	/**
	 * The first call reads the relation from the engine, and later calls return the cached one
	 * until onClose releases it.
	 */
	@Override
	public Object getCrroectResult() throws DSException {
		// 缓存查询结果
		if (relation != null) {
		} else {
			relation = queryEngine.getRelation();
		}
		return relation;
	}

	public AQueryInfo getQueryinfo() throws DSException {
		// Throws if the task is already closed.
		super.checkClose();
		return queryInfo;
	}

	JQueryEngine getQueryEngine() throws DSException {
		super.checkClose();
		return queryEngine;
	}
	
	protected DbValue[] getConstantFormulaValues() {
		return this.queryInfo.getConstantFormulaValues();
	}

	// 回收资源，在close里面实现释放结果。
	protected void onClose() throws DSException {
		// The cached relation is closed and cleared. The engine itself is not closed here.
		if (relation != null) {
			relation.close();
			relation = null;
		}
		queryInfo = null;
	}

	@Override
	public FetchMessage getFetchMessage() throws DSException,
			JRStopEngineException {
		// Checks run in order: an error first (with its cause message when one was recorded), then
		// cancellation, then closure. Only a task in none of these states returns the shared fetch
		// message.
		if (isError()) {
			if (exception == null) {
				throw new DSException(1085);
			} else {
				throw new DSException(1085, new Object[] { exception
						.getMessage() }, exception);
			}
		}
		if (isCanceled()) {
			throw new JRStopEngineException();
		}
		if (isClosed()) {
			throw new DSException(1087);
		}
		return fetchMessage;
	}

	protected void onCancel(CancelEvent event) throws DSException {
		super.onCancel(event);
		log.info("cancelQueryTask:RawDataQueryTask "+" onCancel begin " + queryEngine);
		// The cancel event is forwarded to the engine after the base class handles it.
		queryEngine.cancel(event);
		log.info("cancelQueryTask: RawDataQueryTask onCancel end");
	}

	protected void onError(Throwable ex) {
		super.onError(ex);
	}
	
	public ISortExpression getSortExp(){
		return sortExpression;
	}
	
}
