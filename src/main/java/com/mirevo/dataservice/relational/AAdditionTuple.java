package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * A tuple that is filled column by column: each put writes the next column, in
 * the order of the meta data. putNull writes a null of the given
 * java.sql.Types type. reset starts over at the first column.
 */
public abstract class AAdditionTuple extends ATuple {

  public abstract void putByte(byte value);

  public abstract void putBoolean(boolean value);

  public abstract void putShort(short value);

  public abstract void putInt(int value);

  public abstract void putFloat(float value);

  public abstract void putLong(long value);

  public abstract void putDouble(double value);

  public abstract void putBigDecimal(BigDecimal value);

  public abstract void putDate(Date value);

  public abstract void putTimeStamp(Timestamp value);

  public abstract void putTime(Time value);

  public abstract void putString(String value);

  public abstract void putBlob(Blob value);

  public abstract void putClob(Clob value);

  public abstract void putBytes(byte[] value);

  public abstract void putArray(Array value) throws DSException;

  /**
   * Puts relation data as the value of the next column.
   */
  public abstract void pubRelationData(IRelationData data) throws DSException;

  public abstract void putNull(int type);

  public abstract void reset();
}
