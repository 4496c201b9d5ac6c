/*
 * Implements IRowID over a RowDataPool, mapping a zero-based currentIndex to store record indexes
 * through the pool. currentIndex is -1 before the first row and the records count after the last.
 * Emptiness is asked of the pool once and then cached. currentRowIDIsAvailable and setPosition
 * wait on waitFill while the pool is still filling. Fetch settings, warnings and extent throw
 * UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * @see IRowID
 */

public class PooledRowID implements IRowID {

	private RowDataPool pool;

	private static final int NONE = -1;

	private int currentIndex;

	/**
	 * Cached by isEmpty on its first call; rows appended later do not change it.
	 */
	private boolean empty;
	private boolean firstCall;
	

	public PooledRowID(RowDataPool pool) {
		this.currentIndex = NONE;
		this.pool = null;
		this.empty = false;
		this.firstCall = true;

		this.pool = pool;
	}

	public int getCurrentRowID() throws DSException {
		return this.pool.getStoreRecordIndex(this.currentIndex);
	}

	/**
	 * Example: currentIndex 5 with 3 rows filled and the pool unfinished waits; once finished with
	 * 5 records it returns false, with 6 records true.
	 */
	public boolean currentRowIDIsAvailable() throws DSException {
		if (isEmpty() || currentIndex <= NONE) {
			return false;
		}

		// Loops because one waitFill may add fewer rows than needed.
		while (currentIndex >= pool.getCurrentFilledRecordsCount()) {
			if (pool.isFinished()) {
				// return false if the index exceeds the range,max=rowcount-1,it will return true.
				if (currentIndex < pool.getRecordsCount()) {
					return true;
				}
				return false;
			}
			pool.waitFill();
		}
		return true;
	}

	private boolean isEmpty() throws DSException {
		if (firstCall) {
			empty = pool.isEmpty();
			firstCall = false;
		}
		return empty;
	}

	public IntList getRowIDs() throws DSException {
		return this.pool.cloneRecordIndexArray();
	}

	public int size() throws DSException {
		return this.pool.size();
	}

	public boolean next() throws DSException {
		// -1 from nextCursor means no row follows.
		currentIndex = pool.nextCursor(currentIndex);
		if (currentIndex == -1) {
			// Parks the cursor after the last row, so isAfterLast reports true and previous lands
			// on the last row.
			currentIndex = pool.getRecordsCount();//Increase currentIndex to the biggest value it Could be
			return false;
		}
		return true;
	}

	public void beforeFirst() throws DSException {
		currentIndex = NONE;
	}

	public void afterLast() throws DSException {
		currentIndex = pool.getRecordsCount();
	}

	public boolean first() throws DSException {
		if (isEmpty()) {
			return false;
		}
		currentIndex = 0 ;
		return true;
	}

	public boolean isAfterLast() throws DSException {
		if (isEmpty()) {
			return true;
		}
		return currentIndex == pool.getRecordsCount();
	}

	public boolean isBeforeFirst() throws DSException {
		return currentIndex == NONE;
	}

	public boolean isFirst() throws DSException {
		if (isEmpty()) {
			return false;
		}
		return currentIndex == 0;
	}

	public boolean isLast() throws DSException {
		if (isEmpty()) {
			return false;
		}
		return currentIndex == pool.getRecordsCount()-1;
	}

	public boolean last() throws DSException {
		if (isEmpty()) {
			return false;
		}
		currentIndex = pool.getRecordsCount()-1;
		return true;
	}

	public boolean previous() throws DSException {
		// Clamped at -1; at that point currentRowIDIsAvailable returns false.
		currentIndex = currentIndex-1;
		currentIndex =currentIndex < -1 ? -1:currentIndex;
		return currentRowIDIsAvailable();
	}

	public boolean relative(int rows) throws DSException {
		// Moves by rows without any bounds check and returns false whatever the result.
		currentIndex = currentIndex + rows;
		return false;
	}

	public void setPosition(long idx) throws DSException {
		// idx is one-based: idx 1 gives index 0, idx 0 or less gives -1 (before first).
		int expectedPos = (int) (idx-1);//the position is subtracted one
		if (expectedPos < NONE) {
			expectedPos = -1;//0 stand for first==index 0.the lower bound of the index range is -1.
		}
		while (true) {
			if (expectedPos < pool.getCurrentFilledRecordsCount()) {
				currentIndex = expectedPos;
				break;
			}
			if (pool.isFinished()) {
				if (expectedPos < pool.getCurrentFilledRecordsCount()) {
					currentIndex = expectedPos;
				}else {
					// Past the end of a finished pool the cursor goes after the last row, unlike
					// PooledRowDataSet, which clamps to the last row.
					currentIndex = pool.getRecordsCount();
				}
				break;
			}
			pool.waitFill(); //Wait until new results arrive
		}
	}

	public long getPosition() throws DSException {
		// One-based position, or -1 while before the first row.
		return currentIndex > NONE ? currentIndex+1:NONE;
	}

	public void setFetchDirection(int direction) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setFetchSize(int rows) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void clearWarnings() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void getWarnings() throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getFetchDirection() throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getFetchSize() throws DSException {
		throw new UnsupportedOperationException();
	}

	public long getExtent() throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getRowID(int idx) throws DSException {
		// idx is one-based, so idx 1 reads store index of position 0.
		return pool.getStoreRecordIndex(idx-1);
	}

	public boolean isFinished() {
		return pool.isFinished();
	}

	public int getPosition(int rowID) {
		// Reverse lookup: -1 from the pool means the row ID is not present; otherwise the
		// zero-based index is turned into a one-based position.
		int trueIndex = pool.getPositionByRowID(rowID);
		if (trueIndex == -1) {
			return NONE;
		} else {
			return (trueIndex + 1);
		}
	}
}
