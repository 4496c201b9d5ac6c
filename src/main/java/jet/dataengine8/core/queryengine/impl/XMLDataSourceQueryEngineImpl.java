/*
 * Runs a relational query over XML or JSON data. The constructor builds the executor environment
 * and a result holder. execute then fetches every relation model that the expression tree
 * references, evaluates the tree bottom-up with operator executors, and installs the outcome in
 * that holder. Optional wrappers may follow: a pool for a top-level extend operator, an extra
 * fetch-time column, and a distinct filter. Cancellation and a maximum duration are checked
 * between stages. If the fetch-and-evaluate stage ends early or fails, an empty result with the
 * same metadata is installed instead.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.JSONQueryExecutor;
import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.XMLDataSourceQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUConnection;
import jet.universe.JetUJsonConnection;

/**
 * Query engine for XML and JSON data sources.
 * Fetches the relation models used by the relation expression and then
 * evaluates the expression tree over the fetched relations.
 */
public final class XMLDataSourceQueryEngineImpl extends AQueryEngine implements XMLDataSourceQueryEngine
{
	private final DSLog log = DSLog.getDSLog( getClass( ).getName( ) );
	private XMLDataSourceQueryInfo xmlQueryInfo;
	/**
	 * Set by cancel; volatile so that a cancel from another thread is seen by the checks between
	 * stages in execute and append.
	 */
	private volatile boolean cancelled = false;
	private IExpressionExecutorEnv executorEnv;
	/**
	 * Map from relation model to its fetched relation data, filled by appendFinished, read by
	 * append, and closed in closeResource.
	 */
	private Map finishedRelations;
	/**
	 * Holds the executor only while appendFinished is fetching, so onCancel can stop a fetch in
	 * progress.
	 */
	private XMLQueryExecutor queryExecutor;
	/**
	 * Replaced at every operator node in append, so cancel reaches only the most recently created
	 * executor.
	 */
	private IRelationOperatorExecutor operatorExecutor;
	private boolean hasMaxDuration;
	private long startTime;
	/**
	 * Errors found while building the metadata are kept here and thrown at the start of execute,
	 * not from the constructor.
	 */
	private DSException initException;
	/**
	 * Set by resolveEncodingPattern; if it is a JetUJsonConnection, appendFinished uses the JSON
	 * executor instead of the XML one.
	 */
	private JetUConnection connection = null;

	public XMLDataSourceQueryEngineImpl( XMLDataSourceQueryInfo xmlQueryInfo,
			DataServiceConfig dsConfig )
	{
		super( xmlQueryInfo, dsConfig );

		this.xmlQueryInfo = xmlQueryInfo;

		if ( log.isDebugEnabled( ) ){
			log.debug( this.name( ) + " XMLDataSourceQueryEngineImpl construction." );
		}
		
		// This one environment is passed to every operator executor that append creates.
		executorEnv = new IExpressionExecutorEnv( );
		executorEnv.setConstantFormulaValues( xmlQueryInfo
				.getConstantFormulaValues( ) );

		executorEnv.setContainer( xmlQueryInfo.getAttributeContainer( ) );
		executorEnv.setJavaFormula( xmlQueryInfo.getJavaFormula( ) );
		executorEnv.setOptions( xmlQueryInfo.getOptions( ) );
		executorEnv.setSpecialFields( xmlQueryInfo.getSpecialFields( ) );
		
		JRelationMetaData initMetaData = null;
		String expString = null;
		
		try
		{
			IRelationExpression exp = queryInfo.getRelationExpression( );
			expString = exp.toExpString( );
			initMetaData = exp.getResultMetaData( );
		}
		catch ( ConditionException e )
		{
			// If this fails, initMetaData stays null and expString is logged as null.
			isError = true;
			initException = new DSException( 11314, e );
		}
		log.info( 1020, new Object[]{
			expString
		} );
		
		// Row limit handed to the result holder, derived from the max-rows and max-records
		// options.
		long limit = min( xmlQueryInfo.getOptions( ).getMaxRows( ),
				xmlQueryInfo.getOptions( ).getMaxRecords( ) );
		// Besides the pattern, this call stores the connection that later decides between JSON and
		// XML fetching.
		int encodingPattern = resolveEncodingPattern( );
		
		// Add the fetch time column.
		if ( xmlQueryInfo.getNeedSystemRefreshTime( ) )
		{
			try
			{
				DbColDesc xmlRawID = createColDescForFetchTime( initMetaData );

				JAttribute[] extendXmlAttr = new JAttribute[1];
				for ( int i = 0; i < extendXmlAttr.length; i++ )
				{
					// The array has one slot, so this loop builds exactly one fetch-time
					// attribute.
					extendXmlAttr[i] = createJAttribue( xmlRawID, false );
				}
				
				//Create final metaData
				JRelationMetaData finalRelationMetaData = new RelationMetaData( initMetaData,
						new RelationMetaData( extendXmlAttr ) );
				// The combined metadata lists the original columns followed by the fetch-time
				// column; execute supplies that column's value through ExtendableRelationData.
				initMetaData = finalRelationMetaData;
			}
			catch ( Exception ex )
			{
				isError = true;
				initException = new DSException( 11314, ex );
			}
		}

		// The holder starts without real data; setRealData is called later, either by execute or
		// by addSpecialT2Value.
		relationData = new LocalConvertRelationData(xmlQueryInfo.getTimeZone( ), initMetaData,
				limit,encodingPattern );
	}

