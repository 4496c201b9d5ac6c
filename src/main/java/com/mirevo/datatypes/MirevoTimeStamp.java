/*
 * Implements the engine's Timestamp over a java.sql.Timestamp that it owns and changes in place,
 * so the millisecond count and the nanoseconds stay consistent in the way that class keeps them.
 * Parsing keeps full nanosecond precision. Comparison uses MirevoTime.millisOf for every accepted
 * type and falls back to millisecond order when the other side is not a timestamp.
 */
package com.mirevo.datatypes;

import jet.dataengine.api.DSException;

/**
 * A timestamp value of the data engine: milliseconds since the epoch with nanoseconds, as
 * java.sql.Timestamp holds them.
 */
public class MirevoTimeStamp implements com.mirevo.api.datatypes.Timestamp {
    /**
     * The reference is final, but the object changes through setTime and setNanos.
     */
    private final java.sql.Timestamp value;

    public MirevoTimeStamp() {
        this(System.currentTimeMillis());
    }

    public MirevoTimeStamp(long time) {
        value = new java.sql.Timestamp(time);
    }

    public void setTime(long time) {
        // java.sql.Timestamp.setTime also resets the nanoseconds to the fraction of the new count,
        // so call setNanos afterwards when finer precision is needed.
        value.setTime(time);
    }

    /**
     * Parses a timestamp in the JDBC escape format yyyy-[m]m-[d]d hh:mm:ss[.f...] into a new value.
     */
    public com.mirevo.api.datatypes.Timestamp valueOf(String s) throws DSException {
        try {
            java.sql.Timestamp ts = java.sql.Timestamp.valueOf(s.trim());
            MirevoTimeStamp ret = new MirevoTimeStamp(ts.getTime());
            // The millisecond constructor keeps only millisecond precision, and copying the nanos
            // restores the rest; a fraction of .123456789, for example, gives 123 ms in getTime
            // and 123456789 nanos.
            ret.setNanos(ts.getNanos());
            return ret;
        } catch (RuntimeException e) {
            throw new DSException("invalid timestamp value: " + s);
        }
    }

    public int getNanos() {
        return value.getNanos();
    }

    public void setNanos(int nanos) {
        value.setNanos(nanos);
    }

    public long getTime() {
        return value.getTime();
    }

    public boolean equals(com.mirevo.api.datatypes.Timestamp ts) {
        // Both the count and the nanos must match; a null argument gives false.
        return ts != null && ts.getTime() == getTime() && ts.getNanos() == getNanos();
    }

    public boolean equals(Object obj) {
        if (obj instanceof com.mirevo.api.datatypes.Timestamp)
            return equals((com.mirevo.api.datatypes.Timestamp) obj);
        return false;
    }

    public boolean before(com.mirevo.api.datatypes.Timestamp ts) {
        return compareTo(ts) < 0;
    }

    public boolean after(com.mirevo.api.datatypes.Timestamp ts) {
        return compareTo(ts) > 0;
    }

    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Compares by the millisecond value, and with another timestamp by the nanoseconds next.
     */
    public int compareTo(Object o) {
        long other = MirevoTime.millisOf(o);
        long time = getTime();
        if (time != other)
            return time < other ? -1 : 1;
        if (o instanceof com.mirevo.api.datatypes.Timestamp) {
            int n = ((com.mirevo.api.datatypes.Timestamp) o).getNanos();
            // The millisecond count already holds the whole milliseconds of the nanos, so this
            // step only separates values within the same millisecond; 123456789 against 123000000,
            // for example, gives 1.
            return getNanos() < n ? -1 : (getNanos() == n ? 0 : 1);
        }
        // A Date or Time that matches to the millisecond compares as equal.
        return 0;
    }

    /**
     * Gives the timestamp as yyyy-mm-dd hh:mm:ss.fffffffff.
     */
    public String toString() {
        return value.toString();
    }
}
