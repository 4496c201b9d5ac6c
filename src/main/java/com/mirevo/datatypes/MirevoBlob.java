/*
 * Wraps a JDBC java.sql.Blob behind the com.mirevo API Blob interface for reading. Length, byte,
 * stream and search calls forward to the wrapped blob and turn any SQLException into a DSException
 * with a code per method. The write and truncate methods throw UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class MirevoBlob implements com.mirevo.api.datatypes.Blob {

    private java.sql.Blob sqlBlob;

    public MirevoBlob(java.sql.Blob sqlBlob) {
        this.sqlBlob = sqlBlob;
    }
    
    public java.sql.Blob getSqlBlob() {
        return sqlBlob;
    }
    
    public void setSqlBlob(java.sql.Blob sqlBlob) {
        this.sqlBlob = sqlBlob;
    }

    public long length() throws DSException {
        try {
            return sqlBlob.length();
        } catch (SQLException e) {
            throw new DSException(2113, e);
        }
    }

    /**
     * pos follows the JDBC rule that the first byte is at position 1.
     */
    public byte[] getBytes(long pos, int length) throws DSException {
        try {
            return sqlBlob.getBytes(pos, length);
        } catch (SQLException e) {
            throw new DSException(2114, e);
        }
    }

    public InputStream getBinaryStream() throws DSException {
        try {
            return sqlBlob.getBinaryStream();
        } catch (SQLException e) {
            throw new DSException(2115, e);
        }
    }

    public long position(byte[] pattern, long start) throws DSException {
        try {
            return sqlBlob.position(pattern, start);
        } catch (SQLException e) {
            throw new DSException(2116, e);
        }
    }

    /**
     * The API Blob pattern is wrapped in MirevoSqlBlob because the JDBC position method takes a
     * java.sql.Blob.
     */
    public long position(Blob pattern, long start) throws DSException {
        try {
            return sqlBlob.position(new MirevoSqlBlob(pattern), start);
        } catch (SQLException e) {
            throw new DSException(2117, e);
        }
    }

    /**
     * Writing is not offered. This and the remaining methods throw without touching the wrapped
     * blob.
     */
    public int setBytes(long pos, byte[] bytes) throws DSException {
        throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented.");
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws DSException {
        throw new UnsupportedOperationException("Method Blob.setBytes() not yet implemented.");
    }

    public OutputStream setBinaryStream(long pos) throws DSException {
        throw new UnsupportedOperationException("Method Blob.setBinaryStream() not yet implemented.");
    }

    public void truncate(long len) throws DSException {
        throw new UnsupportedOperationException("Method Blob.truncate() not yet implemented.");
    }

}
