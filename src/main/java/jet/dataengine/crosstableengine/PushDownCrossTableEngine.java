/*
 * Builds crosstab data from rows already held in a data buffer, while another thread may wait for
 * the result. execute opens a cursor and a StudioCTBuilder and sets the fetch date and time on the
 * query's JavaFormula. It then scans rows through an optional combined filter under a record cap,
 * feeds each passing row to the builder, and packages the builder's output, the cursor and the
 * formula values into a CrosstabDataResultImpl. The volatile state field, an index into
 * STATE_NAMES, is shared by execute, getResult, cancel and close, and getResult spins until
 * execute leaves the unprocessed and processing states.
 */
package jet.dataengine.crosstableengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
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
import jet.dataengine.api.query.AggResultInfo;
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

public class PushDownCrossTableEngine implements CrossTableEngine{
	
	private DSLog log = DSLog.getDSLog(getClass().getName());
	
	private JDbBufferData bufferData = null;
	
	private JCrossTableQuery query = null;
	
	private FetchMessage fetchMessage = null;
	
	private AggResultInfo aggResultInfo = null;
	
	/**
	 * Stays null until execute reaches its final packaging step, and cancel or close reset it to
	 * null.
	 */
	private CrosstabDataResultImpl result;

	private static final int FETCH_DATE_INDEX = 0;
	private static final int FETCH_TIME_INDEX = 1;

	private static final String[] STATE_NAMES = {
		"UNPROCESSED",
		"PROCESSING",
		"PROCESSED",
		"STOP",
		"ERROR"
	};

	private static final int  ADD_ELEMENT_CODE = 2;
	private static final int  ADD_RECORD_CODE = 3;
	private static final int  APPEND_CODE = 4;
	
	// index into STATE_NAMES
	private volatile int  state = 0;

	/**
	 * Holds the last exception caught in execute; getResult only logs it and still returns result,
	 * which is null if packaging never completed.
	 */
	private Exception error = null;
	
	public PushDownCrossTableEngine(JCrossTableQuery query,JDbBufferData bufferData, FetchMessage fetchMessage,
			AggResultInfo aggResultInfo){
		this.query = query;
		this.bufferData = bufferData;
		this.fetchMessage = fetchMessage;
		this.aggResultInfo = aggResultInfo;
	}
	
