/*
 * Implements java.sql.Connection over the table definitions read from the model file and a row
 * source class. createStatement gives every new ObjectStatement the same tableDefs vector and
 * resultSetClass, and getMetaData builds an ObjectDatabaseMetaData over the same definitions. The
 * only state is the closed flag: close sets it, createStatement and getMetaData check it, and
 * isClosed and isValid report it. Auto-commit and read-only always report true, their setters
 * accept only that value, and most other features throw UnsupportedException.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

/**
 * A connection of the object driver: its tables are the table definitions read from the object
 * data model file. Its statements (ObjectStatement) read the tables through their accessing paths
 * into result sets of the given class. Read only, without transactions; what it does not do
 * throws UnsupportedException.
 */
public class ObjectConnection implements Connection, ObjectConnectionable {

	/**
	 * Shared with every statement and with the metadata object; it may be null, which
	 * getTableParameters treats as a model with no tables.
	 */
	private Vector tableDefs;

	/**
	 * Passed to each statement unchanged; the connection itself never creates an instance of it.
	 */
	private Class resultSetClass;

	private boolean closed = false;

	/**
	 * @param tableDefs the table definitions (TableDefination)
	 * @param resultSetClass the row source class (JResultSetable) the statements make results of
	 */
	public ObjectConnection(Vector tableDefs, Class resultSetClass) {
		this.tableDefs = tableDefs;
		this.resultSetClass = resultSetClass;
	}

	/**
	 * Used only by createStatement and getMetaData; the other methods work the same after close.
	 */
	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("The connection is closed");
	}

	/**
	 * The dynamic parameters (ParameterDesc) of the table's accessing paths; null for a table the
	 * model does not have.
	 */
	public Vector getTableParameters(String tableName) {
		// The table is found with indexOf on a TableDefination built from the name, so whether
		// names match depends on TableDefination's equals.
		int index = tableDefs == null ? -1 : tableDefs.indexOf(new TableDefination(tableName));
		if (index < 0)
			return null;
		return ((TableDefination) tableDefs.elementAt(index)).getTableParameters();
	}

	public Statement createStatement() throws SQLException {
		checkOpen();
		// Every call makes a new statement, and the statement gets no reference to this
		// connection.
		return new ObjectStatement(tableDefs, resultSetClass);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Only plain statements are offered; every prepareStatement and prepareCall form throws.
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	public String nativeSQL(String sql) throws SQLException {
		throw new UnsupportedException();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// true is accepted silently because the connection is always in auto-commit; only turning
		// auto-commit off throws.
		if (!autoCommit)
			throw new UnsupportedException("The object driver has no transactions");
	}

	public boolean getAutoCommit() throws SQLException {
		return true;
	}

	public void commit() throws SQLException {
		// Throws even though auto-commit is on, since there is nothing to commit or roll back.
		throw new UnsupportedException("The object driver has no transactions");
	}

	public void rollback() throws SQLException {
		throw new UnsupportedException("The object driver has no transactions");
	}

	public void close() throws SQLException {
		// Can be called more than once with the same effect; it only sets the flag, and it has no
		// list of statements to close.
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new ObjectDatabaseMetaData(tableDefs);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		// false throws and true is accepted silently, in line with isReadOnly always being true.
		if (!readOnly)
			throw new UnsupportedException("The object driver only reads");
	}

	public boolean isReadOnly() throws SQLException {
		return true;
	}

	public void setCatalog(String catalog) throws SQLException {
		throw new UnsupportedException();
	}

	public String getCatalog() throws SQLException {
		// Reports no catalog, while setCatalog throws.
		return null;
	}

	public void setTransactionIsolation(int level) throws SQLException {
		throw new UnsupportedException();
	}

	public int getTransactionIsolation() throws SQLException {
		// TRANSACTION_NONE matches the lack of transactions; setTransactionIsolation throws for
		// every level.
		return TRANSACTION_NONE;
	}

	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever recorded, so this is always null and clearWarnings does nothing.
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// Throws even for forward-only, read-only arguments; only the createStatement with no
		// arguments works.
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new UnsupportedException();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new UnsupportedException();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new UnsupportedException();
	}

	public void setHoldability(int holdability) throws SQLException {
		throw new UnsupportedException();
	}

	public int getHoldability() throws SQLException {
		// Neither holdability nor savepoints are supported, since there are no transactions.
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw new UnsupportedException();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw new UnsupportedException();
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new UnsupportedException();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new UnsupportedException();
	}

	public Clob createClob() throws SQLException {
		throw new UnsupportedException();
	}

	public Blob createBlob() throws SQLException {
		throw new UnsupportedException();
	}

	public NClob createNClob() throws SQLException {
		throw new UnsupportedException();
	}

	public SQLXML createSQLXML() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isValid(int timeout) throws SQLException {
		// The timeout is not used; the answer is only the closed flag.
		return !closed;
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Throws SQLClientInfoException, the checked type this method declares, for every name and
		// value.
		throw new SQLClientInfoException();
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	public String getClientInfo(String name) throws SQLException {
		throw new UnsupportedException();
	}

	public Properties getClientInfo() throws SQLException {
		throw new UnsupportedException();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new UnsupportedException();
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new UnsupportedException();
	}

	public void setSchema(String schema) throws SQLException {
		throw new UnsupportedException();
	}

	public String getSchema() throws SQLException {
		throw new UnsupportedException();
	}

	public void abort(Executor executor) throws SQLException {
		throw new UnsupportedException();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new UnsupportedException();
	}

	public int getNetworkTimeout() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// The connection wraps no other object, so only its own types count.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping always gives this same object, cast to the asked type.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}
}
