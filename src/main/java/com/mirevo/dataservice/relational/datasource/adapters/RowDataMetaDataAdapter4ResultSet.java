/*
 * Exposes a JDBC ResultSetMetaData through JRowDataMetaData for RowDataAdapter4ResultSet, which
 * builds one per result set in its constructor. Each column question forwards one call to the
 * driver and rethrows a SQLException as a DSException with its message. SqlTypes.sqlTypeToType
 * maps column types from java.sql.Types codes into this library's codes, and type names are
 * derived from those mapped codes. getAllReference returns null and findColumn always throws, so
 * column names must be read one index at a time.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;

import java.sql.ResultSetMetaData;

import jet.dataengine.api.DSException;

/**
 * Provides generic access to the metadata of a ResultSet instance.
 */
public class RowDataMetaDataAdapter4ResultSet implements JRowDataMetaData  {
  /**
   * Read on every call; the adapter keeps no copy of any column information.
   */
  final ResultSetMetaData metadata;

  public RowDataMetaDataAdapter4ResultSet(ResultSetMetaData metadata) {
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
      return SqlTypes.sqlTypeToType(metadata.getColumnType(columnIndex));
    } catch (java.sql.SQLException e) {
      throw new DSException(e.getMessage());
    }
  }

  @Override
  public String getColumnTypeName(int columnIndex) throws DSException {
    return Types.getDataTypeName(getColumnType(columnIndex));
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
   * Returns null instead of the names, so callers must gather names through getColumnName for
   * indexes 1 to getColumnCount.
   */
  public String[] getAllReference() {
    return null;
  }

  @Override
  public int findColumn(String columnName) throws DSException {
    throw new RuntimeException();
  }
}
