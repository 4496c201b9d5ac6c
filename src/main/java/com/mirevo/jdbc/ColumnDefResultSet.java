/*
 * Serves a table's columns as a read-only result set with one row per column, in the JDBC
 * DatabaseMetaData.getColumns layout. The constructor takes the column Vector from a
 * TableDefination and builds fixed headers. Callers then call nextRecord repeatedly with a DbValue
 * array shaped to those headers, until it returns false after size() rows.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class ColumnDefResultSet implements JResultSetable {
	public ColumnDefResultSet(TableDefination td){
		columns = td.getColumns();
		initColumnDescs();
		// initColumnDescs must run first, or JMetaData would receive a null array.
		metaData = new JMetaData(columnDescs);
	}
	
	public void init(ColumnDesc[] columnDescs) throws SQLException {
	}
	
	public ColumnDesc[] getColDescs() throws SQLException {
		return columnDescs;
	}

	/**
	 * Only sequential reading through nextRecord is offered.
	 */
	public void getRecord(DbValue[] dbValues, int param) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean nextRecord(DbValue[] dbValues) throws SQLException {
		// The casts expect dbValues to match the header types. Slots 7 and 12 through 17 are not
		// written. A null column Vector gives size() 0, so the first call returns false.
		if (recordIndex < size()) {
			// TABLE_CAT
			ColumnDesc col = (ColumnDesc)columns.elementAt(recordIndex);
			((DbChar)dbValues[0]).set("mirevo");
			// TABLE_SCHEM
			((DbChar)dbValues[1]).set("object");
			// TABLE_NAME
			((DbChar)dbValues[2]).set(col.getTableName());
			// COLUMN_NAME
			((DbChar)dbValues[3]).set(col.getColName());
			// DATA_TYPE
			((DbSmallInt)dbValues[4]).set((short)col.getSqlType());
			// TYPE_NAME
			((DbChar)dbValues[5]).set(TypeTools.mapTypeToString(col.getSqlType()));
			// COLUMN_SIZE
			((DbInteger)dbValues[6]).set(col.getPrecision());
			// DECIMAL_DIGITS
			((DbInteger)dbValues[8]).set(col.getScale());
			// NUM_PREC_RADIX
			((DbInteger)dbValues[9]).set(10);
			// NULLABLE
			((DbInteger)dbValues[10]).set(col.isNullable());
			// REMARKS
			((DbChar)dbValues[11]).set("mirevo object column");
			// recordIndex is never reset, so each instance yields its rows once.
			recordIndex++;
			return true;
		} else {
			return false;
		}
	}

	public JMetaData getMetaData() throws SQLException {
		return metaData;
	}

	public int size() throws SQLException {
		int size = 0;
		if (columns != null) {
			size = columns.size();
		}
		return size;
	}

	private void initColumnDescs() {
		// PRECISIONS must match COLUMN_NAMES in length; both hold 18 entries, each one a SQL type
		// code.
		columnDescs = new ColumnDesc[COLUMN_NAMES.length];
		boolean currency;
		int precision;
		int scale;
		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			// sql type 2 is NUMERIC
			currency = PRECISIONS[i] == 2;
			// No entry is 2, so currency is false for every header. For example, DATA_TYPE at
			// index 4 takes its defaults for type 5.
			precision = TypeTools.defaultPrecision(PRECISIONS[i]);
			scale = TypeTools.defaultScale(PRECISIONS[i]);
			// Every header is nullable, read-only and signed, and belongs to sysTab.
			columnDescs[i] = new ColumnDesc(COLUMN_NAMES[i],PRECISIONS[i],precision,
					scale, ResultSetMetaData.columnNullable,currency,
					"mirevo","object","sysTab",false,
					false,false,true,false,
					true,false);
		}
	}

	/**
	 * nextRecord writes slots by these positions, so reordering breaks it.
	 */
	private static final String[] COLUMN_NAMES = new String[] {"TABLE_CAT",
		"TABLE_SCHEM","TABLE_NAME", "COLUMN_NAME","DATA_TYPE",
		"TYPE_NAME","COLUMN_SIZE","BUFFER_LENGTH","DECIMAL_DIGITS",
		"NUM_PREC_RADIX","NULLABLE","REMARKS","COLUMN_DEF","SQL_DATA_TYPE",
		"SQL_DATETIME_SUB","CHAR_OCTET_LENGTH","ORDINAL_POSITION","IS_NULLABLE"};
	// sql types of the result columns: 12 VARCHAR, 5 SMALLINT, 4 INTEGER
	private static final int[] PRECISIONS = new int[] {12,12,12,12,
		5,12,4,5,4,4,4,12,12,4,4,4,4,12};
	private ColumnDesc[] columnDescs;
	private JMetaData metaData;
	private Vector columns;
	/**
	 * Index of the next column to emit; it starts at 0.
	 */
	private int recordIndex;
}
