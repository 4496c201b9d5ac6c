/*
 * Builds crosstab data from the detail records of a buffer by walking a cursor, filtering each
 * record if a filter is set, and feeding accepted rows to a StudioCTBuilder. execute does all the
 * work in one pass. It first gives the fetch date and time to the query's JavaFormula and creates
 * the builder. It then loops over the records, finishes the builder and packs its data, metadata
 * and formula values into a CrosstabDataResultImpl. The volatile state field tracks progress, and
 * getResult spins on it until execute leaves PROCESSING. Failures after setup are stored in state
 * and exception instead of being thrown, so getResult can hand back a partial or null result.
 */
package jet.dataengine.crosstableengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.sql.Date;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.crosstab.studio.StudioCTBuilder;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.crosstabdata.CrosstabDataResultImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntVector;

public class DetailCrossTableEngine implements CrossTableEngine {

    private DSLog log = DSLog.getDSLog(this.getClass().getName());

	/* 各种状态常量 */
	private static final int UNPROCESSED = 0;
	/**
	 * These values also index STATES_DESCRIPTION, so their order must match that array.
	 */
	private static final int PROCESSING = 1;
	private static final int PROCESSED = 2;
	private static final int STOP = 3;
	private static final int ERROR = 4;

	private static final int FETCH_DATE_KEY = 0;
	private static final int FETCH_TIME_KEY = 1;
	private static final int ADD_RECORD_KEY = 2;
	private static final int APPEND_KEY = 3;
	private static final int BEFORE_FIRST_KEY = 4;

	/* 各种状态的描述 */
	private static final String[] STATES_DESCRIPTION = new String[] {
			"UNPROCESSED",
			"PROCESSING",
			"PROCESSED",
			"STOP",
			"ERROR"
	};

	/**
	 * Volatile so that the busy-wait in getResult sees writes made by the thread running execute.
	 * It moves from UNPROCESSED to PROCESSING, then to PROCESSED or ERROR, and to STOP through
	 * cancel or close.
	 */
	private volatile int state = UNPROCESSED;
	
	//异常
	private Exception exception = null;

	private JDbBufferData dbBufferData = null;


	//query记录了crossTableModel信息，可获取所有Column信息
	private JCrossTableQuery query = null;
	/**
	 * getFetchDate and getFetchTime go straight into java.sql.Date and java.sql.Time constructors,
	 * so they are epoch milliseconds.
	 */
	private FetchMessage fetchMessage = null;

	//结果
	private CrosstabDataResultImpl result = null;
	/**
	 * Only stores references; no cursor or builder exists until execute runs.
	 */
	public DetailCrossTableEngine(JCrossTableQuery query,
			JDbBufferData dbBufferData, FetchMessage fetchMessage){
		super();

		this.query = query;
		this.dbBufferData = dbBufferData;
		this.fetchMessage = fetchMessage;
	}

	public void execute() throws DSException,JRStopEngineException {
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: Begin execute detail CT engine");
		}
		long allStart = System.currentTimeMillis();
		state = PROCESSING;
		
		JDbBufferCursor cursor;
		JRecord record;
		StudioCTBuilder builder;
		// Lets the finally block mark ERROR only when setup throws. That exception still goes to
		// the caller, since without a cursor and builder no later step could run.
		boolean setupDone = false;
		try {
		cursor = this.dbBufferData.createCursor();
		record = cursor.createRecord();
		// Positions the cursor so that the first next() in the loop lands on the first record.
		cursor.beforeFirst();
		
		DbDate now = new DbDate(new Date(fetchMessage.getFetchDate()));
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: Fetch Date: " + now.toString());
		}
		// The fetch date and time are set on the shared JavaFormula before the builder is created
		// and any record is added.
		query.getJavaFormula().__sys__FETCHDATE(now);

