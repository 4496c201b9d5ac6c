/*
 * Wraps a JDBC java.sql.Clob behind the com.mirevo API Clob interface for reading. Length,
 * substring, character stream, ASCII stream and search calls forward to the wrapped clob. Each
 * turns SQLException into a DSException with its own code, while the setters and truncate throw
 * UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class MirevoClob implements com.mirevo.api.datatypes.Clob {

    /**
     * Swappable via setSqlClob. A null value makes every forwarding method throw
     * NullPointerException.
     */
    private java.sql.Clob sqlClob;

    public MirevoClob(java.sql.Clob sqlClob) {
        this.sqlClob = sqlClob;
    }
    
    public java.sql.Clob getSqlClob() {
        return sqlClob;
    }
    
    public void setSqlClob(java.sql.Clob sqlClob) {
        this.sqlClob = sqlClob;
    }

    public long length() throws DSException {
        try {
            return sqlClob.length();
        } catch (SQLException e) {
            throw new DSException(2118, e);
        }
    }

    /**
     * pos counts from 1, as the java.sql.Clob contract requires.
     */
    public String getSubString(long pos, int length) throws DSException {
        try {
            return sqlClob.getSubString(pos, length);
        } catch (SQLException e) {
            throw new DSException(2119, e);
        }
    }

    public Reader getCharacterStream() throws DSException {
        try {
            return sqlClob.getCharacterStream();
        } catch (SQLException e) {
            throw new DSException(2120, e);
        }
    }

    public InputStream getAsciiStream() throws DSException {
        try {
            return sqlClob.getAsciiStream();
        } catch (SQLException e) {
            throw new DSException(2121, e);
        }
    }

    /**
     * Returns what the driver returns, which under the java.sql.Clob contract is the 1-based start
     * of the match, or -1 when there is none.
     */
    public long position(String pattern, long start) throws DSException {
        try {
            return sqlClob.position(pattern, start);
        } catch (SQLException e) {
            throw new DSException(2122, e);
        }
    }

    /**
     * The API Clob pattern is adapted to java.sql.Clob through MirevoSqlClob before the driver's
     * search runs.
     */
    public long position(Clob pattern, long start) throws DSException {
        try {
            return sqlClob.position(new MirevoSqlClob(pattern), start);
        } catch (SQLException e) {
            throw new DSException(2123, e);
        }
    }

    /**
     * Writing is not supported, so the wrapped clob is left unchanged by this and the following
     * methods.
     */
    public int setString(long pos, String str) throws DSException {
        throw new UnsupportedOperationException("Method Clob.setString() not yet implemented.");
    }

    public int setString(long pos, String str, int offset, int len) throws DSException {
        throw new UnsupportedOperationException("Method Clob.setString() not yet implemented.");
    }

    public OutputStream setAsciiStream(long pos) throws DSException {
        throw new UnsupportedOperationException("Method Clob.setAsciiStream() not yet implemented.");
    }

    public Writer setCharacterStream(long pos) throws DSException {
        throw new UnsupportedOperationException("Method Clob.setCharacterStream() not yet implemented.");
    }

    public void truncate(long len) throws DSException {
        throw new UnsupportedOperationException("Method Clob.truncate() not yet implemented.");
    }
}
