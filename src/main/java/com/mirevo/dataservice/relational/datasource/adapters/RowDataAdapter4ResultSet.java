/*
 * Presents a JDBC ResultSet as a BaseRowDataSet that can be read one row at a time in forward
 * order. The constructor wraps the result set's metadata in a RowDataMetaDataAdapter4ResultSet
 * once, and getMetaData hands that wrapper out. Each supported getter calls the ResultSet method
 * of the same name on the current row and rethrows any SQLException as a DSException carrying its
 * message. Date, time and timestamp values are copied into Mirevo types by their millisecond
 * value, and LOBs are wrapped in MirevoBlob or MirevoClob. Positioning, column lookup,
 * record-store access and the float, short, BigInteger and Object getters throw
 * UnsupportedOperationException, so callers move only with next and read by index or name.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.BaseRowDataSet;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;

import jet.dataengine.api.DSException;

/**
 * Provides generic access interface to the underlying ResultSet instance.
 */
public class RowDataAdapter4ResultSet extends BaseRowDataSet {
  /**
   * Built once in the constructor from the ResultSet's metadata and never replaced; it is null
   * only if that lookup failed, and in that case construction has already thrown.
   */
  final JRowDataMetaData metaData;
  /**
   * The cursor that every data method reads from; all getters share its current row, so values
   * read between two next calls come from the same row.
   */
  final ResultSet resultSet;


  public RowDataAdapter4ResultSet(ResultSet resultSet) throws DSException {
    // Held in a local so the final field is assigned exactly once in the finally block, on both
    // the success path and the failure path.
    JRowDataMetaData temp = null;
    try {
      temp = new RowDataMetaDataAdapter4ResultSet(resultSet.getMetaData());
    } catch (java.sql.SQLException e){
      // Unlike the other methods, this DSException is created without the SQLException's message.
      throw new DSException();
    } finally {
      metaData = temp;
    }
    this.resultSet = resultSet;
    // Clears the inherited isAggreation flag; this set reads rows straight from the cursor.
    isAggreation = false;
  }

  /**
   * No record store lies beneath this set, so it can give neither store indexes nor a record list.
   */
  public int getRecordStoreIndex(int row) throws DSException {throw new UnsupportedOperationException();}
  public IntList getRecords() throws DSException {throw new UnsupportedOperationException();}

  /**
   * Name lookup is not offered here; the getters that take a column name pass that name straight
   * to the ResultSet instead.
   */
  @Override
  public int findColumn(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean next() throws DSException {
    try {
      return resultSet.next();
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public void close() throws DSException {
    try {
      resultSet.close();
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  /**
   * Rewind and random positioning are not supported, which keeps this set forward-only; a second
   * pass over the rows is not possible through this adapter.
   */
  @Override
  public void beforeFirst() throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean first() throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPosition(long position) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getPosition() throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex) throws DSException {
    try {
      return resultSet.getBigDecimal(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public BigDecimal getBigDecimal(String columnName) throws DSException {
    try {
      return resultSet.getBigDecimal(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public BigInteger getBigInteger(int columnIndex) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public BigInteger getBigInteger(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public com.mirevo.api.datatypes.Blob getBlob(int columnIndex) throws DSException {
    // A new MirevoBlob is made around the driver's Blob on each call; getClob works the same way
    // with MirevoClob.
    try {
      return new MirevoBlob(resultSet.getBlob(columnIndex));
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Blob getBlob(String columnName) throws DSException {
    try {
      return new MirevoBlob(resultSet.getBlob(columnName));
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean getBoolean(int columnIndex) throws DSException {
    try {
      return resultSet.getBoolean(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean getBoolean(String columnName) throws DSException {
    try {
      return resultSet.getBoolean(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public byte getByte(int columnIndex) throws DSException {
    try {
      return resultSet.getByte(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public byte getByte(String columnName) throws DSException {
    try {
      return resultSet.getByte(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public byte[] getBytes(int columnIndex) throws DSException {
    try {
      return resultSet.getBytes(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public byte[] getBytes(String columnName) throws DSException {
    try {
      return resultSet.getBytes(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Clob getClob(int columnIndex) throws DSException {
    try {
      return new MirevoClob(resultSet.getClob(columnIndex));
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Clob getClob(String columnName) throws DSException {
    try {
      return new MirevoClob(resultSet.getClob(columnName));
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Date getDate(int columnIndex) throws DSException {
    try {
      // A SQL NULL date is returned as null rather than wrapped; the same holds for getTime and
      // getTimestamp, by index or by name.
      java.sql.Date date = resultSet.getDate(columnIndex);
      // Only the epoch-millisecond value of the driver's Date is carried into the MirevoDate.
      return date == null ? null : new MirevoDate(date.getTime());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Date getDate(String columnName) throws DSException {
    try {
      java.sql.Date date = resultSet.getDate(columnName);
      return date == null ? null : new MirevoDate(date.getTime());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public JRowDataMetaData getMetaData() throws DSException {
    return metaData;
  }

  @Override
  public double getDouble(int columnIndex) throws DSException {
    try {
      return resultSet.getDouble(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public double getDouble(String columnName) throws DSException {
    try {
      return resultSet.getDouble(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public float getFloat(int columnIndex) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public float getFloat(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getInt(int columnIndex) throws DSException {
    try {
      return resultSet.getInt(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int getInt(String columnName) throws DSException {
    try {
      return resultSet.getInt(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public long getLong(int columnIndex) throws DSException {
    try {
      return resultSet.getLong(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public long getLong(String columnName) throws DSException {
    try {
      return resultSet.getLong(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public Object getObject(int columnIndex) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object getObject(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public short getShort(int columnIndex) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public short getShort(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getString(int columnIndex) throws DSException {
    try {
      return resultSet.getString(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getString(String columnName) throws DSException {
    try {
      return resultSet.getString(columnName);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Time getTime(int columnIndex) throws DSException {
    // A new MirevoTime is made on each call, so callers never share an instance.
    MirevoTime jTime = new MirevoTime();
    try {
      java.sql.Time time = resultSet.getTime(columnIndex);
      if (time == null) {
        return null;
      }
      // Copies the epoch milliseconds of the driver's Time into the MirevoTime.
      jTime.setTime(time.getTime());
      return jTime;
    } catch (DSException e) {
      throw new DSException(e.getMessage());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Time getTime(String columnName) throws DSException {
    MirevoTime jTime = new MirevoTime();
    try {
      java.sql.Time time = resultSet.getTime(columnName);
      if (time == null) {
        return null;
      }
      jTime.setTime(time.getTime());
      return jTime;
    } catch (DSException e) {
      throw new DSException(e.getMessage());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Timestamp getTimestamp(int columnIndex) throws DSException {
    try {
      // Timestamp.getTime yields whole milliseconds, so the sub-millisecond nanos of the driver
      // value are not carried over; for example, 12:00:00.123456789 becomes 12:00:00.123.
      java.sql.Timestamp timestamp = resultSet.getTimestamp(columnIndex);
      return timestamp == null ? null : new MirevoTimeStamp(timestamp.getTime());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public com.mirevo.api.datatypes.Timestamp getTimestamp(String columnName) throws DSException {
    try {
      java.sql.Timestamp timestamp = resultSet.getTimestamp(columnName);
      return timestamp == null ? null : new MirevoTimeStamp(timestamp.getTime());
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean wasNull() throws DSException {
    try {
      return resultSet.wasNull();
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  /*
  *   There is no a record store beneath this row data set.
  * */
  public ARowDataMetaData getInnerMetaData(){return null;}

}