	@Override
	public void close( ) throws DSException
	{
		closeResource( );
	}

	@Override
	public int type( )
	{
		return 0;
	}
	
	/**
	 * Fetches, evaluates and wraps the result, then records timing and record counts in
	 * fetchMessage whether it succeeded or not.
	 */
	@Override
	public void execute( ) throws DSException
	{
		if ( log.isDebugEnabled( ) )
		{
			log.debug( this.name( ) + " execute() begin..." );
		}
		
		// Raising construction errors here means nothing is fetched and fetchMessage is left
		// untouched.
		if(initException != null)
		{
			throw initException;
		}

		// The special fields need the current fetch date and time before any data is fetched or
		// extended.
		this.initFetchTimeFields( );
		fetchMessage.setFetchStartTime( System.currentTimeMillis( ) );
		{
			long maxDuration = xmlQueryInfo.getOptions( ).getMaxDuration( );
			// A value of -1 or anything not positive means no limit. For 5000, the timer starts
			// here and isTimedOut turns true once more than 5000 ms have passed.
			if ( maxDuration != -1 && maxDuration > 0 )
			{
				hasMaxDuration = true;
				startTime = System.currentTimeMillis( );
			}
		}

		// Stays true until the result is installed. Any early return or exception leaves it true,
		// so the finally block installs an empty result.
		boolean checkHaveSpecialT2 = true;
		try
		{
			/* 0.1 Fetch from XML */
			
			finishedRelations = this.appendFinished( );
			
			/* 0.2 append the relation from finishedRelations using IRelationExpression */
			if(cancelled)
			{
				this.handleCancelled( );
				return;
			}
			if(isTimedOut( ))
			{
				this.timeOutHandle( );
				return;
			}
			// Evaluates the expression tree over the fetched relations; it may return null if a
			// cancel or timeout happened during evaluation, which the checks below then handle.
			IRelationData append = this.append( finishedRelations, queryInfo
					.getRelationExpression( ) );
			
			//------------------------------------------------------------------------------
			//process extend operator
			IExpression expression = queryInfo.getRelationExpression( );
			
			// Only when the root is a single-relation extend: the operator's output is copied into
			// a Relation4ResultSetPool built from its own attributes, closed, and replaced by the
			// pool.
			if( ExpressionToolKit.isSingleRelationExp( expression.expressionType( ) )
					&& OperatorToolKit.isExtend( ((ISingleRelationExpression)expression).getOperator( ).operatorType( ) )
					&& append != null
				)
			{
				ResultSetAdapterRelationData converterRelation = new ResultSetAdapterRelationData(
						append );

				final AttributeContainer container = new AttributeContainer( );
				
				final JAttribute elements[] = ( (RelationMetaData) append.getMetaData( ) ).getAttributes( );

				for ( int i = 0; i < elements.length; i++ )
				{
					container.add( elements[i] );
				} 

				RelationOption relOption = new RelationOption( queryInfo.getOptions( ),elements,specialFields);
				relOption.setDiskStore( dsConfig.getResourceStore( ).getDiskStore( ) );
				
				final Relation4ResultSetPool pool = new Relation4ResultSetPool( container,
						relOption );

				// The pool reads the whole converter before the source relation is closed on the
				// next line.
				pool.fetchData( converterRelation );
				append.close( );
				append = pool;
			}
			//------------------------------------------------------------------------------
			
			if(cancelled)
			{
				this.handleCancelled( );
				return;
			}
			if(isTimedOut( ))
			{
				this.timeOutHandle( );
				return;
			}

			if ( queryInfo.getNeedSystemRefreshTime( ) )
			{

				// The fetch-time value comes from the fetch start time and the holder's metadata,
				// which already contains the extra column added in the constructor.
				DbValue[] extendXMLValue = this
						.createDbVavalueForFetchTimeByExistingRMD( fetchMessage
								.getFetchStartTime( ),
								relationData.getMetaData( ) );
				ExtendedDataProviderimpl extendingProvider = new ExtendedDataProviderimpl( extendXMLValue );

				append = new ExtendableRelationData( "extendFetchTime",
						append, relationData.getMetaData( ),extendingProvider);
			}

			// Distinct compares every result column by alias name; getAttribute is 1-based, so
			// array slot 0 takes column 1.
			if(executorEnv.getOptions( ).isDistinct( ))
			{
				JRelationMetaData resultMetaData = append.getMetaData( );
				String[] distinctColumns = new String[ resultMetaData.getColumnCount( )];
				for ( int i=0; i< distinctColumns.length; i++ )
				{
					distinctColumns[i] = resultMetaData.getAttribute( i+1 ).getAliasName( );
				}
				append = new DistinctRelationData("", append, distinctColumns);
			}
			
			( (LocalConvertRelationData) relationData ).setRealData( append );
			// Cleared only after the real result is installed, so the finally block keeps it.
			checkHaveSpecialT2 = false;
		}
		catch ( ConditionException ex )
		{
			throw new DSException( 0 );
		}
		finally
		{
			if ( checkHaveSpecialT2 )
			{
				this.addSpecialT2Value( );
			}

			fetchMessage.setFetchEndTime( System.currentTimeMillis( ) );
			fetchMessage.setIoTime( 0 );//can be used to calculate data io
			fetchMessage.setSqlStatement( "XML data source have no sqlStatement" );
			
			if(relationData == null)
			{
				fetchMessage.setTotalFetchedRecord( 0 );
				fetchMessage.setTotalRecord( 0 );
			}
			else
			{
				try
				{
					// Record counts come from opening a relation over the installed data, reading
					// its size and closing it; a DSException reports zero instead.
					ARelation relation = this.relationData.createRelation( );
					int size = relation.size( );
					relation.close( );
					fetchMessage.setTotalFetchedRecord( size );
					fetchMessage.setTotalRecord( size );
				}
				catch ( DSException e )
				{
					fetchMessage.setTotalFetchedRecord( 0 );
					fetchMessage.setTotalRecord( 0 );
				}
			}

			// Special T2 values gathered in fetchMessage are copied to the query's extender, keyed
			// by their AggregationKey.
			if ( fetchMessage.hasSpecialT2( ) )
			{
				Vector v = fetchMessage.getSpecialT2( );
				int size = v.size( );
				for ( int i = 0; i < size; i++ )
				{
					AggregationKey key = (AggregationKey) v.get( i );
					queryInfo.getExtender( )
							.addSpecialT2Value( key, fetchMessage.getSpecialT2Value( key ) );
				}
			}
		}
		if ( log.isDebugEnabled( ) )
		{
			log.debug( name( ) + " execute() end." );
		}
	}
	/**
	 * Always false unless execute armed the timer; the strict comparison means exactly maxDuration
	 * ms elapsed is not yet a timeout.
	 */
	private boolean isTimedOut()
	{
		if ( hasMaxDuration )
		{
			long maxDuration = xmlQueryInfo.getOptions( ).getMaxDuration( );
			if ( System.currentTimeMillis( ) - startTime > maxDuration )
			{
				return true;
			}
		}
		return false;
	}