		DbTime fetchTime = new DbTime(new Time(fetchMessage.getFetchTime()));
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: Fetch Time: " + fetchTime.toString());
		}
		query.getJavaFormula().__sys__FETCHTIME(fetchTime);

		// The record passed here is the same object that the loop repositions and refreshes on
		// each row.
		builder = new StudioCTBuilder(query.getCrossTalbeModel(),
													  record, 
													  query.getJavaFormula(), 
													  true, 
													  cursor);
		setupDone = true;
		} finally {
			if (!setupDone) {
				state = ERROR;
			}
		}
		
		// emptyCT stays true unless a non-fake record passes the filter. noRecordOrFiltered is set
		// when maxRecords is 0 or any record is filtered out. needAddFakeRecord is cleared once
		// any record is accepted.
		boolean emptyCT = true;
		boolean noRecordOrFiltered = false;
		boolean needAddFakeRecord = true;
		// Here -1 means no limit and 0 skips reading entirely. A positive n keeps the first n
		// records read, counting records that are later filtered out.
		long maxRecords = query.getOption().getMaxRecords();
		//过滤后零记录或传递参数为零
		if(maxRecords == 0){
			noRecordOrFiltered = true;
			if(log.isDebugEnabled()){
				log.debug("CT Debug Info: no record or filtered.");
			}
		}else{
			try {
				// cursor.isNoRecord() returning 2 marks records that carry only metadata. Their
				// by-record formulas are computed through calculateFakeRecord, and they never
				// clear emptyCT.
				long allTimeStart = System.currentTimeMillis();
				
				//2表示仅含元信息的假记录
				boolean isFakeRec = cursor.isNoRecord() == 2;
				if(log.isDebugEnabled()){
					log.debug("CT Debug Info: fake record: " + isFakeRec);
				}
				
				// Starts at -1, so the first record gets index 0. For example, with maxRecords 3
				// the loop breaks on the fourth record before filtering it.
				long trackIndex = -1;
				
				//合并DHTML过滤与屏幕过滤
				IExpression filter = null, dhtmlFilter = query.getDhtmlFilter();
				IExpression onScreenFilter = query.getOnScreenFilter(); 
				// When both filters exist they are combined with AND. If that throws
				// ConditionException, state becomes ERROR but the loop still runs with filter
				// null, so no record is filtered.
				if (dhtmlFilter != null && onScreenFilter != null) {
					try {
						filter =  ExpressionToolKit.buildAndExpression(query.getDhtmlFilter(), 
																		query.getOnScreenFilter());
					} catch (ConditionException e) {
						this.state = ERROR;
						this.exception = e;
						if (JRLog.isError(2)) 
						{
							JRLog.error(2,"CT Detail Engine get error.", e);
						}
					}
				} else {
					// With at most one filter present, that one is used; otherwise filter stays
					// null.
					filter = dhtmlFilter == null? onScreenFilter : dhtmlFilter;
				}
				
				DetailTupleFilter[] detailTupleFilters = null;
				// A tuple filter is compiled only when the buffer's record model converts to
				// relational metadata and a filter exists.
				JRelationMetaData metaData = MetaDataTool.convert2RelationMetaData(this.dbBufferData.getRecordModel());
				if (metaData != null && filter != null) {
					detailTupleFilters = new DetailTupleFilter[1];
					detailTupleFilters[0] = TupleFilterFactory.getFilter(filter, metaData
							, query.getParameterValues());
					if(log.isDebugEnabled()){
						log.debug("CT Debug Info: has DetailTupleFilter: " + detailTupleFilters[0].toString());
					}
				}
				
				long filterRecordNum = 0, allRecordNum = 0;
				long buildTime = 0;
				while (cursor.next()) {			
					allRecordNum++;
					// One record object is reused: it is pointed at the current cursor position
					// and refreshed instead of being created anew.
					record.setRecordIndex(cursor.getPosition());
					record.refresh();
					long tmpTime = System.currentTimeMillis();
					
					if(isFakeRec){
						record = calculateFakeRecord(record);
					}
					
					// Counted before the filter, so rejected records also count toward maxRecords.
					trackIndex++;
					/*如果读取记录数不超过预览要求最大记录数量，则将此记录在中写入分析模型*/
					if (maxRecords != -1 && trackIndex>= maxRecords) {
						break;
					}
					
					if(detailTupleFilters != null){
						// A record is skipped when the compiled filter is null or the tuple fails
						// it, and the skip sets noRecordOrFiltered.
						if(detailTupleFilters[0] == null ||
								!detailTupleFilters[0].filterTuple(new TupleAdapterRecord(record))){
							noRecordOrFiltered = true;
							continue;			
						}
					}
					
					//是否有记录进入CT
					if(needAddFakeRecord){
						needAddFakeRecord = false;
					}
					
					if(!isFakeRec && emptyCT){
						emptyCT = false;
					}
					
					filterRecordNum++;
					builder.addRecord(record, null);
					buildTime += System.currentTimeMillis() - tmpTime;
				}
				if(log.isDebugEnabled()){
					log.debug(
							"CT Debug Info: Record: " + String.valueOf(allRecordNum)
							+ "; After Filter Record: " + String.valueOf(filterRecordNum)
							+ "; Build Time: " + String.valueOf(buildTime) + "ms; All Time: "
							+ (System.currentTimeMillis() - allTimeStart) + "ms");
				}
			} catch (Exception e) {
				// The error is recorded but not thrown, so the finish and result steps below still
				// run on whatever was added.
				this.state = ERROR;
				this.exception = e;
				if (JRLog.isError(2)) 
				{
					JRLog.error(2,"CT Detail Engine get error.", e);
				}
			}
		}
		
		try {
			// When maxRecords is 0, or records were read and all were filtered out, one fresh
			// record from the cursor goes to the builder. An empty buffer with a nonzero
			// maxRecords adds nothing here.
			if(noRecordOrFiltered && needAddFakeRecord){
				builder.addRecord(cursor.createRecord(), null); 
				if(log.isDebugEnabled()){
					log.debug("CT Debug Info: empty CT after filter and add a fake record.");
				}
			}
			
			long tmpTime = System.currentTimeMillis();
			// The builder's metadata and data are read only after finish has run.
			builder.finish();
			if(log.isDebugEnabled()){
				log.debug("CT Debug Info: Additional Calculation: " + (System.currentTimeMillis() - tmpTime) + "ms");	
			}

			Vector allColumnsMetaData = builder.buildMetadata();
			Hashtable aggColumnsMetaData = builder.buildAggMetadata();

			Hashtable normalFormulaValueMap = new Hashtable();
			// The values come from the last record the cursor was positioned on.
			if (record != null) {
				collectFormulaValues(record, normalFormulaValueMap);
			}
			
			// The result keeps the cursor, and emptyCT reports whether any real record reached the
			// builder.
			this.result = new CrosstabDataResultImpl(
					   builder.getDataCT(),
					   cursor,
					   true,
					   emptyCT,
					   builder.getDetailIndex(),
					   builder.getDetailGroup(),
					   new IntVector(),
					   normalFormulaValueMap,
					   allColumnsMetaData,
					   aggColumnsMetaData,
					   query.getCrossTalbeModel().getCTFMapDisplayNameWithRuntimeColName());
		} catch (Exception e) {
			this.state = ERROR;
			this.exception = e;
			if (JRLog.isError(2)) 
			{
				JRLog.error(2,"CT Detail Engine get error.", e);
			}
		}
		
		// Only promotes a clean run; an ERROR, or a STOP set by cancel or close during execute, is
		// left unchanged.
		if(this.state == PROCESSING){
			this.state = PROCESSED;
		}
		
		if(log.isDebugEnabled()){
			log.info("End execute detail CT engine: " + (System.currentTimeMillis() - allStart) + "ms"
					+ ", State: " + DetailCrossTableEngine.STATES_DESCRIPTION[this.state]);
		}
	}

	/**
	 * Runs by-record formula queue 0 against the record in queue order, locked on the shared
	 * JavaFormula so that no other thread's setRecord or exec can interleave. After each exec,
	 * record.update stores that formula's column, so later formulas in the queue see earlier
	 * results.
	 */
	private JRecord calculateFakeRecord(JRecord record) throws DSException {
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: calculate formula on fake record.");
		}
		
		Vector queue = query.getFormulaQueue().getByRecordQueue(0);
		JavaFormula formula = query.getJavaFormula();
		if (queue != null) {
			int queueLen = queue.size();
			JetRptFormula jrf;
			synchronized (formula) {
				for (int i = 0; i < queueLen; i++) {
					formula.setRecord(record);
					formula.setAggObject(null);
					jrf = (JetRptFormula) queue.elementAt(i);
					jrf.exec(formula);
					record.update(jrf.getColDesc());
					
					if(log.isDebugEnabled()){
						log.debug("CT Debug Info: fake record update: " + jrf.getColDesc().toString());
					}
				}
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: End calculate formula on fake record.");
		}
		
		return record;
	}

	/**
	 * Fills the map with values keyed by name from three sources: constant formulas, by-record
	 * queue 0, and the model's normal formulas. Later puts overwrite earlier ones with the same
	 * key.
	 */
	private void collectFormulaValues(JRecord record, Hashtable normalFormulaValueMap) throws DSException {
		if (log.isDebugEnabled()) {
			log.debug("CT Debug Info: prepare normal formula values.");
		}
		
		FormulaQueue fq = query.getFormulaQueue();
		Vector constQueue = fq.getConstFmlQueue();
		DbValue value = null;
		if (constQueue != null) {
			Iterator it = constQueue.iterator();
			JetRptFormula formula = null;
			while (it.hasNext()) {
				formula = (JetRptFormula) it.next();
				value = record.getCell(formula.getName());
				normalFormulaValueMap.put(formula.getName(), value);
				
				if (log.isDebugEnabled()) {
					log.debug("CT Debug Info: key: " + formula.getName() + ", value: " 
							+ value.toString());
				}
			}
		}

		Vector byRecordQueue = fq.getByRecordQueue(0);
		if (byRecordQueue != null) {
			Iterator it = byRecordQueue.iterator();
			JetRptFormula formula = null;
			while (it.hasNext()) {
				formula = (JetRptFormula) it.next();
				value = record.getCell(formula.getName());
				normalFormulaValueMap.put(formula.getName(), value);
				
				if (log.isDebugEnabled()) {
					log.debug("CT Debug Info: key: " + formula.getName() + ", value: " 
							+ value.toString());
				}
			}
		}

		String displayName = null, key = null;
		List allFormulas = query.getCrossTalbeModel().getNormalFormulas();
		if (allFormulas != null) {
			int size = allFormulas.size();
			for (int i = 0; i < size; i++) {
				if (record == null) continue;
				
				if (normalFormulaValueMap == null) {
					normalFormulaValueMap = new Hashtable();
				}
				displayName = null;
				// Normal formula names are upper-cased before lookup, and cells that come back
				// null are not put in the map.
				key = ((String)allFormulas.get(i)).toUpperCase();
				value = record.getCell(key);
				if(value != null){
					normalFormulaValueMap.put(key, value);
					
					if (log.isDebugEnabled()) {
						log.debug("CT Debug Info: key: " + key + ", value: " 
								+ value.toString());
					}
				}
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("CT Debug Info: End prepare normal formula values.");
		}
	}

	/**
	 * Spins without sleeping until execute leaves UNPROCESSED or PROCESSING. STOP raises
	 * JRStopEngineException. ERROR logs the stored exception and still returns this.result, which
	 * is null if no result was built.
	 */
	public CrosstabDataResult getResult() throws DSException , JRStopEngineException{
		//等待execute执行结束
		while(state == UNPROCESSED || state == PROCESSING){
		}
		
		if(state == STOP){
			throw new JRStopEngineException();
		}
		
		if (this.state == ERROR && JRLog.isError(2)) {
            JRLog.error(2,"CT Detail Engine get error.", exception); 
		}
		
		return this.result;
	}

	public void cancel(CancelEvent e) throws  DSException {
		// STOP makes getResult throw and keeps execute from promoting state to PROCESSED; the
		// stored result is dropped.
		this.state = STOP;
		this.result = null;
	}

	/**
	 * Has the same effect as cancel: state becomes STOP and the result reference is dropped.
	 */
	public void close() {
		this.state = STOP;
		this.result = null;
	}

}
