/*
 * A single-byte integer database value, with bNull marking SQL NULL. It is filled from a
 * ResultSet, a dataset, a byte, a string or another DbNumber, and it widens to every numeric
 * getter. Equality goes through byteValue, and ordering puts null first. toStringValue encodes a
 * null flag and the byte as Base64.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTinyInt.java
 *
 */
public class DbTinyInt extends DbNumber {
    public byte value;

    /**
     * Constructor for DbTinyInt.
     */
    public DbTinyInt() {
        super();
    }

    public DbTinyInt(DbColDesc coldesc) {
        super(coldesc);
    }

    /**
     * Method get.
     * @return int
     */
    public int get() {
        return value;
    }

    /**
     * Method set.
     * @param value byte
     */
    public void set(byte value) {
        this.value = value;
        this.bNull = false;
    }

    public void set(ResultSet rs, int columnIndex) throws SQLException {
        value = rs.getByte(columnIndex);
        // getByte returns 0 for SQL NULL, so wasNull is what tells NULL apart from a real 0.
        bNull = rs.wasNull();
    }

    public void set(JRHierarchicalDataset dataset, int columnIndex) throws SQLException {
        value = dataset.getByte(columnIndex);
        bNull = dataset.wasNull();
    }

    public String toString() {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }

    public Object clone() {
        DbTinyInt obj = new DbTinyInt(desc);
        obj.bNull = bNull;
        obj.value = value;
        return obj;
    }

    public boolean equals(DbNumber number) {
        if (number == null) {
            return false;
        }
        if (number.bNull != this.bNull) {
            return false;
        }
        if (this.bNull) {
            return true;
        }
        // The other number is compared through its own byteValue.
        return this.byteValue() == number.byteValue();
    }

    protected int compareToWithSameSQLType(DbNumber number) {
        DbTinyInt dbtinyint = (DbTinyInt) number;
        // Null sorts before any non-null value, and two nulls compare equal. For example, null
        // against 3 gives -1.
        if (dbtinyint.bNull) {
            if (this.bNull) {
                return 0;
            }
            return 1;
        }
        if (this.bNull) {
            if (dbtinyint.bNull) {
                return 0;
            }
            return -1;
        }
        if (this.value == dbtinyint.value) {
            return 0;
        }
        if (this.value < dbtinyint.value) {
            return -1;
        }
        return 1;
    }

    public byte byteValue() {
        return value;
    }

    public short shortValue() {
        return value;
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

    /* (非 Javadoc)
     * @see jet.connect.DbNumber#setValue(jet.connect.DbNumber)
     */
    public void setValue(DbNumber number) {
        // A null argument or a NULL number makes this NULL. A DbTinyInt source copies its raw byte
        // even when NULL; other sources copy byteValue only when not NULL, leaving the old byte in
        // place otherwise.
        this.bNull = number == null || number.bNull;
        if (number instanceof DbTinyInt) {
            this.value = ((DbTinyInt) number).value;
        } else {
            if (!this.bNull)
                this.value = number.byteValue();
        }
    }

    /* (非 Javadoc)
     * @see jet.connect.DbValue#setValue(java.lang.String)
     */
    public void setValue(String strNum) {
        // Byte.parseByte accepts -128 to 127. For example, "200" throws NumberFormatException.
        this.value = Byte.parseByte(strNum);
        this.bNull = false;
    }

    /* (非 Javadoc)
     * @see jet.connect.DbValue#toStringValue()
     */
    public String toStringValue() {
        byte[] value = null;
        if (isNull()) {
            // NULL becomes one zero byte. Otherwise the encoding is flag 1 then the byte, so 5
            // gives {1, 5}.
            value = new byte[1];
        } else {
            value = new byte[2];
            value[0] = (byte) 1;
            value[1] = this.value;
        }
        return Base64.encode(value);
    }

}
