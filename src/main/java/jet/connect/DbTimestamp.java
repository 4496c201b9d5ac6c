/*
 * A timestamp database value: the inherited value holds epoch milliseconds, and nanos holds the
 * fraction of the second as Timestamp.getNanos reports it. The setters that take a Timestamp, a
 * long with nanos, a result row or a string store both parts, then call normalizeMillis. That step
 * takes the millisecond share of nanos out of value when the result lands on a whole second, so
 * the same milliseconds are not counted twice. getTimestamp, toString and toFormatString rebuild a
 * Timestamp from both fields. compareTo orders by value and then nanos, and toStringValue packs a
 * null flag, value and nanos as Base64.
 */
package jet.connect;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTimestamp.java
 *
 */
public class DbTimestamp extends DbDateTime {
    /**
     * Nanoseconds within the second. setNanos stores this without normalizing value.
     */
    public int nanos;

    public DbTimestamp() {
        super();
    }

    public DbTimestamp(Timestamp value) {
        super();
        this.value = value.getTime();
        this.nanos = value.getNanos();
        normalizeMillis();
        this.bNull = false;
    }

    public DbTimestamp(DbColDesc coldesc) {
        super(coldesc);
    }


    /**
     * Sets the nanos.
     * @param nanos The nanos to set
     */
    public void setNanos(int nanos) {
        this.nanos = nanos;
    }

    public int getNanos() {
        return nanos;
    }

    public Date toUtilDate() {
        // Adds the millisecond share of nanos back. For example, value 1000000 with nanos
        // 123000000 gives 1000123.
        return new Date(this.value + this.nanos / 1000000);
    }

    /**
     * Method set.
     * @param _value
     * @param _nanos
     */
    public void set(long _value, int _nanos) {
        this.value = _value;
        this.nanos = _nanos;
        this.bNull = false;
        normalizeMillis();
    }


    /**
     * Method getTimestamp.
     * @return Timestamp
     */
    public Timestamp getTimestamp() {
        Timestamp ts = new Timestamp(this.value);
        // setNanos replaces the fractional second taken from value, so the result is value's whole
        // second plus nanos.
        ts.setNanos(nanos);
        return ts;
    }

    /**
     * Method setTimestamp.
     * @param timestamp Timestamp
     */
    public void setTimestamp(Timestamp timestamp) {
        set(timestamp);
    }

    /**
     * Method set.
     * @param timestamp Timestamp
     */
    public void set(Timestamp timestamp) {
        this.value = timestamp.getTime();
        this.nanos = timestamp.getNanos();
        this.bNull = false;
        normalizeMillis();
    }

