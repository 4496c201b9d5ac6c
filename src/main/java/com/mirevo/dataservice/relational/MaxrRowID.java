/*
 * Row-ID cursor wrapper that limits how many rows next() returns, and reports the smaller of that
 * limit and the wrapped size as its size. A limit of -1 means no limit. Every other call goes
 * straight to the wrapped cursor, so first, last, previous, relative and setPosition neither check
 * the limit nor change the count. The count goes back to zero only in beforeFirst(), so a new pass
 * over the rows must start there.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class MaxrRowID implements IRowID {
	private IRowID rowID;
	/**
	 * Counts the rows handed out by next rather than holding a cursor position. Only beforeFirst
	 * resets it.
	 */
	private int beforeFirst = 0;
	/**
	 * Highest number of rows next() may return; -1 turns the limit off.
	 */
	private int afterLast;

	public MaxrRowID(IRowID rowID, int afterLast) {
		this.rowID = rowID;
		this.afterLast = afterLast;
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
		// The int field is compared with -1L; after widening, the test is the same as comparing
		// with -1.
		if (afterLast != -1L) {
			// For example, 100 wrapped rows with a limit of 10 gives a size of 10.
			return Math.min(rowID.size(), afterLast);
		}
		return rowID.size();
	}

	public boolean next() throws DSException {
		if (afterLast != -1L) {
			// Once 10 rows have been handed out under a limit of 10, next() returns false without
			// moving the wrapped cursor.
			if ( beforeFirst >= afterLast ){
				return false;
			}
			// The count goes up before the wrapped next() runs, so a call that returns false at
			// the wrapped end still counts.
			beforeFirst++;
		}
		return rowID.next();
	}

	public void beforeFirst() throws DSException {
		rowID.beforeFirst();
		this.beforeFirst = 0;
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
