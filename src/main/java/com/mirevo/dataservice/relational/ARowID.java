/*
 * Row cursor over the integer range between two sentinels, beforeFirst and afterLast, with the
 * rows strictly between them. Each move changes the position and then calls
 * currentRowIDIsAvailable, which clamps any overshoot back to the nearest sentinel and reports
 * whether a row is current. Positions seen by callers are offset by beforeFirst. Fetch, warning
 * and extent operations throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class ARowID implements IRowID {
  protected final DSLog log = DSLog.getDSLog(this.getClass()
      .getName());

  protected final int beforeFirst;
  protected int afterLast;
  protected int size;
  protected int position;

  protected ARowID(int beforeFirst, int afterLast) {
    this.beforeFirst = beforeFirst;
    this.afterLast = afterLast;
    // Example: beforeFirst -1 and afterLast 5 give a size of 5, rows 0 to 4; this class does not
    // recompute it if afterLast changes.
    this.size = this.afterLast - this.beforeFirst - 1;
    this.position = this.beforeFirst;

    log.debug("recored size: " + this.size);
  }

  public boolean currentRowIDIsAvailable() throws DSException {
    // Clamping keeps the position at a sentinel, so after an overshoot a single previous or next
    // reaches the last or first row again.
    if (position <= beforeFirst) {
      position = beforeFirst;
      return false;
    }

    if (position >= afterLast) {
      position = afterLast;
      return false;
    }

    return true;
  }

  public int size() throws DSException {
    return size;
  }

  public boolean next() throws DSException {
    position++;

    return currentRowIDIsAvailable();
  }

  public void beforeFirst() throws DSException {
    position = beforeFirst;
  }

  public void afterLast() throws DSException {
    position = afterLast;
  }

  public boolean first() throws DSException {
    position = beforeFirst + 1;

    return currentRowIDIsAvailable();
  }

  public boolean isAfterLast() throws DSException {

    return position == afterLast;
  }

  public boolean isBeforeFirst() throws DSException {
    return position == beforeFirst;
  }

  public boolean isFirst() throws DSException {

    return position == (beforeFirst + 1);
  }

  public boolean isLast() throws DSException {
    return position == (afterLast - 1);
  }

  public boolean last() throws DSException {
    // With no rows, afterLast - 1 equals beforeFirst, so this clamps to beforeFirst and returns
    // false.
    position = afterLast - 1;

    return currentRowIDIsAvailable();
  }

  public boolean previous() throws DSException {
    position--;

    return currentRowIDIsAvailable();
  }

  public boolean relative(int offset) throws DSException {
    // Example: at 2 with afterLast 5, relative(10) reaches 12 and is clamped to 5, returning
    // false.
    position += offset;

    return currentRowIDIsAvailable();
  }

  protected int getRealPosition(int position) throws DSException {
    // Maps a caller position to an internal one: with beforeFirst -1, position 1 maps to 0, and 0
    // maps to -1 and raises error 1127.
    int realPosition = position + this.beforeFirst;
    if (realPosition <= beforeFirst || realPosition >= afterLast) {
      throw new DSException(1127,
          new Object[]{String.valueOf(realPosition)});
    }

    return realPosition;
  }

  public void setPosition(long adr) throws DSException {
    // The long is cast to int, so values outside the int range wrap; the result is then clamped
    // like any move.
    position = ((int) adr) + this.beforeFirst;

    this.currentRowIDIsAvailable();
  }

  public long getPosition() throws DSException {
    // With beforeFirst -1, internal row 0 reports 1 and the before-first sentinel reports 0.
    return position - this.beforeFirst;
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
}