    /* (non-Javadoc)
     * @see jet.connect.DbValue#set(java.sql.ResultSet, int)
     */
    public void set(ResultSet rs, int columnIndex) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(columnIndex);
        if (timestamp != null) {
            // bNull is taken from wasNull only for a non-null result. normalizeMillis runs on both
            // paths, using whatever the fields already hold.
            this.bNull = rs.wasNull();
            this.value = timestamp.getTime();
            this.nanos = timestamp.getNanos();
        } else
            this.bNull = true;
        normalizeMillis();
    }

    public void set(JRHierarchicalDataset dataset, int columnIndex) throws SQLException {
        Timestamp timestamp = dataset.getTimestamp(columnIndex);
        if (timestamp != null) {
            this.bNull = dataset.wasNull();
            this.value = timestamp.getTime();
            this.nanos = timestamp.getNanos();
        } else
            this.bNull = true;
        normalizeMillis();
    }

    public String toString() {
        if (bNull)
            return "NULL";
        return getTimestamp().toString();
    }

    public Object clone() {
        DbTimestamp obj = new DbTimestamp(desc);
        obj.bNull = bNull;
        obj.value = value;
        obj.nanos = nanos;
        normalizeMillis();
        return obj;
    }

    public boolean equals(DbValue dbvalue) {
        if (this == dbvalue) {
            return true;
        }
        if (dbvalue == null) {
            return false;
        }
        if (dbvalue.bNull != this.bNull) {
            return false;
        }
        if (this.bNull) {
            return true;
        }
        if (dbvalue instanceof DbTimestamp) {
            DbTimestamp dbtimestamp = (DbTimestamp) dbvalue;
            // Equal only when nanos match and the superclass comparison agrees. A different
            // DbValue subtype is never equal, even at the same instant.
            return nanos == dbtimestamp.nanos && super.equals(dbvalue);
        } else {
            return false;
        }
    }

    /**
     * @see jet.connect.DbValue#compareTo(DbValue)
     */
    public int compareTo(DbValue value) {
        // The argument must be a DbTimestamp, or the cast throws ClassCastException. Nanos break
        // ties only when the superclass reports equal and this value is not null.
        DbTimestamp dbtimestamp = (DbTimestamp) value;
        int i = super.compareTo(value);
        if (i == 0 && !this.bNull) {
            if (this.nanos < dbtimestamp.nanos) {
                i = -1;
            } else if (this.nanos > dbtimestamp.nanos) {
                i = 1;
            }
        }
        return i;
    }

    /**
     * @see jet.connect.DbValue#set(DbValue)
     */
    public void set(DbValue value) {
        super.set(value);
        // Copying from a null value or a non-timestamp value sets nanos to 0.
        if (!bNull && value instanceof DbTimestamp)
            nanos = ((DbTimestamp) value).nanos;
        else
            nanos = 0;
        normalizeMillis();
    }

    /* (非 Javadoc)
     * @see jet.connect.DbValue#setValue(java.lang.String)
     */
    public void setValue(String strTime) {
        // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException otherwise.
        Timestamp timestamp = Timestamp.valueOf(strTime);
        this.value = timestamp.getTime();
        this.nanos = timestamp.getNanos();
        this.bNull = false;
        normalizeMillis();
    }

    // Drops the millisecond part held in nanos from value when value minus it falls on a whole second.
    private void normalizeMillis() {
        // For example, value 1000123 with nanos 123000000 gives 1000000, a whole second, so value
        // becomes 1000000. A value already at 1000000 gives 999877, which is not a whole second,
        // so value stays unchanged.
        if ((value - nanos / 1000000) % 1000 == 0)
            value = value - nanos / 1000000;
    }

    public String toFormatString(String pattern) {
        // SimpleDateFormat reads the Timestamp as a Date, so output goes down to milliseconds at
        // most.
        SimpleDateFormat dateFormater = new SimpleDateFormat(pattern);
        Timestamp timestamp = new Timestamp(value);
        timestamp.setNanos(nanos);
        return dateFormater.format(timestamp);
    }

    /* (非 Javadoc)
     * @see jet.connect.DbValue#toStringValue()
     */
    public String toStringValue() {
        byte[] value = null;
        if (isNull()) {
            // A null value encodes as a single zero byte.
            value = new byte[1];
        } else {
            // 13 bytes: flag 1, then value as 8 little-endian bytes, then nanos as 4 little-endian
            // bytes.
            value = new byte[13];
            value[0] = (byte) 1;
            int i = 1;
            value[i++] = (byte) this.value;
            value[i++] = (byte) (this.value >> 8);
            value[i++] = (byte) (this.value >> 16);
            value[i++] = (byte) (this.value >> 24);
            value[i++] = (byte) (this.value >> 32);
            value[i++] = (byte) (this.value >> 40);
            value[i++] = (byte) (this.value >> 48);
            value[i++] = (byte) (this.value >> 56);
            value[i++] = (byte) nanos;
            value[i++] = (byte) (nanos >> 8);
            value[i++] = (byte) (nanos >> 16);
            value[i++] = (byte) (nanos >> 24);
        }
        return Base64.encode(value);
    }
}
