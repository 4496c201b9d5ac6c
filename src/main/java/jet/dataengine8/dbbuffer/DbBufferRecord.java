/*
 * Presents one row of a pooled relation as an array of DbValue cells. The record holds a 1-based
 * position, and the cursor turns that position into a row id. refresh reads that row from the
 * tuple into the cells, and update writes every cell back into the PooledRecord and stores it
 * under the same row id. Single-column updates snapshot the edited cells, reload the stored row,
 * overlay just that column, write it, then restore the edits. The cells array is handed out by
 * reference, so callers see each reload in place.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecord implements JRecord
{ static DSLog log = DSLog.getDSLog( DbBufferRecord.class.getName() );
  /**
   * Read through init and column getters, and cast to PooledRecord for writes, so updates need a
   * PooledRecord here.
   */
  private ITuple tuple;
  /**
   * Allocated once per column and reused for every position; getValueArray and getCell return
   * these same objects.
   */
  protected DbValue[] cells = null;
  /**
   * Scratch copy used only by update(int) to keep unsaved edits while the stored row is reloaded.
   */
  protected DbValue[] tempCells = null;
  int columnCount;
  private int position;
  private JRecordModel recordModel;
  private DbBufferCursor cursor;
  public int hit =0;
  public int total_access =0;
  /**
   * Each column's sqlType, used as the conversion code for DataMapTool in both directions.
   */
  private int[] pooledTypes;
  private boolean debug = false;
  /**
   * One DbValue pair is built per column descriptor, so the arrays line up with the model's column
   * order.
   */
  public DbBufferRecord(ITuple ite, DbBufferCursor cursor) {

    this.tuple = ite;
    this.cursor = cursor;
    this.recordModel = cursor.getRecordModel();
    columnCount = recordModel.getColDescs().length;
    cells = new DbValue[columnCount];
    tempCells = new DbValue[columnCount];
    this.pooledTypes = new int[columnCount];
    DbColDesc[] cds = recordModel.getColDescs();
    for (int i = 0; i < cds.length; i++) {
      cells[i] = DbValue.makeDbValue(cds[i]);
      tempCells[i] = DbValue.makeDbValue(cds[i]);
      pooledTypes[i] = cds[i].sqlType;
    }
    // a leading non-array integer column can be written directly by update(0)
    debug = cds[0].sqlType==java.sql.Types.INTEGER&&(!cds[0].isArray());
  }


  /**
   * Tuple columns are 1-based, hence i + 1, and each null flag is read right after its column's
   * conversion.
   */
  private void loadCells(int position) throws DSException {
    tuple.init(rowID(position));
    for (int i = 0; i < columnCount; i++) {
      DataMapTool.pooledRecord2DbValue(pooledTypes[i], tuple, i + 1, cells[i]);
      cells[i].bNull = tuple.wasNull();
    }
  }


  @Override
  public DbValue[] getValueArray() {
    return cells;
  }

  @Override
  public void update(){
      // Failures are logged with code 6202 and not rethrown, so the caller gets no signal.
      PooledRecord record = (PooledRecord) tuple;
      try {
        writePooledRecord();
        int rid = rowID(position);
        record.update(rid);

      } catch (DSException e) {
          log.error(6202);
      }
  }
  private int rowID(int position) throws DSException {
    return cursor.getRowID(position);

  }
  @Override
  public void update(int columnIndex){
    // A leading non-array integer column is written alone: init loads the stored row so the other
    // columns keep their stored values.
    if (columnIndex == 0) {
      if (debug) {
        PooledRecord record = (PooledRecord) tuple;
        try {
          int rid = rowID(position);
          record.init(rid);
          if (cells[0].bNull)
            record.putNull(1, -1);
          else
            record.putInt(1, ((DbInteger)cells[0]).value);
          record.update(rid);
        } catch (DSException e) {
          log.error(6208);
        }
        return;
      }
    }

    // Example: stored {4,"a"}, cells edited to {5,"b"}, update(1) saves {4,"b"} and leaves the
    // cells at {5,"b"}.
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
  public void update(String columnName){
    update(indexOfColumn(columnName));
  }

  @Override
  public void update(DbColDesc columnDesc){
    // A column index of -1 means the descriptor is unresolved, so lookup falls back to the name.
    if (columnDesc.getColIndex()==-1){
      update(columnDesc.getColName());
    }
    else{
      update(columnDesc.getColIndex());
    }
  }

  @Override
  public void setPosition(int index) {
    // Positions are 1-based, so 0 and negatives are rejected here, before rowID ever sees them.
    if (index <= 0) {
      throw new IllegalArgumentException("the argument [" + index + "] is out of bound,the position must >0");
    }
    this.position = index;
  }

  @Override
  public int getPosition() {
    return position;
  }

  @Override
  public DbValue getCell(int index) {
    return cells[index];
  }

  @Override
  public DbValue getCell(DbColDesc columnDesc) {
    // The resolved index is written into the caller's descriptor, so later calls with it skip the
    // name scan.
    if (columnDesc.getColIndex()==-1){
      String columnName=columnDesc.getColName();
      int index=indexOfColumn(columnName);
      if (index==-1){
        throw new ArrayIndexOutOfBoundsException("column not found ["+columnName+"]");
      }
      columnDesc.setColIndex(index);
    }
    return getCell(columnDesc.getColIndex());
  }

  @Override
  public DbValue getCell(String columnName) {
    int index=indexOfColumn(columnName);
    if (index==-1){
      throw new ArrayIndexOutOfBoundsException("column not found ["+columnName+"]");
    }
    return getCell(index);
  }

  /**
   * Case-insensitive linear scan where the first match wins and null column names never match; a
   * miss logs, dumps the model and returns -1.
   */
  private int indexOfColumn(String name){
    for(int i=0;i<cells.length;i++){
      String colName=cells[i].getColDesc().getColName();
      if ((colName!=null)&&(colName.equalsIgnoreCase(name))){
        return i;
      }
    }
    log.warn(6103, new Object[]{name});
    log.debug( "Current RecordModel Column is:");
    recordModel.dump( 1 );
    return -1;
  }

  /**
   * After reloading, unless forceNull is set, the cursor model's Groupable fills values: by record
   * number when cell 0 is null, otherwise keyed by cell 0 read as a DbInteger.
   */
  @Override
  public void refresh(boolean forceNull) {
    refresh();
    if (!forceNull&&(columnCount>0)) {

      JDbBufferCursor dependCursor = getDependCursor();
      Groupable sequence = dependCursor.getRecordModel().getGroupable();
      if (sequence != null) {
        if (cells[0].isNull()) {
          sequence.getValuesByRecordNumber(this);
        } else {
          sequence.getValues(((DbInteger) cells[0]).value, this);
        }
      } else {
        log.warn(6104);
      }
    }
  }

  /**
   * Column-specific refreshes reload the whole row.
   */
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
  public DbValueable getValue(int index) {
    return cells[index];
  }

  @Override
  public DbValueable getValue(String cellName) {
    return getValue(indexOfColumn(cellName));
  }

  /**
   * A DSException is logged with code 6108, and the cells keep whatever they held when it was
   * thrown.
   */
  public void refresh() {
    try {
      loadCells(this.position);
    } catch (DSException e) {
      log.error(6108,e);
    }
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
   * reset starts an empty row and each put appends the next column in order, so every column must
   * be written, nulls included, to keep positions aligned.
   */
  private void writePooledRecord() throws DSException {
    PooledRecord record = (PooledRecord) tuple;
    record.reset();
    for (int i = 0; i < columnCount; i++) {
      if (cells[i].bNull) {
        record.putNull(-1);
      } else {
        DataMapTool.dbValue2PooledRecord(pooledTypes[i], record, cells[i]);
      }
    }
  }
  @Override
  public JDbBufferCursor getDependCursor() {
    return cursor;
  }

  @Override
  public int indexOfCell(String name) {
    return recordModel.indexOfCell(name);
  }

  /**
   * Maps a row id back to its position through the cursor, the inverse of getRowID.
   */
  @Override
  public void setRowID(int rowID) throws DSException{
      this.position=cursor.getPosition(rowID);
  }



  @Override
  public int getRowID() throws DSException {
    return  cursor.getRowID(position);
  }
}
