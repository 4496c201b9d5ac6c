/*
 * Holds a nullable 64-bit integer column value. It can be filled from a ResultSet, a hierarchical
 * dataset, another number or a string, and is compared, converted or serialized through the
 * DbNumber methods.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBigInt extends DbNumber {
    public long value;

    public DbBigInt () {}

    public DbBigInt(long value) {
        this.value = value;
        bNull = false;
    }

    public DbBigInt (DbColDesc coldesc) {
        super (coldesc);
    }

    public long get () {
        return value;
    }

    public void set(long value) {
        this.value = value;
        bNull = false;
    }

    /**
     * wasNull must follow getLong because JDBC reports a null only for the last read; a SQL NULL
     * leaves value as 0 with bNull true.
     */
    public void set(ResultSet results, int index) throws SQLException  {
        value = results.getLong(index);
        bNull = results.wasNull();
    }

    public void set(JRHierarchicalDataset ds, int index) throws SQLException {
        value = ds.getLong(index);
        bNull = ds.wasNull();
    }

    public String toString() {
        if (bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }

    public Object clone () {
        DbBigInt bigint = new DbBigInt(desc);
        bigint.bNull = bNull;
        bigint.value = value;
        return bigint;
    }

    /**
     * Null sorts before any non-null value and two nulls are equal; otherwise the two longs are
     * compared numerically.
     */
    protected int compareToWithSameSQLType (DbNumber value) {
        DbBigInt obj = (DbBigInt)value;
        if (obj.bNull) {
            if (bNull) {
                return 0;
            }
            else {
                return 1;
            }
        }
        else if (bNull) {
            if (obj.bNull) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else {
            if (this.value == obj.value) {
                return 0;
            }
            else if (this.value < obj.value) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Narrowing keeps only the low bits; for example, 300 becomes byte 44, while as a short it
     * stays 300.
     */
    public byte byteValue() {
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    public double doubleValue() {
        return (double) value;
    }

    /**
     * A null argument, or one flagged null, marks this value null. A DbBigInt source has its long
     * copied even when it is flagged null, while other types leave value unchanged.
     */
    public void setValue(DbNumber value) {
        bNull = (value == null) || value.bNull;
        if (value instanceof DbBigInt) {
            this.value = value.longValue();
        } else {
            if (!bNull) {
                this.value = value.longValue();
            }
        }
    }

    /**
     * Equality goes through obj.longValue, so another DbNumber type matches when its long form
     * equals this value.
     */
    public boolean equals (DbNumber obj) {
        if (obj == null) return false;
        if (obj.bNull != bNull) {
            return false;
        }
        if (bNull) {
            return true;
        }
        return value == obj.longValue();
    }

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text, leaving this
     * object unchanged.
     */
    public void setValue(String value) {
        this.value = Long.parseLong(value);
        bNull = false;
    }

    /**
     * Null encodes as a single zero byte. Otherwise a marker byte of 1 is followed by the value's
     * eight bytes, lowest first; for example, 258 gives 1, 2, 1 and then six zeros. The array is
     * then Base64-encoded.
     */
    public String toStringValue() {
        byte[] b = null;
        int c = 0;
        if (isNull()) {
            b = new byte[1];

            // 9 bytes for numeric value: 8+1
        } else {
            b = new byte[9];
            b[c++] = 1;
            long value = this.value;
            b[c++] = (byte) value;
            b[c++] = (byte) (value >> 8);
            b[c++] = (byte) (value >> 16);
            b[c++] = (byte) (value >> 24);
            b[c++] = (byte) (value >> 32);
            b[c++] = (byte) (value >> 40);
            b[c++] = (byte) (value >> 48);
            b[c] = (byte) (value >> 56);
        }
        return Base64.encode(b);
    }

}
