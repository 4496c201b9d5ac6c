package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;

/**
 * Table listing: one row per TableDefination, with the five VARCHAR columns of a getTables result.
 */
public class TableDefResultSet implements JResultSetable
{
	/**
	 * Creates an <code>TableDefResultSet</code> object that contains the specified value.
	 *
	 */
	public TableDefResultSet(Vector definations)
	{
		this.tables = definations;
		// Must run before the metadata is built, since JMetaData takes columnDescs.
		buildColumnDescs();
		metaData = new JMetaData(columnDescs);
	}
	
	/**
	 * not use
	 * @exception SQLException if a database access error
	 *
	 */
	public void init(ColumnDesc[] columndDescs)
	throws SQLException
	{
	}
	
	/**
	 * Gets the corresponding data descriptor of the SQL column
	 * @return corresponding array of the SQL column data descriptor.
	 *
	 */
	public ColumnDesc[] getColDescs()
	throws SQLException
	{
	return columnDescs;
	}
	
	/**
	 * not use Record
	 * @exception SQLException always, reading a record by index is not supported
	 *
	 */
	public void getRecord(DbValue[] values ,int index)
	throws SQLException
	{ 
		throw new UnsupportedException();
	}
	
	/**
	 * Gets the next value(`s) of the corresponding data type column
	 * @exception SQLException if a database access error
	 * @return  the next value(`s)
	 *
	 */
	public boolean nextRecord(DbValue[] values)
	throws SQLException
	{
		// A null table vector gives zero rows.
		if(position < size())
		{
			// values must hold at least five DbChar entries in COLUMN_NAMES order, or the casts
			// and indexing fail.
			TableDefination tableDef = (TableDefination)tables.elementAt(position);
			((DbChar)values[0]).set("mirevo");
			((DbChar)values[1]).set("object");
			((DbChar)values[2]).set(tableDef.getTableName());
			((DbChar)values[3]).set("TABLE");
			((DbChar)values[4]).set("mirevo object table");
			// position only moves forward and init does not reset it, so the rows can be read once
			// per instance.
			position++;
			return true;
		}
		return false;
	}
	
	/**
	 * Return metadata of the SQL column's ResultSetable
	 * @return metadata of ResultSetable
	 *
	 */
	public JMetaData getMetaData()
	throws SQLException
	{
		return metaData;
	}
	
	/**
	 * Get the size the record in the result set
	 * @return the size of the result set
	 *
	 */
	public int size()
	throws SQLException
	{
		int size = 0;
		if(tables != null)
		{
			size = tables.size();
		}
		return size;
	}
	
	/**
	 * Builds the column descriptions.
	 */
	private void buildColumnDescs()
	{
		final boolean DEFINITELY_WRITEABLE = false;
		final boolean READONLY = false;
		final boolean walled = false;
		final int STRING_CONNECT = 1;
		final boolean isExemplar = false;
		
		String sysTab = "sysTab";
		int typeCode,precision,scale;
		boolean isSigned;
		
		columnDescs = new ColumnDesc[COLUMN_NAMES.length];
		
		for(int i = 0; i < COLUMN_NAMES.length; i++)
		{
			typeCode = COLUMN_TYPES[i];
			// All columns here are VARCHAR, so this is always false.
			isSigned = (typeCode == Types.NUMERIC);
			precision = TypeTools.defaultPrecision(typeCode);
			scale = TypeTools.defaultScale(typeCode);
			columnDescs[i] = new ColumnDesc(COLUMN_NAMES[i],
												typeCode,
												precision,
												scale,
												STRING_CONNECT,
												isSigned,
												"mirevo",
												"object",
												sysTab,
												DEFINITELY_WRITEABLE,
												READONLY,
												walled,
												true,
												isExemplar,
												true,
												false);
		}
	}
	
	private static final String[] COLUMN_NAMES =
	{
		"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE",	"REMARKS"
	};
	
	/**
	 * Must match COLUMN_NAMES in length and order.
	 */
	private static final int[] COLUMN_TYPES =
	{
		Types.VARCHAR,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.VARCHAR,
		Types.VARCHAR
	};
	
	/**
	 * The SQL column's description.
	 */
	private ColumnDesc[] columnDescs;
	
	/**
	 * The SQL Column metaData.
	 */
	private JMetaData metaData;
	
	/**
	 * Table definitions.
	 */
	private Vector tables;
	
	private int position = 0;
}
