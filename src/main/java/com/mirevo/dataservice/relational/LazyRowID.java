/*
 * Row-ID cursor over ALazyRelationData, whose records are filled in step by step as the cursor
 * moves. The position is a 0-based index, and -1 means before the first row.
 * currentRowIDIsAvailable is the point where moves are checked: it clamps the position and asks
 * the data to fill up to it when needed. Calls that need the end (afterLast, isAfterLast, isLast,
 * last) first make the data fill every record. getPosition and setPosition use 1-based numbers,
 * and the fetch and warning calls throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class LazyRowID implements IRowID {

	protected final ALazyRelationData relationData;
	protected static final int beforeFirst = -1;
	protected int position = -1; // 0-based.

	public LazyRowID(ALazyRelationData relationData) {
		this.relationData = relationData;
	}

	public int getRowID(int index) throws DSException {
		return relationData.getRowId(index);
	}

	public int getCurrentRowID() throws DSException {
		return relationData.getRowId(position);
	}

	public IntList getRowIDs() throws DSException {
		return relationData.getRowIdsCopy();
	}

	public boolean currentRowIDIsAvailable() throws DSException {
		// Pulls any negative position back to -1, so calling previous() again and again before the
		// start does not keep lowering it.
		if (position <= -1) {
			position = -1;
			return false;
		}
		int currentFilledRecordsCount = relationData.getCurrentFilledRecordsCount();
		// Fast path: the row is already filled, so nothing is fetched.
		if (position < currentFilledRecordsCount) {
			return true;
		}
		if (isFinished()) {
			// All records are filled and the position is beyond them, so it is clamped to the
			// record count, which is the after-last position.
			position = currentFilledRecordsCount;
			return false;
		}
		// Asks the data to fill records up to this position, which may mean reading more rows from
		// the source.
		if (relationData.nextToPosition(position)) {
			return true;
		}
		assert isFinished() : "relation data have not finished.";
		// The data ran out before reaching the position, so the cursor is left after the last row.
		position = relationData.getRecordsCount();
		return false;
	}

	protected int getAfterLast() throws DSException {
		// Asking for Integer.MAX_VALUE makes the data fill every record, so the count read next is
		// the full total.
		relationData.nextToPosition(Integer.MAX_VALUE);
		return relationData.getRecordsCount();
	}

	public int size() throws DSException {
		return relationData.getRecordsCount();
	}

	public boolean next() throws DSException {
		++position;
		return currentRowIDIsAvailable();
	}

	public void beforeFirst() throws DSException {
		position = beforeFirst;
	}

	public void afterLast() throws DSException {
		position = getAfterLast();
	}

	public boolean first() throws DSException {
		position = 0;
		return currentRowIDIsAvailable();
	}

	public boolean isAfterLast() throws DSException {
		return position == getAfterLast();
	}

	public boolean isBeforeFirst() throws DSException {
		return position == beforeFirst;
	}

	public boolean isFirst() throws DSException {
		return position == 0;
	}

	public boolean isLast() throws DSException {
		return position == getAfterLast() - 1;
	}

	public boolean last() throws DSException {
		position = getAfterLast() - 1;
		return currentRowIDIsAvailable();
	}

	public boolean previous() throws DSException {
		--position;
		return currentRowIDIsAvailable();
	}

	public boolean relative(int rows) throws DSException {
		position += rows;
		return currentRowIDIsAvailable();
	}

	public void setPosition(long rows) throws DSException {
		// The argument is 1-based; setPosition(5) puts the 0-based position at 4, and the
		// availability check then fetches or clamps as needed.
		position = (int) rows - 1;
		currentRowIDIsAvailable();
	}

	public long getPosition() throws DSException {
		// Gives the 1-based number: position 4 gives 5, and before the first row (-1) gives 0.
		return position - beforeFirst;
	}

	public boolean isFinished() {
		return relationData.isFinished();
	}

	public void setFetchDirection(int direction) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setFetchSize(int size) throws DSException {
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

	@Override
	public int getPosition(int rowID) {
		return relationData.getPosition(rowID);
	}
}
