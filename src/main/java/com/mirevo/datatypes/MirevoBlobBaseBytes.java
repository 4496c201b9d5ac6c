/*
 * Serves a Blob from a byte array held in memory. Reads come straight from the array given to the
 * constructor, which is kept without copying. Search and write methods throw
 * UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Blob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

public class MirevoBlobBaseBytes implements com.mirevo.api.datatypes.Blob {
    private final static byte[] EMPTY = new byte[0];
    private byte[] bytes = EMPTY;

    /**
     * A null array is refused at once with a NullPointerException.
     */
    public MirevoBlobBaseBytes(byte[] bytes){
        if(bytes == null)
            throw new NullPointerException("parameter bytes is null");
        this.bytes = bytes;
    }

    public long length() throws DSException {
        return bytes.length;
    }

    /**
     * pos is 1-based, so it is shifted by one to get the array offset: pos 1 with length 3 copies
     * bytes[0] to bytes[2]. A range past the end makes arraycopy throw IndexOutOfBoundsException,
     * and a negative length fails when the result array is allocated.
     */
    public byte[] getBytes(long pos, int length) throws DSException {
        byte[] ret = new byte[length];
        System.arraycopy(bytes, (int) (pos - 1), ret, 0, length);
        return ret;
    }

    public InputStream getBinaryStream() throws DSException {
        // Each call opens a fresh stream that starts at the first byte.
        return new ByteArrayInputStream(bytes);
    }

    public long position(byte[] pattern, long start) {
        throw new UnsupportedOperationException();
    }

    public long position(Blob pattern, long start) throws DSException {
        throw new UnsupportedOperationException();
    }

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
