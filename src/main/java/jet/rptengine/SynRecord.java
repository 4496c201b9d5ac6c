/*
 * Wraps a JRecord so that reading a groupable column first waits until the current group from the
 * env is fully ready. The constructors give the wrapper a new record created on the source cursor,
 * except for records without a buffer and converting records, which are used directly. Each
 * getCell overload reads the cell and checks its column descriptor. For a groupable column it
 * waits through waitForGroup and then reads the cell again. Most other methods pass straight to
 * the wrapped record.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.chartConditionFC.context.ConvertingRecord;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.DbValueable;
import jet.util.JRInterruptedException;

public class SynRecord implements JRecord {
  /**
   * Source of the current group; when it is null, getCurrentGroup returns null.
   */
  ExecuteEnv ds;
  JRecord record;

  
  /**
   * Creates a fresh record on the cursor; any failure except an interruption is logged and leaves
   * record null.
   */
  public SynRecord(JDbBufferCursor dbCur,ExecuteEnv env) {
    this.ds=env;
    try {
      record = dbCur.createRecord();
    } catch (JRInterruptedException e) {
        if(JRLog.isError(2))
        {
          JRLog.error(2,"get JRInterruptedException ",e);
        }
        throw e;
    } catch (Exception e) {
      if(JRLog.isError(2))
      {
        JRLog.error(2,e);
      }
    }
  }
  
  /**
   * Other record types get a new record created from their cursor, set to the same position and
   * refreshed, rather than the given instance.
   */
  public SynRecord(ExecuteEnv env,JRecord record) {
    this.ds=env;
    if(record instanceof RecordWithoutBuffer || record instanceof ConvertingRecord){
      this.record = record;
    }else{
      try {
        this.record = record.getDependCursor().createRecord();
        this.record.setPosition(record.getPosition());
        this.record.refresh(false);
      } catch (JRInterruptedException e) {
          if(JRLog.isError(2))
          {
            JRLog.error(2,"get JRInterruptedException ",e);
          }
          throw e;
      } catch (Exception e) {
        if(JRLog.isError(2))
        {
          JRLog.error(2,e);
        }
      }
    }
  }
  /**
   * Unlike the constructor, uses the given record itself rather than a new record from its cursor.
   */
  public void updateSynRecord(ExecuteEnv env,JRecord record){
    this.ds=env;
    this.record = record;
  }
  
  /**
   * Reading the cell again after the wait returns the value as it stands once the group is ready.
   */
  public DbValue getCell(int index) {
    DbValue value=record.getCell(index);
    DbColDesc colDesc=value.getColDesc();
    if(colDesc.isGroupable()){
      waitForGroup(value);
      value=record.getCell(index);
    }
    return value;
  }

  /**
   * A null value leads to a wait followed by refreshing the record, while a non-null value only
   * waits for the group.
   */
  private void waitForGroup(DbValue value) {
    Group group=getCurrentGroup();
    if(value.isNull()){
      waitForBreakRefresh(group);
    }else{
      waitForBreak(group);
    }
  }

  private Group getCurrentGroup() {
    Group group=null;
    if(ds!=null){
      group=ds.getCurrentGroup();
    }
    return group;
  }
  
  public void waitForBreak(Group group) {
    waitForBreak(group,true);
  }
  
  /**
   * Synchronized, so concurrent readers of this wrapper wait and refresh one at a time.
   */
  public synchronized void waitForBreakRefresh(Group group) {
    group.waitWholeReady();
    refresh(false);
  }
  
  public synchronized void waitForBreak(Group group,boolean isRefresh) {
    boolean needRefresh=false;
    group.waitWholeReady();
    if(needRefresh && isRefresh){
     refresh(false);
    }
  }

  public void setPosition(int rowindex) {
    record.setPosition(rowindex);
  }

  /**
   * Same as setPosition.
   */
  public void setRecordIndex(int index) {
    record.setPosition(index);
  }

  public int getPosition() {
    return record.getPosition();
  }

  public DbValue getCell(DbColDesc colDesc) {
    DbValue value=record.getCell(colDesc);
    if(value.getColDesc().isGroupable()){
      waitForGroup(value);
      value=record.getCell(colDesc);
    }
    return value;
  }

  public DbValue[] getValueArray() {
   
    return record.getValueArray();
  }

  public DbValue getCell(String colName) {
    DbValue value=record.getCell(colName);
    DbColDesc colDesc = value.getColDesc();
    if(colDesc.isGroupable()){
      waitForGroup(value);
      value=record.getCell(colName);
    }
    return value;
  }

  public int columnCount() {
    return record.columnCount();
  }

  public JRecordModel getRecordModel() {
    return record.getRecordModel();
  }

  public void refresh() {
    record.refresh();
  }

  public void refresh(boolean ifForce) {
    record.refresh(ifForce);
  }

  public void refresh(int row) {
    record.refresh(row);
  }

  public void refresh(String columnName) {
    record.refresh(columnName);
  }

  public void refresh(DbColDesc col) {
    record.refresh(col);
  }

  public void update() {
    record.update();
  }

  public void update(int row) {
    record.update(row);
  }

  public void update(String columnName) {
    record.update(columnName);
  }

  public void update(DbColDesc col) {
    record.update(col);
  }

  public DbValueable getValue(int row) {
    return record.getValue(row);
  }

  public DbValueable getValue(String name) {
    return record.getValue(name);
  }

  public int getRecordIndex() {
    return record.getRecordIndex();
  }

  public int size() {
    return record.size();
  }

  public int indexOfCell(String name) {
    return record.indexOfCell(name);
  }

  public JDbBufferCursor getDependCursor() {
    return record.getDependCursor();
  }

  /**
   * Row ids are not kept: setRowID does nothing and getRowID returns 0.
   */
  public void setRowID(int rowID) throws DSException {
   
  }

  public int getRowID() throws DSException {
   
    return 0;
  }
   
}