	private int resolveEncodingPattern()
	{
		// Finds a connection through the first data-source field or alias mapping that yields one,
		// stores it in connection, and returns its encoding pattern.
		String dataSourceName = this.xmlQueryInfo.getDataSourceName( );
		
		JetUConnection conn = null;
		
		//Get connection by any column.
		JAttribute[] attrs = this.xmlQueryInfo.getAttributeContainer( )
				.getAllElements( );
		// Attributes of other kinds are skipped, and the loop stops at the first attribute whose
		// lookup returns a connection.
		for ( int i = 0; i < attrs.length; i++ )
		{
			if ( attrs[i] instanceof JDSDataField
					|| attrs[i] instanceof AliasFieldMapping )
			{
				conn = ExpressionToolKit.getJetUConnectionByField( this.xmlQueryInfo.getUniverse( ), dataSourceName, attrs[i].getAliasName( ) );
			}
			if ( conn != null )
			{
				break;
			}
		}

		this.connection = conn;
		return conn.getEncodingPattern( );
	} 

	private void handleCancelled( )
	{
		// A cancel ends with an empty result carrying the holder's metadata, so special T2
		// handling still has data to work on.
		this.addSpecialT2Value( );
	}

	/**
	 * create a empty value,store this value to cache.
	 * we are not fetch data in createMetaData,so if the query is canceled,the
	 * relationData is null,which cause 'can not set special t2's value' problem.
	 */
	private void addSpecialT2Value( )
	{
		// Any ConditionException or DSException below is swallowed, leaving fetched null;
		// setRealData then receives null.
		RelationPool fetched = null;

		try
		{
			IRelationExpression exp = xmlQueryInfo.getRelationExpression( );
			exp.getResultMetaData( );
			JRelationMetaData rmd = relationData.getMetaData( );
			fetched = new RelationPool( "", rmd );
			// Marks the new pool as complete; nothing was appended, so it holds no rows.
			fetched.appendFinished( );
		}
		catch ( ConditionException e )
		{
		}
		catch ( DSException e )
		{
		}
		
		((LocalConvertRelationData)relationData).setRealData( fetched );
	}

