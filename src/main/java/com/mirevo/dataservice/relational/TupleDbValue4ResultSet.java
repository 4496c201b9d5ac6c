package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.util.JBoolean;
import jet.util.DbValueable;

/**
 * The current row of a result set as a tuple, and as the record formulas are
 * computed on. There is one DbValue per column of the tuple's meta data: the
 * database fields first, then the computed columns. readDataFromResultSet
 * reads each result set column into the DbValue of the column of the same
 * name (the one at its position when none has the name). The
 * tuple getters read the values by 1-based column index, the record methods
 * by 0-based cell index or by column name. For a null value object getters
 * return null, numeric getters 0 and getBoolean false; wasNull tells them
 * apart.
 */
public class TupleDbValue4ResultSet extends ATuple implements Record {

  private final JRelationMetaData metaData;
  private final JRelationMetaData resultSetMetaData;
  private final DbValue[] dbValues;
  /** for each result set column, the index of the DbValue it is read into, or -1 */
  private final int[] cellOfColumn;
  /** for each column of the result set meta data, its 1-based result set column: the field index when set */
  private final int[] columnIndex;
  private int recordIndex = -1;

  /**
   * @param metaData the meta data of the tuple
   * @param resultSetMetaData the meta data of the result set
   * @param constantValues the values of the constant formulas among the
   *          columns, in column order
   */
  public TupleDbValue4ResultSet(JRelationMetaData metaData, JRelationMetaData resultSetMetaData,
      DbValue[] constantValues) throws DSException {
    this.metaData = metaData;
    this.resultSetMetaData = resultSetMetaData;
    DbColDesc[] cols = MetaDataTool.getCols(metaData);
    this.dbValues = new DbValue[cols.length];
    int constant = 0;
    for (int i = 0; i < cols.length; i++) {
      dbValues[i] = DbValue.makeDbValue(cols[i]);
      JAttribute att = metaData.getAttribute(i + 1);
      if (att instanceof FormulaMapping
          && ((FormulaMapping) att).getFormula().getFormula().isConstant()) {
        if (constantValues != null && constant < constantValues.length
            && constantValues[constant] != null)
          dbValues[i].set(constantValues[constant]);
        constant++;
      }
    }
    cellOfColumn = new int[resultSetMetaData.getColumnCount()];
    columnIndex = new int[cellOfColumn.length];
    for (int j = 0; j < cellOfColumn.length; j++) {
      JAttribute column = resultSetMetaData.getAttribute(j + 1);
      int index = column instanceof JDSDataField ? ((JDSDataField) column).getFieldIndex() : -1;
      columnIndex[j] = index > 0 ? index : j + 1;
      cellOfColumn[j] = j < cols.length ? j : -1;
      String name = resultSetMetaData.getAttribute(j + 1).getAliasName();
      for (int i = 0; i < cols.length; i++) {
        if (name != null && name.equalsIgnoreCase(metaData.getAttribute(i + 1).getAliasName())) {
          cellOfColumn[j] = i;
          break;
        }
      }
    }
  }

  /**
   * A tuple of the same columns with values of its own, which start as copies
   * of the given tuple's.
   */
  public TupleDbValue4ResultSet(TupleDbValue4ResultSet tuple) throws DSException {
    this.metaData = tuple.metaData;
    this.resultSetMetaData = tuple.resultSetMetaData;
    this.dbValues = new DbValue[tuple.dbValues.length];
    this.cellOfColumn = tuple.cellOfColumn;
    this.columnIndex = tuple.columnIndex;
    for (int i = 0; i < dbValues.length; i++) {
      dbValues[i] = (DbValue) tuple.dbValues[i].clone();
    }
  }

  /**
   * Reads the current row of the result set.
   */
  public void readDataFromResultSet(ResultSet rs) throws DSException {
    try {
      for (int j = 0; j < cellOfColumn.length; j++) {
        if (cellOfColumn[j] >= 0)
          dbValues[cellOfColumn[j]].set(rs, columnIndex[j]);
      }
    } catch (SQLException e) {
      throw new DSException(2903, new Object[] { e.getMessage() }, e);
    }
  }

  /**
   * Copies the values of another tuple of the same columns.
   */
  protected void setValues(TupleDbValue4ResultSet tuple) {
    for (int i = 0; i < dbValues.length; i++) {
      dbValues[i].set(tuple.dbValues[i]);
    }
  }

  public JRelationMetaData getResultSetMetaData() {
    return resultSetMetaData;
  }

  private DbValue cell(int index) {
    DbValue value = dbValues[index - 1];
    wasNull = value.bNull;
    return value;
  }

  /**
   * The values always hold the current row of the result set.
   */
  public void init(int position) throws DSException {
  }

  public boolean isNull(int index) throws DSException {
    return dbValues[index - 1].bNull;
  }

  public boolean wasNull() throws DSException {
    return wasNull;
  }

  /**
   * The result set belongs to the relation data, which closes it.
   */
  public void close() throws DSException {
  }

  public JRelationMetaData getMetaData() throws DSException {
    return metaData;
  }

  public int dataType(int index) throws DSException {
    return metaData.getColumnType(index);
  }

