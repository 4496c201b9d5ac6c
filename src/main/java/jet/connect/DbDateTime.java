package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.text.SimpleDateFormat;

/**
 * The base of Db date/time type.
 *
 */
public abstract class DbDateTime extends DbValue
{
    /**
     * The time value of this DbDateTime, in milliseconds, same as java.util.Date.
     */
    public long value;

    public DbDateTime()
    {}

	public DbDateTime(DbColDesc coldesc)
	{
		super(coldesc);
	}

    /**
     * Get the time value of this DbDateTime.
     * @return The time value of this DbDateTime.
     */
    public long get()
    {
        return value;
    }

    /**
     * Set the time value of this DbDateTime.
     * @param val The value to assign this DbDateTime.
     */
    public void set( long val )
    {
        value = val;
		bNull = false;
    }

    /**
     * Convert an Db date/time to a java.util.Date.
     *@return The java.util.Date.
     */
	public java.util.Date toUtilDate()
	{
		return new java.util.Date(value);
	}
	
    /**
     * Convert an Db date/time to a java.sql.Date.
     *@return The java.sql.Date.
     */
	public java.util.Date toSqlDate()
	{
		// Returns a java.sql.Date, though the declared type is java.util.Date.
		return new java.sql.Date(value);
	}
	
	public String toFormatString(String format) {
		// Uses the default time zone and locale. An invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new java.util.Date(value));
	}

    /**
     * Compare two DbDateTime.
     * @param otherValue The other DbDateTime.
     * @return True if the other DbDateTime is equal to this DbDateTime.
     */
    public boolean equals( DbValue otherValue )
    {
		// Two nulls are equal. Otherwise any two DbDateTime subclasses with the same millisecond
		// value are equal.
		if(this == otherValue )
			return true;
		if(otherValue == null )
			return false;
		if( otherValue.bNull != this.bNull )
			return false;
		if(bNull)
			return true;

        if( otherValue instanceof DbDateTime )
		{
			DbDateTime v = (DbDateTime)otherValue;
			return this.value == v.value;
		}
		else
			return false;
    }

	/**
     * Compare two DbDateTime.
     * @param otherValue The other DbDateTime.
     */
    public int compareTo( DbValue otherValue )
    {
		// Null sorts before any non-null value. A non-DbDateTime argument throws
		// ClassCastException.
		DbDateTime o = (DbDateTime)otherValue;

		if(o.bNull)
		{
			if( this.bNull )
				return 0;
			else
				return 1;
		}
		if(this.bNull)
		{
			if( o.bNull )
				return 0;
			else
				return -1;
		}

		if(this.value==o.value)
			return 0;
		if(this.value<o.value)
			return -1;
        return 1;
    }

   /**
     * Assign an DbValue to this DbDateTime.
     * @param val The value to assigned.
     */
    public void set( DbValue val )
    {
		// A non-null value that is not a DbDateTime is ignored, and both value and bNull stay as
		// they were.
		if(val==null) {
			bNull = true;
		} else if( val instanceof DbDateTime) {
			this.value = ((DbDateTime)val).value;
			bNull = val.bNull;
		}
	}

    public String toStringValue() {
        byte[] a = null;

        // Null encodes as the single byte 0. Otherwise the marker byte 1 is followed by the 8
        // bytes of the value, lowest byte first, so 258 gives 1, 2, 1, 0, 0, 0, 0, 0, 0.
        if (isNull()) {
            a = new byte[1];
        } else {

            a = new byte[9];

            a[0] = 1;

            int i = 1;

            a[i++] = (byte) value;
            a[i++] = (byte) (value >> 8);
            a[i++] = (byte) (value >> 16);
            a[i++] = (byte) (value >> 24);
            a[i++] = (byte) (value >> 32);
            a[i++] = (byte) (value >> 40);
            a[i++] = (byte) (value >> 48);
            a[i++] = (byte) (value >> 56);
        }

        return Base64.encode(a);
    }
}