	public void execute() throws DSException, JRStopEngineException {
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: Begin execute pushdown CT engine");
		}
		long startTime = System.currentTimeMillis();
		// Moves to PROCESSING before any work, so a concurrent getResult keeps waiting.
		state = 1;
		JDbBufferCursor cur = null;
		JRecord record = null;
		StudioCTBuilder ctbuilder = null;
		boolean prepared = false;
		try {
		cur = bufferData.createCursor();
		record = cur.createRecord();
		cur.beforeFirst();
		
		
		//set fetch date and fetch time
		DbDate fetchDate = new DbDate(new java.sql.Date(fetchMessage.getFetchDate()));
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: Fetch Date: "+fetchDate.toString());
		}
		// Fetch date and time go on the query's JavaFormula before the builder is created and
		// before any row is scanned.
		query.getJavaFormula().__sys__FETCHDATE(fetchDate);
		DbTime fetchTime = new DbTime(new java.sql.Time(fetchMessage.getFetchTime()));
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: Fetch Time: "+fetchTime.toString());
		}
		query.getJavaFormula().__sys__FETCHTIME(fetchTime);
		ctbuilder = new StudioCTBuilder(query.getCrossTalbeModel(), record, query.getJavaFormula(),false,cur);
		prepared = true;
		} finally {
			// If any preparation step throws, the engine is marked ERROR and the exception leaves
			// execute, so getResult stops waiting and returns a null result.
			if (!prepared) {
				state = 4;
			}
		}
		
		// noRealRecords turns false only when a row from a cursor that is not fake passes the
		// filter. nothingPassed turns false on the first passing row. filtered records that a row
		// was rejected or that scanning was skipped.
		boolean noRealRecords = true;
		boolean nothingPassed = true;
		boolean filtered = false;
		
		IntVector detailIndex = new IntVector();
		
		// A cap of 0 skips the scan entirely and -1 scans with no limit; any other value caps the
		// rows read, rejected ones included.
		long optMaxCount = query.getOption().getMaxRecords();
		
		// If the report options set the max huge record to control CrosstabData, we should check it here.
		if(optMaxCount != 0L){
			try{
				long scanStart = System.currentTimeMillis();
				long totalRecords = 0;
				long currentRecords = 0;
				long buildCTTime = 0;
				long recordCurrentTime = 0;
				// 2 means the cursor holds only a fake record
				boolean hasNoRecord = cur.isNoRecord() == 2;
				if(log.isDebugEnabled()) {
					log.debug("CT Debug Info: fake record: "+hasNoRecord);
				}
							
				DetailTupleFilter[] filters = null;
				
				// Starts at -1 and is raised before the check, so with a cap of 3 the rows counted
				// 0, 1 and 2 are handled and the fourth row breaks the loop.
				long recordCount = -1L;
				IExpression expression = null;
				IExpression dhtmlFilter = query.getDhtmlFilter();
				IExpression filter = query.getOnScreenFilter();
				// When both filters are present they are joined with AND. If joining fails, state
				// goes to ERROR but the scan still runs with no filter, and the run ends in ERROR.
				if ((dhtmlFilter != null) && (filter != null)){
					try {
						expression = ExpressionToolKit.buildAndExpression(query.getDhtmlFilter(), query.getOnScreenFilter());
					} catch(ConditionException ex){
						state = 4;
						this.error = ex;
						if(JRLog.isError(2)) {
							JRLog.error(2, "CT Pushdown Engine get error.", ex);
						}
					}
				} else {
					expression = (dhtmlFilter == null) ? filter : dhtmlFilter;
				}
				
				JRelationMetaData relMetaData = MetaDataTool.convert2RelationMetaData(this.bufferData.getRecordModel());
				// A filter is built only when the buffer's metadata converts and there is an
				// expression; otherwise filters stays null and every row passes.
				if ((relMetaData != null) && (expression != null)) {
					filters = new DetailTupleFilter[1];
					filters[0] = TupleFilterFactory.getFilter(expression, relMetaData, query.getParameterValues());
					if(log.isDebugEnabled()) {
						log.debug("CT Debug Info: has DetailTupleFilter: "+filters[0].toString());
					}
				}
				while (cur.next()) {
					totalRecords++;

					// Points the shared record at the cursor's current row and reloads its cells
					// before any use.
					record.setRecordIndex(cur.getPosition());
					record.refresh();
					recordCurrentTime = System.currentTimeMillis();
					// For a fake-record cursor, the record-level formulas run on the row before
					// filtering, so the filter sees computed values.
					if(hasNoRecord){
						record = calculateFormulas(record);
					}
					recordCount++;
					if (optMaxCount != -1L && recordCount >= optMaxCount) {
						break;
					}
					// A null entry in the array rejects every row, the same as a failed
					// filterTuple.
					if ((filters != null) && (filters[0] == null || !filters[0].filterTuple(new TupleAdapterRecord(record)))){
						filtered = true;
						continue;
					}
					if (nothingPassed){
						nothingPassed = false;
					}
					if(!hasNoRecord && noRealRecords){
						noRealRecords = false;
					}
					currentRecords++;
					ctbuilder.addRecord(record, this.aggResultInfo);
					// Keeps the buffer positions of added rows in scan order, apart from the
					// builder's own detail index.
					detailIndex.addElement(record.getRecordIndex());
					buildCTTime += System.currentTimeMillis()-recordCurrentTime;
				}
				if(log.isDebugEnabled()) {
					log.debug("CT Debug Info: Record: "+String.valueOf(totalRecords)+"; After Filter Record: "+String.valueOf(currentRecords)+"; Build Time: "+String.valueOf(buildCTTime)+"ms; All Time: "+String.valueOf(System.currentTimeMillis() - scanStart)+"ms");
				}
			} catch (Exception e){
				// A failure during the scan sets ERROR but does not leave execute; the builder is
				// still finished with whatever rows were added.
				state = 4;
				this.error = e;
				if(JRLog.isError(2)) {
					JRLog.error(2, "CT Pushdown Engine get error.", e);
				}
			}
		} else {
			filtered = true;
			if(log.isDebugEnabled()) {
				log.debug("CT Debug Info: no record or filtered.");
			}
		}
		
		try{
			// When rows were rejected or the scan was skipped and none passed, an empty record is
			// added so the builder still produces a crosstab. An empty buffer with no filter adds
			// nothing.
			if (filtered && nothingPassed) {
				JRecord fakeRecord = cur.createRecord();
				ctbuilder.addRecord(fakeRecord, this.aggResultInfo);
				if(log.isDebugEnabled()) {
					log.debug("CT Debug Info: empty CT after filter and add a fake record.");
				}
			}
			long current = System.currentTimeMillis();
			// Must run after every addRecord call and before data and metadata are read from the
			// builder.
			ctbuilder.finish();
			if(log.isDebugEnabled()) {
				log.debug("CT Debug Info: Additional Calculation: "+String.valueOf(System.currentTimeMillis() - current)+"ms");
			}
			
			// add formula value
			Vector ctfMetas = ctbuilder.buildMetadata();
			
			//aggregation information
			Hashtable aggMetadata = ctbuilder.buildAggMetadata();
			
			Hashtable formulaValues = new Hashtable();
			// This is the cursor's shared record, so the values come from the last row it was
			// pointed at, or from a record never positioned when no row was read.
			if (record != null){
				prepareFormulaValues(record, formulaValues);
			}
			result = new CrosstabDataResultImpl(ctbuilder.getDataCT(), cur, true, noRealRecords, ctbuilder.getDetailIndex(), 
					ctbuilder.getDetailGroup(), detailIndex, formulaValues, ctfMetas, aggMetadata, query.getCrossTalbeModel().getCTFMapDisplayNameWithRuntimeColName());
		} catch (Exception e){
			state = 4;
			this.error = e;
			if(JRLog.isError(2)) {
				JRLog.error(2, "CT Pushdown Engine get error.", e);
			}
		}

		// Only a run still in PROCESSING becomes PROCESSED; STOP from cancel or close and ERROR
		// from any step are kept.
		if(state == 1) {
			state = 2;
		}

		if(log.isDebugEnabled()) {
			log.info("End execute pushdown CT engine: "+String.valueOf(System.currentTimeMillis() - startTime)+"ms, State: "+STATE_NAMES[state]);
		}
	}

	/**
	 * Runs each formula of record queue 0 against the record and writes its column back with
	 * update, so later formulas in the queue see earlier results. Locking on the JavaFormula keeps
	 * one formula's setRecord, setAggObject and exec from interleaving with other threads that use
	 * the same instance. Returns the same record object.
	 */
	private JRecord calculateFormulas(JRecord record) throws DSException{
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: calculate formula on fake record.");
		}
		JavaFormula javaFormul = query.getJavaFormula();
		Vector recordFormulas = query.getFormulaQueue().getByRecordQueue(0);
		if(recordFormulas != null){
			int recordFormulasSz = recordFormulas.size();
			synchronized(javaFormul){
				for (int i = 0; i<recordFormulasSz; i++) {
					javaFormul.setRecord(record);
					javaFormul.setAggObject(null);
					JetRptFormula formula = (JetRptFormula)recordFormulas.elementAt(i);
					formula.exec(javaFormul);
			        record.update(formula.getColDesc());
			        if(log.isDebugEnabled()) {
						log.debug("CT Debug Info: fake record update: "+formula.getColDesc().toString());
					}
				}
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: End calculate formula on fake record.");
		}
		return record;
	}
	
	//normal formula
	private void prepareFormulaValues(JRecord record, Hashtable formulaValues)  throws DSException{
		DbValue value;
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: prepare normal formula values.");
		}
		//const formulas
		FormulaQueue formulas = query.getFormulaQueue();
		Vector constFormulas = formulas.getConstFmlQueue();
		if(constFormulas != null){
			int constFormulasSz = constFormulas.size();
			for(int i = 0; i<constFormulasSz;i++){
				JetRptFormula formula = (JetRptFormula)constFormulas.elementAt(i);
				value = record.getCell(formula.getName());
				formulaValues.put(formula.getName(), value);
				if(log.isDebugEnabled()) {
					log.debug("CT Debug Info: key: "+formula.getName()+", value: "+value.toString());
				}
			}
		}
		Vector recordFormulas = formulas.getByRecordQueue(0);
		if(recordFormulas != null){
			int recordFormulasSz = recordFormulas.size();
			for (int i = 0; i<recordFormulasSz; i++) {
				JetRptFormula formula = (JetRptFormula)recordFormulas.elementAt(i);
				value = record.getCell(formula.getName());
				formulaValues.put(formula.getName(), value);
				if(log.isDebugEnabled()) {
					log.debug("CT Debug Info: key: "+formula.getName()+", value: "+value.toString());
				}
			}
		}
		
		//normal formulas
		List normalFormulas = query.getCrossTalbeModel().getNormalFormulas();
		int size = 0;
		if(normalFormulas != null){
			size = normalFormulas.size();
		}
		if ((normalFormulas != null)&&record != null) {
			for (int i = 0; i < size; i++) {
				if (formulaValues == null) {
					formulaValues = new Hashtable();
				}
				value = null;
				// Names are upper-cased both for the cell lookup and as keys.
				String formulaName = ((String) normalFormulas.get(i)).toUpperCase();
				value = record.getCell(formulaName);
				if( value != null){
					formulaValues.put(formulaName, value);
					if(log.isDebugEnabled()) {
						log.debug("CT Debug Info: key: "+formulaName+", value: "+value.toString());
					}
				}
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("CT Debug Info: End prepare normal formula values.");
		}
	}

	public CrosstabDataResult getResult() throws DSException,
			JRStopEngineException {
		// Spins without pausing until execute, cancel or close moves state past PROCESSING; the
		// volatile field makes that change visible to this thread.
		while(state == 0 || state == 1) {
		}

		// STOP becomes JRStopEngineException, while ERROR is only logged and result is returned,
		// possibly null.
		if(state == 3) { //stop, throw exception
			throw new JRStopEngineException();
		} else if(state == 4 && JRLog.isError(2)){ //error, log it
			JRLog.error(2, "CT Detail Engine get error.", this.error);
		}

		return result;
	}

	public void cancel(CancelEvent e) throws DSException {
		// Setting STOP keeps a running execute from marking itself PROCESSED, and getResult then
		// throws instead of returning.
		state = 3;
		result = null;
	}

	public void close() {
		// Same effect as cancel.
		state = 3;
		result = null;
	}

}
