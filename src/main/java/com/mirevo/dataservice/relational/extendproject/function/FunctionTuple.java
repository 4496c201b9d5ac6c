/*
 * Holds one row of column values that is written in sequence and read back by 1-based column
 * index. Each put call stores its value at the current write position and advances it, so values
 * must be put in column order, with putNull marking a slot as null; reset rewinds the position for
 * the next row. Each typed getter first checks its type code against the column type cached from
 * the metadata at construction, then records in wasNull whether the slot is marked null. getObject
 * picks the typed getter from the metadata column type, and close drops both arrays.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import jet.dataengine8.util.JBoolean;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class FunctionTuple extends AAdditionTuple {
  // Sentinel stored in place of a value by putNull().
  private static final Object NULL_VALUE = new Object();

  // Column values, indexed from 1 like the metadata columns.
  private Object[] values = null;

  /**
   * Column type codes copied from the metadata once in the constructor, also 1-based; checkType
   * and dataType read these rather than the metadata.
   */
  private int[] columnTypes = null;

  /**
   * Null flag of the most recent get or getObject call; cleared by reset and overwritten by the
   * next read.
   */
  private boolean wasNull = false;

  private JRelationMetaData metaData = null;

  /**
   * Next slot a put writes to; starts at 1 because slot 0 is never used, and is package-visible
   * rather than private.
   */
  int offset = 1;

  public FunctionTuple(JRelationMetaData metaData) throws DSException {
    this.metaData = metaData;
    // One extra slot lets column index i map directly to values[i]; for 3 columns the array has
    // length 4 and slots 1 to 3 are used.
    this.values = new Object[metaData.getColumnCount() + 1];
    this.columnTypes = new int[this.values.length];
    for (int i = 1; i < this.columnTypes.length; i++) {
      this.columnTypes[i] = metaData.getColumnType(i);
    }
  }

  @Override
  public void putByte(byte b) {
    // There is no bounds check beyond the array's own, so putting more values than there are
    // columns throws ArrayIndexOutOfBoundsException, and reset must be called before filling the
    // next row.
    this.values[this.offset++] = new Byte(b);
  }

  @Override
  public byte getByte(int index) {
    // The type check runs before the null check, so reading a null column with the wrong getter
    // still throws.
    this.checkType(-6, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    // Returns 0 for a null slot, so callers can tell a real 0 from null only through wasNull().
    // The cast assumes the slot was filled by putByte; a value stored by another put method throws
    // ClassCastException here.
    return this.wasNull ? 0 : ((Byte) this.values[index]).byteValue();
  }

  @Override
  public void putBoolean(boolean b) {
    this.values[this.offset++] = new Boolean(b);
  }

  @Override
  public boolean getBoolean(int index) {
    this.checkType(-7, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return !this.wasNull && ((Boolean) this.values[index]).booleanValue();
  }

  @Override
  public void putShort(short i) {
    this.values[this.offset++] = new Short(i);
  }

  @Override
  public short getShort(int index) {
    this.checkType(5, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? 0 : ((Short) this.values[index]).shortValue();
  }

  @Override
  public void putInt(int i) {
    this.values[this.offset++] = new Integer(i);
  }

  @Override
  public int getInt(int index) {
    this.checkType(4, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? 0 : ((Integer) this.values[index]).intValue();
  }

  @Override
  public void putFloat(float f) {
    this.values[this.offset++] = new Float(f);
  }

  @Override
  public float getFloat(int index) {
    this.checkType(6, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? 0 : ((Float) this.values[index]).floatValue();
  }

  @Override
  public void putLong(long l) {
    this.values[this.offset++] = new Long(l);
  }

  @Override
  public long getLong(int index) {
    this.checkType(-5, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? 0 : ((Long) this.values[index]).longValue();
  }

  @Override
  public void putDouble(double d) {
    this.values[this.offset++] = new Double(d);
  }

  @Override
  public double getDouble(int index) {
    this.checkType(8, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? 0 : ((Double) this.values[index]).doubleValue();
  }

  /**
   * Has no matching getter in this class; the BigInteger is stored as given at the next slot.
   */
  public void putBigInteger(BigInteger bi) {
    this.values[this.offset++] = bi;
  }

  @Override
  public void putBigDecimal(BigDecimal bd) {
    this.values[this.offset++] = bd;
  }

  @Override
  public BigDecimal getBigDecimal(int index) {
    this.checkType(3, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (BigDecimal) this.values[index];
  }

  @Override
  public void putDate(Date date) {
    this.values[this.offset++] = date;
  }

  @Override
  public Date getDate(int index) {
    this.checkType(91, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (Date) this.values[index];
  }

  @Override
  public void putTimeStamp(Timestamp timestamp) {
    this.values[this.offset++] = timestamp;
  }

  @Override
  public Timestamp getTimeStamp(int index) {
    this.checkType(93, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (Timestamp) this.values[index];
  }

  @Override
  public void putTime(Time time) {
    this.values[this.offset++] = time;
  }

  @Override
  public Time getTime(int index) {
    this.checkType(92, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (Time) this.values[index];
  }

  @Override
  public void putString(String str) {
    // A null reference is stored as it is, not as NULL_VALUE, so isNull and wasNull report false
    // for that column even though getString returns null; the other object put methods behave the
    // same way.
    this.values[this.offset++] = str;
  }

  @Override
  public String getString(int index) {
    this.checkType(12, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (String) this.values[index];
  }

  @Override
  public void putBlob(Blob blob) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Blob getBlob(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void putClob(Clob clob) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Clob getClob(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void putBytes(byte[] bytes) {
    this.values[this.offset++] = bytes;
  }

  @Override
  public byte[] getBytes(int index) {
    this.checkType(-2, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (byte[]) this.values[index];
  }
  
  @Override
  public void putArray(Array array) throws DSException {}
  
  @Override
  public Array getArray(int index) throws DSException {return null;}

  @Override
  public void pubRelationData(IRelationData data) throws DSException {
    this.values[this.offset++] = data;
  }

  @Override
  public IRelationData getRelationData(int index) throws DSException {
    // Relation-data columns must carry the type code Integer.MAX_VALUE in the metadata.
    this.checkType(Integer.MAX_VALUE, index);
    this.wasNull = this.values[index] == NULL_VALUE;
    return this.wasNull ? null : (IRelationData) this.values[index];
  }

  @Override
  public JRelationMetaData getMetaData() {
    return this.metaData;
  }

  /**
   * Only rewinds the write position and clears wasNull; the previous row's values stay in the
   * array until overwritten, so a row with fewer puts still shows old values in its later columns.
   */
  public void reset() {
    this.offset = 1;
    this.wasNull = false;
  }

  @Override
  public void init(int offset) {
    throw new UnsupportedOperationException();
  }

  /**
   * The type argument is ignored; only the sentinel is stored, and isNull and every getter compare
   * against it by identity.
   */
  @Override
  public void putNull(int type) {
    this.values[this.offset++] = NULL_VALUE;
  }

  @Override
  public boolean wasNull() {
    return this.wasNull;
  }

  /**
   * Returns the type cached at construction; after close the array is null and this throws
   * NullPointerException.
   */
  @Override
  public int dataType(int columnIndex) throws DSException {
    return this.columnTypes[columnIndex];
  }

  @Override
  public Object getObject(int columnIndex) throws DSException {
    // Null is checked before any type, so a null column returns null with wasNull true and no type
    // check.
    if (this.isNull(columnIndex)) {
      this.wasNull = true;
      return null;
    }
    // The type is read from the metadata on each call, and the typed getter then checks it against
    // the cached columnTypes, so both must agree.
    int type = this.metaData.getColumnType(columnIndex);
    switch (type) {
      case Types.BYTE:
        return new Byte(this.getByte(columnIndex));
      case Types.BOOLEAN:
        // Boolean columns come back as JBoolean, not java.lang.Boolean; primitive results from the
        // other numeric getters are boxed again.
        return new JBoolean(this.getBoolean(columnIndex));
      case Types.SHORT:
        return new Short(this.getShort(columnIndex));
      case Types.INTEGER:
        return new Integer(this.getInt(columnIndex));
      case Types.FLOAT:
        return new Float(this.getFloat(columnIndex));
      case Types.LONG:
        return new Long(this.getLong(columnIndex));
      case Types.BIGDECIMAL:
        return this.getBigDecimal(columnIndex);
      case Types.DATE:
        return this.getDate(columnIndex);
      case Types.TIMESTAMP:
        return this.getTimeStamp(columnIndex);
      case Types.TIME:
        return this.getTime(columnIndex);
      case Types.DOUBLE:
        return new Double(this.getDouble(columnIndex));
      case Types.STRING:
        return this.getString(columnIndex);
      case Types.BYTES:
        return this.getBytes(columnIndex);
      case Types.BLOB:
        // These two cases reach getters that always throw UnsupportedOperationException.
        return this.getBlob(columnIndex);
      case Types.CLOB:
        return this.getClob(columnIndex);
    }
    // Any type without a case above ends in a DSException naming the column index and type code.
    throw new DSException(this.metaData.getClass().getName() + " Unkonw dataType in getObject(). ColumnIndex: " + columnIndex + "; data type: " + type);
  }

  @Override
  public boolean isNull(int columnIndex) {
    return this.values[columnIndex] == NULL_VALUE;
  }

  /**
   * Throws IllegalStateException with both type names when the requested code differs from the
   * column's cached type; an index past the column count throws ArrayIndexOutOfBoundsException
   * first.
   */
  private void checkType(int expected, int columnIndex) {
    if (expected != this.columnTypes[columnIndex]) {
      throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(expected) + ", but " + Types.getDataTypeName(this.columnTypes[columnIndex]));
    }
  }

  /**
   * Once this runs, put and get calls that touch the arrays, and dataType, throw
   * NullPointerException, so the tuple cannot be reused.
   */
  @Override
  public void close() {
    this.values = null;
    this.columnTypes = null;
  }
}
