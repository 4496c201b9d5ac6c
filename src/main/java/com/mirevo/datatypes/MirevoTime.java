/*
 * Holds a time of day as a single millisecond count and implements the engine's Time type over it.
 * Parsing and printing both go through java.sql.Time, so they use the JVM's default time zone, and
 * a parsed value falls on the epoch day. Comparison accepts any engine date, time or timestamp, or
 * a java.util.Date, through the shared helper millisOf, which MirevoTimeStamp also uses.
 */
package com.mirevo.datatypes;

import jet.dataengine.api.DSException;

/**
 * A time value of the data engine, held as milliseconds since the epoch (as
 * java.sql.Time holds it).
 */
public class MirevoTime implements com.mirevo.api.datatypes.Time {
    private long time;

    public MirevoTime() {
        this(System.currentTimeMillis());
    }

    public MirevoTime(long time) {
        this.time = time;
    }

    /**
     * Parses a time in the JDBC escape format hh:mm:ss into a new value.
     */
    public com.mirevo.api.datatypes.Time valueOf(String value) throws DSException {
        try {
            // trim allows blanks around the text. A null or malformed text raises a
            // RuntimeException from trim or from java.sql.Time.valueOf, which becomes the
            // DSException; "10:30", for example, fails because the seconds are missing.
            return new MirevoTime(java.sql.Time.valueOf(value.trim()).getTime());
        } catch (RuntimeException e) {
            throw new DSException("invalid time value: " + value);
        }
    }

    public void setTime(long time) throws DSException {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean equals(com.mirevo.api.datatypes.Time other) {
        // Equal only when the millisecond counts match; a null argument gives false.
        return other != null && other.getTime() == time;
    }

    public boolean equals(Object obj) {
        if (obj instanceof com.mirevo.api.datatypes.Time)
            return equals((com.mirevo.api.datatypes.Time) obj);
        return false;
    }

    public boolean before(com.mirevo.api.datatypes.Time other) {
        // The argument must not be null.
        return time < other.getTime();
    }

    public boolean after(com.mirevo.api.datatypes.Time other) {
        return time > other.getTime();
    }

    public int hashCode() {
        // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves, the same result
        // as Long.hashCode, so equal values hash alike.
        return (int) (time ^ (time >>> 32));
    }

    public int compareTo(Object o) {
        long other = millisOf(o);
        // For example, 1000 against 2000 gives -1 and 2000 against 1000 gives 1.
        return time < other ? -1 : (time == other ? 0 : 1);
    }

    /**
     * Gives the time as hh:mm:ss.
     */
    public String toString() {
        // The milliseconds are not shown, so two values less than a second apart can print alike.
        return new java.sql.Time(time).toString();
    }

    /**
     * The millisecond value of a date, time or timestamp of the engine or of a java.util.Date.
     */
    static long millisOf(Object o) {
        if (o instanceof com.mirevo.api.datatypes.Date)
            return ((com.mirevo.api.datatypes.Date) o).getTime();
        if (o instanceof com.mirevo.api.datatypes.Time)
            return ((com.mirevo.api.datatypes.Time) o).getTime();
        if (o instanceof com.mirevo.api.datatypes.Timestamp)
            return ((com.mirevo.api.datatypes.Timestamp) o).getTime();
        if (o instanceof java.util.Date)
            return ((java.util.Date) o).getTime();
        // Any other type, and null, raise a ClassCastException that names the class or says
        // "null".
        throw new ClassCastException(o == null ? "null" : o.getClass().getName());
    }
}
