package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.log.JRLogger;
import jet.util.Converter;

/**
 * A string in Db
 *
 */
public class DbChar extends DbValue{
	
	private static JRLogger logger = JRLogger.getLogger(DbChar.class.getName());
	
    /**
     * The value of this DbChar.
     */
    public String value = "";


    public DbChar(){ }

    /**
     * Create a DbChar by a String.
     * @param val The valued to assigned this DbChar.
     */
    public DbChar(String val)
    {
        value = val;
        bNull = (value == null);
    }


    public DbChar(DbColDesc coldesc)
    {
        super(coldesc);
    }

    /**
     * Get the String value of this DbChar.
     * @return The String value of this DbChar.
     */
    public final String get()
    {
        return value;
    }

    /**
     * Set the String value of this DbChar.
     * @param val The value to assign this DbChar.
     */
    public final void set( String val )
    {
        value = val;
        bNull = (value == null);
    }

	/**
	 * Sets the value of the DbChar with the current row of the given ResultSet.
	 */
	public void set(ResultSet result, int index) throws SQLException
	{
		// CLOB values are read in full through getSubString, whose positions start at 1.
		if (desc.sqlType == Types.CLOB) {
			try {
				Clob clob = result.getClob(index);
				// If the driver reports a non-null value but returns no Clob object, the value is
				// read again as a plain string.
				if (!result.wasNull()) {
					if (clob != null) {
						value = clob.getSubString(1, (int) clob.length());
					} else {
						value = result.getString(index);
					}
				} else {
					value = null;
				}
			} catch (SQLException e) {
				if (logger.isDebugEnabled()) {
					logger.error("", e);
				}
			}
		} else {
			value = result.getString(index);
		}
		// bNull comes from the last getter called, and is then forced to true whenever value is
		// null.
		bNull = result.wasNull();
		if (value == null) {
			bNull = true;
		} else if (desc.getFromEncoding() != -1 && desc.getToEncoding() != -1) {
			value = Converter.convertString(value, desc.getFromEncoding(),
					desc.getToEncoding());
		}
	}

	public void set(JRHierarchicalDataset result, int index) throws SQLException
	{
		value = result.getString(index);
		bNull = result.wasNull();
		if (value == null) {
			bNull = true;
		}
	}
	
	public byte[] getRaw() {

		byte[] val = null;

		try {
			// A null value gives an empty array, not null. The method returns null only when the
			// encoding name is not supported.
			val = bNull ? new byte[0] : value.getBytes(desc.getEncodingName());
		} catch (UnsupportedEncodingException e) {
			if (logger.isDebugEnabled()) {
				logger.error("", e);
			}
		}
		return val;
	}

	public void setRaw(byte[] val) {

		try {
			// A null array marks the value null but leaves the old string in place.
			if (val == null) {
				bNull = true;
			} else {
				value = new String(val, desc.getEncodingName());
				bNull = false;
			}
		} catch (UnsupportedEncodingException e) {
			if (logger.isDebugEnabled()) {
				logger.error("", e);
			}
		}
	}
    
    /**
     * Get the String represent of the value of this DbChar.
     * @return The String represent of the value of this DbChar.
     */
    public String toString()
    {
        return bNull ? "NULL" : value;
    }
    
    public String toConvertString()
    {
    	if (bNull)
    		return "NULL";
    	if(desc.isEncode()){
    		try{
	    		// The converted string is returned and value stays as read, so every call gives
	    		// the same result.
	    		String newValue=new String(this.value.getBytes("8859_1"));
	    		return newValue;
    		}catch(Exception ex){
    			logger.error("",ex);
    		}
    	}
    	return value;
    }

    /**
     * Create a copy of this DbChar.
     * @return The copy.
     */
    public Object clone()
    {
        DbChar retval = new DbChar(desc);
        retval.bNull = this.bNull;
        retval.value = this.value;
        return retval;
    }

    /**
     * Compare two DbChar.
     * @param otherValue The other DbChar.
     * @return True if the other DbChar is equal to this DbChar.
     */
    public boolean equals( DbValue otherValue )
    {
        // Two null DbChar values are equal whatever strings they hold.
        if(otherValue instanceof DbChar )
        {
            DbChar chr = (DbChar)otherValue;

            if( chr.bNull != this.bNull )
                return false;
            if(bNull)
                return true;

            return this.value.equals( chr.value );
        }
        else
            return false;
    }

    /**
     * Compare two DbChar.
     * @param otherValue The other DbValue.
     */
    public int compareTo( DbValue otherValue )
    {
        // Null sorts before any non-null value. The result is always -1, 0 or 1. A non-DbChar
        // argument throws ClassCastException.
        DbChar chr = (DbChar)otherValue;

        if(chr.bNull)
        {
            if( this.bNull )
                return 0;
            else
                return 1;
        }
        if(this.bNull)
        {
            if( chr.bNull )
                return 0;
            else
                return -1;
        }

		int cmp = 0;
		if (desc!=null&&desc.isIgnoreCase()){
			cmp = this.value.toUpperCase().compareTo(chr.value.toUpperCase());
		}else{
			cmp = this.value.compareTo(chr.value);
		}
		if (cmp==0){
			return 0;
		}else if (cmp<0){
			return -1;
		}else{
			return 1;
		}
    }

    /**
     * Assign an DbValue to this DbChar.
     * @param val The value to assigned.
     */
    public void set( DbValue val )
    {
        // A null argument marks this value null and keeps the old string.
        if(val!=null)
			value = ((DbChar)val).value;
		bNull = (val==null)||(val.bNull);
    }

	/**
	 * Assign the String representing of the given value to this DbChar.
	 */
 	public void setValue(String v)
    {
        value = v;
        bNull = (value==null);
	}
 
    /**
     * Encode the value of this DbChar, prefixed by a not-null marker byte, using Base64.
     */
    public String toStringValue() {

        // A null value encodes as the single byte 0, giving "AA==". Otherwise the marker byte 1 is
        // followed by the bytes of the string in the platform default charset, so "ab" becomes
        // bytes 1, 0x61, 0x62 and encodes as "AWFi".
        byte[] a = null;

        if (isNull()) {
            a = new byte[1];
        } else {

            byte[] s = value.getBytes();

            a = new byte[s.length + 1];

            a[0] = 1;

            System.arraycopy(s, 0, a, 1, s.length);
        }

        return Base64.encode(a);
    }
}
