/*
 * Lets code that reads JDBC ResultSetMetaData read a JRelationMetaData instead. Most column
 * queries are passed to the relation meta data with the same column number, and any DSException
 * they raise comes back as an SQLException. A few answers are fixed for every column: none is
 * auto-increment or definitely writable, and all are searchable. The adapter holds only the
 * wrapped meta data, which is set once when it is built.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Relation meta data seen as JDBC result set meta data. Column types are
 * given as java.sql.Types codes; the relation has no catalog, schema or table,
 * so those names are empty.
 */
public class ResultSetMetaDataAdapterRelationMetaData implements ResultSetMetaData {
	/**
	 * Not copied, so each query reads the wrapped meta data as it is at the time of the call.
	 */
	private final JRelationMetaData relationMetaData;

	public ResultSetMetaDataAdapterRelationMetaData(JRelationMetaData relationMetaData) {
		this.relationMetaData = relationMetaData;
	}

	public JRelationMetaData getRelationMetaData() {
		return relationMetaData;
	}

	/**
	 * The DSException stays attached as the cause, and its message becomes the SQL message, so
	 * JDBC callers see the same text.
	 */
	private static SQLException toSQLException(DSException ex) {
		return new SQLException(ex.getMessage(), ex);
	}

	public int getColumnCount() throws SQLException {
		try {
			return relationMetaData.getColumnCount();
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		try {
			// JDBC column numbers start at 1, and getAttribute takes the same 1-based number
			// (column 1 is attribute 1), so the number is passed on unchanged.
			return relationMetaData.getAttribute(column).isCaseSensitive();
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public boolean isSearchable(int column) throws SQLException {
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		try {
			return relationMetaData.isCurrency(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public int isNullable(int column) throws SQLException {
		try {
			// The relation's nullability is turned into a JDBC int code by
			// Types.typeIsNullableToSql rather than returned as it is.
			return Types.typeIsNullableToSql(relationMetaData.isNullable(column));
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	/**
	 * Numbers are signed.
	 */
	public boolean isSigned(int column) throws SQLException {
		try {
			// Any column type that Types.isNumeric rejects, such as a string or date, is reported
			// unsigned.
			return Types.isNumeric(relationMetaData.getColumnType(column));
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		try {
			return relationMetaData.getColumnDisplaySize(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public String getColumnLabel(int column) throws SQLException {
		try {
			return relationMetaData.getColumnLabel(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public String getColumnName(int column) throws SQLException {
		try {
			return relationMetaData.getColumnName(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	public int getPrecision(int column) throws SQLException {
		try {
			return relationMetaData.getPrecision(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public int getScale(int column) throws SQLException {
		try {
			return relationMetaData.getScale(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public String getTableName(int column) throws SQLException {
		return "";
	}

	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	public int getColumnType(int column) throws SQLException {
		try {
			// Only the code is converted to java.sql.Types; getColumnTypeName returns the
			// relation's own name without conversion.
			return Types.typeToSQLType(relationMetaData.getColumnType(column));
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public String getColumnTypeName(int column) throws SQLException {
		try {
			return relationMetaData.getColumnTypeName(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public boolean isReadOnly(int column) throws SQLException {
		try {
			return relationMetaData.getAttribute(column).isReadOnly();
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public boolean isWritable(int column) throws SQLException {
		// Follows isReadOnly, so a failed attribute lookup raises the same SQLException here.
		return !isReadOnly(column);
	}

	/**
	 * False for every column, even one that isWritable accepts, so callers cannot rely on a write
	 * succeeding.
	 */
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		try {
			return relationMetaData.getColumnClassName(column);
		} catch (DSException ex) {
			throw toSQLException(ex);
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Only this adapter's own types count, for example ResultSetMetaData; the wrapped relation
		// meta data is not offered. This must agree with unwrap.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// The cast succeeds exactly when isWrapperFor is true; any other type gets an SQLException
		// that names it.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}
}
