/*
 * Holds one nullable SQL SMALLINT value as a Java short plus the inherited null flag, filled from
 * a ResultSet, a hierarchical dataset, another DbNumber or text, and compared, converted and
 * serialized through the DbNumber methods.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbSmallInt extends DbNumber {
	public short value;

	public DbSmallInt() {
		//nothing to do
	}

	public DbSmallInt(DbColDesc desc) {
		super(desc);
	}

	public short get() {
		return value;
	}

	public void set(short n) {
		value = n;
		bNull = false;
	}

	public void set(ResultSet resultset, int colIndex) throws SQLException {
		// wasNull must follow getShort, as it reports on the last column read; for SQL NULL, value
		// keeps the 0 that JDBC returns.
		value = resultset.getShort(colIndex);
		bNull = resultset.wasNull();
	}
	public void set(JRHierarchicalDataset dataset, int colIndex) throws SQLException {
		value = dataset.getShort(colIndex);
		bNull = dataset.wasNull();
	}
	
	public String toString() {
		if (bNull)
			return "NULL";
		else
			return String.valueOf(value);
	}


	public Object clone() {
		DbSmallInt o = new DbSmallInt(desc);
		o.bNull = bNull;
		o.value = value;
		return o;
	}
	
	public boolean equals(DbNumber dbNumber){
		if (this == dbNumber) return true;
		if (dbNumber == null) return false;
		
		if (dbNumber.bNull != bNull) return false;
		// Two nulls are equal; otherwise the other value is compared through shortValue, so a
		// wider number is narrowed first.
		if (bNull) {// if both is null , return true.
			return true;
		}
		
		return (value == dbNumber.shortValue());
	}
	/**
	 * Nulls order first: null against 5 gives -1, and 5 against null gives 1. The argument must be
	 * a DbSmallInt.
	 */
	protected int compareToWithSameSQLType(DbNumber dbNumber) {
		DbSmallInt dbInt = (DbSmallInt)dbNumber;
		if( dbInt.bNull )
		{
			if( bNull ) return 0;
			else		return 1;
		}
		else
		{
			if( bNull ) return -1;
		}
		if( value==dbInt.value ) return 0;
		return (value<dbInt.value) ? -1 : 1;
	}
	public byte byteValue()
	{
		// Keeps the low 8 bits: 300 becomes 44.
		return (byte)value;
	}
	public short shortValue()
	{
		return value;
	}
	public int intValue()
	{
		return value;
	}
	public long longValue()
	{
		return value;
	}
	public float floatValue()
	{
		return value;
	}
	public double doubleValue()
	{
		return value;
	}
	public void setValue(DbNumber dbNumber)
	{
		// A null argument or a null-flagged one marks this null; other DbNumber types are narrowed
		// through shortValue.
		bNull = dbNumber==null || dbNumber.bNull;
		if( dbNumber instanceof DbSmallInt )
			value = ((DbSmallInt)dbNumber).value;
		else if(!bNull)
			value = dbNumber.shortValue(); 
	}
	public void setValue(String longSrt)
	{
		// Text that is not a number or is outside the short range throws NumberFormatException
		// before either field changes.
		value = Short.parseShort(longSrt);
        bNull = false;
	}
    public String toStringValue() {
        // Non-null values become three bytes, a 1 then the low and high bytes, so 258 gives 1, 2,
        // 1 before Base64; a null value is one byte left at its default.
        byte[] data = null;
        if (isNull())
            data = new byte[1];//save null or not
        else {
            data = new byte[3];
            int i = 0;
            data[i++] = 1;//not null;
            data[i++] = (byte)(value);
            data[i++] = (byte)(value >> 8);
        }
        return Base64.encode(data);
    }
}
