/*
 * Wraps an array of DbValue cells as a JRecord, so that code which reads records can read
 * expression values by position or by column name. The constructor keeps each value as a cell and
 * builds a RecordModel from clones of the values' column descriptors. getCell(String) and
 * getValue(String) scan the cells' own descriptors ignoring case, while indexOfCell asks the model
 * instead. The position, refresh, update and row id methods do nothing, and getPosition,
 * getRecordIndex, size and getRowID return 0.
 */
package jet.datastream.chartConditionFC.context;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.util.DbValueable;

public class ConvertingRecord implements JRecord {

	/**
	 * The array is built fresh in the constructor but holds the caller's DbValue objects.
	 * getValueArray hands out this same array, so writing into it changes what getCell returns.
	 */
	protected DbValue[] cells = null;
	
    int columnCount;    
    private JRecordModel recordModel;
    
    public ConvertingRecord(DbValue[] expressionValues) {
    	this.columnCount = expressionValues.length;
    	DbColDesc[] descs = new DbColDesc[this.columnCount];
    	cells = new DbValue[this.columnCount];
    	for(int i = 0 ; i < this.columnCount ; i++) {
    		// The model gets a clone of each descriptor, while name lookup reads the cells' own
    		// descriptors. A null element in expressionValues throws NullPointerException here.
    		descs[i] = (DbColDesc)expressionValues[i].getColDesc().clone();
    		cells[i] = expressionValues[i];
    	}
    	RecordModelInfo info = new RecordModelInfo(descs);
        this.recordModel = new RecordModel(info);        
    }
    
	public void setPosition(int i) {
	}

	public void setRecordIndex(int i) {
	}

	public int getPosition() {
		return 0;
	}

	public DbValue getCell(int index) {		
		return cells[index];
	}

	public DbValue getCell(DbColDesc colDesc) {
		// A column index of -1 marks a descriptor with no position, so the lookup falls back to
		// the column name.
		if (colDesc.getColIndex() == -1) {
            return getCell(colDesc.getColName());
        } else {
            return getCell(colDesc.getColIndex());
        }
	}

	public DbValue[] getValueArray() {
		return cells;
	}

	public DbValue getCell(String columnName) {
		 return getCell(indexOfColumn(columnName));
	}

	// Case-insensitive lookup of a column by name; dumps the model and returns -1 when not found.
	private int indexOfColumn(String columnName) {
        for (int i = 0; i < cells.length; i++) {
            String name = cells[i].getColDesc().getColName();
            if (name == null && columnName == null) {
                return 0;
            } else if (name == null) {
                continue;
            } else if (name.equalsIgnoreCase(columnName)) {
                return i;        		
            }
        }
        recordModel.dump(1);
        // getCell(String) and getValue(String) pass this -1 straight to array indexing, so an
        // unknown name ends in ArrayIndexOutOfBoundsException.
        return -1;
	}
    
	public int columnCount() {
		return columnCount;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public JDbBufferCursor getDependCursor() {
		return null;
	}

	public void refresh() {
	}

	public void refresh(boolean b) {
	}

	public void refresh(int i) {
	}

	public void refresh(String s) {
	}

	public void refresh(DbColDesc dbColDesc) {
	}

	public void update() {
	}

	public void update(int i) {
	}

	public void update(String s) {
	}

	public void update(DbColDesc dbColDesc) {
	}

	public int getRecordIndex() {
		return 0;
	}

	/**
	 * Reports 0; the cell count comes from columnCount.
	 */
	public int size() {
		return 0;
	}

	public int indexOfCell(String columnName) {
		return recordModel.indexOfCell(columnName);
	}

	public DbValueable getValue(int index) {
		// The cast assumes each stored DbValue also implements DbValueable.
		return (DbValueable) cells[index];
	}

	public DbValueable getValue(String columnName) {
		return getValue(indexOfColumn(columnName));
	}

	public void setRowID(int rowID) throws DSException {
	}

	public int getRowID() throws DSException {
		return 0;
	}

}