	/**
	 * A timeout is handled the same way as a cancel: an empty result is installed.
	 */
	protected void timeOutHandle( )
	{
		this.addSpecialT2Value( );
	}

	/**
	 * get the result.
	 * @param finishedRelations
	 * @param exp
	 * @throws DSException
	 * @throws ConditionException
	 */
	private IRelationData append( final Map finishedRelations, IRelationExpression exp )
			throws DSException, ConditionException
	{
		// Works recursively. A leaf returns the relation fetched for its record model. A binary
		// node evaluates its first child, then its second, then runs an operator executor over
		// both. A single node does the same with one child. Cancel and timeout are checked after
		// the children, so a null from a cancelled child makes each parent return null as well.
		final int expType = exp.expressionType( );

		if ( ExpressionToolKit.isRelationModelExp( expType ) )
		{

			XMLRelationModelExpressionImpl fetchExp = (XMLRelationModelExpressionImpl) exp;
			JRelationModel rm = fetchExp.getRecordModel( );
			// Looked up by record model in the map that appendFinished returned.
			return (IRelationData) finishedRelations.get( rm );
		}
		else if ( ExpressionToolKit.isBinaryExp( expType ) )
		{
			IBinaryRelationExpression binaryExp = (IBinaryRelationExpression) exp;

			IRelationData left = append( finishedRelations, binaryExp.getExpression1( ) );
			IRelationData right = append( finishedRelations, binaryExp.getExpression2( ) );

			if(cancelled || isTimedOut( ) )
			{
				return null;
			}
			
			// Stored in the field before execute runs, so a concurrent cancel can reach this
			// executor.
			this.operatorExecutor = RelationOpExecutorFactory.getBinaryRelationOpExecutor( (IBinaryRelationOperator) binaryExp.getOperator( ),
					"anonymous", left, right, binaryExp.getResultMetaData( ),
					this.executorEnv );

			return operatorExecutor.execute( );
		}
		else if ( ExpressionToolKit.isSingleExp( expType ) )
		{
			ISingleRelationExpression singleExp = (ISingleRelationExpression) exp;

			IRelationData father = append( finishedRelations, singleExp.getExpression( ) );
			if(cancelled || isTimedOut( ))
			{
				return null;
			}
			
			this.operatorExecutor = RelationOpExecutorFactory.getSingleRelationOpExecutor( (ISingleRelationOperator) singleExp.getOperator( ),
					"anonymous", father, singleExp.getResultMetaData( ),
					this.executorEnv );
			return operatorExecutor.execute( );
		}
		else
		{
			// An unexpected expression kind trips the assertion when assertions are enabled, and
			// otherwise yields null.
			assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
			return null;
		}
	}

