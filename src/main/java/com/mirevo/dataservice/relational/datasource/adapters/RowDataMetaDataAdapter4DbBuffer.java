/*
 * Exposes a JDBC ResultSetMetaData through JRowDataMetaData and translates column types into this
 * library's own type codes. Most methods forward one call to the driver and rethrow a SQLException
 * as a DSException with its message. getColumnType passes the driver's java.sql.Types code through
 * SqlTypes.sqlTypeToType, and getColumnTypeName names that mapped code with Types.getDataTypeName.
 * The two therefore agree with each other rather than with the driver's own type name. findColumn
 * is not supported.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;

import java.sql.ResultSetMetaData;

import jet.dataengine.api.DSException;

/**
 * Provides generic access to the meta data of a ResultSet instance.
 */
public class RowDataMetaDataAdapter4DbBuffer implements JRowDataMetaData {
  /**
   * The driver metadata, read afresh on every call; nothing is cached, so each answer reflects
   * what the driver reports at call time.
   */
  final ResultSetMetaData metadata;

  public RowDataMetaDataAdapter4DbBuffer(ResultSetMetaData metadata) {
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

  @Override
  public int findColumn(String columnName) throws DSException {
    throw new UnsupportedOperationException();
  }
}
