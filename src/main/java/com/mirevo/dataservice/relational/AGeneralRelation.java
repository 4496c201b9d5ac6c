/*
 * Cursor over one relation data set: an IRowID tracks the row position and an ITuple, both created
 * from the data set in the constructor, supplies column values. Navigation methods check that the
 * cursor is open, move the row ID, then call onChangePosition. Typed getters check that the cursor
 * is open and on a valid row, call onGetValueBefore, then read from the tuple. Sub-relation data
 * sets handed out by getRelationData are remembered and closed together with this cursor.
 * Subclasses supply the hooks that run around these moves, reads and the close.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.util.IntList;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;

public abstract class AGeneralRelation extends ARelation {
  /**
   * Created once per cursor. With ARelationData, createTuple requires the NORMAL state and adds
   * one to the data set's reference count, which close gives back through removeTuple.
   */
  protected final ITuple tuple;
  /**
   * Holds the cursor position; every navigation and size query is delegated to it.
   */
  protected IRowID rowID;

  /**
   * Set only at the end of close, after all cleanup steps have returned.
   */
  protected boolean isClose = false;
  /**
   * Raw list of the sub-relation data sets returned by getRelationData, kept until close; reading
   * the same column twice adds two entries.
   */
  protected final List subRelationDataList = new LinkedList();

  protected AGeneralRelation(String name, IRelationData dataSet)
      throws DSException {

    // The superclass reads the metadata first, so a data set whose metadata call fails never gets
    // a tuple created.
    super(name, dataSet);
    this.tuple = dataSet.createTuple();
    this.rowID = dataSet.createRowID();
  }

  /**
   * Method called when move to position before read field value
   * 
   * @throws DSException
   */
  protected abstract void onGetValueBefore() throws DSException;

  /**
   * Method called when the position changed.
   * 
   * @throws DSException
   */
  protected abstract void onChangePosition() throws DSException;

  /**
   * Method called when closed.
   * 
   * @throws DSException
   */
  protected abstract void onClose() throws DSException;

  /**
   * Method called before change position
   * 
   * @throws DSException
   */
  protected void beforeChangePosition(long adr) throws DSException {
  }

  /**
   * If this method return false, close direct be ignored.
   * 
   * @return true if can close
   * @throws DSException
   */
  protected abstract boolean canClose() throws DSException;

  /**
   * Test whether it is closed and throw an exception to avoid NullPointer
   * 
   * @throws DSException
   */
  protected final void checkClose() throws DSException {
    // Error code 1125 marks any use of a closed cursor.
    if (isClose) {
      throw new DSException(1125);
    }
  }

  /**
   * Check whether the position is valid.If not throw an exception to avoid
   * NullPointer
   * 
   * @throws DSException
   */
  protected final void checkPosition() throws DSException {

    // Throws the unchecked IndexOutOfBoundsException rather than DSException. For ARowID the
    // availability test also clamps an out-of-range position to the nearest sentinel, so the
    // message shows the clamped value.
    if (!rowID.currentRowIDIsAvailable())
      throw new IndexOutOfBoundsException("Position: "
          + rowID.getPosition());
  }

  public final IntList getRowIDs() throws DSException {
    // These three reads skip checkClose, so they still reach the row ID after close.
    return rowID.getRowIDs();
  }

  public final int getCurrentRowID() throws DSException {
    return rowID.getCurrentRowID();
  }

  public final int size() throws DSException {
    return rowID.size();
  }

  public final JRelation getRelation(String colunmName)
      throws DSException {
    return this.getRelation(findColumn(colunmName));
  }

  public final JRelation getRelation(int columnIndex) throws DSException {
    // Builds a new relation on each call from the sub data set, which getRelationData has already
    // registered for closing.
    return this.getRelationData(columnIndex).createRelation();
  }

  public final IRelationData getRelationData(String colunmName)
      throws DSException {
    return getRelationData(findColumn(colunmName));
  }

  public final IRelationData getRelationData(int columnIndex)
      throws DSException {
    // Order matters in every value getter: closed state, then row validity, then the subclass
    // hook, so the hook only runs for an open cursor on a real row.
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    IRelationData relationData = tuple.getRelationData(columnIndex);
    // Registered so that close can close the sub data set along with this cursor; nothing removes
    // it earlier.
    subRelationDataList.add(relationData);
    return relationData;
  }

  public final boolean next() throws DSException {
    this.checkClose();

    // Computes the position the cursor is about to reach, which the hook receives before the row
    // ID moves: a reported -1 or 0 both become 1, and 3 becomes 4.
    long nextPostion = getPosition();
    if (nextPostion == -1)
      nextPostion = 0;
    nextPostion++;
    this.beforeChangePosition(nextPostion);

    // onChangePosition runs even when the move fails, so subclasses also see moves past either
    // end.
    boolean movedTo = rowID.next();
    this.onChangePosition();
    return movedTo;
  }

  public final void close() throws DSException {
    // canClose is asked before the closed flag is tested, so the subclass can veto even a repeated
    // close.
    if (!canClose())
      return;

    if (this.isClose)
      return;

    // Subclass cleanup runs before any sub data set or the tuple is closed.
    this.onClose();

    Iterator iterator = this.subRelationDataList.iterator();
    while (iterator.hasNext()) {
      IRelationData relationData = (IRelationData) iterator.next();
      // With ARelationData, isClosed also reports true in the WILL_CLOSE state, so such data sets
      // are skipped here.
      if (!relationData.isClosed())
        relationData.close();
    }

    this.subRelationDataList.clear();
    tuple.close();
    // Returns the tuple's reference to the data set after the tuple is closed. In ARelationData, a
    // data set in WILL_CLOSE state is closed by the call that removes its last tuple.
    this.relationData.removeTuple(tuple);
    // Set last: if any earlier step throws, the cursor stays open and a later close runs the whole
    // sequence again.
    this.isClose = true;
  }

  public final void beforeFirst() throws DSException {
    this.checkClose();

    // Moving to a sentinel returns nothing but still triggers onChangePosition.
    rowID.beforeFirst();
    this.onChangePosition();
  }

  public final void afterLast() throws DSException {
    this.checkClose();

    rowID.afterLast();
    this.onChangePosition();
  }

  public final boolean first() throws DSException {

    this.checkClose();

    boolean movedTo = rowID.first();
    this.onChangePosition();
    return movedTo;
  }

  public final boolean isAfterLast() throws DSException {

    this.checkClose();

    // State queries only read the row ID and call no hook.
    return rowID.isAfterLast();
  }

  public final boolean isBeforeFirst() throws DSException {

    this.checkClose();

    return rowID.isBeforeFirst();
  }

  public final boolean isFirst() throws DSException {

    this.checkClose();

    return rowID.isFirst();
  }

  public final boolean isLast() throws DSException {

    this.checkClose();

    return rowID.isLast();
  }

  public final boolean last() throws DSException {

    this.checkClose();

    boolean movedTo = rowID.last();
    this.onChangePosition();

    return movedTo;
  }

  public final boolean previous() throws DSException {

    this.checkClose();

    boolean movedTo = rowID.previous();
    this.onChangePosition();

    return movedTo;
  }

  public final boolean relative(int offset) throws DSException {

    this.checkClose();

    boolean movedTo = rowID.relative(offset);
    this.onChangePosition();

    return movedTo;
  }

  public final void setFetchDirection(int direction) throws DSException {

    this.checkClose();

    // Fetch and warning settings pass straight to the row ID; ARowID throws
    // UnsupportedOperationException for all of them.
    rowID.setFetchDirection(direction);
  }

  public final void setFetchSize(int fetchSize) throws DSException {
    this.checkClose();

    rowID.setFetchSize(fetchSize);
  }

  public final void clearWarnings() throws DSException {

    this.checkClose();

    rowID.clearWarnings();
  }

  public final void getWarnings() throws DSException {

    this.checkClose();

    // Like the row ID method it calls, this returns nothing.
    rowID.getWarnings();
  }

  public final int getFetchDirection() throws DSException {

    this.checkClose();

    return rowID.getFetchDirection();
  }

  public final int getFetchSize() throws DSException {

    this.checkClose();

    return rowID.getFetchSize();
  }

  public final long getExtent() throws DSException {

    this.checkClose();

    return rowID.getExtent();
  }

  public final void setPosition(long position) throws DSException {

    this.checkClose();

    // Unlike next, the hook receives the requested position unchanged, before the row ID moves;
    // for ARowID the move then clamps out-of-range values.
    this.beforeChangePosition(position);

    rowID.setPosition(position);
    this.onChangePosition();
  }

  public final long getPosition() throws DSException {
    this.checkClose();

    return rowID.getPosition();
  }

  public final InputStream getAsciiStream(int i) throws DSException {
    // The stream, Calendar and Map variants are final and always throw, replacing the ARelation
    // defaults, so subclasses cannot add them.
    throw new UnsupportedOperationException();
  }

  public final InputStream getAsciiStream(String colunmName)
      throws DSException {
    throw new UnsupportedOperationException();
  }

  public final BigDecimal getBigDecimal(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getBigDecimal(i);
  }

  public final BigDecimal getBigDecimal(String colunmName)
      throws DSException {
    // Name-based overloads resolve the column through the metadata and then run the same checks as
    // the index form.
    return getBigDecimal(findColumn(colunmName));
  }

  public final InputStream getBinaryStream(int i) throws DSException {
    throw new UnsupportedOperationException();
  }

  public final InputStream getBinaryStream(String colunmName)
      throws DSException {
    throw new UnsupportedOperationException();
  }

  public final Blob getBlob(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getBlob(i);
  }

  public final Blob getBlob(String colunmName) throws DSException {
    return getBlob(findColumn(colunmName));
  }

  public final boolean getBoolean(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getBoolean(i);
  }

  public final boolean getBoolean(String colunmName) throws DSException {
    return getBoolean(findColumn(colunmName));
  }

  public final byte getByte(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getByte(i);
  }

  public final byte getByte(String colunmName) throws DSException {
    return getByte(findColumn(colunmName));
  }

  public final byte[] getBytes(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getBytes(i);
  }

  public final byte[] getBytes(String colunmName) throws DSException {
    return getBytes(findColumn(colunmName));
  }

  public final Reader getCharacterStream(int i) throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Reader getCharacterStream(String colunmName)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Clob getClob(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getClob(i);
  }

  public final Clob getClob(String colunmName) throws DSException {
    return getClob(findColumn(colunmName));
  }

  public final Date getDate(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getDate(i);
  }

  public final Date getDate(String colunmName) throws DSException {
    return getDate(findColumn(colunmName));
  }

  public final Date getDate(int i, Calendar cal)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Date getDate(String string, Calendar calendar)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final double getDouble(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getDouble(i);
  }

  public final double getDouble(String colunmName) throws DSException {
    return getDouble(findColumn(colunmName));
  }

  public final float getFloat(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getFloat(i);
  }

  public final float getFloat(String colunmName) throws DSException {
    return getFloat(findColumn(colunmName));
  }

  public final int getInt(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getInt(i);
  }

  public final int getInt(String colunmName) throws DSException {
    return getInt(findColumn(colunmName));
  }

  public final long getLong(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getLong(i);
  }

  public final long getLong(String colunmName) throws DSException {
    return getLong(findColumn(colunmName));
  }

  public final Object getObject(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getObject(i);
  }

  public final Object getObject(String colunmName) throws DSException {
    int i = findColumn(colunmName);
    return getObject(i);
  }

  public final Object getObject(int i, Map map)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Object getObject(String string, Map map)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final short getShort(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getShort(i);
  }

  public final short getShort(String colunmName) throws DSException {
    return getShort(findColumn(colunmName));
  }

  public final String getString(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getString(i);
  }

  public final String getString(String colunmName) throws DSException {
    return getString(findColumn(colunmName));
  }

  public final Time getTime(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getTime(i);
  }

  public final Time getTime(String colunmName) throws DSException {
    return getTime(findColumn(colunmName));
  }

  public final Time getTime(int i, Calendar cal)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Time getTime(String string, Calendar calendar)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Timestamp getTimestamp(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getTimeStamp(i);
  }

  public final Timestamp getTimestamp(String colunmName)
      throws DSException {
    return getTimestamp(findColumn(colunmName));
  }

  public final Timestamp getTimestamp(int i, Calendar cal)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final Timestamp getTimestamp(String string, Calendar calendar)
      throws DSException {
        throw new UnsupportedOperationException();
  }

  public final boolean wasNull() throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    // Also requires an open cursor on a valid row, and runs the hook before asking the tuple about
    // its last read.
    return tuple.wasNull();
  }

  /**
   * Unlike the other getters, the array accessors are not final, so subclasses may replace them.
   */
  public Array getArray(int i) throws DSException {
    this.checkClose();
    this.checkPosition();
    this.onGetValueBefore();

    return tuple.getArray(i);
  }

  public Array getArray(String colName) throws DSException {
    return getArray(findColumn(colName));
  }
}