	private Map appendFinished( ) throws DSException
	{
		// Builds a RelationOption for each model from its attributes, the query options, the
		// special fields and the disk store, then fetches all models in a single call to the
		// chosen executor.
		TransformRelationModel[] models = collectModels( );

		HashMap finishedRelationMap = new HashMap( );// relation model -> relation option
		for ( int i = 0; i < models.length; i++ )
		{
			JAttribute[] attrs = models[i].getAttributes( );
			RelationOption option = new RelationOption( queryInfo.getOptions( ),attrs,this.specialFields );
			option.setDiskStore( dsConfig.getResourceStore( ).getDiskStore( ) );
			finishedRelationMap.put( models[i], option );
		}
		// A JSON connection gets an executor that also receives the information bus of the current
		// user name; any other connection gets the XML executor.
		this.queryExecutor = connection instanceof JetUJsonConnection ?
												new JSONQueryExecutor( finishedRelationMap,dsConfig.
														getInformationBusManager( ).getInformationBus( this.specialFields.getUserName( ).value) ) :
													new XMLQueryExecutor( finishedRelationMap );
		if ( log.isDebugEnabled( ) )
		{
			// The model list is joined with commas only for the debug message.
			String transModel = "";
			if(models != null)
			{
				for(int i=0;i<models.length;i++)
				{
					if(i != 0)
					{
						transModel += ",";
					}
					transModel += models[i];
				}
			}
			log.debug( name( ) + " handleXmlExp(): transformRelationModels: "
					+ transModel +", instanceSource: " + xmlQueryInfo.getInstanceSource( ) );
		}
		Map resultSets = queryExecutor.getAllResultSets( models,
				xmlQueryInfo.getInstanceSource( ) );
		// Cleared once fetching returns, so a later cancel no longer targets this executor.
		this.queryExecutor  = null;
		return resultSets;
	}

	/**
	 * Collects the transform relation models referenced by the relation expression.
	 */
	private TransformRelationModel[] collectModels( )
	{
		// Leaves are collected depth-first, so the array follows the left-to-right order of model
		// expressions in the tree.
		IRelationExpression exp = xmlQueryInfo.getRelationExpression( );

		List list = new ArrayList( );
		collectModelExpressions( list, exp );

		int size = list.size( );
		TransformRelationModel[] trms = new TransformRelationModel[size];

		for ( int i = 0; i < size; i++ )
		{
			XMLRelationModelExpressionImpl rmExp = (XMLRelationModelExpressionImpl) list.get( i );
			JRelationModel rm = rmExp.getRecordModel( );
			assert rm instanceof TransformRelationModel;
			trms[i] = (TransformRelationModel) rm;
			// Every model is checked as it is collected, before any fetching starts.
			this.checkModel( trms[i] );
		}

		return trms;
	}

	/**
	 * Checks the model's xml mapping rules.
	 * @param model
	 */
	private void checkModel( TransformRelationModel model )
	{
		// dump runs unconditionally; the remaining checks are assertions and run only when
		// assertions are enabled.
		model.dump( );
		ITransformToRelation transRelation = model.getTransformToRelation( );
		TransformDataField[] tdfs = model.getTransformDataFields( );

		//just process xml.
		assert transRelation.getType( ) == 1;

		// The cast is unconditional, so with assertions off a transform that is not an
		// XmlTransformToRelation fails here with a ClassCastException.
		XmlTransformToRelationRule[] rules = ( (XmlTransformToRelation) transRelation ).getXmlTransformRules( );

		for ( int i = 0; i < rules.length; i++ )
		{
			IXmlMappingRule[] xmlMappingRules = rules[i].getXmlMappingRules( );
			// Each rule needs one mapping per transform data field, and every mapping's target
			// name must resolve to a field of the model.
			assert xmlMappingRules.length == tdfs.length;

			for ( int j = 0; j < xmlMappingRules.length; j++ )
			{
				JDataField field = model.getDataField( xmlMappingRules[j].getXmlTransformTarget( )
						.getTransformDataFieldName( ) );
				assert field != null;
			}
		}
	}

