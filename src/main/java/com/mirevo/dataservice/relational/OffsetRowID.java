/*
 * Row-ID cursor wrapper that skips a fixed number of leading rows: the constructor and
 * beforeFirst() move the wrapped cursor to that many rows in, and size() subtracts it. The field
 * named afterLast holds that skip count. All other calls go to the wrapped cursor unchanged, so
 * first(), getPosition and setPosition use the wrapped cursor's own positions, with no skip
 * applied.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class OffsetRowID implements IRowID {
	private IRowID rowID;
	private int afterLast;

	public OffsetRowID(IRowID rowID, int afterLast) throws DSException {
		this.rowID = rowID;
		this.afterLast = afterLast;
		// With a LazyRowID underneath, setPosition(3) sets its 0-based position to 2, so the next
		// call to next() lands on the fourth row and the first three are skipped.
		this.rowID.setPosition(afterLast);
	}

	public int getRowID(int index) throws DSException {
		return rowID.getRowID(index);
	}

	public int getCurrentRowID() throws DSException {
		return rowID.getCurrentRowID();
	}

	public boolean currentRowIDIsAvailable() throws DSException {
		return rowID.currentRowIDIsAvailable();
	}

	public IntList getRowIDs() throws DSException {
		return rowID.getRowIDs();
	}

	public int size() throws DSException {
		// For example, 100 wrapped rows with 3 skipped gives 97.
		return rowID.size() - afterLast;
	}

	public boolean next() throws DSException {
		return rowID.next();
	}

	public void beforeFirst() throws DSException {
		// Goes back to the skip point rather than to the wrapped cursor's real start, so the
		// skipped rows stay hidden on a new pass.
		rowID.setPosition(afterLast);
	}

	public void afterLast() throws DSException {
		rowID.afterLast();
	}

	public boolean first() throws DSException {
		return rowID.first();
	}

	public boolean isAfterLast() throws DSException {
		return rowID.isAfterLast();
	}

	public boolean isBeforeFirst() throws DSException {
		return rowID.isBeforeFirst();
	}

	public boolean isFirst() throws DSException {
		return rowID.isFirst();
	}

	public boolean isLast() throws DSException {
		return rowID.isLast();
	}

	public boolean last() throws DSException {
		return rowID.last();
	}

	public boolean previous() throws DSException {
		return rowID.previous();
	}

	public boolean relative(int rows) throws DSException {
		return rowID.relative(rows);
	}

	public void setFetchDirection(int direction) throws DSException {
		rowID.setFetchDirection(direction);
	}

	public void setFetchSize(int size) throws DSException {
		rowID.setFetchSize(size);
	}

	public void clearWarnings() throws DSException {
		rowID.clearWarnings();
	}

	public void getWarnings() throws DSException {
		rowID.getWarnings();
	}

	public int getFetchDirection() throws DSException {
		return rowID.getFetchDirection();
	}

	public int getFetchSize() throws DSException {
		return rowID.getFetchSize();
	}

	public long getExtent() throws DSException {
		return rowID.getExtent();
	}

	public void setPosition(long row) throws DSException {
		rowID.setPosition(row);
	}

	public long getPosition() throws DSException {
		return rowID.getPosition();
	}

	public boolean isFinished() {
		return rowID.isFinished();
	}

	@Override
	public int getPosition(int rowID) {
		return this.rowID.getPosition(rowID);
	}
}