  public BigDecimal getBigDecimal(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : ((DbDecimal) v).value;
  }

  public Blob getBlob(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : new MirevoBlobBaseBytes(((DbBinary) v).value);
  }

  public boolean getBoolean(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? false : ((DbBit) v).value;
  }

  public byte getByte(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbTinyInt) v).byteValue();
  }

  public byte[] getBytes(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : ((DbBinary) v).value;
  }

  public Clob getClob(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : new MirevoClobBaseString(((DbChar) v).value);
  }

  public Date getDate(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : new MirevoDate(((DbDate) v).value);
  }

  public double getDouble(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbDouble) v).value;
  }

  public float getFloat(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbReal) v).value;
  }

  public int getInt(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbInteger) v).value;
  }

  public long getLong(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbBigInt) v).value;
  }

  public short getShort(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? 0 : ((DbSmallInt) v).value;
  }

  public String getString(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : ((DbChar) v).value;
  }

  public Time getTime(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : new MirevoTime(((DbTime) v).value);
  }

  public Timestamp getTimeStamp(int index) throws DSException {
    DbValue v = cell(index);
    if (wasNull)
      return null;
    DbTimestamp time = (DbTimestamp) v;
    MirevoTimeStamp stamp = new MirevoTimeStamp(time.value);
    stamp.setNanos(time.getNanos());
    return stamp;
  }

  public Array getArray(int index) throws DSException {
    DbValue v = cell(index);
    return wasNull ? null : new MirevoArrayBaseObject((DbArray) v);
  }

  /**
   * A result set column holds no relation data.
   */
  public IRelationData getRelationData(int index) throws DSException {
    throw new DSException(6036, new Object[] { Integer.toString(index),
        Integer.toString(Integer.MAX_VALUE) });
  }

  public Object getObject(int index) throws DSException {
    int type = dataType(index);
    switch (type) {
    case Types.STRING:
      return getString(index);
    case Types.INTEGER:
      return wrap(Integer.valueOf(getInt(index)));
    case Types.DOUBLE:
      return wrap(Double.valueOf(getDouble(index)));
    case Types.FLOAT:
      return wrap(Float.valueOf(getFloat(index)));
    case Types.BOOLEAN:
      return wrap(new JBoolean(getBoolean(index)));
    case Types.BYTE:
      return wrap(Byte.valueOf(getByte(index)));
    case Types.SHORT:
      return wrap(Short.valueOf(getShort(index)));
    case Types.LONG:
      return wrap(Long.valueOf(getLong(index)));
    case Types.DATE:
      return getDate(index);
    case Types.TIME:
      return getTime(index);
    case Types.TIMESTAMP:
      return getTimeStamp(index);
    case Types.BYTES:
      return getBytes(index);
    case Types.BLOB:
      return getBlob(index);
    case Types.CLOB:
      return getClob(index);
    case Types.ARRAY:
      return getArray(index);
    case Types.BIGDECIMAL:
      return getBigDecimal(index);
    default:
      throw new DSException(6036, new Object[] { Integer.toString(index),
          Integer.toString(type) });
    }
  }

  private Object wrap(Object value) {
    return wasNull ? null : value;
  }

  // jet.connect.Record: the values as cells, by 0-based index.

  public void setRecordIndex(int recordIndex) {
    this.recordIndex = recordIndex;
  }

  public int getRecordIndex() {
    return recordIndex;
  }

  public DbValue getCell(int idx) {
    return dbValues[idx];
  }

  /**
   * The descriptor's index is worked out from its name on first use and kept
   * in the descriptor.
   */
  public DbValue getCell(DbColDesc cd) {
    if (cd.getColIndex() == -1)
      cd.setColIndex(indexOfCell(cd.getColName()));
    return dbValues[cd.getColIndex()];
  }

  public DbValue getCell(String str) {
    return dbValues[indexOfCell(str)];
  }

  public DbValue[] getValueArray() {
    return dbValues;
  }

  public int size() {
    return dbValues.length;
  }

  /**
   * The index of the cell whose column has the name, ignoring case.
   * 
   * @throws NullPointerException naming the column when there is none
   */
  public int indexOfCell(String str) {
    for (int i = 0; i < dbValues.length; i++) {
      DbColDesc cd = dbValues[i].getColDesc();
      if (cd != null && cd.getColName() != null && cd.getColName().equalsIgnoreCase(str))
        return i;
    }
    throw new NullPointerException("Error Column Name: " + str);
  }

  public DbValueable getValue(int iCol) {
    return dbValues[iCol];
  }

  public DbValueable getValue(String colName) {
    return getCell(colName);
  }

  /**
   * The values are the current row itself, so there is nothing to read again.
   */
  public void refresh(boolean b) {
  }

  public void refresh(int nFld) {
  }

  public void refresh(String colName) {
  }

  public void refresh(DbColDesc cd) {
  }

  /**
   * A result set row is not written back; computed values stay in the cells.
   */
  public void update() {
  }

  public void update(int nFld) {
  }

  public void update(String strColName) {
  }

  public void update(DbColDesc cd) {
  }
}
