/*
 * Answers JDBC result-set column questions from a ColumnDesc array handed in at construction. The
 * getters take the usual 1-based column number, subtract one and read the matching ColumnDesc,
 * mostly passing its value straight through. Type names and class names are derived from the SQL
 * type code via TypeTools. indexOfColumn works the other way, using a name-to-position table built
 * once in the constructor.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

public class JMetaData implements ResultSetMetaData {
    /**
     * The array passed to the constructor, kept by reference and not copied. Replacing elements
     * afterwards changes what the getters return, but indexOfCol is not rebuilt to match.
     */
    ColumnDesc[] columns;
    /**
     * Maps a column name to its zero-based position as an Integer. Hashtable rejects null keys, so
     * a column with a null name makes the constructor throw NullPointerException.
     */
    Hashtable indexOfCol = new Hashtable();

    /**
     * A null array fails at columns.length. With duplicate names, later puts overwrite earlier
     * ones: for the names {"ID","NAME","ID"}, "ID" maps to 2.
     */
    public JMetaData(ColumnDesc[] columns) {
        this.columns = columns;
        for (int i = 0; i < columns.length; i++) {
            indexOfCol.put(columns[i].getColName(), new Integer(i));
        }
    }

    /**
     * Returns a zero-based position, one less than the number the getters expect. If "NAME" maps
     * to 1, getColumnName(2) returns "NAME". An unknown name makes get return null, and intValue
     * then throws NullPointerException.
     */
    public int indexOfColumn(String colName) {
        return ((Integer) indexOfCol.get(colName)).intValue();
    }

    public String getCatalogName(int column) throws SQLException {
        // Column numbers are 1-based. Passing 0 or a number above getColumnCount() throws
        // ArrayIndexOutOfBoundsException, not SQLException, in this and every other indexed
        // getter.
        return columns[column - 1].getCatalogName();
    }

    public String getColumnClassName(int column) throws SQLException {
        // Maps the SQL type code to a Class through TypeTools and returns that class's fully
        // qualified name.
        return TypeTools.mapTypeToClass(columns[column - 1].getSqlType()).getName();
    }

    public int getColumnCount() throws SQLException {
        return columns.length;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        // Reports precision as the display size, so this always equals getPrecision for the same
        // column.
        return columns[column - 1].getPrecision();
    }

    public String getColumnLabel(int column) throws SQLException {
        // Returns the same value as getColumnName, so labels and names are never told apart.
        return columns[column - 1].getColName();
    }

    public String getColumnName(int column) throws SQLException {
        return columns[column - 1].getColName();
    }

    public int getColumnType(int column) throws SQLException {
        return columns[column - 1].getSqlType();
    }

    public String getColumnTypeName(int column) throws SQLException {
        // Produced by TypeTools from the same type code that getColumnType returns, so the two
        // stay in step.
        return TypeTools.mapTypeToString(columns[column - 1].getSqlType());
    }

    public int getPrecision(int column) throws SQLException {
        return columns[column - 1].getPrecision();
    }

    public int getScale(int column) throws SQLException {
        return columns[column - 1].getScale();
    }

    public String getSchemaName(int column) throws SQLException {
        return columns[column - 1].getSchemaName();
    }

    public String getTableName(int column) throws SQLException {
        return columns[column - 1].getTableName();
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return columns[column - 1].isAutoIncrement();
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return columns[column - 1].isCaseSensitive();
    }

    public boolean isCurrency(int column) throws SQLException {
        return columns[column - 1].isCurrency();
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return columns[column - 1].isDefinitelyWritable();
    }

    public int isNullable(int column) throws SQLException {
        return columns[column - 1].isNullable();
    }

    public boolean isReadOnly(int column) throws SQLException {
        return columns[column - 1].isReadOnly();
    }

    public boolean isSearchable(int column) throws SQLException {
        return columns[column - 1].isSearchable();
    }

    public boolean isSigned(int column) throws SQLException {
        return columns[column - 1].isSigned();
    }

    public boolean isWritable(int column) throws SQLException {
        return columns[column - 1].isWritable();
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        // Like unwrap, this throws for any argument, so this metadata cannot be unwrapped into
        // another interface.
        throw new UnsupportedException();
    }

    public Object unwrap(Class iface) throws SQLException {
        throw new UnsupportedException();
    }
}
