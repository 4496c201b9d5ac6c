/*
 * Serves as the base of the join results. Each one keeps its records in a DbBuffer and reads them
 * through a 0-based cursor that fills the model's current record. Subclasses set columnDescs,
 * relatedTable and name, and call createModel to get the model, the buffer and curRecord. The join
 * engine sets compare columns through setCmpColumn and reads them with getCmpCol and getCmpCol2,
 * and clear resets them before the next join.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.util.IntVector;

/**
 * The records of one or more joined tables, kept in a buffer and read through a cursor. The join
 * engine compares results on a compare column, and on a second one when a join falls inside one
 * result.
 */
public class Result {

	/** names of the tables of the result, for tracing */
	protected String name;

	protected ColumnDesc[] columnDescs;

	/** the indexes of the tables the result holds */
	protected IntVector relatedTable;

	protected DbRecordModel model;

	protected DbBuffer buffer;

	/** the values of the current record */
	protected DbValue[] curRecord;

	/** 0-based index of the current record in the buffer, -1 before the first */
	private int cursor = -1;

	/**
	 * Stays -1 until the first setCmpColumn of a join; that state decides whether the next call
	 * sets the first or the second compare column.
	 */
	private int cmpIndex = -1;

	private int cmpIndex2 = -1;

	protected Result() {
	}

	/**
	 * The record model and the buffer for records of the given columns; the current record is
	 * the model's record.
	 */
	protected DbRecordModel createModel(ColumnDesc[] columnDescs) {
		DbColDesc[] colDescs = new DbColDesc[columnDescs.length];
		for (int i = 0; i < colDescs.length; i++)
			colDescs[i] = columnDescs[i].createDbColDesc();
		// The model is built with no Groupable.
		DbRecordModel recordModel = new DbRecordModel(colDescs, (Groupable) null);
		buffer = new DbBuffer(recordModel, false);
		buffer.setSingleThread(true);
		// curRecord is the value array of the model's current record, so writing to it writes to
		// the record that RelationResult pushes.
		curRecord = recordModel.currentRecord.getValueArray();
		return recordModel;
	}

	/**
	 * The position of column in columnDescs: the same table and the same column name; -1 when
	 * the columns do not hold it.
	 */
	protected static int getCmpColumn(ColumnDesc[] columnDescs, ColumnDesc column) {
		for (int i = 0; i < columnDescs.length; i++) {
			// Columns match by table index, not by table name, so the indexes init sets must
			// already be in place.
			if (columnDescs[i].getTableIndex() == column.getTableIndex()
					&& columnDescs[i].getColName().equals(column.getColName()))
				return i;
		}
		return -1;
	}

	/**
	 * Sets the compare column of a join. The first call of a join sets the compare column and
	 * tells whether the result holds it. A second call for the same join, when both join columns
	 * lie in this result, sets the second compare column and returns false: the join then only
	 * filters this result.
	 */
	protected boolean setCmpColumn(ColumnDesc column) {
		int index = getCmpColumn(columnDescs, column);
		// For a join from A.id to B.aid, the first call on a result holding A sets cmpIndex to the
		// position of A.id and returns true. If that result also holds B, the second call sets
		// cmpIndex2 and returns false. Without clear between joins, a later join would only set
		// cmpIndex2.
		if (cmpIndex < 0) {
			cmpIndex = index;
			return index >= 0;
		}
		cmpIndex2 = index;
		return false;
	}

	protected DbValue getCmpCol() {
		return getValue(cmpIndex);
	}

	protected DbValue getCmpCol2() {
		return getValue(cmpIndex2);
	}

	protected DbValue getValue(int i) {
		// There is no bounds check; the compare columns have to be set before getCmpCol or
		// getCmpCol2 is called.
		return curRecord[i];
	}

	protected DbValue[] getCurRecord() {
		return curRecord;
	}

	/**
	 * Moves to the next record of the buffer.
	 */
	protected boolean next() {
		// The limit is the number of buffered records, so a result with no buffer, or an empty
		// one, returns false at once.
		if (cursor + 1 >= size())
			return false;
		setCurrent(cursor + 1);
		return true;
	}

	/**
	 * Makes the record at the 0-based index the current one.
	 */
	protected void setCurrent(int index) {
		try {
			// The read cursor is set before each read, so any index can be read in any order. The
			// checked SQLException becomes an IllegalStateException, so next and setCurrent need
			// no throws clause.
			buffer.setReadCursor(index);
			buffer.nextRecord(model.currentRecord, false);
		} catch (SQLException e) {
			throw new IllegalStateException("No record " + index + " in " + name + ": " + e.getMessage());
		}
		// curRecord is taken from the model again after every read.
		curRecord = model.currentRecord.getValueArray();
		cursor = index;
	}

	/**
	 * The 1-based position of the current record; 0 before the first.
	 */
	protected int getCursor() {
		return cursor + 1;
	}

	/**
	 * Goes back to before the first record.
	 */
	protected void reStart() {
		// Only the cursor moves back; the buffered records and the compare columns stay.
		cursor = -1;
	}

	protected int size() {
		// A result with no buffer counts as empty.
		return buffer == null ? 0 : buffer.getRecords();
	}

	/**
	 * Forgets the compare columns of the last join.
	 */
	protected void clear() {
		cmpIndex = -1;
		cmpIndex2 = -1;
	}

	/**
	 * No more records are added.
	 */
	protected void close() {
		if (buffer != null)
			buffer.finish();
	}

	protected String debugStatus() {
		return name + " " + getCursor() + "/" + size();
	}

	public String toString() {
		return "Result[" + name + "]";
	}
}
