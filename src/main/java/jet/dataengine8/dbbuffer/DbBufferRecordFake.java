/*
 * Presents rows that join two sources: columns flagged in isRef come from a record of the
 * reference cursor at the same position, and the rest live in a separate RelationPool. indexMap
 * maps each 1-based position to its row id in that pool, where 0 means no stored row yet. refresh
 * loads the reference record, then copies its cells or reads the pooled row. update writes only
 * the pool's own columns, listed in order by relation2All, and then either appends a new row or
 * rewrites the existing one. Single-column updates use the same snapshot, reload, overlay and
 * restore scheme as the plain buffer record.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecordFake implements JRecord
{ static DSLog log = DSLog.getDSLog( DbBufferRecordFake.class.getName() );
  /**
   * Indexed by position - 1; the value is a pooled row id, or 0 when the position has no stored
   * row.
   */
  private int[] indexMap;
  private int appendRecord;
  private boolean[] isRef;
  /**
   * For reference columns, a column index in the reference record; for the others, the 1-based
   * column number in the pooled record.
   */
  private int[] refIndex;
  private PooledRecord createRecord;
  private DbBufferCursorFakeImpl fakeCursor;
  private RelationPool relationPool;
  private JDbBufferCursor refCursor;
  private JRecordModel recordModel;
  private int columnCount;
  protected DbValue[] tempCells = null;

  private DbValue[] cells;
  private JRecord refRecord;
  /**
   * Model column indexes in the order they are written into a pooled record.
   */
  private int[] relation2All;
  /**
   * Ids are handed out 1, 2, 3 in this instance's append order.
   */
  private int nextPooledId=1;
  /**
   * The mapping arrays, pool and reference cursor are fetched from the fake cursor once, and a
   * private reference record is created for reading.
   */
  public DbBufferRecordFake(ITuple tuple, DbBufferCursorFakeImpl fakeCursor) throws DSException {
    // Checked only when assertions are enabled; the cast below applies either way.
    assert tuple instanceof PooledRecord;
    createRecord = (PooledRecord) tuple;
    this.fakeCursor=fakeCursor;
    this.refCursor= fakeCursor.getRefCursor();
    this.refRecord = refCursor.createRecord();
    this.isRef=fakeCursor.getIsRef();
    this.refIndex=fakeCursor.getRefIndex();
    this.recordModel=fakeCursor.getRecordModel();
    this.relation2All=fakeCursor.getRelation2All();
    this.columnCount =recordModel.countColumns();
    this.indexMap= this.fakeCursor.getIndexMap();
    this.relationPool= this.fakeCursor.getRd();
    cells = new DbValue[columnCount];
    tempCells = new DbValue[columnCount];
    DbColDesc[] cds = recordModel.getColDescs();
    for (int i = 0; i <cds.length; i++) {
      cells[i] = DbValue.makeDbValue(cds[i]);
      tempCells[i] = DbValue.makeDbValue(cds[i]);

    }
  }

  /**
   * No bounds check here, but loadCells and update index indexMap[position - 1], so positions must
   * be at least 1.
   */
  @Override
  public void setPosition(int index) {
    this.appendRecord=index;
  }



  @Override
  public int getPosition() {
    return appendRecord;
  }

  @Override
  public DbValue getCell(int index) {
    return cells[index];
  }

  @Override
  public DbValue getCell(DbColDesc columnDesc) {
    if (columnDesc.getColIndex()==-1){
      return getCell(columnDesc.getColName());
    }else{
      return getCell(columnDesc.getColIndex());
    }
  }

  @Override
  public DbValue[] getValueArray() {
    return cells;
  }

  @Override
  public DbValue getCell(String columnName) {
    return getCell(indexOfColumn(columnName));
  }

  /**
   * Case-insensitive scan that logs and returns -1 when no column matches.
   */
  private int indexOfColumn(String name){
    for(int i=0;i<cells.length;i++){
      String colName=cells[i].getColDesc().getColName();
      if ((colName==null)&&(name==null)){
        return 0;
      }
      if ((colName!=null)&&(colName.equalsIgnoreCase(name))){
        return i;
      }
    }
    log.warn(6105, new Object[]{name});
    log.debug( "Current RecordModel Column is:");
    recordModel.dump( 1 );
    return -1;
  }

  @Override
  public JDbBufferCursor getDependCursor() {
    return fakeCursor;
  }

  @Override
  public void refresh() {
    try {
      loadCells(appendRecord);
    } catch (DSException e) {
      // Failures are logged with code 6203 and not rethrown.
      log.error(6203);
    }
  }

  /**
   * The reference record is refreshed first so reference columns match the same position.
   */
  private void loadCells(int position) throws DSException {
    boolean recordNull=false;
    refRecord.setPosition(position);
    refRecord.refresh();
    if (indexMap[position-1]==0){
      recordNull=true;
    }else{
      createRecord.init(indexMap[position-1]);
    }

    for(int i=0;i<columnCount;i++){
      if (isRef[i]){
        // The reference record's own DbValue replaces this cell, so the two share one object from
        // then on.
        cells[i]=refRecord.getCell(refIndex[i]);
      }
      else{
        if (recordNull){
          // Without a stored row, the own columns read as null.
          cells[i].setNull();
        }
        else{
          DataMapTool.pooledRecord2DbValue(cells[i].getColDesc().sqlType,createRecord, refIndex[i], cells[i]);
          cells[i].bNull=createRecord.wasNull();
        }
      }
    }
  }

  @Override
  public void refresh(boolean forceNull) {
    refresh();
  }

  @Override
  public void refresh(int columnIndex) {
    refresh();
  }

  @Override
  public void refresh(String columnName) {
    refresh();
  }

  @Override
  public void refresh(DbColDesc columnDesc) {
    refresh();
  }

  @Override
  public void update() {
    try {
      writePooledRecord();
      // Example: at position 3 with indexMap[2] == 0, the row is appended and indexMap[2] becomes
      // 1 on the first append; the next append gets 2.
      if (indexMap[appendRecord-1]==0){
        relationPool.appendRecord(createRecord);
        indexMap[appendRecord-1]=nextPooledId++;
      }
      else{
        createRecord.update(indexMap[appendRecord-1]);
      }
    } catch (DSException e) {
      log.error(0, e);
    }
  }
  /**
   * Example: stored own column "x", edited to "y" with other edits pending; only "y" is saved, and
   * all edits stay in the cells.
   */
  @Override
  public void update(int columnIndex) {
    for(int i=0;i<columnCount;i++){
      tempCells[i].set(cells[i]);
    }
    refresh();
    cells[columnIndex].set(tempCells[columnIndex]);
    update();
    for(int i=0;i<columnCount;i++){
      cells[i].set(tempCells[i]);
    }
  }

  @Override
  public void update(String columnName) {
    update(indexOfColumn(columnName));
  }

  @Override
  public void update(DbColDesc columnDesc) {
    if (columnDesc.getColIndex()==-1){
      update(columnDesc.getColName());
    }
    else{
      update(columnDesc.getColIndex());
    }
  }

  @Override
  public DbValueable getValue(int index) {
    return cells[index];
  }

  @Override
  public DbValueable getValue(String cellName) {
    return getValue(indexOfColumn(cellName));
  }

  @Override
  public int columnCount() {
    return columnCount;
  }

  @Override
  public void setRecordIndex(int recordIndex) {
    setPosition(recordIndex);
  }

  @Override
  public JRecordModel getRecordModel() {
    return recordModel;
  }

  @Override
  public int size() {
    return getRecordModel().countColumns();
  }

  @Override
  public int getRecordIndex() {
    return getPosition();
  }

  /**
   * Each write runs reset, then one put per relation2All entry, so the pooled columns follow
   * relation2All order.
   */
  private void writePooledRecord() throws DSException {
    PooledRecord record = this.createRecord;
    record.reset();
    for(int i=0;i<relation2All.length;i++){
      DbValue cell=cells[relation2All[i]];
      int sqlType=recordModel.getColDescs()[relation2All[i]].sqlType;
      // putNull takes the pool's type code, so each null is converted from its sqlType first.
      int t= Types.sqlTypeToType( sqlType );
      if (cell.bNull){
        record.putNull(t);
      }
      else{
        DataMapTool.dbValue2PooledRecord(sqlType, record, cell);
      }
    }

  }


  @Override
  public int indexOfCell(String name) {
    return recordModel.indexOfCell(name);
  }

  /**
   * Converts a row id to a position through the fake cursor, the inverse of getRowID.
   */
  @Override
  public void setRowID(int rowID) throws DSException {
    this.appendRecord=fakeCursor.getPosition(rowID);
  }

  @Override
  public int getRowID() throws DSException {
    return fakeCursor.getRowID(appendRecord);
  }

}
