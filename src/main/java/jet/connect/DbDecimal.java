/*
 * Holds one nullable SQL decimal as a BigDecimal and rounds it to the column descriptor's scale
 * when it is set through set(BigDecimal). Values come from a JDBC ResultSet, a hierarchical
 * dataset, another DbNumber or text. toString, equality and ordering check the bNull flag first,
 * before they look at value. toStringValue packs the scale and the unscaled digits into Base64
 * text.
 */
package jet.connect;

import com.mirevo.dataservice.util.Bits;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDecimal extends DbNumber {
    public BigDecimal value;

    public DbDecimal() {
    }

    public DbDecimal(DbColDesc desc) {
        super(desc);
    }

    public BigDecimal get() {
        return value;
    }

    public void set(BigDecimal value) {
        if (value != null) {
            // With a descriptor of scale 2, half-up rounding turns 1.005 into 1.01 and 1.004 into
            // 1.00; without a descriptor the value is kept as given.
            if (desc != null)
                this.value = value.setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP);
            else
                this.value = value;
            bNull = false;
        } else {
            this.value = value;
            bNull = true;
        }
    }

    public void set(ResultSet rs, int num) throws SQLException {
        BigDecimal bd = rs.getBigDecimal(num);
        // wasNull must be read right after the getter. On SQL NULL the call to set is skipped, so
        // value keeps its earlier contents while bNull is true.
        bNull = rs.wasNull();
        if (!bNull)
            set(bd);
    }

    @Override
    public void set(JRHierarchicalDataset ds, int num) throws SQLException {
        BigDecimal bd = ds.getBigDecimal(num);
        bNull = ds.wasNull() || bd == null;
        if (!bNull)
            set(bd);
    }

    public String toString() {
        if (bNull || value == null)
            return "NULL";
        return get().toString();
    }

    public Object clone() {
        DbDecimal clone = new DbDecimal(desc);
        clone.bNull = bNull;
        clone.value = value;
        return clone;
    }

    public boolean equals(DbNumber obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj.bNull != bNull) return false;
        if (bNull) return true;
        if (obj instanceof DbDecimal) {
            // BigDecimal.equals also compares scale, so two DbDecimals holding 2.0 and 2.00 are
            // unequal here even though compareTo ranks them equal. Any other DbNumber is compared
            // through its double value.
            if (value != null) return value.equals(((DbDecimal) obj).value);
        } else if (value != null) {
            return value.compareTo(new BigDecimal(obj.doubleValue())) == 0;
        }
        return false;
    }

    protected int compareToWithSameSQLType(DbNumber obj) {
        DbDecimal dbObj = (DbDecimal) obj;
        if (dbObj.bNull) {
            if (bNull) return 0;
            else return 1;
        } else {
            if (bNull) {
                if (dbObj.bNull) return 0;
                else return -1;
            }
        }
        // Reached only when both sides are non-null; BigDecimal.compareTo ignores scale.
        return value.compareTo(dbObj.value);
    }

    public byte byteValue() {
        if (value != null) return value.byteValue();
        return 0;
    }

    public short shortValue() {
        if (value != null) return value.shortValue();
        return 0;
    }

    public int intValue() {
        if (value != null) return value.intValue();
        return 0;
    }

    public long longValue() {
        if (value != null) return value.longValue();
        return 0;
    }

    public float floatValue() {
        if (value != null) return value.floatValue();
        return 0;
    }

    public double doubleValue() {
        if (value != null) return value.doubleValue();
        return 0;
    }


    public void setValue(DbNumber obj) {
        bNull = obj == null || obj.bNull;
        if (obj instanceof DbDecimal) {
            value = ((DbDecimal) obj).value;
        } else if (!bNull) {
            // Other number types arrive through their double value and are not rescaled to the
            // descriptor; when the source is null, value is left as it was.
            value = new BigDecimal(obj.doubleValue());
        }
    }

    public void setValue(String value) {
        this.value = new BigDecimal(value);
        bNull = false;
    }

    public String toStringValue() {
        byte[] bytes;
        if (isNull()) {
            bytes = new byte[1];
        } else {
            // For 12.34 the scale 2 fills the first four bytes and the unscaled 1234 adds the
            // big-endian bytes 0x04 0xD2, six bytes in all; a null value encodes as a single zero
            // byte.
            final byte[] barr1 = value.unscaledValue().toByteArray();
            final int size = barr1.length;
            bytes = new byte[size + 4];
            Bits.putInt(bytes, 0, value.scale());
            System.arraycopy(barr1, 0, bytes, 4, size);
        }

        return Base64.encode(bytes);
    }
}
