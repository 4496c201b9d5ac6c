package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The ResultSetMetaData of a DbBuffer, read from the column descriptions of its record model.
 * Column indexes are 1-based; an index outside 1..count throws SQLException.
 */
public class AdMetaData implements ResultSetMetaData
{
	private DbColDesc[] colDescs;

	public AdMetaData(DbRecordModel recordModel)
	{
		colDescs = recordModel.getColDescs();
	}

	private DbColDesc col(int column) throws SQLException
	{
		if (column < 1 || column > colDescs.length)
		{
			throw new SQLException("The index is out of bound: " + column);
		}
		return colDescs[column - 1];
	}

	public int getColumnCount() throws SQLException
	{
		return colDescs.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException
	{
		col(column);
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException
	{
		return !col(column).isIgnoreCase();
	}

	public boolean isSearchable(int column) throws SQLException
	{
		col(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException
	{
		return col(column).isCurrency();
	}

	public int isNullable(int column) throws SQLException
	{
		return col(column).getNullable();
	}

	public boolean isSigned(int column) throws SQLException
	{
		switch (col(column).getSqlType())
		{
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException
	{
		return col(column).getPrecision();
	}

	public String getColumnLabel(int column) throws SQLException
	{
		return col(column).getColName();
	}

	public String getColumnName(int column) throws SQLException
	{
		return col(column).getColName();
	}

	public String getSchemaName(int column) throws SQLException
	{
		col(column);
		return "";
	}

	public int getPrecision(int column) throws SQLException
	{
		return col(column).getPrecision();
	}

	public int getScale(int column) throws SQLException
	{
		return col(column).getScale();
	}

	public String getTableName(int column) throws SQLException
	{
		col(column);
		return "";
	}

	public String getCatalogName(int column) throws SQLException
	{
		col(column);
		return "";
	}

	public int getColumnType(int column) throws SQLException
	{
		return col(column).getSqlType();
	}

	public String getColumnTypeName(int column) throws SQLException
	{
		return Db.toTypeString(col(column).getSqlType());
	}

	public boolean isReadOnly(int column) throws SQLException
	{
		col(column);
		return true;
	}

	public boolean isWritable(int column) throws SQLException
	{
		col(column);
		return false;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		col(column);
		return false;
	}

	public String getColumnClassName(int column) throws SQLException
	{
		return className(col(column).getSqlType());
	}

	public Object unwrap(Class iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return this;
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	/**
	 * The Java class that JDBC maps an SQL type to.
	 */
	private static String className(int sqlType)
	{
		switch (sqlType)
		{
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
				return "java.lang.Boolean";
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
				return "java.lang.Integer";
			case java.sql.Types.BIGINT:
				return "java.lang.Long";
			case java.sql.Types.REAL:
				return "java.lang.Float";
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return "java.lang.Double";
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return "java.math.BigDecimal";
			case java.sql.Types.DATE:
				return "java.sql.Date";
			case java.sql.Types.TIME:
				return "java.sql.Time";
			case java.sql.Types.TIMESTAMP:
				return "java.sql.Timestamp";
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return "[B";
			case java.sql.Types.BLOB:
				return "java.sql.Blob";
			case java.sql.Types.CLOB:
				return "java.sql.Clob";
			case java.sql.Types.ARRAY:
				return "java.sql.Array";
			default:
				return "java.lang.String";
		}
	}
}
