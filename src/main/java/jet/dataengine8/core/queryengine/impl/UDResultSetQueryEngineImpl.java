/*
 * Runs a dynamic query over a hierarchical dataset. The constructor takes the dataset, attribute
 * container, formula, and local condition and sort expressions from the query info, and
 * closeResource releases them. execute builds attributes and relation options, wraps the attribute
 * container in a Relation4ResultSetPool, applies the sort expression when one is present,
 * optionally appends a fetch-time column, then copies special aggregation values into the query's
 * extender. It calls tryCanceled between stages and records timings in the inherited fetch
 * message.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.UDResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;

public class UDResultSetQueryEngineImpl extends ADynamicQueryEngine implements UDResultSetQueryEngine
{
	private JRHierarchicalDataset hdsResultSet = null;
	private AttributeContainer attributeContainer = null;
	private JavaFormula javaFormula = null;
	
	private ITupleExpression filterExpression = null;
	private ISetExpression setExpression = null;

	public UDResultSetQueryEngineImpl(UDResultSetQueryInfo queryInfo, DataServiceConfig dsConfig)
	{
		super(queryInfo, dsConfig);
		
		hdsResultSet = queryInfo.getHDSResultSet();
		// These asserts only run when the JVM enables assertions; otherwise a null value passes
		// through.
		assert (hdsResultSet != null) : "JRHierarchicalDataset was null";
		
		attributeContainer = queryInfo.getAttributeContainer();
		assert (attributeContainer != null) : "att container was null";
		
		javaFormula = queryInfo.getJavaFormula();
		
		filterExpression = getFilterExpression(queryInfo.getLocalConditionsExpression());
		setExpression = getSetExpression(queryInfo.getLocalSortExpression());
		
		throw new UnsupportedOperationException();
	}
	
	/*
	 * close resources held by this engine; relationData created in execute() is not closed here.
	 */
	public synchronized void closeResource() throws DSException 
	{
		// Closing under the dataset's own monitor, inside the engine's lock, excludes other code
		// synchronized on the same dataset; setting the field to null makes a second call skip the
		// dataset.
		if (hdsResultSet != null)
		{
			synchronized (hdsResultSet)
			{
				hdsResultSet.close();
				hdsResultSet = null;
			}
		}
		attributeContainer = null;
		javaFormula = null;
		
		filterExpression = null;
		setExpression = null;
	}

	public int type()
	{
		return 263168;
	}

	public void execute() throws DSException 
	{
		// The cast on the next line depends on this check; with assertions off, a mismatched query
		// info fails there with a ClassCastException instead.
		assert (this.queryInfo.queryInfoType() == 81920) : "query infor type error " + this.queryInfo.queryInfoType();
		
		ResultSetQueryInfo resultSetQueryInfo = (ResultSetQueryInfo)this.queryInfo;
		
		log.info(2620, new Object[]{"DYQ user definied resultSet query engine start running"});
		// isFinished becomes true only after every stage succeeds, so a failure or a cancel leaves
		// it false.
		isFinished = false;
		// Fetch date and fetch time come from two separate clock reads, so they can differ
		// slightly.
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());
		try
		{
			// create meta data and attribute relation (relation ==> {attributes[], dataItem list})
			JAttribute[] attributes = RelationMetaDataFactory.create("", queryInfo.getAttributeContainer()).getAttributes();
			// specialFields comes from the base engine and is given to both the options and the
			// sort tool, so both work with the same extra fields.
			RelationOption relOption = new RelationOption(queryInfo.getOptions(), attributes, specialFields);
			// set the disk store on the option explicitly
			relOption.setDiskStore(dsConfig.getResourceStore().getDiskStore());
			
			tryCanceled();
			
			// construct basic relation
			IRelationData basicData = new Relation4ResultSetPool(attributeContainer, relOption);
			fetchMessage.setIoTime(basicData.getIOTime());
			// relationData is the inherited result; each later stage replaces it with a new
			// relation, so the last value assigned is the engine's output.
			relationData = basicData;
			
			tryCanceled();
			
			// sort (order by) expression
			if (setExpression != null)
			{
				// A non-set expression fails with a DSException here, before any sorting starts.
				if (!ExpressionToolKit.isSetExp(setExpression.expressionType()))
				{
					throw new DSException(2620, new Object[]{
						"expression type error : " + ExpressionTypes.getExpressionName(setExpression.expressionType())} );
				}
				
				relationData = RelationConditionTool.getInstance(setExpression, attributeContainer, 
					javaFormula, specialFields).doAction(relationData);
				// When the sorted relation can listen for cancels, it is registered as the
				// engine's cancel listener.
				if (relationData instanceof JCancelListener)
				{
					setCancelListener((JCancelListener)relationData);
				}
			}
				
			tryCanceled();
			
			// add system column
			if (queryInfo.getNeedSystemRefreshTime())
			{
				// The column uses the fetch time recorded at the start, so the appended value
				// matches the fetch message.
				DbValue refreshTimeColumn = createDbVavalueForFetchTime(fetchMessage.getFetchTime(), 
					relationData.getMetaData());
				relationData = createExtendableRelationData("extendFetchTime", relationData, 
					new DbValue[]{refreshTimeColumn});
			}
			
			// refresh message
			isFinished = true;
			
			// Each entry of the vector is cast to AggregationKey, and its value is copied into the
			// extender; an entry of another type throws ClassCastException.
			if (fetchMessage.hasSpecialT2())
			{
				Vector v = fetchMessage.getSpecialT2();
				int size = v.size();
				
				for (int i = 0; i < size; i++)
				{
					AggregationKey key = (AggregationKey)v.get(i);
					
					queryInfo.getExtender().addSpecialT2Value(key, fetchMessage.getSpecialT2Value(key));
				}
			}
				
			log.info(2621, new Object[]{"user definied resultSet query engine running finished correctly"});
		}
		catch (CancelActionException e)
		{
			log.info(2622, new Object[]{"constant formula execute canceled"});
			throw e;
		}
		catch (DSException e)
		{
			setBreakDown(true);
			log.error(2623, new Object[]{"user definied resultSet query engine interrupted by exception!"}, e);
			throw e;
		}
	}
}
