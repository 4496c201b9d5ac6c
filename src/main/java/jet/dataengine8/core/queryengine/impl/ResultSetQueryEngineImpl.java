/*
 * Builds a relation from a query's rows, taking them either straight from a JDBC result set or
 * from a query engine whose result set is wrapped later. Both constructors run init, which picks
 * the source by the query info's type code, sets the local filter and sort, builds the relation
 * data and registers it for cancellation. execute then fills a pooled relation from the result set
 * when init did not already do so, marks the run finished and passes special aggregation values to
 * the query info's extender. closeResource releases the result set and the factory, and execute
 * calls it after filling a pool.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.ResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.formula.JavaFormula;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

public class ResultSetQueryEngineImpl extends ADynamicQueryEngine implements ResultSetQueryEngine
{
	/**
	 * Rows to read; set in init for direct type codes or by createResultSet from the engine, and
	 * nulled by closeResultSet once closed.
	 */
	private ResultSet resultSet;
	/**
	 * Chosen in init: true when rows come through the engine, false when the result set was
	 * fetched directly; createRelationData branches on it.
	 */
	private boolean useQueryEngine;
	/**
	 * Supplies the result set or engine in init; closeResource closes it and sets it to null so a
	 * later close skips it.
	 */
	private DyQueryResultSetFactory resultSetFactory;
	private AttributeContainer attributeContainer;
	private JavaFormula javaFormula;
	private ISetExpression sortExpression;
	private ITupleExpression filterExpression;
	
	
	// true when the relation data was already filled from the result set during init.
	private boolean fetchTimeCreated;
	
	/**
	 * UDCatQueryInfo constructor.
	 */
	public ResultSetQueryEngineImpl(UDCatQueryInfo queryInfo, Vector[] allSpecialFields, DataServiceConfig dsConfig) throws DSException
	{
		super(queryInfo, dsConfig);
		if (log.isDebugEnabled())
			log.debug(name() + " ResultSetQueryEngineImpl(UDCatQueryInfo) construction.");
		// init runs after super so that the query info, log and fetch message set up by the
		// superclass are available.
		init(queryInfo, allSpecialFields);
	}
	
	/**
	 * ResultSetQueryInfo constructor.
	 */
	public ResultSetQueryEngineImpl(ResultSetQueryInfo queryInfo, Vector[] allSpecialFields, DataServiceConfig dsConfig) throws DSException
	{
		super(queryInfo, dsConfig);
		if (log.isDebugEnabled())
			log.debug(name() + " ResultSetQueryEngineImpl(ResultSetQueryInfo) construction.");
		init(queryInfo, allSpecialFields);
	}
	
	/**
	 * init.
	 */
	private void init(DynamicQueryInfo queryInfo, Vector[] allSpecialField) throws DSException
	{
		resultSetFactory = new DyQueryResultSetFactory(log);
		
		// set message.
		fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
		
		// Date and time both start at construction; execute resets them when it runs.
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());
		
		attributeContainer = queryInfo.getAttributeContainer();
		// Checked before any fetch because metadata, filter and relation creation all read the
		// container.
		if (attributeContainer == null)
			throw new IllegalStateException("att container was null");
		
		// get engine.
		try
		{
			if (queryInfo instanceof UDCatQueryInfo)
			{
				UDCatQueryInfo udQueryInfo = (UDCatQueryInfo) queryInfo;
				// Codes in each case group share one branch by falling through: the first group
				// fetches a result set now, the second asks the factory for an engine and updates
				// the attribute container from it. A code matching no case leaves useQueryEngine
				// false and sets no result set here.
				switch (udQueryInfo.queryInfoType())
				{
					case 147456:
						// fetch result set directly.
					case 1196032:
						resultSet = resultSetFactory.getResultSet(udQueryInfo, allSpecialField);
						if (resultSet == null)
							throw new IllegalStateException("result set was null");
						useQueryEngine = false;
						break;
					case 2244608:
						// fetch query engine, the result set is created from it later.
					case 4341760:
					case 67256320:
						engine = resultSetFactory.getQueryEngine(udQueryInfo, allSpecialField);
						// Passes the queriable object found by data source and query name,
						// together with the engine, to update the attribute container.
						ProductQueryEngineImpl.updateAttributeContainer(udQueryInfo.getCatlogObj().getQueriableByResourceName(udQueryInfo.getDataSourceName(),
								udQueryInfo.getQueryName()), engine, attributeContainer);
						useQueryEngine = true;
						break;
				}
			}
			else if (queryInfo instanceof ResultSetQueryInfo)
			{
				ResultSetQueryInfo rsQueryInfo = (ResultSetQueryInfo) queryInfo;
				switch (rsQueryInfo.queryInfoType())
				{
					case 81920:
						resultSet = resultSetFactory.getResultSet(rsQueryInfo, allSpecialField);
						if (resultSet == null)
							throw new IllegalStateException("result set was null");
						useQueryEngine = false;
						break;
					case 1130496:
					case 2179072:
					case 134299648:
						engine = resultSetFactory.getQueryEngine(rsQueryInfo, allSpecialField);
						// For this query info type no queriable object is looked up, so null is
						// passed.
						ProductQueryEngineImpl.updateAttributeContainer(null, engine, attributeContainer);
						useQueryEngine = true;
						break;
				}
			}
		}
		catch (DSException e)
		{
			// Records the failure on this engine before rethrowing the same exception.
			setBreakDown(true);
			throw e;
		}
		
		// runtime constant.
		javaFormula = queryInfo.getJavaFormula();
		
		if (javaFormula == null)
			log.debug("java formula was null");
		
		// local filter and sort.
		filterExpression = getFilterExpression(queryInfo.getLocalConditionsExpression());
		// A null sort expression means no local sort; createRelationData then skips the sorting
		// steps.
		sortExpression = getSetExpression(queryInfo.getLocalSortExpression());
		
		// create relation data.
		// 'no data' handling
		if (queryInfo.getOptions().isNoRecrod())
		{
			// The no-record option builds an empty relation with real columns and reads no rows.
			relationData = createFakeRelationData(queryInfo);
		}
		else
		{
			// Columns come from bind info or from the result set, as chosen in
			// createRelationMetaData.
			RelationMetaData metaData = createRelationMetaData(queryInfo);
			JAttribute[] newAttributes = metaData.getAttributes();
			relationData = createRelationData(queryInfo, newAttributes);
		}
		
		// Only pooled and streaming relations are registered here so that a cancel can reach the
		// fetch.
		if (relationData instanceof Relation4ResultSetPool)
		{
			setCancelListener((Relation4ResultSetPool) relationData);
		}
		else if (relationData instanceof ResultSetStreamRelationData)
		{
			setCancelListener((ResultSetStreamRelationData) relationData);
		}

		if (queryInfo.getNeedSystemRefreshTime())
		{
			// The fetch time is turned into a value and attached by wrapping relationData in an
			// extending relation; execute looks through that wrapper to find a pool.
			DbValue fetchTime = createDbVavalueForFetchTime(fetchMessage.getFetchTime(), relationData.getMetaData());
			relationData = createExtendableRelationData("extendFetchTime", relationData, new DbValue[] { fetchTime });
		}
	}
	
	/**
	 * closeResource is synchronized and locks the factory; after the first call both resultSet and
	 * resultSetFactory are null, so later calls do nothing.
	 */
	@Override
	public synchronized void closeResource() throws DSException
	{
		if (log.isDebugEnabled())
			log.debug(name() + " closeResource() begin...");
		
		// Close result set.
		closeResultSet();
		if (resultSetFactory != null)
		{
			synchronized (resultSetFactory)
			{
				resultSetFactory.close();
				resultSetFactory = null;
			}
		}
		if (log.isDebugEnabled())
			log.debug(name() + "  closeResource() end.");
	}
	
	// Wrap the engine's result set; end the engine if that fails.
	private ResultSet createResultSet(UQueryEngine reEngine) throws DSException
	{
		try
		{
			return new DynamicQueryResultSet(reEngine.getResultSet(), reEngine);
		}
		catch (Exception ex)
		{
			// If wrapping fails, the engine is ended; an error while ending is dropped so the
			// original cause is reported as error 2136.
			try
			{
				reEngine.end();
			}
			catch (SQLException e1)
			{
				// ignore return engine exception.
			}
			throw new DSException(2136, ex);
		}
	}
	
	// Close result set.
	private void closeResultSet() throws DSException
	{
		try
		{
			if (resultSet != null)
			{
				synchronized (resultSet)
				{
					try
					{
						resultSet.close();
					}
					catch (SQLException e)
					{
						// A close failure becomes an unchecked exception, so the release and null
						// steps below are skipped.
						throw new IllegalStateException("result set has been closed illegally.");
					}
					// For this type code the closed result set is also handed to the query info's
					// external object through releaseResultSet.
					if (queryInfo.queryInfoType() == 1196032)
						((JRExternalRunnerQueryInfo) queryInfo).getExternalObj().releaseResultSet(resultSet);
					resultSet = null;
				}
			}
		}
		catch (SQLException e)
		{
			throw new DSException(2619, new Object[] { "close result set error" }, e);
		}
	}
	
	@Override
	public void execute() throws DSException
	{
		log.info(2616, new Object[] { "DYQ resultSet query engine start running" });
		if (log.isDebugEnabled())
			log.debug(name() + " execute() begin...");
		// isFinished stays false until the fill below completes.
		isFinished = false;
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());
		try
		{
			// A cancel at this point is only logged, and execution continues.
			tryCanceled();
		}
		catch (DSException e)
		{
			log.info(2617, new Object[] { "constant formula execute canceled" });
		}
		if (!fetchTimeCreated)
		{
			IRelationData usedRelationData = null;
			// With the fetch-time wrapper in place the pool sits inside it, so both the wrapper
			// and its input are checked.
			if (relationData instanceof ExtendableRelationData)
				usedRelationData = ((ExtendableRelationData) relationData).getInputRelationData();
			if (relationData instanceof Relation4ResultSetPool
					|| (usedRelationData != null && usedRelationData instanceof Relation4ResultSetPool))
			{
				Relation4ResultSetPool rsPool = null;
				if (relationData instanceof Relation4ResultSetPool)
					rsPool = (Relation4ResultSetPool) relationData;
				else
					rsPool = (Relation4ResultSetPool) usedRelationData;
				try
				{
					// An engine-backed pool gets its result set here when none exists yet; a
					// directly fetched result set is reused.
					if (resultSet == null)
					{
						resultSet = createResultSet(engine);
					}
					rsPool.fetchData(resultSet);
				}
				catch (DSException e)
				{
					log.error(2618, new Object[] { "resultSet query engine interrupted by dsexception!" }, e);
					throw e;
				}
				finally
				{
					// Runs on success or failure: the pool is marked complete, then the result set
					// and factory are closed.
					rsPool.appendFinished();
					closeResource();
				}
			}
		}
		isFinished = true;
		// Copies the value of each special aggregation key from the fetch message into the query
		// info's extender; with no keys nothing is copied.
		if (fetchMessage.hasSpecialT2())
		{
			Vector specialKeys = fetchMessage.getSpecialT2();
			int specialKeys_Num = specialKeys.size();
			for (int index = 0; index < specialKeys_Num; index++)
			{
				AggregationKey specialAggregationkey = (AggregationKey) specialKeys.get(index);
				queryInfo.getExtender().addSpecialT2Value(specialAggregationkey,
						fetchMessage.getSpecialT2Value(specialAggregationkey));
			}
		}
		if (log.isDebugEnabled())
			log.debug(name() + " execute() end.");
		
	}
	
	/**
	 * Builds an empty relation with real column metadata and records a fetch of zero rows in the
	 * fetch message.
	 */
	private IRelationData createFakeRelationData(DynamicQueryInfo queryInfo) throws DSException
	{
		RelationMetaData metaData = null;
		try
		{
			metaData = createRelationMetaData(queryInfo);
			JAttribute[] resultAttrs = metaData.getAttributes();
			RelationOption option = new RelationOption(queryInfo.getOptions(), resultAttrs, specialFields);
			option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
			FakeRelationData fakeRelationData = new FakeRelationData("", 0, metaData, option);
			// add traces of dataservice
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setTotalFetchedRecord(0L);
			return fakeRelationData;
		}
		catch (DSException e)
		{
			throw e;
		}
	}
	
	private RelationMetaData createRelationMetaData(DynamicQueryInfo queryInfo) throws DSException
	{
		// With bind info, columns come from the container's display mapping names; otherwise they
		// are read from the current resultSet.
		if (queryInfo.hasBindInfo())
		{
			return RelationMetaDataFactory.create("", queryInfo.getAttributeContainer().getDisplayMappingNames(),
					queryInfo.getAttributeContainer());
		}
		else
		{
			return RelationMetaDataFactory.create("", resultSet, queryInfo.getAttributeContainer());
		}
	}
	
	private boolean isResultSetQueryType()
	{
		// Masks the type code and compares it with a fixed value; for example 81920 is 0x14000, so
		// 81920 & 0x14000 gives 81920 and the method returns true.
		if ((queryInfo.queryInfoType() & 0x14000) == 81920)
			return true;
		if ((queryInfo.queryInfoType() & 0x24000) == 147456)
			return true;
		return false;
		
	}
	
	private IRelationData createRelationData(DynamicQueryInfo info, JAttribute[] resultAttrs) throws DSException
	{
		// Cancel is checked both before and after building, so a cancel during setup stops init.
		tryCanceled();
		if (useQueryEngine)
		{
			// For these engines rows are not read here: the relation is created empty and execute
			// fills it, except when a sort is set, where rows are read and sorted now.
			if (!(engine instanceof UUDSEngine) && !attributeContainer.isUserDefineSQLStatement())
			{
				RelationMetaData metaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
				RelationOption option = new RelationOption(queryInfo.getOptions(), metaData.getAttributes(),
						specialFields);
				option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
				// Fast pass streams rows through ResultSetStreamRelationData instead of storing
				// them in a pool.
				if (queryInfo.getOptions().isFastPass())
				{
					ResultSetStreamRelationData rsRelationData = new ResultSetStreamRelationData(filterExpression,
							info.getJavaFormula(), attributeContainer, queryInfo.getConstantFormulaValues(),
							option, false, fetchMessage, metaData);
					relationData = rsRelationData;
				}
				else
				{
					// relation pool and sortExpression.
					if (sortExpression != null)
					{
						// Sorting needs every row, so the pool is filled at once and relationData
						// becomes the sorted output of RelationConditionTool.
						resultSet = createResultSet(engine);
						if (resultSet != null)
						{
							Relation4ResultSetPool rsRelationData = new Relation4ResultSetPool(filterExpression,
									queryInfo.getJavaFormula(), attributeContainer, option,
									queryInfo.getConstantFormulaValues(), fetchMessage);
							rsRelationData.fetchData(resultSet);
							relationData = RelationConditionTool.getInstance(sortExpression, attributeContainer,
									queryInfo.getJavaFormula(), specialFields).doAction(rsRelationData);
						}
					}
					else
					{
						relationData = new Relation4ResultSetPool(filterExpression, queryInfo.getJavaFormula(),
								attributeContainer, option, queryInfo.getConstantFormulaValues(), fetchMessage);
					}
				}
				// Left false so that execute fills a pool it finds in relationData.
				fetchTimeCreated = false;
			}
			else
			{
				// UUDS engines and user-defined SQL read the result set now; if it is null, an
				// empty relation is built instead.
				resultSet = createResultSet(engine);
				if (resultSet == null)
					relationData = createFakeRelationData(info);
				else
				{
					RelationMetaData metaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
					RelationOption option = new RelationOption(queryInfo.getOptions(), metaData.getAttributes(),
							specialFields);
					option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
					if (queryInfo.getOptions().isFastPass())
					{
						ResultSetStreamRelationData rsRelationData = new ResultSetStreamRelationData(filterExpression,
								info.getJavaFormula(), attributeContainer, info.getConstantFormulaValues(),
								option, false, fetchMessage, metaData);
						rsRelationData.setResultset(resultSet);
						relationData = rsRelationData;
					}
					else
					{
						long start = System.currentTimeMillis();
						// This pool is filled here by fetchData and then optionally sorted;
						// fetchTimeCreated is set to true so execute skips the fill.
						Relation4ResultSetPool rsPool = new Relation4ResultSetPool(resultSet, filterExpression,
								info.getJavaFormula(), attributeContainer, option,
								info.getConstantFormulaValues(), true, fetchMessage);
						if (log.isDebugEnabled())
							log.debug("Fetch ResultSet Time for swap :" + (System.currentTimeMillis() - start) + " ms");
						relationData = rsPool;
						// swap data and sort.
						rsPool.fetchData();
						if (sortExpression != null)
							relationData = RelationConditionTool.getInstance(sortExpression, attributeContainer,
									info.getJavaFormula(), specialFields).doAction(relationData);
					}
					fetchTimeCreated = true;
				}
			}
		}
		else
		{
			// Direct result set path: the pool is built over the result set fetched in init and
			// filled later by execute.
			RelationMetaData metaData = RelationMetaDataFactory.create("", resultSet, attributeContainer);
			RelationOption option = new RelationOption(queryInfo.getOptions(), metaData.getAttributes(), specialFields);
			option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
			relationData = new Relation4ResultSetPool(resultSet, filterExpression, info.getJavaFormula(),
					attributeContainer, option, queryInfo.getConstantFormulaValues(), false, fetchMessage);
			fetchTimeCreated = false;
		}
		tryCanceled();
		return relationData;
	}
	
	private IRelationData createExtendableRelationData(IRelationData originalRelation) throws DSException
	{
		// Applies the sort expression to the relation, and registers the result for cancellation
		// when it is a cancel listener.
		IRelationData rel = RelationConditionTool.getInstance(sortExpression, attributeContainer, javaFormula,
				specialFields).doAction(originalRelation);
		if (rel instanceof JCancelListener)
			setCancelListener((JCancelListener) rel);
		return rel;
	}
	
	@Override
	public int type()
	{
		// Fixed type code returned for this engine.
		return 262400;
	}
	
	public String name()
	{
		String dataSourceName = "";
		String queryName = "";
		int rid = -1;
		int type = -1;
		// Builds a label for log lines; the empty names and -1 values remain when queryInfo is
		// null or of another type, or when a getter throws, which the catch swallows so logging is
		// not interrupted.
		if (this.queryInfo != null)
		{
			try
			{
				if (this.queryInfo instanceof UDCatQueryInfo)
				{
					UDCatQueryInfo u = (UDCatQueryInfo) this.queryInfo;
					dataSourceName = u.getDataSourceName();
					queryName = u.getQueryName();
					rid = u.getRawDataId();
					type = u.queryInfoType();
				}
				else if (this.queryInfo instanceof ResultSetQueryInfo)
				{
					ResultSetQueryInfo r = (ResultSetQueryInfo) this.queryInfo;
					dataSourceName = r.getDataSourceName();
					queryName = r.getQueryName();
					rid = r.getRawDataId();
					type = r.queryInfoType();
				}
			}
			catch (Throwable e)
			{
			}
		}
		
		return "ResultSetQueryEngineImpl(dataSourceName:" + dataSourceName + "/queryName:" + queryName + "/rid:" + rid
				+ "/type:" + type + ")";
	}
}
