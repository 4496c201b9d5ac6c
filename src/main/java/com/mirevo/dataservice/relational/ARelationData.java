/*
 * Base data set with a three-state lifecycle and a count of live tuples. createRelation and
 * createTuple work only in the NORMAL state, and each tuple created raises the count. removeTuple
 * lowers the count and, in the WILL_CLOSE state, closes the data set when it reaches zero. close
 * moves to CLOSED at once, logs a warning if tuples remain, and runs onClose.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public abstract class ARelationData implements IRelationData {
  static DSLog logger = DSLog.getDSLog(ARelationData.class.getName());

  protected static final int NORMAL = 0;
  protected static final int WILL_CLOSE = 1;
  protected static final int CLOSED = 2;

  /**
   * Indexed by the state constants, so those must stay 0, 1 and 2.
   */
  protected static final String[] STATE_NAME = new String[] {"normal",
      "wll close", "closed"};

  protected String name;
  protected int state = NORMAL;

  /**
   * Changed only inside synchronized methods.
   */
  protected volatile int refCount = 0;
  protected final RelationOption option;

  protected ARelationData(String name, RelationOption option) {
    super();
    this.name = name;
    this.option = option;
  }

  public String getName() throws DSException {
    return name;
  }

  public synchronized ARelation createRelation() throws DSException {
    this.checkState(NORMAL);

    return new GeneralRelation(getName(), this);
  }

  protected abstract ITuple createTupleReal() throws DSException;

  public final synchronized ITuple createTuple() throws DSException {
    this.checkState(NORMAL);

    ITuple tuple = createTupleReal();
    this.refCount++;

    return tuple;
  }

  public final synchronized void removeTuple(ITuple tuple)
      throws DSException {
    // Example: creating two tuples gives a count of 2; in the WILL_CLOSE state the first removal
    // leaves 1, and the second reaches 0 and closes the data set.
    this.refCount--;

    // The last removal while in WILL_CLOSE state closes the data set, before onRemoveTuple runs.
    if (this.state == WILL_CLOSE && this.hasNoReferences())
      this.close();

    this.onRemoveTuple(tuple);
  }

  protected void onRemoveTuple(ITuple tuple) throws DSException {
  }

  protected abstract void onClose() throws DSException;

  public boolean isClosed() throws DSException {
    // WILL_CLOSE already counts as closed here; the state checks also refuse new relations and
    // tuples in that state.
    return this.state == WILL_CLOSE || this.state == CLOSED;
  }

  public final synchronized void close() throws DSException {
    if (this.state == CLOSED)
      return;

    //test reference count
    if (!this.hasNoReferences()) {
      logger.warn(1016);
    }
    // State is set before onClose, so a nested close from within onClose returns at once.
    this.state = CLOSED;
    this.onClose();
  }

  private void checkState(int state) throws DSException {
    // Error 1126 carries the current state name and the expected one.
    if (this.state != state)
      throw new DSException(
          1126, new Object[]{
              STATE_NAME[this.state], STATE_NAME[state]});
  }

  private boolean hasNoReferences() throws DSException {
    return this.refCount == 0;
  }

  /* (non-Javadoc)
   * @see com.mirevo.dataservice.relational.IRelationData#getDataCacheInfo()
   */
  public DataCacheInfo getDataCacheInfo() {
    // A new, default DataCacheInfo on each call.
    return new DataCacheInfo();
  }

  /* (non-Javadoc)
   * @see com.mirevo.dataservice.relational.IRelationData#getRelationOption()
   */
  public RelationOption getRelationOption() {
    return option;
  }
}
