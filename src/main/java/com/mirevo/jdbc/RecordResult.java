/*
 * Reads typed values from the current row of column-oriented results. Each getter fetches the
 * whole column array from the owning SQLIterator, casts it to the array type that getter expects
 * and indexes it by the iterator's curRow; a null column yields the matching public static default
 * instead. One instance is shared per iterator, so values always come from the row the iterator
 * last moved to.
 */
package com.mirevo.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RecordResult{
	RecordResult(SQLIterator iterator){
		this.iterator = iterator;
	}

	private Object getColumnValue(int columnIndex){
		return iterator.getColumn(columnIndex);
	}

	public boolean getBoolean(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		// If the column holds an array of another element type, the cast throws
		// ClassCastException; for example, a column stored as int[]{7, 9} read after two next()
		// calls (curRow 1) gives 9 from getInt but fails from getLong.
		return obj!=null?((boolean[])obj)[iterator.curRow]:defaultBoolean;
	}

	public byte getByte(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((byte[])obj)[iterator.curRow]:defaultByte;
	}

	public short getShort(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((short[])obj)[iterator.curRow]:defaultShort;
	}

	public int getInt(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((int[])obj)[iterator.curRow]:defaultInt;
	}

	public long getLong(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((long[])obj)[iterator.curRow]:defaultLong;
	}

	public float getFloat(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((float[])obj)[iterator.curRow]:defaultFloat;
	}

	public double getDouble(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((double[])obj)[iterator.curRow]:defaultDouble;
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((BigDecimal[])obj)[iterator.curRow]:defaultBigDecimal;
	}

	public java.sql.Date getDate(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((java.sql.Date[])obj)[iterator.curRow]:defaultDate;
	}

	public java.sql.Time getTime(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((Time[])obj)[iterator.curRow]:defaultTime;
	}

	public java.sql.Timestamp getTimestamp(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		return obj!=null?((Timestamp[])obj)[iterator.curRow]:defaultTimestamp;
	}

	public String getString(int columnIndex){
		Object obj = getColumnValue(columnIndex);
		if (obj==null) return defaultString;
		String[] strs = (String[])obj; 
		// Unlike the other getters, a String column shorter than the current row yields the
		// default rather than an index exception; with {"a"} and curRow 1 the result is the
		// default string.
		return strs.length>iterator.curRow?strs[iterator.curRow]:defaultString;
	}

	SQLIterator iterator;
	/**
	 * Defaults are public, static and non-final, so changing one affects every RecordResult in the
	 * process.
	 */
	public static boolean     defaultBoolean       = false;
	public static byte        defaultByte          = 0;
	public static short       defaultShort         = 0;
	public static int         defaultInt           = 0;
	public static long        defaultLong          = 0;
	public static float       defaultFloat         = 0;
	public static double      defaultDouble        = 0;
	public static BigDecimal  defaultBigDecimal    = new BigDecimal(0);
	public static Date        defaultDate          = new Date(0);
	public static Time        defaultTime          = new Time(0);
	public static Timestamp   defaultTimestamp     = new Timestamp(0);
	public static String      defaultString        = ""; 
}
