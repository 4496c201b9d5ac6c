/*
 * Exposes a JDBC ResultSetMetaData through the JRowDataMetaData interface by passing each column
 * question straight to the driver. Except for getAllReference and findColumn, each method makes
 * one metadata call and rethrows a SQLException as a DSException with its message. Column types
 * and type names come back exactly as the driver reports them, with no mapping into this library's
 * type codes. getAllReference builds on getColumnCount and getColumnName, and findColumn always
 * throws.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;

import java.sql.ResultSetMetaData;

import jet.dataengine.api.DSException;

/**
 * Provides generic access to the meta data of a ResultSet instance.
 */
public class RowDataMetaDataAdapter implements JRowDataMetaData  {
  /**
   * The driver metadata that all calls read from; it is set once and never replaced, and a null
   * value would only fail on first use, with NullPointerException.
   */
  final ResultSetMetaData metadata;

  public RowDataMetaDataAdapter(ResultSetMetaData metadata) {
    this.metadata = metadata;
  }

  @Override
  public int getColumnCount() throws DSException {
    try {
      return metadata.getColumnCount();
    } catch (java.sql.SQLException e){
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean isCaseSensitive(int columnIndex) throws DSException {
    try {
      return metadata.isCaseSensitive(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean isCurrency(int columnIndex) throws DSException {
    try {
      return metadata.isCurrency(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int isNullable(int columnIndex) throws DSException {
    try {
      return metadata.isNullable(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public boolean isSigned(int columnIndex) throws DSException {
    try {
      return metadata.isSigned(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int getColumnDisplaySize(int columnIndex) throws DSException {
    try {
      return metadata.getColumnDisplaySize(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getColumnLabel(int columnIndex) throws DSException {
    try {
      return metadata.getColumnLabel(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getColumnName(int columnIndex) throws DSException {
    try {
      return metadata.getColumnName(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int getPrecision(int columnIndex) throws DSException {
    try {
      return metadata.getPrecision(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int getScale(int columnIndex) throws DSException {
    try {
      return metadata.getScale(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public int getColumnType(int columnIndex) throws DSException {
    try {
      return metadata.getColumnType(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getColumnTypeName(int columnIndex) throws DSException {
    try {
      return metadata.getColumnTypeName(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getColumnClassName(int columnIndex) throws DSException {
    try {
      return metadata.getColumnClassName(columnIndex);
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  /**
   * Collects the column names in column order, shifting each 1-based JDBC index to a 0-based array
   * slot. With 3 columns, refs[0], refs[1] and refs[2] hold the names of columns 1, 2 and 3; with
   * no columns, an empty array is returned. The names come from getColumnName, not getColumnLabel.
   */
  public String[] getAllReference() throws DSException {
    String[] refs = new String[getColumnCount()];
    for(int i=1;i<=refs.length;i++)
      refs[i-1] = getColumnName(i);
    return refs;
  }

  @Override
  public int findColumn(String columnName) throws DSException {
    throw new RuntimeException();
  }
}
