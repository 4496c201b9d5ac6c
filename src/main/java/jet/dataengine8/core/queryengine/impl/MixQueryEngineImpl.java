/*
 * Runs a query whose relation expression combines several underlying relation models. It groups
 * the requested fields by model, sends one raw query per model to the data service, then evaluates
 * the expression tree bottom-up over the returned relations with relation-operator executors. The
 * constructor prepares the executor environment and a LocalConvertRelationData wrapper carrying
 * the result metadata. execute() later fills that wrapper with the real data, or with an empty
 * pool on cancel, timeout or failure. Errors reported through noteError are collected and rethrown
 * as DSException 11327 at each checkpoint, and closeResource releases the wrapper, the raw
 * relations and the recorded query ids.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.util.JRLog;

import java.sql.Date;
import java.sql.Time;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;
import jet.dataengine8.core.queryengine.transform.MixQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.util.EngineErrorListener;

/**
 * Passes itself to RawDataQueryTools.buildRawQuery as an EngineErrorListener; anything that
 * arrives in noteError is checked between stages of execute, append and sendQueries.
 */
public final class MixQueryEngineImpl extends AQueryEngine implements
		EngineErrorListener {
	private final DSLog LOG = DSLog.getDSLog(this.getClass().getName());
	private MixQueryInfo queryInfo;
	/**
	 * Volatile because cancel() can run on another thread while execute polls this flag between
	 * stages.
	 */
	private volatile boolean cancelled = false;
	private IExpressionExecutorEnv executorEnv;
	/**
	 * Maps each JRelationModel to the IRelationData the data service returned for it; kept so
	 * closeResource can close every entry.
	 */
	private HashMap rawRelations;
	/**
	 * Holds the most recently created operator executor, so cancel can reach whichever operator
	 * append started last.
	 */
	private IRelationOperatorExecutor executor;
	/**
	 * Set only when maxDuration is positive; queryStartTime is then the reference point for
	 * isTimedOut.
	 */
	private boolean timed;
	private long queryStartTime;
	/**
	 * A construction failure is stored here instead of thrown, and execute throws it before doing
	 * any work.
	 */
	private DSException initError;

	public MixQueryEngineImpl(MixQueryInfo queryInfo,
			DataServiceConfig config) throws DSException {
		super(queryInfo, config);
		this.queryInfo = queryInfo;
		if(LOG.isDebugEnabled()){
			LOG.debug(this.name()+" MixQueryEngineImpl construction.");
		}
		//构造阶段，分别创建一些数结果集需要的环境变量，比如：表达式执行环境，计算公式，产生结果集的元数据
		executorEnv = new IExpressionExecutorEnv();
		// Copies the query's constants, attributes, Java formula, options and special fields into
		// the environment that every executor created in append receives.
		executorEnv.setConstantFormulaValues(queryInfo.getConstantFormulaValues());
		executorEnv.setContainer(queryInfo.getAttributeContainer());
		executorEnv.setJavaFormula(queryInfo.getJavaFormula());
		executorEnv.setOptions(queryInfo.getOptions());
		executorEnv.setSpecialFields(queryInfo.getSpecialFields());
//		直接执行表达式，但是不需要取数据，然后在execute中执行相关结果集的处理 

		JRelationMetaData rmd = null;
		IRelationExpression exp = null;
		
		try {
			exp = this.queryInfo.getRelationExpression();
			
			if(LOG.isDebugEnabled()){
				String expStr = exp.toExpString();
				LOG.info(1020, new Object[]{expStr});
			}
			
			// The expression's result metadata becomes the shape of the wrapper built at the end
			// of the constructor.
			rmd = exp.getResultMetaData();
				
		} catch (ConditionException e) {
			//这里将ConditionException 加入到DSException中包装一下，并进行初始化错误缓冲，等待在执行时进行交互的问题。
			isError = true;
			this.initError = new DSException(11314, e);
		}
		
		// Both limits are folded into one record cap for the wrapper.
		long maxRows = this.queryInfo.getOptions().getMaxRows(),maxRecords = this.queryInfo.getOptions().getMaxRecords();
		long maxRecord = min(maxRows, maxRecords);
		int fetchType = 0;

		// 若客户端对象中选择了获取适配器刷新时间
		if(queryInfo.getNeedSystemRefreshTime()){	
			try {
				// Describes the single extra refresh-time column, built against the expression's
				// metadata.
				DbColDesc colDes = createColDescForFetchTime(rmd);
				int columnCount = 1;
				JAttribute[] newAttrs = new JAttribute[columnCount];
				for(int i = 0 ; i < columnCount; ++i){
					JAttribute attr = createJAttribue(colDes, false);
					newAttrs[i] = attr;
				}
				RelationMetaData extendedRMD = new RelationMetaData(newAttrs);
				//合并原有RMD与新增的刷新时间字段
				rmd = new RelationMetaData(rmd, extendedRMD);
			} catch (Exception e) {
				isError = true;
				this.initError = new DSException(11314, e);
			}
		}
		// Created now so callers can read metadata before execute runs; execute or
		// setEmptyRealData later supplies the rows through setRealData.
		relationData = new LocalConvertRelationData(queryInfo.getTimeZone(),rmd,maxRecord,fetchType);
		/**
		 * 为计算表达式中的元数据，创建一个RelationData对象，表示的就是一个结果集的超级元数据构造器，
		 */
	}
	
	public void close() throws DSException {
		this.closeResource();
	}

	public int type() {
		return 0;
	}
	

	public void execute() throws DSException {
		if(LOG.isDebugEnabled()){
			LOG.debug(this.name()+" execute() begin...");
		}
		// Rethrows the error deferred by the constructor.
		if(initError != null) throw initError; // 当在construction时出错，则执行此方法的时候将会，抛出异常。
		setFetchTimes();
		fetchMessage.setFetchStartTime(System.currentTimeMillis());
		long maxDuration = queryInfo.getOptions().getMaxDuration();
		// Values of -1 or 0 mean no limit; only a positive duration arms the timer.
		if(maxDuration != -1 && maxDuration > 0){ // -1 表示不限制
			this.timed = true;
			this.queryStartTime = System.currentTimeMillis();
		}
		// Stays true until the real data has been handed to the wrapper; the finally block uses it
		// to substitute an empty result.
		boolean abnormal = true;
		try{
			rawRelations = sendQueries();
			// Cancel and timeout both leave an empty result and return normally; the finally block
			// still records fetch statistics.
			if(this.cancelled){
				this.finishEarly();
				return;
			}
			if(this.isTimedOut()){
				this.timeOutHandle();
				return ;
			}
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			// Evaluating the tree also fetches data; it returns null when cancellation or timeout
			// hit mid-way, which the checks below handle.
			IRelationData realData = append(rawRelations, queryInfo.getRelationExpression());
			/**
			 * !!! 注意上面的方法中包含了取数据的方法。 会抛出ConditionException异常。
			 */
			IExpression exp = queryInfo.getRelationExpression();
			int expType = exp.expressionType();
			// When the outermost operator is an extend, its result is copied through a result-set
			// adapter into a Relation4ResultSetPool that can spill to the configured disk store,
			// and the operator's own result is closed afterwards.
			if(realData != null && ExpressionToolKit.isSingleRelationExp(expType) &&
					OperatorToolKit.isExtend(((ISingleRelationExpression)exp).getOperator().operatorType())){
				ResultSetAdapterRelationData rsData = new ResultSetAdapterRelationData(realData);
				AttributeContainer container = new AttributeContainer();
				JAttribute[] attributes = ((RelationMetaData)realData.getMetaData()).getAttributes();
				for(int i = 0; i < attributes.length; i++){
					container.add(attributes[i]);
				}
				RelationOption option = new RelationOption(queryInfo.getOptions(), attributes, specialFields);
				option.setDiskStore(dsConfig.getResourceStore().getDiskStore());
				Relation4ResultSetPool relation4ResultSetPool = new Relation4ResultSetPool(container, option);
				relation4ResultSetPool.fetchData(rsData);
				realData.close();
				realData = relation4ResultSetPool;
			}
			// A second checkpoint, because materialising the extend result can take a long time.
			if(this.cancelled){
				this.finishEarly();
				return;
			}
			if(this.isTimedOut()){
				this.timeOutHandle();
				return ;
			}
			
			// 若选择获取适配器刷新时间，则在此进行处理
			if(queryInfo.getNeedSystemRefreshTime()){
				// Builds values for the refresh-time column from the fetch start time, against the
				// wrapper's metadata that the constructor extended.
				DbValue vs[] = createDbVavalueForFetchTimeByExistingRMD(fetchMessage.getFetchStartTime(), 
						relationData.getMetaData());
				ExtendedDataProviderimpl ext = new ExtendedDataProviderimpl(vs);
				realData = new ExtendableRelationData("extendFetchTime", realData,
						relationData.getMetaData(), ext);
			}
			
			// Distinct compares rows on every column by alias name; attributes are 1-based, so
			// three columns read getAttribute(1) through getAttribute(3).
			if(executorEnv.getOptions().isDistinct()){
				JRelationMetaData relationMetaData = realData.getMetaData();
				String[] names = new String[relationMetaData.getColumnCount()];
				for(int i = 0; i < names.length; i++){
					names[i] = relationMetaData.getAttribute(i + 1).getAliasName();
				}
				realData = new DistinctRelationData("", realData, names);
			}
			((LocalConvertRelationData)relationData).setRealData(realData);
			// Reached only when the wrapper holds real data.
			abnormal = false;
		}catch(ConditionException e){
			// The ConditionException surfaces as DSException code 0; abnormal is still true, so
			// empty data is substituted first.
			throw new DSException(0);
		}catch(JRStopEngineException e){
			// Raised from sendQueries; it ends with an empty result instead of propagating.
			this.finishEarly();
		}
		finally{
			Throwable th = null;
			if(abnormal || (errors != null && errors.size() > 0)){
				if(errors != null && errors.size() > 0) th = (Throwable) errors.get(0);

				setEmptyRealData();
			}
					
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setIoTime(0);
			fetchMessage.setSqlStatement("XML data source have no sqlStatement");
			// The record count comes from opening a relation on the wrapper and taking its size,
			// and 0 is recorded if that fails.
			if(relationData == null){
				fetchMessage.setTotalFetchedRecord(0);
				fetchMessage.setTotalRecord(0);
			}else{
				int size = 0;
				try {
					ARelation rel = relationData.createRelation();
					size = rel.size();
					rel.close();
					fetchMessage.setTotalFetchedRecord(size);
					fetchMessage.setTotalRecord(size);
				} catch (DSException e) {
					fetchMessage.setTotalFetchedRecord(0);
					fetchMessage.setTotalRecord(0);
				}
			}
			// Errors are read again after counting, so ones noted during counting also surface.
			if(errors != null && errors.size() > 0) th = (Throwable) errors.get(0);
			
			// Throwing from finally replaces any exception already leaving the try block.
			if(th != null)throw new DSException(11327, th);
			
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(this.name()+" execute() end.");
		}
	}
	/**
	 * 判断是否超时
	 */
	private boolean isTimedOut(){
		// With maxDuration 5000 and a start time t, a check at t+5001 reports a timeout, but one
		// at exactly t+5000 does not.
		if(timed){
			long maxDuration = queryInfo.getOptions().getMaxDuration();
			if((System.currentTimeMillis() - this.queryStartTime) > maxDuration){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 提前结束，表示的是取消了
	 */
	private void finishEarly(){
		// Same effect as timeOutHandle: readers see zero rows with the expected columns.
		setEmptyRealData();
	}
	
	private void setEmptyRealData(){
		RelationPool res = null;
		try {
			JRelationMetaData forMetaData = queryInfo.getRelationExpression().getResultMetaData();
			JRelationMetaData metaData = relationData.getMetaData(); 
			// An empty pool with the wrapper's metadata, marked finished so readers get zero rows
			// instead of waiting for appends.
			res = new RelationPool("", metaData);
			res.appendFinished();
		} catch (ConditionException e) {
		} catch (DSException e) {
		}
		((LocalConvertRelationData)relationData).setRealData(res);
	}
	
	protected void timeOutHandle(){
		// Protected, so a subclass can change timeout behaviour.
		setEmptyRealData();
	}
	
	/**
	 * 计算表达式，如果是原子表达式（表示不是关系运算符）则直接取数据返回；如果不是原子表达式，则先分别计算两个子表达式， 然后不算，此表达式
	 * 然后将返回的结果集返回。整个流程就是计算过程
	 * @param rawRelations 取的数据的结果集的Map,即就是该数据引擎的source结果集的Map，其中存储的是需要取数据的关系模型中，所对应的结果集，
	 * 				表示的是，关系模型和结果集的对应的Map，也就是关系模型到结果集的映射
	 * @param exp
	 * @return a relationdata containing source data which the exp is not appended.
	 * @throws DSException
	 * @throws ConditionException 
	 */
	private IRelationData append(Map rawRelations, IRelationExpression exp)
			throws DSException, ConditionException {
		// Recursion: a relation-model leaf is looked up in rawRelations, a binary node evaluates
		// both children before its operator, and a single node evaluates its child first; a null
		// caused by cancel or timeout propagates upward because each parent re-checks before
		// running its operator.
		int expType = exp.expressionType();
		if(errors != null && errors.size() > 0){
			throw new DSException(11327, (Throwable) errors.get(0));
		}
		if(ExpressionToolKit.isRelationModelExp(expType)){
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			// A model with no entry in the map yields null here.
			return (IRelationData) rawRelations
					.get(((XMLRelationModelExpressionImpl) exp)
							.getRecordModel());
		} else if (ExpressionToolKit.isBinaryExp(expType)) {
			IBinaryRelationExpression binExp = (IBinaryRelationExpression) exp;
			IRelationData data1 = append(rawRelations, binExp
					.getExpression1());
			IRelationData data2 = append(rawRelations, binExp
					.getExpression2());
			if(cancelled || this.isTimedOut()){
				return null;
			}
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			// Overwrites the executor field, so cancel always targets the operator currently being
			// built or run.
			executor = RelationOpExecutorFactory
					.getBinaryRelationOpExecutor(
							(IBinaryRelationOperator) binExp.getOperator(),
							"anonymous", data1, data2, binExp.getResultMetaData(),
							executorEnv);

			return executor.execute();
		} else if (ExpressionToolKit.isSingleExp(expType)) {
			ISingleRelationExpression singleExp = (ISingleRelationExpression) exp;
			IRelationData data1 = append(rawRelations, singleExp
					.getExpression());
			if(cancelled || this.isTimedOut()){
				return null;
			}
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			executor = RelationOpExecutorFactory
					.getSingleRelationOpExecutor(
							(ISingleRelationOperator) singleExp.getOperator(),
							"anonymous", data1, singleExp.getResultMetaData(),
							executorEnv);
			return executor.execute();
		} else {
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			// The assert fires only when assertions are enabled; otherwise this returns null.
			assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";

			return null;
		}
	}

	/**
	 * 执行入口，主要是根据映射语句，使用其他的数据源，进行取数据，然后将其转化为RelationMode 类型的数据，
	 * 然后交由表达式进行计算
	 * @return a map from relation model to the relationdata containing its source data.
	 * @throws DSException
	 * @throws JRStopEngineException 
	 */
	private int[] queryIds = null;
	private HashMap sendQueries() throws DSException, JRStopEngineException {
		JDataService dataService = queryInfo.getDataService();
		JQueryFactory queryFactory = dataService.getQueryFactory();
		JAttribute[] atts = queryInfo.getAttributeContainer().getAllElements();
		
		// 从字段信息，提示需要取数据的关系模型，对于一个关系模型，可能存在一个的多个字段，因此，这里需要搞个
		// Map，这个字段可能小于一个，也可能为0.所以这里必须是Map类型的
		HashMap model2Atts = new HashMap();
		for (int i = 0; i < atts.length; i++) {
			if(atts[i] instanceof DSDataField){
				JRelationModel model = ((ADataField)atts[i]).getRecordModel();
				Vector attStrs = (Vector) model2Atts.get(model);
				if(attStrs == null){
					attStrs = new Vector();
					model2Atts.put(model, attStrs);
				}
				attStrs.add(atts[i].getAliasName());
			}else if(atts[i] instanceof FormulaMapping){
			}
		}
		/*
		 * 根據當前的Relation模型，來確定真個SQL，沒有去創建多個Relationdata，
		 * 一個Relation模型綁定一個數據引擎，然後逐個的放入到Map種，然後在
		 * 根據這個Map種關係模型對於的關係數據去進行計算的啊。	
		 */
		HashMap rawQueries = RawDataQueryTools.buildRawQuery(queryFactory,
				model2Atts, queryInfo, this);

		// RecordModel to a RelationData Map
		HashMap table2Rel = new HashMap();
		if(queryIds == null) queryIds = new int[rawQueries.size()];
		int idx = 0;
		for(Iterator ite = rawQueries.keySet().iterator(); ite.hasNext();){
			// Stops before sending further queries once any error has been reported.
			if(errors != null && errors.size() > 0){
				throw new DSException(11327, (Throwable) errors.get(0));
			}
			JRelationModel rm = (JRelationModel) ite.next();
			JRawDataQuery rawQ = (JRawDataQuery)rawQueries.get(rm);
			dataService.sendQuery(rawQ);
			// The id is recorded right after sending, so closeResource can close the query even if
			// a later step fails.
			queryIds[idx++] = rawQ.getQueryId();
			IRelationData relData = dataService.getRelation(rawQ
					.getQueryId());
			relData.getMetaData();
			table2Rel.put(rm, relData);
		}
		
		for(Iterator itr = table2Rel.values().iterator(); itr.hasNext(); ){
			IRelationData ird = (IRelationData) itr.next();
			if(ird instanceof LocalConvertRelationData){
				ird.getRelationOption();
			}
		}
		// All of underlying relations are built, not need to
		// build extend relation
		return table2Rel;
	}
	
	private final void setFetchTimes(){
		// Stamps the fetch message and the special fields with the current time before any query
		// is sent.
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());
		specialFields.setFetchDate(new DbDate(new Date(new java.util.Date().getTime())));
		specialFields.setFetchTime(new DbTime(new Time(new java.util.Date().getTime())));
	}
	
	/**
	 * Serialises closing of the wrapper and the raw relations in closeResource.
	 */
	private Object lock = new Object();

	/**
	 * Release resources.
	 */
	public void closeResource() throws DSException {
		if(LOG.isDebugEnabled()){
			LOG.debug(this.name()+" closeResource() begin...");
		}
		// Closes the wrapper only if it is still open, then clears it, and closes every raw
		// relation.
		synchronized(lock){
			if (relationData != null && !relationData.isClosed()) relationData.close();
			relationData = null;
			
			if (rawRelations != null){
				IRelationData rawRelation;
				for(Iterator itr = rawRelations.values().iterator(); itr.hasNext();){
					rawRelation = (IRelationData) itr.next();
					rawRelation.close();
				}
			}
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(this.name()+" closeResource() begin...");
		}
		
		// Each recorded query is also closed on the data service, outside the lock.
		if(queryIds != null){
			JDataService dataService = queryInfo.getDataService();
			for(int i = 0; i < queryIds.length; i++){
				dataService.closeQuery(queryIds[i]);	
			}	
		}
	}

	public void cancel(CancelEvent event) throws DSException {
		// The event and flag are stored before forwarding, so the polling in execute and append
		// sees the cancel even if no executor exists yet.
		this.cancelEvent = event;
		cancelled = true;
		onCancel(event);
	}
	
	private void onCancel(CancelEvent event) throws DSException{
		// Cancels the operator already running, if one has started.
		if(executor != null){
			executor.cancel(event);
		}
	}
	
	public String name(){
		String dsname = "", queryName = "";
		int rid = -1;
		if(queryInfo != null){
			// Any Throwable while reading query info leaves the defaults "" and -1 in the name.
			try {
				dsname = queryInfo.getDataSourceName();
				queryName = queryInfo.getQueryName();
				rid = queryInfo.getRawDataId();
			} catch (Throwable e) { }
		}
		return "MixQueryEngineImpl(dataSourceName:"+dsname+"/queryName:"+queryName+"/rid:"+rid+")";
	}
	
	/**
	 * A Vector, so errors noted from other threads are added under its internal synchronisation;
	 * only the first one is rethrown.
	 */
	private Vector errors = new Vector();
	private Thread errorThread;
	private String errorMessage;
	
	public void noteError(Thread th, Throwable error, int status, String msg) {
		// Every error is kept, but only the latest thread and message are remembered.
		this.errors.add(error);
		errorThread = th;
		errorMessage = msg;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, this + " noteError:"+th+", errorType="+status+",msg="+msg);	
		}
		
	}
	
	public void notifyReceiver(EngineErrorListener errorListener) {
		// Only traces at level 6; nothing is forwarded.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "notifyReceiver:"+errorListener);	
		}
	}
	
	public void ThreadException(Thread th, Throwable e) {
		// Only traces the throwable at level 6; it is not added to errors.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "throwable:"+e);
		}
	}
}
