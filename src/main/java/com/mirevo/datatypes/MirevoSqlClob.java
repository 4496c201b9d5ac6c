/*
 * Adapts the data engine's Clob to the JDBC java.sql.Clob interface. Almost every method forwards
 * to the wrapped clob and turns a DSException into an SQLException that carries the same message
 * and has the DSException as its cause, so JDBC callers only ever see SQLException. The ranged
 * character stream and the search for a Clob have no engine call here and are built on
 * getSubString instead. getClob hands the wrapped engine object back to engine code, and it
 * returns null after free.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.SQLException;

import com.mirevo.api.datatypes.Clob;

import jet.dataengine.api.DSException;

/**
 * Shows a Clob of the data engine as a java.sql.Clob.
 */
public class MirevoSqlClob implements java.sql.Clob {
    /**
     * The engine object that every forwarding call uses; free sets it to null.
     */
    private Clob clob;

    public MirevoSqlClob(Clob clob) {
        this.clob = clob;
    }

    public Clob getClob() {
        return clob;
    }

    public long length() throws SQLException {
        try {
            return clob.length();
        } catch (DSException e) {
            // The DSException is kept as the cause, so its stack stays reachable from the
            // SQLException.
            throw new SQLException(e.getMessage(), e);
        }
    }

    public String getSubString(long pos, int length) throws SQLException {
        try {
            return clob.getSubString(pos, length);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Reader getCharacterStream() throws SQLException {
        try {
            return clob.getCharacterStream();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // Reads the whole range into one String through getSubString and serves the reader from
        // memory; pos is passed on unchanged.
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() throws SQLException {
        try {
            return clob.getAsciiStream();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public long position(String searchstr, long start) throws SQLException {
        try {
            return clob.position(searchstr, start);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public long position(java.sql.Clob searchstr, long start) throws SQLException {
        // Reads the whole search clob from its first character (JDBC positions start at 1) into a
        // String, then searches for that text through the String overload.
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        try {
            return clob.setString(pos, str);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        try {
            return clob.setString(pos, str, offset, len);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        try {
            return clob.setAsciiStream(pos);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        try {
            return clob.setCharacterStream(pos);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void truncate(long len) throws SQLException {
        try {
            clob.truncate(len);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The wrapped clob holds no resource of its own; it is let go.
     */
    public void free() throws SQLException {
        clob = null;
    }
}
