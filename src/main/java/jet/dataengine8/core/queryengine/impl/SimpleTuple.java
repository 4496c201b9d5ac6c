/*
 * Holds one row of column values in an Object array indexed from 1, sized from the metadata's
 * column count and paired with the column type codes read once at construction. Writers fill the
 * row in column order through the put methods, which share one write cursor; refresh or reset
 * moves that cursor back to column 1 so the same instance can be refilled. Readers fetch by column
 * index: each typed getter first checks the column's cached type code, then records through
 * wasNull whether the slot holds the null marker and returns a per-type default in that case.
 * getObject picks the typed getter by the column's type code and boxes primitive results.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class SimpleTuple extends AAdditionTuple
{
	// if column value is null, then value of data value is a NULL_MARKER
	private static final Object NULL_MARKER = new Object();  
	/**
	 * getInt returns this for a null column, and getLong returns it widened to long; callers must
	 * check wasNull, because a stored Integer.MIN_VALUE reads the same.
	 */
	private static final int MIN_INT_VALUE = Integer.MIN_VALUE;
	/**
	 * Smallest positive float; it is the null result of getFloat, and of getDouble after widening,
	 * and it is the source of defaultBigDecimal.
	 */
	private static final float denormalFloat = Float.MIN_VALUE;

	private static final boolean defaultBoolean = false;
	/**
	 * Each date-type default is built from -1 milliseconds and shared, so every null read of that
	 * type returns the same object.
	 */
	private static final Timestamp defaultTimestamp = new MirevoTimeStamp(-1L);
	private static final Time defaultTime = new MirevoTime(-1L);
	private static final Date defaultDate = new MirevoDate(-1L);
	private static final String defaultString = "";
	/**
	 * new BigDecimal(double) keeps the exact binary value of the widened float, so this is a long
	 * exact decimal expansion, not a rounded one.
	 */
	private static final BigDecimal defaultBigDecimal = new BigDecimal((double) denormalFloat);
	/**
	 * Object-typed columns return plain null when their slot holds the marker.
	 */
	private static final Blob defaultBlob = null;
	private static final Clob defaultClob = null;
	private static final byte[] defaultBytes = null;
	private static final Array defaultArray = null;

	private static final IRelationData defaultRelationData = null;

	// note: values array index starts at 1
	private Object[] values = null;
	/**
	 * Slot 0 is never filled and stays 0, matching the 1-based values array.
	 */
	private int[] columnTypes = null;
	/**
	 * Each typed getter overwrites this and reset clears it, so it only describes the most recent
	 * getter call.
	 */
	private boolean lastNull = false;
	private JRelationMetaData metaData = null;
	
	/**
	 * The cursor is not bounds-checked, so writing more values than there are columns throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int writeIndex = 1;
	
	public SimpleTuple(JRelationMetaData metaData) throws DSException
	{
		if (metaData == null)
		{
			throw new DSException(2630, new Object[]{"input metadata was null"});
		}
		
		this.metaData = metaData;
		// Example: a three-column relation gives an array of length 4 that uses slots 1 to 3.
		this.values = new Object[metaData.getColumnCount() + 1];     // column index start in 1
		this.columnTypes = new int[values.length];
		for (int i = 1; i < columnTypes.length; i++)
		{
			columnTypes[i] = metaData.getColumnType(i);
		}
	}
	
	/**
	 * Only the write cursor is rewound; old values and lastNull stay until they are overwritten.
	 */
	public void refresh()
	{
		writeIndex = 1;
	}
	
	public void close()
	{
		// do nothing
	}

	/**
	 * Each put stores into the cursor slot and then advances the cursor, so callers must make
	 * exactly one call per column in column order, putNull included.
	 */
	public void putByte(byte input)
	{
		values[writeIndex++] = new Byte(input);
	}
	
	public byte getByte(int index)
	{
		checkType(-6, index);
		// An identity comparison with the shared marker tells a null column apart from a real
		// value.
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return (byte) 0;
		}
		else
		{
			// checkType compares only the declared type code, so a value of another Java type put
			// into this column throws ClassCastException here.
			return ((Byte)values[index]).byteValue();
		}
	}

	public void putBoolean(boolean input)
	{
		values[writeIndex++] = new Boolean(input);
	}
	
	public boolean getBoolean(int index)
	{
		checkType(-7, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultBoolean;
		}
		else
		{
			return ((Boolean)values[index]).booleanValue();
		}
	}
	
	public void putShort(short input)
	{
		values[writeIndex++] = new Short(input);
	}
	
	public short getShort(int index)
	{
		checkType(5, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return 0;
		}
		else
		{
			return ((Short)values[index]).shortValue();
		}
	}
	
	public void putInt(int input)
	{
		values[writeIndex++] = new Integer(input);
	}
	
	public int getInt(int index)
	{
		checkType(4, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return MIN_INT_VALUE;
		}
		else
		{
			return ((Integer)values[index]).intValue();
		}
	}
	
	public void putFloat(float input)
	{
		values[writeIndex++] = new Float(input);
	}
	
	public float getFloat(int index)
	{
		checkType(6, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return denormalFloat;
		}
		else
		{
			return ((Float)values[index]).floatValue();
		}
	}
	
	public void putLong(long input)
	{
		values[writeIndex++] = new Long(input);
	}
	
	public long getLong(int index)
	{
		checkType(-5, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			// Unlike getInt's range, this is Integer.MIN_VALUE widened, not Long.MIN_VALUE.
			return MIN_INT_VALUE;
		}
		else
		{
			return ((Long)values[index]).longValue();
		}
	}

	public void putDouble(double input)
	{
		values[writeIndex++] = new Double(input);
	}
	
	public double getDouble(int index)
	{
		checkType(8, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			// Float.MIN_VALUE widened to double, about 1.4E-45.
			return denormalFloat;
		}
		else
		{
			return ((Double)values[index]).doubleValue();
		}
	}

	public void putBigDecimal(BigDecimal input)
	{
		// Object puts store the reference as given; a Java null stored here is not the marker, so
		// isNull and wasNull report false and the getter returns null.
		values[writeIndex++] =  input;
	}
	
	public BigDecimal getBigDecimal(int index)
	{
		checkType(3, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultBigDecimal;
		}
		else
		{
			return (BigDecimal)values[index];
		}
	}
	
	public void putDate(Date input)
	{
		values[writeIndex++] = input;
	}
	
	public Date getDate(int index)
	{
		checkType(91, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultDate;
		}
		else
		{
			return (Date)values[index];
		}		
	}
	
	public void putTimeStamp(Timestamp input)
	{
		values[writeIndex++] = input;
	}
	
	public Timestamp getTimeStamp(int index)
	{
		checkType(93, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultTimestamp;
		}
		else
		{
			return (Timestamp)values[index];
		}		
	}
	
	public void putTime(Time input)
	{
		values[writeIndex++] = input;
	}
	
	public Time getTime(int index)
	{
		checkType(92, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultTime;
		}
		else
		{
			return (Time)values[index];
		}		
	}

	public void putString(String input)
	{
		values[writeIndex++] = input;
	}
	
	public String getString(int index)
	{
		checkType(12, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultString;
		}
		else
		{
			return (String)values[index];
		}
	}
	
	public void putBlob(Blob input)
	{
		values[writeIndex++] = input;
	}
	
	public Blob getBlob(int index)
	{
		checkType(2004, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultBlob;
		}
		else
		{
			return (Blob)values[index];
		}
	}
	
	public void putClob(Clob input)
	{
		values[writeIndex++] = input;
	}
	
	public Clob getClob(int index)
	{
		checkType(2005, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultClob;
		}
		else
		{
			return (Clob)values[index];
		}
	}

	public void putBytes(byte[] input)
	{
		values[writeIndex++] = input;
	}
	
	public byte[] getBytes(int index)
	{
		checkType(-2, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultBytes;
		}
		else
		{
			return (byte[])values[index];
		}
	}

	/**
	 * The value is stored like other object values; getRelationData only accepts a column whose
	 * type code equals Integer.MAX_VALUE.
	 */
	public void pubRelationData(IRelationData data) throws DSException
	{
		values[writeIndex++] = data;
	}
	
	public IRelationData getRelationData(int index) throws DSException
	{
		checkType(Integer.MAX_VALUE, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultRelationData;
		}
		else
		{
			return (IRelationData)values[index];
		}
	}
	
	public Array getArray(int index) throws DSException
	{
		checkType(2003, index);
		lastNull = (values[index] == NULL_MARKER);
		if (lastNull)
		{
			return defaultArray;
		}
		else
		{
			return (Array)values[index];
		}
	}
	
	public void putArray(Array array) throws DSException
	{
		values[writeIndex++] = array;
	}

	public JRelationMetaData getMetaData()
	{
		return metaData;
	}
	
	// reset tuple to write status
	public void reset()
	{
		writeIndex = 1;
		// Unlike refresh, this also clears the null flag, so wasNull reads false until the next
		// getter call.
		lastNull = false;
	}

	/**
	 * The tuple holds exactly one row, so 0 is the only position that passes; any other index
	 * throws.
	 */
	public void init(int index)
	{
		if (index != 0)
		{
			throw new IndexOutOfBoundsException("just has only one tuple, index overflow : " + index);
		}
	}

	public void putNull(int dataType)
	{
		values[writeIndex++] = NULL_MARKER;
	}
	
	public boolean wasNull()
	{
		return lastNull;
	}

	/**
	 * The code comes from the cache filled in the constructor; index 0 returns 0 and indices above
	 * the column count throw ArrayIndexOutOfBoundsException.
	 */
	public int dataType(int columnIndex) throws DSException
	{
		return columnTypes[columnIndex];
	}

	public Object getObject(int columnIndex) throws DSException
	{
		// A null primitive column comes back boxed as its per-type default rather than null, so
		// callers still need wasNull or isNull.
		int dataType = metaData.getColumnType(columnIndex);
		switch (dataType)
		{
		case 12 :
			return getString(columnIndex);
		case -7 :
			return new Boolean(getBoolean(columnIndex));
		case -6 :
			return new Byte(getByte(columnIndex));
		case 5 :
			return new Short(getShort(columnIndex));
		case 4:
			return new Integer(getInt(columnIndex));
		case -5 :
			return new Long(getLong(columnIndex));
		case 6 :
			return new Float(getFloat(columnIndex));
		case 8 :
			return new Double(getDouble(columnIndex));		
		case 3 :
			return getBigDecimal(columnIndex);
		case 91 :
			return getDate(columnIndex);
		case 92 :
			return getTime(columnIndex);
		case 93 :
			return getTimeStamp(columnIndex);
		case 2004 :
			return getBlob(columnIndex);
		case 2005 :
			return getClob(columnIndex);
		case -2 :
			return getBytes(columnIndex);
		case 2003 :
			return getArray(columnIndex);
		// Relation-data columns and any other code without a case end here with a DSException.
		default:
			throw new DSException(2630, new Object[]{
				metaData.getClass().getName() + " Unkonw dataType in getObject()" + " ColumnIndex: "
				+ columnIndex + "; data type: " + dataType });
		}		
	}

	/**
	 * Unlike the getters, this skips the type check and leaves lastNull unchanged.
	 */
	public boolean isNull(int columnIndex) 
	{
		return (values[columnIndex] == NULL_MARKER);
	}
	
	private void checkType(int expectValue, int columnIndex)
	{
		// Example: calling getInt on a column whose cached code is 12 fails here with an
		// IllegalArgumentException that names both types.
		if (expectValue != columnTypes[columnIndex])
		{
			throw new IllegalArgumentException("violation data type. indicate " + Types.getDataTypeName(expectValue) 
				+ ", but " + Types.getDataTypeName(columnTypes[columnIndex]));
		}
	}

}
