/*
 * Row-ID cursor whose row IDs all sit in memory in an IntList; the cursor position, size and
 * after-last marker live in the ARowID base. Every method that changes the list sets size and
 * afterLast back to the list length, and replacing or merging the list also moves the cursor back
 * before the first row.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

public class IntListRowID extends ARowID implements IIntListRowID {

	private IntList rowIds = null;

	public IntListRowID(IntList rowIds) {
		super(-1, rowIds.size());
		this.rowIds = rowIds;
	}

	public int getRowID(int index) throws DSException {
		// The base class turns the caller's index into the list index that is read here.
		int realIndex = getRealPosition(index);
		return rowIds.get(realIndex);
	}

	public int getCurrentRowID() throws DSException {
		if (this.currentRowIDIsAvailable()) {
			// The cursor position is used directly as a 0-based index into the list.
			return rowIds.get(position);
		} else {
			throw new DSException(1128,
					new Object[] { String.valueOf(position) });
		}
	}

	/**
	 * Return the IntList which contains the cached row IDs.
	 * 
	 */
	public IntList getRowIDs() throws DSException {
		// Returns the live list, so changes made through it do not update size or afterLast here.
		return rowIds;
	}

	public void setRowIDs(IntList rowIDs) throws DSException {
		this.rowIds = rowIDs;
		afterLast = rowIds.size();
		size = rowIds.size();
		position = beforeFirst;
	}

	public void addRowID(int rowID) throws DSException {
		rowIds.add(rowID);
		afterLast = rowIds.size();
		size = rowIds.size();
	}

	public void removeRowID(int rowID) throws DSException {
		// Removes by value, looking for the row ID itself; removeAt below removes by list index.
		rowIds.removeElement(rowID);
		afterLast = rowIds.size();
		size = rowIds.size();
	}

	public void removeAt(int index) throws DSException {
		rowIds.remove(index);
		afterLast = rowIds.size();
		size = rowIds.size();
	}

	/**
	 * Merge the given row IDs into the cached row IDs.
	 * 
	 */
	public void mergeRowID(IntList newRowIDs) throws DSException {
		rowIds.merge(newRowIDs);
		afterLast = rowIds.size();
		size = rowIds.size();
		position = beforeFirst;
	}

	public IRowID copy() throws DSException {
		// Copies into a new list sized to the current count, so the new cursor does not share this
		// cursor's list.
		IntList list = new OneDimensionIntArrayList(size);
		list.addAll(this.getRowIDs());
		return new IntListRowID(list);
	}

	public boolean isFinished() {
		// Every row ID is already in the list, so nothing remains to fetch.
		return true;
	}

	public int getPosition(int rowID) {
		int index = rowIds.indexOf(rowID);
		if (index == -1) {
			return -1;
		}
		// Turns the 0-based list index into a cursor position; for example, index 2 with
		// beforeFirst at -1 gives 3.
		return index - beforeFirst;
	}
}
