/*
 * Base JRowDataMetaData in which the case sensitivity, currency, nullability, sign, display size,
 * label, precision, scale, type name and class name queries throw UnsupportedOperationException.
 * The remaining interface methods are left to subclasses, which may also override these.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;

import jet.dataengine.api.DSException;

public abstract class ARowDataMetaData implements JRowDataMetaData {

  /**
   * Unsupport function
   */
  public boolean isCaseSensitive(int column) throws DSException {
    // The exception is unchecked and not a DSException, so callers that only handle DSException
    // will not catch it.
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public boolean isCurrency(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public int isNullable(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public boolean isSigned(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public int getColumnDisplaySize(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public String getColumnLabel(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public int getPrecision(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public int getScale(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public String getColumnTypeName(int column) throws DSException {
    throw new UnsupportedOperationException();
  }

  /**
   * Unsupport function
   */
  public String getColumnClassName(int column) throws DSException {
    throw new UnsupportedOperationException();
  }
}
