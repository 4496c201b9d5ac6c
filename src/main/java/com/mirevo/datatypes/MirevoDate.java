/*
 * Represents an engine date as a millisecond count and compares and hashes by that count alone. It
 * converts to and from JDBC date text through java.sql.Date.
 */
package com.mirevo.datatypes;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

/**
 * A date value of the data engine, held as milliseconds since the epoch (as
 * java.sql.Date holds it).
 */
public class MirevoDate implements com.mirevo.api.datatypes.Date {
    private long time;

    public MirevoDate() {
        this(System.currentTimeMillis());
    }

    public MirevoDate(long time) {
        this.time = time;
    }

    public void setTime(long time) throws DSException {
        this.time = time;
    }

    /**
     * Parses a date in the JDBC escape format yyyy-[m]m-[d]d into this value.
     */
    public void valueOf(String value) throws DSException {
        try {
            // Any runtime failure of the parse, such as malformed text, becomes a DSException; a
            // null value also ends up here, because trim throws.
            this.time = java.sql.Date.valueOf(value.trim()).getTime();
        } catch (RuntimeException e) {
            throw new DSException("invalid date value: " + value);
        }
    }

    public long getTime() {
        return time;
    }

    /**
     * The offset of the default time zone from UTC at this date, in minutes.
     */
    public int getTz() {
        // getOffset includes daylight saving at this instant; for example, an offset of 7200000 ms
        // gives 120.
        return TimeZone.getDefault().getOffset(time) / 60000;
    }

    public boolean equals(com.mirevo.api.datatypes.Date date) {
        // Only the millisecond count is compared, so dates of different classes with the same time
        // are equal.
        return date != null && date.getTime() == time;
    }

    public boolean equals(Object obj) {
        if (obj instanceof com.mirevo.api.datatypes.Date)
            return equals((com.mirevo.api.datatypes.Date) obj);
        return false;
    }

    public boolean before(com.mirevo.api.datatypes.Date date) {
        return time < date.getTime();
    }

    public boolean after(com.mirevo.api.datatypes.Date date) {
        return time > date.getTime();
    }

    public int hashCode() {
        // Folds the high and low 32 bits together, so equal times always hash equally, as equals
        // requires.
        return (int) (time ^ (time >>> 32));
    }

    /**
     * Compares by the millisecond value with another date of the engine or a java.util.Date.
     */
    public int compareTo(Object o) {
        long other = MirevoTime.millisOf(o);
        return time < other ? -1 : (time == other ? 0 : 1);
    }

    /**
     * Gives the date as yyyy-mm-dd.
     */
    public String toString() {
        // The text uses the default time zone, so the same time can print as different days on
        // machines set to different zones.
        return new java.sql.Date(time).toString();
    }
}
