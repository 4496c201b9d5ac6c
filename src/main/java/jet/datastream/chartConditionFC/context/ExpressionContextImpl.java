/*
 * Builds an expression context for one row from plain column values and derived column values. The
 * constructor joins both arrays into one ConvertingRecord and records each column's name and
 * position in one of two tables. It then wraps the record in a TupleAdapterRecord to get the tuple
 * and metadata, and hands the tables to an IExpressionContextImpl for name resolution. The order
 * matters, because the later steps read the record and the tables. updateRecordVlaues overwrites
 * cells of that same record in place, so later rows reuse it without rebuilding the tables.
 */
package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;

public class ExpressionContextImpl implements ExpressionContext {

	/**
	 * Maps a plain column name to its position in the joined record. derivedIndexes does the same
	 * for derived columns, whose positions start right after the plain ones.
	 */
	private Hashtable columnIndexes = new Hashtable();
	private Hashtable derivedIndexes = new Hashtable();
	private JRecord record;
	private ITuple tuple;
	private JRelationMetaData relationMetaData;
	private IExpressionContext refContext;

	public ExpressionContextImpl(DbValue[] columnArray,
			DbValue[] derivedColumnArray, Hashtable expressionTypes)
			throws DSException {
		buildRecord(columnArray, derivedColumnArray);
		initMetaData();
		createRefContext(expressionTypes);
	}

	private void createRefContext(Hashtable expressionTypes) {
		refContext = new IExpressionContextImpl(columnIndexes, derivedIndexes,
				expressionTypes);
	}

	private void initMetaData() throws DSException {
		TupleAdapterRecord recordTuple = new TupleAdapterRecord(record);
		relationMetaData = recordTuple.getMetaData();
		tuple = recordTuple;
	}

	private void buildRecord(DbValue[] columnArray, DbValue[] derivedColumnArray) {
		int columnLength = 0;
		if (null != columnArray)
			columnLength = columnArray.length;
		int derivedColumnLength = 0;
		if (null != derivedColumnArray)
			derivedColumnLength = derivedColumnArray.length;
		int length = columnLength + derivedColumnLength;
		DbValue[] fieldsValues = new DbValue[length];
		// Example: 3 plain and 2 derived values give plain positions 0 to 2 and derived positions
		// 3 and 4. A repeated name keeps only its last position, and a null name makes
		// Hashtable.put throw NullPointerException.
		for (int i = 0; i < length; i++) {
			if (i < columnLength) {
				fieldsValues[i] = columnArray[i];
				columnIndexes.put(fieldsValues[i].getColDesc().getColName(),
						Integer.valueOf(i));
			} else {
				fieldsValues[i] = derivedColumnArray[i - columnLength];
				derivedIndexes.put(fieldsValues[i].getColDesc().getColName(),
						Integer.valueOf(i));
			}
		}
		record = new ConvertingRecord(fieldsValues);
	}

	public ITuple getITuple() {
		return tuple;
	}

	public IExpressionContext getRefContext() {
		return refContext;
	}

	public JRelationMetaData getMetaData() {
		return relationMetaData;
	}

	/**
	 * Writes into the record's own cell array, with plain values from 0 and derived values right
	 * after them. Both arrays together must fit the length given at construction. Derived values
	 * start at fieldsValues.length, so a shorter plain array places them earlier than the derived
	 * positions recorded in the tables.
	 */
	public void updateRecordVlaues(DbValue[] fieldsValues,
			DbValue[] derivedFieldsValues) {
		DbValue[] newOne = this.record.getValueArray();
		int length = 0;
		if (null != fieldsValues)
			length = fieldsValues.length;
		for (int i = 0; i < length; i++)
			newOne[i] = fieldsValues[i];
		int derivedLength = 0;
		if (null != derivedFieldsValues)
			derivedLength = derivedFieldsValues.length;
		for (int j = 0; j < derivedLength; j++)
			newOne[j + length] = derivedFieldsValues[j];
	}
}
