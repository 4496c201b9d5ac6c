/*
 * Presents one row of a buffer whose stored tuple holds, in column 1, the row id of a row in
 * another cursor, plus columns stored locally. The cursor supplies the column flags, the index
 * maps and the position-to-row-id translation. A refresh loads the tuple for the current position,
 * positions and refreshes the referenced record, then fills each cell either from that record or
 * from the tuple. Writes go the other way: fillPooledRecord rebuilds the tuple from the referenced
 * row id and the local columns, and update stores it at the current row id.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordRef implements JRecord {

	/**
	 * Returned by getOriginalColIndex for a column stored locally rather than taken from the
	 * referenced record; it differs from the -1 that columnIndex uses for a missing name.
	 */
	public final static int NOTREFCOLUMN = -2;
	
	static DSLog log = DSLog.getDSLog(DbBufferRecordRef.class.getName());
	
	private int position;
	
	/**
	 * Per column: refFlags[i] true means cell i is copied from the referenced record's column
	 * refIndex[i]; false means it is decoded from the tuple's column refIndex[i].
	 */
	private boolean [] refFlags;
	private int [] refIndex;
	
	private ITuple tuple;
	private DbBufferCursorRefImpl cursor;
	private JDbBufferCursor refCursor;
	private JRecordModel recordModel;
	private int columnCount;
	
	/**
	 * Value holders, one per column, overwritten in place by every refresh; getValueArray returns
	 * this same array.
	 */
	private DbValue [] cells;
	/**
	 * Scratch copies that update(int) uses to keep the in-memory edits across the refresh it
	 * performs.
	 */
	private DbValue [] savedCells;				
	private JRecord refRecord;
	/**
	 * Columns written, in this order, after the referenced row id when fillPooledRecord rebuilds
	 * the tuple.
	 */
	private int [] relationIndexes;
		
	private final boolean firstColumnIsInt;
	
	/**
	 * Convertors into the target of refreshAll, rebuilt only when that target changes; rc maps
	 * this record's model, rc2 the referenced record's model.
	 */
	RecordConvertor rc, rc2; 
	JRecord lastreFreshAllRecord;
	
	public DbBufferRecordRef(ITuple tuple, DbBufferCursorRefImpl cursor) throws DSException {
		this.tuple = tuple;
		this.cursor = cursor;
		this.refCursor = cursor.getRefCursor();
		refRecord = refCursor.createRecord();
		refFlags = cursor.getIsRef();
		refIndex = cursor.getRefIndex();
		recordModel = cursor.getRecordModel();
		relationIndexes = cursor.getRelation2All();
		columnCount = recordModel.countColumns();
		cells = new DbValue [columnCount];
		savedCells = new DbValue [columnCount];
		
		DbColDesc[] colDescs = recordModel.getColDescs();
		for (int i = 0; i < colDescs.length; i++) {
			cells[i] = DbValue.makeDbValue(colDescs[i]);
			savedCells[i] = DbValue.makeDbValue(colDescs[i]);
		}

		// Enables the direct write path in update(0); reading colDescs[0] requires the model to
		// have at least one column.
		firstColumnIsInt = colDescs[0].sqlType == java.sql.Types.INTEGER && !colDescs[0].isArray();
	}

	public void setPosition(int index) {
		position = index;
	}
	
	public int getPosition() {
		return position;
	}
	
	public DbValue getCell(int index) {
        return cells[index];
    }
	
	public DbValue getCell(DbColDesc dbColDesc) {

		// An index of -1 means unresolved: the name is looked up once and the result is stored
		// back in the descriptor, so later calls skip the search.
		if (dbColDesc.getColIndex() == -1) {
			String colName = dbColDesc.getColName();
			int indx = columnIndex(colName);
			if (indx == -1)
				throw new ArrayIndexOutOfBoundsException("column not found [" + colName + "]");
			
			dbColDesc.setColIndex(indx);
		}
		
		return getCell(dbColDesc.getColIndex());
	}
	
	public DbValue[] getValueArray() {
		return cells;
	}
	
	public DbValue getCell(String column) {
		int index = columnIndex(column);
		if (index == -1) {
			DbColDesc[] colDescs = recordModel.getColDescs();
			String msg = "";
			for (int i = 0; i < colDescs.length; i++) {
				msg += "[" + colDescs[i].getColName() + "] ";
			}
			throw new ArrayIndexOutOfBoundsException("column [" + column + "] not found in " + msg);
	    }
		else {
            return getCell(index);
	    }
	}

	/**
	 * Case-insensitive linear search that returns the first match; on a miss it logs a warning,
	 * dumps the record model and returns -1.
	 */
	private int columnIndex(String name) {
		for(int i = 0; i < cells.length; i++) {
            String colName = cells[i].getColDesc().getColName();
			
            if (colName != null && colName.equalsIgnoreCase(name)) {
				return i;
			}
		}
		
		log.warn(6106, new Object [] { name });
		recordModel.dump(1);
		
		return -1;
	}

	public JDbBufferCursor getDependCursor() {
		return cursor;
	}

	public void refresh() {
		try {
			refreshRow(position);
		} catch (DSException e) {
			log.error(6204, e);
		}
	}

	private void refreshRow(int rowIndex) throws DSException {
		tuple.init(toRowId(rowIndex));
		
		// a referenced row id of -1 means no referenced record: use the fake record's values
		if (tuple.getInt(1) == -1) {
			// Only the first fakeValue.length cells are overwritten, and the referenced record is
			// parked at position 1.
			DbValue[] fakeValue = cursor.implBufferData.getFakeRecord().getValueArray();
			for(int i = 0; i< fakeValue.length; i++) {
				cells[i].set(fakeValue[i]);
			}
			
			refRecord.setPosition(1);
			return;
		}
		
		refRecord.setPosition(tuple.getInt(1));
		refRecord.refresh();
		
		for (int i = 0; i < columnCount; i++) {
			if (refFlags[i]) {
				cells[i].set(refRecord.getCell(refIndex[i]));
			} else {
				DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType, tuple, refIndex[i], cells[i]);

				// The null flag is read right after the value, so it refers to that column's read.
				cells[i].bNull = tuple.wasNull();
			}
		}
	}
	
	public void refresh(boolean makeSureRefreshed) {
		refresh();
		
		// With makeSureRefreshed false, the Groupable also fills values: by record number when
		// cell 0 is null, otherwise keyed by cell 0 as an integer, which requires cell 0 to be a
		// DbInteger.
		if (makeSureRefreshed || columnCount <= 0) {
			return;
		}
		
		Groupable groupable = getDependCursor().getRecordModel().getGroupable();
		
		if (groupable != null) {
			if (cells[0].isNull()) {
				groupable.getValuesByRecordNumber(this);
			}
			else {
				groupable.getValues(((DbInteger)cells[0]).value, this);
			}
		} else {
			log.warn(6104);
		}
	}

	public void refresh(int id) {
		refresh();
	}

	public void refresh(String relName) {
		refresh();
	}

	public void refresh(DbColDesc relation) {
		refresh();
	}

	public void update() {
		// fillPooledRecord takes the referenced row id from the tuple as last initialized, which
		// refresh sets to the current position.
		PooledRecord record = (PooledRecord)tuple;
		try {
			fillPooledRecord();
			record.update(toRowId(position));
		} catch (DSException e) {
			log.error(6205);
		}
	}

	private int toRowId(int rowIndex) throws DSException {		
		return cursor.getRowID(rowIndex);
	}

	public void update(int id) {
		// Fast path for an integer first column: only that value is written into the stored row,
		// at tuple column refIndex[0], without refreshing the cells.
		if (id == 0 && firstColumnIsInt) {
			PooledRecord record = (PooledRecord)tuple;
			try {
				int rowId = toRowId(position);
				record.init(rowId);
				if (cells[0].bNull) {
					record.putNull(refIndex[0], -1);
				} else {
					record.putInt(refIndex[0], ((DbInteger)cells[0]).value);
				}
				record.update(rowId);
			} catch (DSException e) {
				log.error(6209);
			}
			return;
		}

		// Otherwise only column id is stored. All cells are saved, refresh reloads the stored
		// values, column id gets its edited value back, the row is written, and then every edited
		// cell is restored. Example: with columns 2 and 3 edited, update(2) stores column 2 while
		// column 3 stays unsaved in memory.
		for (int i = 0; i < columnCount; i++) {
			savedCells[i].set(cells[i]);
  	    }

		refresh();
		
		cells[id].set(savedCells[id]);
		
		update();
		
		for (int i = 0; i < columnCount; i++) {
			cells[i].set(savedCells[i]);
  	    }
	}

	public void update(String relName) {
		update(columnIndex(relName));
	}

	public void update(DbColDesc relation) {
		if (relation.getColIndex() == -1) {
			update(relation.getColName());
		}
		else {
			update(relation.getColIndex());
		}
	}

	public DbValueable getValue(int columnIndex) {
		return cells[columnIndex];
	}

	public DbValueable getValue(String columnName) {
		return getValue(columnIndex(columnName));
	}

	public int columnCount() {
		return columnCount;
	}

	public void setRecordIndex(int index) {
		setPosition(index);
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public int size() {
		return getRecordModel().countColumns();
	}

	public int getRecordIndex() {
		return getPosition();
	}

	private void fillPooledRecord() throws DSException {
		PooledRecord record = (PooledRecord)tuple;
		// The referenced row id is written first, matching column 1, where refreshRow reads it.
		int refRowId = tuple.getInt(1);
		record.reset();
		record.putInt(refRowId);
		for (int i = 0; i < relationIndexes.length; i++) {
			DbValue dbValue = cells[relationIndexes[i]];
			int dbType = recordModel.getColDescs()[relationIndexes[i]].sqlType;
			int type = Types.sqlTypeToType(dbType);
			// Nulls are written with the engine type derived from the SQL type; other values are
			// encoded by DataMapTool according to the SQL type.
			if (dbValue.bNull) {
				record.putNull(type);
			}
			else {
				DataMapTool.dbValue2PooledRecord(dbType, record, dbValue);
			}			
		}
	}
	
	public int indexOfCell(String cellName) {
		return recordModel.indexOfCell(cellName);
	}

	public void setRowID(int rowID) throws DSException {
		// Stores the cursor's position for the given row id, the reverse of toRowId.
		position = cursor.getPosition(rowID);
	}

	public int getRowID() throws DSException {
		return cursor.getRowID(position);
	}

	public int getOriginalColIndex(int columnIndex) {
		if (columnIndex >= columnCount) {
			throw new IllegalArgumentException("the index is large than columnCount[" + columnCount + "]");
		}
		
		// Local columns have no counterpart in the referenced record, so they get NOTREFCOLUMN.
		if (refFlags[columnIndex]) {
			return refIndex[columnIndex];
		}
		
		return DbBufferRecordRef.NOTREFCOLUMN;
	}

	public int getOriginalColIndex(String columnName) {
		int index = columnIndex(columnName);
		if (index == -1) {
			throw new IllegalArgumentException("the columnName [" + columnName + "] cannot found");
		}
		
		return getOriginalColIndex(index);
	}

	public int getOriginalRecordIndex(int rowIndex) {
		try {
			tuple.init(toRowId(rowIndex));
			int refRecordRowId = tuple.getInt(1);
			// When the referenced cursor is a relation adapter, its own mapping translates the row
			// id one level further; errors are logged and give -1.
			if (!(refCursor instanceof DbBufferCursorAdapterRelation)) {
				return refRecordRowId;
			}
			else {
				return ((DbBufferCursorAdapterRelation)refCursor).getOriginalRecordIndex(refRecordRowId);
			}
		} catch (DSException e) {
			log.error(6204);
			return -1;
		}
	}

	public int getOriginalRecordIndex() {
		return getOriginalRecordIndex(position);
	}

	/**
	 * The convertors are rebuilt only when a different target record is passed (identity compare).
	 * A referenced row id of -1 has no referenced record, so the target keeps this record's values.
	 * Otherwise the referenced record's values follow, and the method recurses down the chain of
	 * referenced records.
	 */
	public void refreshAll(JRecord lastRefreshAllRecord, int rowIndex) throws DSException {
		if (lastRefreshAllRecord != this.lastreFreshAllRecord) {
			rc = new RecordConvertor(recordModel, lastRefreshAllRecord.getRecordModel());
			rc2 = new RecordConvertor((refRecord.getRecordModel()), lastRefreshAllRecord.getRecordModel());
			this.lastreFreshAllRecord = lastRefreshAllRecord;
		}

		setPosition(rowIndex);
		refresh();		
		rc.Refresh(this, lastRefreshAllRecord);		

		// Column 1 of the stored row gives the referenced row id, which decides whether to go
		// deeper.
		tuple.init(toRowId(rowIndex));
		int refRowID = tuple.getInt(1);
		if (refRowID == -1) {
			return;
		}
		rc2.Refresh(refRecord, lastRefreshAllRecord);
		// Recursion continues only while the referenced record is itself one of the two reference
		// record kinds.
		if (refRecord instanceof DbBufferRecordRef) {
			((DbBufferRecordRef)refRecord).refreshAll(lastRefreshAllRecord, refRowID);
		}
		if (refRecord instanceof DbBufferRecordRefAdapt) {
			((DbBufferRecordRefAdapt)refRecord).refreshAll(lastRefreshAllRecord, refRowID);
		}
	}

}
