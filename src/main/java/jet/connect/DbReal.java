/*
 * Wraps a nullable single-precision SQL value as a DbNumber, read from a JDBC ResultSet or a
 * hierarchical dataset with wasNull deciding the null state. It converts to other numeric types,
 * compares with other numbers, and serializes itself to Base64.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbReal extends DbNumber {
    public float value;

    public DbReal() {
        super();
    }

    public DbReal(DbColDesc desc) {
        super(desc);
    }

    public float get() {
        return value;
    }

    public void set(float value) {
        this.value = value;
        bNull = false;
    }

    /**
     * The value is read first and wasNull is checked right after, as JDBC requires; a SQL NULL
     * leaves value at whatever getFloat returned.
     */
    public void set(ResultSet rs, int idx) throws SQLException {
        value = rs.getFloat(idx);
        bNull = rs.wasNull();
    }

    public void set(JRHierarchicalDataset rs, int idx) throws SQLException {
        value = rs.getFloat(idx);
        bNull = rs.wasNull();
    }

    public String toString() {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }

    public Object clone() {
        DbReal number = new DbReal(desc);
        number.bNull = bNull;
        number.value = value;
        return number;
    }

    /**
     * Two nulls are equal; otherwise the other number is compared through floatValue, so a
     * different number type with the same float value counts as equal.
     */
    public boolean equals(DbNumber obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj.bNull != bNull)
            return false;
        if (bNull)
            return true;
        if (value == obj.floatValue())
            return true;
        return false;
    }

    /**
     * A null sorts before any non-null value; the cast requires the other number to be a DbReal.
     */
    protected int compareToWithSameSQLType(DbNumber other) {
        DbReal o = (DbReal) other;
        if (o.bNull) {
            if (bNull)
                return 0;
            return 1;
        }

        if (bNull) {
            if (o.bNull)
                return 0;
            return -1;
        }
        if (value == o.value) {
            return 0;
        } else if (value < o.value) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Java narrowing casts truncate toward zero, so 3.9f gives 3; for byte the int result is then
     * cut to its low 8 bits, so 300.0f gives 44.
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
        return (long) value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return (double) value;
    }

    public void setValue(DbNumber number) {
        // A null argument or a null number marks this null and leaves value unchanged unless the
        // argument is a DbReal.
        bNull = (number == null) || number.bNull;
        if (number instanceof DbReal)
            value = ((DbReal) number).value;
        else if (bNull == false)
            value = number.floatValue();
    }

    public void setValue(String s) {
        // Text that is not a float throws NumberFormatException and leaves the null state
        // unchanged.
        value = Float.valueOf(s);
        bNull = false;
    }

    /**
     * A null value encodes as one zero byte; otherwise a leading 1 is followed by the four IEEE
     * bits in low-to-high byte order, so 1.0f (bits 0x3F800000) gives bytes 01 00 00 80 3F before
     * Base64.
     */
    public String toStringValue() {
        byte[] buf;
        if (isNull())
            buf = new byte[1];
        else {
            buf = new byte[5];
            buf[0] = 1;
            int idx = 1;
            int asInt = Float.floatToIntBits(value);
            buf[idx++] = (byte) asInt;
            buf[idx++] = (byte) (asInt >> 8);
            buf[idx++] = (byte) (asInt >> 0x10);
            buf[idx++] = (byte) (asInt >> 0x18);
        }
        return Base64.encode(buf);
    }
}
