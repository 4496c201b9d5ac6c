/*
 * Keeps a character large object in a StringBuffer and implements the engine's Clob over it,
 * turning its 1-based positions into 0-based buffer indexes. Reads copy the current text into
 * readers or streams. Writes all go through setString, which both stream setters call only when
 * their stream is closed, so nothing written reaches the value before close.
 */
package com.mirevo.datatypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.mirevo.api.datatypes.Clob;

import jet.dataengine.api.DSException;

/**
 * A Clob held in memory as a string. Positions count from 1, as in java.sql.Clob.
 */
public class MirevoClobBaseString implements com.mirevo.api.datatypes.Clob {
    private final StringBuffer value;

    public MirevoClobBaseString(String value) {
        // Rejecting null here means value is never null afterwards.
        if (value == null)
            throw new NullPointerException("parameter value is null");
        this.value = new StringBuffer(value);
    }

    public long length() throws DSException {
        return value.length();
    }

    public String getSubString(long pos, int length) throws DSException {
        // Position 1 is index 0, and the end is capped at the value's length, so asking for more
        // than remains gives the rest; for example, on "hello", getSubString(4, 10) gives "lo".
        int begin = (int) (pos - 1);
        return value.substring(begin, Math.min(begin + length, value.length()));
    }

    public Reader getCharacterStream() throws DSException {
        return new StringReader(value.toString());
    }

    public InputStream getAsciiStream() throws DSException {
        return new ByteArrayInputStream(value.toString().getBytes(StandardCharsets.US_ASCII));
    }

    public long position(String searchStr, long start) throws DSException {
        int idx = value.indexOf(searchStr, (int) (start - 1));
        // Turns the 0-based index back into a 1-based position and keeps -1 for not found; for
        // example, searching "lo" in "hello" from 1 finds index 3 and returns 4.
        return idx == -1 ? -1 : idx + 1;
    }

    public long position(Clob searchStr, long start) throws DSException {
        // The searched Clob is read whole from position 1, then searched as plain text.
        return position(searchStr.getSubString(1, (int) searchStr.length()), start);
    }

    public int setString(long pos, String str) throws DSException {
        return setString(pos, str, 0, str.length());
    }

    /**
     * Writes len characters of str from offset over the value from pos on, making the value
     * longer where needed.
     */
    public int setString(long pos, String str, int offset, int len) throws DSException {
        int begin = (int) (pos - 1);
        // A position one past the end (length + 1) is allowed and appends.
        if (begin > value.length())
            throw new DSException("position out of the clob: " + pos);
        String part = str.substring(offset, offset + len);
        // Only characters up to the current end are overwritten, and the rest of part is appended;
        // for example, on "abc", setString(3, "XYZ") replaces "c" and gives "abXYZ".
        int end = Math.min(begin + part.length(), value.length());
        value.replace(begin, end, part);
        return part.length();
    }

    public OutputStream setAsciiStream(final long pos) throws DSException {
        return new ByteArrayOutputStream() {
            public void close() {
                try {
                    setString(pos, new String(toByteArray(), StandardCharsets.US_ASCII));
                } catch (DSException e) {
                    // close cannot throw DSException, so a failed write comes out as
                    // IllegalStateException.
                    throw new IllegalStateException(e.getMessage());
                }
            }
        };
    }

    public Writer setCharacterStream(final long pos) throws DSException {
        return new java.io.StringWriter() {
            public void close() {
                try {
                    setString(pos, toString());
                } catch (DSException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
        };
    }

    public void truncate(long len) throws DSException {
        // A length at or above the current length leaves the value unchanged.
        if (len < value.length())
            value.setLength((int) len);
    }

    public String toString() {
        return value.toString();
    }
}
