/*
 * Adapts a relation's IRowID to IDbBufferRecordID: the constructor creates the row-id cursor from
 * the relation, and each method passes straight through to it. getPosition(int) alone adds a
 * check, turning an unknown row id into a DSException.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class DbBufferRecordIndex implements IDbBufferRecordID {
  private IRowID rowID;
  /**
   * One IRowID per instance, created from the relation when this object is built.
   */
  DbBufferRecordIndex(IRelationData relation) throws DSException {
    rowID=relation.createRowID();
  }
  public int size() throws DSException{
    return rowID.size();
  }
  public boolean previous() throws DSException{
    return rowID.previous();
  }
  public boolean next() throws DSException{
    return rowID.next();
  }
  public void beforeFirst() throws DSException {
    rowID.beforeFirst();
  }
  public boolean isBeforeFirst() throws DSException {
    return rowID.isBeforeFirst();
  }
  public void afterLast() throws DSException{
    rowID.afterLast();
  }
  public boolean isAfterLast() throws DSException {
    return rowID.isAfterLast();
  }
  public boolean first() throws DSException{
    return rowID.first();
  }
  public boolean isFirst() throws DSException {
    return rowID.isFirst();
  }
  public boolean last() throws DSException{
    return rowID.last();
  }
  public boolean isLast() throws DSException {
    return rowID.isLast();
  }
  public void setPosition(int index) throws DSException{
    rowID.setPosition(index);
  }
  public long getPosition() throws DSException{
    return rowID.getPosition();
  }
  /**
   * Returns the row id at the current cursor position.
   */
  public int getCurrentIndex() throws DSException{
    return rowID.getCurrentRowID();
  }
  public boolean currentIndexIsAvailable() throws DSException{
    return rowID.currentRowIDIsAvailable();
  }
  /**
   * Passes on the relation's full list of row ids.
   */
  public IntList getRecordIndexs() throws DSException{
    return rowID.getRowIDs();
  }
  public boolean relative(int offset) throws DSException{
    return rowID.relative(offset);
  }
  public void setFetchDirection(int direction) throws DSException{
    rowID.setFetchDirection(direction);
  }
  public void setFetchSize(int rows) throws DSException{
    rowID.setFetchSize(rows);
  }
  public void clearWarnings() throws DSException{
    rowID.clearWarnings();
  }
  /**
   * The warnings are fetched and discarded, since this method returns void.
   */
  public void getWarnings() throws DSException{
    rowID.getWarnings();
  }
  public int getFetchDirection() throws DSException{
    return rowID.getFetchDirection();
  }
  public int getFetchSize() throws DSException{
    return rowID.getFetchSize();
  }
  public long getExtent() throws DSException{
    return rowID.getExtent();
  }
  public void setPosition(long position) throws DSException{
    rowID.setPosition(position);
  }
  /**
   * Maps a position to its row id; getPosition(int) is its inverse.
   */
  public int getRowID(int position) throws DSException{
    return rowID.getRowID(position);
  }
  public boolean finished() {
    return rowID.isFinished();
  }

  @Override
  public int getPosition(int rowID) throws DSException {
    int index =this.rowID.getPosition(rowID);
    // The relation signals an unknown row id with -1, which becomes DSException 6034 here, so
    // callers never receive -1.
    if (index==-1){
      throw new DSException(6034);
    }
    return index;
  }
}
