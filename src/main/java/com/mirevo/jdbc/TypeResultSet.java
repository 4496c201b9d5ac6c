package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

/**
 * Type listing: one row per entry of TYPE_NAMES. getColDescs and getMetaData return null until
 * init has run.
 */
public class TypeResultSet implements JResultSetable
{
	/**
	 *
	 * @exception SQLException if a database access error
	 *
	 */
	public void init(ColumnDesc[] columndDescs)
	throws SQLException
	{
		// The argument is ignored; the fixed descriptors below are built instead.
		buildColumnDescs();
		meta = new JMetaData(columnDescs);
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
	public void getRecord(DbValue[] value,int index)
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
	public boolean nextRecord(DbValue[] rowData)
	throws SQLException
	{
		// Fills only TYPE_NAME (a DbChar) and DATA_TYPE (a DbSmallInt); the other sixteen
		// described columns keep what the caller had. nextIndex never resets, so later calls
		// return false.
		if(nextIndex < size()) {
			((DbChar)rowData[0]).set(TYPE_NAMES[nextIndex]);
			((DbSmallInt)rowData[1]).set((short) DATA_TYPES[nextIndex]);
			nextIndex++;
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Return metadata of the SQL column's ResultSetable
	 * @return metadata of ResultSetable
	 *
	 */
	public JMetaData getMetaData()
	throws SQLException
	{
		return meta;
	}
	
	/**
	 * Get the size the record in the result set
	 * @return the size of the result set
	 *
	 */
	public int size()
	throws SQLException
	{
		return TYPE_NAMES.length;
	}
	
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
			typeCode = COLUMN_DATA_TYPES[i];
			isSigned = (typeCode == Types.NUMERIC);
			precision = TypeTools.defaultPrecision(typeCode);
			scale = TypeTools.defaultScale(typeCode);
			columnDescs[i] = new ColumnDesc(COLUMN_NAMES[i],
												COLUMN_DATA_TYPES[i],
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

	/**
	 * Pairs by index with DATA_TYPES, so "int" maps to Types.INTEGER. Both must stay the same
	 * length, because size() counts only this array.
	 */
	private static final String[] TYPE_NAMES = {
		"String","BigDecimal","boolean","byte","short","int",
		"long","float","double","byte[]","Date","Time","Timestamp"};
	private static final int[] DATA_TYPES = {
		Types.VARCHAR, Types.NUMERIC,
		Types.BIT, Types.TINYINT, Types.SMALLINT,
		Types.INTEGER, Types.BIGINT, Types.REAL,
		Types.DOUBLE, Types.LONGVARBINARY, Types.DATE,
		Types.TIME, Types.TIMESTAMP
	};

	private static final String[] COLUMN_NAMES = {
		"TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX",
		"CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
		"FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE",
		"SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX"};

	/**
	 * One type per entry of COLUMN_NAMES, 18 each, in the same order.
	 */
	private static final int[] COLUMN_DATA_TYPES = {
		Types.VARCHAR, Types.SMALLINT, Types.INTEGER,
		Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
		Types.SMALLINT, Types.BIT, Types.SMALLINT,
		Types.BIT, Types.BIT, Types.BIT,
		Types.VARCHAR, Types.SMALLINT, Types.SMALLINT,
		Types.INTEGER, Types.INTEGER, Types.INTEGER
	};
	
	/**
	 * The SQL column descriptions.
	 */
	private ColumnDesc[] columnDescs;
	
	JMetaData meta;

	private int nextIndex = 0;
}
