/*
 * Exposes a cube view result set as relational data that is read one row at a time. The
 * constructor builds the metadata from the attributes and makes a single shared record. It fills
 * that record from the given values, then maps each column-edge dimension, row-edge dimension and
 * aggregation key to a cell index in the record. CubeTuple.init moves the result set to a row and
 * copies the dimension and aggregate values into the shared record, all under a lock on the result
 * set. It then runs the add-in formula, if any, and copies the record into the tuple's own
 * SimpleTuple, which its getters read.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.olap.core.CubeViewResultSet;
import jet.dataengine8.olap.core.NullObject;
import jet.formula.JavaFormula;

public class CubeRelationData extends ARelationData {
	private CubeViewResultSet resultSet;
	private CubeView cubeView;
	/**
	 * Holds one cell index per column-edge dimension: findColumn's result minus one, so a column
	 * that findColumn reports as 3 fills cell 2.
	 */
	short[] colMap = null;
	short[] rowMap = null;
	/**
	 * Holds one cell index per aggregation key, taken as is from the aggregation index map with no
	 * minus one; entry i receives resultSet.getValue(i).
	 */
	short[] aggMap = null; // import data from calculate.

	private IExpression expression = null;
	private JavaFormula formula = null;
	private AttributeContainer attributes = null;
	/**
	 * Seed values copied once, by column name, into the shared record.
	 */
	private DbValue[] values;

	private boolean columnFound = false;
	private FetchMessage fetchMessage;
	private final JRelationMetaData metaData;
	private boolean hasAggKey;
	private IFormulaExecutor formulaExecutor;
	private int rowCount;
	private DbRecordModel recordModel;
	/**
	 * The one record that every CubeTuple writes into, which is why init holds a lock while it
	 * fills the record and reads it back.
	 */
	private Record record;

	private RelationalToolkit toolkit;
	
	protected DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Dereferences values, resultset and attributes without null checks, so each must be non-null;
	 * tupleExpression may be null.
	 */
	public CubeRelationData(ITupleExpression tupleExpression, JavaFormula formula,
			AttributeContainer attributes, DbValue[] values, FetchMessage fetchMessage,
			CubeViewResultSet resultset, SpecialFields specialFields, String[] addInKeys, String name,
			RelationOption sessionContext) throws DSException {

		super(name, sessionContext);
		// Builds the metadata from the attributes before the record model, because the model's
		// columns come from it.
		metaData = RelationMetaDataFactory.create(null, attributes);
		recordModel = new DbRecordModel(MetaDataTool.getCols(metaData), (Groupable)null);
		record = recordModel.createRecord();
		// A null fetchMessage is replaced with a new FetchMessage, so the field is never null.
		this.fetchMessage = fetchMessage == null ? new FetchMessage() : fetchMessage;
		this.expression = tupleExpression;
		if(log.isDebugEnabled()){
			if(expression != null)
				log.debug(tupleExpression.toString());
			else
				log.debug("the IExpression is null");
		}		
		this.formula = formula;
		this.attributes = attributes;
		this.values = values;
		// Copies each seed value into the record cell of the same column name, skipping names the
		// model lacks (index -1). Cells that init doesn't overwrite keep these values for every
		// row.
		int count = this.values.length;
		for(int i=0,len=count;i<len;i++){
			String colName = this.values[i].getColDesc().getColName();
			int index = recordModel.indexOfCell(colName);
			if(index!=-1){
				DbValue v = this.values[i];
				DbValue cellValue = record.getCell(index);
				cellValue.setValue(v);
			}
		}
		this.resultSet = resultset;
		cubeView = resultset.getCubeView();
		// The formula executor is made only when add-in keys exist; it is bound to the shared
		// record, so exec in init works on the cells just filled.
		if(addInKeys!=null&&addInKeys.length>0){
			hasAggKey = true;
			formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(formula,this.attributes,addInKeys,record,specialFields);
		}
		
		List columndimension = cubeView.getColumnEdgeMetaData();
		// Null edge metadata gives a zero-length map, and init's loop over it then does nothing.
		int colsize = columndimension == null ? 0 : columndimension.size();
		colMap = new short[colsize];
		for (int i = 0; i < colsize; i++) {
			JDimension jdim = (JDimension) columndimension.get(i);
			colMap[i] = (short) (metaData.findColumn(jdim.getDimensionKeyDescription().getMappingName()) - 1);
		}

		List rowdimension = cubeView.getRowEdgeMetaData();
		int rowsize = rowdimension == null ? 0 : rowdimension.size();
		rowMap = new short[rowsize];
		for (int i = 0; i < rowsize; i++) {
			JDimension jdim = (JDimension) rowdimension.get(i);
			rowMap[i] = (short) (metaData.findColumn(jdim.getDimensionKeyDescription().getMappingName()) - 1);
		}

		// calculate's map
		HashMap indexMap = this.attributes.getAggInfos().getIndexes();
		AggregationKey[] aggKeys = this.attributes.getAggInfos().getAggKey();
		int length = aggKeys == null ? 0 : aggKeys.length;
		aggMap = new short[length];
		for (int i = 0; i < length; i++) {
			// A key missing from the index map gives null, and unboxing it throws
			// NullPointerException.
			aggMap[i] = (short) ((Integer) indexMap.get(aggKeys[i])).intValue();
		}
		// The row count is read once here; isEmpty and createRowID use this snapshot.
		rowCount = resultset.getSize();
		toolkit = new RelationalToolkit();
	}

	@Override
	protected ITuple createTupleReal() throws DSException {
		return new CubeTuple();
	}

	/**
	 * Closes the result set and drops the reference to it.
	 */
	protected void onClose() throws DSException {
		resultSet.close();
		resultSet = null;
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public IRowID createRowID() throws DSException {
		return BaseRowID.createRowID(-1, rowCount);
	}

	public int getType() throws DSException {
		return 33554436;
	}

	public boolean isEmpty() throws DSException {
		// A size of zero or below counts as empty.
		return rowCount <= 0;
	}

	public long getIOTime() {
		return 0;
	}
	
	public CubeViewResultSet getCubeViewResultset(){
		return resultSet;
	}

	/**
	 * Fills itself from one result-set row per init call and serves every getter from its
	 * SimpleTuple.
	 */
	private class CubeTuple extends ATuple {
		private SimpleTuple simpleTuple;
		
		public CubeTuple() throws DSException {
			simpleTuple = new SimpleTuple(CubeRelationData.this.metaData);
		}

		public void init(int rowIndex) throws DSException {
			// Both the result set's position and the shared record are mutated below, so tuples
			// running at the same time would mix rows without this lock.
			synchronized (CubeRelationData.this.resultSet) {
				simpleTuple.refresh();
				CubeRelationData.this.resultSet.setPosition(rowIndex);
				// Column-edge value i goes into cell colMap[i]; with colMap = {2}, the first
				// column dimension value lands in cell 2.
				for (int i = 0; i < CubeRelationData.this.colMap.length; i++)
					setCellValue(CubeRelationData.this.record.getCell(CubeRelationData.this.colMap[i]), CubeRelationData.this.resultSet
							.getDimensionValueOnColumn(i));
				for (int i = 0; i < CubeRelationData.this.rowMap.length; i++)
					setCellValue(CubeRelationData.this.record.getCell(CubeRelationData.this.rowMap[i]), CubeRelationData.this.resultSet.getDimensionValueOnRow(i));
				// Aggregates are stored as DbValue objects, so they are copied with set and not
				// converted by SQL type.
				for (int i = 0; i < CubeRelationData.this.aggMap.length; i++) {
					CubeRelationData.this.record.getCell(CubeRelationData.this.aggMap[i])
							.set((DbValue) CubeRelationData.this.resultSet.getValue(i));
				}

				// Runs only after all dimension and aggregate cells hold this row, so the formula
				// reads the current row.
				if (CubeRelationData.this.hasAggKey)
					CubeRelationData.this.formulaExecutor.exec();
				//java formula can add in columns is not in the orginal md's metadata.
				CubeRelationData.this.toolkit.refreshRecord2Tuple(metaData, CubeRelationData.this.record, simpleTuple);
			}

		}

		public JRelationMetaData getMetaData() throws DSException {
			return CubeRelationData.this.metaData;
		}

		/**
		 * Each getter reads the values from the last init call, not live result-set data.
		 */
		public boolean isNull(int col) throws DSException {
			return simpleTuple.isNull(col);
		}

		public boolean wasNull() throws DSException {
			return simpleTuple.wasNull();
		}

		/**
		 * Once closed, simpleTuple is null, so any later getter or init throws
		 * NullPointerException.
		 */
		public void close() throws DSException {
			simpleTuple.close();
			simpleTuple = null;
		}

		public int dataType(int col) throws DSException {
			return  simpleTuple.dataType(col);
		}

		public BigDecimal getBigDecimal(int col) throws DSException {
			return simpleTuple.getBigDecimal(col);
		}

		public Blob getBlob(int col) throws DSException {
			return simpleTuple.getBlob(col);
		}

		public boolean getBoolean(int col) throws DSException {
			return simpleTuple.getBoolean(col);
		}

		public byte getByte(int col) throws DSException {
			return simpleTuple.getByte(col);
		}

		public byte[] getBytes(int col) throws DSException {
			return simpleTuple.getBytes(col);
		}

		public Clob getClob(int col) throws DSException {
			return simpleTuple.getClob(col);
		}

		public Date getDate(int col) throws DSException {
			return simpleTuple.getDate(col);
		}

		public double getDouble(int col) throws DSException {
			return simpleTuple.getDouble(col);
		}

		public float getFloat(int col) throws DSException {
			return simpleTuple.getFloat(col);
		}

		public int getInt(int col) throws DSException {
			return simpleTuple.getInt(col);
		}

		public long getLong(int col) throws DSException {
			return simpleTuple.getLong(col);
		}

		public Object getObject(int col) throws DSException {
			return simpleTuple.getObject(col);
		}

		public short getShort(int col) throws DSException {
			return simpleTuple.getShort(col);
		}

		public String getString(int col) throws DSException {
			return simpleTuple.getString(col);
		}

		public Time getTime(int col) throws DSException {
			return simpleTuple.getTime(col);
		}

		public Timestamp getTimeStamp(int col) throws DSException {
			return simpleTuple.getTimeStamp(col);
		}

		public Array getArray(int col) throws DSException {
			return simpleTuple.getArray(col);
		}

		public IRelationData getRelationData(int index) throws DSException {
			return simpleTuple.getRelationData(index);
		}

		/**
		 * A NullObject clears the cell. Any other value is cast to the wrapper that matches the
		 * cell's SQL type, and a different type throws ClassCastException. For example, an INTEGER
		 * cell given Integer 7 calls DbInteger.set(7).
		 */
		private void setCellValue(DbValue value, Object obj) {
			if (obj instanceof NullObject) {
				value.setNull();
				return;
			}

			switch (value.getSqlType()) {
			case Types.BIGINT:
				((DbBigInt) value).set(((Long) obj).longValue());
				break;
			case Types.BIT:

				((DbBit) value).set(((Boolean) obj).booleanValue());
				break;
			// Date, time and timestamp cells store the epoch milliseconds taken from getTime.
			case Types.DATE:
				((DbDate) value).set(((java.sql.Date) obj).getTime());
				break;
			case Types.TIMESTAMP:
				((DbTimestamp) value).set(((java.sql.Timestamp) obj).getTime());
				break;
			case Types.TIME:
				((DbTime) value).set(((java.sql.Time) obj).getTime());
				break;
			// All four character and CLOB types expect a String.
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.VARCHAR:
				((DbChar) value).set((String) obj);
				break;
			// FLOAT cells, like DOUBLE cells, expect a Double, not a Float.
			case Types.DOUBLE:
			case Types.FLOAT:
				((DbDouble) value).set(((Double) obj).doubleValue());
				break;
			case Types.INTEGER:
				((DbInteger) value).set(((Integer) obj).intValue());
				break;
			case Types.REAL:
				((DbReal) value).set(((Float) obj).floatValue());
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				((DbDecimal) value).set((BigDecimal) obj);
				break;
			case Types.SMALLINT:
				((DbSmallInt) value).set(((Short) obj).shortValue());
				break;
			case Types.TINYINT:
				((DbTinyInt) value).set(((Byte) obj).byteValue());
				break;
			// Throws Error rather than DSException, so it escapes handlers that catch only
			// Exception.
			default:
				throw new Error("unknow sql type : " + value.getSqlType() + " of the column "
						+ value.getColDesc().getColName());
			}
		}
	}

}
