/*
 * Contract for a binary large value: its length, reading bytes by position or as a stream,
 * searching for a byte pattern or another Blob, writing bytes or a stream from a position, and
 * truncating. Every method reports failure through DSException.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

public interface Blob {
   long length() throws DSException;

   byte[] getBytes(long pos, int length) throws DSException;

   InputStream getBinaryStream() throws DSException;

   long position(byte[] pattern, long start) throws DSException;

   long position(Blob pattern, long start) throws DSException;

   int setBytes(long pos, byte[] bytes) throws DSException;

   int setBytes(long pos, byte[] bytes, int offset, int len) throws DSException;

   OutputStream setBinaryStream(long pos) throws DSException;

   void truncate(long len) throws DSException;
}
