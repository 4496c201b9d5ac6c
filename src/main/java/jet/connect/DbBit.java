/*
 * Holds a nullable boolean column value loaded from JDBC, a dataset, another DbBit or text. It
 * supports ordering and a Base64 byte encoding.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * Contains boolean value.
 */
public class DbBit extends DbValue {

	public boolean value;

	public DbBit () {}

	public DbBit(boolean value) {
		this.value = value;
		bNull = false;
	}

	public DbBit (DbColDesc desc) {
		super (desc);
	}

	public boolean get () {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
		bNull = false;
	}

	public void set (ResultSet results, int index) throws SQLException  {
		value = results.getBoolean(index);
		bNull = results.wasNull();
	}

	public void set (JRHierarchicalDataset ds, int index) throws SQLException {
		value = ds.getBoolean(index);
		bNull = ds.wasNull();
	}

	public String toString() {
		if (bNull)
			return "NULL";
		else
			return String.valueOf(value);
	}

	public Object clone () {
		DbBit newObj = new DbBit(desc);
		newObj.bNull = bNull;
		newObj.value = value;
		return newObj;
	}

	public boolean equals (DbValue v) {
		DbBit obj = (DbBit) v;
		if (obj.bNull != bNull) return false;
		if (bNull) return true;
		return this.value == obj.value;
	}


	/**
	 * Sort order is null, then false, then true.
	 */
	public int compareTo (DbValue v) {
		DbBit obj = (DbBit) v;
		if (obj.bNull) {
			if (bNull) return 0;
			else return 1;
		} else {
			if (bNull) {
				if (obj.bNull) return 0;
				else return -1;
			} else {
				if (this.value == obj.value) return 0;
				else if (this.value) return 1;
				else return -1;
			}
		}
	}

	/**
	 * The boolean is copied even when the source is flagged null.
	 */
	public void set (DbValue from) {
		if (null == from) {
			bNull = true;
		} else {
			value = ((DbBit) from).value;
			bNull = from.bNull;
		}
	}

	/**
	 * Only "true" and "1", ignoring case, give true; any other text gives false, and the value is
	 * never marked null. A null string throws NullPointerException.
	 */
	public void setValue(String value) {
		if (value.equalsIgnoreCase("true")) {
			this.value = true;
		} else if (value.equalsIgnoreCase("false")) {
			this.value = false;
		} else if (value.equalsIgnoreCase("1")) {
			this.value = true;
		} else {
			this.value = false;
		}
		bNull = false;
	}

	/**
	 * Null encodes as a single zero byte. Otherwise a marker byte of 1 is followed by 0 for true
	 * and 1 for false, and the array is then Base64-encoded.
	 */
	public String toStringValue() {
		byte[] b = null;
		int c = 0;
		if (isNull()) {
			b = new byte[1];
			// 2 bytes for logic value: 1+1
		} else {
			b = new byte[2];
			b[c++] = 1;
			b[c] = value ? (byte)0 : (byte)1;
		}
		return Base64.encode(b);
	}
	
}