	private final void collectModelExpressions( List list, IRelationExpression exp )
	{
		// The first child is visited before the second, which gives the leaf order that
		// collectModels returns.
		int expType = exp.expressionType( );
		assert ExpressionToolKit.isRelationExp( expType );

		// XML relation model expression
		if ( expType == 229440 )
		{
			list.add( exp );
		}
		else if ( ExpressionToolKit.isBinaryExp( expType ) )
		{
			collectModelExpressions( list, ( (IBinaryRelationExpression) exp ).getExpression1( ) );
			collectModelExpressions( list, ( (IBinaryRelationExpression) exp ).getExpression2( ) );
		}
		else if ( ExpressionToolKit.isSingleExp( expType ) )
		{
			collectModelExpressions( list, ( (ISingleRelationExpression) exp ).getExpression( ) );
		}
		else
		{
			assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
		}
	}

	/**
	 * Each value reads the clock separately, so the four timestamps can differ by a few
	 * milliseconds.
	 */
	private final void initFetchTimeFields( )
	{
		//Partial special fields only can be created when trigger execute.
		this.fetchMessage.setFetchDate( System.currentTimeMillis( ) );
		this.fetchMessage.setFetchTime( System.currentTimeMillis( ) );
		this.specialFields.setFetchDate( new DbDate( new Date( new java.util.Date( ).getTime( ) ) ) );
		this.specialFields.setFetchTime( new DbTime( new Time( new java.util.Date( ).getTime( ) ) ) );
	}
	
	/**
	 * Serialises closeResource calls that may come from different threads.
	 */
	private Object lock = new Object();
	@Override
	public void closeResource( ) throws DSException
	{
		if(log.isDebugEnabled( ))
		{
			log.debug( name( ) + " closeResource() begin..." );
		}
		
		synchronized(lock)
		{
			// relationData is closed only if it is still open, and is then cleared; execute's
			// finally block treats null as zero records.
			if(relationData != null && !relationData.isClosed( ))
			{
				relationData.close( );
			}
			relationData = null;
			
			if(finishedRelations != null)
			{
				// Each relation fetched by appendFinished is closed here.
				for ( IRelationData relData : (Collection<IRelationData>) this.finishedRelations.values( ) )
				{
					relData.close( );
				}
			}
		}
		
		if(log.isDebugEnabled( ))
		{
			log.debug( name( ) + " closeResource() end." );
		}
	}

	@Override
	public void cancel( CancelEvent event ) throws DSException
	{
		// The event and flag are set before onCancel, so the stage checks in execute and append
		// see the cancel even when no executor is active.
		this.cancelEvent = event;
		this.cancelled = true;
		
		this.onCancel( event );
	}

	private void onCancel( CancelEvent event ) throws DSException
	{
		// queryExecutor is non-null only while a fetch is running; operatorExecutor is whichever
		// executor append created last.
		if(this.queryExecutor != null)
		{
			this.queryExecutor.cancel( );
		}
		
		if ( this.operatorExecutor != null )
		{
			this.operatorExecutor.cancel( event );
		}
	}
 
	public String name( )
	{
		// Defaults stay in place when query info is missing or a getter throws, for example rid
		// -1, so this label can be built for log messages at any time.
		String dataSourceName = "";
		String queryName = "";
		int rid = -1;
		if ( this.xmlQueryInfo != null )
		{
			try
			{
				dataSourceName = this.xmlQueryInfo.getDataSourceName( );
				queryName = this.xmlQueryInfo.getQueryName( );
				rid = this.xmlQueryInfo.getRawDataId( );
			}
			catch ( Throwable t )
			{
			}
		}
		return "XMLDataSourceQueryEngineImpl(dataSourceName:"
				+ dataSourceName + "/queryName:" + queryName + "/rid:" + rid
				+ ")";
	}
}
