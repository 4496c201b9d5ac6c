/*
 * Builds the row source for a demand query and records fetch timing and cancellation state. The
 * constructor takes one of three paths: an empty FakeRelationData when the no-record option is
 * set, an immediate fetch when the query info type is one specific value, or a deferred setup
 * whose rows are fetched later by execute(). Outside the empty path, the relation is either a
 * streaming ResultSetStreamRelationData (fast pass) or a Relation4ResultSetPool, and that object
 * becomes the cancel listener. The dataLoaded flag tells execute() whether it still has to open
 * the result set, and closeResource() releases the result set and tool at most once.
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
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;
import jet.dataservice.api.DataServiceConfig;

public class DemandQueryEngineImpl extends AQueryEngine implements
		DemandQueryEngine {

	/**
	 * Open result set for this engine; closeResource() closes it and sets it back to null.
	 */
	private ResultSet resultSet = null;

	/**
	 * Opens and cancels the query. It is created in the constructor or in execute(), and closed by
	 * closeResource().
	 */
	private ResultSetTools rsTool = null;

	/**
	 * Relation (stream or pool) that cancel() forwards to; while it is null, cancel() falls back
	 * to rsTool.
	 */
	protected JCancelListener cancelListener;

	private static final String ENGINE_NAME = "DemandQueryEngine";

	/**
	 * True once the relation holds its rows or its result set, or is the empty relation; execute()
	 * fetches only while this is false.
	 */
	private boolean dataLoaded = false;
	
	/**
	 * Set by cancel() from rsTool.wasCanceled(); when true, a null result set or a DSException
	 * during fetching ends quietly instead of failing.
	 */
	private boolean canceled = false;

	/**
	 * After loading, it marks the engine finished, optionally wraps the relation with a fetch-time
	 * value, and copies aggregation indexes into the extender.
	 */
	public DemandQueryEngineImpl(DemandQueryInfo queryInfo, DataServiceConfig config)
			throws DSException {
		super(queryInfo, config);
	
		if (log.isDebugEnabled()) {
			log.debug(name() + " DemandQueryEngineImpl construction.");
		}

		try {
			long start = System.currentTimeMillis();
			fetchMessage.setFetchDate(System.currentTimeMillis());
			fetchMessage.setFetchTime(System.currentTimeMillis());
			QueryOption op = queryInfo.getOptions();
			// No-record option: no query is run, the relation has zero records, and every timing
			// value is zero.
			if( op.isNoRecrod() ){
				resultSet = null;
				fetchMessage.setIoTime(0);
				fetchMessage.setResultSetTime(0);
				fetchMessage.setSqlStatement("");
				try{
					// The metadata comes from the attribute container alone, because there is no
					// result set to read columns from.
					RelationMetaData rmd = RelationMetaDataFactory.create("", queryInfo.getAttributeContainer() );
					JAttribute[] attrs = rmd.getAttributes();
					RelationOption option = new RelationOption(op, attrs,
							specialFields);
					option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
					relationData = new FakeRelationData("", 0, rmd, option);
					fetchMessage.setFetchStartTime(System.currentTimeMillis());
					fetchMessage.setFetchEndTime(System.currentTimeMillis());
					fetchMessage.setTotalFetchedRecord(0);
				}catch(DSException e){
					this.isError = true;
					throw e;
				}
				dataLoaded = true;
			}else{
				try {
					// Only this query info type value fetches in the constructor; any other value
					// defers the query to execute(), unless a local sort forces an early fetch.
					if ( queryInfo.queryInfoType() == 8396800) {
						this.rsTool = new ResultSetTools();
						rsTool.setMaxDuration(op.getMaxDuration());
						rsTool.setMaxRows(op.getMaxRows());
						long queryStart = System.currentTimeMillis();
						this.resultSet = rsTool
								.getResultSet(queryInfo);
						long resultSetTime = System.currentTimeMillis() - queryStart;
						fetchMessage.setResultSetTime(resultSetTime);
						// stop here when the query was canceled before a result set came back
						if (this.resultSet == null && canceled) {
							// This return skips isFinished, the info log, the fetch-time wrapper
							// and the aggregation copy below; the finally block still de-indents
							// the log.
							return;
						}
						fetchMessage.setSqlStatement( queryInfo.getSqlStatement() );
						fetchMessage
								.setIoTime(rsTool
										.getIOTime());
						// Here the metadata is built from the columns of the actual result set.
						RelationMetaData rmd = RelationMetaDataFactory.create( "", this.resultSet, queryInfo.getAttributeContainer() );
						JAttribute[] attrs = rmd.getAttributes();
						RelationOption option = new RelationOption(op, attrs,
								specialFields);
						option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
						// Fast pass keeps rows streaming from the open result set, so the
						// assertion forbids a local sort, which needs all rows.
						if ( op.isFastPass() ) {
							assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! ";
							ResultSetStreamRelationData rs = new ResultSetStreamRelationData(
									queryInfo.getLocalConditionsExpression(),
									queryInfo.getJavaFormula(), queryInfo
											.getAttributeContainer(), queryInfo
											.getConstantFormulaValues(), option,
									false, fetchMessage, rmd);
							rs.setResultset(this.resultSet);
							rs.addCloseResourceListener(this);
							this.relationData = rs;
							cancelListener=rs;
						} else {
							Relation4ResultSetPool pool = new Relation4ResultSetPool(
									queryInfo.getLocalConditionsExpression(),
									queryInfo.getJavaFormula(), queryInfo
											.getAttributeContainer(), option,
									queryInfo.getConstantFormulaValues(),
									fetchMessage);

							pool.addCloseResourceListener(this);
							this.relationData = pool;
							
							// The pool copies every row, so the result set and tool can be closed
							// straight after.
							pool.fetchData(this.resultSet);
							this.closeResource();
	
							if (queryInfo.getLocalSortExpression() != null) {
								// The sorted relation replaces the pool as relationData, but
								// cancelListener still points at the pool.
								this.relationData = RelationConditionTool
								.getInstance(queryInfo.getLocalSortExpression(),
										queryInfo.getAttributeContainer(),
										queryInfo.getJavaFormula(),
										queryInfo.getSpecialFields()
										).doAction(pool);
							}
							cancelListener=pool;
						}

						dataLoaded = true;
					} else {
						dataLoaded = false;
						// The null is cast to pick the ResultSet overload; the columns come from
						// the attribute container only.
						RelationMetaData rmd = RelationMetaDataFactory.create( "", (ResultSet) null, queryInfo.getAttributeContainer() );
						JAttribute[] attrs = rmd.getAttributes();
						RelationOption option = new RelationOption(op, attrs,
								specialFields);
						option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
						if ( op.isFastPass() ) {
							assert queryInfo.getLocalSortExpression() == null : "Fast Pass Can not contain local sort! ";
							ResultSetStreamRelationData rs = new ResultSetStreamRelationData(
									queryInfo.getLocalConditionsExpression(),
									queryInfo.getJavaFormula(), queryInfo
											.getAttributeContainer(), queryInfo
											.getConstantFormulaValues(), option,
									false, fetchMessage, rmd);
							rs.addCloseResourceListener(this);
							this.relationData = rs;
							cancelListener=rs;
						} else {
							Relation4ResultSetPool pool = new Relation4ResultSetPool(
									queryInfo.getLocalConditionsExpression(),
									queryInfo.getJavaFormula(), queryInfo
											.getAttributeContainer(), option,
									queryInfo.getConstantFormulaValues(),
									fetchMessage);

							pool.addCloseResourceListener(this);
							this.relationData = pool;
	
							// a local sort needs all rows, so fetch them now
							if (queryInfo.getLocalSortExpression() != null) {
								// This fetch is the same as in the eager path. Afterwards
								// dataLoaded is true, so execute() will not query again; without a
								// sort, dataLoaded stays false.
								rsTool = new ResultSetTools();
								rsTool.setMaxDuration(queryInfo.getOptions()
										.getMaxDuration());
								rsTool
										.setMaxRows(queryInfo.getOptions()
												.getMaxRows());
								long queryStart = System.currentTimeMillis();
								fetchMessage.setFetchDate(queryStart);
								fetchMessage.setFetchTime(queryStart);
								fetchMessage.setFetchStartTime(queryStart);
								this.resultSet = rsTool
										.getResultSet(queryInfo);
								long resultSetTime = System.currentTimeMillis() - queryStart;
								fetchMessage.setResultSetTime(resultSetTime);
								fetchMessage.setSqlStatement( queryInfo.getSqlStatement() );
								pool.fetchData(this.resultSet);
	
								fetchMessage
										.setIoTime(rsTool
												.getIOTime());
								fetchMessage.setFetchEndTime(System.currentTimeMillis());
								this.closeResource();
								this.relationData = RelationConditionTool
										.getInstance(
												queryInfo
														.getLocalSortExpression(),
												queryInfo
														.getAttributeContainer(),
												queryInfo.getJavaFormula(),
												queryInfo.getSpecialFields())
										.doAction(pool);
								dataLoaded = true;
							}
	
							cancelListener=pool;
						}
					}
				}catch (DSException ex) {
					// The pool is marked finished before the error is handled.
					if( this.relationData instanceof Relation4ResultSetPool ){
						Relation4ResultSetPool p = (Relation4ResultSetPool) this.relationData;
						p.appendFinished();
					}
					// After a cancel the exception is only logged, and construction goes on to set
					// isFinished.
					if( !this.canceled ){
						this.isError = true;
						throw ex;
					}else{
						log.debug("The statement was canceled.");
					}
				}
			}
			
			this.isFinished = true;
			
			if (log.isInfoEnabled()) {
				long processTime = System.currentTimeMillis() - start;
				log.info(25001, new String[] { "" + processTime,
						"" + queryInfo.getRawDataId() });
			}
		} catch (DSException ex) {
			throw ex;
		}
		finally {
			log.deIndent( ENGINE_NAME );
		}

		// Wraps the relation in an extendable relation that adds one extra DbValue holding the
		// fetch time.
		if (queryInfo.getNeedSystemRefreshTime()) {
			DbValue value = createDbVavalueForFetchTime(fetchMessage
					.getFetchTime(), relationData.getMetaData());
			relationData = createExtendableRelationData(
					"extendFetchTime", relationData,
					new DbValue[] { value });
		}
		
		AttributeContainer attributeContainer = queryInfo.getAttributeContainer();
		// Copies each aggregation key with its index into the extender's agg result info; each map
		// value must be an Integer, or the cast throws ClassCastException.
		if ( attributeContainer.getAggInfos() != null ) {
			HashMap map = attributeContainer.getAggInfos().getIndexes();
			if ( map != null) {
				for ( AggregationKey key : (Set<AggregationKey>) map.keySet() ) {
					queryInfo.getExtender().getAggResultInfo().addAggInfo(key, ((Integer)map.get( key )).intValue() );
				}		
			}
		}	
	}

	/**
	 * Drops the relation reference, then releases the result set and tool.
	 */
	public void close() throws DSException {
		relationData = null;
		closeResource();
	}

	public int type() {
		// 1 << 16 equals 65536.
		return 1 << 16;
	}

	/**
	 * Only while dataLoaded is false does it open the result set and hand it to the relation.
	 * Afterwards it copies any special T2 values into the extender.
	 */
	public void execute() throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() begin...");
		}
		
		if ( !dataLoaded ) {
			try {
				try {
					 
					// A new tool is created on each call, using the max duration and max rows from
					// the query options.
					rsTool = new ResultSetTools();
					rsTool.setMaxDuration(queryInfo.getOptions()
							.getMaxDuration());
					rsTool.setMaxRows(queryInfo.getOptions().getMaxRows());
					long start =0;
					start = System.currentTimeMillis();
					resultSet = rsTool.getResultSet(queryInfo);
					long end = System.currentTimeMillis();
					long resultSetTime = end - start;
					fetchMessage.setResultSetTime(resultSetTime);
					// stop here when the query was canceled before a result set came back
					if (resultSet == null && canceled) {
						// This return skips isFinished and the special T2 copy; the finally block
						// still marks a pool finished and de-indents the log.
						return;
					}
				} catch (Exception e) {
					IRelationData relationData = getInputRelationData(); 
					if ( relationData instanceof Relation4ResultSetPool ){						
						((Relation4ResultSetPool) relationData).appendFinished();						
					}else if( relationData instanceof ResultSetStreamRelationData ){
						ResultSetStreamRelationData rp = (ResultSetStreamRelationData) relationData;
						rp.appendFinished();
					}
					if( !canceled ){
						throw new DSException(
								2136,
								new Object[] { e.getMessage() }, e);
					}else{
						log.debug("The statement was canceled.");
					}
				}

				fetchMessage.setSqlStatement( queryInfo.getSqlStatement() );
				fetchMessage.setFetchDate(System.currentTimeMillis());
				fetchMessage.setFetchTime(System.currentTimeMillis());
				fetchMessage.setIoTime( rsTool.getIOTime() );
				fetchMessage.setFetchStartTime(System.currentTimeMillis());
				fetchMessage.setFetchEndTime(System.currentTimeMillis());

	
				int fetched = 0;
				int totalFetched = 0;
				// Passes rsTool's push-down flags for duration and max rows to whichever relation
				// type is in use, before it receives the result set.
				boolean pushDown4Duration = rsTool.isPushDowanDuration();
				boolean pushDown4MaxRows = rsTool.isPushDowanMaxRows();
				IRelationData relationData = getInputRelationData(); 
				if( relationData instanceof Relation4ResultSetPool ){
					Relation4ResultSetPool pool = (Relation4ResultSetPool) relationData;
					pool.setPushDownDuration( pushDown4Duration );
					pool.setPushDownMaxRows( pushDown4MaxRows );
					// The pool reads all rows here, while the stream only stores the result set
					// for later reads.
					pool.fetchData(resultSet);
				}else if( relationData instanceof ResultSetStreamRelationData ){
					ResultSetStreamRelationData rp = (ResultSetStreamRelationData) relationData;
					rp.setPushDownDuration( pushDown4Duration );
					rp.setPushDownMaxRows( pushDown4MaxRows );
					try{
						rp.setResultset(resultSet);
					}catch( DSException e ){
						// The stream is marked finished before its error propagates.
						rp.appendFinished();
						throw e;
					}
				}
				isFinished = true;
			} catch (DSException ex) {
				if( !this.canceled ){
					this.isError = true;
					throw ex;
				}else{
					log.debug("The statement was canceled, so if there are exception occur, catch and log it");
					log.debug(ex.getMessage());
				}				
			}finally{
				// Runs whether fetching succeeded or not, but only a pool is marked finished here.
				if( this.relationData instanceof Relation4ResultSetPool ){
					Relation4ResultSetPool pool = (Relation4ResultSetPool) this.relationData;
					pool.appendFinished();
				}
				
				log.deIndent( ENGINE_NAME );
			}
		}
		
		// Copies each special T2 value gathered during fetching into the extender, keyed by its
		// AggregationKey.
		if( fetchMessage.hasSpecialT2() ){
			Vector specialT2Keys = fetchMessage.getSpecialT2();
			int size = specialT2Keys.size();
			for( int i = 0 ; i < size ; i++ ){
				AggregationKey key = (AggregationKey) specialT2Keys.get(i);
				queryInfo.getExtender().addSpecialT2Value( key , fetchMessage.getSpecialT2Value(key) );
			}
		}

		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() end.");
		}
	}

	/**
	 * Makes closeResource() do its work only on the first call.
	 */
	private boolean resourceClosed = false;

	/**
	 * Synchronized so that a close driven by the relation listener and a direct close cannot
	 * interleave. A SQLException on close is only logged, and the tool is still closed and the
	 * flag still set.
	 */
	public synchronized void closeResource() throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " closeResource() begin...");
		}
		if( this.resourceClosed ){
			return;
		}
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			if (log.isDebugEnabled()) {
				log.debug("Close ResultSet Error ! " + e.getMessage(), e);
			}
		} finally {
			resultSet = null;
			if (rsTool != null) {
				rsTool.close();
			}
			this.resourceClosed = true;
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " closeResource() end.");
		}
	}

	/**
	 * Prefers the relation's cancel listener and locks on it. Otherwise it cancels rsTool and
	 * records whether the cancel took effect. With neither present, only cancelEvent is stored.
	 */
	public void cancel(CancelEvent ce) throws DSException {
		this.cancelEvent = ce;
		if( this.cancelListener != null ){
			synchronized (this.cancelListener) {
				try{
					this.cancelListener.cancel(ce);
				}catch(DSException e){
					if( log.isDebugEnabled() ){
						log.debug("Cancel relation data error occurs!");
					}
					throw e;
				}
			}
		}else if( this.rsTool != null ){
			synchronized (this.rsTool) {
				try{
					this.rsTool.cancel( ce );
					this.canceled = rsTool.wasCanceled();
				}catch(DSException e){
					if( log.isDebugEnabled() ){
						log.debug("Cancel relation data error occurs!");
					}
					throw e;
				}
			}
			if( log.isDebugEnabled() ){
				log.debug( getClass().getName() + " is canceled!" );
			}
		}
	}

	/**
	 * The rid is -1 when queryInfo is null or getRawDataId() throws; any Throwable is swallowed,
	 * so name() can always be used in log lines.
	 */
	public String name() {
		String dsName = "";
		String queryName = "";
		int rid = -1;
		if (queryInfo != null) {
			try{
				rid = queryInfo.getRawDataId();
			}catch( Throwable t ){
				
			}
		}
		return "DemandQueryEngineImpl(dataSourceName:" + dsName + "/queryName:"
				+ queryName + "/rid:" + rid + ")";
	}

}
