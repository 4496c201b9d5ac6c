/*
 * Implements JRecord as a standalone in-memory row: DbValue cells plus a RecordModel built from
 * their column descriptors, with no cursor behind it. One constructor takes an existing record's
 * cells and appends values made from extra descriptors; the other takes its cells from a
 * Hashtable. Lookups by index, descriptor and name all resolve to the cells array, while
 * positioning, refresh and update do nothing.
 */
package jet.rptengine;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.rptengine.fakeObj.FakeRecord;
import jet.util.DbValueable;

public class RecordWithoutBuffer implements JRecord {
	/**
	 * One cell per column, in the same order as the descriptors given to recordModel.
	 */
	protected DbValue[] cells = null;
	int columnCount;
	private JRecordModel recordModel;
	
	public RecordWithoutBuffer(JRecord record, DbColDesc[] colDescs) {
		int index = 0;
		int columnCountSed = 0;
		DbColDesc[] existColDescs = null;
		
		// A null record or a FakeRecord adds no leading columns, so index stays 0 and the row
		// holds only the new colDescs.
		if( record!=null && !(record instanceof FakeRecord) )
		{
			existColDescs = record.getRecordModel().getColDescs();
			index = existColDescs.length;
		}
		// For example, a 3-column record plus 2 descriptors gives 5 cells: positions 0-2 are the
		// record's cells at the same positions, and 3-4 are made from the descriptors.
		columnCountSed = index + colDescs.length;
		columnCount = columnCountSed;
		DbColDesc[] theDescs = new DbColDesc[columnCountSed];
		
		cells = new DbValue[columnCountSed];
		for(int i = 0; i < columnCountSed; i++)
		{
			if( i<index )
			{
				cells[i] = DbValue.makeDbValue(existColDescs[i]);
				cells[i] = record.getCell(i);
				theDescs[i] = existColDescs[i];
			}
			else
			{
				// The caller's descriptor objects are reused, so setColIndex changes them in
				// place. The new columns get indexes matching their cell positions, here 3 and 4.
				DbColDesc desc = colDescs[i-index];
				cells[i] = DbValue.makeDbValue(desc);
				theDescs[i] = desc;
				theDescs[i].setColIndex(i);
			}
		}
		
		RecordModelInfo recordModelInfo = new RecordModelInfo(theDescs);
		recordModel = new RecordModel(recordModelInfo);
	}
	
	public RecordWithoutBuffer(Hashtable ht)
	{
		Collection values = ht.values();
		Iterator iterator = values.iterator();
		
		// Column order is whatever order the Hashtable's values() iterator yields, not insertion
		// order.
		columnCount=ht.size();
		DbColDesc[] tempColDescs = new DbColDesc[columnCount];
		cells = new DbValue[columnCount];
		DbValue tempCell = null;
		int i = 0;
		while(iterator.hasNext())
		{
			DbValue theCell = (DbValue) iterator.next();
			// Descriptors are cloned for the model, but the DbValue objects are stored as given,
			// so a change to one shows both here and in the table.
			tempColDescs[i] = (DbColDesc) theCell.getColDesc().clone();
			cells[i] = theCell;
			i++;
		}
		RecordModelInfo recordModelInfo = new RecordModelInfo(tempColDescs);
		recordModel = new RecordModel(recordModelInfo);
	}
	
	@Override
	public void setPosition(int i) {
	}

	@Override
	public void setRecordIndex(int i) {
	}
	
	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public DbValue getCell(int index) {
		return cells[index];
	}


	@Override
	public DbValue getCell(DbColDesc colDesc) {
		// With a column index of -1 the lookup goes by the descriptor's name instead of its
		// position.
		if(colDesc.getColIndex() == -1)
			return getCell(colDesc.getColName());
		else
			return getCell(colDesc.getColIndex());

	}

	@Override
	public DbValue[] getValueArray()
	{
		// Returns the internal array itself, so writes to it change this record.
		return cells;
	}

	/**
	 * @param columnName 列名称
	 * @return DbValue类型的返回值
	 */
	@Override
	public DbValue getCell(String columnName) {
	 	return getCell(findColumnIndex(columnName));
	}
	/**
	 * Linear, case-insensitive scan of each cell's own descriptor name. A null name matched
	 * against a null argument yields 0 rather than i. When nothing matches, the record model is
	 * dumped at level 1 and -1 is returned.
	 */
	private int findColumnIndex(String columnName) {
		for(int i = 0; i < cells.length; i++) {
			String name = cells[i].getColDesc().getColName();
			if(name == null && columnName == null)
				return 0;
			if(name != null && name.equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		recordModel.dump(1);
		return -1;
	}

	@Override
	public int columnCount() {
		return columnCount;
	}

	@Override
	public JRecordModel getRecordModel() {
	   return recordModel;
	}

	@Override
	public JDbBufferCursor getDependCursor() {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refresh(boolean refreshAll) {
	}

	@Override
	public void refresh(int columnIndex) {
	}

	@Override
	public void refresh(String columnName) {
	}

	@Override
	public void refresh(DbColDesc columnDesc) {
	}

	@Override
	public void update() {

	}

	@Override
	public void update(int columnIndex) {

	}

	@Override
	public void update(String columnName) {

	}

	@Override
	public void update(DbColDesc columnDesc) {

	}

	@Override
	public int getRecordIndex() {
		return 0;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public int indexOfCell(String name) {
		// Unlike getCell(String), this asks the record model rather than scanning the cell names.
		return recordModel.indexOfCell(name);
	}

    @Override
    public DbValueable getValue(int index) {
        return cells[index];
    }

	@Override
	public DbValueable getValue(String name) {
		return getValue(findColumnIndex(name));
	}
	
	@Override
	public void setRowID(int iRowID) throws DSException {
		
	}
	@Override
	public int getRowID() throws DSException {
		return 0;
	}
}
