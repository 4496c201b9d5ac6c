/*
 * Copies every row of a relation into the row store inherited from ARelationPool, so its data can
 * be served from the pool. The constructor that takes a JRelation reads each row column by column,
 * choosing a getter by the column's type code, and writes the value or a typed null into a single
 * record obtained once before the loop. It appends that record for each row, marks appending
 * finished, then notifies the registered listeners under their lock. Row-count and duration limits
 * from RelationOption can end the copy early. A DSException raised while copying is handed to the
 * pool via fillDataError and is not rethrown.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.DSException;

public class RelationPool extends ARelationPool {

  /**
   * Only builds the empty pool through the superclass; the metadata and option are kept by
   * ARelationPool and read later as this.option.
   */
  public RelationPool(String charsetName, JRelationMetaData metaData, RelationOption option)
      throws DSException {
    super(charsetName, metaData, option);
  }

  /**
   * Same as the three-argument form, with the row and duration limits taken from
   * RelationOption.DefaultOption.
   */
  public RelationPool(String charsetName, JRelationMetaData metaData) throws DSException {
    this(charsetName, metaData, RelationOption.DefaultOption);
  }

  /**
   * Passes a null charset and the default option, then fills the pool from the relation at once.
   */
  public RelationPool(JRelation relation) throws DSException {
    this(null, relation, RelationOption.DefaultOption);
  }

 public RelationPool(String charsetName, JRelation relation, RelationOption option)
     throws DSException {
    // The pool is set up from the relation's own metadata first, so its column layout matches the
    // rows copied below.
    this(charsetName, relation.getMetaData(), option);
    RowDataPool rowDataPool = this.rowDataPool;
    try {
      // One record serves all rows: the loop fills it column by column and appends it once per
      // row.
      PooledRecord record = (PooledRecord) rowDataPool.createRecord();

      int tmpInt = 0, tmpInt1 = 0, tmpInt2 = 0, tmpInt3 = 0;
      long tmpLong = 0;
      float tmpFloat = 0;
      double tmpDouble = 0;
      Object tmpObject = null, tmpObject1 = null, tmpObject2 = null, tmpObject3 = null;
      Object tmpObject4 = null, tmpObject5 = null, tmpObject6 = null, tmpObject7 = null;
      Object tmpObject8 = null, tmpObject9 = null, tmpObject10 = null;

      JRelationMetaData metaData = relation.getMetaData();
      int columnCount = metaData.getColumnCount();
      // Type codes are read once up front, so the per-row loop makes no metadata calls; metadata
      // columns are 1-based, hence i + 1.
      int[] columnTypes = new int[columnCount];
      for (int i = 0; i < columnCount; i++)
        columnTypes[i] = metaData.getColumnType(i + 1);

      // A value of -1 disables a limit.
      boolean maxRowsEnabled = this.option.getMaxRows() != -1;
      boolean maxDurationEnabled = this.option.getMaxDuration() != -1;
      long maxRowsLong = this.option.getMaxRows();
      // The deadline is fixed before the first row. In the loop, next() runs before the row test,
      // so with maxRows 3 rows 1 to 3 are kept and a fourth successful next() makes fetchCount 4
      // and ends the loop. fetchCount advances only inside the row test, so the 16-row spacing of
      // clock checks holds only when a row limit is set.
      long maxDurationTick = System.currentTimeMillis() + this.option.getMaxDuration();

      // the clock is only checked every 16 fetched rows
      while (relation.next() && (!maxRowsEnabled || ++fetchCount <= maxRowsLong) &&
             (!maxDurationEnabled || (fetchCount & 0xF) != 0 ||
              (fetchCount & 0xF) == 0 && System.currentTimeMillis() <= maxDurationTick)) {
        // column runs one ahead of i because the relation's getters are 1-based.
        for (int i = 0, column = 1; i < columnCount; i++, column++) {
          switch (columnTypes[i]) {
            case Types.BIT:
              boolean valueBoolean = relation.getBoolean(column);
              // Primitive getters return a default value for SQL NULL, so wasNull() must be read
              // right after each getter to tell a real value from a null.
              if (relation.wasNull()) record.putNull(Types.BIT); else
              record.putBoolean(valueBoolean);
              break;
            case Types.TINYINT:
              byte valueByte = relation.getByte(column);
              if (relation.wasNull()) record.putNull(Types.TINYINT); else
              record.putByte(valueByte);
              break;
            case Types.BIGINT:
              long valueLong = relation.getLong(column);
              if (relation.wasNull()) record.putNull(Types.BIGINT); else
              record.putLong(valueLong);
              break;
            case Types.BINARY:
              byte[] valueBinary = relation.getBytes(column);
              if (relation.wasNull()) record.putNull(Types.BINARY); else
              record.putBytes(valueBinary);
              break;
            case Types.BLOB:
              Blob blob = relation.getBlob(column);
              // LOB columns record null through putBlob or putClob instead of putNull.
              if (relation.wasNull()) record.putBlob(null); else
              record.putBlob(blob);
              break;
            case Types.VARCHAR:
              String valueString = relation.getString(column);
              if (relation.wasNull()) record.putNull(Types.VARCHAR); else
              record.putString(valueString);
              break;
            case Types.CLOB:
              Clob clob = relation.getClob(column);
              if (relation.wasNull()) record.putClob(null); else
              record.putClob(clob);
              break;
            case Types.DATE:
              Date valueDate = relation.getDate(column);
              if (relation.wasNull()) record.putNull(Types.DATE); else
              record.putDate(valueDate);
              break;
            case Types.TIME:
              Time valueTime = relation.getTime(column);
              if (relation.wasNull()) record.putNull(Types.TIME); else
              record.putTime(valueTime);
              break;
            case Types.TIMESTAMP:
              Timestamp valueTimeStamp = relation.getTimestamp(column);
              if (relation.wasNull()) record.putNull(Types.TIMESTAMP); else
              record.putTimeStamp(valueTimeStamp);
              break;
            case Types.DECIMAL:
              BigDecimal valueBigDecimal = relation.getBigDecimal(column);
              if (relation.wasNull()) record.putNull(Types.DECIMAL); else
              record.putBigDecimal(valueBigDecimal);
              break;
            case Types.INTEGER:
              int valueInteger = relation.getInt(column);
              if (relation.wasNull()) record.putNull(Types.INTEGER); else
              record.putInt(valueInteger);
              break;
            case Types.FLOAT:
              float valueFloat = relation.getFloat(column);
              if (relation.wasNull()) record.putNull(Types.FLOAT); else
              record.putFloat(valueFloat);
              break;
            case Types.DOUBLE:
              double valueDouble = relation.getDouble(column);
              if (relation.wasNull()) record.putNull(Types.DOUBLE); else
              record.putDouble(valueDouble);
              break;
            // nested relation column
            case Integer.MAX_VALUE:
              JRelation valueRelation = relation.getRelation(column);
              if (relation.wasNull()) record.putNull(Integer.MAX_VALUE); else
              record.putRelation(valueRelation);
              break;
            case Types.SMALLINT:
              short valueShort = relation.getShort(column);
              if (relation.wasNull()) record.putNull(Types.SMALLINT); else
              record.putShort(valueShort);
              break;
            default: {
              // An unhandled type code aborts the copy with error 6037, citing the 1-based column
              // and its code; the catch below routes it to the pool.
              throw new DSException(6037, new Object[] {
                                    Integer.toString(column),
                                    Integer.toString(columnTypes[i])
              });
            }
          }
        }
        // Appended only once every column of the row is written.
        rowDataPool.appendRecord(record);
      }

      // Marks the end of input so readers know no more rows will come.
      rowDataPool.appendFinished();
      relation = null;
      metaData = null;
      // The flag is set inside the same lock as the callbacks, so code checking it under that lock
      // sees notification either complete or not begun.
      synchronized (listeners) {
        int size = listeners.size();
        for (int i = 0; i < size; i++)
          ((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
        hasNotifyListeners = true;
      }
    } catch (DSException e) {
      // Failures are stored in the pool, so the constructor returns normally even if the copy
      // stopped partway.
      rowDataPool.fillDataError(e);
    }
  }

  @Override
  public long getIOTime() {
    // Always reports zero I/O time for this pool.
    return 0;
  }

}
