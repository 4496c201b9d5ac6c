/*
 * Holds one nullable SQL integer as an int plus the bNull flag, filled from JDBC, a hierarchical
 * dataset, another DbNumber or text. Equality with other number types and assignment from them go
 * through intValue, so fractions are truncated. toStringValue writes a flag byte and then the int
 * lowest byte first, in Base64.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbInteger extends DbNumber {
    public int value;

    public DbInteger() {
    }

    public DbInteger(int value) {
        this.value = value;
        bNull = false;
    }

    public DbInteger(DbColDesc desc) {
        super(desc);
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
        bNull = false;
    }

    public void set(ResultSet rs, int num) throws SQLException {
        // getInt returns 0 for SQL NULL, and calling wasNull right after it sets the flag.
        value = rs.getInt(num);
        bNull = rs.wasNull();
    }

    @Override
    public void set(JRHierarchicalDataset ds, int num) throws SQLException {
        value = ds.getInt(num);
        bNull = ds.wasNull();
    }


    public String toString() {
        if (bNull) return "NULL";
        return String.valueOf(value);
    }

    public Object clone() {
        DbInteger clone = new DbInteger(desc);
        clone.bNull = bNull;
        clone.value = value;
        return clone;
    }

    public boolean equals(DbNumber obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj.bNull != bNull) return false;
        if (bNull) return true;
        // The other side is truncated, so a DbInteger holding 3 equals a DbDouble holding 3.9.
        return value == obj.intValue();
    }

    protected int compareToWithSameSQLType(DbNumber obj) {
        DbInteger dbObj = (DbInteger) obj;
        if (dbObj.bNull) {
            if (bNull) return 0;
            else return 1;
        } else {
            if (bNull) {
                if (dbObj.bNull) return 0;
                else return -1;
            }
        }
        if (value == dbObj.value) return 0;
        if (value < dbObj.value) return -1;
        return 1;
    }

    public byte byteValue() {
        // Keeps only the low eight bits: 300 becomes 44 and 200 becomes -56.
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }


    public void setValue(DbNumber obj) {
        bNull = obj == null || obj.bNull;
        if (obj instanceof DbInteger) {
            value = ((DbInteger) obj).value;
        } else if (!bNull) {
            // A DbDouble holding 7.9 arrives as 7; a null source leaves value as it was.
            value = obj.intValue();
        }

    }

    public void setValue(String value) {
        // Bad text throws NumberFormatException before either field changes, unlike DbDouble,
        // which stores NaN.
        this.value = Integer.parseInt(value);
        bNull = false;
    }

    public String toStringValue() {
        byte[] bytes;
        if (isNull()) {
            bytes = new byte[1];
        } else {
            final int size = 4;
            bytes = new byte[size + 1];
            int pos = 1;
            // 258 encodes as 01 02 01 00 00, the flag byte followed by the int lowest byte first;
            // a null value is one zero byte.
            bytes[0] = 1;
            bytes[pos++] = (byte) value;
            bytes[pos++] = (byte) (value >> 8);
            bytes[pos++] = (byte) (value >> 16);
            bytes[pos++] = (byte) (value >> 24);
        }
        return Base64.encode(bytes);
    }
}
