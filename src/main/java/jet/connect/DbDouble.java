/*
 * Holds one nullable SQL double as a primitive, with bNull marking SQL NULL because the primitive
 * cannot. It is loaded from a ResultSet, a hierarchical dataset, another DbNumber or text, and it
 * is compared with other numbers through doubleValue. toStringValue encodes it as a flag byte plus
 * the little-endian bit pattern, in Base64.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDouble extends DbNumber {
    public double value;

    public DbDouble() {
    }

    public DbDouble(double value) {
        this.value = value;
        bNull = false;
    }

    public DbDouble(DbColDesc desc) {
        super(desc);
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        this.value = value;
        bNull = false;
    }


    public void set(ResultSet rs, int num) throws SQLException {
        // getDouble yields 0 for SQL NULL, so wasNull has to be checked right after it to tell a
        // real zero from a null.
        value = rs.getDouble(num);
        bNull = rs.wasNull();
    }

    @Override
    public void set(JRHierarchicalDataset ds, int num) throws SQLException {
        value = ds.getDouble(num);
        bNull = ds.wasNull();
    }


    public String toString() {
        if (bNull) return "NULL";
        return String.valueOf(value);
    }

    public Object clone() {
        DbDouble clone = new DbDouble(desc);
        clone.bNull = bNull;
        clone.value = value;
        return clone;
    }

    public boolean equals(DbNumber obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj.bNull != bNull) return false;
        if (bNull) return true;
        // Compares as doubles, so a value holding NaN never equals a separate instance, even one
        // that also holds NaN.
        return value == obj.doubleValue();
    }

    protected int compareToWithSameSQLType(DbNumber obj) {
        DbDouble dbObj = (DbDouble) obj;
        if (dbObj.bNull) {
            if (bNull) return 0;
            else return 1;
        } else {
            if (bNull) {
                if (dbObj.bNull) return 0;
                else return -1;
            }
        }
        // When this side holds NaN, both tests fail and it ranks above the other value.
        if (value == dbObj.value) return 0;
        if (value < dbObj.value) return -1;
        return 1;
    }

    public byte byteValue() {
        // The cast goes through int first, so 300.7 becomes 300 and then the byte 44, while NaN
        // gives 0.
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
        return (float) value;
    }

    public double doubleValue() {
        return value;
    }


    public void setValue(DbNumber obj) {
        bNull = obj == null || obj.bNull;
        if (obj instanceof DbDouble) {
            value = ((DbDouble) obj).value;
        } else if (!bNull) {
            value = obj.doubleValue();
        }
    }

    public void setValue(String value) {
        try {
            this.value = Double.valueOf(value);
        } catch (NumberFormatException e) {
            // Text that does not parse becomes NaN instead of throwing, and the value still counts
            // as non-null.
            this.value = Double.NaN;
        }
        bNull = false;
    }

    public String toStringValue() {
        byte[] bytes;
        if (isNull()) {
            bytes = new byte[1];
        } else {
            final int size = 8;
            bytes = new byte[size + 1];
            int pos = 1;
            // Leading byte 1 marks a present value, and the raw bits follow lowest byte first: 1.0
            // has the bits 0x3FF0000000000000 and encodes as 01 00 00 00 00 00 00 F0 3F.
            bytes[0] = 1;
            final long lbits = Double.doubleToRawLongBits(value);
            bytes[pos++] = (byte) lbits;
            bytes[pos++] = (byte) (lbits >> 8);
            bytes[pos++] = (byte) (lbits >> 16);
            bytes[pos++] = (byte) (lbits >> 24);
            bytes[pos++] = (byte) (lbits >> 32);
            bytes[pos++] = (byte) (lbits >> 40);
            bytes[pos++] = (byte) (lbits >> 48);
            bytes[pos++] = (byte) (lbits >> 56);
        }

        return Base64.encode(bytes);
    }
}
