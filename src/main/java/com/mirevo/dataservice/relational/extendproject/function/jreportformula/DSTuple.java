/*
 * Record of formula-engine cell values built from a record model. The constructor creates one
 * typed DbValue holder per column descriptor, chosen by makeDbValue from the descriptor's array
 * flag and java.sql type code. Cells can later be replaced by name or filled by index, and
 * toString lists column names and indexes.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

public class DSTuple extends DbRecord {
  public DSTuple(DbRecordModel recModel) {
    super(recModel);
    DbColDesc[] colDescs = recModel.getColDescs();
    // Assigns a new cells array sized to the model's descriptors, one holder per column.
    this.cells = new DbValue[colDescs.length];
    for (int i = 0; i < this.cells.length; i++) {
      this.cells[i] = makeDbValue(colDescs[i]);
      if (this.cells[i] == null) {
        // An unmapped type stops construction with an Error rather than a checked exception,
        // naming the type code and the column.
        throw new Error("unknown sql type : " + colDescs[i].getSqlType() + " of the column " + colDescs[i].colName);
      }
      this.cells[i].setColDesc(colDescs[i]);
    }
  }

  public void setCell(String name, DbValue value) {
    // Replaces the cell object itself, so the record shares the given DbValue; setCell(int)
    // instead copies into the existing holder.
    int index = getRecordModel().indexOfCell(name);
    this.cells[index] = value;
  }

  public void setCell(int index, DbValue value) {
    // Copies into the holder the constructor built, keeping that holder's column descriptor.
    this.cells[index].set(value);
  }

  @Override
  public String toString() {
    DbColDesc[] colDescs = getRecordModel().getColDescs();
    // Stays null when there are no columns; otherwise each column appends a newline and text such
    // as column name:NAME/column index:2.
    String ret = null;
    for (int i = 0; i < colDescs.length; i++) {
      ret = (ret == null ? "" : ret) + "\n column name:" + colDescs[i].getColName();

      ret = ret + "/column index:" + colDescs[i].getColIndex();
    }
    return ret;
  }

  public static final DbValue makeDbValue(DbColDesc colDesc) {
    DbValue theVal = null;
    // Array columns are checked first, so their sql type code is ignored.
    if (colDesc.isArray())
      return new DbArray(colDesc);
    // Several codes share one holder, e.g. CHAR, VARCHAR and LONGVARCHAR all map to DbChar.
    // Unlisted codes return null.
    switch (colDesc.sqlType) {
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
        theVal = new DbChar(colDesc);
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        theVal = new DbDecimal(colDesc);
        break;
      case Types.BIT:
        theVal = new DbBit(colDesc);
        break;
      case Types.TINYINT:
        theVal = new DbTinyInt(colDesc);
        break;
      case Types.BIGINT:
        theVal = new DbBigInt(colDesc);
        break;
      case Types.INTEGER:
        theVal = new DbInteger(colDesc);
        break;
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.BLOB:
        theVal = new DbBinary(colDesc);
        break;
      case Types.SMALLINT:
        theVal = new DbSmallInt(colDesc);
        break;
      case Types.FLOAT:
      case Types.REAL:
        theVal = new DbReal(colDesc);
        break;
      case Types.DOUBLE:
        theVal = new DbDouble(colDesc);
        break;
      case Types.DATE:
        theVal = new DbDate(colDesc);
        break;
      case Types.TIME:
        theVal = new DbTime(colDesc);
        break;
      case Types.TIMESTAMP:
        theVal = new DbTimestamp(colDesc);
    }

    // Null for unlisted codes, which the constructor turns into an Error.
    return theVal;
  }
}
