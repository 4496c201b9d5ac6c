/*
 * Wraps another relation's data and removes duplicate rows lazily, reading the input cursor only
 * as far as a request needs. Two rows are duplicates when their key columns, or all columns when
 * no keys are given, compare equal. The first row of each such group keeps its input row ID in
 * rowIds, in input order, and a HashSet of Key objects detects repeats. DistinctRowId walks these
 * rows by 1-based position, and DistinctTuple reads them through input row IDs. Fetch state is
 * guarded by lock, so concurrent cursors share one scan.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleIDComparator;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;
import com.mirevo.dataservice.util.TupleHasher;

import java.util.HashSet;

import jet.dataengine.api.DSException;

public class DistinctRelationData extends ARelationData {

  private IRelationData relationData;
  private String[] keyNames;
  private IRowID cursor;
  TupleIDComparator tupleComparetor;
  TupleHasher tupleHasher;
  /**
   * Moved to each newly read input row just before that row's Key is hashed; Key.hashCode reads
   * from it, so it must point at the Key's own row when the Key first enters the set.
   */
  private CachedTuple close;

  public DistinctRelationData(String name, IRelationData relationData, String[] keyNames)
      throws DSException {
    super(name, relationData.getRelationOption());
    this.relationData = relationData;
    cursor = relationData.createRowID();
    cursor.beforeFirst();
    ITuple cursorTpl = new CachedTuple(relationData.createTuple());
    CachedTuple tempTpl = new CachedTuple(relationData.createTuple());
    close = new CachedTuple(relationData.createTuple());
    String[] temp = null;
    // With no key names, every column's alias becomes a key, so whole rows are compared.
    if (keyNames == null || keyNames.length == 0) {
      JRelationMetaData metaData = relationData.getMetaData();
      int len = metaData.getColumnCount();
      temp = new String[len];
      for (int i = 0; i < len; i++) {
        temp[i] = metaData.getAttribute(i + 1).getAliasName();
      }
    } else {
      temp = keyNames;
    }

    this.tupleComparetor =
        new TupleIDComparator(temp, cursorTpl.getMetaData(), cursorTpl, tempTpl);
    this.tupleHasher = new TupleHasher(close.getMetaData(), temp, 17, 37);
    keys = new HashSet();
    rowIds = new OneDimensionIntArrayList();
  }

  public IRowID createRowID() throws DSException {
    return new DistinctRowId(this);
  }

  protected ITuple createTupleReal() throws DSException {
    return new DistinctTuple(this, relationData.createTuple());
  }

  public JRelationMetaData getMetaData() throws DSException {
    return relationData.getMetaData();
  }

  public boolean isEmpty() throws DSException {
    return relationData.isEmpty();
  }

  private Object lock = new Object();
  private HashSet keys;
  private IntList rowIds;
  /**
   * Set once the input cursor is exhausted; after that, rowIds is final and sizes are exact.
   */
  private boolean fetchedAll = false;

  public boolean hasFetchedAll() {
    synchronized (lock) {
      return fetchedAll;
    }
  }

  public IntList getRowIDs() throws DSException {
    last();
    return rowIds;
  }

  private void ignore(Object o) {

  }

  public boolean isValidPosition(long pos) throws DSException {
    synchronized (lock) {
      if (pos <= 0) {
        return false;
      }
      if (fetchedAll) {
        return pos <= rowIds.size();
      }
      // Each distinct row adds one key, so keys.size() is the number of positions already known,
      // and only the shortfall is read. Example: 3 keys and pos 5 give remaining 2, and the scan
      // stops after two new distinct rows.
      if (pos > keys.size()) {
        long remaining = pos - keys.size();

        while (cursor.next()) {
          int rowID = cursor.getCurrentRowID();
          // Must come before adding the Key: keys.add calls hashCode at once, and the hash is
          // taken from close.
          close.init(rowID);
          Key key = new Key(rowID);
          // add returns false when an equal row is already kept, so only the first occurrence's
          // row ID is recorded.
          if (keys.add(key)) {
            rowIds.add(rowID);
            remaining--;
            if (remaining == 0) {
              break;
            }
          }
        }
        // The loop can stop early with input left; only a cursor past the end proves that
        // everything was read.
        if (cursor.isAfterLast()) {
          fetchedAll = true;
          lock.notifyAll();
        }
      }
      // Still false when the input ran out before reaching pos.
      return pos <= rowIds.size();
    }
  }

  public void last() throws DSException {
    synchronized (lock) {
      if (!fetchedAll) {
        while (cursor.next()) {
          int rowID = cursor.getCurrentRowID();
          close.init(rowID);
          Key key = new Key(rowID);
          if (keys.add(key)) {
            rowIds.add(rowID);
          }
        }
        fetchedAll = true;
        lock.notifyAll();
      }
    }
  }

  public int size() throws DSException {
    synchronized (lock) {
      // last() locks the same monitor again; Java monitors are reentrant, so this does not block.
      last();
      return rowIds.size();
    }
  }

  /**
   * Position 1 maps to rowIds index 0. There is no range check here; DistinctRowId calls
   * isValidPosition first.
   */
  public int mapToInputRowId(int rowIDInResult) throws DSException {
    return rowIds.get(rowIDInResult - 1);
  }

  /**
   * Set entry for one input row. It is equal to another entry for the same row, or when the
   * comparator finds their key columns equal.
   */
  class Key {
    final int row;
    int hash = -1;
    boolean hasHashed = false;

    Key(int row) {
      this.row = row;
    }

    public int hashCode() {
      try {
        if (!hasHashed) {
          // Cached on first use because close moves on to later rows; hashing again then would
          // read the wrong row.
          hash = tupleHasher.hash(close);
          hasHashed = true;
        }
      } catch (DSException e) {
        throw new RuntimeException(e);
      }
      return hash;
    }

    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (obj == this) {
        return true;
      }
      Key other = (Key) obj;
      if (other.row == row) {
        return true;
      } else {
        return tupleComparetor.equals(row, other.row);
      }
    }

  }

  @Override
  protected void onClose() throws DSException {
    relationData.close();
    // Releases the collected row IDs and keys once the input is closed.
    rowIds = null;
    keys = null;
  }

  public int getType() throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getIOTime() {
    throw new UnsupportedOperationException();
  }

  long currentTime() {
    return System.currentTimeMillis();
  }
  


}
