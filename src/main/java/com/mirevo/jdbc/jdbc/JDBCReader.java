/*
 * Runs one SQL query over a fresh JDBC connection and returns the result as typed column arrays
 * inside an SQLCollection. The query runs twice. The first pass only counts rows, so each column
 * array can be allocated at its final size. The second pass fills those arrays row by row.
 * Result-set columns go into slots of an array sized by the inherited realNames, placed by the
 * mapping from getSelColIndex, and the statement and connection are closed in finally blocks.
 */
package com.mirevo.jdbc.jdbc;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.TableFilterImpl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.log.JRLogger;

public class JDBCReader extends TableFilterImpl {
  private static JRLogger logger = JRLogger.getLogger(JDBCReader.class.getName());

  public static final String STATEMENT = "SELECT * FROM ";

  /**
   * Loads the driver class, then opens, uses and closes its own connection, keeping nothing
   * between calls. Any failure surfaces as SQLException or ClassNotFoundException after the
   * finally blocks have closed whatever was opened.
   */
  public JCollection read(String driverName, String url, String user, String password, String sql) throws SQLException, ClassNotFoundException {
    Class.forName(driverName);
    Connection conn = DriverManager.getConnection(url, user, password);
    try {

    // The statement text comes from the inherited refreshSQL, not from sql as passed in.
    String statement = refreshSQL(sql);
    PreparedStatement ps = conn.prepareStatement(statement);
    try {

    // First pass only counts the rows
    int rows = 0;
    ResultSet rs = ps.executeQuery();

    while (rs.next())
      rows++;

    rs.close();
    // Re-executes because the counting pass has consumed the first result set, and that count
    // sizes every column array below.
    rs = ps.executeQuery();
    ResultSetMetaData rsmd = rs.getMetaData();
    int cols = rsmd.getColumnCount();
    if (logger.isDebugEnabled()) {
      String message = "JDBCReader \n" + statement + "\tFetch rows: " + rows + ", col: " + cols;
      logger.debug(message);
    }

    int[] _type = new int[cols];
    // Slots follow realNames rather than the result set, so with three names and two selected
    // columns one slot is never assigned and stays null.
    Object[] _col = new Object[realNames.length];

    // m_index[i] is the slot for result-set column i + 1, and both loops rely on it: with m_index
    // {2, 0}, column 1 fills slot 2 and column 2 fills slot 0.
    int[] m_index = getSelColIndex(rsmd);
    for (int i = 0; i < cols; i++) {
      int index = m_index[i];
      _type[i] = rsmd.getColumnType(i + 1);
      // SQL types not listed here get no array, and the fill loop skips them as well, so their
      // slot stays null.
      switch (_type[i]) {
        case Types.BIT:
          _col[index] = new boolean[rows];
          break;
        case Types.CHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
          _col[index] = new String[rows];
          break;
        case Types.DATE:
          _col[index] = new Date[rows];
          break;
        case Types.DECIMAL:
        case Types.NUMERIC:
          _col[index] = new BigDecimal[rows];
          break;
        case Types.INTEGER:
          _col[index] = new int[rows];
          break;
        case Types.TINYINT:
          _col[index] = new byte[rows];
          break;
        case Types.SMALLINT:
          _col[index] = new short[rows];
          break;
        case Types.REAL:
        case Types.FLOAT:
          _col[index] = new float[rows];
          break;
        case Types.DOUBLE:
          _col[index] = new double[rows];
          break;
        case Types.BIGINT:
          _col[index] = new long[rows];
          break;
        case Types.TIME:
          _col[index] = new Time[rows];
          break;
        case Types.TIMESTAMP:
          _col[index] = new Timestamp[rows];
          break;
      }
    }

    int row = 0;
    while (rs.next()) {
      for (int i = 0; i < cols; i++) {
        int index = m_index[i];
        switch (_type[i]) {
          case Types.BIT:
            ((boolean[]) _col[index])[row] = rs.getBoolean(i + 1);
            break;
          case Types.CHAR:
          case Types.LONGVARCHAR:
          case Types.VARCHAR:
            ((String[]) _col[index])[row] = rs.getString(i + 1);
            break;
          case Types.DATE:
            ((Date[]) _col[index])[row] = rs.getDate(i + 1);
            break;
          case Types.DECIMAL:
          case Types.NUMERIC:
            ((BigDecimal[]) _col[index])[row] = rs.getBigDecimal(i + 1);
            break;
          case Types.INTEGER:
            ((int[]) _col[index])[row] = rs.getInt(i + 1);
            break;
          case Types.TINYINT:
            ((byte[]) _col[index])[row] = rs.getByte(i + 1);
            break;
          case Types.SMALLINT:
            ((short[]) _col[index])[row] = rs.getShort(i + 1);
            break;
          case Types.REAL:
          case Types.FLOAT:
            ((float[]) _col[index])[row] = rs.getFloat(i + 1);
            break;
          case Types.DOUBLE:
            ((double[]) _col[index])[row] = rs.getDouble(i + 1);
            break;
          case Types.BIGINT:
            ((long[]) _col[index])[row] = rs.getLong(i + 1);
            break;
          case Types.TIME:
            ((Time[]) _col[index])[row] = rs.getTime(i + 1);
            break;
          case Types.TIMESTAMP:
            ((Timestamp[]) _col[index])[row] = rs.getTimestamp(i + 1);
            break;
        }
      }
      row++;
    }

    rs.close();

    // The row count comes from the first pass and travels with the filled arrays.
    return new SQLCollection(rows, _col);
    } finally {
      ps.close();
    }
    } finally {
      conn.close();
    }
  }
}
