/*
 * Presents a JRelationMetaData as a JDBC ResultSetMetaData. Most per-column methods check a
 * 1-based index against getColumnCount, then forward to the matching metadata call and turn a
 * DSException into an SQLException that carries only its message. Column types pass through
 * Types.typeToSQLType. Catalog, schema and table names are empty strings, auto-increment is false,
 * and the writability, searchability and wrapper methods throw UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class RSDResultSetMetaData implements ResultSetMetaData
{
	/**
	 * Set once in the constructor; every call reads through it, so answers follow that object's
	 * current state.
	 */
	private JRelationMetaData metaData;

	public RSDResultSetMetaData(JRelationMetaData metaData)
	{
		this.metaData = metaData;
	}

	/**
	 * Each range check below calls this again, so a DSException here shows up as an SQLException
	 * even for an index that looks valid.
	 */
	public int getColumnCount()
		throws SQLException
	{
		try
		{
			return metaData.getColumnCount();
		}
		catch (DSException e)
		{
			throw new SQLException(e.getMessage());
		}
	}

	public int getColumnDisplaySize(int columnIndex)
		throws SQLException
	{
		// Valid indexes run from 1 to the count inclusive: with 3 columns, 1 to 3 pass, while 0 or
		// 4 throws "The index is out of bound".
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getColumnDisplaySize(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public int getColumnType(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				// The metadata's column type is converted by Types.typeToSQLType before it is
				// returned, so callers get the converted value, not the raw code.
				return Types.typeToSQLType(metaData.getColumnType(columnIndex));
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public int getPrecision(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getPrecision(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public int getScale(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getScale(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public int isNullable(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.isNullable(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public boolean isAutoIncrement(int columnIndex)
		throws SQLException
	{
		//Auto-increment information is not available; always false.
		return false;
	}

	public boolean isCaseSensitive(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.isCaseSensitive(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public boolean isCurrency(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.isCurrency(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public boolean isDefinitelyWritable(int columnIndex)
		throws SQLException
	{
		// This is an unchecked exception, not SQLException, so callers that catch only
		// SQLException will not stop it.
		throw new UnsupportedOperationException();
	}

	public boolean isReadOnly(int columnIndex)
		throws SQLException
	{
		// The answer is the same for every valid column, since it comes from the relation as a
		// whole; there is no DSException handling on this path.
		if(columnIndex > 0 && columnIndex <= getColumnCount())
			return metaData.isReadOnly();
		throw new SQLException("The index is out of bound");
	}

	public boolean isSearchable(int columnIndex)
		throws SQLException
	{
		throw new UnsupportedOperationException();
	}

	public boolean isSigned(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.isSigned(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public boolean isWritable(int columnIndex)
		throws SQLException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns "" for any index, with no range check; getSchemaName and getTableName do the same.
	 */
	public String getCatalogName(int columnIndex)
		throws SQLException
	{
		return "";
	}

	public String getColumnClassName(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getColumnClassName(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public String getColumnLabel(int columnIndex)
		throws SQLException
	{
		if(columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getColumnLabel(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public String getColumnName(int columnIndex)
		throws SQLException
	{
		if (columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getColumnName(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public String getColumnTypeName(int columnIndex)
		throws SQLException
	{
		if (columnIndex > 0 && columnIndex <= getColumnCount())
		{
			try
			{
				return metaData.getColumnTypeName(columnIndex);
			}
			catch (DSException e)
			{
				throw new SQLException(e.getMessage());
			}
		}
		throw new SQLException("The index is out of bound");
	}

	public String getSchemaName(int columnIndex)
		throws SQLException
	{
		return "";
	}

	public String getTableName(int columnIndex)
		throws SQLException
	{
		return "";
	}

	/**
	 * Both wrapper methods throw an unchecked exception rather than returning a value.
	 */
	public Object unwrap(Class wrapper) throws SQLException
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public boolean isWrapperFor(Class wrapper) throws SQLException
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
