/*
 * Generates column values for a relation that has no real source. init only stores the row ID;
 * each getter recomputes its value from that row ID and the column's random multiplier (the
 * modulus field), usually as their product reduced by a fixed bound. For one instance, the same
 * row and column therefore give the same value. Every typed getter first checks that the column's
 * declared type matches or widens to the requested type, so mismatched reads fail before any value
 * is produced.
 */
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
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Arrays;

import jet.dataengine.api.DSException;

class FakeTuple implements ITuple {

  /**
   * Base instant for the date, time and timestamp values, passed in by the creating relation.
   */
  private final long createdAt;
  private final JRelationMetaData metaData;
  private final FakeRelationData.FakeColumn[] columns;
  /**
   * Last row ID given to init; all getters read it.
   */
  private int rowId;

  public FakeTuple(long createdAt, JRelationMetaData metaData, FakeRelationData.FakeColumn[] columns) {
    this.createdAt = createdAt;
    this.metaData = metaData;
    this.columns = columns;
  }

  @Override
  public void init(int rowID) throws DSException {
    this.rowId = rowID;
    return;
  }

  @Override
  public JRelationMetaData getMetaData() throws DSException {
    return metaData;
  }

  @Override
  public int dataType(int columnIndex) throws DSException {
    return metaData.getColumnType(columnIndex);
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.BIGDECIMAL);
    // Columns are 1-based, so column 1 uses columns[0]. Example: row 7 with multiplier 3 gives 21
    // % 200 = 21.
    return new BigDecimal((rowId * columns[columnIndex - 1].modulus) % 200);
  }

  @Override
  public boolean getBoolean(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.BOOLEAN);
    // Example: row 7 with multiplier 3 gives 21, which is divisible by 7, so the result is true.
    return (rowId * columns[columnIndex - 1].modulus) % 7 == 0;
  }

  @Override
  public byte getByte(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.BYTE);
    // The cast keeps only the low 8 bits, so a product of 300 becomes 44.
    return (byte) (columns[columnIndex - 1].modulus * rowId);
  }

  @Override
  public byte[] getBytes(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.BYTES);
    int byteCount = columns[columnIndex - 1].modulus * rowId;
    // Counts up to 100 are kept as they are. Larger ones are reduced, so 250 becomes 50, and a
    // product of 200 becomes an empty array.
    if (byteCount > 100) {
      byteCount %= 100;
    }
    byte[] result = new byte[byteCount];
    Arrays.fill(result, (byte) byteCount);
    return result;
  }

  @Override
  public short getShort(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.SHORT);
    return (short) ((rowId * columns[columnIndex - 1].modulus) % 300);
  }

  @Override
  public double getDouble(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.DOUBLE);
    // The remainder is computed in int arithmetic and only then widened to double, so values are
    // whole numbers from 0 to 699 for positive products.
    return (rowId * columns[columnIndex - 1].modulus) % 700;
  }

  @Override
  public float getFloat(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.FLOAT);
    return (rowId * columns[columnIndex - 1].modulus) % 600;
  }

  @Override
  public int getInt(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.INTEGER);
    return (rowId * columns[columnIndex - 1].modulus) % 200;
  }

  @Override
  public long getLong(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.LONG);
    return (rowId * columns[columnIndex - 1].modulus) % 300;
  }

  @Override
  public Object getObject(int field) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public Blob getBlob(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.BLOB);
    int byteCount = columns[columnIndex - 1].modulus * rowId;
    if (byteCount > 100) {
      byteCount %= 100;
    }
    byte[] result = new byte[byteCount];
    Arrays.fill(result, (byte) byteCount);
    return new MirevoBlobBaseBytes(result);
  }

  @Override
  public Clob getClob(int columnIndex) throws DSException {
    JAttribute attribute = metaData.getAttribute(columnIndex);
    checkConversion(attribute.getDataType(), Types.CLOB);
    // Column name followed by row ID modulo the multiplier, for example "name1" for row 7 and
    // multiplier 3, so strings repeat every multiplier rows.
    return new MirevoClobBaseString(attribute.getAttributeName() + (rowId % columns[columnIndex - 1].modulus));
  }

  @Override
  public String getString(int columnIndex) throws DSException {
    JAttribute attribute = metaData.getAttribute(columnIndex);
    checkConversion(attribute.getDataType(), Types.STRING);
    return attribute.getAttributeName() + (rowId % columns[columnIndex - 1].modulus);
  }

  @Override
  public Date getDate(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.DATE);
    // Offset from createdAt by the product of the multiplier, a fixed factor and the row ID; the
    // time and timestamp getters do the same with larger factors.
    return new MirevoDate(createdAt - columns[columnIndex - 1].modulus * 30000000 * rowId);
  }

  @Override
  public Time getTime(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.TIME);
    return new MirevoTime(createdAt - columns[columnIndex - 1].modulus * 40000000 * rowId);
  }

  @Override
  public Timestamp getTimeStamp(int columnIndex) throws DSException {
    checkConversion(metaData.getAttribute(columnIndex).getDataType(), Types.TIMESTAMP);
    return new MirevoTimeStamp(createdAt - columns[columnIndex - 1].modulus * 50000000 * rowId);
  }

  @Override
  public boolean isNull(int columnIndex) throws DSException {
    // Generated values are never null, so wasNull below is always false as well.
    return false;
  }

  public boolean wasNull() throws DSException {
    return false;
  }

  @Override
  public IRelationData getRelationData(int column) throws DSException {
	throw new UnsupportedOperationException();
  }

  @Override
  public void close() throws DSException {
    // nothing to close
  }
  
  // allows the same type and widening integer or floating point conversions
  private void checkConversion(int fromType, int toType) {
    // no conversion need
    if (fromType == toType) {
      return;
    }
    
    // Only widening is accepted: byte to short, byte or short to int, byte, short or int to long,
    // and float to double. Any other mismatch, such as reading a LONG column with getInt, throws a
    // RuntimeException.
    if (toType == Types.SHORT && fromType == Types.BYTE) {
      return;
    }
    
    if (toType == Types.INTEGER && 
        (fromType == Types.BYTE || fromType == Types.SHORT)) {
      return;
    }
    
    if (toType == Types.LONG && 
        (fromType == Types.BYTE || fromType == Types.SHORT || fromType == Types.INTEGER)) {
      return;
    }
    
    if (toType == Types.DOUBLE && fromType == Types.FLOAT) {
      return;
    }
    
    throw new RuntimeException("cannot convert " + Types.getDataTypeName(fromType) + " type to " + Types.getDataTypeName(toType) + " type");
  }

  @Override
  public Array getArray(int field) throws DSException {
    checkConversion(metaData.getAttribute(field).getDataType(), Types.ARRAY);
    // The array content is always 0 to 4, whatever the row or column.
    int[] data = new int[5];
    for (int i = 0, len = data.length; i < len; i++) {
      data[i] = i;
    }
    return new MirevoArrayBaseObject(4, data);
  }
}
