/*
 * Cursor over the distinct rows of a DistinctRelationData, using 1-based positions where 0 means
 * before the first row. Every move asks the relation whether the target position exists, which may
 * read more input, and the cursor changes position only when the answer is yes. The total row
 * count stays UnknowSize until the relation has read everything, so isLast and isAfterLast answer
 * false while the end is unknown. last(), afterLast() and size() force a full read of the input.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class DistinctRowId implements IRowID {
  private DistinctRelationData relation;

  public DistinctRowId(DistinctRelationData relationData) {
    this.relation = relationData;
  }

  private long position = 0;
  private static final int FIRST_ROW = 1, NO_ROWS = 0, NOT_SET = -1;

  /**
   * A failed move leaves position unchanged. Example: at position 1, previous() asks for
   * moveTo(0), which isValidPosition rejects, so position stays 1 and false is returned.
   */
  private boolean moveTo(long newPosition) throws DSException {
    if (relation.isValidPosition(newPosition)) {
      this.position = newPosition;
      // The size is recorded only after a successful move made once all input is read.
      if (relation.hasFetchedAll()) {
        knownSize = relation.size();
      }
      return true;
    }
    return false;
  }

  public void beforeFirst() throws DSException {
    position = 0;
  }

  public boolean first() throws DSException {
    return moveTo(FIRST_ROW);
  }

  public boolean isBeforeFirst() throws DSException {
    return position == 0;
  }

  public boolean isFirst() throws DSException {
    return position == FIRST_ROW;
  }

  public boolean currentRowIDIsAvailable() throws DSException {
    return relation.isValidPosition(position);
  }

  public long getPosition() throws DSException {
    return position;
  }

  public int getCurrentRowID() throws DSException {
    return getRowID((int) position);
  }

  /**
   * An invalid position is ignored silently, without reporting failure.
   */
  public void setPosition(long newPosition) throws DSException {
    if (relation.isValidPosition(newPosition)) {
      this.position = newPosition;
    }
  }

  public int getPosition(int rowID) {
    int result;
    try {
      // getRowIDs reads all input first; the result is the 1-based position among distinct rows,
      // or -1 when reading fails.
      result = relation.getRowIDs().indexOf(rowID) + 1;
    } catch (DSException e) {
      result = -1;
    }
    return result;
  }

  public int getRowID(int pos) throws DSException {
    // May read further input to decide; returns -1 when pos is past the distinct rows or not
    // positive.
    if (relation.isValidPosition(pos)) {
      return relation.mapToInputRowId(pos);
    }
    return -1;
  }

  public boolean isFinished() {
    return relation.hasFetchedAll();
  }

  public boolean next() throws DSException {
    return moveTo(position + 1);
  }

  public int size() throws DSException {
    return relation.size();
  }

  private int knownSize = IRowID.UnknowSize;

  public void afterLast() throws DSException {
    // A full read fixes knownSize, and position then sits one past it, for example 4 for 3 rows.
    if (knownSize == IRowID.UnknowSize) {
      last();
    }
    position = knownSize + 1;
  }

  public boolean isAfterLast() throws DSException {
    if (knownSize == IRowID.UnknowSize) {
      return false;  //just don't know.
    } else {
      return position > knownSize;
    }
  }

  public boolean isLast() throws DSException {
    if (knownSize == IRowID.UnknowSize) {
      return false; //just don't know
    } else {
      return position == knownSize;
    }
  }

  /**
   * Reads all input, records the size and moves to the last row; false when there is none.
   */
  public boolean last() throws DSException {
    //need to read all!
    relation.last();
    knownSize = relation.size();
    // With no rows, knownSize is 0 and moveTo(0) fails, so false is returned.
    return moveTo(knownSize);
  }

  public boolean previous() throws DSException {
    return moveTo(position - 1);
  }

  public boolean relative(int rows) throws DSException {
    return moveTo(position + rows);
  }

  public IntList getRowIDs() throws DSException {
    return relation.getRowIDs();
  }

  public void setFetchDirection(int direction) throws DSException {
    throw new UnsupportedOperationException();
  }

  public void setFetchSize(int fetchSize) throws DSException {
    throw new UnsupportedOperationException();
  }

  public void clearWarnings() throws DSException {
    throw new UnsupportedOperationException();

  }

  public void getWarnings() throws DSException {
    throw new UnsupportedOperationException();

  }
  public long getExtent() throws DSException {
    throw new UnsupportedOperationException();
  }
  public int getFetchDirection() throws DSException {
    throw new UnsupportedOperationException();
  }

  public int getFetchSize() throws DSException {
    throw new UnsupportedOperationException();
  }

}
