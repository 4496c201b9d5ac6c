/*
 * Abstract data set whose cursors get a LazyRowID bound to this instance. Subclasses supply row
 * lookup by position, availability checks, copies of the row IDs, record counts, advancing to a
 * position and a finished flag.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * Position is start at -1.
 */
public abstract class ALazyRelationData extends ARelationData {
  protected static final int beforeFirst = -1;

  protected ALazyRelationData(String name, RelationOption option)
      throws DSException {
    super(name, option);
  }

  /**
   * Each call returns a new LazyRowID, so each cursor built through AGeneralRelation gets its own.
   */
  public IRowID createRowID() throws DSException {
    return new LazyRowID(this);
  }

  protected abstract int getRowId(int position) throws DSException;

  protected abstract boolean rowIDIsAvailable(int position)
      throws DSException;

  protected abstract IntList getRowIdsCopy() throws DSException;

  protected abstract int getCurrentFilledRecordsCount()
      throws DSException;

  protected abstract int getRecordsCount() throws DSException;

  protected abstract boolean nextToPosition(int adr) throws DSException;

  protected abstract boolean isFinished();

  protected abstract int getPosition(int rowId);
}
