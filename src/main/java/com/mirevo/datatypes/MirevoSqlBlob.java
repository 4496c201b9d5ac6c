/*
 * Adapts an engine Blob to java.sql.Blob. Most methods forward to the wrapped blob and turn
 * DSException into an SQLException with the same message and cause. Two methods are built on other
 * methods of this class instead: the ranged binary stream reads its bytes first, and the search by
 * Blob pattern takes the pattern's bytes first.
 */
package com.mirevo.datatypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import com.mirevo.api.datatypes.Blob;

import jet.dataengine.api.DSException;

/**
 * Shows a Blob of the data engine as a java.sql.Blob.
 */
public class MirevoSqlBlob implements java.sql.Blob {
    /**
     * Set to null by free; any call after that throws NullPointerException.
     */
    private Blob blob;

    public MirevoSqlBlob(Blob blob) {
        this.blob = blob;
    }

    /**
     * Returns the engine blob for code that works with engine types; it is null after free.
     */
    public Blob getBlob() {
        return blob;
    }

    public long length() throws SQLException {
        try {
            return blob.length();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        try {
            return blob.getBytes(pos, length);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public InputStream getBinaryStream() throws SQLException {
        try {
            return blob.getBinaryStream();
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        // Reads the whole range into memory at once through getBytes, narrowing length to int on
        // the way.
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    public long position(byte[] pattern, long start) throws SQLException {
        try {
            return blob.position(pattern, start);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public long position(java.sql.Blob pattern, long start) throws SQLException {
        // The whole pattern is read from position 1 through its own length and then searched as a
        // byte array. An SQLException from the pattern blob passes through unchanged.
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        try {
            return blob.setBytes(pos, bytes);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        try {
            return blob.setBytes(pos, bytes, offset, len);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        try {
            return blob.setBinaryStream(pos);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void truncate(long len) throws SQLException {
        try {
            blob.truncate(len);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The wrapped blob holds no resource of its own; it is let go.
     */
    public void free() throws SQLException {
        blob = null;
    }
}
