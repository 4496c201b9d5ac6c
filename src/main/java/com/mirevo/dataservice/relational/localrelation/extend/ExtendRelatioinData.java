/*
 * Wraps an input relation and produces output rows that add formula-computed columns to each
 * source row, generating them lazily and buffering them in a RelationPool. When an ExtendTuple is
 * initialized for a row id, advanceTo pulls source rows forward through one shared row-id cursor.
 * For each row it loads the values into a shared Record, overwrites the columns that match
 * constant formula values, runs the formula executor on that Record, and appends the resulting
 * tuple to the pool. rowMapping ties each source row id to a running count that the tuple uses to
 * position itself in the pool. Generation is serialized on the owner and on sourceData.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATupleReference;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;

/**
 * As a cancel listener it only sets a flag, and in this class that flag is read only by getIOTime.
 */
public final class ExtendRelatioinData extends ARelationData implements
		JCancelListener {

	private IRelationData sourceData; // input data to be extended

	private JRelationMetaData outputMetadata; // metadata combined input and
												// extended columns

	private JRelationMetaData inputMetadata; // input data's metadata

	// executable environments provided by query engine
	private IExpressionExecutorEnv env; // environments

	/**
	 * These are matched by column name to output columns in buildMappings and copied into every
	 * generated record.
	 */
	private DbValue[] constantValues; // the constants

	private JAttribute[] extendMappings; // the mapping form extended column

	private String[] extendNames; // the column names extended

	// determines whether cancel the execution
	private boolean canceled = false;

	// IO time during execution
	private long ioTime;

	// logger
	private DSLog log = DSLog.getDSLog(ExtendRelatioinData.class.getName());

	/**
	 * Serves as the starting lastRowId, so any position of 0 or more passes advanceTo's forward
	 * check; as resultIndex's value for an unknown id; and as getIOTime's value after cancel.
	 */
	private final int NO_ROW = -1;

	// initial part
	private void initialize(IExtendInformation information,
			IRelationData input, JRelationMetaData outputMetadata,
			IExpressionExecutorEnv env) throws DSException {
		if (log.isDebugEnabled()) {
			log.debug("Extend data init start");
		}

		// input's attention
		if (input == null) {
			throw new IllegalArgumentException("input relation data was null");
		}
		this.sourceData = input;

		// extended names caution
		if (information.getExtendNames() == null) {
			throw new IllegalArgumentException(
					"input extend names was null");
		}
		if (information.getExtendNames().length < 1) {
			throw new IllegalArgumentException(
					"no string in input extend names");
		}
		this.extendNames = information.getExtendNames();

		// extended formula attention
		if (information.getExtendMetas() == null) {
			throw new IllegalArgumentException(
					"input extend metas was null");
		}
		// A null element fails this instanceof test too, so it is rejected here before the length
		// comparison runs.
		for (int i = 0; i < information.getExtendMetas().length; i++) {
			if (!(information.getExtendMetas()[i] instanceof FormulaMapping)) {
				throw new IllegalArgumentException(
						"extendMetas must be FormulaMapping, just support formuls extension");
			}
		}
		// Names were already required to be non-empty, so passing this check also guarantees at
		// least one mapping.
		if (information.getExtendNames().length != information
				.getExtendMetas().length) {
			throw new IllegalArgumentException(
					"extendMetas length not equals with extend names, extendMetas : "
							+ information.getExtendMetas().length
							+ " extend names : "
							+ information.getExtendNames().length);
		}
		this.extendMappings = information.getExtendMetas();

		// output's attention
		if (outputMetadata == null) {
			throw new IllegalArgumentException(
					"output relation metadata was null");
		}
		if (input.getMetaData() == null) {
			throw new IllegalArgumentException(
					"input relation metadata was null");
		}
		this.inputMetadata = input.getMetaData();
		this.outputMetadata = outputMetadata;

		// setup the environments
		// constants
		if (env == null) {
			throw new IllegalArgumentException(
					"executor environments was null");
		}
		this.env = env;
		// May be null or empty; buildMappings then leaves constant copying off.
		this.constantValues = this.env.getConstantFormulaValues();

		if (log.isDebugEnabled()) {
			log.debug("Extend data init end");
		}
	}

	// onClose part
	protected void onClose() throws DSException {
		env = null;

		// free all the reference object first
		if (this.extendMappings != null) {
			// Each element is cleared while holding the array's own lock before the field is
			// dropped.
			synchronized (this.extendMappings) {
				for (int i = 0; i < this.extendMappings.length; i++) {
					this.extendMappings[i] = null;
				}
				this.extendMappings = null;
			}
		}
		if (this.extendNames != null) {
			synchronized (this.extendNames) {
				for (int i = 0; i < this.extendNames.length; i++) {
					this.extendNames[i] = null;
				}
				this.extendNames = null;
			}
		}
		this.outputMetadata = null;
		if (this.sourceData != null) {
			synchronized (sourceData) {
				if (!sourceData.isClosed()) {
					sourceData.close();
				}
				sourceData = null;
				// The result pool is closed in this same block, so it is closed only when
				// sourceData was still set.
				if (!this.resultPool.isClosed()) {
					this.resultPool.close();
				}
			}
		}
	}

	// cancel part
	public void cancel(CancelEvent event) throws DSException {
		if (event == null) {
			throw new IllegalStateException("CancelEvent was null");
		}

		canceled = true;
	}

	public JRelationMetaData getMetaData() throws DSException {
		return outputMetadata;
	}

	public IRowID createRowID() throws DSException {
		// Output rows correspond one-to-one with source rows, so the source's row ids are handed
		// out unchanged.
		return this.sourceData.createRowID();
	}

	public int getType() throws DSException {
		return 67108880;
	}

	public boolean isEmpty() throws DSException {
		return this.sourceData.isEmpty();
	}

	public long getIOTime() {
		if (canceled) {
			// After cancel this reports NO_ROW (-1) instead of the accumulated time.
			return NO_ROW;
		} else {
			return ioTime;
		}
	}

	public ExtendRelatioinData(String name, IExtendInformation information,
			IRelationData input, JRelationMetaData outputMetadata,
			IExpressionExecutorEnv env) throws DSException {
		super(name, input.getRelationOption());

		toolkit = new RelationalToolkit();
		
		// Must run first, because every later step reads the env, outputMetadata and
		// constantValues it stores.
		initialize(information, input, outputMetadata, env);

		// build the mappings
		recordModel = new RecordModel(MetaDataTool.getCols(outputMetadata));
		sourceRowIds = input.createRowID();
		sourceTuple = input.createTuple();
		// This single Record is shared by every generated row; the formula executor below is bound
		// to it, so each exec() computes from whatever advanceTo last loaded into it.
		record = new RecordImpl(recordModel);
		formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(env
				.getJavaFormulaTranscript(), env.getContainer(), record, env
				.getSpecialFields());
		// Runs after initialize because it needs constantValues and outputMetadata.
		buildMappings();
		resultPool = new RelationPool("", outputMetadata, input.getRelationOption());
		resultTuple = new SimpleTuple(outputMetadata);
	}

	protected ITuple createTupleReal() throws DSException {
		return new ExtendTuple(this);
	}

	/**
	 * A reference tuple whose underlying tuple is a cursor over resultPool; init first makes sure
	 * the requested row has been generated.
	 */
	private class ExtendTuple extends ATupleReference {
		private ExtendRelatioinData owner;

		public ExtendTuple(ExtendRelatioinData owner) throws DSException {
			this.owner = owner;
			tuple = owner.createResultTuple();
		}

		public void init(int id) throws DSException {
			synchronized (owner) {
				// advanceTo must come before resultIndex, because the mapping entry for id exists
				// only once that row has been generated.
				owner.advanceTo(id);
				// An id that the source never produced yields NO_ROW here.
				int rowIdx = owner.resultIndex(id);
				tuple.init(rowIdx);
			}
		}
	}

	/**
	 * Once set, advanceTo returns at once, so the source cursor is never read past its end again.
	 */
	private boolean finished = false;
	private int lastRowId = NO_ROW;

	private IRowID sourceRowIds;

	// constant extension
	private boolean hasConstants;

	/**
	 * Parallel arrays: recordCols[k] is a zero-based cell in the record, and constantCols[k] is
	 * the index in constantValues that fills it.
	 */
	private int[] recordCols;
	private int[] constantCols;

	private RelationalToolkit toolkit;
	private RecordModel recordModel;

	private SimpleTuple resultTuple;

	private ITuple sourceTuple;

	private Record record;

	private IFormulaExecutor formulaExecutor;

	private RelationPool resultPool;

	// maps output columns to the constant values with the same name
	private void buildMappings() throws DSException {
		// Example: output columns A, B, C and constants named "b" and "x" give recordCols=[1] and
		// constantCols=[0], because B matches "b" case-insensitively and "x" matches no column.
		// The break keeps only the first matching constant for each column.
		if (constantValues == null || constantValues.length < 1) {
			hasConstants = false;
			return;
		} else {
			List recordMapping = new ArrayList();
			List constantMapping = new ArrayList();
			for (int i = 1; i <= outputMetadata.getColumnCount(); i++) {
				for (int j = 0; j < constantValues.length; j++) {
					if (outputMetadata.getAttribute(i).getAliasName()
							.equalsIgnoreCase(
									constantValues[j].getColDesc().getColName())) {
						recordMapping.add(new Integer(i - 1));
						constantMapping.add(new Integer(j));
						break;
					}
				}
			}
			// With no match, hasConstants keeps its default false and the arrays stay null.
			if (recordMapping.size() > 0) {
				hasConstants = true;
				// Both lists are appended together, so the sizes always agree.
				if (recordMapping.size() != constantMapping.size()) {
					throw new IllegalStateException(
							"internal error, tmpRecordMapping.size() != tmpConstantMapping.size()");
				}
				recordCols = new int[recordMapping.size()];
				for (int i = 0; i < recordMapping.size(); i++) {
					recordCols[i] = ((Integer) recordMapping.get(i))
							.intValue();
				}
				constantCols = new int[constantMapping.size()];
				for (int i = 0; i < constantMapping.size(); i++) {
					constantCols[i] = ((Integer) constantMapping.get(i))
							.intValue();
				}
			}
		}
	}

	private void copyConstants(Record src, DbValue[] constants) {
		// Called only when hasConstants is true, which guarantees recordCols is set.
		if (recordCols.length > 0) {
			DbValue[] cells = src.getValueArray();
			for (int k = 0; k < recordCols.length; k++) {
				// Example: recordCols=[1] and constantCols=[0] set record cell 1 from
				// constants[0].
				cells[recordCols[k]].set(constants[constantCols[k]]);
			}
		}
	}

	private ITuple createResultTuple() throws DSException {
		return resultPool.createTuple();
	}

	/**
	 * Maps each source row id (autoboxed) to the running resultCount recorded when that row was
	 * generated.
	 */
	private Hashtable rowMapping = new Hashtable();

	private int resultCount = 0;

	private int resultIndex(int id) {
		Integer index = (Integer) rowMapping.get(id);
		return index == null ? NO_ROW : index.intValue();
	}

	private void advanceTo(long pos) throws DSException {
		synchronized (sourceData) {
			// A negative position asks for nothing, so nothing is generated.
			if (pos < 0) {
				return;
			}

			if (finished) {
				return;
			}

			// Only moves forward; a position at or below lastRowId was already generated and needs
			// no work.
			if (pos > lastRowId) {
				while (sourceRowIds.next()) {
					int rowId = sourceRowIds.getCurrentRowID();
					sourceTuple.init(rowId);
					// The source values are loaded first, the constants then overwrite their
					// cells, and the formulas run last, so the formulas see both.
					toolkit.refreshTuple2Record(inputMetadata,
							sourceTuple, record);
					// generate the record

					// copies constants to each record
					if (hasConstants) {
						copyConstants(record, constantValues);
					}
					formulaExecutor.exec();
					// output extended to result
					toolkit.refreshRecord2Tuple(outputMetadata, record,
							resultTuple);
					// record generated
					resultPool.appendRecord(resultTuple);
					// resultTuple is reused for every generated row and is refreshed once its
					// values are appended.
					resultTuple.refresh();
					lastRowId = rowId;
					resultCount++;
					// Example: source ids 5 then 7 give the mappings 5→1 and 7→2.
					rowMapping.put(rowId, resultCount);
					// Stops as soon as the requested row exists; if pos never equals a source id,
					// the loop drains the whole source.
					if (lastRowId == pos) {
						break;
					}
				}
				// When the cursor is past its end, the pool is marked complete. notifyAll wakes
				// threads waiting on sourceData, which is legal here because this block holds that
				// monitor.
				if (sourceRowIds.isAfterLast()) {
					finished = true;
					resultPool.appendFinished();
					sourceData.notifyAll();
				}
			}
		}
	}
}
