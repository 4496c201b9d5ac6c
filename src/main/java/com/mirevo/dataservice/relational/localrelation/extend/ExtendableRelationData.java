/*
 * Wraps an input relation and adds columns whose values a caller-supplied ExtendedDataProvider
 * returns for each row on demand, without buffering rows. The constructor records, for each result
 * column missing from the input metadata, its cell index in a Record built from the result
 * metadata, keyed by the upper-cased name. Each ExtendedTuple, on init(source), copies the input
 * row into its own Record and asks the provider for that row's extra values. It puts each value in
 * the mapped cell by column name, then copies the Record into a SimpleTuple that all its getters
 * read. Row ids and emptiness come straight from the input.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.log.JRLogger;

public class ExtendableRelationData extends ARelationData implements
		JCancelListener {
	private ExtendedDataProvider provider;

	protected IRelationData inputData;

	protected JRelationMetaData resultMetadata;

	/**
	 * Set by cancel and, in this class, read only by getIOTime.
	 */
	boolean isCanceled = false;

	long ioTime;

	final int NO_ROW = -1;

	private RecordModel recordModel;

	private RelationalToolkit toolkit;

	// logger
	private static JRLogger log = JRLogger.getLogger(ExtendableRelationData.class.getName());

	/**
	 * 
	 * @param name
	 *            name of this relation data
	 * @param inputData
	 *            raw input data
	 * @param resultMetadata
	 *            input data's metadata combined with extended portion
	 * @param provider
	 *            provides the extended column values
	 */
	public ExtendableRelationData(String name, IRelationData inputData,
			JRelationMetaData resultMetadata, ExtendedDataProvider provider)
			throws DSException {
		super(name,inputData.getRelationOption());
		this.inputData = inputData;
		this.resultMetadata = resultMetadata;
		this.provider = provider;
		// Built before mapExtendedColumns, which creates a Record from this model to look up cell
		// indexes.
		recordModel = new RecordModel(MetaDataTool.getCols(resultMetadata));
		recordModel.dump();
		// scan the metadata to extract what to extended
		mapExtendedColumns(resultMetadata, inputData.getMetaData());
		
		toolkit = new RelationalToolkit();
		if(log.isDebugEnabled()){
		log.debug( "ExtendableRelationData(): inputData = "
				+ inputData.getMetaData().toString()
				+ "; inputData.getMetaData().hashCode() = "
				+ inputData.getMetaData().hashCode());
		}
		if(log.isDebugEnabled()){
		log.debug( "ExtendableRelationData(): resultMetadata = "
				+ resultMetadata.toString()
				+ "\nresultMetadata.hashCode() = "
				+ resultMetadata.hashCode());
		}
	}

	public IRelationData getInputRelationData() {
		return inputData;
	}

	/**
	 * Leaves inputData, resultMetadata, provider, recordModel and toolkit unset, and ExtendedTuple
	 * reads all of them, so they must be supplied before any tuple is created.
	 */
	protected ExtendableRelationData(String name) {
		super(name, null);
	}

	// cancel part
	public void cancel(CancelEvent event) throws DSException {
		if (event == null) {
			throw new IllegalStateException("CancelEvent was null");
		}

		isCanceled = true;
	}

	public JRelationMetaData getMetaData() throws DSException {
		return resultMetadata;
	}

	public IRowID createRowID() throws DSException {
		return inputData.createRowID();
	}

	public int getType() throws DSException {
		return 67108880;
	}

	public boolean isEmpty() throws DSException {
		return inputData.isEmpty();
	}

	public long getIOTime() {
		if (isCanceled) {
			return NO_ROW;
		} else {
			return ioTime;
		}
	}

	protected ITuple createTupleReal() throws DSException {
		// Every tuple shares the single provider passed to the constructor.
		return new ExtendedTuple(provider);
	}

	protected void onClose() throws DSException {
		resultMetadata = null;
		if (inputData != null) {
			synchronized (inputData) {
				if (!inputData.isClosed()) {
					inputData.close();
				}
				inputData = null;
			}
		}
	}

	/**
	 * Keys are upper-cased names of columns present only in the result metadata; values are their
	 * cell indexes in a Record from recordModel.
	 */
	private Hashtable columnIndexes = new Hashtable();

	private void mapExtendedColumns(JRelationMetaData resultMeta,
			JRelationMetaData inputMeta) throws DSException {
		// This Record serves only to resolve column names to cell indexes.
		Record record = new RecordImpl(recordModel);
		for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
			// Example: with result columns ID, NAME, TOTAL and input columns ID, NAME, only TOTAL
			// is recorded. A findColumn result below 1 is taken to mean the input lacks the
			// column.
			String columnName = resultMeta.getColumnName(i).toUpperCase();
			if(log.isDebugEnabled()){
			log.debug(
					"ExtendedTuple: extractExtendedColumns: " + columnName);
			}
			// is it extended
			if (inputMeta.findColumn(columnName) < 1) {
				if(log.isDebugEnabled()){
				log.debug("ExtendedTuple: extractExtendedColumns: "
						+ columnName + " map to: "
						+ record.indexOfCell(columnName));
				}
				columnIndexes.put(columnName, new Integer(record.indexOfCell(columnName)));
			}
		}
	}

	private class ExtendedTuple extends ATuple {
		private Record record;

		private ITuple inputTuple;

		private SimpleTuple resultTuple;

		private ExtendedDataProvider provider;

		public ExtendedTuple(ExtendedDataProvider provider)
				throws DSException {
			inputTuple = inputData.createTuple();
			resultTuple = new SimpleTuple(resultMetadata);
			record = new RecordImpl(recordModel);
			this.provider = provider;
		}

		public ITuple getDependTuple() {
			return inputTuple;
		}

		public void init(int source) throws DSException {
			// reset old flags
			resultTuple.refresh();

			inputTuple.init(source);
			toolkit.refreshTuple2Record(inputTuple.getMetaData(), inputTuple,
					record);

			// extend
			DbValue[] extended = provider.getExtendedData(source);
			// The provider receives the same source row index the tuple was initialized with.
			fillExtended(record, extended);

			toolkit.refreshRecord2Tuple(resultMetadata, record, resultTuple);
		}

		/**
		 * 
		 * @param record
		 *            the target record to be filled
		 * @param extended
		 *            Extended column datas
		 */
		private void fillExtended(Record record, DbValue[] extended) {
			// Precondition: the provider returns a non-null array, and every value's column name,
			// once upper-cased, is a key in columnIndexes; otherwise the lookup unboxes null and
			// throws NullPointerException.
			String columnName;
			for (DbValue d : extended) {
				columnName = d.getColDesc().getColName().toUpperCase();
				record.getCell(((Integer)columnIndexes.get(columnName)).intValue())
						.set(d);
			}
		}

		public JRelationMetaData getMetaData() throws DSException {
			return resultMetadata;
		}

		/**
		 * These accessors all read resultTuple, so they reflect the row from the last init call.
		 */
		public boolean isNull(int index) throws DSException {
			return resultTuple.isNull(index);
		}

		public boolean wasNull() throws DSException {
			return resultTuple.wasNull();
		}

		/**
		 * The input tuple is dropped without being closed, and getters fail after this because
		 * resultTuple is null.
		 */
		public void close() throws DSException {
			inputTuple = null;
			resultTuple.close();
			resultTuple = null;
			record = null;
		}

		public int dataType(int col) throws DSException {
			return resultTuple.dataType(col);
		}

		public BigDecimal getBigDecimal(int col) throws DSException {
			return resultTuple.getBigDecimal(col);
		}

		public Blob getBlob(int col) throws DSException {
			return resultTuple.getBlob(col);
		}

		public boolean getBoolean(int col) throws DSException {
			return resultTuple.getBoolean(col);
		}

		public byte getByte(int col) throws DSException {
			return resultTuple.getByte(col);
		}

		public byte[] getBytes(int col) throws DSException {
			return resultTuple.getBytes(col);
		}

		public Clob getClob(int col) throws DSException {
			return resultTuple.getClob(col);
		}

		public Date getDate(int col) throws DSException {
			return resultTuple.getDate(col);
		}

		public double getDouble(int col) throws DSException {
			return resultTuple.getDouble(col);
		}

		public float getFloat(int col) throws DSException {
			return resultTuple.getFloat(col);
		}

		public int getInt(int col) throws DSException {
			return resultTuple.getInt(col);
		}

		public long getLong(int col) throws DSException {
			return resultTuple.getLong(col);
		}

		public Object getObject(int col) throws DSException {
			return resultTuple.getObject(col);
		}

		public short getShort(int col) throws DSException {
			return resultTuple.getShort(col);
		}

		public String getString(int col) throws DSException {
			return resultTuple.getString(col);
		}

		public Time getTime(int col) throws DSException {
			return resultTuple.getTime(col);
		}

		public Timestamp getTimeStamp(int col) throws DSException {
			return resultTuple.getTimeStamp(col);
		}

		public Array getArray(int col) throws DSException {
			return resultTuple.getArray(col);
		}

		public IRelationData getRelationData(int col) throws DSException {
			return resultTuple.getRelationData(col);
		}

	}
}
